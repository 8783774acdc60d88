package com.fenlevo.web.uif;

import com.obritix.common.version.Version;

/**
 * Version information of the web UI framework package.
 */
public class PackageInfo
{
	/**
	 * The version of the framework, read for the package of this class.
	 */
	public static final Version VERSION = new Version(PackageInfo.class);
}
