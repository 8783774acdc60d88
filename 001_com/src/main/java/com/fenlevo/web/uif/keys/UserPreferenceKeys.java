/*
 * Names the keys under which per-user preferences are kept, such as paging and navigation
 * settings, net staffing and queue colours, auto-refresh choices, named filters, pivots and
 * schedule views, plus a few fixed values and option tables used with them. Extending
 * UserProfileKeys makes that interface's constants reachable through this one; a field declared
 * here with the same name as one there would hide it.
 */
package com.fenlevo.web.uif.keys;

import com.obritix.ejb.core.profile.UserProfileKeys;

/*
 * User Profile keys
 */
public interface UserPreferenceKeys extends UserProfileKeys {


		
 	
  	/**
  	 * Most values here take the form User plus the setting in camel case; the strings, case
  	 * included, are what a lookup must match.
  	 */
  	public static final String USER_LOGIN_SCREENNAME           = "UserLoginScreenName";
  	public static final String USER_MYTIME_SORT_ORDER          = "UserMytimeSortOrder";
  	public static final String USER_REPEAT_HEADER_INTERVAL     = "UserRepeatHeaderInterval";
  	public static final String USER_DEFAULT_PAGE_ROWS          = "UserDefaultPageRows";
  	public static final String USER_SHOW_NAV_IMG               = "UserShowNavImg";
	/* Org List View is tree or breadcrumb state */
	public static final String USER_SHOW_ORG_LIST_HIERARCHICAL = "UserShowOrgListHierarchical";
	public static final String USER_ACCESSIBILITY_COMPLIANCE_MODE   = "UserAccessibilityComplianceMode";

	/**LoggerFilter hostname and port*/
	public static final String LOGFILTER_HOST_N_PORT           = "LOGFILTER_HOST_N_PORT";
	/**
	 * The value does not follow the name, so search by DefaultFilterNameProperty.
	 */
	public static final String USER_DEFAULT_FILTER = "DefaultFilterNameProperty";
	public static final String USER_SHOW_WHOISIN          = "UserShowWhoIsIn";
	public static final String USER_SHOW_UNAVAILABLE      = "UserShowUnavailable";
	public static final String USER_ADHERENCE_AUTO_REFRESH      = "UserAdherenceAutoRefresh";
	public static final String USER_ADHERENCE_COLLAPSED_VIEW      = "UserAdherenceCollapsedView";
	public static final String USER_SHOW_TIMEOFF = "UserShowTimeoff";
	public static final String USER_PULSE_AUTO_REFRESH = "UserPulseAutoRefresh";
	public static final String USER_SHOW_NETSTAFFING     		   = "UserShowNetStaffing";
	public	static final String USER_SHOW_NETSTAFFING_HALF_HEIGHT  = "UserShowNetStaffingHalfHeight";
	public	static final String USER_NS_SURPLUS_COLOR               = "UserNetStaffingSurplusColor";
	public	static final String USER_NS_SHORTAGE_COLOR              = "UserNetStaffingShortageColor";
	public	static final String USER_NS_NEUTRAL_COLOR               = "UserNetStaffingNeutralColor";
	public	static final String USER_NS_CELL_SELECTION_COLOR              = "UserNetStaffingCellSelectionColor";
   
	
	/**
	 * These four colour values carry no User prefix, unlike the net staffing colours above.
	 */
	public static final String USER_QUEUE_WITHIN_TOLERANCE_COLOR = "QueueWithinToleranceColor";
	public static final String USER_QUEUE_ABOVE_TOLERANCE_COLOR = "QueueAboveToleranceColor";
	public static final String USER_QUEUE_BELOW_TOLERANCE_COLOR = "QueueBelowToleranceColor";
	public static final String USER_QUEUE_FAR_BELOW_TOLERANCE_COLOR = "QueueFarBelowToleranceColor";
	
	/**
	 * Held as the String -1 while the option tables below are int arrays, so comparing with them
	 * needs a conversion on one side.
	 */
	public static final String NO_AUTO_REFRESH = "-1";
	public static final String ADHERENCE_COLLAPSED_VIEW_SCHEDULED = "Scheduled";
	public static final String ADHERENCE_COLLAPSED_VIEW_ACTUAL = "Actual";
	public static final String ADHERENCE_COLLAPSED_VIEW_EXCEPTION = "Exception";
	
	/**
	 * Ten ascending entries from 60 to 3600. final fixes only the array reference; the elements
	 * stay writable and any write would be seen by every reader, so treat the table as read-only.
	 */
	public static final int[] ADHERENCE_AUTO_REFRESH_OPTIONS = {60, 120, 180, 240, 300, 600, 900, 1800 , 2700 , 3600}; 
	/**
	 * Six ascending entries from 300 to 7200, under the same read-only rule.
	 */
	public static final int[] PULSE_AUTO_REFRESH_OPTIONS = {300, 600, 900, 1800, 3600, 7200};
	
	public static final String EMP_FILTER = "EmpFilter";
	public static final String ORG_FILTER = "OrgFilter";
	public static final String ORG_DEFAULT_FILTER = "OrgDefaultFilter";
	/**
	 * The ORG_FILTER value plus a suffix: OrgFilter and _LastEdited give OrgFilter_LastEdited; the
	 * queue attribute pair follows the same shape.
	 */
	public static final String ORG_FILTER_LAST_EDITED = "OrgFilter_LastEdited";
	public static final String SCORECARDS_FILTER = "ScorecardsFilter";
	
	public static final String WITS_NAMED_FILTER = "WitsNamedFilter";
	public static final String QUEUE_ATTRIBUTE_FILTER = "QueueAttributeFilter";
	public static final String QUEUE_ATTRIBUTE_FILTER_LAST_EDITED = "QueueAttributeFilter_LastEdited";
	public static final String QUEUE_ATTRIBUTE_DEFAULT_FILTER = "QueueAttributeDefaultFilter";
	/**
	 * Starts with upper-case WITS, while WITS_NAMED_FILTER's value starts with Wits, and the match
	 * is case-sensitive.
	 */
	public static final String WITS_DEFAULT_NAMED_FILTER = "WITSDefaultNamedFilter";
	public static final String WITS_PIVOT = "WitsPivot";
	
	public static final String WITS_DEFAULT_PIVOT = "WITSDefaultPivot";
	public static final String USER_SCHEDULE_FROM = "UserScheduleFrom";
	/**
	 * Ends in upper-case TO, unlike the From in USER_SCHEDULE_FROM; keep the case exactly.
	 */
	public static final String USER_SCHEDULE_TO = "UserScheduleTO";
	public static final String USER_SCHEDULE_VIEW_PERIOD = "UserScheduleViewPeriod";
	public static final String USER_SCHEDULE_VIEW_DAY = "UserScheduleViewDay";
	
	public static final String USER_HIDDEN_TABS="UserHiddenTabs";
	public static final String USER_DISPLAYED_TABS="UserDisplayedTabs";
	public static final String USER_SHOW_SEC_LVL_NAV = "UserShowSecondLevelNav";
}
