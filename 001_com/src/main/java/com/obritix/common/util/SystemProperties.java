package com.obritix.common.util;

/**
 * System wide settings of the server side (JNDI context factory and provider URL, the Quartz
 * settings file, ...). The values are Java system properties, so they are set on the server's
 * command line (e.g. -DPROVIDER_URL=t3://host:7001), as for the web program's
 * com.fenlevo.web.uif.system.SystemProperties.
 */
public class SystemProperties
{
	private SystemProperties()
	{
	}

	/**
	 * @return the value of the setting, or null when it is not set
	 */
	public static String get(String key)
	{
		// Only JVM system properties are read, not environment variables.
		return System.getProperty(key);
	}

	/**
	 * @return the value of the setting, or the default when it is not set
	 */
	public static String get(String key, String defaultValue)
	{
		// The default is used only when the key is unset; a key set to "" gives "".
		return System.getProperty(key, defaultValue);
	}
}
