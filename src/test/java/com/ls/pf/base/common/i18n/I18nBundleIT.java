/*
 * Starts one embedded Felix framework for the whole class, installs and starts the packaged
 * bundles, fetches the II18nService they register, then adds three application bundles from the
 * test classes. The static framework, context and service are shared by every test and torn down
 * once after all of them. Each test sets the JVM default locale before its lookups, since tests
 * don't restore it and their order isn't fixed. Assertions cover locale-specific text, fallback
 * from module text to public text, and whether each application bundle got a Spring context
 * service.
 */
package com.ls.pf.base.common.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ls.pf.base.spi.i18n.II18nService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * Runs the packaged bundle in an embedded Felix with the bundles that "mvn package" lays out
 * in target/felix/bundle (Gogo left out), and the application bundles under src/test/resources.
 */
public class I18nBundleIT {

	/**
	 * LDAP filter template; %s takes a bundle symbolic name such as com.ls.test.cart.
	 */
	private static final String CONTEXT_FILTER = "(org.springframework.context.service.name=%s)";

	private static Felix framework;

	private static BundleContext context;

	private static II18nService service;

	@BeforeClass
	public static void startHost() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-it-cache");
		// Wipes the cache on first init so bundles left from an earlier run are not reused.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Exports the SPI package from the system bundle, so bundles importing it share the test's
		// copy of the interface and the service can be cast to it.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.ls.pf.base.spi.i18n;version=" + System.getProperty("bundle.version"));
		framework = new Felix(config);
		framework.start();
		context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<Bundle>();
		// The directory must exist, or listFiles returns null and setup fails with a
		// NullPointerException.
		for (File jar : new File("target/felix/bundle").listFiles()) {
			if (!jar.getName().contains("gogo")) {
				bundles.add(context.installBundle(jar.toURI().toString()));
			}
		}
		// Starting only after every jar is installed lets each bundle resolve against all the
		// others regardless of listing order.
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		ServiceReference<II18nService> reference = context.getServiceReference(II18nService.class);
		// Left null rather than failing here, so the registration test reports the missing
		// service.
		service = reference == null ? null : context.getService(reference);
		installApp("cart");
		installApp("bad");
		installApp("plain");
	}

	private static void installApp(String name) throws Exception {
		// The reference: URL runs the exploded test-classes directory in place instead of copying
		// it into the cache.
		context.installBundle("reference:file:" + new File("target/test-classes/" + name).getAbsolutePath()).start();
	}

	@AfterClass
	public static void stopHost() throws Exception {
		framework.stop();
		// Waits at most ten seconds for shutdown.
		framework.waitForStop(10000);
	}

	@Test
	public void startingTheBundleRegistersTheService() {
		assertNotNull(service);
	}

	@Test
	public void sourceFactoryStoresEachFileUnderItsLocale() throws Exception {
		// fr_FR, then fr, then the root locale each pick a different cart file.
		Locale.setDefault(Locale.FRANCE);
		assertEquals("Panier FR", service.getProperty("cart", "cart.title"));
		Locale.setDefault(Locale.FRENCH);
		assertEquals("Panier", service.getProperty("cart", "cart.title"));
		Locale.setDefault(Locale.ROOT);
		assertEquals("Cart", service.getProperty("cart", "cart.title"));

		assertNotNull(context.getAllServiceReferences("org.springframework.context.ApplicationContext", String.format(CONTEXT_FILTER, "com.ls.test.cart")));
		// getAllServiceReferences returns null when no service matches the filter.
		assertNull("a bundle with an illegal locale gets no context", context.getAllServiceReferences("org.springframework.context.ApplicationContext", String.format(CONTEXT_FILTER, "com.ls.test.bad")));
		assertNull(service.getAppName("bad"));
		assertNotNull("a bundle with no source files still gets its context", context.getAllServiceReferences("org.springframework.context.ApplicationContext", String.format(CONTEXT_FILTER, "com.ls.test.plain")));
	}

	@Test
	public void modulePropertyFallsBackToThePublicText() {
		Locale.setDefault(Locale.FRANCE);
		assertEquals("Panier FR", service.getProperty("cart", "cart.title"));
		assertEquals("D accord", service.getProperty("cart", "ok"));
		// An empty module name looks up only the public text.
		assertEquals("D accord", service.getProperty("", "ok"));
		assertEquals("missing", service.getProperty("", "missing"));
		assertEquals("an unknown module", "D accord", service.getProperty("nosuch", "ok"));
		Locale.setDefault(Locale.GERMAN);
		assertEquals("no module file for the locale", "Gut", service.getProperty("cart", "ok"));
		Locale.setDefault(Locale.GERMANY);
		// With no public file the key itself comes back, whereas the one-argument lookup below
		// returns null.
		assertEquals("no public file for the locale", "ok", service.getProperty("", "ok"));
	}

	@Test
	public void publicPropertyFollowsTheDefaultLocale() {
		Locale.setDefault(Locale.FRANCE);
		assertEquals("D accord", service.getProperty("ok"));
		Locale.setDefault(Locale.ROOT);
		assertEquals("OK", service.getProperty("ok"));
		Locale.setDefault(Locale.GERMANY);
		assertNull("no public file for the locale", service.getProperty("ok"));
	}

	@Test
	public void appNameIsTheSymbolicNameOfTheModulesBundle() {
		assertEquals("com.ls.test.cart", service.getAppName("cart"));
	}
}
