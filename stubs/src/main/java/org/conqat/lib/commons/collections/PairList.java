package org.conqat.lib.commons.collections;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Map;

/** Stand-in for the commons list of pairs. */
public class PairList<S, T> extends ArrayList<Map.Entry<S, T>> {

	private static final long serialVersionUID = 1L;

	public void add(S first, T second) {
		add(new SimpleImmutableEntry<>(first, second));
	}
}
