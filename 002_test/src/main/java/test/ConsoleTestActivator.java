package test;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers a ConsoleTestCommandProvider under the console CommandProvider interface while the
 * bundle is active, and unregisters it on stop.
 */
public class ConsoleTestActivator implements BundleActivator {

	ServiceRegistration serviceRegistration;

	// resolved by name on first start and cached
	static Class commandProviderClass;

	public void start(BundleContext context) throws Exception {
		if (commandProviderClass == null) {
			try {
				commandProviderClass = Class.forName("org.eclipse.osgi.framework.console.CommandProvider");
			} catch (ClassNotFoundException e) {
				// Rethrown as NoClassDefFoundError so start fails when the console interface is
				// not visible to this bundle.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		serviceRegistration = context.registerService(commandProviderClass.getName(), new ConsoleTestCommandProvider(), null);
	}

	public void stop(BundleContext context) throws Exception {
		// Only valid after a successful start, since serviceRegistration is set there.
		serviceRegistration.unregister();
	}

}
