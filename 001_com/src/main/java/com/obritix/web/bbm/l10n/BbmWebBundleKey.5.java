package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface BbmWebBundleKey extends WFOWebBundleKey {

	// ######### UNSHARED keys ######### //

	/**
	 * Filter 72 default value
	 */
	public static final String FILTERFIELD_72 = "FilterField_72";

	/**
	 * Filter 73 default value
	 */
	public static final String FILTERFIELD_73 = "FilterField_73";

	/**
	 * Filter 74 default value
	 */
	public static final String FILTERFIELD_74 = "FilterField_74";
	
	/**
	 * Filter 75 default value
	 */
	public static final String FILTERFIELD_75 = "FilterField_75";
	
	/**
	 * Filter 76 default value
	 */
	public static final String FILTERFIELD_76 = "FilterField_76";
	
	/**
	 * Filter 77 default value
	 */
	public static final String FILTERFIELD_77 = "FilterField_77";
	
	/**
	 * Filter 78 default value
	 */
	public static final String FILTERFIELD_78 = "FilterField_78";
	
	/**
	 * Filter 79 default value
	 */
	public static final String FILTERFIELD_79 = "FilterField_79";

	/**
	 * Filter 80 default value
	 */
	public static final String FILTERFIELD_80 = "FilterField_80";

	/**
	 * Filter 81 default value
	 */
	public static final String FILTERFIELD_81 = "FilterField_81";

	/**
	 * Filter 82 default value
	 */
	public static final String FILTERFIELD_82 = "FilterField_82";

	/**
	 * Filter 83 default value
	 */
	public static final String FILTERFIELD_83 = "FilterField_83";

	/**
	 * Filter 84 default value
	 */
	public static final String FILTERFIELD_84 = "FilterField_84";

	/**
	 * Filter 85 default value
	 */
	public static final String FILTERFIELD_85 = "FilterField_85";

	/**
	 * Filter 86 default value
	 */
	public static final String FILTERFIELD_86 = "FilterField_86";

	/**
	 * Filter 87 default value
	 */
	public static final String FILTERFIELD_87 = "FilterField_87";

	/**
	 * Filter 88 default value
	 */
	public static final String FILTERFIELD_88 = "FilterField_88";
	
	/**
	 * Default label for the Report Quick View Filter
	 */
	public static final String FILTER_QUICK_VIEW = "FILTER_QUICK_VIEW";
	
	/**
	 * Prefix of labels of extra IDFields
	 */
	public static final String IDFIELD_EXTRA_PREFIX = "IDFIELD_EXTRA_PREFIX";

	/**
	 * Default login exception error message
	 */
	public static final String NOT_AUTHORIZED = "NOT_AUTHORIZED";

	/**
	 * Error message for REPORT_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW = "NOT_AUTHORIZED_TO_VIEW";

	/**
	 * Error message for REPORT_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIGURE =
			"NOT_AUTHORIZED_TO_CONFIGURE";

	/**
	 * Error message for USER_CREATION authorization
	 */
	public static final String NOT_AUTHORIZED_TO_ADMIN_USERS = "NOT_AUTHORIZED_TO_ADMIN_USERS";
	
	/**
	 * Error message for ROLE_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_ROLES = "NOT_AUTHORIZED_TO_CONFIG_ROLES";
	
	/**
	 * Error message for REPORTSECURITY_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_REPORT_SECURITY =
			"NOT_AUTHORIZED_TO_CONFIG_REPORT_SECURITY";
	
	/**
	 * Error message for ORG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_ORG =
			"NOT_AUTHORIZED_TO_VIEW_ORG";
	
	/**
	 * Error message for ORG_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
	
	/**
	 * Error message for ENTITY_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_ENTITY_IN_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_CONFIG_ENTITY_IN_SELECTED_ORG";
	
	/**
	 * Error message for ENTITY_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG";
	
	/**
	 * Error message for ORG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_VIEW_SELECTED_ORG";
	
	/**
	 * Error message for LOG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_LOG =
			"NOT_AUTHORIZED_TO_VIEW_LOG";	
	
	/**
	 * Error message for GLOBALCOMP_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_LOG_VIEWER =
			"NOT_AUTHORIZED_TO_CONFIG_LOG_VIEWER";

	// ######### GROUP SELECTOR ########## //

	/**
	 * Group Selector page title
	 */
	public static final String GROUP_SELECTOR_PAGE_TITLE = "GROUP_SELECTOR_PAGE_TITLE";
	/**
	 * Group Tree Region name
	 */
	public static final String GROUP_TREE_REGION_NAME = "GROUP_TREE_REGION_NAME";
	/**
	 * Group Filter Region name
	 */
	public static final String GROUP_FILTER_REGION_NAME = "GROUP_FILTER_REGION_NAME";
	/**
	 * Select group error message
	 */
	public static final String GROUP_SELECT_MSG = "GROUP_SELECT_MSG";
	/**
	 * Group Selector tree title
	 */
	public static final String GROUP_SELECTOR = "GROUP_SELECTOR";
	/**
	 * Select lbl
	 */
	public static final String SELECT_GROUP = "SELECT_GROUP";

	// ######### ORGANIZATION (USER) SELECTOR ########## //
	/**
	 * Organization User Selector page title
	 */
	public static final String ORG_SELECTOR_PAGE_TITLE = "ORG_SELECTOR_PAGE_TITLE";
	
	/**
	 * Organization User Selector tree title
	 */
	public static final String ORG_SELECTOR = "ORG_SELECTOR";
	
	/**
	 * Display selected ORG
	 */
	public static final String ORG_SELECTOR_SHOW = "ORG_SELECTOR_SHOW";

	// ######### EFFECTIVITY SELECTOR ########## //

	/**
	 * Service Pattern Selector title
	 */
	public static final String SP_SELECTOR = "SP_SELECTOR";
	
	/**
	 * Use other SP for a date in the past
	 */
	public static final String VIEW_OTHER_SP = "USE_OTHER_SP";

	/**
	 * No campaign available
	 */
	public static final String NO_CAMPAIGN_AVAIL = "NO_CAMPAIGN_AVAIL";

	/**
	 * No Service Pattern available for the selected campaign message
	 */
	public static final String NO_SP_FOR_CAMPAIGN = "NO_SP_FOR_CAMPAIGN";

	/**
	 * No Service Pattern available for the selected Start Date message
	 */
	public static final String NO_SP_FOR_DATE = "NO_SP_FOR_DATE";

	// ######### EMPLOYEE SELECTOR ########## //

	/**
	 * Employee Selector page title
	 */
	public static final String EMP_SELECTOR_PAGE_TITLE = "EMP_SELECTOR_PAGE_TITLE";

	/**
	 * Employee Selector title
	 */
	public static final String EMP_SELECTOR = "EMP_SELECTOR";

	/**
	 * Find Employee
	 */
	public static final String FIND_EMPLOYEE = "FIND_EMPLOYEE";
	
	// ######### ACTIVITY SELECTOR ########## //
	/**
	 * Activity Selector page title
	 */
	public static final String ACTIVITY_SELECTOR_PAGE_TITLE = "ACTIVITY_SELECTOR_PAGE_TITLE";
	/**
	 * Activity Type Selector page title
	 */
	public static final String ACTIVITY_TYPE_SELECTOR_PAGE_TITLE = "ACTIVITY_TYPE_SELECTOR_PAGE_TITLE";

	// ######### QUEUE ###########

	/**
	 * Queue Selector page title for Op
	 */
	public static final String OPERATIONS_QUEUE_SELECTOR_PAGE_TITLE = "OPERATIONS_QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector page title for CC
	 */
	public static final String CALLCENTER_QUEUE_SELECTOR_PAGE_TITLE = "CALLCENTER_QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector page title
	 */
	public static final String QUEUE_SELECTOR_PAGE_TITLE = "QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector tree title
	 */
	public static final String QUEUE_SELECTOR = "QUEUE_SELECTOR";
	/**
	 * Queue/Media Mapping Header title
	 */
	public static final String QUEUE_SELECTOR_WITH_MEDIA = "QUEUE_SELECTOR_WITH_MEDIA";
	/**
	 * Queue Selector tree no result message
	 */
	public static final String QUEUE_SELECTOR_NO_RESULTS = "QUEUE_SELECTOR_NO_RESULTS";
	/**
	 * Queue Selector tree title for Campaigns
	 */
	public static final String QUEUE_SELECTOR_CAMPAIGNS = "QUEUE_SELECTOR_CAMPAIGNS";
	/**
	 * Queue Selector tree title for Queues
	 */
	public static final String QUEUE_SELECTOR_QUEUES = "QUEUE_SELECTOR_QUEUES";
	/**
	 * Queue Selector tree No Campaign node
	 */
	public static final String QUEUE_SELECTOR_NO_CAMPAIGN = "QUEUE_SELECTOR_NO_CAMPAIGN";
	
	// ######### DATASOURCE SELECTOR ########## //

	/**
	 * Datasource Selector page title
	 */
	public static final String DS_SELECTOR_PAGE_TITLE = "DS_SELECTOR_PAGE_TITLE";
	
	/**
	 * Datasource Selector Tree Title
	 */
	public static final String DS_SELECTOR = "DS_SELECTOR";
	
    // ######### USER PUBLIC FACADE ########## //
	
	public static final String UPDATED_USERS_STATUS = "UPDATED_USERS_STATUS";
	public static final String ERR_WHILE_SAVING_USERS = "ERR_WHILE_SAVING_USERS";
	public static final String UNABLE_TO_SAVE_SOME_USERS =
			"UNABLE_TO_SAVE_SOME_USERS";
	public static final String PASSWORD_REQUIRED =
			"PASSWORD_REQUIRED";
	public static final String PASSWORD_CANNOT_BEGING_OR_END_WITH_WHITESPACE =
			"PASSWORD_CANNOT_BEGING_OR_END_WITH_WHITESPACE";
	public static final String PASSWORD_REQUIRED_WHEN_CHANGING_USERNAME =
			"PASSWORD_REQUIRED_WHEN_CHANGING_USERNAME";
	public static final String CANNOT_CREATE_USER_WITHOUT_USERNAME =
			"CANNOT_CREATE_USER_WITHOUT_USERNAME";
	public static final String USER_NAME_NOT_EXIST =
			"USER_NAME_NOT_EXIST";
	public static final String USER_NAME_MUST_BE_UPN =
			"USER_NAME_MUST_BE_UPN";
	public static final String USER_NAME_MUST_BE_NON_UPN =
			"USER_NAME_MUST_BE_NON_UPN";
	public static final String USER_NAME_USED_BY_OTHERS =
			"USER_NAME_USED_BY_OTHERS";
	public static final String INVALID_OLD_PASSWORD =
			"INVALID_OLD_PASSWORD";

	// ######### USER ADMIN FACADE ########## //

	public static final String UNABLE_TO_ADD_USER = "UNABLE_TO_ADD_USER";
	
	public static final String UNABLE_TO_UPDATE_USER =
			"UNABLE_TO_UPDATE_USER";
	public static final String UNABLE_TO_DEL_USER =
			"UNABLE_TO_DEL_USER";
	/**
	 * Unable to change password
	 */
	public static final String UNABLE_TO_CHANGE_PASSWORD =
			"UNABLE_TO_CHANGE_PASSWORD";
	/**
	 * Password must be lowercase
	 */
	public static final String PASSWORD_LOWERCASE =
			"PASSWORD_LOWERCASE";
	

	/**
	 * The fail to add user because of expected user name input
	 */
	public static final String USER_NM_WITH_DOMAIN_NM_FORMAT =
			"USER_NM_WITH_DOMAIN_NM_FORMAT";
	
	/**
	 * ACCOUNT_STATUS label for format display string rule
	 */
	public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
	/**
	 * ACTIVATE_ACCOUNT label for format display string rule
	 */
	public static final String ACTIVATE_ACCOUNT = "ACTIVATE_ACCOUNT";
	/**
	 * CHANGE_ACCOUNT_STATUS label for format display string rule
	 */
	public static final String CHANGE_ACCOUNT_STATUS = "CHANGE_ACCOUNT_STATUS";
	/**
	 * STATUS label for format display string rule
	 */
	public static final String STATUS = "STATUS";
	/**
	 * DISPLAY_STRING_STATUS_0 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_0 = "DISPLAY_STRING_STATUS_0";
	/**
	 * DISPLAY_STRING_STATUS_1 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_1 = "DISPLAY_STRING_STATUS_1";
	/**
	 * DISPLAY_STRING_STATUS_2 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_2 = "DISPLAY_STRING_STATUS_2";
	/**
	 * DISPLAY_STRING_STATUS_3 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_3 = "DISPLAY_STRING_STATUS_3";
	/**
	 * DISPLAY_STRING_STATUS_4 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_4 = "DISPLAY_STRING_STATUS_4";
	/**
	 * DISPLAY_STRING_STATUS_5 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_5 = "DISPLAY_STRING_STATUS_5";
	/**
	 * DISPLAY_STRING_NO_STATUS label for format display string rule
	 */
	public static final String DISPLAY_STRING_NO_STATUS = "DISPLAY_STRING_NO_STATUS";

	// ##### ORG SELECTOR PAGE -- BUTTON LABEL ###############
	public static final String MULTIPLE_ORGANIZATIONS = "MULTIPLE_ORGANIZATIONS";

	// ######### EMPLOYEE FACADE ########## //
	public static final String SELECT_EMPLOYEE = "SELECT_EMPLOYEE";
	public static final String NO_MORE_THAN_ONE_AGENTID = "NO_MORE_THAN_ONE_AGENTID";
	public static final String NO_BOTH_AGENTID_AND_EXTENSION = "NO_BOTH_AGENTID_AND_EXTENSION";

	// ######### PEOPLE PAGE ########## //
	public static final String PEOPLE_DELETE_EMPLOYEE = "PEOPLE_DELETE_EMPLOYEE";
	public static final String PEOPLE_TERMINATE_EMPLOYEE = "PEOPLE_TERMINATE_EMPLOYEE";
	public static final String PEOPLE_DELETE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_DELETE_EMPLOYEE_SUCCESS_MSG";
	
	// ##### PEOPLE FACADE ###############
	
	public static final String EXCEED_LICENSED_EMPLOYEES =
			"EXCEED_LICENSED_EMPLOYEES";
	public static final String CREATE_EMPLOYEE_FAILED_NO_LICENSE =
			"CREATE_EMPLOYEE_FAILED_NO_LICENSE";
	public static final String CREATE_MULTIPLE_EMPLOYEES_FAILED =
			"CREATE_MULTIPLE_EMPLOYEES_FAILED";
	public static final String VIEW_DT_OUT_OF_EMPLOYMENT_RANGE =
			"VIEW_DT_OUT_OF_EMPLOYMENT_RANGE";
	public static final String UPDATED_EMPS_STATUS =
			"UPDATED_EMPS_STATUS";

	// ######### EMPLOYEE ENTRY PAGE ########## //
	public static final String PEOPLE_CREATE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_CREATE_EMPLOYEE_SUCCESS_MSG";
	public static final String PEOPLE_UPDATE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_UPDATE_EMPLOYEE_SUCCESS_MSG";
	public static final String PROFILE_IMG_STATUS_INVALID_FORMAT_MSG = "PROFILE_IMG_STATUS_INVALID_FORMAT_MSG";
	public static final String PROFILE_IMG_STATUS_UNREADABLE_MSG = "PROFILE_IMG_STATUS_UNREADABLE_MSG";
	public static final String PROFILE_IMG_STATUS_EXCEED_FILE_SIZE_LIMIT_MSG = "PROFILE_IMG_STATUS_EXCEED_FILE_SIZE_LIMIT_MSG";
	public static final String PROFILE_IMG_STATUS_INVALID_DIMENSION_MSG = "PROFILE_IMG_STATUS_INVALID_DIMENSION_MSG";
	public static final String PROFILE_IMG_CHANGE_WARN_MSG = "PROFILE_IMG_CHANGE_WARN_MSG";
	public static final String IMPORT_DOMAIN_USER_CHROME_WARN_MSG = "IMPORT_DOMAIN_USER_CHROME_WARN_MSG";
	public static final String TERMINATED_EMPLOYEES_SUCCESS_MESSAGE = "TERMINATED_EMPLOYEES_SUCCESS_MESSAGE";
	public static final String PROFILE_IMG_UNABLE_TO_SAVE_MSG = "PROFILE_IMG_UNABLE_TO_SAVE_MSG";

	// ########## MEDIA ######### //
	/**
	 * Label for All
	 */
	public static final String MEDIA_ALL = "MEDIA_ALL";
	/**
	 * Title for assigning available media to employee
	 */
	public static final String MEDIA_TITLE = "MEDIA_TITLE";
	/**
	 * Label for showing available list
	 */
	public static final String MEDIA_LABEL_AVAILABLE = "MEDIA_LABEL_AVAILABLE";
	/**
	 * Label for showing assigned list
	 */
	public static final String MEDIA_LABEL_ASSIGNED = "MEDIA_LABEL_ASSIGNED";

	// ######### WFO QUEUE ACTIONS ########## //
	public static final String QUEUE_SELECTION_HEADER_TITLE = "QUEUE_SELECTION_HEADER_TITLE";
	public static final String FILTER_BY_ORG_POPUP = "FILTER_BY_ORG_POPUP";
	public static final String QUEUE = "QUEUE";
	public static final String QUEUE_NAME = "QUEUE_NAME";
	public static final String QUEUE_PARTIALLY_ASSIGNED = "QUEUE_PARTIALLY_ASSIGNED";

	public static final String QUEUE_CREATE_ACTION = "QUEUE_CREATE_ACTION";
	public static final String QUEUE_DELETE_ACTION = "QUEUE_DELETE_ACTION";
	public static final String QUEUE_COPY_ACTION = "QUEUE_COPY_ACTION";
	public static final String QUEUE_EDIT_ACTION = "QUEUE_EDIT_ACTION";

	public static final String QUEUE_FORM_TITLE = "QUEUE_FORM_TITLE";
	public static final String QUEUE_LIST_TITLE = "QUEUE_LIST_TITLE";

	public static final String QUEUE_CREATE_NEW_FAILURE = "QUEUE_CREATE_NEW_FAILURE";
	public static final String QUEUE_CREATE_NEW_FAILURE_DUPLICATE = "QUEUE_CREATE_NEW_FAILURE_DUPLICATE";
	public static final String QUEUE_UPDATE_FAILURE = "QUEUE_UPDATE_FAILURE";
	public static final String QUEUE_UPDATE_FAILURE_DUPLICATE = "QUEUE_UPDATE_FAILURE_DUPLICATE";
	public static final String QUEUE_DELETE_CONFIRMATION = "QUEUE_DELETE_CONFIRMATION";

	public static final String QUEUE_DELETE_FAILURE = "QUEUE_DELETE_FAILURE";

	public static final String QUEUE_LABEL_MEDIA = "QUEUE_LABEL_MEDIA";
	public static final String QUEUE_LABEL_TYPE = "QUEUE_LABEL_TYPE";
	
	public static final String QUEUE_LABEL_FORM_PRIORITY_AGG_TYPE = "QUEUE_LABEL_FORM_PRIORITY_AGG_TYPE";
	public static final String QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_HIGHEST = "QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_HIGHEST";
	public static final String QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_AVERAGE = "QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_AVERAGE";
	public static final String QUEUE_LABEL_FORM_SKILL_REQ_TYPE = "QUEUE_LABEL_FORM_SKILL_REQ_TYPE";
	public static final String QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ALL = "QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ALL";
	public static final String QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ONE = "QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ONE";

	public static final String QUEUE_LABEL_LIST_PRIORITY_AGG_TYPE = "QUEUE_LABEL_LIST_PRIORITY_AGG_TYPE";
	public static final String QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_HIGHEST = "QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_HIGHEST";
	public static final String QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_AVERAGE = "QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_AVERAGE";
	public static final String QUEUE_LABEL_LIST_SKILL_REQ_TYPE = "QUEUE_LABEL_LIST_SKILL_REQ_TYPE";
	public static final String QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ALL = "QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ALL";
	public static final String QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ONE = "QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ONE";	
	public static final String QUEUE_VALUE_INVALID = "QUEUE_VALUE_INVALID";
	
	public static final String QUEUE_LABEL_SKILLS = "QUEUE_LABEL_SKILLS";
	public static final String QUEUE_LABEL_SKILLS_AVAILABLE = "QUEUE_LABEL_SKILLS_AVAILABLE";
	public static final String QUEUE_LABEL_SKILLS_ASSIGNED = "QUEUE_LABEL_SKILLS_ASSIGNED";

	public static final String QUEUE_SUMMARY = "QUEUE_SUMMARY";

	public static final String QUEUE_MAKE_SELECTION = "QUEUE_MAKE_SELECTION";
	public static final String QUEUE_COPY_FAILURE = "QUEUE_COPY_FAILURE";

	public static final String QUEUE_DELETE_CONFIRM = "QUEUE_DELETE_CONFIRM";

	public static final String QUEUE_SETTINGS = "QUEUE_SETTINGS";

	/* Constant for Space labels used for configuring verticalized queue when 
	 * SPACE is set as verticalized */
	public static final String QUEUE_SETTINGS_VERTICALIZED = "QUEUE_SETTINGS_VERTICALIZED";

	public static final String QUEUE_NOTAUTHORIZED_CONFIGURE = "QUEUE_NOTAUTHORIZED_CONFIGURE";

	// error message when updating the queue media fails
	public static final String QUEUE_UPDATE_MEDIA_FAILURE = "QUEUE_UPDATE_MEDIA_FAILURE";

	public static final String QUEUE_TYPE_NORMAL = "QUEUE_TYPE_NORMAL";
	public static final String QUEUE_TYPE_VIRTUAL = "QUEUE_TYPE_VIRTUAL";
	public static final String QUEUE_TYPE_PROCESS = "QUEUE_TYPE_PROCESS";
	public static final String QUEUE_TYPE_DISTRIBUTED = "QUEUE_TYPE_DISTRIBUTED";

	// ########## QUEUE-GROUP MAPPING ##########
	/**
	 * Available Queues Heading
	 */
	public static final String QUEUE_AVAILABLE_QUEUES_HEADING = "QUEUE_AVAILABLE_QUEUES_HEADING";
	/**
	 * Mapped Queues Heading
	 */
	public static final String QUEUE_MAPPED_QUEUES_HEADING = "QUEUE_MAPPED_QUEUES_HEADING";
	/**
	 * edit label displays at the queue group mapping page
	 */
	public static final String GROUP_MAPPING_EDIT_LABEL =
			"GROUP_MAPPING_EDIT_LABEL";
	
	/**
	 * Mapped Groups Heading
	 */
	public static final String MAPPED_GROUPS_HEADING = "MAPPED_GROUPS_HEADING";

	/**
	 * Available Groups Heading
	 */
	public static final String AVAILABLE_GROUPS_HEADING = "AVAILABLE_GROUPS_HEADING";

	/**
	 * save label displays at the queue group mapping page
	 */
	public static final String GROUP_MAPPING_SAVE_LABEL = "GROUP_MAPPING_SAVE_LABEL";

	/**
	 * Queues group mappings pop up title
	 */
	public static final String GROUPS_MAPPING_LIST_TITLE = "GROUPS_MAPPING_LIST_TITLE";
	
	/**
	 * queue group mapping save error contains duplicate key
	 */
	public static final String GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY =
			"GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY";
	/**
	 * generic error of saving error
	 */
	public static final String GROUP_MAPPING_ERROR_SAVE = "GROUP_MAPPING_ERROR_SAVE";

	/**
	 * button label displays next to queue name at the table
	 */
	public static final String QUEUE_DSGROUP_BUTTON = "QUEUE_DSGROUP_BUTTON";

	/**
	 * error message of retrieving mapped DS data source group
	 */
	public static final String QUEUE_GET_MAPPED_DS_FAIL = "QUEUE_GET_MAPPED_DS_FAIL";
	/**
	 * error message of retrieving all DS data source group
	 */
	public static final String QUEUE_GET_ALL_DS_FAIL = "QUEUE_GET_ALL_DS_FAIL";

	/**
	 * title label of DS group selector page
	 */
	public static final String QUEUE_DS_GROUP = "QUEUE_DS_GROUP";

	/**
	 * discard message will be reminded if there are unsaved data
	 */
	public static final String QUEUE_LOSE_CHANGES = "QUEUE_LOSE_CHANGES";

	/**
	 * header label at the table column
	 */
	public static final String QUEUE_ALL_DS = "QUEUE_ALL_DS";
	/**
	 * header label of mapped column
	 */
	public static final String MAPPED = "MAPPED";
	
	/**
	 * save label
	 */
	public static final String QUEUE_MAPPING_SAVE_LABEL = "QUEUE_MAPPING_SAVE_LABEL";
	/**
	 * Queues mappings pop up title
	 */
	public static final String QUEUES_MAPPING_LIST_TITLE = "QUEUES_MAPPING_LIST_TITLE";

	/**
	 * retrieve all queues error message
	 */
	public static final String QUEUE_GET_ALL_FAIL =
			"QUEUE_GET_ALL_FAIL";

	/**
	 * mapped queue table column heading
	 */
	public static final String MAPPED_QUEUES_HEADING =
			"MAPPED_QUEUES_HEADING";

	/**
	 * retrieve mapped queues error message
	 */
	public static final String QUEUE_GET_MAPPED_FAIL =
			"QUEUE_GET_MAPPED_FAIL";

	/**
	 * field heading for queues and organization mapping
	 */
	public static final String ORG_WORKLOADS_QUEUE_MAPPING_LIST_TITLE =
			"ORG_WORKLOADS_QUEUE_MAPPING_LIST_TITLE";

	/**
	 * field heading for the table column
	 */
	public static final String AVAILABLE_QUEUES_HEADING =
			"AVAILABLE_QUEUES_HEADING";

	/**
	 * error message if fail to update the queues to organization mapping
	 */
	public static final String QUEUE_MAPPING_ERROR_SAVE = "QUEUE_MAPPING_ERROR_SAVE";

	/**
	 * error message if missing queue selection
	 */
	public static final String QUEUE_SELECTION_ERROR =
			"QUEUE_SELECTION_ERROR";

	/**
	 * error message if missing queue or group selection
	 */
	public static final String QUEUE_GROUP_SELECTION_ERROR =
			"QUEUE_GROUP_SELECTION_ERROR";
	
	/**
	 * From
	 */
	public static final String EFFECTIVITY_LABEL_FROM =
			"EFFECTIVITY_LABEL_FROM";

	/**
	 * To
	 */
	public static final String EFFECTIVITY_LABEL_TO =
			"EFFECTIVITY_LABEL_TO";

	/**
	 * Assignment Dates
	 */
	public static final String EFFECTIVITY_TITLE_ASSIGNMENT_DATES =
			"EFFECTIVITY_TITLE_ASSIGNMENT_DATES";

	/**
	 * Note: Leave "To date" blank if this is ongoing
	 */
	public static final String EFFECTIVITY_NOTE_EMPTY_TO_DATE =
			"EFFECTIVITY_NOTE_EMPTY_TO_DATE";
	
	/**
	 * Error: To date cannot be before From date
	 */
	public static final String EFFECTIVITY_TO_BEFORE_FROM =
			"EFFECTIVITY_TO_BEFORE_FROM";

	/**
	 * Save as new
	 */
	public static final String EFFECTIVITY_SAVE_AS_NEW =
			"EFFECTIVITY_SAVE_AS_NEW";

	/**
	 * Save and replace
	 */
	public static final String EFFECTIVITY_SAVE_AND_REPLACE =
			"EFFECTIVITY_SAVE_AND_REPLACE";
	
	/**
	 * Effectivity date not aligned to the start of a week
	 */
	public static final String EFFECTIVITY_NOT_ALIGN_TO_WEEK =
			"EFFECTIVITY_NOT_ALIGN_TO_WEEK";
}
