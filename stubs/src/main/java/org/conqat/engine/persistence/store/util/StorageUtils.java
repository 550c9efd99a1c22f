package org.conqat.engine.persistence.store.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.conqat.engine.persistence.store.StorageException;

/** Stand-in for the engine's storage helpers: Java serialization, null stays null. */
public class StorageUtils {

	public static byte[] serialize(Serializable object) throws StorageException {
		if (object == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new StorageException(e);
		}
		return bytes.toByteArray();
	}

	@SuppressWarnings("unchecked")
	public static <T> T deserialize(byte[] bytes) throws StorageException {
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new StorageException(e);
		}
	}
}
