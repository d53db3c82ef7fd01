/*
 * Holds one module's properties tables keyed by locale string, such as zh_CN; adding a table for a
 * locale already present replaces it, and lookups match the locale string exactly, with no
 * fallback to a language-only table.
 */
package com.ls.pf.base.common.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ModuleSource {

	private String moduleName;

	private Map<String,Properties> sources;

	public ModuleSource() {
		this.sources = new HashMap<String,Properties>();
	}
	
	public ModuleSource(String moduleName, Locale locale, Properties source) {
		this.sources = new HashMap<String,Properties>();
		this.moduleName = moduleName;
		this.sources.put(locale.toString(), source);
	}
	
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public void addSource(Locale locale, Properties source) {
		this.sources.put(locale.toString(), source);
	}
	
	public Properties getSource(Locale locale) {
		return this.sources.get(locale.toString());
	}

}
