package org.conqat.engine.index.core.annotations;

/** Stand-in for the engine's modes of a step's index access. */
public enum EIndexAccessMode {
	READ_ONLY, READ_WRITE
}
