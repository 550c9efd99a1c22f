package org.conqat.engine.persistence.index;

/** Stand-in for the engine's marker of indexes kept per project. */
public interface IProjectIndex {
}
