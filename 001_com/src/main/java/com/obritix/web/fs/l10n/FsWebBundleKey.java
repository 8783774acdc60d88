package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface FsWebBundleKey extends WFOWebBundleKey {

	/**
	 *  Base name of the resource bundle that holds the texts for these keys.
	 */
	public final static String BUNDLE_NAME = "com.obritix.web.fs.l10n.FsWebBundle";

	public final static String OPT_TACTICAL_FORECASTS_TAB_TITLE = "OPT_TACTICAL_FORECASTS_TAB_TITLE";

	public final static String OPT_TACTICAL_FORECASTS_FORECASTS_PAGE_TITLE = "OPT_TACTICAL_FORECASTS_FORECASTS_PAGE_TITLE";

	public final static String FORECASTS_TAB_TITLE = "FORECASTS_TAB_TITLE";

	public final static String SHRINKAGE_TITLE = "SHRINKAGE_TITLE";

	public final static String INSTANCES_TITLE = "INSTANCES_TITLE";

	public final static String ALLOCATION_TITLE = "ALLOCATION_TITLE";

	public final static String OPT_GOALS_TAB_TITLE = "OPT_GOALS_TAB_TITLE";

	public final static String OPT_GOALS_SERVICEGOALS_TAB_TITLE = "OPT_GOALS_SERVICEGOALS_TAB_TITLE";

	public final static String OPT_GOALS_SERVICEGOALS_PAGE_TITLE = "OPT_GOALS_SERVICEGOALS_PAGE_TITLE";

	public final static String OPTIMIZATION = "OPTIMIZATION";

	public final static String OPT_FS_TAB_TITLE = "OPT_FS_TAB_TITLE";

	public final static String FS_MYSCHEDULE = "FS_MYSCHEDULE";

	public final static String FS_MYSCHEDULE_SUMMARY = "FS_MYSCHEDULE_SUMMARY";

	public final static String FS_MYSCHEDULE_PERSONAL = "FS_MYSCHEDULE_PERSONAL";

	public final static String FS_MYSCHEDULE_GROUP = "FS_MYSCHEDULE_GROUP";

	public final static String FS_MYPROFILE_SCHEDPREF = "FS_MYPROFILE_SCHEDPREF";

	public final static String FS_PEOPLE_SCHEDPREF = "FS_PEOPLE_SCHEDPREF";

	public final static String GRAPH_SCHEDULE_LEGEND_PAGETITLE = "GRAPH_SCHEDULE_LEGEND_PAGETITLE";

	public final static String MYSCHEDULE_SUMMARY_PAGETITLE = "MYSCHEDULE_SUMMARY_PAGETITLE";

	public final static String MYSCHEDULE_PERSONAL_PAGETITLE = "MYSCHEDULE_PERSONAL_PAGETITLE";

	public final static String MYSCHEDULE_GROUP_PAGETITLE = "MYSCHEDULE_GROUP_PAGETITLE";

	public final static String MYPROFILE_SCHEDPREF_SIMPLE_PAGETITLE = "MYPROFILE_SCHEDPREF_SIMPLE_PAGETITLE";

	public final static String ROLE_REGION = "ROLE_REGION";

	public final static String ROLE_TABLE = "ROLE_TABLE";

	public final static String MYPROFILE_SCHEDPREF_ADVANCED_PAGETITLE = "MYPROFILE_SCHEDPREF_ADVANCED_PAGETITLE";

	public final static String MYPROFILE_SCHEDPREF_PRINT_PAGETITLE = "MYPROFILE_SCHEDPREF_PRINT_PAGETITLE";

	public final static String PEOPLE_SCHEDPREF_PAGE_TITLE = "PEOPLE_SCHEDPREF_PAGE_TITLE";

	public final static String PEOPLE_SCHEDPREF_SIMPLE_PAGETITLE = "PEOPLE_SCHEDPREF_SIMPLE_PAGETITLE";

	public final static String PEOPLE_SCHEDPREF_ADVANCED_PAGETITLE = "PEOPLE_SCHEDPREF_ADVANCED_PAGETITLE";

	public final static String PEOPLE_SCHEDPREF_PRINT_PAGETITLE = "PEOPLE_SCHEDPREF_PRINT_PAGETITLE";

	public final static String SCHED_SUMMARY_THIS_WEEK_SCHEDULE = "SCHED_SUMMARY_THIS_WEEK_SCHEDULE";

	public final static String SCHED_SUMMARY_TO_SUMMARY = "SCHED_SUMMARY_TO_SUMMARY";

	public final static String SCHED_SUMMARY_TO_SUMMARY2 = "SCHED_SUMMARY_TO_SUMMARY2";

	public final static String SCHED_SUMMARY_TO_SUMMARY_TITLE = "SCHED_SUMMARY_TO_SUMMARY_TITLE";

	public final static String SCHED_SUMMARY_SS_SUMMARY = "SCHED_SUMMARY_SS_SUMMARY";

	public final static String SCHED_SUMMARY_SB_SUMMARY = "SCHED_SUMMARY_SB_SUMMARY";

	public final static String SCHED_SUMMARY_TB_SUMMARY = "SCHED_SUMMARY_TB_SUMMARY";

	public final static String SCHED_SUMMARY_TB_SUMMARY2 = "SCHED_SUMMARY_TB_SUMMARY2";

	public final static String SCHED_SUMMARY_TB_SUMMARY_EMP = "SCHED_SUMMARY_TB_SUMMARY_EMP";

	public final static String SCHED_SUMMARY_TB_SUMMARY2_EMP = "SCHED_SUMMARY_TB_SUMMARY2_EMP";

	public final static String SCHED_SUMMARY_UNPUBLISHED = "SCHED_SUMMARY_UNPUBLISHED";

	public final static String SCHED_SUMMARY_OFF = "SCHED_SUMMARY_OFF";

	public final static String SCHED_SUMMARY_DAY_OFF = "SCHED_SUMMARY_DAY_OFF";

	public final static String SCHED_SUMMARY_CLOSED = "SCHED_SUMMARY_CLOSED";

	public final static String TO_SUMMARY_TO_TYPE = "TO_SUMMARY_TO_TYPE";

	public final static String TO_SUMMARY_TOTAL = "TO_SUMMARY_TOTAL";

	public final static String TO_SUMMARY_USED = "TO_SUMMARY_USED";

	public final static String TO_SUMMARY_SCHEDULED = "TO_SUMMARY_SCHEDULED";

	public final static String TO_SUMMARY_REMAINING = "TO_SUMMARY_REMAINING";

	public final static String TO_SUMMARY_PENDING = "TO_SUMMARY_PENDING";

	public final static String TO_SUMMARY_CARRYOVER = "TO_SUMMARY_CARRYOVER";

	public final static String TO_ACCRUAL_CALCULATOR = "TO_ACCRUAL_CALCULATOR";

	public final static String TO_ACCRUED_AS_OF = "TO_ACCRUED_AS_OF";

	public final static String HOURS_AS_OF_DATE = "HOURS_AS_OF_DATE";

	public final static String ACCRUED_TIME_OFF = "ACCRUED_TIME_OFF";

	public final static String ACCRUAL_RATE_PER_SCHEDULE = "ACCRUAL_RATE_PER_SCHEDULE";

	public final static String CALCULATE = "CALCULATE";

	public final static String TO_ACCRUAL_CALCULATOR_TABLE_SUMMARY = "TO_ACCRUAL_CALCULATOR_TABLE_SUMMARY";

	public final static String SS_SUMMARY_POSTINGS = "SS_SUMMARY_POSTINGS";

	public final static String SB_SUMMARY_AUCTIONS = "SB_SUMMARY_AUCTIONS";

	public final static String SUMMARY_REQUESTS_TOTAL = "SUMMARY_REQUESTS_TOTAL";

	public final static String SUMMARY_REQUESTS_EXPIRED = "SUMMARY_REQUESTS_EXPIRED";

	public final static String SUMMARY_REQUESTS_IMCOMPLETE = "SUMMARY_REQUESTS_IMCOMPLETE";

	public final static String SUMMARY_REQUESTS_PENDING = "SUMMARY_REQUESTS_PENDING";

	public final static String SUMMARY_REQUESTS_APPROVED = "SUMMARY_REQUESTS_APPROVED";

	public final static String SUMMARY_REQUESTS_DENIED = "SUMMARY_REQUESTS_DENIED";

	public final static String SUMMARY_REQUESTS_INVALID = "SUMMARY_REQUESTS_INVALID";

	public final static String REQUEST_TYPE_SHIFT_SWAP = "REQUEST_TYPE_SHIFT_SWAP";

	public final static String CREATE_NEW_POSTING = "CREATE_NEW_POSTING";

	public final static String CREATE_NEW_REQUEST = "CREATE_NEW_REQUEST";

	public final static String REQUEST_TYPE_LABEL = "REQUEST_TYPE_LABEL";

	public final static String REQUEST_TYPE_CUSTOM_SHIFT = "REQUEST_TYPE_CUSTOM_SHIFT";

	public final static String REQUEST_TYPE_VTO = "REQUEST_TYPE_VTO";

	public final static String EMP_NO_ORG = "EMP_NO_ORG";

	public final static String SUMMARY_TB_NAME = "SUMMARY_TB_NAME";

	public final static String SUMMARY_TB_TARGET_HOURS = "SUMMARY_TB_TARGET_HOURS";

	public final static String SUMMARY_TB_PR_TARGET_HOURS = "SUMMARY_TB_PR_TARGET_HOURS";

	public final static String SUMMARY_TB_PR_TARGET_HOURS2 = "SUMMARY_TB_PR_TARGET_HOURS2";

	public final static String SUMMARY_TB_SCHEDULED_HOURS = "SUMMARY_TB_SCHEDULED_HOURS";

	public final static String SUMMARY_TB_SCHEDULED_HOURS2 = "SUMMARY_TB_SCHEDULED_HOURS2";

	public final static String SUMMARY_TB_ADJUSTED_HOURS = "SUMMARY_TB_ADJUSTED_HOURS";

	public final static String SUMMARY_TB_BALANCE_HOURS = "SUMMARY_TB_BALANCE_HOURS";

	public final static String SV_TYPE_TEXT = "SV_TYPE_TEXT";

	public final static String SV_TYPE_GRAPH = "SV_TYPE_GRAPH";

	public final static String SV_TYPE_PRINT = "SV_TYPE_PRINT";

	public final static String SV_TYPE_MULTIDAY = "SV_TYPE_MULTIDAY";

	public final static String SV_DATES_SELECTOR = "SV_DATES_SELECTOR";

	public final static String SV_DAY_SELECTOR = "SV_DAY_SELECTOR";

	public final static String SV_NOT_PUBLISHED = "SV_NOT_PUBLISHED";

	public final static String SV_NO_SHIFT = "SV_NO_SHIFT";

	public final static String SV_PERSON = "SV_PERSON";

	public final static String SV_SELECT_GROUP = "SV_SELECT_GROUP";

	public final static String SV_SWAP_MY_SHIFT_LABEL = "SV_SWAP_MY_SHIFT_LABEL";

	public final static String SV_SWAP_WITH_SHIFT_LABEL = "SV_SWAP_WITH_SHIFT_LABEL";

	public final static String SV_EDIT_POSTING_LABEL = "SV_EDIT_POSTING_LABEL";

	public final static String SV_PREVIOUS_DAY = "SV_PREVIOUS_DAY";

	public final static String SV_NEXT_DAY = "SV_NEXT_DAY";

	public final static String SV_SHIFT_CONTAINS_POOLING_ACTIVITIES = "SV_SHIFT_CONTAINS_POOLING_ACTIVITIES";

	public final static String SV_CALENDAR_EVENTS_TOOLTIP = "SV_CALENDAR_EVENTS_TOOLTIP";

	public final static String SV_ACTIVITY_NAME_AND_TIME_RANGE = "SV_ACTIVITY_NAME_AND_TIME_RANGE";

	public final static String SV_GROUP_SELECTOR = "SV_GROUP_SELECTOR";

	public final static String SV_SORT_BY_FNAME = "SV_SORT_BY_FNAME";

	public final static String SV_SORT_BY_LNAME = "SV_SORT_BY_LNAME";

	public final static String SV_SORT_BY_START = "SV_SORT_BY_START";

	public final static String SV_SORT_BY_END = "SV_SORT_BY_END";

	public final static String SV_SORT_BY_LENGTH = "SV_SORT_BY_LENGTH";

	public final static String SV_WARN_START_AFTER_END = "SV_WARN_START_AFTER_END";

	public final static String SV_GRAPH_ACCESSIBILITY_DESC = "SV_GRAPH_ACCESSIBILITY_DESC";

	public final static String SP_EFFECTIVE_PERIOD = "SP_EFFECTIVE_PERIOD";

	public final static String SP_OVERTIME = "SP_OVERTIME";

	public final static String SP_OVERTIME_LABEL = "SP_OVERTIME_LABEL";

	public final static String SP_START_TIME_PREFS = "SP_START_TIME_PREFS";

	public final static String SP_FROM_TIME = "SP_FROM_TIME";

	public final static String SP_TO_TIME = "SP_TO_TIME";

	public final static String SP_START_TIME_PREFS_DAY = "SP_START_TIME_PREFS_DAY";

	public final static String SP_START_TIME_PREFS_FIRST = "SP_START_TIME_PREFS_FIRST";

	public final static String SP_START_TIME_PREFS_SECOND = "SP_START_TIME_PREFS_SECOND";

	public final static String SP_START_TIME_PREFS_THIRD = "SP_START_TIME_PREFS_THIRD";

	public final static String SP_START_TIME_PREFS_DESC = "SP_START_TIME_PREFS_DESC";

	public final static String SP_START_TIME_PREFS_GENERAL_Q = "SP_START_TIME_PREFS_GENERAL_Q";

	public final static String SP_START_TIME_NO_PREF = "SP_START_TIME_NO_PREF";

	public final static String SP_START_TIME_EARLY_PREF = "SP_START_TIME_EARLY_PREF";

	public final static String SP_START_TIME_LATE_PREF = "SP_START_TIME_LATE_PREF";

	public final static String SP_TZ_SHOWN = "SP_TZ_SHOWN";

	public final static String SP_TZ_NOT_DEFINED = "SP_TZ_NOT_DEFINED";

	public final static String SP_DAY_OFF_PREFS = "SP_DAY_OFF_PREFS";

	public final static String SP_DAY_OFF_PREFS_DESC = "SP_DAY_OFF_PREFS_DESC";

	public final static String SP_DAY_OFF_PREFS_WEEK_DAY = "SP_DAY_OFF_PREFS_WEEK_DAY";

	public final static String SP_PREFERENCE = "SP_PREFERENCE";

	public final static String SP_START_TIME_OR_DAY_OFF_Q = "SP_START_TIME_OR_DAY_OFF_Q";

	public final static String SP_START_TIME_OR_DAY_OFF_DO = "SP_START_TIME_OR_DAY_OFF_DO";

	public final static String SP_START_TIME_OR_DAY_OFF_ST = "SP_START_TIME_OR_DAY_OFF_ST";

	public final static String SP_START_TIME_OR_DAY_OFF_EQ = "SP_START_TIME_OR_DAY_OFF_EQ";

	public final static String SP_OVERTIME_VOLUNTARYTIMEOFF_TITLE = "SP_OVERTIME_VOLUNTARYTIMEOFF_TITLE";

	public final static String SP_OTVTO_OPTION_PREFER = "SP_OTVTO_OPTION_PREFER";

	public final static String SP_OTVTO_OPTION_NO_PREFERENCE = "SP_OTVTO_OPTION_NO_PREFERENCE";

	public final static String SP_OTVTO_OPTION_DO_NOT_PREFER = "SP_OTVTO_OPTION_DO_NOT_PREFER";

	public final static String SP_OVERTIME_BEFORE = "SP_OVERTIME_BEFORE";

	public final static String SP_OVERTIME_AFTER = "SP_OVERTIME_AFTER";

	public final static String SP_VOLUNTARYTIMEOFF_AT_BEGINNING = "SP_VOLUNTARYTIMEOFF_AT_BEGINNING";

	public final static String SP_VOLUNTARYTIMEOFF_AT_END = "SP_VOLUNTARYTIMEOFF_AT_END";

	public final static String MSG_SCHED_SUMMARY_NO_THISWEEK_SCHEDULE = "MSG_SCHED_SUMMARY_NO_THISWEEK_SCHEDULE";

	public final static String MSG_SCHED_SUMMARY_NO_TO_SUMMARY = "MSG_SCHED_SUMMARY_NO_TO_SUMMARY";

	public final static String MSG_SCHED_SUMMARY_NO_SS_SUMMARY = "MSG_SCHED_SUMMARY_NO_SS_SUMMARY";

	public final static String MSG_SCHED_SUMMARY_NO_SB_SUMMARY = "MSG_SCHED_SUMMARY_NO_SB_SUMMARY";

	public final static String MSG_SCHED_SUMMARY_NO_TB_SUMMARY = "MSG_SCHED_SUMMARY_NO_TB_SUMMARY";

	public final static String MSG_SV_NONE_PUBLISHED = "MSG_SV_NONE_PUBLISHED";

	public final static String MSG_SV_NO_GROUP_PRIV = "MSG_SV_NO_GROUP_PRIV";

	public final static String MSG_SV_NO_GROUP_SET = "MSG_SV_NO_GROUP_SET";

	public final static String MSG_SV_NOPRIV_1 = "MSG_SV_NOPRIV_1";

	public final static String MSG_SV_NOORG_1 = "MSG_SV_NOORG_1";

	public final static String MSG_SV_NOLINK_1 = "MSG_SV_NOLINK_1";

	public final static String MSG_SV_NOLINK_2 = "MSG_SV_NOLINK_2";

	public final static String MSG_SV_NOPRIV_2 = "MSG_SV_NOPRIV_2";

	public final static String MSG_SV_NOPRIV_3 = "MSG_SV_NOPRIV_3";

	public final static String MSG_SV_NOORG_2 = "MSG_SV_NOORG_2";

	public final static String MSG_SV_SOMEORG = "MSG_SV_SOMEORG";

	public final static String MSG_SV_SOME_GROUP_SET = "MSG_SV_SOME_GROUP_SET";

	public final static String FS_SAVE_SUCCESS = "FS_SAVE_SUCCESS";

	public final static String MSG_SP_START_PREF_OVERLAP = "MSG_SP_START_PREF_OVERLAP";

	public final static String OPT_FORECAST = "OPT_FORECAST";

	public final static String OPT_FC_FORECASTING = "OPT_FC_FORECASTING";

	public final static String OPT_FC_FCMODEL = "OPT_FC_FCMODEL";

	public final static String OPT_FC_PAGETITLE = "OPT_FC_PAGETITLE";

	public final static String OPT_FCS_PAGETITLE = "OPT_FCS_PAGETITLE";

	public final static String OPT_PULSE_PAGETITLE = "OPT_PULSE_PAGETITLE";

	public final static String OPT_FC_MODEL_PAGETITLE = "OPT_FC_MODEL_PAGETITLE";

	public final static String OPT_FC_CREATE = "OPT_FC_CREATE";

	public final static String OPT_FC_APPLY_MODEL = "OPT_FC_APPLY_MODEL";

	public final static String OPT_FC_MODEL_NAME = "OPT_FC_MODEL_NAME";

	public final static String OPT_FC_MODEL_DESC = "OPT_FC_MODEL_DESC";

	public final static String OPT_FC_MODEL_PERIOD = "OPT_FC_MODEL_PERIOD";

	public final static String OPT_FC_MODEL_TYPE = "OPT_FC_MODEL_TYPE";

	public final static String OPT_FC_COPY = "OPT_FC_COPY";

	public final static String OPT_CALENDAR_TAB_TITLE = "OPT_CALENDAR_TAB_TITLE";

	public final static String OPT_CALENDAR_APPLET_TITLE = "OPT_CALENDAR_APPLET_TITLE";

	public final static String OPT_CALENDAR_PAGE_TITLE = "OPT_CALENDAR_PAGE_TITLE";

	public final static String OPT_CALENDAR_ALLOCATION_TITLE = "OPT_CALENDAR_ALLOCATION_TITLE";

	public final static String FS_CAL_MSG_LOADING_WORK_RULE_DATA = "FS_CAL_MSG_LOADING_WORK_RULE_DATA";

	public final static String FS_CAL_MSG_PROCESSING_SCHEDULE_WARNINGS = "FS_CAL_MSG_PROCESSING_SCHEDULE_WARNINGS";

	public final static String FS_CAL_MSG_GETTING_SCHEDULING_PARAMETERS = "FS_CAL_MSG_GETTING_SCHEDULING_PARAMETERS";

	public final static String FS_CAL_MSG_GETTING_EMP_FILTER_ID = "FS_CAL_MSG_GETTING_EMP_FILTER_ID";

	public final static String FS_CAL_MSG_SAVING_SCHEDULING_PARAMETERS = "FS_CAL_MSG_SAVING_SCHEDULING_PARAMETERS";

	public final static String FS_CAL_MSG_GETTING_GENERAL_SETTINGS = "FS_CAL_MSG_GETTING_GENERAL_SETTINGS";

	public final static String FS_CAL_MSG_GETTING_ORGANIZATION = "FS_CAL_MSG_GETTING_ORGANIZATION";

	public final static String FS_CAL_MSG_GETTING_EMPLOYEE_ORGANIZATION = "FS_CAL_MSG_GETTING_EMPLOYEE_ORGANIZATION";

	public final static String FS_CAL_MSG_GETTING_PREFILTER = "FS_CAL_MSG_GETTING_PREFILTER";

	public final static String FS_CAL_MSG_SORTING_EMPLOYEES = "FS_CAL_MSG_SORTING_EMPLOYEES";

	public final static String FS_CAL_MSG_GETTING_HOURS_OF_OPERATION = "FS_CAL_MSG_GETTING_HOURS_OF_OPERATION";

	public final static String FS_CAL_MSG_PREPARING_FOR_IMPORT = "FS_CAL_MSG_PREPARING_FOR_IMPORT";

	public final static String FS_CAL_MSG_IMPORTING_STAFFING_PROFILES = "FS_CAL_MSG_IMPORTING_STAFFING_PROFILES";

	public final static String FS_CAL_MSG_GETTING_CAMPAIGN_SCHEDULING_PERIODS = "FS_CAL_MSG_GETTING_CAMPAIGN_SCHEDULING_PERIODS";

	public final static String FS_CAL_MSG_GETTING_SCHEDULING_PERIOD = "FS_CAL_MSG_GETTING_SCHEDULING_PERIOD";

	public final static String FS_CAL_MSG_GETTING_CAMPAIGN_QUEUES = "FS_CAL_MSG_GETTING_CAMPAIGN_QUEUES";

	public final static String FS_CAL_MSG_GETTING_QUEUES_ACTIVITY_MAP = "FS_CAL_MSG_GETTING_QUEUES_ACTIVITY_MAP";
}
