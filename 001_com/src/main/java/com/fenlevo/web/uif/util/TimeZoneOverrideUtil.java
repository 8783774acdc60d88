package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneOverrideUtil {       
    public static String TIME_ZONE_OVERRIDE_TOGGLE_ACTION = "timeZoneOverride";
    
    private TimeZoneOverrideUtil() {
    }
    
    /**
     * Toggles the user property for overriding the time zone in all the UI.
     *
     * @param context the request context object
     */
    public static void toggleTimeZoneOverride(RequestContext context) {
        // Stored as the text "true" or "false", matching the Boolean.parseBoolean read.
        context.setUserProperty("VIEW_CAMPAIGN_BASED_TIMES_IN_LOCAL_TIME", "" + !isTimeZoneOverridden(context));
    }
    
    /**
     * Gets the objects time zone offset, in minutes, given the pages time zone.
     * Returns 0 if the time zone is not being overridden.
     *
     * @param context the request context object
     * @param selectedObjTimeZone the time zone of the object for displaying the date/time
     * @param date the date/time for getting the time zone offset
     * 
     * @return the offset, in minutes, between the two time zones for the specified date/time
     */
    public static int getTimeZoneOffset(RequestContext context,
                                        TimeZone selectedObjTimeZone,
                                        Date date) {
        int retVal = 0;
        if (isTimeZoneOverridden(context)) {
            long time = date.getTime();
            // Java offsets are in milliseconds; dividing by 60000 gives minutes, e.g. viewing
            // UTC+1 against object UTC-5 yields 360.
            retVal = (context.getViewingTimeZone().getOffset(time) - selectedObjTimeZone.getOffset(time)) / 60000;
        }
        
        return retVal;
    }
    
    /**
     * Determines if the time zone is being overridden.
     *
     * @param context the request context object
     *
     * @return true if the time zone is being overridden; false other otherwise
     */
    public static boolean isTimeZoneOverridden(RequestContext context) {
        // A missing property parses as false, so override is off by default.
        return Boolean.parseBoolean(context.getUserProperty("VIEW_CAMPAIGN_BASED_TIMES_IN_LOCAL_TIME"));
    }
    
    /**
     * Gets the viewing time zone. If not in override mode, the original object time zone
     * will be returned. If in override mode, the viewing time zone of the user will 
     * be returned.
     * @param context the request context object
     * @param originalObjTimeZone the original object time zone (e.g., campaign, organization)
     * @return the appropriate viewing time zone depending on whether or not the user overrode the time zone
     */
    public static TimeZone getViewingTimeZone(RequestContext context, TimeZone originalObjTimeZone) {
        TimeZone tz = originalObjTimeZone;
        if (isTimeZoneOverridden(context)) {
            tz = context.getViewingTimeZone();
        }
        return tz;
    }
}
