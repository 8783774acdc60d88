package com.obritix.web.core;

import com.obritix.common.logging.Category;
import com.obritix.web.core.l10n.CoreWebLogBundleKey;

import java.util.ResourceBundle;

/**
 * The Log class for logging of the web core services.
 */
public class Log extends com.obritix.common.base.Log
{
    /**
     * The name of the web core category.
     */
    public static final String NAME = "web.core";

    /**
     * Initialize category for logging with name
     * @param name The name of category to be initialized
     * @return The initialized category.
     */
    static public Category initCategory(String name)
    {
        // The log bundle is looked up on every call; the categories are placed under the
        // "web.core" name.
        ResourceBundle logBundle = ResourceBundle.getBundle(CoreWebLogBundleKey.BUNDLE_NAME);
        return initCategory(name, NAME, logBundle);
    }
}
