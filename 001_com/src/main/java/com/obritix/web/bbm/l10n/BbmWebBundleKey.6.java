package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * String constants that serve as localization bundle keys for employee filters, groups,
 * datasources, agent mappings, and audit details.
 */
public interface BbmWebBundleKey extends WFOWebBundleKey
{
    public static final java.lang.String EMPLOYEE_FILTER = "EMPLOYEE_FILTER";

    public static final java.lang.String LABEL_NOTES = "LABEL_NOTES";
    public static final java.lang.String BY_ORG = "BY_ORG";
    public static final java.lang.String SELECT_DATE = "SELECT_DATE";
    public static final java.lang.String ALL_TIME_OFF = "ALL_TIME_OFF";
    public static final java.lang.String NAME = "NAME";

    public static final java.lang.String OVERTIME = "OVERTIME";
    public static final java.lang.String OVERTIME_PROMPT = "OVERTIME_PROMPT";
    public static final java.lang.String CAMPAIGN = "CAMPAIGN";
    public static final java.lang.String SubCampaign = "SubCampaign";
    public static final java.lang.String SHIFT_SET = "SHIFT_SET";
    public static final java.lang.String CANCEL = "CANCEL";
    public static final java.lang.String SAVE = "SAVE";
    public static final java.lang.String YES = "YES";
    public static final java.lang.String NO = "NO";

    public static final java.lang.String CAMPAIGN_NAME = "CAMPAIGN_NAME";
    public static final java.lang.String ABORT= "ABORT";
    public static final java.lang.String RETRY= "RETRY";
    public static final java.lang.String IGNORE= "IGNORE";

    public static final java.lang.String DATA_SOURCE_ID = "DATA_SOURCE_ID";
    public static final java.lang.String MEMBER_GROUP_ID = "MEMBERGROUP_ID";
    public static final java.lang.String UPTO_N_DATA_SOURCE_GROUPS_SHOWN
    		= "UPTO_N_DATA_SOURCE_GROUPS_SHOWN";
    public static final java.lang.String UPTO_N_QUEUES_SHOWN = "UPTO_N_QUEUES_SHOWN";

    public static final java.lang.String ADHOC_POPUP_DELIVERY_SUCCEED = "ADHOC_POPUP_DELIVERY_SUCCEED";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_FAILURE = "ADHOC_POPUP_DELIVERY_FAILURE";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_PARTIAL_FAILURE = "ADHOC_POPUP_DELIVERY_PARTIAL_FAILURE";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_INPROGRESS = "ADHOC_POPUP_DELIVERY_INPROGRESS";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_NOT_SENT = "ADHOC_POPUP_DELIVERY_NOT_SENT";
    public static final java.lang.String ADHOC_POPUP_MESSAGE_TOO_LONG = "ADHOC_POPUP_MESSAGE_TOO_LONG";
    public static final java.lang.String ADHOC_POPUP_NO_VALID_RECIPIENTS = "ADHOC_POPUP_NO_VALID_RECIPIENTS";
    public static final java.lang.String ADHOC_POPUP_MESSAGE_STATUS = "ADHOC_POPUP_MESSAGE_STATUS";
    public static final java.lang.String ADHOC_POPUP_MESSAGE_SUMMARY  = "ADHOC_POPUP_MESSAGE_SUMMARY";


    public static final java.lang.String UPDATE_VALUE_CURRENT_PERIOD = "UPDATE_VALUE_CURRENT_PERIOD";
    public static final java.lang.String UPDATE_VALUE_FOR_PERIOD = "UPDATE_VALUE_FOR_PERIOD";
    public static final java.lang.String UPDATE_VALUE_FORWARD = "UPDATE_VALUE_FORWARD";

    public static final java.lang.String GROUPS = "GROUPS";
    public static final java.lang.String GROUP_NAME = "GROUP_NAME";
    public static final java.lang.String GROUP_NAMES = "GROUP_NAMES";
    public static final java.lang.String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";
    public static final java.lang.String GROUP_MEMBERS = "GROUP_MEMBERS";
    public static final java.lang.String GROUP_MEMBERS_DERIVED = "GROUP_MEMBERS_DERIVED";
    public static final java.lang.String GROUP_NUMBER_OF_MEMBERS = 	"GROUP_NUMBER_OF_MEMBERS";
    public static final java.lang.String GROUP_TYPE = "GROUP_TYPE";
    public static final java.lang.String GROUP_TYPE_OTHER = "GROUP_TYPE_OTHER";
    public static final java.lang.String GROUP_TYPE_QM = "GROUP_TYPE_QM";
    public static final java.lang.String GROUP_TYPE_LEARNING = "GROUP_TYPE_LEARNING";
    public static final java.lang.String GROUP_IS_ACTIVE = "GROUP_IS_ACTIVE";
    public static final java.lang.String GROUP_INACTIVE_LABEL = "GROUP_INACTIVE_LABEL";

    public static final java.lang.String GROUP_SHOW_INACTIVE = "GROUP_SHOW_INACTIVE";
    public static final java.lang.String GROUP_TYPE_DROPDOWN_LABEL = "GROUP_TYPE_DROPDOWN_LABEL";
    public static final java.lang.String GROUP_TYPE_DROPDOWN_INSTRUCTION = "GROUP_TYPE_DROPDOWN_INSTRUCTION";
    public static final java.lang.String GROUP_FORM = "GROUP_FORM";
    public static final java.lang.String GROUP_PROPERTY = "GROUP_PROPERTY";
    public static final java.lang.String GROUP_DETAILS = "GROUP_DETAILS";
    public static final java.lang.String GROUP_NEW_GROUP = "GROUP_NEW_GROUP";
    public static final java.lang.String GROUP_AVAILABLE_EMPLOYEES = "GROUP_AVAILABLE_EMPLOYEES";
    public static final java.lang.String GROUP_SELECTED_EMPLOYEES = "GROUP_SELECTED_EMPLOYEES";
    public static final java.lang.String GROUP_EMPLOYEES_LIST_LABEL = "GROUP_EMPLOYEES_LIST_LABEL";
    public static final java.lang.String ERR_GROUP_ALREADY_EXISTS = "ERR_GROUP_ALREADY_EXISTS";

    public static final java.lang.String GROUPS_SELECTION_HEADER_TITLE = "GROUPS_SELECTION_HEADER_TITLE";
    public static final java.lang.String GROUPS_SUMMARY_TITLE = "GROUPS_SUMMARY_TITLE";
    public static final java.lang.String GROUPS_NONVIEWABLE_EMPLOYEE = "GROUPS_NONVIEWABLE_EMPLOYEE";
    public static final java.lang.String EMPLOYEE_GROUP_ALREADY_EXISTS_MSG = "EMPLOYEE_GROUP_ALREADY_EXISTS_MSG";
    public static final java.lang.String ERR_WHILE_SAVING_EMPLOYEE_GROUP = "ERR_WHILE_SAVING_EMPLOYEE_GROUP";
    public static final java.lang.String ERR_WHILE_DELETING_EMPLOYEE_GROUP = "ERR_WHILE_DELETING_EMPLOYEE_GROUP";
    public static final java.lang.String GROUPS_GENERAL_SELECT_MSG = "GROUPS_GENERAL_SELECT_MSG";
    public static final java.lang.String GROUP_DELETE_CONFIRMATION = "GROUP_DELETE_CONFIRMATION";
    public static final java.lang.String EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE = "EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE";
    public static final java.lang.String EMPLOYEE_GROUP_SELECT_MSG = "EMPLOYEE_GROUP_SELECT_MSG";
    public static final java.lang.String EMPLOYEE_GROUP_SELECTOR = "EMPLOYEE_GROUP_SELECTOR";
    public static final java.lang.String EMPLOYEE_GROUP_NOSUB_WITH_MEMBERS = "EMPLOYEE_GROUP_NOSUB_WITH_MEMBERS";

    /**l10n:DATASOURCE_RELATED_KEYS:start*/
    public static final java.lang.String APPLICATION_DATASOURCE_LABEL = "APPLICATION_DATASOURCE_LABEL";
    public static final java.lang.String PHONE_DATASOURCE_LABEL = "PHONE_DATASOURCE_LABEL";
    public static final java.lang.String BALANCE_DATASOURCE_LABEL = "BALANCE_DATASOURCE_LABEL";
    public static final java.lang.String ULTRA_DATASOURCE_CENTRAL_LABEL = "ULTRA_DATASOURCE_CENTRAL_LABEL";
    public static final java.lang.String ULTRA_DATASOURCE_HUB_LABEL = "ULTRA_DATASOURCE_HUB_LABEL";
    public static final java.lang.String EMAIL_DATASOURCE_LABEL = "EMAIL_DATASOURCE_LABEL";
    public static final java.lang.String PAYROLLPROVIDER_DATASOURCE_LABEL = "PAYROLLPROVIDER_DATASOURCE_LABEL";
    public static final java.lang.String OUTSOURCER_DATASOURCE_LABEL = "OUTSOURCER_DATASOURCE_LABEL";

    public static final java.lang.String OPERATIONS_VCT_DATASOURCE_LABEL = "OPERATIONS_VCT_DATASOURCE_LABEL";
    public static final java.lang.String OPERATIONS_DATASOURCE_LABEL = "OPERATIONS_DATASOURCE_LABEL";
    public static final java.lang.String OPERATIONS_WIT_DATASOURCE_LABEL = "OPERATIONS_WIT_DATASOURCE_LABEL";

    public static final java.lang.String DATASOURCE_SWITCH_TYPE_LABEL = "DATASOURCE_SWITCH_TYPE_LABEL";
    public static final java.lang.String UNABLE_TO_LOAD_SWITCH_TYPE = "UNABLE_TO_LOAD_SWITCH_TYPE";
    public static final java.lang.String SELECT_SWITCH_LABEL = "SELECT_SWITCH_LABEL";
    public static final java.lang.String DATASOURCE_FIXED_SEATING_LABEL = "DATASOURCE_FIXED_SEATING_LABEL";

    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT = "DATASOURCE_LAST_KNOWN_GOOD_AGENT";
    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST_TIME =
            "DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST_TIME";
    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST =
            "DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST";
    public static final java.lang.String DATASOURCE_WRAPUP_TIME_LABEL = "DATASOURCE_WRAPUP_TIME_LABEL";
    public static final java.lang.String DELETE_DATASOURCE_SUCCESS = "DELETE_DATASOURCE_SUCCESS";
	public static final java.lang.String SELECT_DS_TO_COPY = "SELECT_DS_TO_COPY";
	public static final java.lang.String GROUP_TYPE_HEADER = "GROUP_TYPE_HEADER";
	public static final java.lang.String UNABLE_TO_LOAD_GROUP_TYPE = "UNABLE_TO_LOAD_GROUP_TYPE";
	public static final java.lang.String SELECT_GROUPTYPE_LABEL = "SELECT_GROUPTYPE_LABEL";
	public static final java.lang.String AWT_FIELD_DESC = "AWT_FIELD_DESC";
	public static final java.lang.String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";
	public static final java.lang.String GROUP_CREATE_SUCCESS = "GROUP_CREATE_SUCCESS";
	public static final java.lang.String GROUP_EDIT_SUCCESS = "GROUP_EDIT_SUCCESS";
	public static final java.lang.String GROUP_DELETED_ALREADY = "GROUP_DELETED_ALREADY";

    public static final java.lang.String JS_SWITCH_TYPE_REQUIRED_MSG = "JS_SWITCH_TYPE_REQUIRED_MSG";
    public static final java.lang.String JS_VIEWER_NAME_REQUIRED_MSG
    	= "JS_VIEWER_NAME_REQUIRED_MSG";
    public static final java.lang.String JS_VIEWER_PORT_REQUIRED_MSG
    	= "JS_VIEWER_PORT_REQUIRED_MSG";
    public static final java.lang.String JS_TARGET_NEW_DS_REQUIRED_MSG
    = "JS_TARGET_NEW_DS_REQUIRED_MSG";
    public static final java.lang.String JS_TARGET_EXISTING_DS_REQUIRED_MSG
    = "JS_TARGET_EXISTING_DS_REQUIRED_MSG";
    public static final java.lang.String JS_GROUP_TYPE_REQUIRED_MSG
    = "JS_GROUP_TYPE_REQUIRED_MSG";

    public static final java.lang.String DATASOURCE_AGENT_EXTENSIONID
    = "DATASOURCE_AGENT_EXTENSIONID";

    public static final java.lang.String TOOLBAR_ADD_AGENT_MAPPING
    = "TOOLBAR_ADD_AGENT_MAPPING";
    public static final java.lang.String TOOLBAR_EDIT_AGENT_MAPPING
    = "TOOLBAR_EDIT_AGENT_MAPPING";
    public static final java.lang.String TOOLBAR_DELETE_AGENT_MAPPING
    = "TOOLBAR_DELETE_AGENT_MAPPING";
    public static final java.lang.String AGENT_MAPPING_DELETE_SUCCESS
    = "AGENT_MAPPING_DELETE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_DELETE_FAILED
    = "AGENT_MAPPING_DELETE_FAILED";
    public static final java.lang.String CREATE_DATASOURCE_SUCCESS
    = "CREATE_DATASOURCE_SUCCESS";
    public static final java.lang.String EDIT_DATASOURCE_SUCCESS  = "EDIT_DATASOURCE_SUCCESS";
    public static final java.lang.String COPY_DATASOURCE_SUCCESS  = "COPY_DATASOURCE_SUCCESS";
    public static final java.lang.String UNABLE_TO_FIND_DATASOURCE  =
    	"UNABLE_TO_FIND_DATASOURCE";
    public static final java.lang.String UNABLE_TO_FIND_DATASOURCE_GROUP  =
    	"UNABLE_TO_FIND_DATASOURCE_GROUP";
    public static final java.lang.String AGENT_MAPPING_UPDATE_SUCCESS
    = "AGENT_MAPPING_UPDATE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_CREATE_SUCCESS
    = "AGENT_MAPPING_CREATE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_UPDATE_AND_CREATE_SUCCESS
    = "AGENT_MAPPING_UPDATE_AND_CREATE_SUCCESS";
    public static final java.lang.String NO_EMPLOYEE_DATASOURCE_SELECTED
    = "NO_EMPLOYEE_DATASOURCE_SELECTED";
    public static final java.lang.String DUPLICATE_EXTENSIONID
    = "DUPLICATE_EXTENSIONID";
    public static final java.lang.String DUPLICATE_AGENTID
    = "DUPLICATE_AGENTID";
    public static final java.lang.String AGENT_MAPPING_UPDATE_FAILED
    = "AGENT_MAPPING_UPDATE_FAILED";
    public static final java.lang.String AGENT_MAPPING_CONTENT_TITLE
    = "AGENT_MAPPING_CONTENT_TITLE";
    public static final java.lang.String ADD_AGENT_MAPPING_TITLE =
    		"ADD_AGENT_MAPPING_TITLE";
    public static final java.lang.String SELECT_EMPLOYEE_CONTENT_TITLE =
    		"SELECT_EMPLOYEE_CONTENT_TITLE";
    public static final java.lang.String SELECT_EMPLOYEE_TITLE =
    		"SELECT_EMPLOYEE_TITLE";
    public static final java.lang.String SELECT_BUTTON =
    		"SELECT_BUTTON";
    public static final java.lang.String MULTIPLE_IDS_POPUP_TITLE =
    		"MULTIPLE_IDS_POPUP_TITLE";
    public static final java.lang.String ADD_EXTENSION_MAPPING_TITLE =
    		"ADD_EXTENSION_MAPPING_TITLE";
    public static final java.lang.String FIND_EXTENSION_LABEL =
    		"FIND_EXTENSION_LABEL";
    public static final java.lang.String INVALID_EXTENSION =
    		"INVALID_EXTENSION";
    public static final java.lang.String INVALID_WORKSTATION =
    		"INVALID_WORKSTATION";
    public static final java.lang.String INVALID_DEVICE =
    		"INVALID_DEVICE";
    public static final java.lang.String INVALID_EXTENSION_FOR_DATASOURCE =
			"INVALID_EXTENSION_FOR_DATASOURCE";
	public static final java.lang.String INVALID_WORKSTATION_FOR_DATASOURCE =
			"INVALID_WORKSTATION_FOR_DATASOURCE";
	public static final java.lang.String INVALID_DEVICE_FOR_DATASOURCE =
			"INVALID_DEVICE_FOR_DATASOURCE";
    public static final java.lang.String SELECT_TOOL_TIP =
    		"SELECT_TOOL_TIP";
    public static final java.lang.String DUPLICATE_EXTENSION_INPUT =
    		"DUPLICATE_EXTENSION_INPUT";
    public static final java.lang.String DUPLICATE_WORKSTATION_INPUT =
    		"DUPLICATE_WORKSTATION_INPUT";
    public static final java.lang.String DUPLICATE_DEVICE_INPUT =
    		"DUPLICATE_DEVICE_INPUT";
    public static final java.lang.String DUPLICATE_AGENTID_INPUT =
    		"DUPLICATE_AGENTID_INPUT";
    public static final java.lang.String INVALID_EXTENSIONS_TITLE =
    		"INVALID_EXTENSIONS_TITLE";
    public static final java.lang.String CREATE_EXTENSIONS_OPTION_MSG =
    		"CREATE_EXTENSIONS_OPTION_MSG";
    public static final java.lang.String ERROR_WHILE_FINDING_EXTENSION =
    		"ERROR_WHILE_FINDING_EXTENSION";
    public static final java.lang.String SEARCH_EXTENSION_NOT_FOUND =
    		"SEARCH_EXTENSION_NOT_FOUND";
    public static final java.lang.String UNABLE_TO_FIND_EXTENSION =
    		"UNABLE_TO_FIND_EXTENSION";
    public static final java.lang.String SEARCH_EXTENSION_FIELD_EMPTY =
    		"SEARCH_EXTENSION_FIELD_EMPTY";

    public static final java.lang.String UNAUTHORIZED_TO_CONFIGURE_DS =
			"UNAUTHORIZED_TO_CONFIGURE_DS";
	
	public static final java.lang.String AGENT_NOT_FOUND_MSG =
			"AGENT_NOT_FOUND_MSG";
    public static final java.lang.String DUPLICATE_MAPPING_TITLE =
    		"DUPLICATE_MAPPING_TITLE";

    public static final java.lang.String DUPLICATE_ID_MAPPING_TITLE =
    		"DUPLICATE_ID_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_EXTENSION_MAPPING_TITLE =
    		"DUPLICATE_EXTENSION_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_WORKSTATION_MAPPING_TITLE =
    		"DUPLICATE_WORKSTATION_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_DEVICE_MAPPING_TITLE =
    		"DUPLICATE_DEVICE_MAPPING_TITLE";

    public static final java.lang.String DUPLICATE_ID_MAPPING_MSG =
    		"DUPLICATE_ID_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_EXTENSION_MAPPING_MSG =
    		"DUPLICATE_EXTENSION_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_WORKSTATION_MAPPING_MSG =
    		"DUPLICATE_WORKSTATION_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_DEVICE_MAPPING_MSG =
    		"DUPLICATE_DEVICE_MAPPING_MSG";

    public static final java.lang.String DUPLICATE_MAPPING_MSG =
    		"DUPLICATE_MAPPING_MSG";
    public static final java.lang.String LAN_DATASOURCE_LABEL = "LAN_DATASOURCE_LABEL";
    public static final java.lang.String DATASOURCE_AGENT_LOGINID
    = "DATASOURCE_AGENT_LOGINID";
    public static final java.lang.String AGENT_NETWORKID_MAPPING_CONTENT_TITLE
    = "AGENT_NETWORKID_MAPPING_CONTENT_TITLE";
    public static final java.lang.String DUPLICATE_NETWORKID_MAPPING_MSG =
    		"DUPLICATE_NETWORKID_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_NETWORKID_MAPPING_TITLE =
    		"DUPLICATE_NETWORKID_MAPPING_TITLE";
    public static final java.lang.String NETWORKID_UPDATE_FAILED
    = "NETWORKID_UPDATE_FAILED";
    public static final java.lang.String DUPLICATE_NETWORKID_INPUT =
    		"DUPLICATE_NETWORKID_INPUT";
    /**l10n:DATASOURCE_RELATED_KEYS:end*/
    /**l10n:Time Line:start*/
    public static final java.lang.String DATASOURCE_TIME_LINE_LABEL = "DATASOURCE_TIME_LINE_LABEL";
    public static final java.lang.String UNABLE_TO_LOAD_TIME_LINE = "UNABLE_TO_LOAD_TIME_LINE";
    /**l10n:Time Line:end*/
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION";
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED";
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED_WORKSTATION
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED_WORKSTATION";
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED_DEVICE
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED_DEVICE";
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION_WORKSTATION
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION_WORKSTATION";
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION_DEVICE
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION_DEVICE";

    public static final java.lang.String GROUPS_LIST_TITLE = "GROUPS_LIST_TITLE";

    public static final java.lang.String EMPLOYEE_NOT_FOUND = "EMPLOYEE_NOT_FOUND";
    public static final java.lang.String ASSOCIATED_DS_NOT_FOUND = "ASSOCIATED_DS_NOT_FOUND";

    public static final java.lang.String RADIO_DATASOURCE_LABEL = "RADIO_DATASOURCE_LABEL";

    /**l10n:Text DataSource:start*/
    public static final java.lang.String TEXT_DATASOURCE_LABEL = "TEXT_DATASOURCE_LABEL";
    /**l10n:Text DataSource:end*/
    /**l10n:Text Analytics DataSource:start*/
    public static final java.lang.String TEXT_ANALYTICS_DATASOURCE_LABEL = "TEXT_ANALYTICS_DATASOURCE_LABEL";
    /**l10n:Text Analytics DataSource:end*/
    /**l10n:Audit Trail:start*/
    public static final java.lang.String AUDIT_DETAIL_CREATE_EMPLOYEE = "AUDIT_DETAIL_CREATE_EMPLOYEE";
    public static final java.lang.String AUDIT_DETAIL_UPDATE_EMPLOYEE = "AUDIT_DETAIL_UPDATE_EMPLOYEE";
    public static final java.lang.String AUDIT_DETAIL_DELETE_EMPLOYEE = "AUDIT_DETAIL_DELETE_EMPLOYEE";
    public static final java.lang.String AUDIT_DETAIL_TERMINATE_EMPLOYEE = "AUDIT_DETAIL_TERMINATE_EMPLOYEE";

    public static final java.lang.String AUDIT_DETAIL_CREATE_ORGANIZATION = "AUDIT_DETAIL_CREATE_ORGANIZATION";
    public static final java.lang.String AUDIT_DETAIL_UPDATE_ORGANIZATION = "AUDIT_DETAIL_UPDATE_ORGANIZATION";
    public static final java.lang.String AUDIT_DETAIL_DELETE_ORGANIZATION = "AUDIT_DETAIL_DELETE_ORGANIZATION";

    public static final java.lang.String AUDIT_DETAIL_CREATE_EVENT = "AUDIT_DETAIL_CREATE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_UPDATE_EVENT = "AUDIT_DETAIL_UPDATE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_DELETE_EVENT = "AUDIT_DETAIL_DELETE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_PUBLISH_EVENT = "AUDIT_DETAIL_PUBLISH_EVENT";
    public static final java.lang.String AUDIT_DETAIL_UNPUBLISH_EVENT = "AUDIT_DETAIL_UNPUBLISH_EVENT";

    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT";
    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_SHIFT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_SHIFT_ASSIGNMENT";
    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT";
    /**l10n:Audit Trail:end*/

}
