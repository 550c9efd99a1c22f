package org.conqat.lib.commons.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the commons collection helpers that pass a checked exception on. */
public class CollectionUtils {

	/** A function that may throw a checked exception. */
	public interface FunctionWithException<S, T, E extends Exception> {
		T apply(S element) throws E;
	}

	/** Returns the elements for which the filter is true. */
	public static <T, E extends Exception> List<T> filterWithException(Collection<T> collection,
			FunctionWithException<? super T, Boolean, E> filter) throws E {
		List<T> result = new ArrayList<>();
		for (T element : collection) {
			if (filter.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/** Returns the results of the mapper, in order. */
	public static <S, T, E extends Exception> List<T> mapWithException(Collection<S> collection,
			FunctionWithException<? super S, ? extends T, E> mapper) throws E {
		List<T> result = new ArrayList<>();
		for (S element : collection) {
			result.add(mapper.apply(element));
		}
		return result;
	}
}
