package org.conqat.engine.persistence.store;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.conqat.lib.commons.collections.PairList;

/** Stand-in for the engine's stores: keeps every entry in memory, keys in order. */
public class InMemoryStore implements IStore {

	private final TreeMap<String, byte[]> entries = new TreeMap<>();

	@Override
	public byte[] getWithString(String key) {
		return entries.get(key);
	}

	@Override
	public void putWithString(String key, byte[] value) {
		entries.put(key, value);
	}

	@Override
	public void putWithStrings(PairList<String, byte[]> keysValues) {
		keysValues.forEach(entry -> entries.put(entry.getKey(), entry.getValue()));
	}

	@Override
	public void removeWithString(String key) {
		entries.remove(key);
	}

	@Override
	public void removeWithStrings(Collection<String> keys) {
		entries.keySet().removeAll(keys);
	}

	@Override
	public void scan(String prefix, BiConsumer<String, byte[]> callback) {
		for (Map.Entry<String, byte[]> entry : entries.tailMap(prefix).entrySet()) {
			if (!entry.getKey().startsWith(prefix)) {
				return;
			}
			callback.accept(entry.getKey(), entry.getValue());
		}
	}
}
