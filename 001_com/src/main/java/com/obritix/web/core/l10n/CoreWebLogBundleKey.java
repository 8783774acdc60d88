/*
 * Names the server-side log bundle and the keys for its messages, adding to those inherited from
 * CommonWebLogBundleKey. Unlike CoreAppletBundleKey and CoreAppletFontBundleKey, which spell their
 * bundle name out, this one takes it from the CoreWebLogBundle class, so the name follows that
 * class if it is renamed or moved. That name comes from a method call, so it is not a compile-time
 * constant: it is read when the interface is initialized and cannot serve as a switch case label.
 * Most key values repeat their field name, but the exceptions below do not.
 */
package com.obritix.web.core.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;

/**
 * This interface provides acccess to the message keys for the log bundle
 * used by the server.
 *
 */
public interface CoreWebLogBundleKey extends CommonWebLogBundleKey
{
	// The name of the bundle
	public static final String BUNDLE_NAME = CoreWebLogBundle.class.getName();

	/**
	 * The three license keys cover a failure to load, an absence of licensed languages and a
	 * general error.
	 */
	public static final String UNABLE_TO_LOAD_LICENSED_LANG = "UNABLE_TO_LOAD_LICENSED_LANG";
	public static final String NO_LICENSED_LANG_FOUND = "NO_LICENSED_LANG_FOUND";
	public static final String LICENSE_ERR_MSG = "LICENSE_ERR_MSG";
	
	public static final String VERSION_ERR_MSG = "VERSION_ERR_MSG";

	/**
	 * The value drops the _MF suffix: KEY_NOT_FOUND_MF holds "KEY_NOT_FOUND", so the log bundle
	 * entry is named KEY_NOT_FOUND.
	 */
	public static final String KEY_NOT_FOUND_MF = "KEY_NOT_FOUND";
	public static final String SESSION_MGR_CREATE_COOKIE = "SESSION_MGR_CREATE_COOKIE";
	public static final String SESSION_MGR_REMOVE_COOKIE = "SESSION_MGR_REMOVE_COOKIE";
	public static final String COULD_NOT_FORMULATE_SCREEN_MF = "COULD_NOT_FORMULATE_SCREEN_MF";
	public static final String UNKNOWN_UI_CONTROL_MF = "UNKNOWN_UI_CONTROL_MF";

	// Applet related log messages
	public static final String APPLET_UNABLE_TOGET_REQUEST = "APPLET_UNABLE_TOGET_REQUEST";
	/**
	 * These applet keys cover failing to get a request, failing to process it, and a message type
	 * that is not known.
	 */
	public static final String APPLET_PROCESS_REQUEST_ERROR = "APPLET_PROCESS_REQUEST_ERROR";
	public static final String UNKNOWN_APPLET_MSG_TYPE_MF = "UNKNOWN_APPLET_MSG_TYPE_MF";

	// User account applet related logs
	public static final String SELF_ID_MATCH_EMP_ERROR="SELF_ID_MATCH_EMP_ERROR";
	public static final String USER_PASSWORD_CHANGE_ERROR="USER_PASSWORD_CHANGE_ERROR";
	public static final String USER_PASSWORD_RESET_ERROR="USER_PASSWORD_RESET_ERROR";
	public static final String SELF_REGISTRATION_ERROR="SELF_REGISTRATION_ERROR";

	// ReportApplet Service Log Messages
	public static final String REPORTS_SERVER_NO_AVAIL="REPORTS_SERVER_NO_AVAIL";
	/**
	 * Each report failure, whether delete, deploy, undeploy, save or run, has its own key, so log
	 * lines can tell the steps apart.
	 */
	public static final String REPORTS_INSTANCE_DELETE_ERROR="REPORTS_INSTANCE_DELETE_ERROR";
	public static final String REPORTS_QUERY_DELETE_ERROR="REPORTS_QUERY_DELETE_ERROR";
	public static final String REPORTS_DEPLOY_ERROR="REPORTS_DEPLOY_ERROR";
	public static final String REPORTS_UNDEPLOY_ERROR="REPORTS_UNDEPLOY_ERROR";
	public static final String REPORTS_REQUEST_SAVE_ERROR="REPORTS_REQUEST_SAVE_ERROR";
	public static final String REPORTS_REQUEST_DELETE_ERROR="REPORTS_REQUEST_DELETE_ERROR";
	/**
	 * This key begins with REPORT rather than REPORTS, in both its name and its value.
	 */
	public static final String REPORT_PICKER_CHART_SIZE_PARSE_ERROR="REPORT_PICKER_CHART_SIZE_PARSE_ERROR";
	public static final String REPORTS_UNABLE_RUN_REQUEST_ERROR="REPORTS_UNABLE_RUN_REQUEST_ERROR";

	public static final String ENFORCE_ENCRYPTED_VALUES = "ENFORCE_ENCRYPTED_VALUES";

	// Web Integration logs
	public static final String SYSTEM_INTEGRATION_ERROR = "SYSTEM_INTEGRATION_ERROR";
	public static final String SYSTEM_INTEGRATION_INVALID_TOKEN_MSG = "SYSTEM_INTEGRATION_INVALID_TOKEN_MSG";
	
	/**
	 * The server registration error has a SHORT key and a LONG key, which are two separate
	 * entries.
	 */
	public static final String BACKWEB_SERVER_REGISTER_CLIENT_ERROR_SHORT = "BACKWEB_SERVER_REGISTER_CLIENT_ERROR_SHORT";
	public static final String BACKWEB_SERVER_REGISTER_CLIENT_ERROR_LONG = "BACKWEB_SERVER_REGISTER_CLIENT_ERROR_LONG";
	public static final String BACKWEB_SERVER_REGISTER_CLIENT_SUCCESS = "BACKWEB_SERVER_REGISTER_CLIENT_SUCCESS";	
	public static final String BACKWEB_CLIENT_REGISTER_USER_SUCCESS = "BACKWEB_CLIENT_REGISTER_USER_SUCCESS";
	public static final String BACKWEB_CLIENT_REGISTER_USER_ACCESS_DENIED = "BACKWEB_CLIENT_REGISTER_USER_ACCESS_DENIED";
	public static final String BACKWEB_CLIENT_REGISTER_USER_CLIENT_NOT_INSTALLED = "BACKWEB_CLIENT_REGISTER_USER_CLIENT_NOT_INSTALLED";
	public static final String BACKWEB_CLIENT_REGISTER_USER_ERROR = "BACKWEB_CLIENT_REGISTER_USER_ERROR";
	
	public static final String SAVE_ALERT_FAILED_MSG = "SAVE_ALERT_FAILED_MSG";
	
	// Dashboard Portlet Applet Logs
	public static final String DASHBOARD_LIFECYCLE_CREATE_ERROR = "DASHBOARD_PORTLET_LIFECYCLE_CREATE_ERROR";
	/**
	 * Like the create key above, this key and the two template keys below carry PORTLET only in
	 * their values. For example, DASHBOARD_LIFECYCLE_REMOVE_ERROR holds
	 * "DASHBOARD_PORTLET_LIFECYCLE_REMOVE_ERROR", so bundle entries must be matched by value.
	 */
	public static final String DASHBOARD_LIFECYCLE_REMOVE_ERROR = "DASHBOARD_PORTLET_LIFECYCLE_REMOVE_ERROR";
	public static final String DASHBOARD_TEMPLATE_LIFECYCLE_CREATE_ERROR = "DASHBOARD_PORTLET_TEMPLATE_LIFECYCLE_CREATE_ERROR";
	public static final String DASHBOARD_TEMPLATE_LIFECYCLE_REMOVE_ERROR = "DASHBOARD_PORTLET_TEMPLATE_LIFECYCLE_REMOVE_ERROR";
	/**
	 * Width and height parse errors use separate keys, so a log line names which dimension failed.
	 */
	public static final String PORTLET_WINDOW_WIDTH_PARSE_ERROR = "PORTLET_WINDOW_WIDTH_PARSE_ERROR";
	public static final String PORTLET_WINDOW_HEIGHT_PARSE_ERROR = "PORTLET_WINDOW_HEIGHT_PARSE_ERROR";
	
	public static final String NO_ULTRA_USER_ID_MAP_FOUND = "NO_ULTRA_USER_ID_MAP_FOUND";
	
	/**
	 * DASHBOARD_MISSING_TITLE keeps a value equal to its name, unlike the dashboard lifecycle keys
	 * above.
	 */
	public static final String DASHBOARD_MISSING_TITLE = "DASHBOARD_MISSING_TITLE";
}
