/*
 * Defines the string keys, fixed option values and option lists for user preferences, adding to
 * the keys inherited from UserProfileKeys; as interface fields every entry is implicitly public,
 * static and final, so callers and implementing classes use them by name.
 */
package com.fenlevo.web.uif.keys;

import com.obritix.ejb.core.profile.UserProfileKeys;

/**
 * A set of useful key strings that are common in Profile interaction throughout
 * the web layer.
 */
public interface UserPreferenceKeys extends UserProfileKeys
{
   /**
    * The key is the string value, not the field name: renaming a field is harmless, but changing a
    * string changes the key itself.
    */
   String USER_LOGIN_SCREENNAME = "UserLoginScreenName";
   String USER_MYTIME_SORT_ORDER = "UserMytimeSortOrder";
   String USER_REPEAT_HEADER_INTERVAL = "UserRepeatHeaderInterval";
   String USER_DEFAULT_PAGE_ROWS = "UserDefaultPageRows";
   String USER_SHOW_NAV_IMG = "UserShowNavImg";
   String USER_SHOW_ORG_LIST_HIERARCHICAL = "UserShowOrgListHierarchical";
   String USER_ACCESSIBILITY_COMPLIANCE_MODE = "UserAccessibilityComplianceMode";

   String LOGFILTER_ID = "LOGFILTER_ID";

   // Filter Allocation Properties
   String USER_DEFAULT_FILTER = "DefaultFilterNameProperty";
   String USER_SHOW_WHOISIN = "UserShowWhoIsIn";
   String USER_SHOW_UNAVAILABLE = "UserShowUnavailable";
   String USER_ADHERENCE_AUTO_REFRESH = "UserAdherenceAutoRefresh";
   String USER_ADHERENCE_COLLAPSED_VIEW = "UserAdherenceCollapsedView";
   String USER_SHOW_TIMEOFF = "UserShowTimeoff";

   String USER_PULSE_AUTO_REFRESH ="UserPulseAutoRefresh";

   String USER_SHOW_NETSTAFFING = "UserShowNetStaffing";
   String USER_SHOW_NETSTAFFING_HALF_HEIGHT = "UserShowNetStaffingHalfHeight";

   /**
    * The values spell out "NetStaffing" where the field names abbreviate it to NS.
    */
   String USER_NS_SURPLUS_COLOR = "UserNetStaffingSurplusColor";
   String USER_NS_SHORTAGE_COLOR = "UserNetStaffingShortageColor";   
   String USER_NS_NEUTRAL_COLOR = "UserNetStaffingNeutralColor";
   String USER_NS_CELL_SELECTION_COLOR = "UserNetStaffingCellSelectionColor";
   
   /**
    * These values carry no "User" prefix, unlike most keys in this interface.
    */
   String USER_QUEUE_WITHIN_TOLERANCE_COLOR = "QueueWithinToleranceColor";   
   String USER_QUEUE_ABOVE_TOLERANCE_COLOR = "QueueAboveToleranceColor";
   String USER_QUEUE_BELOW_TOLERANCE_COLOR = "QueueBelowToleranceColor";
   String USER_QUEUE_FAR_BELOW_TOLERANCE_COLOR = "QueueFarBelowToleranceColor";

   /**
    * Held as the string "-1" rather than an int, and not among the values in either option array
    * below.
    */
   String NO_AUTO_REFRESH =  "-1" ;

   String ADHERENCE_COLLAPSED_VIEW_SCHEDULED = "Scheduled";
   String ADHERENCE_COLLAPSED_VIEW_ACTUAL = "Actual";
   String ADHERENCE_COLLAPSED_VIEW_EXCEPTION = "Exception";
   
   /**
    * Both arrays list their values in ascending order; the pulse list ends at 7200, above the
    * adherence maximum of 3600.
    */
   int [] ADHERENCE_AUTO_REFRESH_OPTIONS =
      { 60, 120, 180, 240, 300, 600, 900, 1800, 2700, 3600 };
   int [] PULSE_AUTO_REFRESH_OPTIONS =
         { 300, 600, 900, 1800, 3600, 7200 };

   String EMP_FILTER = "EmpFilter";
   String ORG_FILTER = "OrgFilter";
   String ORG_DEFAULT_FILTER = "OrgDefaultFilter";
   String ORG_FILTER_LAST_EDITED = "OrgFilter_LastEdited";

   String SCORECARDS_FILTER = "ScorecardsFilter";

   String WITS_NAMED_FILTER = "WitsNamedFilter";
   String QUEUE_ATTRIBUTE_FILTER = "QueueAttributeFilter";
   String QUEUE_ATTRIBUTE_FILTER_LAST_EDITED = "QueueAttributeFilter_LastEdited";
   String QUEUE_ATTRIBUTE_DEFAULT_FILTER = "QueueAttributeDefaultFilter";
   /**
    * The value begins with "WITS" while WITS_NAMED_FILTER and WITS_PIVOT use "Wits", so case
    * distinguishes these keys.
    */
   String WITS_DEFAULT_NAMED_FILTER = "WITSDefaultNamedFilter";

   String WITS_PIVOT = "WitsPivot";
   String WITS_DEFAULT_PIVOT = "WITSDefaultPivot";
   
   // Author Workpane 
   String USER_SCHEDULE_FROM = "UserScheduleFrom"; 
   /**
    * The value ends in upper-case "TO"; keep the string as written, since it rather than the field
    * name is the key.
    */
   String USER_SCHEDULE_TO = "UserScheduleTO";
   String USER_SCHEDULE_VIEW_PERIOD = "UserScheduleViewPeriod";
   String USER_SCHEDULE_VIEW_DAY = "UserScheduleViewDay"; 
   
   //Hidden Tabs
   String USER_HIDDEN_TABS = "UserHiddenTabs";
   String USER_DISPLAYED_TABS = "UserDisplayedTabs";
   String USER_SHOW_SEC_LVL_NAV ="UserShowSecondLevelNav";
}
