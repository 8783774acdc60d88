/*
 * Declares string keys for entries in the resource bundle named by BUNDLE_NAME, and also exposes
 * every constant inherited from CommonWebLogBundleKey. Each member is a String constant,
 * implicitly public, static and final because it sits in an interface. As compile-time constants,
 * their values are copied into every class that references them, so those classes must be
 * recompiled after a value changes. Lookup uses the string value, not the field name. Several
 * fields below hold a value that differs from their own name, and their bundle entries must be
 * keyed by the value.
 */
package com.fenlevo.web.uif.l10n;

/** Log message keys for the UIF */
public interface UIFWebLogBundleKey extends CommonWebLogBundleKey
{
    /** BundleName */
    public static final String BUNDLE_NAME = "com.fenlevo.web.uif.l10n.UIFWebLogBundle";

    /**
     * In this group, as in most of the interface, each value spells the field name exactly, so
     * searching for the name also finds the bundle key. The _MF ending belongs to both the name
     * and the value and must be kept when a bundle entry is added.
     */
    public static final String WEBXMLDAO_UNABLE_TO_LOAD_XML_MF = "WEBXMLDAO_UNABLE_TO_LOAD_XML_MF";
    public static final String WEBXMLDAO_PARSE_ERROR_MF = "WEBXMLDAO_PARSE_ERROR_MF";
    public static final String WEBXMLDAO_ERROR_GETTING_SYS_PROP = "WEBXMLDAO_ERROR_GETTING_SYS_PROP";
    public static final String WEBXMLDAO_INVALID_SCREEN_DEF_FILE_MF = "WEBXMLDAO_INVALID_SCREEN_DEF_FILE_MF";

    /**
     * Lookup is by exact string, so a bundle entry spelled differently, even by one underscore or
     * letter case, is not found for these keys.
     */
    public static final String WEBXMLDAO_DUPLICATE_SCREEN_NAME_MF = "WEBXMLDAO_DUPLICATE_SCREEN_NAME_MF";
    public static final String WEBXMLDAO_DUPLICATE_PARAM_KEY_MF = "WEBXMLDAO_DUPLICATE_PARAM_KEY_MF";
    public static final String WEBXMLDAO_TAB_HAS_INVALID_PRIV_MF = "WEBXMLDAO_TAB_HAS_INVALID_PRIV_MF";
    public static final String WEBXMLDAO_TAB_WITHOUT_NAME_FOUND = "WEBXMLDAO_TAB_WITHOUT_NAME_FOUND";
    public static final String WEBXMLDAO_TAB_WITHOUT_PARENT_FOUND_MF = "WEBXMLDAO_TAB_WITHOUT_PARENT_FOUND_MF";
    public static final String WEBXMLDAO_TAB_HAS_INVALID_ORDER_MF = "WEBXMLDAO_TAB_HAS_INVALID_ORDER_MF";
    public static final String WEBXMLDAO_TAB_MAPPING_MISSING_RB_MF = "WEBXMLDAO_TAB_MAPPING_MISSING_RB_MF";
    public static final String WEBXMLDAO_TAB_UNABLE_TO_LOAD_RUNTIME_NAV_MF = "WEBXMLDAO_TAB_UNABLE_TO_LOAD_RUNTIME_NAV_MF";
    public static final String WEBXMLDAO_FLOW_MAPPING_FAILD_MF = "WEBXMLDAO_FLOW_MAPPING_FAILD_MF";
    public static final String WEBXMLDAO_UNABLE_TO_LOAD_HANDLER_MF = "WEBXMLDAO_UNABLE_TO_LOAD_HANDLER_MF";
    public static final String WEBXMLDAO_DUPLICATE_RH_URL_MF = "WEBXMLDAO_DUPLICATE_RH_URL_MF";
    public static final String WEBXMLDAO_INVALID_RH_RESULT_MF = "WEBXMLDAO_INVALID_RH_RESULT_MF";
    public static final String WEBXMLDAO_UNABLE_TO_FIND_RESOURCE_MF = "WEBXMLDAO_UNABLE_TO_FIND_RESOURCE_MF";

    /**
     * These TAB_ keys are different strings from the WEBXMLDAO_TAB_ keys above. Each needs its own
     * bundle entry even where the message wording would match.
     */
    public static final String TAB_UNABLE_TO_LOAD_REALTIME_NAV_MF = "TAB_UNABLE_TO_LOAD_REALTIME_NAV_MF";
    public static final String TAB_REAL_TIME_NOT_LEVEL_3_MF = "TAB_REAL_TIME_NOT_LEVEL_3_MF";
    public static final String TAB_REAL_TIME_CANNOT_FIND_PARENT_MF = "TAB_REAL_TIME_CANNOT_FIND_PARENT_MF";  

    public static final String UNABLE_TO_INIT_REQ_CHAR_ENCODING = "UNABLE_TO_INIT_REQ_CHAR_ENCODING";
    public static final String APPLICATION_LANG_NOT_CONFIGURED = "APPLICATION_LANG_NOT_CONFIGURED";
    public static final String UNABLE_TO_LOAD_LICENSED_LANG = "UNABLE_TO_LOAD_LICENSED_LANG";
    public static final String ATTEMPTED_TO_USE_UNLICENSED_LANG_MF = "ATTEMPTED_TO_USE_UNLICENSED_LANG_MF";
    public static final String NO_LICENSED_LANG_FOUND = "NO_LICENSED_LANG_FOUND";

    /**
     * The value reads STARTUP where the field name reads EVENT, so the bundle entry must be keyed
     * FAILED_TO_LOAD_SYSTEM_STARTUP_LISTENERS. Renaming the field changes nothing at lookup, while
     * editing the string leaves the existing entry unmatched.
     */
    public static final String FAILED_TO_LOAD_SYSTEM_EVENT_LISTENERS = "FAILED_TO_LOAD_SYSTEM_STARTUP_LISTENERS";
    /**
     * Likewise keyed by its value, UNABLE_TO_INIT_SYSTEM_STARTUP_LISTENER_FM, which ends in FM
     * rather than the MF ending used elsewhere in this interface.
     */
    public static final String UNABLE_TO_INIT_SYSTEM_EVENT_LISTENER_FM = "UNABLE_TO_INIT_SYSTEM_STARTUP_LISTENER_FM";

    /**
     * Looked up as UNABLE_TO_INIT_STATIC_FILE_MF, with FILE in place of the CLASS that appears in
     * the field name.
     */
    public static final String UNABLE_TO_INIT_STATIC_CLASS_MF = "UNABLE_TO_INIT_STATIC_FILE_MF";
    public static final String EXTRACT_PARAM_FAILED_METHOD_INVOCATION = "EXTRACT_PARAM_FAILED_METHOD_INVOCATION";

    /**
     * The compiler does not check that two fields hold different strings. Before a new key is
     * added, its value should be searched for, so that two messages do not end up sharing one
     * bundle entry.
     */
    public static final String LICENSE_ERR_MSG = "LICENSE_ERR_MSG";
    public static final String VERSION_ERR_MSG = "VERSION_ERR_MSG";
    /**
     * The value drops the _MF ending that the field name carries, so the entry is keyed
     * KEY_NOT_FOUND.
     */
    public static final String KEY_NOT_FOUND_MF  = "KEY_NOT_FOUND";
    public static final String SESSION_MGR_CREATE_COOKIE = "SESSION_MGR_CREATE_COOKIE";
    public static final String SESSION_MGR_REMOVE_COOKIE = "SESSION_MGR_REMOVE_COOKIE";
    public static final String UNABLE_TO_INIT_SYS = "UNABLE_TO_INIT_SYS";
    public static final String UNABLE_TO_INIT_SYS_PROP = "UNABLE_TO_INIT_SYS_PROP";
    public static final String UNABLE_TO_INIT_SESSION = "UNABLE_TO_INIT_SESSION";
    public static final String UNABLE_TO_CREATE_SESSION = "UNABLE_TO_CREATE_SESSION";
    public static final String UNABLE_TO_ACCESS_SESSION_VALUE_MF = "UNABLE_TO_ACCESS_SESSION_VALUE_MF";
    public static final String UNABLE_TO_SET_SESSION_VALUE_MF = "UNABLE_TO_SET_SESSION_VALUE_MF";
    public static final String UNABLE_TO_REMOVE_SESSION_VALUE_MF = "UNABLE_TO_REMOVE_SESSION_VALUE_MF";
    public static final String COULD_NOT_FORMULATE_SCREEN_MF = "COULD_NOT_FORMULATE_SCREEN_MF";
    public static final String MAINSERVLET_INIT_MF = "MAINSERVLET_INIT_MF";
    public static final String PROCESSING_REQUEST_MF = "PROCESSING_REQUEST_MF";
    public static final String FORWARDING_TO_NEXT_SCREEN_MF = "FORWARDING_TO_NEXT_SCREEN_MF";
    public static final String LOADING_TEMPLATE_MF = "LOADING_TEMPLATE_MF";
    public static final String IGNORING_SOCKET_EXCEPTION = "IGNORING_SOCKET_EXCEPTION";
    public static final String MAINSERVLET_FOUND_EXCEPTION_MF = "MAINSERVLET_FOUND_EXCEPTION_MF";
    public static final String UNABLE_TO_HANDLE_EXCEPTION_MF = "UNABLE_TO_HANDLE_EXCEPTION_MF";
    public static final String UNKNOWN_UI_CONTROL_MF = "UNKNOWN_UI_CONTROL_MF";
    public static final String AUTHENTICATION_REQUIRED_MF = "AUTHENTICATION_REQUIRED_MF";
    public static final String UNAUTHORIZED_REQUEST_MF = "UNAUTHORIZED_REQUEST_MF";
    public static final String INVALID_OR_UNKNOWN_REQUEST_MF = "INVALID_OR_UNKNOWN_REQUEST_MF";
    public static final String APPLET_UNABLE_TOGET_REQUEST = "APPLET_UNABLE_TOGET_REQUEST";
    public static final String APPLET_PROCESS_REQUEST_ERROR = "APPLET_PROCESS_REQUEST_ERROR";
    public static final String UNKNOWN_APPLET_MSG_TYPE_MF = "UNKNOWN_APPLET_MSG_TYPE_MF";
    public static final String USER_UNAUTH_TO_ACCESS_SCREEN_MF = "USER_UNAUTH_TO_ACCESS_SCREEN_MF";
    public static final String TAB_NOT_FOUND_FOR_SCREEN_MF = "TAB_NOT_FOUND_FOR_SCREEN_MF";
    /**
     * The value has no underscore between TO and GET, unlike the field name, so the entry is keyed
     * UNABLE_TOGET_USERINFO.
     */
    public static final String UNABLE_TO_GET_USERINFO = "UNABLE_TOGET_USERINFO";
    public static final String UNABLE_TO_INSTANTIATE_SEC_ADAPTER = "UNABLE_TO_INSTANTIATE_SEC_ADAPTER";
    public static final String UNABLE_TO_PROC_MULTIPART_FORM_DATA = "UNABLE_TO_PROC_MULTIPART_FORM_DATA";

    public static final String UNABLE_TO_READ_INPUTSTREAM  = "UNABLE_TO_READ_INPUTSTREAM";

    public static final String UNABLE_TO_GET_TIME_FROM_URL_MF  = "UNABLE_TO_GET_TIME_FROM_URL_MF";

    public static final String UNABLE_TO_READ_CONFIGURATION = "UNABLE_TO_READ_CONFIGURATION";
    public static final String SSL_CONNECTION_FAILED_MF = "SSL_CONNECTION_FAILED_MF";

    public static final String SCREEN_HAS_INVALID_TAB_MF = "SCREEN_HAS_INVALID_TAB_MF";
    public static final String UNABLE_TO_FIND_PARENT_TAB_MF = "UNABLE_TO_FIND_PARENT_TAB_MF";
    public static final String FOUND_DUPLICATE_TAB_MF = "FOUND_DUPLICATE_TAB_MF";

    public static final String SELF_ID_MATCH_EMP_ERROR = "SELF_ID_MATCH_EMP_ERROR";

    public static final String USER_PASSWORD_CHANGE_ERROR = "USER_PASSWORD_CHANGE_ERROR";
    public static final String SELF_REGISTRATION_ERROR = "SELF_REGISTRATION_ERROR";
    /**
     * Here the field name and the value both use TOGET with no underscore, so this key matches its
     * name exactly.
     */
    public static final String UNABLE_TOGET_GENERAL_DATA = "UNABLE_TOGET_GENERAL_DATA";
    public static final String UNABLE_TO_SAVE_GENERIC_FORM = "UNABLE_TO_SAVE_GENERIC_FORM";

    public static final String UNABLE_TO_LOAD_TZ = "UNABLE_TO_LOAD_TZ";
    
    /* Audit Log viewer */
    public static final String LOG_FAILED = "LOG_FAILED";
    public static final String LOG_SERVER_CONNECTION_FAILURE_MF = "LOG_SERVER_CONNECTION_FAILURE_MF";  
    public static final String LOG_SERVER_ENTRY_REMOVED_MF = "LOG_SERVER_ENTRY_REMOVED_MF";
    
    public static final String LOG_VIEWER_UNABLE_TO_SAVE_CONFIG = "LOG_VIEWER_UNABLE_TO_SAVE_CONFIG";
    public static final String LOG_MANAGER_UNABLE_TO_ACTIVATE_LOG_CONFIG = "LOG_MANAGER_UNABLE_TO_ACTIVATE_LOG_CONFIG";
    
    /* SystemInteg */    
    public static final String SYSTEM_INTEGRATION_ERROR = "SYSTEM_INTEGRATION_ERROR";
    public static final String SYSTEM_INTEGRATION_INVALID_TOKEN_MSG = "SYSTEM_INTEGRATION_INVALID_TOKEN_MSG";
    public static final String SYSTEM_INTEGRATION_VAL_CREDITENTIAL_MSG = "SYSTEM_INTEGRATION_VAL_CREDITENTIAL_MSG";

    public static final String ERROR_WHILE_FLUSHING_STREAM = "ERROR_WHILE_FLUSHING_STREAM";
    public static final String ERROR_WHILE_CLOSING_STREAM = "ERROR_WHILE_CLOSING_STREAM";
    public static final String XML_CONFIGURATION_FAILED = "XML_CONFIGURATION_FAILED";
    public static final String XML_FILE_MONITORING_FAILED = "XML_FILE_MONITORING_FAILED";
    public static final String XML_FILE_NOT_FOUND = "XML_FILE_NOT_FOUND"; 
    /**
     * Keyed XML_NOT_A_DIRECTORY; the CONFIG part of the field name is absent from the value.
     */
    public static final String XML_CONFIG_NOT_A_DIRECTORY = "XML_NOT_A_DIRECTORY";
    /**
     * Keyed XML_INVALID_NUMBER_FORMAT, without the LIST_CONFIG part of the field name.
     */
    public static final String XML_LIST_CONFIG_INVALID_NUMBER_FORMAT  = "XML_INVALID_NUMBER_FORMAT";

    
    //User Management
    public static final String USER_CREATED = "USER_CREATED";
    public static final String USER_DELETED = "USER_DELETED";
    public static final String USER_UPDATED = "USER_UPDATED";
    
    public static final String USER_CREATE_FAILED = "USER_CREATE_FAILED";
    public static final String USER_DELETE_FAILED = "USER_DELETE_FAILED";
    public static final String USER_UPDATE_FAILED = "USER_UPDATE_FAILED";
    public static final String USER_REPORT_AUDIT_EVENT_FAILED = "USER_REPORT_AUDIT_EVENT_FAILED";

    public static final String AUTO_UNLOCK_TIME_UNAVAILABLE = "AUTO_UNLOCK_TIME_UNAVAILABLE";
    
    /**
     * Looked up as SEND_EMAIL_FAILED, which drops the ACCOUNT_LOCKED prefix of the field name. Any
     * other field given the same value would resolve to this same bundle entry.
     */
    public static final String ACCOUNT_LOCKED_SEND_EMAIL_FAILED = "SEND_EMAIL_FAILED";
    
    // Audit Viewer
    public static final String CUSTOM_DISP_FORMATTER_EXCEPTION = "CUSTOM_DISP_FORMATTER_EXCEPTION";
    public static final String ERROR_DISP_AUDIT_ENTRY_MISSING_FORMATTER_MF = "ERROR_DISP_AUDIT_ENTRY_MISSING_FORMATTER_MF";
    public static final String AUDIT_VIEWER_UNABLE_TO_LOAD_CONFIG = "AUDIT_VIEWER_UNABLE_TO_LOAD_CONFIG";
    public static final String UNABLE_TO_CREATE_AUDIT_ENTRY = "UNABLE_TO_CREATE_AUDIT_ENTRY";
    
    // Character Set warning
    public static final String UNSUPPORTED_CHARSET_WARNING = "UNSUPPORTED_CHARSET_WARNING";
}
