package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

// Message-bundle key constants for campaign employees, campaign templates, hours of
// operation, agent mapping, datasource, quality management, forecasting, profiles and
// notifications.
public interface BbmWebBundleKey extends WFOWebBundleKey {
	
	//Campaign Employees
	
	public static final String CAMPAIGN_EMPLOYEES_LABEL_DELETE = "CAMPAIGN_EMPLOYEES_LABEL_DELETE";
	
	public static final String CAMPAIGN_EMPLOYEES_INFO_NO_ORG = "CAMPAIGN_EMPLOYEES_INFO_NO_ORG";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_ADD_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_ADD_EMPLOYEES";
	
	/**
	 * Error message displayed on add queue wizard if the user selects none
	 * employees.
	 */
	public static final String CAMPAIGN_EMPLOYEES_NO_EMPLOYEE_SELECTED = "CAMPAIGN_EMPLOYEES_NO_EMPLOYEE_SELECTED";
	
	/**
	 * Error displayed when there is a failure during the save process. The
	 * successfully saved queues are listed.
	 */
	public static final String CAMPAIGN_EMPLOYEES_ADD_FAILURE = "CAMPAIGN_EMPLOYEES_ADD_FAILURE";
	
	/**
	 * Error message displayed while editing a queue, if the queue name is empty.
	 */
	public static final String CAMPAIGN_EMPLOYEES_EDIT_FAILURE = "CAMPAIGN_EMPLOYEES_EDIT_FAILURE";
	
	// Manage Employees
	public static final String CAMPAIGN_EMPLOYEES_CONFIRMATION_DELETE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_CONFIRMATION_DELETE_EMPLOYEES";
	
	/**
	 * Error displayed when there is a failure during the delete process. The
	 * queues which are not deleted are listed.
	 */
	public static final String CAMPAIGN_EMPLOYEES_FAILURE_DELETE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_FAILURE_DELETE_QUEUES";
	
	public static final String CAMPAIGN_EMPLOYEES_EDIT_NO_EMPLOYEES_SELECTED = "CAMPAIGN_EMPLOYEES_EDIT_NO_QUEUES_SELECTED";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_EDIT_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_EDIT_QUEUES";
	
	public static final String CAMPAIGN_EMPLOYEES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_EMPLOYEES_SAVE_FAILURE_MULTI_USER";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_EMPLOYEES";
	
	public static final String CAMPAIGN_EMPLOYEES_SHOW_POOLER = "CAMPAIGN_EMPLOYEES_SHOW_POOLER";
	
	public static final String CAMPAIGN_EMPLOYEES_SELECT_ALL = "CAMPAIGN_EMPLOYEES_SELECT_ALL";
	
	public static final String CAMPAIGN_EMPLOYEES_ALERTS_DISPLAY_PREFIX = "CAMPAIGN_EMPLOYEES_ALERTS_DISPLAY_PREFIX";

	public static final String CAMPAIGN_EMPLOYEES_ALERT_ASSIGNED_TO_OTHER_CAMPAIGN="CAMPAIGN_EMPLOYEES_ALERT_ASSIGNED_TO_OTHER_CAMPAIGN";
	
	// Campaign Call Progress Template Begin
	
	public static final String CAMPAIGN_TEMPLATES_TITLE = "CAMPAIGN_TEMPLATES_TITLE";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_TEMPLATE_NAME = "CAMPAIGN_TEMPLATES_LABEL_TEMPLATE_NAME";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MIN_PEOPLE = "CAMPAIGN_TEMPLATES_LABEL_MIN_PEOPLE";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MAX_PEOPLE = "CAMPAIGN_TEMPLATES_LABEL_MAX_PEOPLE";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MIN_TARGET_RATIO = "CAMPAIGN_TEMPLATES_LABEL_MIN_TARGET_RATIO";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MAX_TARGET_RATIO = "CAMPAIGN_TEMPLATES_LABEL_MAX_TARGET_RATIO";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_ADD = "CAMPAIGN_TEMPLATES_LABEL_ADD";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_EDIT = "CAMPAIGN_TEMPLATES_LABEL_EDIT";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_DELETE = "CAMPAIGN_TEMPLATES_LABEL_DELETE";
	
	public static final String CAMPAIGN_TEMPLATES_INFO_NO_ORG = "CAMPAIGN_TEMPLATES_INFO_NO_ORG";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_ADD_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_ADD_TEMPLATES";
	
	/**
	 * Error message displayed on add queue wizard if the user selects none
	 * templates.
	 */
	public static final String CAMPAIGN_TEMPLATES_NO_TEMPLATE_SELECTED = "CAMPAIGN_TEMPLATES_NO_TEMPLATE_SELECTED";
	
	/**
	 * Error displayed when there is a failure during the save process. The
	 * successfully saved queues are listed.
	 */
	public static final String CAMPAIGN_TEMPLATES_ADD_FAILURE = "CAMPAIGN_TEMPLATES_ADD_FAILURE";
	
	/**
	 * Error message displayed while editing a queue, if the queue name is empty.
	 */
	public static final String CAMPAIGN_TEMPLATES_EDIT_FAILURE = "CAMPAIGN_TEMPLATES_EDIT_FAILURE";
	
	// Manage Templates
	public static final String CAMPAIGN_TEMPLATES_CONFIRMATION_DELETE_TEMPLATES = "CAMPAIGN_TEMPLATES_CONFIRMATION_DELETE_TEMPLATES";
	
	/**
	 * Error displayed when there is a failure during the delete process. The
	 * queues which are not deleted are listed.
	 */
	public static final String CAMPAIGN_TEMPLATES_FAILURE_DELETE_TEMPLATES = "CAMPAIGN_TEMPLATES_FAILURE_DELETE_TEMPLATES";
	
	public static final String CAMPAIGN_TEMPLATES_EDIT_NO_TEMPLATES = "CAMPAIGN_TEMPLATES_EDIT_NO_TEMPLATES";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_EDIT_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_EDIT_TEMPLATES";
	
	public static final String CAMPAIGN_TEMPLATES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_TEMPLATES_SAVE_FAILURE_MULTI_USER";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_TEMPLATES";
	
	// Campaign Call Progress Template End
	
	/*
	 * HOO
	 */
	/**
	 * Display text for the add button
	 */
	public static final String ADD = "ADD"; 
	
	/**
	 * Title of the HoO Page.
	 */
	public static final String HOO_TITLE = "HOO_TITLE";
	
	/**
	 * Label of the open 24 hours for all days.
	 */
	public static final String HOO_LABEL_OPEN_24_BY_7 = "HOO_LABEL_OPEN_24_BY_7";
	
	/**
	 * Label of active day for open 24hours.
	 */
	public static final String HOO_LABEL_ACTIVE_DAY = "HOO_LABEL_ACTIVE_DAY";
	
	/**
	 * Label of day for each day of the week.
	 */
	public static final String HOO_LABEL_DAY = "HOO_LABEL_DAY";
	
	/**
	 * Label of start time.
	 */
	public static final String HOO_LABEL_START_TIME = "HOO_LABEL_START_TIME";
	
	/**
	 * Label of end time.
	 */
	public static final String HOO_LABEL_END_TIME = "HOO_LABEL_END_TIME";
	
	/**
	 * Label of not defined.
	 */
	public static final String HOO_LABEL_NOT_DEFINED = "HOO_LABEL_NOT_DEFINED";
	
	/**
	 * Message when HoO is not defined for a date.
	 */
	public static final String HOO_NOT_DEFINED_FOR_DATE = "HOO_NOT_DEFINED_FOR_DATE";
	
	/**
	 * Error Message when loading HoO information.
	 */
	public static final String HOO_FAILURE_LOAD = "HOO_FAILURE_LOAD";
	
	/**
	 * Error Message when updating HoO information.
	 */
	public static final String HOO_FAILURE_UPDATE = "HOO_FAILURE_UPDATE";
	
	/**
	 * Validation error message for blank start time.
	 */
	public static final String HOO_VALIDATION_BLANK_START_TIME = "HOO_VALIDATION_BLANK_START_TIME";
	
	/**
	 * Validation error message for blank end time.
	 */
	public static final String HOO_VALIDATION_BLANK_END_TIME = "HOO_VALIDATION_BLANK_END_TIME";
	
	/**
	 * Title of add hoo pop up box.
	 */
	public static final String ADD_HOO_POPUP_TITLE = "ADD_HOO_POPUP_TITLE";
	
	/**
	 * Title of edit hoo pop up box.
	 */
	public static final String EDIT_HOO_POPUP_TITLE = "EDIT_HOO_POPUP_TITLE";
	
	/**
	 * 'Template' word Constant
	 */
	public static final String TEMPLATE = "TEMPLATE";
	
	/**
	 * 'Open 24 hours' word Constant
	 */
	public static final String OPEN_24HOURS = "OPEN_24HOURS";
	
	/**
	 * Popup pane title for selecting HOO
	 */
	public static final String SELECT_HOO_POPUPPANE_TITLE = "SELECT_HOO_POPUPPANE_TITLE";
	
	/**
	 * list label for HOO from hour
	 */
	public static final String HOO_LIST_LABEL_FROM_HOUR = "HOO_LIST_LABEL_FROM_HOUR";
	
	/**
	 * list label for HOO to hour
	 */
	public static final String HOO_LIST_LABEL_TO_HOUR = "HOO_LIST_LABEL_TO_HOUR";
	
	/**
	 * Error for to date before from date
	 */
	public static final String HOO_TO_DATE_BEFORE_FROM_DATE_ERROR = "HOO_TO_DATE_BEFORE_FROM_DATE_ERROR";
	
	/**
	 * Error while loading HOO list values
	 */
	public static final String NO_HOO_ERROR = "NO_HOO_ERROR";
	
	/**
	 * Error for to hour before from hour
	 */
	public static final String HOO_TO_HOUR_BEFORE_FROM_HOUR_ERROR = "HOO_TO_HOUR_BEFORE_FROM_HOUR_ERROR";
	
	/*
	 * Agent mapping Content
	 */
	/**
	 * Title for agent mapping - fixed
	 */
	public static final String AGENT_MAPPING_CONTENT_FIXED_TITLE = "AGENT_MAPPING_CONTENT_FIXED_TITLE";
	
	/**
	 * Title for agent mapping - fixed device
	 */
	public static final String AGENT_MAPPING_CONTENT_FIXED_DEVICE_TITLE = "AGENT_MAPPING_CONTENT_FIXED_DEVICE_TITLE";
	
	/**
	 * Title for agent mapping - free
	 */
	public static final String AGENT_MAPPING_CONTENT_FREE_TITLE = "AGENT_MAPPING_CONTENT_FREE_TITLE";
	
	/**
	 * Title for agent mapping - hybrid
	 */
	public static final String AGENT_MAPPING_CONTENT_HYBRID_TITLE = "AGENT_MAPPING_CONTENT_HYBRID_TITLE"; 

	/*
	 * DATASOURCE
	 */
	/**
	 * Field label to display in the datasource form on add.
	 */
	public static final String DATASOURCE_WORKSTATION_NAME = "DATASOURCE_WORKSTATION_NAME";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_OFF_HOOK_DELAY = "DATASOURCE_TDM_SELECTIVE_OFF_HOOK_DELAY";
	
	/**
	 * Field label to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_ON_HOOK_DELAY = "DATASOURCE_TDM_SELECTIVE_ON_HOOK_DELAY";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_SO_STRING = "DATASOURCE_TDM_SELECTIVE_SO_STRING";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_INTER_DIGIT_DELAY = "DATASOURCE_TDM_SELECTIVE_INTER_DIGIT_DELAY";
	
	
	/*
	 * Quality Management
	 */
	/**
	 * Text title for QM People page
	 */
	public static final String QM_PEOPLE_TITLE = "QM_PEOPLE_TITLE";
	/**
	 * Text title for the Workqueue configuration tab
	 */
	public static final String QM_WORK_Q_CONFIG = "QM_WORK_Q_CONFIG";
	/**
	 * Label for the filters tab
	 */
	public static final String QM_FILTERS = "QM_FILTERS";
	
	/**
	 * Label for the Recording Properties tab
	 */
	public static final String QM_REC_PROPERTIES = "QM_REC_PROPERTIES";
	
	/**
	 * Label for the conditional CD tab
	 */
	public static final String QM_COND_CUST_DATA = "QM_COND_CUST_DATA";
	
	/**
	 * Group name for the current org
	 */
	public static final String QM_GROUP_CURRENT_ORG = "QM_GROUP_CURRENT_ORG";
	
	/**
	 * Label shown when inheriting from the current org
	 */
	public static final String QM_INHERITING_CUR_ORG = "QM_INHERITING_CUR_ORG";
	
	/**
	 * Error label for confirming inherited settings
	 */
	public static final String QM_INHERIT_ORG_CONFIRM = "QM_INHERIT_ORG_CONFIRM";
	
	/**
	 * Error label for confirming to stop inherit
	 */
	public static final String QM_INHERIT_OWN_CONFIRM = "QM_INHERIT_OWN_CONFIRM";
	
	/**
	 * Label for the channel type of recording source
	 */
	public static final String QM_DATA_SOURCE= "QM_DATA_SOURCE";
	
	/**
	 * Label for switch type
	 */
	public static final String QM_SWITCH_TYPE= "QM_SWITCH_TYPE";
	
	/**
	 * Label for audio recording percentage
	 */
	public static final String QM_AUDIO_REC_PERC = "QM_AUDIO_REC_PERC";
	
	/**
	 * Label for video recording percentage
	 */
	public static final String QM_VIDEO_REC_PERC = "QM_VIDEO_REC_PERC";
	
	/**
	 * Label for screen capture percentage
	 */
	public static final String QM_SCREEN_REC_PERC = "QM_SCREEN_REC_PERC";
	
	/**
	 * Label for 'multiple values' message when group value are inherited
	 */
	public static final String QM_REC_MULTI_VAL = "QM_REC_MULTI_VAL";
	/**
	 * Label for 'system default' value
	 */
	public static final String QM_SYS_DEF = "QM_SYS_DEF";
	
	/**
	 * Label for a percentage value
	 */
	public static final String QM_PERCENT = "QM_PERCENT";
	
	/**
	 * Label for launching the inbox
	 */
	public static final String QM_LAUNCH_INBOX = "QM_LAUNCH_INBOX";
	
	/**
	 * Error when the user has no ultra id
	 */
	public static final String QM_USER_NO_ULTRA_ID = "QM_USER_NO_ULTRA_ID";
	
	/**
	 * Error msg for CD_ID not found
	 */
	public static final String QM_CD_ID_NOT_FOUND = "QM_CD_ID_NOT_FOUND";
	
	/**
	 * Error message when the webservice connection is refused
	 */
	public static final String QM_WS_CONNECT_REFUSED = "QM_WS_CONNECT_REFUSED";
	
	/**
	 * Error message for a WS exception
	 */
	public static final String QM_WS_EXCEPTION = "QM_WS_EXCEPTION";
	
	/**
	 * Message confirmation filter change
	 */
	public static final String QM_FILTER_CHANGE_CONFIRMATION = "QM_FILTER_CHANGE_CONFIRMATION";
	
	/**
	 * From label in the filter table
	 */
	public static final String QM_FILTER_FROM = "QM_FILTER_FROM";
	
	/**
	 * To label in the filter table
	 */
	public static final String QM_FILTER_TO = "QM_FILTER_TO";
	
	/**
	 * label for a unit
	 */
	public static final String QM_FILTER_UNIT = "QM_FILTER_UNIT";
	
	/**
	 * label for a specific channel name
	 */
	public static final String QM_FILTER_CHANNEL = "QM_FILTER_CHANNEL";
	
	/**
	 * Warning when agent has no organization yet and his wage scenario is created
	 */
	public static final String QM_AGENT_WARNING_ORG_CREATE = "QM_AGENT_WARNING_ORG_CREATE";
	
	/**
	 * Warning when agent changes organization
	 */
	public static final String QM_AGENT_WARNING_ORG_CHANGE = "QM_AGENT_WARNING_ORG_CHANGE";
	
	/**
	 * Label for the pattern of Wage validation
	 */
	public static final String VALIDATION_WAGE_MF = "VALIDATION_WAGE_MF";
	
	/* Forecast staffing */
	
	/** Skills */
	public static final String FS_SKILLS = "FS_SKILLS";
	public static final String FS_ADD_SKILLS = "FS_ADD_SKILLS";
	public static final String FS_ASSIGNMENTRULES = "FS_ASSIGNMENTRULES";
	public static final String FS_ADD_ASSIGNMENTRULES = "FS_ADD_ASSIGNMENTRULES";
	public static final String FS_SP_WAGE_AMOUNT_MSG = "FS_SP_WAGE_AMOUNT_MSG";
	public static final String FS_SP_PROFICIENCY_MSG = "FS_SP_PROFICIENCY_MSG";
	public static final String FS_SP_PRIORITY_MSG = "FS_SP_PRIORITY_MSG";
	public static final String FS_STAFFING_PROFILES = "FS_STAFFING_PROFILES";
	public static final String FS_STAFFING_PROFILES_NAME = "FS_STAFFING_PROFILES_NAME";
	public static final String FS_STAFFING_PROFILES_WP = "FS_STAFFING_PROFILES_WP";
	public static final String FS_STAFFING_PROFILES_Org = "FS_STAFFING_PROFILES_Org";
	public static final String FS_STAFFING_PROFILES_WAGE = "FS_STAFFING_PROFILES_WAGE";
	public static final String FS_STAFFING_PROFILES_PROFICIENCY = "FS_STAFFING_PROFILES_PROFICIENCY";
	public static final String FS_STAFFING_PROFILES_CHAT_SESSION = "FS_STAFFING_PROFILES_CHAT_SESSION";
	public static final String FS_STAFFING_PROFILES_ASSIGNMENT_RULES = "FS_STAFFING_PROFILES_ASSIGNMENT_RULES";
	public static final String FS_STAFFING_PROFILES_SKILLS = "FS_STAFFING_PROFILES_SKILLS";
	public static final String FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO = "FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO";
	public static final String FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO = "FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO";
	public static final String FS_STAFFING_PROFILES_MAXIMUM_AGENTS = "FS_STAFFING_PROFILES_MAXIMUM_AGENTS";
	public static final String FS_STAFFING_PROFILES_MANIMUM_AGENTS = "FS_STAFFING_PROFILES_MANIMUM_AGENTS";
	public static final String FS_STAFFING_PROFILES_ADDPROFILES = "FS_STAFFING_PROFILES_ADDPROFILES";
	public static final String FS_SPS_ADD_SELECTED_PROFILES = "FS_SPS_ADD_SELECTED_PROFILES";
	public static final String FS_SPS_IDS_SCHEDULE_EXIST = "FS_SPS_IDS_SCHEDULE_EXIST";
	/** profile error validation */
	public static final String FS_STAFFING_PROFILES_PROFICIENCY_NOT_IN_RANGE = "FS_STAFFING_PROFILES_PROFICIENCY_NOT_IN_RANGE";
	public static final String FS_STAFFING_PROFILES_CHAT_NOT_IN_RANGE = "FS_STAFFING_PROFILES_CHAT_NOT_IN_RANGE";
	public static final String FS_STAFFING_PROFILES_PROFICIENCY_TOO_MANY_DECIMAL_POINTS = "FS_STAFFING_PROFILES_PROFICIENCY_TOO_MANY_DECIMAL_POINTS";
		
	public static final String UNABLE_TO_COPY_STAFFING_PROFILES = "UNABLE_TO_COPY_STAFFING_PROFILES";
	
	/*staffing profile skill*/
	public static final String FS_STAFFING_PROFILES_SKILL_NAME = "FS_STAFFING_PROFILES_SKILL_NAME";
	public static final String FS_STAFFING_PROFILES_SKILL = "FS_STAFFING_PROFILES_SKILL";
	public static final String FS_STAFFING_PROFILES_SKILL_MEDIA = "FS_STAFFING_PROFILES_SKILL_MEDIA";
	public static final String FS_STAFFING_PROFILES_SKILL_DESCRIPTION = "FS_STAFFING_PROFILES_SKILL_DESCRIPTION";
	public static final String FS_STAFFING_PROFILES_SKILL_SKILL_ORGANIZATION = "FS_STAFFING_PROFILES_SKILL_SKILL_ORGANIZATION";
	public static final String FS_STAFFING_PROFILES_SKILL_PROFICIENCY = "FS_STAFFING_PROFILES_SKILL_PROFICIENCY";
	public static final String FS_STAFFING_PROFILES_SKILL_PRIORITY = "FS_STAFFING_PROFILES_SKILL_PRIORITY";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1 = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2 = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2";
	
    public static final String FV_GREATER_EQUAL_MF = "FV_GREATER_EQUAL_MF";
    public static final String FV_NOT_EMPTY_MF = "FV_NOT_EMPTY_MF";
	
	public static final String OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP = "OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP";
	public static final String OPTIMIZATION_PEOPLE_POFILE_REMOVE_EMP_TO_SP = "OPTIMIZATION_PEOPLE_POFILE_REMOVE_EMP_TO_SP";
	public static final String OPT_PROFILE_ADD_TO_SP_TITLE = "OPT_PROFILE_ADD_TO_SP_TITLE";
	public static final String OPT_PROFILE_REMOVE_EMP_WARNING = "OPT_PROFILE_REMOVE_EMP_WARNING";
	
	/* Optimization Profiles */
	public static final String SP_OTVTO_OPTION_PREFER = "SP_OTVTO_OPTION_PREFER";
	public static final String SP_OTVTO_OPTION_NO_PREFERENCE = "SP_OTVTO_OPTION_NO_PREFERENCE";
	public static final String SP_OTVTO_OPTION_DO_NOT_PREFER = "SP_OTVTO_OPTION_DO_NOT_PREFER";
	public static final String SP_START_TIME_NO_PREF = "SP_START_TIME_NO_PREF";
	public static final String SP_START_TIME_EARLY_PREF = "SP_START_TIME_EARLY_PREF";
	public static final String SP_START_TIME_LATE_PREF = "SP_START_TIME_LATE_PREF";
	public static final String FS_WEEK_OF_X_TO_Y = "FS_WEEK_OF_X_TO_Y";
	public static final String FS_PERIOD_OF_X_TO_Y = "FS_PERIOD_OF_X_TO_Y";
	public static final String FS_ZOOM_IN = "FS_ZOOM_IN";
	public static final String FS_ZOOM_OUT = "FS_ZOOM_OUT";
	
	/* Profile Import */
	public static final String PROFILE_IMPORT_ERR_MINMAX = "PROFILE_IMPORT_ERR_MINMAX";
	public static final String PROFILE_IMPORT_ERR_MAXOT = "PROFILE_IMPORT_ERR_MAXOT";
	public static final String PROFILE_IMPORT_ERR_MAXVTO = "PROFILE_IMPORT_ERR_MAXVTO";
	public static final String PROFILE_IMPORT_FAIL_AFTER_X = "PROFILE_IMPORT_FAIL_AFTER_X";
	
	/* Campaign Staffing Profile Selector */
	public static final String CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION = "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION";
	public static final String CAMPAIGN_SP_SELECTOR_WEEK_PROMPT = "CAMPAIGN_SP_SELECTOR_WEEK_PROMPT";
	
	/* Show/Hide Phantoms and Poolers Toggle Labels & Tooltips */
	public static final String SHOW_PHANTOMS_TOGGLE_TOOLTIP = "SHOW_PHANTOMS_TOGGLE_TOOLTIP";
	public static final String HIDE_PHANTOMS_TOGGLE_TOOLTIP = "HIDE_PHANTOMS_TOGGLE_TOOLTIP";
	public static final String SHOW_POOLERS_TOGGLE_TOOLTIP = "SHOW_POOLERS_TOGGLE_TOOLTIP";
	public static final String HIDE_POOLERS_TOGGLE_TOOLTIP = "HIDE_POOLERS_TOGGLE_TOOLTIP";
	
	
	/* Notifications */
	public static final String TAB_TITLE_NOTIFICATIONS = "TAB_TITLE_NOTIFICATIONS";
	public static final String TAB_TITLE_MY_NOTIFICATIONS = "TAB_TITLE_MY_NOTIFICATIONS";
	public static final String TAB_TITLE_NOTIFICATION_MESSAGES = "TAB_TITLE_NOTIFICATION_MESSAGES";
	public static final String TAB_TITLE_NOTIFICATION_RECIPIENTS = "TAB_TITLE_NOTIFICATION_RECIPIENTS";

	public static final String PAGE_TITLE_MY_NOTIFICATION_LIST = "PAGE_TITLE_MY_NOTIFICATION_LIST";
	public static final String PAGE_TITLE_MY_NOTIFICATION_FORM = "PAGE_TITLE_MY_NOTIFICATION_FORM";
	

	public static final String WORKSPACE_REGION_MY_NOTIFICATION_FORM = "WORKSPACE_REGION_MY_NOTIFICATION_FORM";
	public static final String WORKSPACE_REGION_MY_NOTIFICATION_LIST = "WORKSPACE_REGION_MY_NOTIFICATION_LIST";

}
