package org.conqat.engine.index.option;

/** Stand-in for the engine's global index of server options; the project only declares a field of it. */
public class ServerOptionIndex {
}
