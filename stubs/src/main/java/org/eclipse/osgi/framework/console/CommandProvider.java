package org.eclipse.osgi.framework.console;

/**
 * Stand-in for the OSGi console's service of commands: each public method {@code _<command>(CommandInterpreter)}
 * is a command that a user types at the {@link Console}.
 */
public interface CommandProvider {

	String getHelp();
}
