package com.obritix.ejb.rm.l10n;

/**
 * Setting Keys specific to Rm.
 *
 */
public final class RmSettingKey {

    /**
     * Each constant is the exact path text of one setting, so any change to a string, including
     * its case or spelling, makes it name a different setting. Most keys share the
     * "obritix/rm/settings/" prefix, but several groups below do not.
     */
    public static final String ORG_RM_SETTINGS_PROCESS_VACATION_REQUEST = "obritix/rm/settings/processvacationrequest";

    public static final String ORG_RM_SETTINGS_REQUEST_VACATION = "obritix/rm/settings/requestvacation";

    public static final String ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT = "obritix/rm/settings/timeoffchoicescount";

    /**
     * An interval (a week, a day or an half a day) in which the
     * time-off will be calculated. <br /> Suggested Possible values can be
     * <code>1 = day</code>, <code>1/2 = half a day</code>, <code>7 = week</code>
     */
    public static final String ORG_RM_TIME_OFF_TIME_INTERVAL = "calbeno/rm/timeoff/TimeInterval";

    /**
     * Allow copy time-off bid requests over time period for generate
     * roster per employee view.
     */
    public static final String ORG_RM_ALLOW_COPY_TIME_OFF_BID_REQUEST = "calbeno/rm/timeoff/allowcopytimeoffbidrequests";

    public static final String ORG_RM_SETTINGS_ALLOW_ESCALATION = "obritix/rm/settings/allowrequestescalation";

    public static final String ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES = "obritix/rm/settings/showautoprocessingrule";

    public static final String ORG_RM_SETTINGS_SHOW_SCHEDULED_TIMEOFF = "obritix/rm/settings/showscheduledtimeoff";

    public static final String ORG_RM_SETTINGS_SHOW_PENDING_TIMEOFF = "obritix/rm/settings/showpendingtimeoff";

    /**
     * The anniversary year is used to calculate the allowances
     */
    public static final String ORG_RM_SETTINGS_ANIVERSARY_DATE = "obritix/rm/settings/timeoff/anniversaryyear";

    /**
     * Type of Calcualtion is date based / Anniversary based
     */
    public static final String ORG_RM_SETTINGS_FIXED_DATE = "obritix/rm/settings/timeoff/fixeddate";
    /**
     * Derived from the fixed-date key, giving "obritix/rm/settings/timeoff/fixeddate/month".
     * Editing the base string moves both this key and the day key with it.
     */
    public static final String ORG_RM_SETTINGS_FIXED_DATE_MONTH = ORG_RM_SETTINGS_FIXED_DATE + "/month";
    /**
     * Shares the fixed-date base with the month key, giving
     * "obritix/rm/settings/timeoff/fixeddate/day".
     */
    public static final String ORG_RM_SETTINGS_FIXED_DATE_DAY = ORG_RM_SETTINGS_FIXED_DATE + "/day";
    public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH = "obritix/rm/settings/timeoff/accrual/dayofmonth";
    public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK = "obritix/rm/settings/timeoff/accrual/dayofweek";

    /**
     * Maximum number of minutes between the start of the shift and request for
     * flextime beginning.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT = "obritix/rm/settings/flextime/allowmakeupbeforeshift";
    /**
     * Maximum number of minutes between the end of the shift and request for
     * flextime ending.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT = "obritix/rm/settings/flextime/allowmakeupaftershift";

    /**
     * Controls whether the user is allowed to request flextime in a
     * gap within the shift
     */
    public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_IN_GAP = "obritix/rm/settings/flextime/allowmakeupingap";

    /**
     * The flexible time and time off hours to be fetched/added for scheduled
     * schift block from first shift
     */
    public static final String ORG_RM_SETTINGS_LIMIT_FLEX_TIMEOFF_TO_START_SHIFT_BLOCK = "obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock";

    /**
     * Controls whether consecutive flexible time off hours are allowed or not.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_CONSEC_FLEX = "obritix/rm/settings/flextime/allowconsecflex";

    /**
     * This policy key sits under "settings/flextime", next to the other flextime keys.
     */
    public static final String ORG_RM_SETTINGS_FT_POLICY = "obritix/rm/settings/flextime/policy";

    /**
     * Set maximum allowed value for Shift Bid preference
     */
    public static final String ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE = "obritix/rm/settings/shiftbiding/maxprefvalue";

    /**
     * Controls whether 2 shift bids can have the same preference value or not
     */
    public static final String ORG_RM_SETTINGS_ENFORCE_UNIQUE_PREFERENCE = "obritix/rm/settings/shiftbiding/enforceUniquePreferences";

    /**
     * Controls how many bids an employee can process in a single power user
     * process
     */
    public static final String ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE = "obritix/rm/settings/shiftbiding/maxBidsPerEmployee";

    /**
     * Seniority Factor Parameter for Shift Bid Processor
     */
    public static final String ORG_RM_SETTINGS_SENIORITY_FACTOR = "obritix/rm/settings/shiftbiding/seniorityfactor";

    /**
     * Rank Factor Parameter for Shift Bid Processor
     */
    public static final String ORG_RM_SETTINGS_RANK_FACTOR = "obritix/rm/settings/shiftbiding/rankfactor";

    /**
     * Bonus Point Factor for Shift Bid Processor
     */
    public static final String ORG_RM_SETTINGS_BONUSPOINT_FACTOR = "obritix/rm/settings/shiftbiding/bonuspointfactor";
    /**
     * Shift Bid flag
     */
    public static final String ORG_RM_SETTINGS_FILTER_BID_OPTIONS_BY_EMPLOYEE_TYPE = "obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType";

    /**
     * Shift Bid flag
     */
    public static final String ORG_RM_SETTINGS_DISPLAY_TEMPLATE_DESCRIPTION = "obritix/rm/settings/shiftbiding/displayBidTemplateDesc";

    /* To Waitlist re-ordering */

    /**
     * Column preference order.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_ORDER_PREFIX = "obritix/rm/settings/toWaitlistPriortyOrder_";

    /**
     * Maximum column, supported for waitlist preference order.
     */
    public static final int ORG_RM_SETTINGS_TO_WAITLIST_ORDER_COLUMN_MAX_COUNT = 3;

    /**
     * If all column does not provide, put this value for later column so that
     * application will skip that column.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_ORDER_COLUMN_NO_VALUE = "NA";

    /**
     * Enable waitlist feature.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE = "obritix/rm/settings/toWaitlistFeatureEnable";

    /**
     * Enable waitlist scanner.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE = "obritix/rm/settings/toWaitlistScanEnable";

    /**
     * Enable time off accrual.
     */
    public static final String ORG_RM_SETTINGS_TO_ACCRUAL_ENABLE = "obritix/rm/settings/toAccrualEnable";

    /**
     * Time off accrual calulcation flow.
     */
    public static final String ORG_RM_SETTINGS_TO_ACCRUAL_SCHEDULE = "obritix/rm/settings/toAccrualSchedule";

    /**
     * The time-off policy key sits under "settings/timeoff", the same branch as the anniversary
     * and fixed-date keys.
     */
    public static final String ORG_RM_SETTINGS_TO_POLICY = "obritix/rm/settings/timeoff/policy";

    /**
     * This policy key sits under "obritix/rm/shiftbiding/timeoff", not under "settings" like
     * the time-off and swap policy keys around it. Match it character for character rather than by
     * analogy.
     */
    public static final String ORG_RM_SETTINGS_SS_POLICY = "obritix/rm/shiftbiding/timeoff/policy";

    /**
     * Despite its letters, this is the key whose path contains "shiftswap".
     */
    public static final String ORG_RM_SETTINGS_SB_POLICY = "obritix/rm/settings/shiftswap/policy";

    /**
     * Like the key above, this one sits under "obritix/rm/shiftbiding", not under "settings".
     */
    public static final String ORG_RM_SETTINGS_CS_POLICY = "obritix/rm/shiftbiding/custshift/policy";

    /**
     * The colour keys from here down all share the "obritix/rm/shiftbiding/timeoff/" prefix,
     * even though their names carry no shift-bid part.
     */
    public static final String ORG_RM_SETTINGS_TO_NON_OPERATION_COLOR = "obritix/rm/shiftbiding/timeoff/nonoperationalcolor";

    /**
     * This path ends in "colour", while the neighbouring colour keys end in "color". Keep each
     * spelling exactly as written, since a key built by pattern from its siblings would name a
     * different setting.
     */
    public static final String ORG_RM_SETTINGS_TO_BLACKOUT_COLOR = "obritix/rm/shiftbiding/timeoff/blackoutcolour";

    public static final String ORG_RM_SETTINGS_TO_NON_WORKING_COLOR = "obritix/rm/shiftbiding/timeoff/nonworkingcolor";

    public static final String ORG_RM_SETTINGS_TO_WORKING_COLOR = "obritix/rm/shiftbiding/timeoff/workingcolor";

    public static final String ORG_RM_SETTINGS_TO_PENDING_COLOR = "obritix/rm/shiftbiding/timeoff/pendingcolor";

    public static final String ORG_RM_SETTINGS_TO_SCHEDULED_COLOR = "obritix/rm/shiftbiding/timeoff/scheduledcolor";

    public static final String ORG_RM_SETTINGS_TO_AVAILABLE_COLOR = "obritix/rm/shiftbiding/timeoff/availablecolor";

    public static final String ORG_RM_SETTINGS_TO_NO_AVAILABLE_COLOR = "obritix/rm/shiftbiding/timeoff/noavailablecolor";

    /**
     * Keys from here through the swap negotiation limit hang directly off "obritix/rm/", with
     * no "settings" segment, and use mixed-case names such as "shiftSwapEnable".
     */
    public static final String ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP = "obritix/rm/shiftSwapEnable";

    public static final String ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP = "obritix/rm/shiftSwapOneWayDisable";

    public static final String ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST = "obritix/rm/shiftSwapOrgList";

    public static final String ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST = "obritix/rm/GroupViewOrgList";

    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP = "obritix/rm/allowPartialShiftSwap";

    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_PICKUP= "obritix/rm/allowPartialShiftPickup";

    public static final String ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS = "obritix/rm/maxSwapNegotiations";

    /**
     * The custom-shift keys from here down share the "obritix/rm/custshift/" prefix and also
     * have no "settings" segment.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT = "obritix/rm/custshift/allowOTBeforeShift";

    public static final String ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT = "obritix/rm/custshift/allowOTAfterShift";

    public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT = "obritix/rm/custshift/allowEntireOTShift";

    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT = "obritix/rm/custshift/allowRegularExtensionBeforeShift";

    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT = "obritix/rm/custshift/allowRegularExtensionAfterShift";

    public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT = "obritix/rm/custshift/allowEntireRegularShift";

    public static final String ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS = "obritix/rm/custshift/enableCustomShiftRequests";

    public static final String ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS = "obritix/rm/custshift/allowShiftChangeRequests";

    public static final String ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_GAP = "obritix/rm/custshift/allowEditOvertimeGap";

    public static final String ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_DURATION = "obritix/rm/custshift/allowEditOvertimeDuration";

    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_DURING_GAP = "obritix/rm/custshift/allowRegularExtensionDuringGap";

    /* Shift Swap Settings Ends */

    /* FS Settings */
    public static final String ORG_FS_SETTINGS_CONTACT_QUEUE_ABOVE_REQ_TOLERANCE = "fs/settings/ContactAboveReqTolerance";

    /**
     * The FS keys live under "fs/settings/", outside the "obritix/rm" tree, although they are
     * declared in this class.
     */
    public static final String ORG_FS_SETTINGS_CONTACT_QUEUE_BELOW_REQ_TOLERANCE = "fs/settings/ContactBelowReqTolerance";

    public static final String ORG_FS_SETTINGS_PROJECT_QUEUE_ABOVE_REQ_TOLERANCE = "fs/settings/ProjectAboveReqTolerance";

    public static final String ORG_FS_SETTINGS_PROJECT_QUEUE_BELOW_REQ_TOLERANCE = "fs/settings/ProjectBelowReqTolerance";

    /**
     * This key uses its own "backoffice/settings/" prefix, which no other key in this class
     * shares.
     */
    public static final String ORG_BACKOFFICE_SETTINGS_DISALLOW_VCT_DECIMAL = "backoffice/settings/DisallowVctDecimal";

    /**
     * The three pay-period keys share the "RequiredPayPeriod" stem with a capitalised suffix,
     * unlike the lower-case keys above.
     */
    public static final String ORG_RM_SETTINGS_REQUIRED_PAY_PERIOD_TRACK = "obritix/rm/settings/RequiredPayPeriodTrack";

    public static final String ORG_RM_SETTINGS_REQUIRED_PAY_PERIOD_PERIOD = "obritix/rm/settings/RequiredPayPeriodPeriod";

    public static final String ORG_RM_SETTINGS_REQUIRED_PAY_PERIOD_STARTDATE = "obritix/rm/settings/RequiredPayPeriodStartDate";

} // class RmSettingKey
