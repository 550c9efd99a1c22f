package org.eclipse.osgi.framework.console;

/** Stand-in for the OSGi console's view of one typed command line, as a command reads and answers it. */
public interface CommandInterpreter {

	/** Returns the next argument typed after the command, or null when there is none. */
	String nextArgument();

	void println(Object object);
}
