package org.conqat.engine.persistence.index.schema;

/** Stand-in for the engine's options of an index's storage. */
public enum EStorageOption {
	NO_ROLLBACK
}
