/*
 * Declares the string keys that client code passes when it looks up localized text, together with
 * the name of the bundle that holds that text. Nothing here runs: every member is a compile-time
 * String constant, and the keys inherited from UIFWebBundleKey can be reached through this
 * interface too. A caller only ever passes the value onward, so a field can be renamed freely, but
 * changing a value changes which bundle entry is addressed.
 */
package com.obritix.web.core.l10n;

import com.fenlevo.web.uif.l10n.UIFWebBundleKey;

/**
 * This interface provides acccess to the message keys for the bundle used by the client.
 * 
 */
public interface CoreAppletBundleKey extends UIFWebBundleKey
{
	// The name of the bundle
	public static final String BUNDLE_NAME = "com.obritix.web.core.l10n.CoreAppletBundle";

	/**
	 * Most values here repeat their field name exactly. Because they are compile-time constants,
	 * classes that use them copy the value in when they are compiled, so a changed value only
	 * takes effect in those classes after they are recompiled.
	 */
	public static final String CONNECTION_EXCEPTION = "CONNECTION_EXCEPTION";
	public static final String CONNECTION_UNAUTHORIZED = "CONNECTION_UNAUTHORIZED";
	public static final String CONNECTION_SERVICE_NOT_FOUND = "CONNECTION_SERVICE_NOT_FOUND";

	public static final String GENERIC_SERVER_ERROR = "GENERIC_SERVER_ERROR";

	/**
	 * The three title keys and the confirm key are separate entries, so each title can be
	 * localized on its own.
	 */
	public static final String MESSAGE_BOX_TITLE_CONFIRMATION = "MESSAGE_BOX_TITLE_CONFIRMATION";
	public static final String MESSAGE_BOX_TITLE_ALERT = "MESSAGE_BOX_TITLE_ALERT";
	public static final String MESSAGE_BOX_TITLE_INFORMATION = "MESSAGE_BOX_TITLE_INFORMATION";
	public static final String MESSAGE_BOX_CONFIRM = "MESSAGE_BOX_CONFIRM";

	public static final String AVAILABLE_FIELDS = "AVAILABLE_FIELDS";
	public static final String CHOSEN_FIELDS = "CHOSEN_FIELDS";

	public static final String ADD_ARROWS = "ADD_ARROWS";
	public static final String REMOVE_ARROWS = "REMOVE_ARROWS";

	/**
	 * This field name is the only one in mixed case, and its value keeps that case. Any bundle
	 * entry or lookup must use the same spelling, ItemLimit.
	 */
	public static final String ItemLimit = "ItemLimit";

	public static final String PERCENT = "PERCENT";

	/**
	 * The _MF suffix is part of the value as well as the field name, so the matching bundle entry
	 * carries it too.
	 */
	public static final String PAGINATIONLABEL_MF = "PAGINATIONLABEL_MF";

	// Validation strings
	public static final String REQUIRED_FIELD = "REQUIRED_FIELD";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String VALUE_MUST_BE_INTEGER = "VALUE_MUST_BE_INTEGER";
	public static final String VALUE_MUST_BE_NUMBER = "VALUE_MUST_BE_NUMBER";
	public static final String VALUE_MUST_BE_PERCENTAGE = "VALUE_MUST_BE_PERCENTAGE";
	/**
	 * The number bounds come in three forms: between, greater and lesser. The time and date keys
	 * below repeat the pattern as between, after and before, so a new kind of bound would need a
	 * key in each set to stay parallel.
	 */
	public static final String VALUE_MUST_BE_BETWEEN_ERROR_MF = "VALUE_MUST_BE_BETWEEN_ERROR_MF";
	public static final String VALUE_MUST_BE_GREATER_ERROR_MF = "VALUE_MUST_BE_GREATER_ERROR_MF";
	public static final String VALUE_MUST_BE_LESSER_ERROR_MF = "VALUE_MUST_BE_LESSER_ERROR_MF";
	public static final String INVALID_TIME = "INVALID_TIME";
	public static final String TIME_MUST_BE_BETWEEN_ERROR_MF = "TIME_MUST_BE_BETWEEN_ERROR_MF";
	public static final String TIME_MUST_BE_AFTER_ERROR_MF = "TIME_MUST_BE_AFTER_ERROR_MF";
	public static final String TIME_MUST_BE_BEFORE_ERROR_MF = "TIME_MUST_BE_BEFORE_ERROR_MF";
	public static final String DATE_MUST_BE_BETWEEN_ERROR_MF = "DATE_MUST_BE_BETWEEN_ERROR_MF";
	public static final String DATE_MUST_BE_AFTER_ERROR_MF = "DATE_MUST_BE_AFTER_ERROR_MF";
	public static final String DATE_MUST_BE_BEFORE_ERROR_MF = "DATE_MUST_BE_BEFORE_ERROR_MF";
	public static final String DATE_MUST_BE_IN_RIGHT_FORMAT_MF = "DATE_MUST_BE_IN_RIGHT_FORMAT_MF";
	/**
	 * USE_DST_TIME_MF and the two DATERANGE keys follow it. Like the other _MF keys, their values
	 * include the suffix.
	 */
	public static final String USE_DST_TIME_MF = "USE_DST_TIME_MF";
	public static final String DATERANGE_NOT_ORDER_MF = "DATERANGE_NOT_ORDER_MF";
	public static final String DATERANGE_EXCEED_MAXIMUM_RANGE_MF = "DATERANGE_EXCEED_MAXIMUM_RANGE_MF";

	// EXCEL_ADAPTER keys
	public static final String EXCEL_ADAPTER_INVALID_COPY_SELECTION = "EXCEL_ADAPTER_INVALID_COPY_SELECTION";

	/**
	 * The print keys cover the dialog title, page setup and preview, the print action, the page
	 * format and a page-size error. Each is a separate entry.
	 */
	public static final String PRINT_DIALOG_TITLE = "PRINT_DIALOG_TITLE";
	public static final String PRINT_DIALOG_PAGESETUP = "PRINT_DIALOG_PAGESETUP";
	public static final String PRINT_DIALOG_PRINTPREVIEW = "PRINT_DIALOG_PRINTPREVIEW";
	public static final String PRINT = "PRINT";
	public static final String PAGE_FORMAT = "PAGE_FORMAT";
	public static final String UNABLE_TO_DETERMINE_PAGE_SIZE = "UNABLE_TO_DETERMINE_PAGE_SIZE";
	
	public static final String TOTAL = "TOTAL";
	public static final String AVERAGE = "AVERAGE";
	
	/**
	 * The select, copy-at and paste-at keys come in copy and paste pairs. The one key about a
	 * default names the interval granularity in its value.
	 */
	public static final String SELECT_COPY_GRANULARITY = "SELECT_COPY_GRANULARITY";
	public static final String SELECT_PASTE_GRANULARITY = "SELECT_PASTE_GRANULARITY";
	public static final String SET_DEFAULT_COPY_PASTE_GRANULARITY_TO_INTERVAL = "SET_DEFAULT_COPY_PASTE_GRANULARITY_TO_INTERVAL";
	public static final String COPY_AT_GRANULARITY = "COPY_AT_GRANULARITY";
	public static final String PASTE_AT_GRANULARITY = "PASTE_AT_GRANULARITY";
	
	// Zoom in and zoom out tooltip/banner ment
	public static final String ZOOM_IN = "ZOOM_IN";
	public static final String ZOOM_OUT = "ZOOM_OUT";
	
	// Previous/next button tooltip/banner ment
	public static final String NAVIGATE_PREVIOUS = "NAVIGATE_PREVIOUS";
	public static final String NAVIGATE_NEXT = "NAVIGATE_NEXT";
	
	/**
	 * The hide and show keys form one pair for each of summary, chart and table. A toggle can
	 * therefore take its text from either key of a pair.
	 */
	public static final String HIDE_SUMMARY = "HIDE_SUMMARY";
	public static final String SHOW_SUMMARY = "SHOW_SUMMARY";
	public static final String HIDE_CHART = "HIDE_CHART";
	public static final String SHOW_CHART = "SHOW_CHART";
	public static final String HIDE_TABLE = "HIDE_TABLE";
	public static final String SHOW_TABLE = "SHOW_TABLE";
	
	public static final String CHOOSE_COLOR = "CHOOSE_COLOR";
	
	// Calendar button tooltip/banner ment
	public static final String NEXT_MONTH = "NEXT_MONTH";
	public static final String PREVIOUS_MONTH = "PREVIOUS_MONTH";
	
	public static final String APPLET_ACTION_ERROR = "APPLET_ACTION_ERROR";
	
	public static final String EMPLOYEE = "EMPLOYEE";
	
	// Error Banner text
	public static final String ERROR = "ERROR";
	
	/**
	 * DETAILS sits after the ERROR key.
	 */
	public static final String DETAILS = "DETAILS";
	
	// Strings for the file chooser wrapper
	public static final String ALL_FILES_TEXT = "ALL_FILES_TEXT";
	public static final String TEXT_FILES_TEXT = "TEXT_FILES_TEXT";
	public static final String CANCEL_BUTTON_TOOLTIP_TEXT = "CANCEL_BUTTON_TOOLTIP_TEXT";
	public static final String CANCEL_BUTTON_TEXT = "CANCEL_BUTTON_TEXT";
	/**
	 * The file chooser keys give separate entries for button text and button tooltip, for example
	 * OPEN_BUTTON_TEXT and OPEN_BUTTON_TOOLTIP_TEXT.
	 */
	public static final String OPEN_BUTTON_TOOLTIP_TEXT = "OPEN_BUTTON_TOOLTIP_TEXT";
	public static final String OPEN_BUTTON_TEXT = "OPEN_BUTTON_TEXT";
	public static final String UP_FOLDER_TOOLTIP_TEXT = "UP_FOLDER_TOOLTIP_TEXT";
	public static final String FILES_OF_TYPE_LABEL_TEXT = "FILES_OF_TYPE_LABEL_TEXT";
	/**
	 * LABLE is spelled this way in both the field name and the value, so the bundle entry must use
	 * the same spelling.
	 */
	public static final String FILE_NAME_LABLE_TEXT = "FILE_NAME_LABLE_TEXT";
	
	// Yes/No options
	public static final String YES = "YES";
	/**
	 * YES and NO are plain keys without a suffix.
	 */
	public static final String NO = "NO";
		
	public static final String DELETE_BUTTON_TEXT = "DELETE_BUTTON_TEXT";
	public static final String SAVE_BUTTON_TEXT = "SAVE_BUTTON_TEXT";
	
	// tooltip text
	public static final String SAVE_BUTTON_TOOLTIP_TEXT = "SAVE_BUTTON_TOOLTIP_TEXT";

	public static final String LOAD_BUTTON_TEXT = "LOAD_BUTTON_TEXT";
	/**
	 * SET_BUTTON_TEXT and LOAD_BUTTON_TEXT have no tooltip keys, unlike SAVE_BUTTON_TEXT.
	 */
	public static final String SET_BUTTON_TEXT = "SET_BUTTON_TEXT";

	//DateTimeIntervalUtil
	public static final String WEEK_OF_X_TO_Y = "WEEK_OF_X_TO_Y";
	/**
	 * The interval keys spell their placeholders as X, Y and Z in the name, for example
	 * X_WEEKS_AGO_Y_TO_Z. The value repeats the name unchanged.
	 */
	public static final String X_WEEKS_AGO = "X_WEEKS_AGO";
	public static final String X_WEEKS_AGO_Y_TO_Z = "X_WEEKS_AGO_Y_TO_Z";
	public static final String X_MONTHS_AGO_Y_TO_Z = "X_MONTHS_AGO_Y_TO_Z";
	public static final String DATE_TIME_INTERVAL_SHORT = "DATE_TIME_INTERVAL_SHORT";
	public static final String DATE_TIME_INTERVAL_LONG = "DATE_TIME_INTERVAL_LONG";
	
	//exportUtil

	public static final String TAB = "TAB";
	/**
	 * TAB and COMMA sit with the export keys and, like them, have values equal to their field
	 * names.
	 */
	public static final String COMMA = "COMMA";
	public static final String EXPORT_TITLE = "EXPORT_TITLE";
	public static final String EXPORT_PARAMETERS = "EXPORT_PARAMETERS";
	public static final String DESTINATION_FILE = "DESTINATION_FILE";
	public static final String SOURCE_FILE = "SOURCE_FILE";
	public static final String FILE_CHOOSER = "FILE_CHOOSER";
	public static final String DELIMITER = "DELIMITER";
	public static final String DELIMITER_PROMPT = "DELIMITER_PROMPT";
	public static final String OVERWRITE_FILE = "OVERWRITE_FILE";
	public static final String EXPORT_FAILED = "EXPORT_FAILED";
	/**
	 * Four export keys carry the _MF suffix in their values: EXPORT_DONE_MF, FILE_NAME_INVALID_MF,
	 * INVALID_MF and NEEDS_EXTENSION_MF.
	 */
	public static final String EXPORT_DONE_MF = "EXPORT_DONE_MF";
	public static final String FILE_NAME_INVALID_MF = "FILE_NAME_INVALID_MF";
	public static final String INVALID_MF = "INVALID_MF";
	public static final String NEEDS_EXTENSION_MF = "NEEDS_EXTENSION_MF";
	public static final String BROWSE = "BROWSE";
	public static final String BROWSE_TOOLTIP_TEXT = "BROWSE_TOOLTIP_TEXT";
	
	//TimeUnit labels for message fomatting
	public static final String TIMEUNIT_SECONDS = "Seconds";
	/**
	 * These break the pattern: their values are capitalised words, not copies of the field names.
	 * For example, TIMEUNIT_MINUTES holds "Minutes", so the entry to match is Minutes, not
	 * TIMEUNIT_MINUTES.
	 */
	public static final String TIMEUNIT_MINUTES = "Minutes";
	public static final String TIMEUNIT_HOURS = "Hours";

	public static final String PAID_HOURS = "PAID_HOURS";
	/**
	 * PAID_OT_HOURS and PAID_HOURS are separate entries, each with a value equal to its name.
	 */
	public static final String PAID_OT_HOURS = "PAID_OT_HOURS";
}
