package com.obritix.ejb.facade;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

/**
 * ejb.facade internal log class to track errors and messages related
 * to the facade EJBs
 */
public class Log
    extends com.obritix.common.base.Log
{
    /**
     * Log category name shared by every facade class that calls initCategory.
     */
    public static final String NAME = "ejb.facade";

    /**
     * Creates or gets the category for a given calling class.
     *
     * @param stClass  The fully qualified calling class name
     */
    public static Category initCategory(String stClass)
    {
        // The bundle is loaded on each call, and a missing bundle throws MissingResourceException
        // from ResourceBundle.getBundle. The same bundle name is the default in FacadeException.
        ResourceBundle bundle = ResourceBundle.getBundle("com.obritix.ejb.facade.l10n.FacadeEjbLogBundle");
        return initCategory(stClass, NAME, bundle);
    }
}
