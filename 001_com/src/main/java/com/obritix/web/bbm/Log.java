package com.obritix.web.bbm;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.l10n.BbmWebLogBundleKey;

import java.util.ResourceBundle;

/**
 * The Log class for logging of the BBM web pages.
 */
public class Log extends com.obritix.common.base.Log
{
    /**
     * The name of web BBM service category.
     */
    public static final String NAME = "web.bbm";

    /**
     * Initialize category for logging with name; its messages come from the web BBM log bundle.
     * @param name The name of category to be initialized
     * @return The initialized category.
     */
    static public Category initCategory (String name)
    {
        // The bundle is looked up on every call; a missing bundle makes ResourceBundle throw
        // MissingResourceException.
        ResourceBundle logBundle = ResourceBundle.getBundle(BbmWebLogBundleKey.BUNDLE_NAME);
        return initCategory(name, NAME, logBundle);
    }
}
