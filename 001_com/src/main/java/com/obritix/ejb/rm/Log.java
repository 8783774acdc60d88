package com.obritix.ejb.rm;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

/**
 * class to access common functions for logging. All logging used by this
 * application should be logged thru this class.
 * 
 */
public class Log
		extends com.obritix.common.base.Log {

	/**
	 * The NAME field is used (along with a log category description) to locate
	 * resource bundles that define a localized set of messages for the category
	 * in questions.
	 */
	public static final String NAME = "ejb.rm";

	/**
	 * Gets resource bundle and NAME field, and creates new category
	 * with super class.
	 */
	public static Category initCategory(String categoryName) {
		// The bundle is looked up on every call, so a missing bundle throws
		// MissingResourceException here and not at class load.
		ResourceBundle bundle	= ResourceBundle.getBundle("com.obritix.ejb.rm.l10n.RmEjbLogBundle");
		// NAME is passed with the category name so the base class can find the localized messages
		// for this module.
		return initCategory(categoryName, NAME, bundle);
	}

}
