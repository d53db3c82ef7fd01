/*
 * Publishes one I18nServiceImpl under the II18nService interface name when the bundle starts; stop
 * does nothing, as the framework unregisters a stopping bundle's services itself.
 */
package com.ls.pf.base.common.i18n;

import com.ls.pf.base.spi.i18n.II18nService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class I18nActivator implements BundleActivator{

	@Override
	public void start(BundleContext context) throws Exception {
		I18nServiceImpl service = new I18nServiceImpl();
		context.registerService(II18nService.class.getName(), service, null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
					
	}

}
