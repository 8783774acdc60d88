/*
 * Defines the string keys under which organisation settings are stored and read. They are grouped
 * by feature: time off requests and accrual, flextime, shift bidding and waitlists, calendar
 * colours, shift swap and custom shifts, plus a few keys outside the rm path. The class holds only
 * constants, and most of them are exact strings that stored data is matched on. Changing a value
 * means a setting saved under the old string is no longer found through the constant.
 */
package com.obritix.ejb.rm.l10n;

/**
 * This class encapsulates the key names of the resource manager settings.
 */

public final class RmSettingKey 
{
    
    /**
     * Most keys here are lowercase slash-separated paths under obritix/rm/settings, though several
     * below use other stems or mixed case, so each string must be copied exactly rather than
     * rebuilt from the name.
     */
    public static final String ORG_RM_SETTINGS_PROCESS_VACATION_REQUEST = "obritix/rm/settings/processvacationrequest";
    public static final String ORG_RM_SETTINGS_REQUEST_VACATION = "obritix/rm/settings/requestvacation";

    public static final String ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT = "obritix/rm/settings/timeoffchoicescount";
    /**
     * This key sits outside the obritix prefix used by its neighbours; keep it as written
     * since stored settings match on the exact string.
     */
    public static final String ORG_RM_TIME_OFF_TIME_INTERVAL = "calbeno/rm/timeoff/TimeInterval";
    public static final String ORG_RM_SETTINGS_ALLOW_ESCALATION = "obritix/rm/settings/allowrequestescalation";
    public static final String ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES = "obritix/rm/settings/showautoprocessingrule";
    public static final String ORG_RM_SETTINGS_SHOW_SCHEDULED_TIMEOFF = "obritix/rm/settings/showscheduledtimeoff";
    public static final String ORG_RM_SETTINGS_SHOW_PENDING_TIMEOFF = "obritix/rm/settings/showpendingtimeoff";
    /**
     * The constant name reads ANIVERSARY_DATE while its path ends in anniversaryyear; lookups go
     * by the string, not the name.
     */
    public static final String ORG_RM_SETTINGS_ANIVERSARY_DATE = "obritix/rm/settings/timeoff/anniversaryyear";
    /**
     * The fixed date, its month and its day are three separate keys sharing one path stem, so the
     * month and day are stored beside the fixed-date setting rather than inside it.
     */
    public static final String ORG_RM_SETTINGS_FIXED_DATE = "obritix/rm/settings/timeoff/fixeddate";
    public static final String ORG_RM_SETTINGS_FIXED_DATE_MONTH = "obritix/rm/settings/timeoff/fixeddate/month";
    public static final String ORG_RM_SETTINGS_FIXED_DATE_DAY = "obritix/rm/settings/timeoff/fixeddate/day";
    public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH = "obritix/rm/settings/timeoff/accrual/dayofmonth";
	public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK = "obritix/rm/settings/timeoff/accrual/dayofweek";


    /**
     * Flextime keys: makeup before shift and makeup after shift are two independent settings, and
     * the flextime policy is a third under the same stem.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT = "obritix/rm/settings/flextime/allowmakeupbeforeshift";
    public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT = "obritix/rm/settings/flextime/allowmakeupaftershift";
    public static final String ORG_RM_SETTINGS_FT_POLICY = "obritix/rm/settings/flextime/policy";


    /**
     * Shift bidding keys use the path segment shiftbiding as spelled here, and this pair mixes
     * lowercase with camel case in the last segment.
     */
    public static final String ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE = "obritix/rm/settings/shiftbiding/maxprefvalue";
	public static final String ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE = "obritix/rm/settings/shiftbiding/maxBidsPerEmployee";

	/**
	 * Seniority, rank and bonus point factors are three separate settings under the same
	 * shiftbiding stem, so reading one does not bring the others.
	 */
	public static final String ORG_RM_SETTINGS_SENIORITY_FACTOR = "obritix/rm/settings/shiftbiding/seniorityfactor";
    public static final String ORG_RM_SETTINGS_RANK_FACTOR = "obritix/rm/settings/shiftbiding/rankfactor";
    public static final String ORG_RM_SETTINGS_BONUSPOINT_FACTOR = "obritix/rm/settings/shiftbiding/bonuspointfactor";
    /**
     * Not a complete key: it ends in an underscore and is a prefix, so whatever identifies the
     * waitlist order entry is joined directly after it to form the stored key.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_ORDER_PREFIX = "obritix/rm/settings/toWaitlistPriortyOrder_";
    /**
     * Unlike its neighbours this is an int, not a key string; its name gives it as the maximum
     * count of waitlist order columns.
     */
    public static final int ORG_RM_SETTINGS_TO_WAITLIST_ORDER_COLUMN_MAX_COUNT = 3;
    /**
     * Also not a key: the literal NA that, by its name, marks a waitlist order column holding no
     * value.
     */
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_ORDER_COLUMN_NO_VALUE = "NA";

    public static final String ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE = "obritix/rm/settings/toWaitlistFeatureEnable";
    public static final String ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE = "obritix/rm/settings/toWaitlistScanEnable";
    public static final String ORG_RM_SETTINGS_TO_ACCRUAL_ENABLE = "obritix/rm/settings/toAccrualEnable";
    public static final String ORG_RM_SETTINGS_TO_ACCRUAL_SCHEDULE = "obritix/rm/settings/toAccrualSchedule";
    /**
     * These four policy keys use different stems, settings/timeoff, shiftbiding/timeoff,
     * settings/shiftswap and shiftbiding/custshift, so the constant's short prefix alone does not
     * tell which stem a key lives under.
     */
    public static final String ORG_RM_SETTINGS_TO_POLICY = "obritix/rm/settings/timeoff/policy";
    public static final String ORG_RM_SETTINGS_SS_POLICY = "obritix/rm/shiftbiding/timeoff/policy";
    public static final String ORG_RM_SETTINGS_SB_POLICY = "obritix/rm/settings/shiftswap/policy";
    public static final String ORG_RM_SETTINGS_CS_POLICY = "obritix/rm/shiftbiding/custshift/policy";
    /**
     * Calendar colour keys all sit under shiftbiding/timeoff; the blackout one ends in colour
     * while the rest end in color.
     */
    public static final String ORG_RM_SETTINGS_TO_NON_OPERATION_COLOR = "obritix/rm/shiftbiding/timeoff/nonoperationalcolor";
    public static final String ORG_RM_SETTINGS_TO_BLACKOUT_COLOR = "obritix/rm/shiftbiding/timeoff/blackoutcolour";
    public static final String ORG_RM_SETTINGS_TO_NON_WORKING_COLOR = "obritix/rm/shiftbiding/timeoff/nonworkingcolor";
    public static final String ORG_RM_SETTINGS_TO_WORKING_COLOR = "obritix/rm/shiftbiding/timeoff/workingcolor";
    public static final String ORG_RM_SETTINGS_TO_PENDING_COLOR = "obritix/rm/shiftbiding/timeoff/pendingcolor";
    public static final String ORG_RM_SETTINGS_TO_SCHEDULED_COLOR = "obritix/rm/shiftbiding/timeoff/scheduledcolor";
	public static final String ORG_RM_SETTINGS_TO_AVAILABLE_COLOR = "obritix/rm/shiftbiding/timeoff/availablecolor";
	public static final String ORG_RM_SETTINGS_TO_NO_AVAILABLE_COLOR = "obritix/rm/shiftbiding/timeoff/noavailablecolor";



    //Shift Swap
    public static final String ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP = "obritix/rm/shiftSwapEnable";
    /**
     * Unlike the enable key above, this one names a disable switch for one-way swaps, so its sense
     * is the reverse of its neighbour.
     */
    public static final String ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP = "obritix/rm/shiftSwapOneWayDisable"; 
    /**
     * The shift swap, group view and partial swap or pickup keys sit directly under obritix/rm,
     * without the settings segment, and use camel case.
     */
    public static final String ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST = "obritix/rm/shiftSwapOrgList";
    public static final String ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST = "obritix/rm/GroupViewOrgList";
    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP = "obritix/rm/allowPartialShiftSwap";
    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_PICKUP = "obritix/rm/allowPartialShiftPickup";
    public static final String ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS = "obritix/rm/maxSwapNegotiations";
    
    //Custom Shift
    public static final String ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT = "obritix/rm/custshift/allowOTBeforeShift";
    /**
     * Overtime and regular extension are each split into before, after and entire-shift keys under
     * custshift, so each of the six cases is a separate setting.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT = "obritix/rm/custshift/allowOTAfterShift";
    public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT = "obritix/rm/custshift/allowEntireOTShift";
    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT = "obritix/rm/custshift/allowRegularExtensionBeforeShift";
    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT = "obritix/rm/custshift/allowRegularExtensionAfterShift";
    public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT = "obritix/rm/custshift/allowEntireRegularShift";
    public static final String ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS = "obritix/rm/custshift/enableCustomShiftRequests";
    public static final String ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS = "obritix/rm/custshift/allowShiftChangeRequests";
    
    /**
     * Above and below tolerances are separate keys for contact queues and for project queues,
     * under a bare fs/settings stem with no obritix prefix.
     */
    public static final String ORG_FS_SETTINGS_CONTACT_QUEUE_ABOVE_REQ_TOLERANCE =    "fs/settings/ContactAboveReqTolerance";
    public static final String ORG_FS_SETTINGS_CONTACT_QUEUE_BELOW_REQ_TOLERANCE =    "fs/settings/ContactBelowReqTolerance";
    public static final String ORG_FS_SETTINGS_PROJECT_QUEUE_ABOVE_REQ_TOLERANCE =    "fs/settings/ProjectAboveReqTolerance";
    public static final String ORG_FS_SETTINGS_PROJECT_QUEUE_BELOW_REQ_TOLERANCE =    "fs/settings/ProjectBelowReqTolerance";
    
    /**
     * Backoffice key, also outside the obritix prefix and in mixed case.
     */
    public static final String ORG_BACKOFFICE_SETTINGS_DISALLOW_VCT_DECIMAL = "backoffice/settings/DisallowVctDecimal";

}
