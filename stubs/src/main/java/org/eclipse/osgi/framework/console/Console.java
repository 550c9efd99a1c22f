package org.eclipse.osgi.framework.console;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the OSGi framework's console: starts Apache Felix with this package exported from the class
 * path, installs and starts the bundles given (jars or class folders), then runs the command lines read from
 * standard input on the registered {@link CommandProvider}s, and stops the framework at the end of input.
 */
public class Console {

	public final Framework framework;

	public Console(String... bundles) throws Exception {
		framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE,
				Files.createTempDirectory("felix").toString(), Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
				Console.class.getPackageName()));
		framework.start();
		for (String bundle : bundles) {
			framework.getBundleContext().installBundle("reference:" + new File(bundle).toURI()).start();
		}
	}

	/** Runs one command line: {@code help} prints each provider's help, a word runs that provider's command. */
	public void execute(String line) throws Exception {
		Scanner arguments = new Scanner(line);
		if (!arguments.hasNext()) {
			return;
		}
		String command = arguments.next();
		BundleContext context = framework.getBundleContext();
		for (ServiceReference<CommandProvider> reference : context.getServiceReferences(CommandProvider.class, null)) {
			CommandProvider provider = context.getService(reference);
			if (command.equals("help")) {
				System.out.println(provider.getHelp());
				continue;
			}
			try {
				provider.getClass().getMethod("_" + command, CommandInterpreter.class).invoke(provider,
						new CommandInterpreter() {
							@Override
							public String nextArgument() {
								return arguments.hasNext() ? arguments.next() : null;
							}

							@Override
							public void println(Object object) {
								System.out.println(object);
							}
						});
				return;
			} catch (NoSuchMethodException e) {
				// another provider may have it
			}
		}
		if (!command.equals("help")) {
			System.out.println("Unknown command: " + command);
		}
	}

	public static void main(String[] bundles) throws Exception {
		Console console = new Console(bundles);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			console.execute(in.nextLine());
		}
		console.framework.stop();
		console.framework.waitForStop(0);
	}
}
