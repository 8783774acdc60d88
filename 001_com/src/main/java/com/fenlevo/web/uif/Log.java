package com.fenlevo.web.uif;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;
import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

/**
 * The Log class for logging of the web UI framework.
 */
public class Log extends com.obritix.common.base.Log
{
    /**
     * The name of the web UI framework category.
     */
    public static final String NAME = "web.uif";

    /**
     * Initialize category for logging with name
     * @param name The name of category to be initialized
     * @return The initialized category.
     */
    static public Category initCategory(String name)
    {
        // getBundle throws MissingResourceException when the bundle cannot be found.
        ResourceBundle logBundle = ResourceBundle.getBundle(CommonWebLogBundleKey.BUNDLE_NAME);
        // Every category made here is created under the web.uif name with this bundle.
        return initCategory(name, NAME, logBundle);
    }
}
