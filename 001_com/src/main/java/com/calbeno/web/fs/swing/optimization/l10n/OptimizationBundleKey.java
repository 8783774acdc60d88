/*
 * Holds the string keys that the optimization screens pass to a Localizer's i18n lookup, together
 * with BUNDLE_NAME. ServiceGoalsApplet resolves its generic save prompts this way. Interface
 * fields are implicitly public, static and final, so they act as compile-time constants wherever
 * they are referenced. Because the interface extends CoreAppletBundleKey, the inherited core keys
 * are reachable through this type as well. Lookup uses each key's string value, not its Java name,
 * so the value is what must match a bundle entry.
 */
package com.calbeno.web.fs.swing.optimization.l10n;

import com.obritix.web.core.l10n.CoreAppletBundleKey;

/**
 * This class extends CoreAppletBundleKey class in order to provide access to specific
 * optimization bundle keys used for localization.
 */
public interface OptimizationBundleKey extends CoreAppletBundleKey
{   
   /**
    * Base name of the resource bundle these keys belong to; ServiceGoalsApplet passes it as the
    * first argument to i18n alongside a key below, while its service-goals-specific prompts name a
    * different bundle.
    */
   static final String BUNDLE_NAME                         = "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle";
   
   /**
    * Labels for queue selection, chart and table headings and the toolbar actions; each value
    * equals its constant name, so renaming a constant without its value keeps existing bundle
    * entries valid.
    */
   static final String MULTI_EDIT_INDICATOR                = "MULTI_EDIT_INDICATOR";
   static final String COMBINED_QUEUE                      = "COMBINED_QUEUE";
   static final String MULTI_QUEUE                         = "MULTI_QUEUE";
   static final String SINGLE_QUEUE_SELECTION_LABEL        = "SINGLE_QUEUE_SELECTION_LABEL";
   static final String COMBINED_QUEUE_SELECTION_LABEL      = "COMBINED_QUEUE_SELECTION_LABEL";
   static final String ALL_SELECTED_QUEUES                 = "ALL_SELECTED_QUEUES";
   static final String SCALE                               = "SCALE";
   static final String DAY                                 = "DAY";
   static final String ORIGINAL                            = "ORIGINAL";
   static final String SCALED                              = "SCALED";
   static final String PERCENT_CHANGE                      = "PERCENT_CHANGE";   
   static final String TOTAL                               = "TOTAL";
   static final String AVERAGE                             = "AVERAGE";
   static final String SAVE                                = "SAVE";
   static final String REVERT                              = "REVERT";
   static final String CLEAR                               = "CLEAR";
   static final String EXPORT                              = "EXPORT";
   static final String IMPORT                              = "IMPORT";   
   /**
    * Progress and status texts for loading and saving queue data, plus warnings shown before a
    * save or revert.
    */
   static final String QUEUE_DATA_LOAD_STARTED             = "QUEUE_DATA_LOAD_STARTED";
   static final String QUEUE_DATA_LOAD_COMPLETE            = "QUEUE_DATA_LOAD_COMPLETE";
   static final String QUEUE_DATA_SAVE_STARTED             = "QUEUE_DATA_SAVE_STARTED";
   static final String QUEUE_DATA_SAVE_COMPLETE            = "QUEUE_DATA_SAVE_COMPLETE";
   static final String LOADING_QUEUE_DATA                  = "LOADING_QUEUE_DATA";
   static final String SAVING_QUEUE_DATA                   = "SAVING_QUEUE_DATA";
   static final String NO_QUEUE_SELECTION_MESSAGE          = "NO_QUEUE_SELECTION_MESSAGE";
   static final String DAY_MISSING_OPEN_HOURS_MESSAGE      = "DAY_MISSING_OPEN_HOURS_MESSAGE";
   /**
    * ServiceGoalsApplet uses this key for multi-queue saves and the _SINGLE_MODEL variant for
    * single-queue saves, but only when the scheduling period is not in manual FTE mode for a
    * non-skill-based period.
    */
   static final String SAVE_MODIFIED_MODELS_PROMPT         = "SAVE_MODIFIED_MODELS_PROMPT";
   static final String SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL   = "SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL";
   static final String REVERTING_MESSAGE                   = "REVERTING_MESSAGE";
   static final String LOADING_FORECAST_INSTANCE           = "LOADING_FORECAST_INSTANCE";
   static final String SCALE_SELECTED_INTERVAL_MESSAGE     = "SCALE_SELECTED_INTERVAL_MESSAGE";
   static final String INVALID_SCALING_PERCENT_DIALOG_TITLE = "INVALID_SCALING_PERCENT_DIALOG_TITLE";
   static final String INVALID_SCALING_PERCENT_WARNING_MESSAGE = "INVALID_SCALING_PERCENT_WARNING_MESSAGE";
   
   /**
    * Labels for the queue filter, error notice, charting progress, data table toggle, time zone
    * choice and zoom controls.
    */
   static final String SELECTED_QUEUES                     = "SELECTED_QUEUES";
   static final String ALL_QUEUES                          = "ALL_QUEUES";
   static final String NO_QUEUES                           = "NO_QUEUES";
   static final String AN_ERROR_OCCURED                    = "AN_ERROR_OCCURED";
   static final String CHARTING_QUEUE_DATA                 = "CHARTING_QUEUE_DATA";
   static final String HIDE_DATA_TABLE                     = "HIDE_DATA_TABLE";
   static final String SHOW_DATA_TABLE                     = "SHOW_DATA_TABLE";
   static final String SHOW_IN_CAMPAIGN_TIMEZONE           = "SHOW_IN_CAMPAIGN_TIMEZONE";
   static final String SHOW_IN_USER_TIMEZONE               = "SHOW_IN_USER_TIMEZONE";
   static final String ZOOM_IN                             = "ZOOM_IN";
   static final String ZOOM_OUT                            = "ZOOM_OUT";
   
   //
   // data transfer dialogs
   //
   static final String EXPORT_STEP_1_EXPLANATION_FOR_DATA  = "EXPORT_STEP_1_EXPLANATION_FOR_DATA";
   /**
    * Texts for the export wizard's explanation steps and its select button; step 3 is named
    * DATA_TRANSFER because its wording serves as the file options step of the export flow.
    */
   static final String EXPORT_STEP_2_EXPLANATION_FOR_OPTIONS  = "EXPORT_STEP_2_EXPLANATION_FOR_OPTIONS";
   static final String DATA_TRANSFER_STEP_3_EXPLANATION_FOR_FILE_OPTIONS  = "DATA_TRANSFER_STEP_3_EXPLANATION_FOR_FILE_OPTIONS";
   static final String SELECT_FOR_EXPORT_BUTTON_TEXT       = "SELECT_FOR_EXPORT_BUTTON_TEXT";
   
   /**
    * Validation messages for the chosen file and for an export that has no series selected.
    */
   static final String FILE_DOES_NOT_EXIST_ERROR_MESSAGE   = "FILE_DOES_NOT_EXIST_ERROR_MESSAGE";
   static final String FILE_HAS_INVALID_EXTENSION_ERROR_MESSAGE = "FILE_HAS_INVALID_EXTENSION_ERROR_MESSAGE";
   static final String FILE_NAME_INVALID_ERROR_MESSAGE     = "FILE_NAME_INVALID_ERROR_MESSAGE";
   static final String AT_LEAST_ONE_SERIES_MUST_BE_SELECTED_FOR_EXPORT_ERROR_MESSAGE   = "AT_LEAST_ONE_SERIES_MUST_BE_SELECTED_FOR_EXPORT_ERROR_MESSAGE";
   
   /**
    * Column headings and progress messages written while exporting queue data.
    */
   static final String EXPORTING_DATA_FOR_QUEUE   = "EXPORTING_DATA_FOR_QUEUE";
   static final String EXPORT_QUEUE_COLUMN_NAME_TEXT       = "EXPORT_QUEUE_COLUMN_NAME_TEXT";   
   static final String EXPORT_DATE_COLUMN_NAME_TEXT        = "EXPORT_DATE_COLUMN_NAME_TEXT";
   static final String EXPORT_TIME_COLUMN_NAME_TEXT        = "EXPORT_TIME_COLUMN_NAME_TEXT";
   static final String EXPORT_INTERVAL_COLUMN_NAME_TEXT    = "EXPORT_INTERVAL_COLUMN_NAME_TEXT";
   static final String EXPORT_DATA_WITH_TIMEUNIT_COLUMN_NAME_TEXT = "EXPORT_DATA_WITH_TIMEuNIT_COLUMN_NAME_TEXT";
   static final String EXPORT_DATA_TRACENA_VALUE_TEXT      = "EXPORT_DATA_TRACENA_VALUE_TEXT";
   static final String EXPORT_STARTED_PROGRESS_MESSAGE     = "EXPORT_STARTED_PROGRESS_MESSAGE";
   static final String EXPORT_IN_PROGRESS_MESSAGE          = "EXPORT_IN_PROGRESS_MESSAGE";
   static final String EXPORT_COMPLETED_PROGRESS_MESSAGE   = "EXPORT_COMPLETED_PROGRESS_MESSAGE";
   
   static final String FILE_PROMPT_EXPORT_DIALOG           = "FILE_PROMPT_EXPORT_DIALOG";
   
   /**
    * Prompts and column headers for the export options step that picks the time interval and time
    * zone.
    */
   static final String TIME_INTERVAL_PROMPT                = "TIME_INTERVAL_PROMPT";
   static final String TIME_ZONE_PROMPT                    = "TIME_ZONE_PROMPT";
   static final String EXPORT_DATA_DATA_COLUMN_HEADER      = "EXPORT_DATA_DATA_COLUMN_HEADER";
   static final String EXPORT_DATA_TIMEUNIT_COLUMN_HEADER  = "EXPORT_DATA_TIMEUNIT_COLUMN_HEADER";

   /**
    * Explanations for the three import wizard steps, mirroring the export steps above.
    */
   static final String IMPORT_STEP_1_EXPLANATION_FOR_DATA  = "IMPORT_STEP_1_EXPLANATION_FOR_DATA";
   static final String IMPORT_STEP_2_EXPLANATION_FOR_OPTIONS  = "IMPORT_STEP_2_EXPLANATION_FOR_OPTIONS";
   static final String IMPORT_STEP_3_EXPLANATION_FOR_FILE_OPTIONS  = "IMPORT_STEP_3_EXPLANATION_FOR_FILE_OPTIONS";
   
   /**
    * Progress and completion texts for importing, including the notice that a log file was
    * written.
    */
   static final String IMPORTING_DATA_FOR_QUEUE            = "IMPORTING_DATA_FOR_QUEUE";
   static final String IMPORT_STARTED_PROGRESS_MESSAGE     = "IMPORT_STARTED_PROGRESS_MESSAGE";
   static final String IMPORT_IN_PROGRESS_MESSAGE          = "IMPORT_IN_PROGRESS_MESSAGE";
   static final String IMPORT_COMPLETED_MESSAGE            = "IMPORT_COMPLETED_MESSAGE";
   static final String LOG_FILE_CREATED                    = "LOG_FILE_CREATED";
   
   static final String FILE_PROMPT_IMPORT_DIALOG           = "FILE_PROMPT_IMPORT_DIALOG";
   static final String SELECT_FOR_IMPORT_BUTTON_TEXT       = "SELECT_FOR_IMPORT_BUTTON_TEXT";
   
   /**
    * Column header and per-value error messages reported when an imported line has a bad column
    * index, date/time or value.
    */
   static final String IMPORT_DATA_COLUMNINDEX_COLUMN_HEADER      = "IMPORT_DATA_COLUMNINDEX_COLUMN_HEADER";
   static final String IMPORT_ERROR_COLUMN_INDEX_NOT_VALID = "IMPORT_ERROR_COLUMN_INDEX_NOT_VALID";
   static final String IMPORT_ERROR_PARSING_DATE_TIME      = "IMPORT_ERROR_PARSING_DATE_TIME";
   static final String IMPORT_ERROR_PARSING_VALUE          = "IMPORT_ERROR_PARSING_VALUE";
   
  
   /**
    * Summary texts shown once an import finishes or its file is rejected, including the count of
    * imported records and the number of leading lines to skip.
    */
   static final String IMPORT_COMPLETE                      = "IMPORT_COMPLETE";
   static final String IMPORT_FILE_INVALID                  = "IMPORT_FILE_INVALID";
   static final String IMPORT_FILE_INVALID_MSG_HEADER  = "IMPORT_FILE_INVALID_MSG_HEADER";
   static final String WARNINGS_PROMPT                 = "WARNINGS_PROMPT";
   static final String N_RECORDS_IMPORTED              = "N_RECORDS_IMPORTED";
   static final String NUMBER_OF_LINES_TO_IGNORE       = "NUMBER_OF_LINES_TO_IGNORE";   
   static final String DATA_CONSTRAINTS_VIOLATED_ON_LINE     = "DATA_CONSTRAINTS_VIOLATED_ON_LINE";
   
   /**
    * The bundle key text contains an IMPORT_ segment that the constant name lacks, so the resource
    * entry must be named after the value, not after the constant.
    */
   static final String ERROR_SELECT_AT_LEAST_ONE_DATA_TYPE   = "ERROR_IMPORT_SELECT_AT_LEAST_ONE_DATA_TYPE";
   /**
    * Warning used when imported data does not fit the target model, followed by labels for media
    * types and forecast fetching.
    */
   static final String IMPORT_WARNING_MODEL_NOT_LARGE_ENOUGH_FOR_IMPORTED_DATA = "IMPORT_WARNING_MODEL_NOT_LARGE_ENOUGH_FOR_IMPORTED_DATA";
   static final String UNKNOWN_MEDIA_TYPE = "UNKNOWN_MEDIA_TYPE";
   static final String FETCHING_PROJECT_FORECAST_DATA = "FETCHING_PROJECT_FORECAST_DATA";
   static final String COMBINED_MEDIA = "COMBINED_MEDIA";
   static final String FORECASTED_LISTS = "FORECASTED_LISTS";
   
}
