/*
 * Registers a ConsoleTestCommandProvider under the CommandProvider interface name when the bundle
 * starts, and unregisters it when the bundle stops.
 */
package test;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ConsoleTestActivator implements BundleActivator {

	ServiceRegistration serviceRegistration;

	public void start(BundleContext context) throws Exception {
		serviceRegistration = context.registerService(CommandProvider.class.getName(), new ConsoleTestCommandProvider(), null);
	}

	public void stop(BundleContext context) throws Exception {
		// Relies on start having run first, because serviceRegistration is assigned only there.
		serviceRegistration.unregister();
	}

}
