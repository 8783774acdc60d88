/*
 * Defines the string keys that web-layer code uses to look up log messages in a resource bundle,
 * on top of those inherited from CommonWebLogBundleKey. The interface holds only constants and no
 * methods: BUNDLE_NAME names the bundle, and most other values repeat their constant names so the
 * Java identifier and the bundle entry read the same. Nothing here performs a lookup; callers pair
 * a key with the bundle name when they resolve a message.
 */
package com.obritix.web.bbm.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;

/**
 * Because it extends CommonWebLogBundleKey, code that refers to this type sees both key sets, and
 * a key declared here with the same name as an inherited one would hide the inherited field.
 */
public interface BbmWebLogBundleKey extends CommonWebLogBundleKey {
    /**
     * Base name of the bundle in dotted package form, the same form LocalizeUtil passes to
     * Localizer.getBundle; as a compile-time constant its value is copied into classes that
     * reference it, so changing it means recompiling those classes.
     */
    static final String BUNDLE_NAME = "com.obritix.web.bbm.l10n.BbmWebLogBundle";

    /**
     * These and the activity keys below omit public, but interface fields are implicitly public,
     * static and final, so they are exactly as visible as the later keys declared with public.
     */
    static final String INTEGRATION_CLASS_NOT_FOUND = "INTEGRATION_CLASS_NOT_FOUND";
    static final String INTEGRATION_ERROR = "INTEGRATION_ERROR";

    /**
     * Activity and activity-type keys come in parallel sets covering create with no organization,
     * edit or delete with no selection, create-new and update; the matching delete-failure pair
     * appears further down with the organization keys.
     */
    static final String ACTIVITY_NO_ORG_CREATE_FAILURE = "ACTIVITY_NO_ORG_CREATE_FAILURE";
    static final String ACTIVITY_NO_SELECTION_EDIT_FAILURE = "ACTIVITY_NO_SELECTION_EDIT_FAILURE";
    static final String ACTIVITY_NO_SELECTION_DELETE_FAILURE = "ACTIVITY_NO_SELECTION_DELETE_FAILURE";
    static final String ACTIVITY_CREATE_NEW_FAILURE = "ACTIVITY_CREATE_NEW_FAILURE";
    static final String ACTIVITY_UPDATE_FAILURE = "ACTIVITY_UPDATE_FAILURE";
    static final String ACTIVITY_TYPE_NO_ORG_CREATE_FAILURE = "ACTIVITY_TYPE_NO_ORG_CREATE_FAILURE";
    static final String ACTIVITY_TYPE_NO_SELECTION_EDIT_FAILURE = "ACTIVITY_TYPE_NO_SELECTION_EDIT_FAILURE";
    static final String ACTIVITY_TYPE_NO_SELECTION_DELETE_FAILURE = "ACTIVITY_TYPE_NO_SELECTION_DELETE_FAILURE";
    static final String ACTIVITY_TYPE_CREATE_NEW_FAILURE = "ACTIVITY_TYPE_CREATE_NEW_FAILURE";
    static final String ACTIVITY_TYPE_UPDATE_FAILURE = "ACTIVITY_TYPE_UPDATE_FAILURE";

    /**
     * Duplicated-key variants sit beside plain failure keys for queues and group mappings, so a
     * caller can report a duplicate separately from a general save, update or create failure.
     */
    static final public String GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY = "GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY";
    static final public String QUEUE_MAPPING_ERROR_SAVE_DUPLICATED_KEY = "QUEUE_MAPPING_ERROR_SAVE_DUPLICATED_KEY";
    static final public String QUEUE_DELETE_FAILURE = "QUEUE_DELETE_FAILURE";
    static final public String QUEUE_COPY_FAILURE = "QUEUE_COPY_FAILURE";
    static final public String QUEUE_UPDATE_FAILURE_DUPLICATE = "QUEUE_UPDATE_FAILURE_DUPLICATE";
    static final public String QUEUE_CREATE_NEW_FAILURE_DUPLICATE = "QUEUE_CREATE_NEW_FAILURE_DUPLICATE";
     static final public String QUEUE_UPDATE_FAILURE = "QUEUE_UPDATE_FAILURE";
    static final public String QUEUE_CREATE_NEW_FAILURE = "QUEUE_CREATE_NEW_FAILURE";
     static final public String PEOPLE_FILTER_UNABLE_TO_SAVE = "PEOPLE_FILTER_UNABLE_TO_SAVE";
    
   /**
    * The people and user keys cover saving filters and access rights, adding, updating and
    * deleting users, password change and role lookups; these values are the exact entry names, so
    * a typo in the string, unlike one in the constant name, is not caught at compile time.
    */
   static final public String PEOPLE_ACCESSRIGHT_ERROR_SAVE = "PEOPLE_ACCESSRIGHT_ERROR_SAVE";
   static final public String ERR_WHILE_SAVING_USERS = "ERR_WHILE_SAVING_USERS";
   static final public String PEOPLE_FILTER_ERROR_CUSTOM_NAMES = "PEOPLE_FILTER_ERROR_CUSTOM_NAMES";
   static final public String PEOPLE_FILTER_ERROR_DELETE = "PEOPLE_FILTER_ERROR_DELETE";
    
  static final public String  UNABLE_TO_ADD_USER ="UNABLE_TO_ADD_USER";
  static final public String  UNABLE_TO_UPDATE_USER = "UNABLE_TO_UPDATE_USER";
  static final public String  UNABLE_TO_DEL_USER = "UNABLE_TO_DEL_USER";
  static final public String  UNABLE_TO_CHANGE_PASSWORD = "UNABLE_TO_CHANGE_PASSWORD";
  static final public String  ROLE_UNABLE_TO_RETRIEVE_USERS="ROLE_UNABLE_TO_RETRIEVE_USERS";
   static final public String  ROLE_UNABLE_TO_RETRIEVE_ASSOCIATED_ORGS = "ROLE_UNABLE_TO_RETRIEVE_ASSOCIATED_ORGS";
   static final public String UNABLE_TO_TERMINATE_EMP = "UNABLE_TO_TERMINATE_EMP";
   static final public String UNABLE_TO_DELETE_EMP="UNABLE_TO_DELETE_EMP";
   static final public String EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_EMPLOYEES = "EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_EMPLOYEES";
 static final public String EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_WORK_PATTERNS = "EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_WORK_PATTERNS";
 /**
  * The EMP_LIST keys repeat terminate, delete and data retrieval under an _EXCEPTION family, while
  * the RH_ keys below cover add, edit, delete, terminate and view change, each a separate bundle
  * entry.
  */
 static final public String EMP_LIST_TERMINATE_EMPLOYEE_EXCEPTION = "EMP_LIST_TERMINATE_EMPLOYEE_EXCEPTION";
 static final public String EMP_LIST_DELETE_EMPLOYEE_EXCEPTION = "EMP_LIST_DELETE_EMPLOYEE_EXCEPTION";
 static final public String EMP_LIST_GET_EMPLOYEE_DATA_EXCEPTION = "EMP_LIST_GET_EMPLOYEE_DATA_EXCEPTION";
 static final public String EMP_LIST_GETWRMHOME_EXCEPTION = "EMP_LIST_GETWRMHOME_EXCEPTION";
 static final public String EMP_LIST_GET_FILTERNAME_EXCEPTION = "EMP_LIST_GET_FILTERNAME_EXCEPTION";
 static final public String EMP_LIST_PAGE_ACTION_TO_PERFORM_MF = "EMP_LIST_PAGE_ACTION_TO_PERFORM_MF";
 static final public String EMP_LIST_RH_ADD = "EMP_LIST_RH_ADD";
 static final public String EMP_LIST_RH_EDIT = "EMP_LIST_RH_EDIT";
 static final public String EMP_LIST_RH_DELETE = "EMP_LIST_RH_DELETE";
 static final public String EMP_LIST_RH_TERMINATE = "EMP_LIST_RH_TERMINATE";
 static final public String EMP_LIST_RH_CHANGE_VIEW = "EMP_LIST_RH_CHANGE_VIEW";
 static final public String EMP_LISTROW_BROKEN_FIELD_ACCESS_MF = "EMP_LISTROW_BROKEN_FIELD_ACCESS_MF";
 static final public String EMP_MH_GETTING_PHANTOM_MF = "EMP_MH_GETTING_PHANTOM_MF";
 static final public String ORG_TIMEZONE_EDITABLE = "ORG_TIMEZONE_EDITABLE";
 static final public String ORG_FNS_LICENSE = "ORG_FNS_LICENSE";
 static final public String DATASOURCE_GET_BY_ID_FAILURE = "DATASOURCE_GET_BY_ID_FAILURE";
 static final public String ORG_NOTIFICATION_INIT_ACTION_MF = "ORG_NOTIFICATION_INIT_ACTION_MF";
 static final public String ORG_NOTIFICATION_VALIDATION_ERROR = "ORG_NOTIFICATION_VALIDATION_ERROR";
 static final public String ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE = "ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE";
 static final public String ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE= "ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE";
 /**
  * Earning-type keys mix failure keys with success keys such as EARNINGTYPE_ADDED and
  * EARNINGTYPE_UPDATED, so not every key in this interface names an error.
  */
 static final public String EARNINGTYPE_DELETE_FAIL = "EARNINGTYPE_DELETE_FAIL";
 static final public String EARNINGTYPE_CREATE_FAIL = "EARNINGTYPE_CREATE_FAIL";
 static final public String EARNINGTYPE_ADDED = "EARNINGTYPE_ADDED";
 static final public String EARNINGTYPE_ADD_FAIL = "EARNINGTYPE_ADD_FAIL";
 static final public String EARNINGTYPE_UPDATE_FAIL = "EARNINGTYPE_UPDATE_FAIL";
 static final public String EARNINGTYPE_UPDATED = "EARNINGTYPE_UPDATED";
 static final public String EARNINGTYPE_SAVE_FAIL = "EARNINGTYPE_SAVE_FAIL";
 static final public String SETTINGS_PAGE_CREATE_FAIL = "SETTINGS_PAGE_CREATE_FAIL";
 static final public String SETTINGS_PAGE_CONTAINER_CREATE_FAIL = "SETTINGS_PAGE_CONTAINER_CREATE_FAIL";
 /**
  * Unlike most keys this one is in mixed case; ResourceBundle keys are matched case-sensitively,
  * so the bundle entry must use the same casing, and the same holds for DevicesNotDefined.
  */
 static final public String ExportDataFailure = "ExportDataFailure";
 static final public String ORGANIZATION_GET_NAME_BY_ID_FAILURE = "ORGANIZATION_GET_NAME_BY_ID_FAILURE";
 static final public String CAMPAIGN_GET_NAME_BY_ID_FAILURE = "CAMPAIGN_GET_NAME_BY_ID_FAILURE";
 static final public String ORGCOPY_UNABLE_TO_COPY_MSG = "ORGCOPY_UNABLE_TO_COPY_MSG";
 static final public String DevicesNotDefined = "DevicesNotDefined";
 static final public String GET_DATASOURCES_FAIL = "GET_DATASOURCES_FAIL";
 static final public String UM_UNABLE_TO_DEL_USER_ROLE = "UM_UNABLE_TO_DEL_USER_ROLE";
 static final public String UM_UNABLE_TO_SAVE_USER_ROLE = "UM_UNABLE_TO_SAVE_USER_ROLE";
 static final public String UNABLE_TO_FIND_DEFAULT_ROLE = "UNABLE_TO_FIND_DEFAULT_ROLE";
 static final public String QUEUE_GET_ALL_DS_FAIL = "QUEUE_GET_ALL_DS_FAIL";
 static final public String QUEUE_GET_MAPPED_DS_FAIL = "QUEUE_GET_MAPPED_DS_FAIL";
 static final public String GROUP_MAPPING_ERROR_SAVE = "GROUP_MAPPING_ERROR_SAVE";
 static final public String ORG_NOTIFICATION_DEL_FAILED = "ORG_NOTIFICATION_DEL_FAILED";
 static final public String ORG_NOTIFICATION_DUPLICATE_NAME = "ORG_NOTIFICATION_DUPLICATE_NAME";
 static final public String ORG_NOTIFICATION_SAVE_FAILED = "ORG_NOTIFICATION_SAVE_FAILED";
 static final public String ORG_NOTIFICATION_REMINDER_OUTOFRANGE = "ORG_NOTIFICATION_REMINDER_OUTOFRANGE";
 static final public String ADHOC_POPUP_DELIVERY_FAILURE = "ADHOC_POPUP_DELIVERY_FAILURE";
 static final public String ADHOC_POPUP_NO_LOGIN_FOR_USER = "ADHOC_POPUP_NO_LOGIN_FOR_USER";
 static final public String UNKNOWN_ACTION_NAME = "UNKNOWN_ACTION_NAME";
 static final public String UNABLE_TO_LOAD_SWITCH_TYPE = "UNABLE_TO_LOAD_SWITCH_TYPE";
 static final public String UNABLE_TO_LOAD_GROUP_TYPE = "UNABLE_TO_LOAD_GROUP_TYPE";
 /**
  * Datasource, group and agent-mapping success keys are mixed in with failures, and
  * GROUP_DELETE_SUCCESS and GROUPS_DELETE_SUCCESS are two separate entries whose names differ by
  * one letter.
  */
 static final public String CREATE_DATASOURCE_SUCCESS = "CREATE_DATASOURCE_SUCCESS";
 static final public String DELETE_DATASOURCE_SUCCESS = "DELETE_DATASOURCE_SUCCESS";
 static final public String EDIT_DATASOURCE_SUCCESS = "EDIT_DATASOURCE_SUCCESS";
 static final public String COPY_DATASOURCE_SUCCESS = "COPY_DATASOURCE_SUCCESS";
 static final public String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";
 static final public String GROUP_CREATE_SUCCESS = "GROUP_CREATE_SUCCESS";
 static final public String GROUP_EDIT_SUCCESS = "GROUP_EDIT_SUCCESS";
 static final public String AGENT_MAPPING_DELETE_SUCCESS = "AGENT_MAPPING_DELETE_SUCCESS";
 static final public String AGENT_MAPPING_DELETE_FAILED = "AGENT_MAPPING_DELETE_FAILED";
 static final public String AGENT_MAPPING_UPDATE_SUCCESS = "AGENT_MAPPING_UPDATE_SUCCESS";
 static final public String AGENT_MAPPING_UPDATE_FAILED = "AGENT_MAPPING_UPDATE_FAILED";
 static final public String UNABLE_TO_CREATE_EXTENSION_FOR_AGENT = "UNABLE_TO_CREATE_EXTENSION_FOR_AGENT";
 static final public String  UNABLE_TO_LOAD_TIME_LINE = "UNABLE_TO_LOAD_TIME_LINE";
 static final public String UNABLE_TO_FIND_DATASOURCE_GROUP = "UNABLE_TO_FIND_DATASOURCE_GROUP";
 static final public String ASSOCIATED_DS_NOT_FOUND = "ASSOCIATED_DS_NOT_FOUND";
 static final public String UNABLE_TO_FIND_DATASOURCE = "UNABLE_TO_FIND_DATASOURCE";
 static final public String UPDATE_FAILED = "UPDATE_FAILED";
 static final public String GROUPS_DELETE_SUCCESS = "GROUPS_DELETE_SUCCESS";
 static final public String ERR_WHILE_SAVING_EMPLOYEE_GROUP = "ERR_WHILE_SAVING_EMPLOYEE_GROUP";
 static final public String ERR_WHILE_DELETING_EMPLOYEE_GROUP = "ERR_WHILE_DELETING_EMPLOYEE_GROUP";
 /**
  * Organization-level delete failures for holidays, job titles, employee types and skills,
  * followed by the activity and activity-type delete keys that complete the sets declared at the
  * top.
  */
 static final public String ORG_HOLIDAY_DELETE_FAILURE = "ORG_HOLIDAY_DELETE_FAILURE";
 static final public String ORG_JOBTITLE_DELETE_FAILURE = "ORG_JOBTITLE_DELETE_FAILURE";
 static final public String ORG_EMPLOYEETYPE_DELETE_FAILURE = "ORG_EMPLOYEETYPE_DELETE_FAILURE";
 static final public String ORG_SKILL_DELETE_FAILURE = "ORG_SKILL_DELETE_FAILURE";
 static final public String ACTIVITY_DELETE_FAILURE = "ACTIVITY_DELETE_FAILURE";
 static final public String ACTIVITY_TYPE_DELETE_FAILURE = "ACTIVITY_TYPE_DELETE_FAILURE";
 /**
  * Upload keys cover a missing field, optional input and the group and mapping creation steps.
  */
 static final public String UPLOAD_FIELD_MISSING = "UPLOAD_FIELD_MISSING";
 static final public String UPLOAD_OPTIONAL_INPUT = "UPLOAD_OPTIONAL_INPUT";
 static final public String UPLOAD_CREATE_GROUP = "UPLOAD_CREATE_GROUP";
 static final public String UPLOAD_CREATE_MAPPING = "UPLOAD_CREATE_MAPPING";
 static final public String COULD_NOT_GET_WEEK_START_FOR_EMP = "COULD_NOT_GET_WEEK_START_FOR_EMP";
 static final public String QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION = "QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION";
 static final public String QUEUE_ATTRIBUTE_UNABLE_TO_SAVE = "QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE";
 static final public String QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE = "QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE";
 static final public String UNABLE_TO_PARSE_UDF_DATA = "UNABLE_TO_PARSE_UDF_DATA";
 /**
  * Keys added at the end, like these, need a bundle entry with the same string, since nothing
  * links the constant to that entry at compile time.
  */
 static final public String FILTER_ERROR = "FILTER_ERROR";
 static final public String INIT_PRIV_TENANTS = "INIT_PRIV_TENANTS";
 static final public String HOST_ID_CONFIGURED = "HOST_ID_CONFIGURED";
 static final public String BLOCK_TENANT_PRIVILEGES = "BLOCK_TENANT_PRIVILEGES";
 
}
