package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface FsWebBundleKey extends WFOWebBundleKey {
	public static final String	FS_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT					= "FS_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT";
	public static final String	FS_SHIFT_EVENT_PLACEMENT_IS_INVALID					= "FS_SHIFT_EVENT_PLACEMENT_IS_INVALID";
	public static final String	FS_ADDITIONAL_ACTIVITIES						= "FS_ADDITIONAL_ACTIVITIES";
	public static final String	FS_ADDITIONAL_ACTIVITIES_EDIT					= "FS_ADDITIONAL_ACTIVITIES_EDIT";
	public static final String	FS_ADD_SELECTED_ACTIVITIES						= "FS_ADD_SELECTED_ACTIVITIES";

	public static final String	WORKRULES_VTO_EVENTS_TITLE						= "WORKRULES_VTO_EVENTS_TITLE";

	// Work rules errors
	public static final String	WORKRULES_MAX_DURATION_MUST_BE_GREATER_THAN_MIN_DURATION	= "WORKRULES_MAX_DURATION_MUST_BE_GREATER_THAN_MIN_DURATION";

	public static final String	POOLING_RULES									= "POOLING_RULES";
	public static final String	POOLING_RULES_EMPLOYEE_CAN_POOL					= "POOLING_RULES_EMPLOYEE_CAN_POOL";
	public static final String	POOLING_RULES_PRIMARY_ORG_IN_SECONDARY_ASSIGNMENT = "POOLING_RULES_PRIMARY_ORG_IN_SECONDARY_ASSIGNMENT";
	public static final String	POOLING_RULES_SECOND_ORGS						= "POOLING_RULES_SECOND_ORGS";
	public static final String	POOLING_RULES_MIN_HOURS							= "POOLING_RULES_MIN_HOURS";
	public static final String	POOLING_RULES_MUST_HAVE_ORGS					= "POOLING_RULES_MUST_HAVE_ORGS";

	public static final String	WORK_PATTERNS									= "WORK_PATTERNS";
	public static final String	N_WORK_PATTERNS									= "N_WORK_PATTERNS";

	public static final String	FS_CONSISTENCY_TOLERANCE						= "FS_CONSISTENCY_TOLERANCE";
	public static final String	FS_EMPLOYEE_TYPE								= "FS_EMPLOYEE_TYPE";
	public static final String	FS_OT_EXTENSION									= "FS_OT_EXTENSION";
	public static final String	FS_VTO_EVENT									= "FS_VTO_EVENT";
	public static final String	FS_CONSISTENT_SHIFT_EVENTS_HEADER				= "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER";
	public static final String	FS_MIN_CONSECUTIVE_DAYS_HEADER					= "FS_MIN_CONSECUTIVE_DAYS_HEADER";
	public static final String	FS_MAX_CONSECUTIVE_DAYS_HEADER					= "FS_MAX_CONSECUTIVE_DAYS_HEADER";
	public static final String	FS_CONSISTENT_START_TIMES_FORMAT				= "FS_CONSISTENT_START_TIMES_FORMAT";
	public static final String	FS_MIN_DURATION									= "FS_MIN_DURATION";
	public static final String	FS_MAX_DURATION									= "FS_MAX_DURATION";
	public static final String	FS_LENGTH										= "FS_LENGTH";
	public static final String	FS_MIN_GAP										= "FS_MIN_GAP";
	public static final String	FS_MAX_GAP										= "FS_MAX_GAP";

	// Shift events

	public static final String	FS_VTO_EVENT_START_OF_SHIFT						= "FS_VTO_EVENT_START_OF_SHIFT";
	public static final String	FS_VTO_EVENT_END_OF_SHIFT						= "FS_VTO_EVENT_END_OF_SHIFT";
	public static final String	FS_VTO_EVENT_BEFORE_OR_AFTER					= "FS_VTO_EVENT_BEFORE_OR_AFTER";
	public static final String	FS_OT_EXT_BEFORE_SHIFT							= "FS_OT_EXT_BEFORE_SHIFT";
	public static final String	FS_OT_EXT_AFTER_SHIFT							= "FS_OT_EXT_AFTER_SHIFT";

	public static final String	FS_OT_EXT_BEFORE_OR_AFTER						= "FS_OT_EXT_BEFORE_OR_AFTER";

	// Page titles
	public static final String	FS_SHIFT_DETAILS								= "FS_SHIFT_DETAILS";
	public static final String	FS_OT_EXTS										= "FS_OT_EXTS";
	public static final String	FS_OT_EXT_DETAILS								= "FS_OT_EXT_DETAILS";
	public static final String	FS_VIEW_OT_EXT_DETAILS							= "FS_VIEW_OT_EXT_DETAILS";
	public static final String	FS_VIEW_SHIFT_DETAILS							= "FS_VIEW_SHIFT_DETAILS";
	public static final String	FS_VTO_EVENTS									= "FS_VTO_EVENTS";
	public static final String	FS_VTO_EVENT_DETAILS							= "FS_VTO_EVENT_DETAILS";
	public static final String	FS_VIEW_VTO_EVENT_DETAILS						= "FS_VIEW_VTO_EVENT_DETAILS";
	public static final String	FS_VIEW_WORK_PATTERN_DETAILS					= "FS_VIEW_WORK_PATTERN_DETAILS";
	public static final String	FS_VIEW_ASSIGNMENT_RULE_DETAILS					= "FS_VIEW_ASSIGNMENT_RULE_DETAILS";
	public static final String	FS_VIEW_ROTATION_DETAILS						= "FS_VIEW_ROTATION_DETAILS";
	public static final String	FS_VIEW_TIME_BANK_DETAILS						= "FS_VIEW_TIME_BANK_DETAILS";
	public static final String	FS_VIEW_TIME_BANK_ASSIGNMENT_HISTORY			= "FS_VIEW_TIME_BANK_ASSIGNMENT_HISTORY";

	public static final String	FS_WORK_DAYS_CONSISTENCY						= "FS_WORK_DAYS_CONSISTENCY";
	public static final String	FS_WORK_DAYS									= "FS_WORK_DAYS";
	public static final String	FS_CONSISTENCY									= "FS_CONSISTENCY";

	public static final String	FS_ADD_OT_EXTENSIONS							= "FS_ADD_OT_EXTENSIONS";
	public static final String	FS_ADD_VTO_EVENTS								= "FS_ADD_VTO_EVENTS";
	public static final String	FS_ADD_SHIFTS									= "FS_ADD_SHIFTS";
	
	public static final String	FS_UNABLE_TO_COPY_WORK_PATTERNS					= "FS_UNABLE_TO_COPY_WORK_PATTERNS";
	public static final String	FS_WORK_PATTERN_NAME_TOO_LONG					= "FS_WORK_PATTERN_NAME_TOO_LONG";
	public static final String	FS_COPY_WORK_PATTERNS_SUCCESS					= "FS_COPY_WORK_PATTERNS_SUCCESS";

	// Validations

	public static final String	FS_OT_EXTENSION_DURATION_CANNOT_BE_ZERO			= "FS_OT_EXTENSION_DURATION_CANNOT_BE_ZERO";

	public static final String	FS_WORK_PATTERN_PERIOD_WEEK						= "FS_WORK_PATTERN_PERIOD_WEEK";

	public static final String	FS_WORK_PATTERN_PERIOD_28_DAY_MONTH				= "FS_WORK_PATTERN_PERIOD_28_DAY_MONTH";

	public static final String	FS_WORK_PATTERN_PERIOD_29_DAY_MONTH				= "FS_WORK_PATTERN_PERIOD_29_DAY_MONTH";

	public static final String	FS_WORK_PATTERN_PERIOD_30_DAY_MONTH				= "FS_WORK_PATTERN_PERIOD_30_DAY_MONTH";

	public static final String	FS_WORK_PATTERN_PERIOD_31_DAY_MONTH				= "FS_WORK_PATTERN_PERIOD_31_DAY_MONTH";

	public static final String	FS_WORK_PATTERN_TYPE							= "FS_WORK_PATTERN_TYPE";

	public static final String	FS_MONTHLY_WORK_PATTERN_DAY_HEADER				= "FS_MONTHLY_WORK_PATTERN_DAY_HEADER";

	public static final String	FS_WORK_PATTERN_TYPE_HEADER						= "FS_WORK_PATTERN_TYPE_HEADER";

	public static final String	FS_WORK_PATTERN_DELETE_ERROR					= "FS_WORK_PATTERN_DELETE_ERROR";
	public static final String	FS_WORK_PATTERN_IN_USE_BY_PROFILES				= "FS_WORK_PATTERN_IN_USE_BY_PROFILES";
	public static final String	FS_WORK_PATTERN_IN_USE_BY_PROFILES_LIST			= "FS_WORK_PATTERN_IN_USE_BY_PROFILES_LIST";
	public static final String	FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES		= "FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES";
	public static final String	FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES_LIST	= "FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES_LIST";

	public static final String	PROJECT_RULES_TITLE								= "PROJECT_RULES_TITLE";
	public static final String	N_PROJECTS										= "N_PROJECTS";

	public static final String	FS_PROJECT_RULES_ID								= "FS_PROJECT_RULES_ID";
	public static final String	FS_PROJECT_RULES_ORGANIZATION					= "FS_PROJECT_RULES_ORGANIZATION";
	public static final String	FS_PROJECT_RULES_ACTIVITY						= "FS_PROJECT_RULES_ACTIVITY";
	public static final String	FS_PROJECT_RULES_ADD_ACTIVITIES					= "FS_PROJECT_RULES_ADD_ACTIVITIES";
	public static final String	FS_PROJECT_RULES_NAME							= "FS_PROJECT_RULES_NAME";
	public static final String	FS_PROJECT_RULES_DESCRIPTION					= "FS_PROJECT_RULES_DESCRIPTION";
	public static final String	FS_PROJECT_RULES_LENGTH							= "FS_PROJECT_RULES_LENGTH";

	public static final String	FS_PROJECT_RULES_MAXSIMULTANEOUS				= "FS_PROJECT_RULES_MAXSIMULTANEOUS";
	public static final String	FS_PROJECT_RULES_DAILYMAXPEREMPLOYEE			= "FS_PROJECT_RULES_DAILYMAXPEREMPLOYEE";
	public static final String	FS_PROJECT_RULES_WEEKLYMAXPEREMPLOYEE			= "FS_PROJECT_RULES_WEEKLYMAXPEREMPLOYEE";
	public static final String	MONDAY											= "MONDAY";
	public static final String	TUESDAY											= "TUESDAY";
	public static final String	WEDNESDAY										= "WEDNESDAY";
	public static final String	THURSDAY										= "THURSDAY";
	public static final String	FRIDAY											= "FRIDAY";
	public static final String	SATURDAY										= "SATURDAY";
	public static final String	SUNDAY											= "SUNDAY";
	public static final String	FS_PROJECT_RULES_LBL_DAILYMAXEMPLOYEE			= "FS_PROJECT_RULES_LBL_DAILYMAXEMPLOYEE";
	public static final String	FS_PROJECT_RULES_LBL_WEEKLYMAXEMPLOYEE			= "FS_PROJECT_RULES_LBL_WEEKLYMAXEMPLOYEE";
	public static final String	FS_PROJECT_RULES_LBL_MAXSIMULTANEOUS			= "FS_PROJECT_RULES_LBL_MAXSIMULTANEOUS";

	public static final String	FS_PROJECT_STARTTIMES_FORM_TITLE				= "FS_PROJECT_STARTTIMES_FORM_TITLE";

	public static final String	FS_ROTATION										= "FS_ROTATION";
	public static final String	FS_ROTATIONS									= "FS_ROTATIONS";
	public static final String	N_ROTATIONS										= "N_ROTATIONS";
	public static final String	FS_ALIGNMENT_DATE								= "FS_ALIGNMENT_DATE";
	public static final String	N_WEEKS											= "N_WEEKS";

	public static final String	COPY_BTN										= "COPY_BTN";
	public static final String	MOVE_UP_BTN										= "MOVE_UP_BTN";
	public static final String	MOVE_DOWN_BTN									= "MOVE_DOWN_BTN";

	// Error
	public static final String	ERROR_ROTATION_LENGTH_TOO_LONG					= "ERROR_ROTATION_LENGTH_TOO_LONG";
	public static final String	ERROR_ROTATION_LENGTH_TOO_SHORT					= "ERROR_ROTATION_LENGTH_TOO_SHORT";
	public static final String	ERROR_ROTATION_ALIGNMENT_DATE_NOT_ALIGNED_WITH_WEEK_START	= "ERROR_ROTATION_ALIGNMENT_DATE_NOT_ALIGNED_WITH_WEEK_START";

	// Assignment Rule Details
	public static final String	PEOPLE_TAB_TITLE								= "PEOPLE_TAB_TITLE";
	public static final String	N_PEOPLE										= "N_PEOPLE";

	public static final String	FS_ASSIGNMENT_RULE_CYCLE						= "FS_ASSIGNMENT_RULE_CYCLE";
	public static final String	FS_ASSIGNMENT_RULE_PATTERN						= "FS_ASSIGNMENT_RULE_PATTERN";
	public static final String	FS_ASSIGNMENT_RULE_WEEK							= "FS_ASSIGNMENT_RULE_WEEK";

	// Employee work rules page
	public static final String	FS_ASSIGNMENT_RULE								= "FS_ASSIGNMENT_RULE";
	public static final String	FS_WORK_PATTERN_CYCLE							= "FS_WORK_PATTERN_CYCLE";
	public static final String	FS_WORK_RULES_ASSIGNMENT						= "FS_WORK_RULES_ASSIGNMENT";
	public static final String	FS_WORK_PATTERN									= "FS_WORK_PATTERN";

	public static final String	FS_ASSIGNMENT_RULES								= "FS_ASSIGNMENT_RULES";

	// Employee time banks
	public static final String	FS_TIME_BANKS									= "FS_TIME_BANKS";
	public static final String	FS_TIME_BANK									= "FS_TIME_BANK";
	public static final String	FS_ADD_SELECTED_TIMEBANK						= "FS_ADD_SELECTED_TIMEBANK";

	public static final String	FS_TIME_BANK_DETAILS							= "FS_TIME_BANK_DETAILS";
	public static final String	FS_TIME_BANK_TITLE								= "FS_TIME_BANK_TITLE";
	public static final String	FS_TIME_BANK_EFFECTIVITY						= "FS_TIME_BANK_EFFECTIVITY";

	// View Assignment Rules
	public static final String	FS_VIEW_DATE_OUT_OF_RANGE_FOR_EMP_WORK_RULE_ASSIGNMENT = "FS_VIEW_DATE_OUT_OF_RANGE_FOR_EMP_WORK_RULE_ASSIGNMENT";

	// Staffing Profiles Settings
	public static final String	FS_STAFFING_PROFILES							= "FS_STAFFING_PROFILES";
	public static final String	FS_STAFFING_PROFILES_NAME						= "FS_STAFFING_PROFILES_NAME";
	public static final String	FS_STAFFING_PROFILES_WP							= "FS_STAFFING_PROFILES_WP";
	public static final String	FS_STAFFING_PROFILES_Org						= "FS_STAFFING_PROFILES_Org";
	public static final String	FS_STAFFING_PROFILES_WAGE						= "FS_STAFFING_PROFILES_WAGE";
	public static final String	FS_STAFFING_PROFILES_PROFICIENCY				= "FS_STAFFING_PROFILES_PROFICIENCY";
	public static final String	FS_STAFFING_PROFILES_CHAT_SESSION				= "FS_STAFFING_PROFILES_CHAT_SESSION";
	public static final String	FS_STAFFING_PROFILES_ASSIGNMENT_RULES			= "FS_STAFFING_PROFILES_ASSIGNMENT_RULES";
	public static final String	FS_STAFFING_PROFILES_SKILLS						= "FS_STAFFING_PROFILES_SKILLS";
	public static final String	FS_TOTAL_STAFFING_PROFILES						= "FS_TOTAL_STAFFING_PROFILES";
	public static final String	FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO		= "FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO";
	public static final String	FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO		= "FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO";
	public static final String	FS_STAFFING_PROFILES_MAXIMUM_AGENTS				= "FS_STAFFING_PROFILES_MAXIMUM_AGENTS";
	public static final String	FS_STAFFING_PROFILES_MANIMUM_AGENTS				= "FS_STAFFING_PROFILES_MANIMUM_AGENTS";
	public static final String	FS_STAFFING_PROFILES_ADDPROFILES				= "FS_STAFFING_PROFILES_ADDPROFILES";
	public static final String	FS_STAFFING_PROFILES_REMOVEPROFILES				= "FS_STAFFING_PROFILES_REMOVEPROFILES";
	public static final String	FS_STAFFING_PROFILES_REVERT						= "FS_STAFFING_PROFILES_REVERT";
	public static final String	FS_SPS_ADD_SELECTED_PROFILES					= "FS_SPS_ADD_SELECTED_PROFILES";
	public static final String	FS_STAFFING_PROFILES_CONFIRM					= "FS_STAFFING_PROFILES_CONFIRM";

	public static final String	FS_STAFFING_PROFILES_TOTAL_MIN_NO_BTN_RANGE		= "FS_STAFFING_PROFILES_TOTAL_MIN_NO_BTN_RANGE";
	public static final String	FS_STAFFING_PROFILES_TOTAL_MAX_NO_BTN_RANGE		= "FS_STAFFING_PROFILES_TOTAL_MAX_NO_BTN_RANGE";
	public static final String	FS_STAFFING_PROFILES_SUM_MAX_CANNOT_BE_LESS_THAN_TOTAL_MIN_NO = "FS_STAFFING_PROFILES_SUM_MAX_CANNOT_BE_LESS_THAN_TOTAL_MIN_NO";
	public static final String	FS_STAFFING_PROFILES_SUM_MIN_CANNOT_BE_MORE_THAN_TOTAL_MAX_NO = "FS_STAFFING_PROFILES_SUM_MIN_CANNOT_BE_MORE_THAN_TOTAL_MAX_NO";
	public static final String	FS_STAFFING_PROFILES_TOTAL_MAX_NO_CANNOT_BE_ZERO = "FS_STAFFING_PROFILES_TOTAL_MAX_NO_CANNOT_BE_ZERO";
	public static final String	FS_STAFFING_PROFILES_MIN_PERCENT_GREATER_THAN_MAX_PERCENT = "FS_STAFFING_PROFILES_MIN_PERCENT_GREATER_THAN_MAX_PERCENT";
	public static final String	FS_STAFFING_PROFILES_MIN_PERCENT_BETWEEN_RANGE	= "FS_STAFFING_PROFILES_MIN_PERCENT_BETWEEN_RANGE";
	public static final String	FS_STAFFING_PROFILES_MAX_PERCENT_BETWEEN_RANGE	= "FS_STAFFING_PROFILES_MAX_PERCENT_BETWEEN_RANGE";
	public static final String	FS_STAFFING_PROFILES_MIN_NO_GREATER_THAN_MAX_NO	= "FS_STAFFING_PROFILES_MIN_NO_GREATER_THAN_MAX_NO";
	public static final String	FS_STAFFING_PROFILES_MIN_NO_BETWEEN_RANGE		= "FS_STAFFING_PROFILES_MIN_NO_BETWEEN_RANGE";
	public static final String	FS_STAFFING_PROFILES_MAX_NO_BETWEEN_RANGE		= "FS_STAFFING_PROFILES_MAX_NO_BETWEEN_RANGE";

	public static final String	FS_MIN_PAID_HOURS								= "FS_MIN_PAID_HOURS";
	public static final String	FS_MAX_PAID_HOURS								= "FS_MAX_PAID_HOURS";
	public static final String	FS_MAX_OT_PER_DAY								= "FS_MAX_OT_PER_DAY";
	public static final String	FS_MAX_OT_PER_WEEK								= "FS_MAX_OT_PER_WEEK";
	public static final String	FS_MAX_VTO_PER_DAY								= "FS_MAX_VTO_PER_DAY";
	public static final String	FS_MAX_VTO_PER_WEEK								= "FS_MAX_VTO_PER_WEEK";

	// Assignment Rules Page
	public static final String	FS_ASSIGNMENT_RULE_ACTIVE						= "FS_ASSIGNMENT_RULE_ACTIVE";
	public static final String	FS_ASSIGNMENT_RULE_INACTIVE						= "FS_ASSIGNMENT_RULE_INACTIVE";
	public static final String	FS_ROTATION_LIST_DISPLAY						= "FS_ROTATION_LIST_DISPLAY";
	public static final String	FS_ROTATION_LIST_DISPLAY_DELETED_WP				= "FS_ROTATION_LIST_DISPLAY_DELETED_WP";
	public static final String	FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR		= "FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR";
	public static final String	FS_ASSIGNMENT_RULE_PRIORITY						= "FS_ASSIGNMENT_RULE_PRIORITY";

	public static final String	FS_ADD_SELECTED_ASSIGNMENT_RULE					= "FS_ADD_SELECTED_ASSIGNMENT_RULE";
	public static final String	FS_ADD_SELECTED_ROTATION						= "FS_ADD_SELECTED_ROTATION";

	public static final String	FS_ROTATION_DETAILS								= "FS_ROTATION_DETAILS";
	public static final String	FS_ASSIGNMENT_RULE_DETAILS						= "FS_ASSIGNMENT_RULE_DETAILS";
	public static final String	FS_START_DATE_END_DATE							= "FS_START_DATE_END_DATE";
	public static final String	FS_WORK_PATTERN_PREFERENCES						= "FS_WORK_PATTERN_PREFERENCES";
	public static final String	FS_ADD_SELECTED_WORK_PATTERN					= "FS_ADD_SELECTED_WORK_PATTERN";
	public static final String	FS_WORK_PATTERN_NAME							= "FS_WORK_PATTERN_NAME";

	// Work Pattern effectivity page
	public static final String	FS_WORK_PATTERN_EFFECTIVITY_TITLE				= "FS_WORK_PATTERN_EFFECTIVITY_TITLE";
	public static final String	FS_WORK_PATTERN_EFFECTIVITY_CONTENT_TITLE		= "FS_WORK_PATTERN_EFFECTIVITY_CONTENT_TITLE";

	public static final String	FS_TIME_BANK_ASSIGNMENT_OVERWRITE_MSG 			= "FS_TIME_BANK_ASSIGNMENT_OVERWRITE_MSG";

	public static final String 	FS_IS_WORK_PATTERN_ASSIGNED						= "FS_IS_WORK_PATTERN_ASSIGNED";
	public static final String 	FS_YES											= "FS_YES";
	public static final String 	FS_NO											= "FS_NO";

	public static final String	CAMPAIGN_SP_QUEUES_PAGE_TITLE					= "CAMPAIGN_SP_QUEUES_PAGE_TITLE";
	public static final String	CAMPAIGN_SP_SETTINGS_PAGE_TITLE					= "CAMPAIGN_SP_SETTINGS_PAGE_TITLE";
}
