package com.fenlevo.web.uif.util;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.core.profile.model.UserProfileInterface;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.UserManager;

import java.util.TimeZone;

/**
 * Helper published utility for managing user timezone 
 * 
 */
public final class TimeZoneHelper {

    private static final Category m_log = Log.initCategory(TimeZoneHelper.class.getName());
    
    private static final String TZHELPER_UTZ = "TZHELPER_USER_TZ";

    private TimeZoneHelper() {
    }

    /**
     * Slot 2 holds per-user cached values; nothing is cached when there is no user.
     */
    private static final void cacheUserSessionInfo(RequestContext context, String key, Object value) {
        // cannot use cache if user is null
        if (context.getUser() != null)
            context.setAttribute(RequestContext.SESSION_SCOPE, key, value);
    }

    /**
     * Forces a reset on the cached user time zone 
     * 
     * @param context the RequestContext obj
     * @param tzID refresh using the specified time zone id
     * @return returns a TimeZone for the specified timezone id
     */
    private static final TimeZone refreshUserTimeZoneFromID(RequestContext context, String tzID) {
        // An unknown ID does not throw; TimeZone.getTimeZone returns GMT, which then gets cached.
        TimeZone tz = TimeZone.getTimeZone(tzID);
        cacheUserSessionInfo(context, TZHELPER_UTZ, tz);
        return tz;
    }
    
    /**
     * Gets user timezone
     * 
     * @param context the RequestContext obj
     * @return the configured user timezone. If the timezone isn't configured, then will resort to 
     *         the application default timezone. Note 
     *         that this method can incur performance penalties the 1st time it is called
     */
    public static final TimeZone getUserTimeZone(RequestContext context) {
        // A cached zone wins over later profile changes until refreshUserTimeZoneID is called.
        TimeZone tz = (TimeZone) context.getAttribute(RequestContext.SESSION_SCOPE, TZHELPER_UTZ);
        if (tz != null) return tz;
        
        String tzID = getUserTimeZoneID(context);
        // A null ID leaves tz null, and nothing is cached so the lookup repeats on the next call.
        if (tzID != null) {
            tz = refreshUserTimeZoneFromID(context, tzID);
        }
        return tz;
    }
    
    /**
     * Refresh timezone ID for the user
     * @param context
     * @param tzID
     */
    public static final void refreshUserTimeZoneID(RequestContext context, String tzID) {
        // The raw ID is cached even when null, which clears the cached ID for later lookups.
        cacheUserSessionInfo(context, "UserTimezone", tzID);
        if (tzID != null)
            refreshUserTimeZoneFromID(context, tzID);
    }
    
    /**
     * Retrieves the user timezone id.  Caution: utilize getUserTimeZone when appropriate, as this
     * method does not check if the timezone id is a valid timezone
     * @param context the RequestContext obj
     * @return the user timezone id.  It goes as follows:
     *         <ol>
     *           <li>User profile <code>UserTimezone</code> property</li>
     *           <li>User backup timezone from the user manager</li>
     *           <li>Application defined default timezone</li>
     *         </ol>
     */
    public static final String getUserTimeZoneID(RequestContext context) {
        // A cached ID is returned before the profile is read, so a profile change alone is not
        // seen here.
        String contextValue = (String)context.getAttribute(RequestContext.SESSION_SCOPE, "UserTimezone");
        if (contextValue != null) {
            return contextValue;
        }
        
        String tzID = null;
        
        // 1st, see if we can retrieve the timezone from the user profile
        User user = context.getUser();
        if (user != null) {
            UserManager userMgr = context.getSystemManagerFactory().getUserManager();
            UserProfileInterface up = userMgr.getUserProfile(context);
            tzID = up.loadProperty("UserTimezone");

            // 2nd, see if we can retrieve the backup timezone of the user
            if (StringUtil.isEmpty(tzID)
                    && user.getEmployeeID() != null) {
                try {
                    tzID = userMgr.getUserBackupTimeZone(context, user);
                    if (tzID != null) {
                        // Persisting the backup zone to the profile means the next load finds it
                        // directly.
                        up.setProperty("UserTimezone", tzID, true);
                        userMgr.setUserProfile(context, up);
                    }
                } catch (Exception ex) {
                    m_log.l7dError("UNABLE_TO_LOAD_TZ", ex);
                }
            }
        }

        // 3rd, finally we will get the application timezone
        if (StringUtil.isEmpty(tzID)) {
            tzID = context.getConfigManager().getApplicationTimeZone();
        } else {
            refreshUserTimeZoneID(context, tzID);
        }
        return tzID;
    }
    
    /**
     * Helper method that formats a timezone for user display
     * @param tzID timezone id
     * @param localizer handles the formatting
     * @return a formatted timezone string for display, limited to 25 characters
     */
    public static String getDisplayTimeZone(String tzID, Localizer localizer) {
        int maxDispLength = 25;
        return HtmlUtil.getTextDisplay(localizer.formatTimeZone(tzID), maxDispLength);
    }

}
