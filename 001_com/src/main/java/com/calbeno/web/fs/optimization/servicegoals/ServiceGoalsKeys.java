package com.calbeno.web.fs.optimization.servicegoals;

import com.calbeno.web.fs.optimization.OptimizationKeys;

/**
 * Procedure, parameter and return-value keys for service goals optimization, split into blocks for
 * immediate, deferred and outbound media. Each constant's value equals its name, so renaming a
 * constant changes the key and breaks every handler that looks it up by that string.
 */
public interface ServiceGoalsKeys
extends OptimizationKeys
{
    /** {@value} Gets the {@link SingleServiceGoalsQueueDTO} of the {@link SPQueue} for the specified projected
     * in optimize mode, suitable for use with a {@link ServiceGoalsPageModel}. */
    String PROC_GET_SINGLE_QUEUE_SERVICEGOALS_TRACECUBE = "PROC_GET_SINGLE_QUEUE_SERVICEGOALS_TRACECUBE";
    // **********************************************************************************************************
    /** {@value} Gets an {@link ImmediateMediaServiceGoalsModel} for optimizing service goals of a single spQueue. */
    String PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets an {@link ImmediateMediaServiceGoalsModel} for combined spQueue. */
    String PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets the {@link ForecastTraceCube} for the specified {@link SPQueue} and filling it with zeroes. */
    String PROC_GET_FORECAST = "PROC_GET_FORECAST";
    /** {@value} The {@link ForecastTraceCube} for the forecast that consists of one timeseries of one time period with all values set to zero. */
    String RETVAL_FORECAST_TRACECUBE = "RETVAL_FORECAST_TRACECUBE";
    // **********************************************************************************************************
    /** {@value} Gets a {@link MultiServiceGoalsQueueDTO} for optimizing the service goals of multiple
     * {@link SingleServiceGoalsQueueDTO}s. */
    String PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL";
    /** {@value} The {@link ImmediateMediaServiceGoalsModel} of a {@link SingleQueueDTO}. */
    String RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL = "RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL";
    /** {@value} The {@link ClientServiceGoalTraceCube} of the {@link ImmediateMediaServiceGoalsModel}. */
    String RETVAL_SERVICE_GOALS_TRACECUBE = "RETVAL_SERVICE_GOALS_TRACECUBE";
    // **********************************************************************************************************
    /** {@value} Saves the Immediate Media timeseries of an {@link SPQueue} after subsequent service goals
     * optimization process. */
    String PROC_SAVE_SERVICE_GOALS_IMMEDIATE_MEDIA_SPQUEUE = "PROC_SAVE_SERVICE_GOALS_IMMEDIATE_MEDIA_SPQUEUE";
    /** {@value} The service level {@link TimeSeries}, that may or may not have been modified during optimization. */
    String PARAM_SERVICE_LEVEL_TIME_SERIES = "PARAM_SERVICE_LEVEL_TIME_SERIES";
    /** {@value} The ASA {@link TimeSeries}, that may or may not have been modified during optimization. */
    String PARAM_ASA_TIME_SERIES = "PARAM_ASA_TIME_SERIES";
    // **********************************************************************************************************
    /** {@value} Gets the a {@link DeferredMediaServiceGoalsModel} for optimizing service goals of an {@link SPQueue}. */
    String PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets a {@link MultiServiceGoalsQueueDTO} for optimizing the service goals of multiple
     * {@link SingleServiceGoalsQueueDTO}s. */
    String PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets a {@link MultiServiceGoalsQueueDTO} for optimizing the service goals of multiple
     * {@link SingleServiceGoalsQueueDTO}s. */
    String PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Saves the Deferred Media timeseries of an {@link SPQueue} after subsequent service goals
     * optimization process. */
    String PROC_SAVE_SERVICE_GOALS_DEFERRED_MEDIA_SPQUEUE = "PROC_SAVE_SERVICE_GOALS_DEFERRED_MEDIA_SPQUEUE";
    /** {@value} The deferred media service goals model */
    String RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL = "RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL";
    /** {@value} The deferred media deadline goal {@link TimeSeries} */
    String PARAM_DEADLINE_GOAL_TIME_SERIES = "PARAM_DEADLINE_GOAL_TIME_SERIES";
    /** {@value} The deferred media deadline time {@link TimeSeries} */
    String PARAM_DEADLINE_TIME_TIME_SERIES = "PARAM_DEADLINE_TIME_TIME_SERIES";
    // **********************************************************************************************************
    String RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL = "RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL";
    // **********************************************************************************************************
    String PARAM_MAX_DIALS_TIME_SERIES = "PARAM_MAX_DIALS_TIME_SERIES";
    // **********************************************************************************************************
    /** {@value} Gets an {@link OutboundMediaServiceGoalsModel} for optimizing the number of hours of an Outbound
     * skillset for an Outbound {@link SingleQueueDTO}. */
    String PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets an {@link OutboundMediaServiceGoalsModel} for combined outbond single queue. */
    String PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Gets a {@link MultiServiceGoalsQueueDTO} for optimizing the service goals of multiple
     * {@link SingleServiceGoalsQueueDTO}s. */
    String PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL = "PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL";
    // **********************************************************************************************************
    /** {@value} Saves the Outbound Media timeseries of an {@link SPQueue} after subsequent service goals
     * optimization process. */
    String PROC_SAVE_SERVICE_GOALS_OUTBOUND_MEDIA_SPQUEUE = "PROC_SAVE_SERVICE_GOALS_OUTBOUND_MEDIA_SPQUEUE";
}
