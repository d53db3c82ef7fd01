/*
 * Loads the .properties files packaged under a bundle's source folder into SourceStore once Spring
 * hands over the application context. Each file name is split into a module name and an optional
 * locale suffix; files named public feed the shared public table, all others a per-module table.
 * Every module name seen, public included, is then mapped to the bundle's symbolic name so the
 * service can report which application owns a module.
 */
package com.ls.pf.base.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class I18nSourceFactory implements ApplicationContextAware{

	/**
	 * Distinct module names found while reading files; several locale files of one module collapse
	 * into one entry.
	 */
	private Set<String> moduleSet = new HashSet<String>();

	private ApplicationContext springContext;

	private Bundle bundle;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.springContext = applicationContext;
		try {
			// the OSGi-aware context exposes its owning bundle through a getBundle() method
			Method getBundleMethod = springContext.getClass().getMethod("getBundle");
			bundle = (Bundle) getBundleMethod.invoke(springContext);
			
		} catch (Exception e) {}
		// Files must be read first, because registering paths walks the module names the read
		// collects. An IOException becomes a FatalBeanException that fails the context; the
		// IllegalArgumentException for an unrecognised locale passes through unchanged.
		try {
			readSourceFiles();
			registerModulePaths();
		} catch (IOException e) {
			throw new FatalBeanException("load [module name].properties failed!", e);
		}
	}

	/**
	 * Maps each collected module to this bundle's symbolic name; if another bundle registered the
	 * same module name, the later registration wins.
	 */
	private void registerModulePaths() {
		String appName = bundle.getSymbolicName();
		for(String moduleName : moduleSet) {
			SourceStore.registerModulePath(appName, moduleName);
		}
		
	}

	private void readSourceFiles() throws IOException, IllegalArgumentException{
		
		// Searches the bundle's source entry and its subfolders; OSGi returns null rather than an
		// empty enumeration when nothing matches, hence the null check below.
		Enumeration<URL> resources = bundle.findEntries("source", "*.properties", true);
		
		while(resources != null && resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			if(resource!=null) {
				InputStream input = resource.openStream();
				
				Properties source = new Properties();
				try {
					source.load(input);
				} finally {
					input.close();
				}
				
				// For a resource ending in order.zh_CN.properties, the file part is
				// order.zh_CN.properties, stripping the extension leaves order.zh_CN, and the
				// remaining dot marks zh_CN as the locale.
				String fileName = resource.getFile();
				fileName = fileName.substring(fileName.lastIndexOf("/")+1);
				String moduleName = fileName;
				//get locale
				int dotIndex = moduleName.lastIndexOf(".");
				moduleName = moduleName.substring(0, dotIndex);
				dotIndex = moduleName.lastIndexOf(".");
				
				Locale locale;
				// A name with no second dot, such as public.properties, is the locale-neutral
				// default and gets Locale.ROOT.
				if(dotIndex < 0) {
					locale = Locale.ROOT;
				} else {
					String localeName = moduleName.substring(dotIndex+1);
					
					int underscoreIndex = localeName.indexOf("_");
					String language, country;
					// An underscore at index zero is not treated as a separator, so the whole
					// suffix is taken as the language.
					if(underscoreIndex > 0) {
						 language = localeName.substring(0, underscoreIndex);
						 country = localeName.substring(underscoreIndex+1);
					} else {
						language = localeName;
						country = "";
					}
					
					// Only the predefined Locale constants are accepted, matched on language and
					// country: zh_CN becomes Locale.CHINA, and a bare en with no country becomes
					// Locale.ENGLISH.
					if(Locale.CANADA.getLanguage().equals(language) && Locale.CANADA.getCountry().equals(country)) {
						locale = Locale.CANADA;
					} else if(Locale.CANADA_FRENCH.getLanguage().equals(language) && Locale.CANADA_FRENCH.getCountry().equals(country)) {
						locale = Locale.CANADA_FRENCH;
					} else if(Locale.CHINA.getLanguage().equals(language) && Locale.CHINA.getCountry().equals(country)) {
						locale = Locale.CHINA;
					} else if(Locale.CHINESE.getLanguage().equals(language) && Locale.CHINESE.getCountry().equals(country)) {
						locale = Locale.CHINESE;
					} else if(Locale.ENGLISH.getLanguage().equals(language) && Locale.ENGLISH.getCountry().equals(country)) {
						locale = Locale.ENGLISH;
					} else if(Locale.FRANCE.getLanguage().equals(language) && Locale.FRANCE.getCountry().equals(country)) {
						locale = Locale.FRANCE;
					} else if(Locale.FRENCH.getLanguage().equals(language) && Locale.FRENCH.getCountry().equals(country)) {
						locale = Locale.FRENCH;
					} else if(Locale.GERMAN.getLanguage().equals(language) && Locale.GERMAN.getCountry().equals(country)) {
						locale = Locale.GERMAN;
					} else if(Locale.GERMANY.getLanguage().equals(language) && Locale.GERMANY.getCountry().equals(country)) {
						locale = Locale.GERMANY;
					} else if(Locale.ITALIAN.getLanguage().equals(language) && Locale.ITALIAN.getCountry().equals(country)) {
						locale = Locale.ITALIAN;
					} else if(Locale.ITALY.getLanguage().equals(language) && Locale.ITALY.getCountry().equals(country)) {
						locale = Locale.ITALY;
					} else if(Locale.JAPAN.getLanguage().equals(language) && Locale.JAPAN.getCountry().equals(country)) {
						locale = Locale.JAPAN;
					} else if(Locale.JAPANESE.getLanguage().equals(language) && Locale.JAPANESE.getCountry().equals(country)) {
						locale = Locale.JAPANESE;
					} else if(Locale.KOREA.getLanguage().equals(language) && Locale.KOREA.getCountry().equals(country)) {
						locale = Locale.KOREA;
					} else if(Locale.KOREAN.getLanguage().equals(language) && Locale.KOREAN.getCountry().equals(country)) {
						locale = Locale.KOREAN;
					} else if(Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language) && Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
						locale = Locale.SIMPLIFIED_CHINESE;
					} else if(Locale.TAIWAN.getLanguage().equals(language) && Locale.TAIWAN.getCountry().equals(country)) {
						locale = Locale.TAIWAN;
					} else if(Locale.TRADITIONAL_CHINESE.getLanguage().equals(language) && Locale.TRADITIONAL_CHINESE.getCountry().equals(country)) {
						locale = Locale.TRADITIONAL_CHINESE;
					} else if(Locale.UK.getLanguage().equals(language) && Locale.UK.getCountry().equals(country)) {
						locale = Locale.UK;
					} else if(Locale.US.getLanguage().equals(language) && Locale.US.getCountry().equals(country)) {
						locale = Locale.US;
					} else {
						// Any other suffix, for example es, aborts loading with an exception
						// naming the file.
						throw new IllegalArgumentException("illegal locale in (" + fileName + ")");
					}
					// Drops the locale suffix, so order.zh_CN leaves the module name order.
					moduleName = moduleName.substring(0, dotIndex);
				}
				
				// The name public is reserved for the shared table that is queried when a module
				// lacks a key.
				if(moduleName.equals("public")) {
					SourceStore.addPublicSource(locale, source);
				} else {
					SourceStore.refreshModuleSource(moduleName, locale, source);
					System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>register source:"+moduleName+", "+locale+", ");
				}
				
				
				this.moduleSet.add(moduleName);
			}
			
		}
	}


}
