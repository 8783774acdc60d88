/*
 * Creates logging categories under the fixed web.fs name. The one-argument form uses this module's
 * own log message bundle, while the two-argument form loads the bundle with the given base name.
 */
package com.obritix.web.fs;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

public class Log extends com.obritix.common.base.Log

{
    public static final String NAME     = "web.fs";
    
    public static Category
    initCategory(String categoryName)
    {
        return initCategory(categoryName, 
                "com.obritix.web.fs.l10n.FsWebLogBundle");
    }

    public static Category
    initCategory( String categoryName, String bundleName )
    {
        ResourceBundle bundle = ResourceBundle.getBundle( bundleName );
        return initCategory(categoryName, NAME, bundle);
    }

}
