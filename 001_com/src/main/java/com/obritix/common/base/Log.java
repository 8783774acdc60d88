/*
 * Creates logging categories for the common component. Each category is tagged with the component
 * name and the version string, which is computed once at class load. Each also gets the resource
 * bundle named by CommonLogBundleKey.
 */
package com.obritix.common.base;

import com.obritix.common.l10n.CommonLogBundleKey;
import com.obritix.common.logging.Category;
import com.obritix.common.version.Version;

import java.util.ResourceBundle;

public class Log
{
	public static final String VERSION = new Version().toString();
	public static final String NAME = "common";

	public static Category initCategory(String category)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(CommonLogBundleKey.BUNDLE_NAME);
		return initCategory(category, NAME, bundle);
	}
	
	/**
	 * Lets callers attach another component name and bundle while reusing the shared version
	 * string.
	 */
	protected static Category initCategory(String category,String component,ResourceBundle bundle)
	{
		Category cat = Category.getInstance(category,component,VERSION);
		cat.setResourceBundle(bundle);
		return cat;
	}
}
