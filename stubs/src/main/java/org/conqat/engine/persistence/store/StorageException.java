package org.conqat.engine.persistence.store;

/** Stand-in for the engine's exception of a failed store access. */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}
}
