/*
 * String constants for form parameter names, page action values, key suffixes and text digits. The
 * values are sent exactly as written, so a changed value changes what the server receives. They
 * are grouped by use: paging, actions, suffixes, queue attributes, campaigns and activity types.
 */
package com.calbeno.test.constants;

public interface ParameterKeys {
    /**
     * The page size and the jump target travel as separate keys. The jump key already ends with
     * the __input suffix defined below.
     */
    public static final String KEY_PAGINATION_ID = "paginationID";
    public static final String KEY_PAGE_ID_SIZE = "pageIDSize";
    public static final String KEY_JUMP_TO_PAGE = "jumpToPageDDPC__input";
    public static final String GET_FORM_ACTION = "GET_FORM_ACTION";
    /**
     * pageAction carries one of the action values that follow. Most values match their constant's
     * name, but not all: VALUE_REFRESH_PAGE is REFRESH_ACTION. Always send the value, never the
     * name.
     */
    public static final String KEY_PAGE_ACTION = "pageAction";
    /**
     * The comma in percent-encoded form, so 4%2C9 decodes to 4,9.
     */
    public static final String VALUE_COMMA = "%2C";
    /**
     * pageDirty takes one of the two boolean strings that follow.
     */
    public static final String KEY_PAGE_DIRTY = "pageDirty";
    public static final String VALUE_BOOLEAN_FALSE = "false";
    public static final String VALUE_BOOLEAN_TRUE = "true";
    public static final String VALUE_ADD_ACTION = "ADD_ACTION";
    public static final String VALUE_EDIT_ACTION = "EDIT_ACTION";
    public static final String VALUE_NEW_ID_ACTION = "NEW_ID_ACTION";
    public static final String VALUE_GET_EMP_ID = "GET_EMP_ID";
    public static final String VALUE_SELECT_PAGE_ACTION = "SELECT_PAGE_ACTION";
    public static final String VALUE_DELETE_ACTION = "DELETE_ACTION";
    public static final String VALUE_CREATE_NEW_ACTION = "CREATE_NEW_ACTION";
    public static final String VALUE_SAVE_ACTION = "SAVE_ACTION";
    public static final String VALUE_IMPORT_ACTION = "IMPORT_ACTION";
    public static final String VALUE_EXPORT_ACTION = "EXPORT_ACTION";
    public static final String VALUE_DOWNLOAD_ACTION = "DOWNLOAD_ACTION";
    public static final String VALUE_REFRESH_PAGE = "REFRESH_ACTION";
    /**
     * Same string as WORK_RULES_COPY further down, so either constant sends an identical value.
     */
    public static final String VALUE_COPY_ACTION = "WORK_RULES_COPY";
    public static final String VALUE_SORT_ACTION = "TABLE_SORT";
    public static final String VALUE_QUEUE_COPY_ACTION = "QUEUE_COPY_ACTION";
    public static final String VALUE_QUEUE_ATTRIBUTE_SAVE = "QUEUE_ATTRIBUTE_SAVE";
    public static final String VALUE_CAMPAIGN_SAVE = "CAMPAIGN_SAVE_ACTION";
    public static final String WORK_RULES_COPY = "WORK_RULES_COPY";
    public static final String VALUE_SP_REFRESH_HOO = "SP_REFRESH_HOO_WITH_ORG_ACTION";
    /**
     * Singular and plural selection keys differ only by the trailing s.
     */
    public static final String KEY_SELECTED_ID = "selectedID";
    public static final String KEY_SELECTED_IDS = "selectedIDs";
    public static final String KEY_NEWNAV_UI = "NEWUINAV";
    public static final String KEY_TOGGLE_ALL_EXPANDED = "toggleAll___expanded";
    public static final String KEY_PERFORM_ACTION_ON_ID = "performActionOnID";
    public static final String KEY_PAGE_MODEL_TYPE = "pageModelType";
    /**
     * Suffixes are appended to a field's base name to build related keys. Five of them start with
     * a double underscore. _END and _START use a single one, so a field named shift becomes
     * shift_START.
     */
    public static final String KEY_SUFFIX_INPUT = "__input";
    public static final String KEY_SUFFIX_EDITED = "__edited";
    public static final String KEY_SUFFIX_HIDDEN = "__hidden";
    public static final String KEY_SUFFIX_UNLIMITED = "__unlimited";
    public static final String KEY_SUFFIX_COUNT = "__count";
    public static final String KEY_SUFFIX_END = "_END";
	public static final String KEY_SUFFIX_START = "_START";
	public static final String KEY_EDIT_INDEX = "editIndex";
    /**
     * Digits as strings, for parameters whose values are posted as text rather than numbers.
     */
    public static final String VALUE_STRING_ZERO = "0";
    public static final String VALUE_STRING_ONE = "1";
    public static final String VALUE_STRING_TWO = "2";
    public static final String VALUE_STRING_THREE = "3";
    public static final String VALUE_STRING_FOUR = "4";
    public static final String VALUE_STRING_FIVE = "5";
    public static final String VALUE_STRING_SIX = "6";
    public static final String VALUE_STRING_SEVEN = "7";
    public static final String VALUE_STRING_EIGHT = "8";
    public static final String VALUE_STRING_EMPTY = "";
    /**
     * The value is spelled delimiter even though the constant name is spelled differently. Send
     * the value.
     */
    public static final String PARAM_DELIMETER = "delimiter";
// Queue attribute form values
    public static final String QUEUE_ATTRIB_ID = "QueueAttribID";
    public static final String QUEUE_ATTRIB_DEF_NAME = "queueAttribDefName";
    public static final String QUEUE_ATTRIB_DEF_DESC = "queueAttribDefDesc";
    public static final String QUEUE_ATTRIB_DEF_TYPE = "queueAttribDefType";
    public static final String QUEUEATTRIB_DROPDOWN_VALUES = "QUEUEATTRIB_DROPDOWN_VALUES";
	/**
	 * Keep the exact case and spelling of these table keys, which differ from the neighbouring
	 * queue keys.
	 */
	public static final String QUEUE_ATTRIBUTE_DROP_DOWN_TABLE_ID_ID = "QueueAttributeDropDownTableID_id";
    public static final String QUEUEATTRIB_DROPDOWN_TABLENAME_TABLE_DELID = "QUEUEATTRIB_DROPDOWN_TABLENAME_table_DELID";
	// Editing a new campaign values
    public static final String KEY_CM_NUM_OF_WEEKS = "campaignnumberofweeks";
    public static final String KEY_CM_START_DATE = "campaignspstartdate";
    public static final String KEY_CM_INIT_OPT = "campaigninitoptions" ;
    /**
     * Equals the init-options key followed by campaigncreateprevperiod.
     */
    public static final String KEY_CM_CLONE_OPT = "campaigninitoptionscampaigncreateprevperiod";
    public static final String KEY_CM_CREATE_SPPM = "CampaignCreateSPPM_createEmployeeDataFN";
    /**
     * Equals KEY_CM_CREATE_SPPM with a bChk_ prefix.
     */
    public static final String KEY_CM_CREATE_EMPLOYEE_DATA_SPPM = "bChk_CampaignCreateSPPM_createEmployeeDataFN";
	public static final String KEY_CAMPAIGN_ID = "campaignID";
	public static final String KEY_DAY_BOUNDARY_IN_MINUTES = "dayboundaryinminutes";
	public static final String VALUE_SP_CREATE_ACTION = "SP_CREATE_ACTION";
	/**
	 * These two values are lower case, unlike the upper-case action values above.
	 */
	public static final String VALUE_CREATE_EMPTY = "createempty";
	public static final String VALUE_CREATE_FROM_SELECTED = "createfromselected";
// Activity types
	public static final String KEY_ACTIVITY_TYPE_NAME = "activityTypeName";
	public static final String KEY_ACTIVITY_TYPE_DESC = "activityTypeDescription";
	public static final String KEY_VISIBLE_FORM_MY_TIME = "visibleForMyTime";
	public static final String KEY_IS_ALLOTMENT  = "isToAllotment" ;
	public static final String KEY_TO_ACCRUAL_SCHEDULE = "toAccrualSchedule";
	public static final String KEY_TO_ACCRUAL_POLICY = "toAccrualPolicy";

}
