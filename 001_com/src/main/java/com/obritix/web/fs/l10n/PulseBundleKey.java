/*
 * Holds the lookup keys for the Pulse screens' localized text as string constants on an interface.
 * Code that implements or extends this interface can use the keys without qualifying them, along
 * with every key it inherits from CoreAppletBundleKey. Each constant's value is the entry name
 * searched for in the bundle named by BUNDLE_NAME. Nearly every value equals its constant name;
 * TOOLBAR_APPLY and DATA_TYPE are the only exceptions. The fields are compile-time constants, so
 * Java copies their values into the classes that use them, and changing a value needs those
 * classes to be recompiled.
 */
package com.obritix.web.fs.l10n;

import com.obritix.web.core.l10n.CoreAppletBundleKey;

/**
 * 
 *  All keys required to run Pulse
 *
 */
public interface PulseBundleKey extends CoreAppletBundleKey {
	
	/**
	 * Unlike the other constants, this value names the bundle itself, not an entry inside it, so
	 * it must not be passed where a text key is expected. Its dotted path matches this interface's
	 * own package, so moving this type leaves the name unchanged unless it is edited too.
	 */
	static final String BUNDLE_NAME = "com.obritix.web.fs.l10n.PulseBundle";
	
	/**
	 * Interface fields are always public, static and final, so the modifiers written here change
	 * nothing. A field declared here with the same name as one in CoreAppletBundleKey would hide
	 * the inherited one for any code that reaches it through this interface.
	 */
	static final String TITLE = "TITLE";
	static final String CREATE_VIEW = "CREATE_VIEW";
	static final String EDIT_VIEW = "EDIT_VIEW";
	static final String REFORECAST = "REFORECAST";
	static final String CONFIG_TRENDS = "CONFIG_TRENDS";
	static final String REVERT = "REVERT";
	static final String SAVE = "SAVE";
	/**
	 * The value is "APPLY", not the constant's name, so the bundle entry to add or rename is
	 * APPLY; searching the bundle for TOOLBAR_APPLY finds nothing.
	 */
	static final String TOOLBAR_APPLY = "APPLY";
	//Config Trends
	static final String CONFIG_TRENDS_TITLE = "CONFIG_TRENDS_TITLE";
	/**
	 * The keys from here to DATE_PAIR_ORDERING_MF form the config trends group marked above; the
	 * grouping comments only order the source and have no effect on lookup.
	 */
	static final String DATETIME = "DATETIME";
	static final String STARTING_TIME_FOR_TREND = "STARTING_TIME_FOR_TREND";
	static final String END_OF_DAY = "END_OF_DAY";
	static final String END_OF_WEEK = "END_OF_WEEK";
	static final String END_OF_PERIOD = "END_OF_PERIOD";
	static final String TIME_FROM_NOW = "TIME_FROM_NOW";
	static final String DAYS = "DAYS";
	static final String END_POINT = "END_POINT";
	/**
	 * The four convergence keys are separate entries, so adding a fifth choice needs both a new
	 * constant here and a matching bundle entry.
	 */
	static final String NO_CONVERGENCE = "NO_CONVERGENCE";
	static final String LINEAR_CONVERGENCE = "LINEAR_CONVERGENCE";
	static final String LATE_CONVERGENCE = "LATE_CONVERGENCE";
	static final String EARLY_CONVERGENCE = "EARLY_CONVERGENCE";
	static final String CONVERGENCE_EFFECT = "CONVERGENCE_EFFECT";
	/**
	 * OFFSET_INTERVAL_EXCEEDED and INTERVAL are distinct keys; the shared word does not link their
	 * bundle entries in any way.
	 */
	static final String INTERVALS_TO_EXCLUDE = "INTERVALS_TO_EXCLUDE";
	static final String OFFSET_INTERVAL_EXCEEDED = "OFFSET_INTERVAL_EXCEEDED";
	static final String INTERVAL = "INTERVAL";
	static final String TRENDING_PARAMETERS = "TRENDING_PARAMETERS";
	static final String DATE_PAIR_OVERLAP = "DATE_PAIR_OVERLAP";
	static final String DATE_PAIR_HAS_VALUES = "DATE_PAIR_HAS_VALUES";
	static final String DATE_PAIR_ORDERING_MF = "DATE_PAIR_ORDERING_MF";
	//Edit History Line Types
	static final String EDIT_HISTORY_TITLE = "EDIT_HISTORY_TITLE";
	/**
	 * SELECT_TRACE_TYPES differs by one letter from SELECT_TRACE_TYPE further down. They are two
	 * separate keys, so swapping them compiles cleanly but shows a different text.
	 */
	static final String SELECT_TRACE_TYPES = "SELECT_TRACE_TYPES";
	//Toolbar buttons
	static final String TOOLBAR_ADD_STATISTICS = "TOOLBAR_ADD_STATISTICS";
	/**
	 * TOOLBAR_DELETE_VIEW and DELETE_VIEW below are different keys, so the toolbar label and the
	 * delete view label are looked up separately.
	 */
	static final String TOOLBAR_DELETE_VIEW = "TOOLBAR_DELETE_VIEW";
	//View Parameters
	static final String VIEW_PARAMETERS = "VIEW_PARAMETERS";
	static final String PUBLIC_VIEW = "PUBLIC_VIEW";
	static final String DISPLAY_HOO_ONLY = "DISPLAY_HOO_ONLY";
	static final String SHOW_TRENDS = "SHOW_TRENDS";
	static final String ABSOLUTE = "ABSOLUTE";
	static final String ABS_DEVIATION = "ABS_DEVIATION";
	static final String PCT_DEVIATION = "PCT_DEVIATION";
	/**
	 * Several keys in this file end in _MF and sit beside plain keys with similar stems. The
	 * suffix is part of the string value, so both forms must exist in the bundle as written.
	 */
	static final String DUPLICATE_VIEWS_MF = "DUPLICATE_VIEWS_MF";
	static final String NO_LINE_TYPE_DEFINED_MF = "NO_LINE_TYPE_DEFINED_MF";
	static final String NAME_REQUIRED = "NAME_REQUIRED";
	static final String NAME_LENGTH = "NAME_LENGTH";
	static final String DESCRIPTION_LENGTH = "DESCRIPTION_LENGTH";
	//Delete View
	static final String DELETE_QUESTION = "DELETE_QUESTION";
	/**
	 * DELETE_QUESTION and DELETE_TRACE_QUESTION are separate entries, just as DELETE_VIEW and
	 * DELETE_TRACE are; each pair needs its own bundle text.
	 */
	static final String DELETE_VIEW = "DELETE_VIEW";
	static final String DELETE_TRACE_QUESTION = "DELETE_TRACE_QUESTION";
	static final String DELETE_TRACE = "DELETE_TRACE";
	//Trace
	static final String STATISTICS = "STATISTICS";
	static final String SELECT_TRACE_TYPE = "SELECT_TRACE_TYPE";
	static final String SELECT_LINE_TYPE = "SELECT_LINE_TYPE";
	//Graph 
	static final String REMOVE_GRAPH = "REMOVE_GRAPH";
	static final String GRAPH_REQUIRED = "GRAPH_REQUIRED";	
	//Edit Relationships
	static final String MOVE_UP = "MOVE_UP";
	static final String MOVE_DOWN = "MOVE_DOWN";
	//Common messages
	static final String VIEW_NAME_ALREADY_EXISTS = "VIEW_NAME_ALREADY_EXISTS";
	/**
	 * Three of the keys in this group use READ_ as a prefix; the prefix is only part of the entry
	 * name and has no meaning in this interface.
	 */
	static final String READ_OUTBOUND_LICENSE_ERROR = "READ_OUTBOUND_LICENSE_ERROR";
	static final String READ_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE_ERROR = "READ_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE_ERROR";
	static final String READ_ADDITIONAL_STATS_ERROR = "READ_ADDITIONAL_STATS_ERROR";
	static final String ERROR_WHILE_TRYING_TO_SAVE_VIEW = "ERROR_WHILE_TRYING_TO_SAVE_VIEW";
	
	//Import
	static final String EXPORT = "EXPORT";
	static final String IMPORT = "IMPORT";
	/**
	 * The import group starts with EXPORT and IMPORT and holds keys for both directions, so an
	 * export label may still be listed under this heading.
	 */
	static final String SECONDS ="SECONDS";
	static final String IMPORT_PARAMETERS="IMPORT_PARAMETERS";
	static final String EXPORT_PARAMETERS="EXPORT_PARAMETERS";
	static final String SOURCE_FILE="SOURCE_FILE";
	static final String DESTINATION_FILE="DESTINATION_FILE";
	static final String FILE_ICON="FILE_ICON";
	static final String CAMPAIGN_TIMEZONE="CAMPAIGN_TIMEZONE";
	static final String GMT="GMT";
	static final String IMPORT_TIME_INTERVAL="IMPORT_TIME_INTERVAL";
	static final String EXPORT_COMBINED_DATA="EXPORT_COMBINED_DATA";
	static final String ACTUAL="ACTUAL";
	static final String FORECASTED="FORECASTED";
	static final String REQUIRED="REQUIRED";
	/**
	 * The value is "DATA_TYPE_NAME", not the constant's name; a bundle entry named DATA_TYPE would
	 * never be found through this constant.
	 */
	static final String DATA_TYPE="DATA_TYPE_NAME";
	static final String DELIMITER="DELIMITER";
	static final String TAB="TAB";
	static final String COMMA="COMMA";
	/**
	 * The three EXPORT_STRING keys are separate entries, one for each interval wording, and any
	 * new interval needs its own constant.
	 */
	static final String EXPORT_STRING_ONE_HOUR="EXPORT_STRING_ONE_HOUR";
	static final String EXPORT_STRING_HALF_HOUR="EXPORT_STRING_HALF_HOUR";
	static final String EXPORT_STRING_FIFTEEN_MINUTES="EXPORT_STRING_FIFTEEN_MINUTES";
	static final String QUEUE_NAME="QUEUE_NAME";
	static final String DATE_TIME_FORMAT="DATE_TIME_FORMAT";
	/**
	 * IMPORT_DONE and IMPORT_DONE_MF are both defined as distinct keys, so each of the two entries
	 * must stay in the bundle for as long as either constant is used.
	 */
	static final String IMPORT_FAILED="IMPORT_FAILED";
	static final String EXPORT_FAILED="EXPORT_FAILED";
	static final String IMPORT_DONE="IMPORT_DONE";
	static final String IMPORT_DONE_MF="IMPORT_DONE_MF";
	static final String EXPORT_DONE_MF="EXPORT_DONE_MF";
	static final String FILE_NAME_INVALID_MF="FILE_NAME_INVALID_MF";
	/**
	 * INVALID_MF and INVALID_VALUE_MF further down are different keys even though one name
	 * contains the other.
	 */
	static final String INVALID_MF="INVALID_MF";
	static final String NEEDS_EXTENSION_MF="NEEDS_EXTENSION_MF";
	static final String DUPLICATE_COLUMN_NUMBERS_NOT_ALLOWED="DUPLICATE_COLUMN_NUMBERS_NOT_ALLOWED";
	static final String COLUMN_NUMBERS_REQUIRED="COLUMN_NUMBERS_REQUIRED";
	static final String NEED_POSITIVE_INTEGER="NEED_POSITIVE_INTEGER";
	static final String OVERWRITE_FILE="OVERWRITE_FILE";
	static final String WARNINGS="WARNINGS";
	static final String INCORRECT_DATE_TIME_FORMAT_MF="INCORRECT_DATE_TIME_FORMAT_MF";
	static final String INVALID_VALUE_MF = "INVALID_VALUE_MF";
	static final String NEGATIVE_VALUE_CHANGED_MF = "NEGATIVE_VALUE_CHANGED_MF";
	static final String PERCENTAGE_VALUE_CHANGED_MF = "PERCENTAGE_VALUE_CHANGED_MF";
	static final String QUEUE_INVALID_MF = "QUEUE_INVALID_MF";
	static final String DATE_IN_FUTURE_MF="DATE_IN_FUTURE_MF";
	static final String TIME_INTERVAL_MF="TIME_INTERVAL_MF";
	/**
	 * OUT_OF_MEMORY_MF and OUT_OF_MEMORY are two separate entries, so removing one from the bundle
	 * affects only the code that uses that constant.
	 */
	static final String UNKNOWN_ERROR_MF="UNKNOWN_ERROR_MF";
	static final String OUT_OF_MEMORY_MF="OUT_OF_MEMORY_MF";
	static final String OUT_OF_MEMORY="OUT_OF_MEMORY";
	static final String MISSING_DATA_MF="MISSING_DATA_MF";
	
	//Reforecast
	static final String ERROR_WHILE_TRYING_TO_SAVE="ERROR_WHILE_TRYING_TO_SAVE";
	static final String SAVE_AND_LAUNCH = "SAVE_AND_LAUNCH";
	static final String REFORECAST_PARAMETERS = "REFORECAST_PARAMETERS";
	/**
	 * CV_ONLY, AHT_ONLY and BOTH_CV_AND_AHT are three separate entries; the CV and AHT keys in the
	 * menu group are separate from these as well.
	 */
	static final String CV_ONLY = "CV_ONLY";
	static final String AHT_ONLY = "AHT_ONLY";
	static final String BOTH_CV_AND_AHT = "BOTH_CV_AND_AHT";
	static final String BACKLOG_REFORECAST = "BACKLOG_REFORECAST";
	static final String FORECAST_TO_SAVE = "FORECAST_TO_SAVE";
	static final String REFORECAST_NAME_REQUIRED = "REFORECAST_NAME_REQUIRED";
	static final String REFORECAST_CV_REQUIRED = "REFORECAST_CV_REQUIRED";
	static final String REFORECAST_BOTH_REQUIRED = "REFORECAST_BOTH_REQUIRED";
	static final String REFORECAST_ERROR_ON_SERVER = "REFORECAST_ERROR_ON_SERVER";
	
	//View Bar
	static final String FIELD_NAME = "FIELD_NAME";
	static final String COLUMN_NUMBER = "COLUMN_NUMBER";
	static final String TIME_UNIT = "TIME_UNIT";
	static final String CURRENT_MODE  = "CURRENT_MODE";
	static final String FREERANGE_MODE = "FREERANGE_MODE";
	static final String SP_MODE = "SP_MODE";
	static final String CAMPAIGN_MODE = "CAMPAIGN_MODE";
	static final String EDITING_MODE = "EDITING_MODE";
	/**
	 * The show and hide keys come in separate pairs, such as SHOW_SUMMARY_TABLE and
	 * HIDE_SUMMARY_TABLE, so each state of a toggle reads its own entry.
	 */
	static final String SHOW_DATE_PICKER = "SHOW_DATE_PICKER";
	static final String SHOW_SP_SELECTOR = "SHOW_SP_SELECTOR";
	static final String SHOW_SUMMARY_TABLE = "SHOW_SUMMARY_TABLE";
	static final String HIDE_SUMMARY_TABLE = "HIDE_SUMMARY_TABLE";
	static final String SHOW_DATA_TABLE = "SHOW_DATA_TABLE";
	static final String HIDE_DATA_TABLE = "HIDE_DATA_TABLE";
	static final String SHOW_INDIVIDUAL_QUEUES = "SHOW_INDIVIDUAL_QUEUES";
	static final String SHOW_COMBINED_QUEUES ="SHOW_COMBINED_QUEUES";
	static final String SHOW_CAMPAIGN_TZ = "SHOW_CAMPAIGN_TZ";
	static final String SHOW_USER_TZ = "SHOW_USER_TZ";
	static final String ZOOM_IN = "ZOOM_IN";
	static final String ZOOM_OUT = "ZOOM_OUT";
	/**
	 * RECALC and REFRESH are distinct keys with no shared bundle entry.
	 */
	static final String RECALC = "RECALC";
	static final String REFRESH = "REFRESH";
	static final String INCOMPLETE_DATA = "INCOMPLETE_DATA";
	static final String FORECAST = "FORECAST";
	static final String FORECAST_TO_NOW = "FORECAST_TO_NOW";
	static final String TIME_ZONE = "TIME_ZONE";
	static final String ZOOM = "ZOOM";
	
	//View Bar Menu options
	static final String CV = "CV";	
	static final String AHT = "AHT";	
	static final String PCA = "PCA";	
	static final String ASA = "ASA";
	static final String ABANDONMENT = "ABANDONMENT";
	static final String BACKLOG = "BACKLOG";
	static final String STAFFING = "STAFFING";
	static final String OCCUPANCY = "OCCUPANCY";
	static final String FULL_TIME_EQUIVALENTS = "FULL_TIME_EQUIVALENTS";
	static final String DIALS = "DIALS";
	static final String CONNECTS = "CONNECTS";
	static final String CRATE = "CRATE";
	static final String RPC = "RPC";
	static final String RPCRATE = "RPCRATE";
	static final String RPCAHT = "RPCAHT";
	static final String VH = "VH";
	static final String DEADLINE_TIME = "DEADLINE_TIME";
	static final String ASTAFFING = "ASTAFFING";
	static final String AFTE = "AFTE";
	static final String NETSTAFFING = "NETSTAFFING";
	static final String MAX_DIALS = "MAX_DIALS";
	/**
	 * DAILY, WEEKLY and PERIOD are separate from END_OF_DAY, END_OF_WEEK and END_OF_PERIOD in the
	 * config trends group.
	 */
	static final String DAILY = "DAILY";
	static final String WEEKLY = "WEEKLY";
	static final String PERIOD = "PERIOD";
	static final String COMBINED = "COMBINED";
	static final String AGGREGATED = "AGGREGATED";
	
	//Chart Titles
	static final String ACTUAL_SRT = "ACTUAL_SRT";
	
	/**
	 * ACTUAL_SRT, FORECASTED_SRT and REQUIRED_SRT are different keys from ACTUAL, FORECASTED and
	 * REQUIRED in the import group, even though they share stems.
	 */
	static final String FORECASTED_SRT = "FORECASTED_SRT";
	
	static final String REQUIRED_SRT = "REQUIRED_SRT";
	
	/*Queue manager Error Messages*/
	static final String FATHER_SON_INVALID = "FATHER_SON_INVALID";
	static final String MULTIPLE_SELECTION_CHILD_ONLY = "MULTIPLE_SELECTION_CHILD_ONLY";
	static final String SELECTING_MULTIPLE_PARENT_QUEUES_INVALID = "SELECTING_MULTIPLE_PARENT_QUEUES_INVALID";
	static final String MAXIMAL_NUMBER_OF_QUEUES_PER_GRAPH_REACHED = "MAXIMAL_NUMBER_OF_QUEUES_PER_GRAPH_REACHED";
	static final String VALUE_RANGE_SL_OCC = "VALUE_RANGE_SL_OCC";
	static final String SELECT_A_QUEUE = "SELECT_A_QUEUE";
	static final String SELECT_A_VIEW = "SELECT_A_VIEW";
	static final String TREND = "TREND";
	/* Revert to last saved data */
	static final String CONFIRM_REVERT = "CONFIRM_REVERT";
	/* General Server Exception */
	static final String SERVER_EXCEPTION = "SERVER_EXCEPTION";
	
	/**
	 * This is the four-letter string "NULL" used as an entry name, not a null reference; passing
	 * it to a lookup searches for an entry with that name.
	 */
	static final String NULL = "NULL";
	
	/* Data Table */
	static final String DATA_TABLE	= "DATA_TABLE";
	static final String DATA_TABLE_ROW_HEADER = "DATA_TABLE_ROW_HEADER";
	
	/* Summary Table */
	static final String SUMMARY_TABLE = "SUMMARY_TABLE";
	static final String SUMMARY_TABLE_ROW_HEADER = "SUMMARY_TABLE_ROW_HEADER";
	
	/* ListBox titles */
	static final String VIEW_SELECTOR	= "VIEW_SELECTOR";
	static final String SCHEDULE_PERIOD_SELECTOR = "SCHEDULE_PERIOD_SELECTOR";

	/* Notes View */	
	static final String NOTES_VIEW_EDIT_NOTES_TITLE = "NOTES_VIEW_EDIT_NOTES_TITLE";
	static final String NOTES_ASSIGN_QUEUES_TITLE = "NOTES_ASSIGN_QUEUES_TITLE";
	static final String NOTES_ADD_NOTE = "NOTES_ADD_NOTE";
	static final String NOTES_DELETE_NOTE = "NOTES_DELETE_NOTE";
	static final String NOTES_SAVE_NOTE = "NOTES_SAVE_NOTE";
	static final String NOTES_CREATED_DATE = "NOTES_CREATED_DATE";
	static final String NOTES_CREATED_DATE_TOOLTIP = "NOTES_CREATED_DATE_TOOLTIP";
	static final String NOTES_CREATED_BY = "NOTES_CREATED_BY";
	static final String NOTES_CREATED_BY_TOOLTIP = "NOTES_CREATED_BY_TOOLTIP";
	static final String NOTES_MODIFIED_DATE = "NOTES_MODIFIED_DATE";
	static final String NOTES_MODIFIED_DATE_TOOLTIP = "NOTES_MODIFIED_DATE_TOOLTIP";
	static final String NOTES_MODIFIED_BY = "NOTES_MODIFIED_BY";
	static final String NOTES_MODIFIED_BY_TOOLTIP = "NOTES_MODIFIED_BY_TOOLTIP";
	static final String NOTES_ASSIGNED_QUEUES = "NOTES_ASSIGNED_QUEUES";
	static final String NOTES_ASSIGNED_QUEUES_TOOLTIP = "NOTES_ASSIGNED_QUEUES_TOOLTIP";
	static final String NOTES_TIME_FRAME = "NOTES_TIME_FRAME";
	static final String NOTES_TIME_FRAME_TOOLTIP = "NOTES_TIME_FRAME_TOOLTIP";
	static final String NOTES_NOTE_TEXT = "NOTES_NOTE_TEXT";
	static final String NOTES_EXCLUDE_FROM_FORECAST = "NOTES_EXCLUDE_FROM_FORECAST";
	static final String NOTES_EXCLUDE_FROM_FORECAST_TOOLTIP = "NOTES_EXCLUDE_FROM_FORECAST_TOOLTIP";
	static final String NOTES_NOTE_TEXT_TOOLTIP = "NOTES_NOTE_TEXT_TOOLTIP";
	/**
	 * NOTES_NOTE_TEXT_REQUIRED and NOTES_QUEUES_REQUIRED are separate from the general REQUIRED
	 * key in the import group.
	 */
	static final String NOTES_NOTE_TEXT_REQUIRED = "NOTES_NOTE_TEXT_REQUIRED";
	static final String NOTES_QUEUES_REQUIRED = "NOTES_QUEUES_REQUIRED";
	static final String NOTES_DELETE_QUESTION = "NOTES_DELETE_QUESTION";
	static final String NOTES_CANCEL = "NOTES_CANCEL";
	static final String NOTES_ASSIGN_QUEUES_ASSIGNED_QUEUES = "NOTES_ASSIGN_QUEUES_ASSIGNED_QUEUES";
	static final String NOTES_MAX_NOTE_TEXT_LENGTH = "NOTES_MAX_NOTE_TEXT_LENGTH";
	static final String NOTES_INSTRUCTIONS = "NOTES_INSTRUCTIONS";
	static final String NOTES_INVALID_RANGE = "NOTES_INVALID_RANGE";
	static final String NOTES_DATE_EMPTY = "NOTES_DATE_EMPTY";
	
	/* Assign Queues View */
	static final String MOVE_RIGHT = "MOVE_RIGHT";
	static final String MOVE_LEFT = "MOVE_LEFT";
	static final String QUEUES_INSTRUCTIONS = "QUEUES_INSTRUCTIONS";
	static final String ASSIGNED = "ASSIGNED";
	static final String UNASSIGNED = "UNASSIGNED";
	static final String PULSE_NOTES = "PULSE_NOTES";
	static final String PULSE_NOTES_EXIST  = "PULSE_NOTES_EXIST";
	
	/* QueuesListWidget */
	static final String SHOW_TZ  = "SHOW_TZ";
	static final String NO_OPTIONS_SELECTED  = "NO_OPTIONS_SELECTED";
}
