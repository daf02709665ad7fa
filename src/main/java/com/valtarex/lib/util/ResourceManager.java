package com.valtarex.lib.util;

import java.util.HashMap;
import java.util.ResourceBundle;

/** Gives the localized strings of one resource bundle; one cached manager per bundle name. */
public class ResourceManager {

	/**
	 * Guarded by the class lock taken in getManager.
	 */
	private static HashMap<String, ResourceManager> m_managers = new HashMap<String, ResourceManager>();

	private ResourceBundle m_bundle;

	private ResourceManager(ResourceBundle bundle) {
		m_bundle = bundle;
	}

	/**
	 * Returns the manager of the named bundle, loading the bundle the first time.
	 */
	public static synchronized ResourceManager getManager(String bundleName) {
		ResourceManager manager = m_managers.get(bundleName);
		if (manager == null) {
			// A missing bundle throws MissingResourceException and nothing is cached, so the next
			// call tries again. The default locale at the first load is kept.
			manager = new ResourceManager(ResourceBundle.getBundle(bundleName));
			m_managers.put(bundleName, manager);
		}
		return manager;
	}

	/**
	 * Returns the string of the key; a missing key throws MissingResourceException.
	 */
	public String getString(String key) {
		return m_bundle.getString(key);
	}
}
