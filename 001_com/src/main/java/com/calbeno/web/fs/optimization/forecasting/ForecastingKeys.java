/*
 * Defines string constants used as keys for forecasting, grouped by prefix into PROC_, PARAM_ and
 * RETVAL_ keys and added to those inherited from OptimizationKeys. Fields declared in an interface
 * are implicitly public, static and final, so each key is a compile-time constant. The compiler
 * copies such constants into every class that uses them, so changing a value means recompiling
 * those classes as well. Most values equal their constant names, and all values declared in this
 * interface are distinct strings, so no two keys here collide.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.calbeno.web.fs.optimization.OptimizationKeys;

public interface ForecastingKeys extends OptimizationKeys
{
    /**
     * The outbound model keys form a triple that differs only in SINGLE, COMBINED or MULTI. The
     * same three-part shape repeats below for the immediate, deferred and project model keys.
     */
    public static final String PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL = "PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL = "PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL = "PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL";
    
    public static final String PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL = "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL = "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL = "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL";
    
    /**
     * History and forecast keys come in matching pairs for volume/AHT and for outbound, with one
     * extra key for the outbound calls history list. The deferred media history and forecast pair
     * sits with the deferred model keys below.
     */
    public static final String PROC_GET_VOLUME_AHT_HISTORY = "PROC_GET_VOLUME_AHT_HISTORY";
    public static final String PROC_GET_OUTBOUND_HISTORY = "PROC_GET_OUTBOUND_HISTORY";
    public static final String PROC_GET_OUTBOUND_CALLS_HISTORY_LIST = "PROC_GET_OUTBOUND_CALLS_HISTORY_LIST";
    public static final String PROC_GET_VOLUME_AHT_FORECAST = "PROC_GET_VOLUME_AHT_FORECAST";
    public static final String PROC_GET_OUTBOUND_FORECAST = "PROC_GET_OUTBOUND_FORECAST";
    
    public static final String PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL = "PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL = "PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL = "PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_DEFERRED_MEDIA_HISTORY = "PROC_GET_DEFERRED_MEDIA_HISTORY";
    public static final String PROC_GET_DEFERRED_MEDIA_FORECAST = "PROC_GET_DEFERRED_MEDIA_FORECAST";
    
    /**
     * PROC_GET_FORECAST_PROFILES is paired with RETVAL_FORECAST_PROFILES. Saving has two separate
     * keys, a general one and an outbound one.
     */
    public static final String PROC_GET_FORECAST_PROFILES = "PROC_GET_FORECAST_PROFILES";
    public static final String RETVAL_FORECAST_PROFILES = "RETVAL_FORECAST_PROFILES";
    public static final String PROC_SAVE_FORECAST_PROFILE = "PROC_SAVE_FORECAST_PROFILE";
    public static final String PROC_SAVE_OUTBOUND_FORECAST_PROFILE = "PROC_SAVE_OUTBOUND_FORECAST_PROFILE";
    public static final String PROC_GET_PROFILE_LISTS_FOR_SAVED_PROFILE = "PROC_GET_PROFILE_LISTS_FOR_SAVED_PROFILE";
    
    /**
     * PARAM_FORECAST_PROFILE and RETVAL_FORECAST_PROFILE differ only by prefix, and so do their
     * values, so an entry stored under one key is never read back under the other.
     */
    public static final String PARAM_FORECAST_PROFILE = "PARAM_FORECAST_PROFILE";
    
    public static final String RETVAL_FORECAST_PROFILE = "RETVAL_FORECAST_PROFILE";
    
    public static final String PROC_DELETE_FORECAST_PROFILE = "PROC_DELETE_FORECAST_PROFILE";
    public static final String PARAM_FORECAST_PROFILE_ID = "PARAM_FORECAST_PROFILE_ID";
    
    /**
     * RETVAL is the only result key with no suffix, and its value is the bare string "RETVAL".
     */
    public static final String RETVAL = "RETVAL";

    /**
     * The PARAM_ and RETVAL_ time-series collection keys have different values, so the two can sit
     * side by side without overwriting each other.
     */
    public static final String RETVAL_PROFILE_TIMESERIES_COL = "RETVAL_PROFILE_TIMESERIES_COL";
    public static final String PARAM_PROFILE_TIMESERIES_COL  = "PARAM_PROFILE_TIMESERIES_COL";

    
    public static final String PARAM_FORECAST_PROFILE_LISTS = "PARAM_FORECAST_PROFILE_LISTS";
    public static final String PARAM_PROFILE_COMPONENT_TYPE = "PARAM_PROFILE_COMPONENT_TYPE";

    public static final String PROC_GET_PROFILE_TIMESERIES_BY_PROFILE_ID = "PROC_GET_PROFILE_TIMESERIES_BY_PROFILE_ID";
    
    public static final String PROC_GET_NOTES = "PROC_GET_NOTES";
    public static final String RETVAL_NOTES = "RETVAL_NOTES";
    
    public static final String PARAM_FORECAST_PROFILE_COL = "PARAM_FORECAST_PROFILE_COL";
    
    /**
     * The immediate, deferred and outbound groups each have AS_BASE, AS_ACTIVE and INSTANCE save
     * keys. The project group further down has only INSTANCE and AS_ACTIVE, with no AS_BASE key.
     */
    public static final String PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_BASE = "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_BASE";    
    public static final String PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_ACTIVE = "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_ACTIVE";    
    public static final String PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_INSTANCE = "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_INSTANCE";
    
    public static final String PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_BASE = "PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_BASE";    
    public static final String PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_ACTIVE = "PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_ACTIVE";    
    public static final String PROC_SAVE_DEFERRED_MEDIA_FORECAST_INSTANCE = "PROC_SAVE_DEFERRED_MEDIA_FORECAST_INSTANCE";
    
    public static final String PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_BASE = "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_BASE";    
    public static final String PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_ACTIVE = "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_ACTIVE";    
    public static final String PROC_SAVE_OUTBOUND_MEDIA_FORECAST_INSTANCE = "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_INSTANCE";
    
    public static final String PARAM_FORECAST_NAME = "PARAM_FORECAST_NAME";
    
    public static final String PROC_DELETE_FORECAST_INSTANCE = "PROC_DELETE_FORECAST_INSTANCE";

    /**
     * These two keys both name maps, and each value is the key's own name.
     */
    public static final String PARAM_ID_TO_TRACECUBE_MAP = "PARAM_ID_TO_TRACECUBE_MAP";
    public static final String PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP = "PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP";
    
    /**
     * The plural and singular scheduling-period queue keys are distinct strings, which lets a
     * collection and a single ID be carried side by side.
     */
    public static final String PARAM_SPQUEUES = "PARAM_SPQUEUES";
    public static final String PARAM_SPQUEUE_ID = "PARAM_SPQUEUE_ID";
    public static final String PROC_GET_FORECAST_INSTANCES_FOR_SPQUEUE = "PROC_GET_FORECAST_INSTANCES_FOR_SPQUEUE";
    public static final String RETVAL_FORECAST_INSTANCE_COL = "RETVAL_FORECAST_INSTANCE_COL";
    
    public static final String PROC_GET_FORECAST_INSTANCES_FOR_SP = "PROC_GET_FORECAST_INSTANCES_FOR_SP";

    public static final String PARAM_QUEUE_IDS = "PARAM_QUEUE_IDS";
    
    public static final String RETVAL_HISTORY_TRACECUBE = "RETVAL_HISTORY_TRACECUBE";
    public static final String RETVAL_FORECAST_TRACECUBE = "RETVAL_FORECAST_TRACECUBE";
    
    /**
     * This value drops the RETVAL_ prefix. A lookup by the literal string
     * "RETVAL_IMMEDIATE_MEDIA_FORECAST_MODEL" therefore does not match the stored key, so always
     * refer to the constant itself.
     */
    public static final String RETVAL_IMMEDIATE_MEDIA_FORECAST_MODEL = "IMMEDIATE_MEDIA_FORECAST_MODEL";
    public static final String RETVAL_DEFERRED_MEDIA_FORECAST_MODEL = "IMMEDIATE_DEFERRED_FORECAST_MODEL";
    public static final String RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL = "RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL";
    
    public static final String PARAM_FORECAST_INSTANCE_IDS = "PARAM_FORECAST_INSTANCE_IDS";
    
    public static final String RETVAL_OUTBOUND_CALLS_HISTORY_LIST = "RETVAL_OUTBOUND_CALLS_HISTORY_LIST";

    /**
     * Like the immediate model key above, this value has no RETVAL_ prefix and is just
     * "PROJECT_MEDIA_FORECAST_MODEL".
     */
    public static final String RETVAL_PROJECT_MEDIA_FORECAST_MODEL = "PROJECT_MEDIA_FORECAST_MODEL";
    public static final String PARAM_SPQUEUE_IDS = "PARAM_SPQUEUE_IDS";
    public static final String RETVAL_ID_BOOLEAN_MAP = "RETVAL_ID_BOOLEAN_MAP";
    public static final String PROC_IS_BASE_FORECAST_SET = "PROC_IS_BASE_FORECAST_SET";
    
    /**
     * These keys cover campaign, campaign ID, backlog type and scheduling period inputs, and they
     * sit next to the lookups for scheduling periods and strategic forecasts.
     */
    public static final String PARAM_CAMPAIGN = "PARAM_CAMPAIGN";
    public static final String PARAM_CAMPAIGN_ID = "PARAM_CAMPAIGN_ID";
    public static final String PARAM_BACKLOG_TYPE = "PARAM_BACKLOG_TYPE";
    public static final String PARAM_SP = "PARAM_SP";
    public static final String PROC_GET_SCHEDULING_PERIODS_FOR_CAMPAIGN = "PROC_GET_SCHEDULING_PERIODS_FOR_CAMPAIGN";
    public static final String PROC_GET_STRATEGIC_FORECAST = "PROC_GET_STRATEGIC_FORECAST";
    public static final String RETVAL_STRATEGIC_FORECAST = "RETVAL_STRATEGIC_FORECAST";

    /**
     * The two backlog keys differ by ACTUAL and AT_DATE: the second is the date-specific variant
     * of the first.
     */
    public static final String PROC_FETCH_STARTING_BACKLOG_FOR_SPQUEUES = "PROC_FETCH_STARTING_BACKLOG_FOR_SPQUEUES";
    public static final String PROC_FETCH_ACTUAL_STARTING_BACKLOG_FOR_SPQUEUES_AT_DATE = "PROC_FETCH_ACTUAL_STARTING_BACKLOG_FOR_SPQUEUES_AT_DATE";
    
    public static final String PROC_GET_SINGLE_QUEUE_PROJECT_MEDIA_FORECAST_MODEL = "PROC_GET_SINGLE_QUEUE_PROJECT_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_COMBINED_QUEUE_PROJECT_MEDIA_FORECAST_MODEL = "PROC_GET_COMBINED_QUEUE_PROJECT_MEDIA_FORECAST_MODEL";
    public static final String PROC_GET_MULTI_QUEUE_PROJECT_MEDIA_FORECAST_MODEL = "PROC_GET_MULTI_QUEUE_PROJECT_MEDIA_FORECAST_MODEL";
    
    public static final String PARAM_PROJECTS_BY_FORECAST_PROFILE = "PARAM_PROJECTS_BY_FORECAST_PROFILE";
    
    public static final String PROC_SAVE_PROJECT_MEDIA_FORECAST_INSTANCE = "PROC_SAVE_PROJECT_MEDIA_FORECAST_INSTANCE";
    public static final String PROC_SAVE_PROJECT_MEDIA_FORECAST_AS_ACTIVE = "PROC_SAVE_PROJECT_MEDIA_FORECAST_AS_ACTIVE";
    
    /**
     * IS_PROFILE_SECURITY_ENABLED is the only key in this interface without a PROC_, PARAM_ or
     * RETVAL_ prefix.
     */
    public static final String PROC_CHECK_MONTHLY_LICENSE = "PROC_CHECK_MONTHLY_LICENSE";
    public static final String RETVAL_FORECAST_PROFILE_LISTS = "RETVAL_FORECAST_PROFILE_LISTS";
    public static final String IS_PROFILE_SECURITY_ENABLED = "IS_PROFILE_SECURITY_ENABLED";
    public static final String RETVAL_BOOLEAN = "RETVAL_BOOLEAN";
    
    /**
     * Validation of a selected forecast instance has a plain key and a COMBINED key, which matches
     * the SINGLE/COMBINED split used in the model lookups.
     */
    public static final String PROC_VALIDATE_SELECTED_FORECAST_INSTANCE = "PROC_VALIDATE_SELECTED_FORECAST_INSTANCE";
    public static final String PROC_VALIDATE_SELECTED_FORECAST_INSTANCE_COMBINED = "PROC_VALIDATE_SELECTED_FORECAST_INSTANCE_COMBINED";
    
    /**
     * The days-with-history lookup and its result form a PROC_/RETVAL_ pair.
     */
    public static final String RETVAL_DAYS_WITH_HISTORY = "RETVAL_DAYS_WITH_HISTORY";
    public static final String PROC_GET_DAYS_WITH_HISTORY = "PROC_GET_DAYS_WITH_HISTORY";
}
