/*
 * Keeps process-wide static tables that I18nSourceFactory fills and I18nServiceImpl reads: module
 * tables by module name, public tables by locale string, and the owning application name per
 * module. Because the state is static, every bundle loading through this class shares the same
 * tables.
 */
package com.ls.pf.base.common.i18n;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SourceStore {
	
	private static Map<String,ModuleSource> moduleSources;
	
	private static Map<String,Properties> publicSource;
	
	private static Map<String, String> modulePathMap;
	
	static {
		moduleSources = new ConcurrentHashMap<String, ModuleSource>();
		publicSource = new ConcurrentHashMap<String, Properties>();
		modulePathMap = new ConcurrentHashMap<String, String>();
	}
	
	/**
	 * Synchronized so that two loaders of one module cannot both see no entry and each create a
	 * ModuleSource, which would lose one locale table.
	 */
	public static synchronized void refreshModuleSource(String moduleName, Locale locale, Properties source) {
		ModuleSource moduleSource = moduleSources.get(moduleName);
		if(moduleSource == null) {
			moduleSource = new ModuleSource(moduleName, locale, source);
			moduleSources.put(moduleName, moduleSource);
		} else {
			moduleSource.addSource(locale, source);
		}
	}
	
	public static void addPublicSource(Locale locale, Properties source) {
		publicSource.put(locale.toString(), source);
	}
	
	public static ModuleSource getModuleSource(String moduleName) {
		return moduleSources.get(moduleName);
	}
	
	public static Properties getPublicSource(Locale locale) {
		return publicSource.get(locale.toString());
	}

	public static synchronized void registerModulePath(String appName, String moduleName) {
		modulePathMap.put(moduleName, appName);
	}
	
	public static String getModuleAppName(String moduleName) {
		return modulePathMap.get(moduleName);
	}
}
