package com.fenlevo.web.uif.system;

import com.fenlevo.web.uif.system.manager.SystemManagerFactory;

/**
 * System wide settings of the web program. The values are Java system properties, so they are set
 * on the server's command line (e.g. -Duif.configDir=...).
 */
public class SystemProperties
{
	/** System property naming the directory of the web program's configuration files. */
	public static final String CONFIG_DIR = "uif.configDir";

	/**
	 * This is made once, when the class loads, and shared by every caller.
	 */
	private static final SystemManagerFactory s_factory = new SystemManagerFactory();

	private SystemProperties()
	{
	}

	public static SystemManagerFactory getSystemManagerFactory()
	{
		return s_factory;
	}

	/**
	 * @return the configuration directory, or the working directory when none is set
	 */
	public static String getSystemConfigDir()
	{
		// user.dir is the working directory of the Java process.
		return System.getProperty(CONFIG_DIR, System.getProperty("user.dir"));
	}

	public static String get(String key)
	{
		return System.getProperty(key);
	}
}
