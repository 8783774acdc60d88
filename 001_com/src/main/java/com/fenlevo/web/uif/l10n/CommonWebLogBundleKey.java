/*
 * Names the keys for web log messages and extends the common log key set. Each key below is used
 * as a map key in CommonWebLogBundle.
 */
package com.fenlevo.web.uif.l10n;

import com.obritix.common.l10n.CommonLogBundleKey;

public interface CommonWebLogBundleKey extends CommonLogBundleKey
{
	/**
	 * Computed from the class object, so it tracks renames and evaluates to
	 * com.fenlevo.web.uif.l10n.CommonWebLogBundle. Because it is a method call, it is not a
	 * compile-time constant and is read at run time rather than copied into callers.
	 */
	public static final String BUNDLE_NAME = CommonWebLogBundle.class.getName();
	public static final String UNABLE_TO_ACCESS_SESSION = "UNABLE_TO_ACCESS_SESSION";	
	public static final String UNKNOWN_USER_SECURITY_ERROR = "UNKNOWN_USER_SECURITY_ERROR";
	public static final String UNABLE_TO_INIT_MODEL = "UNABLE_TO_INIT_MODEL";
	public static final String UNABLE_TO_LOAD_DATA = "UNABLE_TO_LOAD_DATA";
	/**
	 * The stored value reads UPLOAD rather than LOAD. That text, not the constant name, is the key
	 * under which CommonWebLogBundle files its entry.
	 */
	public static final String UNABLE_TO_LOAD_DATA_FROM_CONFIG = "UNABLE_TO_UPLOAD_DATA_FROM_CONFIG";
	public static final String UNABLE_TO_UPLOAD_DATA_FROM_FILE = "UNABLE_TO_UPLOAD_DATA_FROM_FILE";
	public static final String UNABLE_TO_SAVE_DATA = "UNABLE_TO_SAVE_DATA";
	public static final String EXTRACT_PARAM_FAILED = "EXTRACT_PARAM_FAILED";
	public static final String UNABLE_TO_PARSE_TIME_MF = "UNABLE_TO_PARSE_TIME_MF";
	public static final String UNABLE_TO_PARSE_DATE_MF = "UNABLE_TO_PARSE_DATE_MF";
	public static final String UNABLE_TO_UPDATE_INFO = "UNABLE_TO_UPDATE_INFO";
	public static final String UNABLE_TO_PROCESS_FILE_MSG = "UNABLE_TO_PROCESS_FILE_MSG";
	public static final String INVALID_DELETION_RESULT = "INVALID_DELETION_RESULT";
    public static final String LIST_CONFIG_LOAD_ERROR = "LIST_CONFIG_LOAD_ERROR";
    public static final String LIST_CONFIG_SAVE_ERROR = "LIST_CONFIG_SAVE_ERROR";
    public static final String LIST_CONFIG_DEL_ERROR = "LIST_CONFIG_DEL_ERROR";
    public static final String CIRCULARLY_SUPERVISOR_ASSIGNMENTS = "CIRCULARLY_SUPERVISOR_ASSIGNMENTS";
}
