package com.obritix.ejb.core.profile;

/**
 * Keys under which per-user profile preferences are stored and looked up. The string values are
 * the stored keys, so changing one orphans values already saved under the old string. Two naming
 * styles are in use, mixed-case aliases and upper-case constants, and each must stay exactly as
 * written. Constants declared in an interface are implicitly public, static and final, so the
 * explicit modifiers on some entries change nothing. Several keys hold booleans or numbers that
 * are stored as strings. Callers parse and format them themselves, for example the selected
 * organization ID as a Long.
 */
public interface UserProfileKeys
{
    /**
    * Alias for user's preferred language.
    */
    String USER_LANGUAGE = "UserLanguage";

    /**
    * Alias for user's preferred format.
    */
    String USER_REGIONAL_FORMAT = "UserRegionalFormat";

    /**
    * Alias for user's preferred timezone.
    */
    String USER_TIMEZONE = "UserTimezone";

    /**
    * Selected organization ID saved by the user. Value type is a
    * String representation of a Long.
    */
    String SELECTED_ORG_ID = "SELECTED_ORG_ID";
    
    /**
    * Selected Time period to show in SCP.
    */
    public static final String SELECTED_TIME_PERIOD_SP = "SELECTED_TIME_PERIOD_SP";

    /**
     * Selected Time period to show in Organizations tab.
     */
    public static final String SELECTED_TIME_PERIOD_ORG = "SELECTED_TIME_PERIOD_ORG";

    /**
    * Boolean to indicate whether summary table is shown on SOC Pulse tab.
    */
    String PULSE_SHOW_SUMMARY_TABLE = "PULSE_SHOW_SUMMARY_TABLE";
    
    /**
    * Boolean to indicate whether data tables are shown on SOC Pulse tab.
    */
    String PULSE_SHOW_DATA_TABLE = "PULSE_SHOW_DATA_TABLE";

    /**
    * Boolean to indicate whether combined Queue view is active on SOC Pulse tab.
    */
    String PULSE_SHOW_COMBINED_QUEUE = "PULSE_SHOW_COMBINED_QUEUE";
    
    /**
    * Boolean to indicate whether campaign timezone is active on SOC Pulse tab.
    */
    String PULSE_SHOW_CAMPAIGN_TIMEZONE = "PULSE_SHOW_CAMPAIGN_TIMEZONE";    

    /**
    * Identify the id for the users default Pulse configuration
    * This is stored and used by client only.  It does no refer to an ID in the db
    */
    String PULSE_VIEW_ID = "PULSE_VIEW_ID";    

    /**
    * Zoom level for the latest pulse graph the user has modified
    */
    String PULSE_ZOOM_LEVEL = "PULSE_ZOOM_LEVEL";   

    /**
    * location of divider for data tables
    */
    String PULSE_DATA_TABLE_DIVIDER_LOCATION = "PULSE_DATA_TABLE_DIVIDER_LOCATION"; 

    /**
    * Boolean to indicate whether user's compliance mode is active
    */
    String USER_ACCESSIBILITY_COMPLIANCE_MODE = "UserAccessibilityComplianceMode";

    /**
    * User has opted to receive mobile push notifications when validation errors occur during schedule refresh
    */
    String ENABLE_MOBILE_PUSH_NOTIFICATION = "enableMobilePushNotification";

    /**
    * Boolean to indicate whether date range picker is shown in Service Provider tab.
    */
    String PULSE_SHOW_DATE_RANGE_PICKER = "PULSE_SHOW_DATE_RANGE_PICKER";

    /**
    * Organization based time specified by the user.
    * It Corresponds to the actual displayed time. Can be local time value or org time value.
    */
    public static final String VIEW_ORG_BASED_TIMES_IN_LOCAL_TIME = "VIEW_ORG_BASED_TIMES_IN_LOCAL_TIME";

    /**
    * Campaign based time specified by the user.
    * It Corresponds to the actual displayed time. Can be local time value or org time value.
    */
    public static final String VIEW_CAMPAIGN_BASED_TIMES_IN_LOCAL_TIME = "VIEW_CAMPAIGN_BASED_TIMES_IN_LOCAL_TIME";

    /**
     * For vHUB, If the firstLevelNav needs to be collapsed
     */
    public static final String NAV_FIRST_LEVEL_OVERFLOW_SHOWN = "showFirstLevelNavOverflow";

    /**
     * For vHUB, If the secondLevelNav needs to be collapsed
     */
    public static final String NAV_SECOND_LEVEL_OVERFLOW_SHOWN = "showSecondLevelNavOverflow";
}
