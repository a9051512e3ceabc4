package org.zenridex.multexi.conf;

import java.util.Map;
import java.util.Properties;

/**
 * Stores Multexi Configuration Data
 * 
 */
public class Configuration {
	/**
	 * All configuration is static and shared by the whole application. Lookups of names that were
	 * never put return null.
	 */
	final protected static Properties properties = new Properties();
	/**
	 * Starts false and changes only through setConfigured.
	 */
	protected static boolean configured = false;

	/**
	 * Return a property stored within Multexi configuration
	 * 
	 * @param name
	 * @return
	 */
	public static final String get(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Add or replace a property
	 * 
	 * @param name
	 * @param value
	 */
	public static final void put(String name, String value) {
		properties.put(name, value);
	}

	/**
	 * Adds a number of properties to Multexi properties
	 * 
	 * @param prop
	 */
	public static final void putAll(Map prop) {
		properties.putAll(prop);
	}

	/**
	 * Returns if Multexi was already configured
	 * 
	 * @return
	 */
	public static boolean isConfigured() {
		return configured;
	}

	/**
	 * Sets the configured flag
	 * 
	 * @param configured
	 */
	public static void setConfigured(boolean configured) {
		Configuration.configured = configured;
	}
}
