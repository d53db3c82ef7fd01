/*
 * Looks up messages in the shared SourceStore tables for the JVM default locale, trying a module's
 * own properties before the public ones.
 */
package com.ls.pf.base.common.i18n;

import com.ls.pf.base.spi.i18n.II18nService;

import java.util.Locale;
import java.util.Properties;

public class I18nServiceImpl implements II18nService {
	
	@Override
	public String getProperty(String moduleName, String key) {
		String result = null;
		// With no module name, a missing or empty public value yields the key itself.
		if (moduleName == null || moduleName.length() == 0) {
			result = getProperty(key);
			if(result != null && result.length() != 0) {
				return result;
			} else {
				return key;
			}
		}
		ModuleSource moduleSource = SourceStore.getModuleSource(moduleName);
		Properties source = moduleSource == null ? null : moduleSource.getSource(Locale.getDefault());
		
		try {
			// A module without this key or without a table for this locale falls back to the
			// public lookup, which can return null.
			result = source == null || source.getProperty(key)==null? getProperty(key) : source.getProperty(key);
		} catch (Exception e) {
		}
		
		return result;
	}

	@Override
	public String getProperty(String key) {
		Properties source = SourceStore.getPublicSource(Locale.getDefault());
		return source == null ? null : source.getProperty(key);
	}

	@Override
	public String getAppName(String moduleName) {
		return SourceStore.getModuleAppName(moduleName);
	}
}
