package org.conqat.engine.persistence.index;

import org.conqat.engine.persistence.store.IStore;

/** Stand-in for the engine's base of indexes: an index works on the store it is given. */
public abstract class IndexBase {

	protected final IStore store;

	protected IndexBase(IStore store) {
		this.store = store;
	}
}
