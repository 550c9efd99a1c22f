package org.conqat.engine.index.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.conqat.engine.persistence.store.StorageException;
import org.conqat.engine.persistence.store.util.StorageUtils;

/** Stand-in for the engine's scan callback: collects the deserialized values of a scan. */
public class ResultListCallback<T> implements BiConsumer<String, byte[]> {

	private final List<T> result = new ArrayList<>();

	private StorageException exception;

	@Override
	public void accept(String key, byte[] value) {
		try {
			result.add(StorageUtils.deserialize(value));
		} catch (StorageException e) {
			exception = e;
		}
	}

	/** Returns the values, or throws the first failure of the scan. */
	public List<T> getResultOrThrowException() throws StorageException {
		if (exception != null) {
			throw exception;
		}
		return result;
	}
}
