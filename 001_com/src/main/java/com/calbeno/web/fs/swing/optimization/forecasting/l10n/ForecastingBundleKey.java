/*
 * Defines the string keys used to look up localized text for the forecasting screens. The
 * interface holds only constants. Each field's value is the lookup key and must match an entry in
 * the bundle named by BUNDLE_NAME; the field name is only what callers write in Java. Because the
 * interface extends OptimizationBundleKey, any type that implements or references it also sees the
 * parent's keys, and a field declared here with the same name as a parent field would hide that
 * parent field. Interface fields are implicitly public, static and final, and string literals like
 * these are compile-time constants that get copied into calling classes, so an edited value only
 * takes effect once those classes are recompiled.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.l10n;

import com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundleKey;

/**
 * Bundle keys for the Forecasting package.
 */
public interface ForecastingBundleKey extends OptimizationBundleKey{

	/**
	 * The location of the bundle from which this file is derived.
	 */
	public static final String BUNDLE_NAME = "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle";

	/*
	 * Title
	 */
	public static final String TITLE = "TITLE";

	/*
	 * History Week Selector Dialog Texts
	 */
	public static final String HISTORICAL_WEEK_SELECTOR_QUEUE_DESCRIPTION = "HISTORICAL_WEEK_SELECTOR_QUEUE_DESCRIPTION";
	/**
	 * In most of this file the value is the field name spelled exactly, so renaming a field alone
	 * leaves the lookup key unchanged. Changing a value, however, requires the same edit to the
	 * matching bundle entry, or the lookup no longer finds its text.
	 */
	public static final String HISTORICAL_WEEK_SELECTOR_CURRENT_PERIOD_DESCRIPTION = "HISTORICAL_WEEK_SELECTOR_CURRENT_PERIOD_DESCRIPTION";
	public static final String CUSTOMIZE_DATE_SELECTION = "CUSTOMIZE_DATE_SELECTION";
	public static final String CUSTOMIZE_WEEK_BUTTON_TEXT = "CUSTOMIZE_WEEK_BUTTON_TEXT";
	/**
	 * Only names the message text; the rule that a custom week needs at least one day is not
	 * checked anywhere in this interface.
	 */
	public static final String ERROR_CUSTOM_WEEK_MUST_HAVE_AT_LEAST_ONE_DAY = "ERROR_CUSTOM_WEEK_MUST_HAVE_AT_LEAST_ONE_DAY";
	public static final String SELECT_WEEK_PROMPT = "SELECT_WEEK_PROMPT";
	public static final String SELECT_MONTH_PROMPT = "SELECT_MONTH_PROMPT";
	public static final String SELECT_CUSTOM_WEEK_PROMPT = "SELECT_CUSTOM_WEEK_PROMPT";

	/*
	 * Button labels
	 */
	public static final String LOAD_PROFILE = "LOAD_PROFILE";
	public static final String SAVE_PROFILE = "SAVE_PROFILE";
	/**
	 * Separate from FORECAST_SET_AS_BASE further down, which its own comment marks as the status
	 * message, so the button label and the confirmation text can be worded independently.
	 */
	public static final String SET_AS_BASE = "SET_AS_BASE";
	public static final String SAVE_AS = "SAVE_AS";
	public static final String RESTORE = "RESTORE";
	public static final String SET_AS_ACTIVE_TEXT = "SET_AS_ACTIVE_TEXT";
	public static final String OVERWRITE_ACTIVE_FORECAST = "OVERWRITE_ACTIVE_FORECAST";

	/*
	 * Profile load
	 */
	public static final String SHOW_LABEL = "SHOW_LABEL";
	/**
	 * PROFILE_WEEKS_LABEL, MY_PROFILES and ALL_PROFILES sit with SHOW_LABEL under the profile-load
	 * heading; that grouping is by comment only and has no effect on lookup.
	 */
	public static final String PROFILE_WEEKS_LABEL = "PROFILE_WEEKS_LABEL";
	public static final String MY_PROFILES = "MY_PROFILES";
	public static final String ALL_PROFILES = "ALL_PROFILES";

	/*
	 * Strategic forecast weight GUI texts
	 */
	public static final String WEIGHT = "WEIGHT";
	/**
	 * WEIGHT is a bare key distinct from the longer STRATEGIC_* weight keys below, so the short
	 * and long wordings can each be translated on their own.
	 */
	public static final String STRATEGIC_FORECAST_WEIGHT_LABEL = "STRATEGIC_FORECAST_WEIGHT_LABEL";
	public static final String SET_STRATEGIC_FORECAST_WEIGHTS = "SET_STRATEGIC_FORECAST_WEIGHTS";
	public static final String STRATEGIC_FORECAST_DATE = "STRATEGIC_FORECAST_DATE";
	public static final String STRATEGIC_FORECAST_TACTICAL = "STRATEGIC_FORECAST_TACTICAL";
	public static final String STRATEGIC_FORECAST_STRATEGIC = "STRATEGIC_FORECAST_STRATEGIC";
	public static final String STRATEGIC_FORECAST_FORECAST = "STRATEGIC_FORECAST_FORECAST";
	public static final String MODIFY_STRATEGIC_FORECAST_WEIGHT = "MODIFY_STRATEGIC_FORECAST_WEIGHT";
	public static final String STRATEGIC_VOLUME_FORECAST_WEIGHT = "STRATEGIC_VOLUME_FORECAST_WEIGHT";
	public static final String STRATEGIC_AHT_FORECAST_WEIGHT = "STRATEGIC_AHT_FORECAST_WEIGHT";
	public static final String STRATEGIC_FORECAST_PERIOD = "STRATEGIC_FORECAST_PERIOD";

	/*
	 * Optimization TOP model Table headers
	 */
	public static final String VOLUME = "VOLUME_LABEL";
	/**
	 * Here and in VOLUME just above, the value carries a _LABEL suffix that the field name drops,
	 * so the bundle entries are VOLUME_LABEL and AHT_LABEL; searching the bundle for the field
	 * name alone will not find them.
	 */
	public static final String AHT = "AHT_LABEL";

	/*
	 * Optimization Forecasting Notes dialog
	 */
	public static final String NOTES = "NOTES";
	public static final String VIEW_NOTES = "VIEW_NOTES";


	/**
	 * Grouped with no heading comment; like every field here, it is reached by name, so its
	 * position in the file has no meaning.
	 */
	public static final String QUEUE_TABLE_HEADER = "QUEUE_TABLE_HEADER";

	public static final String ADD_WEEK = "ADD_WEEK";
	public static final String REMOVE_WEEK = "REMOVE_WEEK";

	public static final String WEEK_LABEL = "WEEK_LABEL";
	public static final String NAME_LABEL = "NAME_LABEL";
	public static final String DESCRIPTION_LABEL = "DESCRIPTION_LABEL";
	public static final String SAVE_AS_RELATIVE_WEEKS = "SAVE_AS_RELATIVE_WEEKS";
	/**
	 * Names a confirmation message for saving a profile under an existing name; the duplicate-name
	 * check itself is not in this interface.
	 */
	public static final String CONFIRM_SAVE_PROFILE_WITH_SAME_NAME = "CONFIRM_SAVE_PROFILE_WITH_SAME_NAME";

	public static final String HISTORICAL_WEEK_TABLE_LABEL = "HISTORICAL_WEEK_TABLE_LABEL";
	public static final String LOAD_FORECAST_PROFILE_CUSTOM_WEEK_DESCRIPTION = "LOAD_FORECAST_PROFILE_CUSTOM_WEEK_DESCRIPTION";
	public static final String WORK_QUEUE = "WORK_QUEUE";

	/**
	 * Forecast and projects editing labels
	 */
	public static final String FORECAST_INTERVAL = "FORECAST_INTERVAL";
	public static final String TOTAL_LENGTH = "TOTAL_LENGTH";
	public static final String WEEKLY_PROJECT_CHECKBOX = "WEEKLY_PROJECT_CHECKBOX";
	/**
	 * The three PROJECT_FORECAST_INTERVAL_* keys name separate messages for overlap, exhaustion
	 * and ordering, so a caller picks one key per failed condition rather than formatting a single
	 * shared message.
	 */
	public static final String PROJECT_FORECAST_INTERVAL_OVERLAP = "PROJECT_FORECAST_INTERVAL_OVERLAP";
	public static final String PROJECT_FORECAST_INTERVAL_EXHAUSTED = "PROJECT_FORECAST_INTERVAL_EXHAUSTED";
	public static final String PROJECT_FORECAST_INTERVAL_ORDER = "PROJECT_FORECAST_INTERVAL_ORDER";

	/*
	 * Forecast ranges
	 */
	public static final String VOLUME_PER_HOUR_FULL = "VOLUME_PER_HOUR_FULL";

	/**
	 * Seconds, minutes and hours each get a key of their own, so a caller chooses the key that
	 * matches the display unit instead of splicing a unit word into one text.
	 */
	public static final String ACTIVITY_HANDLING_TIME_SECONDS_FULL = "ACTIVITY_HANDLING_TIME_SECONDS_FULL";
	public static final String ACTIVITY_HANDLING_TIME_MINUTES_FULL = "ACTIVITY_HANDLING_TIME_MINUTES_FULL";
	public static final String ACTIVITY_HANDLING_TIME_HOURS_FULL = "ACTIVITY_HANDLING_TIME_HOURS_FULL";

	/**
	 * FULL and SHORT pairs give two lengths of the same label; each is a separate bundle entry
	 * that must be kept in step with the other when wording changes.
	 */
	public static final String VOLUME_FULL = "VOLUME_FULL";
	public static final String VOLUME_SHORT = "VOLUME_SHORT";

	public static final String ACTIVITY_HANDLING_TIME_FULL = "ACTIVITY_HANDLING_TIME_FULL";
	public static final String ACTIVITY_HANDLING_TIME_SHORT = "ACTIVITY_HANDLING_TIME_SHORT";

	public static final String SERVICE_LEVEL_SERIES_NAME = "SERVICE_LEVEL_SERIES_NAME";
    public static final String ASA_SERIES_NAME = "ASA_SERIES_NAME";

	/*
	 * Outbound
	 */
	public static final String DIALS_SERIES_NAME = "DIALS_SERIES_NAME";

	/**
	 * The OUTBOUND_ keys repeat the unit split of the inbound handling-time keys above under
	 * different values, so outbound wording can differ without affecting inbound screens.
	 */
	public static final String OUTBOUND_ACTIVITY_HANDLING_TIME_SECONDS_FULL = "OUTBOUND_ACTIVITY_HANDLING_TIME_SECONDS_FULL";
	public static final String OUTBOUND_ACTIVITY_HANDLING_TIME_MINUTES_FULL = "OUTBOUND_ACTIVITY_HANDLING_TIME_MINUTES_FULL";
	public static final String OUTBOUND_ACTIVITY_HANDLING_TIME_HOURS_FULL = "OUTBOUND_ACTIVITY_HANDLING_TIME_HOURS_FULL";
	/**
	 * Only a SHORT form exists for right-party handling time; the nearest full form is
	 * RIGHT_PARTY_CONNECT_AHT_FULL below, whose value uses different words, so the two are not a
	 * matched FULL/SHORT pair by name.
	 */
	public static final String RIGHT_PARTY_ACTIVITY_HANDLING_TIME_SHORT = "RIGHT_PARTY_ACTIVITY_HANDLING_TIME_SHORT";

	public static final String CONNECT_RATE_FULL = "CONNECT_RATE_FULL";
	public static final String CONNECT_RATE_SHORT = "CONNECT_RATE_SHORT";

	/**
	 * This pair lists SHORT before FULL, the reverse of the pairs above; declaration order has no
	 * effect on lookup.
	 */
	public static final String RIGHT_PARTY_CONNECT_RATE_SHORT = "RIGHT_PARTY_CONNECT_RATE_SHORT";
	public static final String RIGHT_PARTY_CONNECT_RATE_FULL = "RIGHT_PARTY_CONNECT_RATE_FULL";

    public static final String RIGHT_PARTY_CONNECT_AHT_FULL = "RIGHT_PARTY_CONNECT_AHT_FULL";

	/*
	 * Validation messages
	 */

	public static final String NAME_IS_REQUIRED = "NAME_IS_REQUIRED";
	/**
	 * NAME_IS_REQUIRED, ENTER_A_NAME and SELECT_A_WEEK are distinct entries, so each wording is
	 * translated on its own.
	 */
	public static final String ENTER_A_NAME = "ENTER_A_NAME";
	public static final String SELECT_A_WEEK = "SELECT_A_WEEK";

	public static final String SAVE_AS_BASE_OVERWRITE_CONFIRM = "SAVE_AS_BASE_OVERWRITE_CONFIRM";
	
	
	public static final String SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT = "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT";
	/**
	 * Singular and plural prompts are kept as separate keys, so callers choose by model count
	 * instead of building a plural form at runtime.
	 */
	public static final String SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT = "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT";
	


	public static final String RECALCULATING_FORECAST = "RECALCULATING_FORECAST";

	/**
	 * The value SAVE_DIRTY_FORECAST_PROMPT differs from the field name, so the bundle must hold
	 * that exact key; renaming the field leaves the bundle untouched.
	 */
	public static final String SAVE_MODIFIED_FORECASTS_PROMPT = "SAVE_DIRTY_FORECAST_PROMPT";
	/**
	 * The value SAVE_MODIFIED_FORECASTS drops the _TITLE suffix that the field name carries.
	 */
	public static final String SAVE_MODIFIED_FORECASTS_TITLE = "SAVE_MODIFIED_FORECASTS";

	/**
	 * The value ADD_WEEK_TITLE shares no words with the field name, so this is the entry to look
	 * for in the bundle when editing the history selector's title.
	 */
	public static final String HISTORY_SELECTOR_TITLE = "ADD_WEEK_TITLE";

	public static final String FORECAST_PROFILE_LOAD_CONFIRM_MULTI_WEEK = "FORECAST_PROFILE_LOAD_CONFIRM_MULTI_WEEK";

	public static final String FORECAST_SAVED_SUCCESSFULLY = "FORECAST_SAVED_SUCCESSFULLY";
	/**
	 * Forecast, forecast-instance and forecast-profile saves each have their own success key, so
	 * the status text can name what was saved.
	 */
	public static final String FORECAST_INSTANCE_SAVED_SUCCESSFULLY = "FORECAST_INSTANCE_SAVED_SUCCESSFULLY";
	public static final String FORECAST_PROFILE_SAVED_SUCCESSFULLY = "FORECAST_PROFILE_SAVED_SUCCESSFULLY";

	/**
	 * This key is used as the status message after a certain forecast is set as the base.
	 */
	public static final String FORECAST_SET_AS_BASE = "FORECAST_SET_AS_BASE";

	/**
	 * This key is used when loading forecasts but they are either base non-linked forecast profiles or historical forecasts.
	 */
	public static final String FORECAST_READ_ONLY = "FORECAST_READ_ONLY";

	/**
	 * This key is used when loading forecasts but the user doesn't have permission to view them.
	 */
	public static final String FORECAST_NO_VIEW_PERMS = "FORECAST_NO_VIEW_PERMS";

	/**
	 * This key is used when loading forecast instances but they are historical forecasts.
	 */
	public static final String FORECAST_INSTANCE_READ_ONLY = "FORECAST_INSTANCE_READ_ONLY";

	public static final String FETCH_BACKLOG = "FETCH_BACKLOG";

	/**
	 * Listed with FETCH_BACKLOG under no heading; the column-header use noted below applies only
	 * to CREATED_BY and ACTIVE_FORECAST.
	 */
	public static final String MODIFICATION_TIME = "MODIFICATION_TIME";

	/**
	 * This will be used as a column header in the history selector dialog.
	 */
	public static final String CREATED_BY = "CREATED_BY";

	/**
	 * This will be used as a column header in the forecast instance picker panel.
	 */
	public static final String ACTIVE_FORECAST = "ACTIVE_FORECAST";

	/*
	 * History Fetch Backlog dialog
	 */
	public static final String FETCH_BACKLOG_DIALOG_TITLE = "FETCH_BACKLOG_DIALOG_TITLE";
	public static final String GET_FORECASTED_BACKLOG = "GET_FORECASTED_BACKLOG";
	public static final String GET_ACTUAL_BACKLOG = "GET_ACTUAL_BACKLOG";
	/**
	 * GET_ACTUAL_BACKLOG and GET_ACTUAL_BACKLOG_FOR_DATE are separate entries, so the
	 * date-specific wording can differ from the plain one.
	 */
	public static final String GET_ACTUAL_BACKLOG_FOR_DATE = "GET_ACTUAL_BACKLOG_FOR_DATE";
	public static final String SELECT_SP_PROMPT = "SELECT_SP_PROMPT";
	public static final String SELECT_DATE_PROMPT = "SELECT_DATE_PROMPT";
	public static final String FETCH = "FETCH";
	public static final String BACKLOG_NOT_AVAILABLE = "BACKLOG_NOT_AVAILABLE";
	/**
	 * The NOT_AVAILABLE and _DETAILS keys come in title-and-body pairs; this pair is generic,
	 * while the forecasted and actual variants follow below.
	 */
	public static final String BACKLOG_NOT_AVAILABLE_DETAILS = "BACKLOG_NOT_AVAILABLE_DETAILS";

	/*
	 * Forecasted backlog not available dialog
	 */
	public static final String FORECASTED_BACKLOG_NOT_AVAILABLE = "FORECASTED_BACKLOG_NOT_AVAILABLE";

	/**
	 * Title for the dialog prompting user to choose whether to create a new active forecast or use
	 * the loaded forecast when the loaded forecast is different from the active forecast
	 */
	public static final String ACTIVE_FORECAST_IS_DIFFERENT_SAVE_AS_ACTIVE_CONFIRMATION = "ACTIVE_FORECAST_IS_DIFFERENT_SAVE_AS_ACTIVE_CONFIRMATION";

	public static final String BASE_FORECAST = "BASE_FORECAST";

	public static final String DELETE_FORECAST_INSTANCE_CONFIRMATION = "DELETE_FORECAST_INSTANCE_CONFIRMATION";

	/**
	 * Belongs with FORECASTED_BACKLOG_NOT_AVAILABLE above even though other keys sit between them;
	 * placement here has no effect on lookup.
	 */
	public static final String FORECASTED_BACKLOG_NOT_AVAILABLE_DETAILS = "FORECASTED_BACKLOG_NOT_AVAILABLE_DETAILS";

	/*
	 * Actual backlog not available dialog
	 */
	public static final String ACTUAL_BACKLOG_NOT_AVAILABLE = "ACTUAL_BACKLOG_NOT_AVAILABLE";
	public static final String ACTUAL_BACKLOG_NOT_AVAILABLE_DETAILS = "ACTUAL_BACKLOG_NOT_AVAILABLE_DETAILS";
	public static final String STARTING_BACKLOG = "STARTING_BACKLOG";
	/**
	 * STARTING_BACKLOG and INTERIM_BACKLOG share the heading of the actual-backlog dialog only by
	 * position.
	 */
	public static final String INTERIM_BACKLOG = "INTERIM_BACKLOG";

	public static final String TOOLTIP_DISPLAY_ALL_HISTORY_WEEKS = "TOOLTIP_DISPLAY_ALL_HISTORY_WEEKS";
	/**
	 * The plural and singular tooltip keys are distinct entries, chosen by the caller depending on
	 * whether all history weeks or one is shown.
	 */
	public static final String TOOLTIP_DISPLAY_HISTORY_WEEK = "TOOLTIP_DISPLAY_HISTORY_WEEK";

	public static final String SELECTED_INSTANCE_SET_AS_ACTIVE = "SELECTED_INSTANCE_SET_AS_ACTIVE";

	/*
	 * Outbound Media Forecasted List Creation View
	 */
  public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_FORM_GROUP_TITLE = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_FORM_GROUP_TITLE";
	public static final String OUTBOUND_MEDIA_FORECASTED_LIST_EDIT_VIEW_DIALOG_TITLE = "OUTBOUND_MEDIA_FORECASTED_LIST_EDIT_VIEW_DIALOG_TITLE";
  public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_DIALOG_TITLE = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_DIALOG_TITLE";
	public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_START_TIME_TEXT = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_START_TIME_TEXT";
	public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_END_TIME_TEXT = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_END_TIME_TEXT";
  public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_LENGTH_TIME_TEXT = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_LENGTH_TIME_TEXT";
	/**
	 * The value ends in RETRIES_TEXT while the field name ends in RETRIES_TIME_TEXT, so the bundle
	 * entry lacks TIME; search the bundle by value.
	 */
	public static final String OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_RETRIES_TIME_TEXT = "OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_RETRIES_TEXT";
	
	public static final String OUTBOUND_MEDIA_DISPLAY_PICKER_BOTH = "OUTBOUND_MEDIA_DISPLAY_PICKER_BOTH";
	public static final String OUTBOUND_MEDIA_DISPLAY_PICKER_CONNECTS_ONLY = "OUTBOUND_MEDIA_DISPLAY_PICKER_CONNECTS_ONLY";
	/**
	 * The three display-picker keys name the choices both, connects only and right-party connects
	 * only, each as its own entry.
	 */
	public static final String OUTBOUND_MEDIA_DISPLAY_PICKER_RIGHT_PARTY_CONNECTS_ONLY = "OUTBOUND_MEDIA_DISPLAY_PICKER_RIGHT_PARTY_CONNECTS_ONLY";


	public static final String OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_DATE_RANGE = "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_DATE_RANGE";
	public static final String OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_LENGTH = "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_LENGTH";
	/**
	 * Column headers for the outbound forecast list: date range, length and retries.
	 */
	public static final String OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_RETRIES = "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_RETRIES";
	
	public static final String ADD_FORECAST = "ADD_FORECAST";
	/**
	 * ADD_FORECAST and REMOVE_FORECAST follow the same add/remove pairing as ADD_WEEK and
	 * REMOVE_WEEK above, with separate entries.
	 */
	public static final String REMOVE_FORECAST = "REMOVE_FORECAST";

	// Labels of the toggle buttons that switch the scheduler between Forecasting and Projects mode
	public static final String PROJECTS = "PROJECTS";
	public static final String FORECASTING_N_SCHEDULING = "FORECASTING_N_SCHEDULING";

	public static final String FS_EVENT_STARTTIME = "FS_EVENT_STARTTIME";
	public static final String FS_EVENT_ENDTIME = "FS_EVENT_ENDTIME";
	/**
	 * The field name carries no space before the equals sign, which has no effect; its value
	 * matches the field name like most keys here.
	 */
	public static final String PROJECTS_OUTSIDE_SP_RANGE_HAVE_BEEN_ADJUSTED= "PROJECTS_OUTSIDE_SP_RANGE_HAVE_BEEN_ADJUSTED";

}
