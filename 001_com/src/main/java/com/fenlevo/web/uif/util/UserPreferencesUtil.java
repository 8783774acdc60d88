package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.ejb.core.profile.model.UserProfileInterface;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.ConfigManager;

/**
 * This class will provide utility method to load and get some User Preference properties
 * 
 */
public class UserPreferencesUtil {
    
    private static final int DEFAULT_REPEAT_HEADER_INTERVAL = 30;

    private static final int DEFAULT_PAGE_ROWS = 20;

    private static final String SYSTEM_WIDE_USER_PREF_APPLIED_KEY = "_swupak_";
    
    private static final String[] SYSTEM_WIDE_USER_PREF = {
        "UserLanguage", 
        "UserRegionalFormat", 
        "UserTimezone", 
        "UserRepeatHeaderInterval", 
        "UserDefaultPageRows",
        "UserAccessibilityComplianceMode"
    };
    
    private UserPreferencesUtil() {
    }
    
    /**
     * @param context
     * @return Interval to repeat the header in table
     *         e.g. a value of 5 means repeat every 5th row. 
     */
    public static int getRepeatHeaderInterval(RequestContext context) {
        int result = DEFAULT_REPEAT_HEADER_INTERVAL;
        String numStr = context.getUserProperty("UserRepeatHeaderInterval");
        if (!StringUtil.isEmpty(numStr)) {
            // A non-numeric stored value throws NumberFormatException rather than falling back to
            // the default.
            result = Integer.parseInt(numStr);
        }
        
        return result;
    }
    
    /**
     * @param context
     * @return Default number of rows that the user prefers for a list page
     *         e.g. 10
     */
    public static int getDefaultPageRows(RequestContext context) {
        int result = DEFAULT_PAGE_ROWS;
        String numStr = context.getUserProperty("UserDefaultPageRows");
        if (!StringUtil.isEmpty(numStr)) {
            // A non-numeric stored value throws NumberFormatException rather than falling back to
            // the default.
            result = Integer.parseInt(numStr);
        }
        
        return result;
    }

    /**
     * This method will make sure that the inputed UserProfile object contains values for system wide User Preferences,
     * either from the stored profile, or the application configuration as the default.
     * 
     * @param context A context object to get required configManager and to get timezone of the user
     * @param uProf The parameter that needs to load settings for.
     */
    public static void loadSystemWideUserPrefWithDefaultIfNoSet(RequestContext context, UserProfileInterface uProf) {
        // The marker property makes this run at most once per profile object.
        if (uProf.getProperty(SYSTEM_WIDE_USER_PREF_APPLIED_KEY) != null) {
            return; // already applied system wide
        }
        
        // Set before loading so the marker is present even if a later step throws, and false
        // appears to keep it out of persistence.
        uProf.setProperty(SYSTEM_WIDE_USER_PREF_APPLIED_KEY, "true", false);        
        uProf.loadProperty(SYSTEM_WIDE_USER_PREF);
        
        ConfigManager cfgManager = context.getConfigManager();
        String userLanguage = uProf.getProperty("UserLanguage");
        // An unsupported stored language is replaced, not just an empty one.
        if (StringUtil.isEmpty(userLanguage) 
            || !cfgManager.isSupportedLanguage(userLanguage)) {
            uProf.setProperty("UserLanguage", cfgManager.getApplicationLocale(), false);
        }
        
        if (StringUtil.isEmpty(uProf.getProperty("UserRegionalFormat"))) {
            uProf.setProperty("UserRegionalFormat", cfgManager.getApplicationRegionalFormat(), false);
        }
        
        if (StringUtil.isEmpty(uProf.getProperty("UserTimezone"))) {
            // This may itself write a backup zone to the stored profile and cache it in the
            // session.
            uProf.setProperty("UserTimezone", TimeZoneHelper.getUserTimeZoneID(context), false);
        }
        
        if (StringUtil.isEmpty(uProf.getProperty("UserRepeatHeaderInterval"))) {
            uProf.setProperty("UserRepeatHeaderInterval", String.valueOf(DEFAULT_REPEAT_HEADER_INTERVAL), false);
        }
        
        if (StringUtil.isEmpty(uProf.getProperty("UserDefaultPageRows"))) {
            uProf.setProperty("UserDefaultPageRows", String.valueOf(DEFAULT_PAGE_ROWS), false);
        }
        
        if (StringUtil.isEmpty(uProf.getProperty("UserAccessibilityComplianceMode"))) {
            uProf.setProperty("UserAccessibilityComplianceMode", "false", false);
        }
    }

    /**
     * This method will load all system wide user preferences and add the value to a user profile object.
     * 
     * @param context An application context object
     * @param userID The id of the user that need to load user preference
     * @return A UserProfile object containing only system wide user preferences.
     */
    public static UserProfile loadSystemWideUserPref(RequestContext context, ID userID) {
        UserProfile uProf = new UserProfile(userID);
        loadSystemWideUserPrefWithDefaultIfNoSet(context, uProf);
        return uProf;
    }
}
