package com.obritix.ejb.am;

import com.obritix.common.logging.Category;
import com.obritix.common.version.Version;

import java.util.ResourceBundle;

public class Log {
    /**
     * Version of this component.
     */
	public static final String VERSION = (new Version()).toString();

    /**
     * Name of this component.
     */
    public static final String NAME = "ejb.am";
   
    /**
     * Resource bundle set on every created category.
     */
    private static ResourceBundle resourceBundle =
    ResourceBundle.getBundle("com.obritix.ejb.am.l10n.AmEjbBundle");

    private Log() {
    }

    /**
     * Create a new category whose <code>ResourceBundle</code> is replaced
     * by this component's bundle.
     *
     * @param categoryName Name of the newly created category
     * @return <code>Category</code> instance with the specified name
     */    
    public static Category initCategory(String categoryName) {

        // Loads the bundle again on each call; only a non-null result replaces the stored one, so
        // the bundle loaded at class initialisation stays in use otherwise.
        ResourceBundle res = 
            ResourceBundle.getBundle(
                "com.obritix.ejb.am.l10n.AmEjbBundle"
            );

        if(res != null) {
            resourceBundle = res;
        }

        Category cat = Category.getInstance(
            categoryName, Log.NAME, Log.VERSION
        );

        // Every category made here shares the same component bundle, so message keys resolve
        // against AmEjbBundle.
        cat.setResourceBundle(resourceBundle);

        return cat;
    }
}
