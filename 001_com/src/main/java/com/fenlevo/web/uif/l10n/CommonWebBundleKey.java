/*
 * Declares the lookup keys for user-facing web messages and labels, plus the base name of the
 * bundle they belong to. Every key's value is the same text as its constant name, so a translation
 * entry must use that exact uppercase text as its key. The keys fall into groups for load and
 * update errors, input validation messages, toolbar labels, generic buttons and sub-organization
 * labels. No methods are declared, and all members are implicit public static final compile-time
 * constants.
 */
package com.fenlevo.web.uif.l10n;

public interface CommonWebBundleKey 
{
	/**
	 * A literal fully qualified name written in the style of a resource bundle base name. The log
	 * key interface in this package derives its name from a class object, but this text does not
	 * follow a package or class rename and must be edited by hand.
	 */
	public static final String BUNDLE_NAME = "com.fenlevo.web.uif.l10n.CommonWebBundle";

	public static final String MANAGE_USER = "MANAGE_USER";
	/**
	 * This key, UNABLE_TO_UPDATE_INFO, UNABLE_TO_PROCESS_FILE_MSG and UNABLE_TO_INIT_MODEL carry
	 * the same names and values as constants in CommonWebLogBundleKey. A class implementing both
	 * interfaces that uses the simple name gets an ambiguous-reference compile error and must
	 * qualify it with the interface name.
	 */
	public static final String UNABLE_TO_LOAD_DATA = "UNABLE_TO_LOAD_DATA";
	
	public static final String UNABLE_TO_UPDATE_INFO = "UNABLE_TO_UPDATE_INFO";
	public static final String UNABLE_TO_PROCESS_FILE_MSG = "UNABLE_TO_PROCESS_FILE_MSG";
	public static final String UNABLE_TO_INIT_MODEL = "UNABLE_TO_INIT_MODEL";
	public static final String UPLOAD = "UPLOAD";
	public static final String REFRESH_RATE = "REFRESH_RATE";
	public static final String NOT_VIEWABLE = "NOT_VIEWABLE";
	public static final String PREVIOUS_DAY = "PREVIOUS_DAY";
	public static final String NEXT_DAY = "NEXT_DAY";
    public static final String SEND_POPUP_MESSAGE = "SEND_POPUP_MESSAGE";
	
	public static final String INVALID_TIME_NEW = "INVALID_TIME_NEW";
    public static final String INVALID_TIME_INTERVAL = "INVALID_TIME_INTERVAL";
    public static final String INVALID_DATE = "INVALID_DATE";
    
    /**
     * The _MF suffix matches the log keys in this package whose texts are MessageFormat patterns
     * with {0} placeholders. Whether this key's text takes arguments depends on the bundle entry
     * that holds it, not on this constant.
     */
    public static final String DST_CONVERSION_WARNING_MF = "DST_CONVERSION_WARNING_MF";
    public static final String NOTE_ACTION_WILL_ONLY_APPLY_TO_RECORDS_IN_CURRENT_PAGE = "NOTE_ACTION_WILL_ONLY_APPLY_TO_RECORDS_IN_CURRENT_PAGE";
	public static final String INVALID_RANGE = "INVALID_RANGE";
	
	public static final String INVALID_LOWER_RANGE = "INVALID_LOWER_RANGE";
	public static final String INVALID_UPPER_RANGE = "INVALID_UPPER_RANGE";
	/**
	 * The _NI variants are separate keys from INVALID_LOWER_RANGE and INVALID_UPPER_RANGE, so each
	 * needs its own entry in any bundle that resolves them.
	 */
	public static final String INVALID_LOWER_RANGE_NI = "INVALID_LOWER_RANGE_NI";
	public static final String INVALID_UPPER_RANGE_NI = "INVALID_UPPER_RANGE_NI";
	public static final String INVALID_LOWER = "INVALID_LOWER";

	public static final String INVALID_UPPER = "INVALID_UPPER";
	public static final String INVALID_LENGTH_MIN = "INVALID_LENGTH_MIN";
	public static final String INVALID_LENGTH_RANGE = "INVALID_LENGTH_RANGE";
    public static final String INVALID_NUMBER_RANGE = "INVALID_NUMBER_RANGE";
    public static final String INVALID_FIELD_RANGE = "INVALID_FIELD_RANGE";
	
	
	/**
	 * Validation keys stay distinct even where their names read alike, as with INVALID_POSITIVE
	 * and INVALID_POSINT or INVALID_NONNEG and INVALID_NONNEGINT. A missing entry for one of them
	 * is not covered by its neighbour.
	 */
	public static final String INVALID_REQUIRED = "INVALID_REQUIRED";
	public static final String INVALID_POSITIVE = "INVALID_POSITIVE";
	public static final String INVALID_POSINT = "INVALID_POSINT";
	public static final String INVALID_NONNEGINT = "INVALID_NONNEGINT";
	public static final String INVALID_NONNEG = "INVALID_NONNEG";
	
	public static final String INVALID_INTEGER = "INVALID_INTEGER";
	public static final String INVALID_NUMERIC = "INVALID_NUMERIC";
	public static final String INVALID_EMAIL = "INVALID_EMAIL";
	public static final String INVALID_ALPHANUMERIC = "INVALID_ALPHANUMERIC";
	
	public static final String INVALID_BLACKOUT_DATE = "INVALID_BLACKOUT_DATE";
    public static final String INVALID_IP = "INVALID_IP";

	//Toolbar button labels
	public static final String TOOLBAR_SELECT_ALL = "TOOLBAR_SELECT_ALL";
	public static final String TOOLBAR_SELECT_NONE = "TOOLBAR_SELECT_NONE";
	public static final String TOOLBAR_SUBMIT = "TOOLBAR_SUBMIT";
	public static final String TOOLBAR_NEW = "TOOLBAR_NEW";
	public static final String TOOLBAR_ADD = "TOOLBAR_ADD";
	public static final String TOOLBAR_CREATE = "TOOLBAR_CREATE";
	public static final String TOOLBAR_EDIT = "TOOLBAR_EDIT";
	public static final String TOOLBAR_CLEAR = "TOOLBAR_CLEAR";
	public static final String TOOLBAR_CLOSE = "TOOLBAR_CLOSE";
	public static final String TOOLBAR_SAVE = "TOOLBAR_SAVE";
	public static final String TOOLBAR_TEST_MAIL_SESSION = "TOOLBAR_TEST_MAIL_SESSION";
	public static final String TOOLBAR_IMPORT = "TOOLBAR_IMPORT";
	public static final String TOOLBAR_SET = "TOOLBAR_SET";
	public static final String TOOLBAR_SAVEAS = "TOOLBAR_SAVEAS";
	public static final String TOOLBAR_DELETE = "TOOLBAR_DELETE";
	public static final String TOOLBAR_RESET = "TOOLBAR_RESET";
	public static final String TOOLBAR_VIEW = "TOOLBAR_VIEW";
	public static final String TOOLBAR_CONTINUE = "TOOLBAR_CONTINUE";
	public static final String TOOLBAR_CONFIGURE = "TOOLBAR_CONFIGURE";
	public static final String TOOLBAR_CANCEL = "TOOLBAR_CANCEL";
    public static final String TOOLBAR_DONE = "TOOLBAR_DONE";
	public static final String TOOLBAR_GO = "TOOLBAR_GO";
    public static final String TOOLBAR_PREV = "TOOLBAR_PREV";
    public static final String TOOLBAR_NEXT = "TOOLBAR_NEXT";
    /**
     * The four _ALT_TXT keys are separate from TOOLBAR_PREV and TOOLBAR_NEXT, so each needs its
     * own text in the bundle.
     */
    public static final String TOOLBAR_PREV_ALT_TXT = "TOOLBAR_PREV_ALT_TXT";
    public static final String TOOLBAR_NEXT_ALT_TXT = "TOOLBAR_NEXT_ALT_TXT";
    public static final String TOOLBAR_PREV_ROW_ALT_TXT = "TOOLBAR_PREV_ROW_ALT_TXT";
    public static final String TOOLBAR_NEXT_ROW_ALT_TXT = "TOOLBAR_NEXT_ROW_ALT_TXT";
    
    public static final String TOOLBAR_RESTORE_DEFAULTS = "TOOLBAR_RESTORE_DEFAULTS";
    public static final String TOOLBAR_RESTART = "TOOLBAR_RESTART";
    public static final String TOOLBAR_OK = "TOOLBAR_OK";
	public static final String TOOLBAR_COPY = "TOOLBAR_COPY";
	public static final String TOOLBAR_PASTE = "TOOLBAR_PASTE";
	public static final String TOOLBAR_ENABLE = "TOOLBAR_ENABLE";
	public static final String TOOLBAR_DISABLE = "TOOLBAR_DISABLE";
	public static final String TOOLBAR_REFRESH = "TOOLBAR_REFRESH";
	public static final String TOOLBAR_MOVE_UP = "TOOLBAR_MOVE_UP";
	public static final String TOOLBAR_MOVE_DOWN = "TOOLBAR_MOVE_DOWN";
	public static final String TOOLBAR_GROUP_ACTIONS = "TOOLBAR_GROUP_ACTIONS";
    public static final String TOOLBAR_PRINT = "TOOLBAR_PRINT";
    public static final String TOOLBAR_TERMINATE = "TOOLBAR_TERMINATE";
	
	public static final String TOOLBAR_SYNC_DATA = "TOOLBAR_SYNC_DATA";
	public static final String TOOLBAR_CANCEL_DATA_SYNC = "TOOLBAR_CANCEL_DATA_SYNC";

	public static final String TOOLBAR_CLEANUP_USER = "TOOLBAR_CLEANUP_USER";

    public static final String TOOLBAR_EXPORT = "TOOLBAR_EXPORT";
    public static final String TOOLBAR_ACTIVATE = "TOOLBAR_ACTIVATE";

	public static final String TOOLBAR_UPDATE = "TOOLBAR_UPDATE";
	
    public static final String TOOLBAR_DEPLOY = "TOOLBAR_DEPLOY";
    public static final String TOOLBAR_UNDEPLOY = "TOOLBAR_UNDEPLOY";
    public static final String TOOLBAR_RENAME = "TOOLBAR_RENAME";
    public static final String TOOLBAR_RUN = "TOOLBAR_RUN";
    

	//Generic button labels
	public static final String BUTTON_TODAY = "BUTTON_TODAY";
	public static final String BUTTON_TOMORROW = "BUTTON_TOMORROW";
	public static final String BUTTON_THIS_WEEK = "BUTTON_THIS_WEEK";
	public static final String BUTTON_NEXT_WEEK = "BUTTON_NEXT_WEEK";
	public static final String BUTTON_THIS_MONTH = "BUTTON_THIS_MONTH";
	public static final String BUTTON_THIS_YEAR = "BUTTON_THIS_YEAR";
	public static final String BUTTON_CLOSE = "BUTTON_CLOSE";

    // LABELS FOR SUB-ORGANIZATION NODE
    public static final String LABEL_APPLY_SUB_ORG = "LABEL_APPLY_SUB_ORG";
    public static final String LABEL_APPLY_THIS_ORG = "LABEL_APPLY_THIS_ORG";
    public static final String LABEL_APPLY_SUB_ORG_OVERRIDE = "LABEL_APPLY_SUB_ORG_OVERRIDE";
    public static final String LABEL_APPLY_SUB_ORG_NO_OVERRIDE = "LABEL_APPLY_SUB_ORG_NO_OVERRIDE";
    /**
     * It sits under the sub-organization label group but uses the BUTTON_ prefix, like the generic
     * buttons above.
     */
    public static final String BUTTON_SAVE_APPLY_TO_SUB_ORGS = "BUTTON_SAVE_APPLY_TO_SUB_ORGS";
}
