package com.obritix.ejb.bbm;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

/**
 * class to access common functions for logging. All logging of the BBM EJBs
 * should be logged thru this class.
 */
public class Log
		extends com.obritix.common.base.Log {

	/**
	 * Used with a category name to locate the localized messages of this module.
	 */
	public static final String NAME = "ejb.bbm";

	/**
	 * Gets resource bundle and NAME field, and creates new category
	 * with super class.
	 */
	public static Category initCategory(String categoryName) {
		// A missing bundle throws MissingResourceException. Called from a static field
		// initializer, that fails the loading of the calling class.
		ResourceBundle bundle	= ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbLogBundle");
		return initCategory(categoryName, NAME, bundle);
	}

}
