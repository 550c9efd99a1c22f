/*
 * Adds an OSGi console command that prints its typed arguments back, joined by single spaces,
 * along with the help text for that command.
 */
package test;

import java.util.StringJoiner;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;

/** Offers the console command {@code consoletest}, which prints back the arguments typed after it. */
public class ConsoleTestCommandProvider implements CommandProvider {

	public void _consoletest(CommandInterpreter interpreter) {
		StringJoiner arguments = new StringJoiner(" ");
		// Reads arguments until nextArgument gives null.
		for (String argument = interpreter.nextArgument(); argument != null; argument = interpreter.nextArgument()) {
			arguments.add(argument);
		}
		// With no arguments nothing is printed, not even an empty line.
		if (arguments.length() > 0) {
			interpreter.println(arguments);
		}
	}

	@Override
	public String getHelp() {
		return "---Console test---\n\tconsoletest <arguments> - prints the arguments back";
	}
}
