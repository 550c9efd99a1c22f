package org.conqat.engine.index.core.step;

import org.conqat.engine.persistence.store.StorageException;

/** Stand-in for the engine's base of analysis steps, which the engine runs by calling execute(). */
public abstract class AnalysisStepBase {

	public abstract void execute() throws StorageException;
}
