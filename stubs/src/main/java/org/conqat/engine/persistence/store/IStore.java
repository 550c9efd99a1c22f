package org.conqat.engine.persistence.store;

import java.util.Collection;
import java.util.function.BiConsumer;

import org.conqat.lib.commons.collections.PairList;

/** Stand-in for the engine's key-value store: the operations that the project calls. */
public interface IStore {

	/** Returns the value stored under the key, or null. */
	byte[] getWithString(String key) throws StorageException;

	void putWithString(String key, byte[] value) throws StorageException;

	void putWithStrings(PairList<String, byte[]> keysValues) throws StorageException;

	void removeWithString(String key) throws StorageException;

	void removeWithStrings(Collection<String> keys) throws StorageException;

	/** Hands each entry whose key starts with the prefix to the callback, in key order. */
	void scan(String prefix, BiConsumer<String, byte[]> callback) throws StorageException;
}
