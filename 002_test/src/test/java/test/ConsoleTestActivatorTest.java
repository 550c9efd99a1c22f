/*
 * Starts the console with the bundle from target/classes and captures standard output while three
 * command lines run. It checks the printed text, then checks that stopping the bundle withdraws
 * its command service.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.osgi.framework.console.Console;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class ConsoleTestActivatorTest {

	@Test
	void bundleRegistersCommandWhileActive() throws Exception {
		Console console = new Console("target/classes");
		// Kept so the finally block can restore standard output even when a command throws.
		PrintStream standardOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			console.execute("consoletest one  two");
			console.execute("consoletest");
			console.execute("help");
		} finally {
			System.setOut(standardOut);
		}
		String newline = System.lineSeparator();
		// Expects the double space to collapse, the bare command to print nothing, and help to
		// print the text of exactly one provider.
		assertEquals("one two" + newline + new ConsoleTestCommandProvider().getHelp() + newline, out.toString());

		BundleContext context = console.framework.getBundleContext();
		// Index 0 is the framework's system bundle, so the installed bundle is expected at 1.
		Bundle bundle = context.getBundles()[1];
		assertEquals("test", bundle.getSymbolicName());
		bundle.stop();
		assertTrue(context.getServiceReferences(CommandProvider.class, null).isEmpty());
		console.framework.stop();
	}
}
