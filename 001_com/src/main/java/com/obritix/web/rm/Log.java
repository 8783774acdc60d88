package com.obritix.web.rm;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

/**
 * The Log class for logging for Web Rm Common Web services
 */
public class Log extends com.obritix.common.base.Log
{
    /**
     * The name of web RM service category.
     */
    public static final String NAME = "web.rm";

    /**
     * Initialize category for logging with name
     * @param name The name of category to be initialized
     * @return The initialized category.
     */
    static public Category initCategory (String name)
    {
        // Log messages for this category are localized from the web RM log bundle; the category is
        // registered under the parent name web.rm so all RM web loggers share one root.
        ResourceBundle logBundle = ResourceBundle.getBundle("com.obritix.web.rm.l10n.RmWebLogBundle");
        return initCategory(name, NAME, logBundle);
    }
}
