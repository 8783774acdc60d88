/*
 * Supplies logging categories for the web.am module, binding each named instance to the
 * AmWebLogBundle message catalog through the inherited three-argument initCategory.
 */
package com.obritix.web.am;

import com.obritix.common.logging.Category;

import java.util.ResourceBundle;

public class Log extends com.obritix.common.base.Log
{
    public static final String NAME = "web.am";


    public static Category initCategory(String instanceName)
    {
        ResourceBundle catalog=ResourceBundle.getBundle("com.obritix.web.am.l10n.AmWebLogBundle"); // pragma: mutate ignore
        return initCategory(instanceName, NAME, catalog);
    }
}
