/*
 * Looks up localized text, per module or shared, and module application names.
 */
package com.ls.pf.base.spi.i18n;

public interface II18nService {

	String getProperty(String moduleName, String key);

	String getProperty(String key);

	String getAppName(String moduleName);

}
