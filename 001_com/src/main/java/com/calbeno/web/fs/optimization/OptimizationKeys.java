/*
 * Holds the string keys shared by the optimization applet and OptimizationAppletRequestHandler.
 * Action names select a handler, PARAM_ keys name values the handler reads from the request map,
 * and the rest name entries written to a response. Every constant's value equals its own name,
 * which keeps the keys distinct inside a map. A new key should keep that pattern so it cannot
 * overwrite another entry.
 */
package com.calbeno.web.fs.optimization;

/**
 * The Interface OptimizationKeys holds constants for the various keys.
 */
public interface OptimizationKeys
{

   //=========================================
   // General
   //=========================================

   public static final String GET_CAMPAIGN = "GET_CAMPAIGN";
   public static final String GET_SP = "GET_SP";
   /**
    * Dispatched to prepareMedia, which reads PARAM_MEDIA_ID and answers under MEDIA.
    */
   public static final String GET_MEDIA = "GET_MEDIA";
   /**
    * Dispatched to isSelectionValid, which reads PARAM_SP_ID, PARAM_CAMPAIGN_ID and
    * PARAM_QUEUE_IDS and answers under CAMPAIGN_SP_SELECTION_VALIDITY.
    */
   public static final String CHECK_CAMPAIGN_SP_SELECTION_VALIDITY = "CHECK_CAMPAIGN_SP_SELECTION_VALIDITY";
   public static final String GET_SPQUEUE = "GET_SPQUEUE";
   public static final String GET_MODEL = "GET_MODEL";
   public static final String GET_IMMEDIATE_MEDIA_MODEL = "GET_IMMEDIATE_MEDIA_MODEL";
   public static final String GET_DEFERRED_MEDIA_MODEL = "GET_DEFERRED_MEDIA_MODEL";
   public static final String GET_OUTBOUND_MEDIA_MODEL = "GET_OUTBOUND_MEDIA_MODEL";
   public static final String SAVE_IMMEDIATE_MEDIA_MODEL = "SAVE_IMMEDIATE_MEDIA_MODEL";
   public static final String SAVE_DEFERRED_MEDIA_MODEL = "SAVE_DEFERRED_MEDIA_MODEL";
   public static final String SAVE_OUTBOUND_MEDIA_MODEL = "SAVE_OUTBOUND_MEDIA_MODEL";
   public static final String SAVE_SERVICE_LEVEL_PERCENTAGE_TIME_SERIES = "SAVE_SERVICE_LEVEL_PERCENTAGE_TIME_SERIES";
   public static final String INITIALIZE_MODEL = "INITIALIZE_MODEL";

   //------------------------------------
   // Params
   //------------------------------------

   public static final String PARAM_START_DATE = "PARAM_START_DATE";
   public static final String PARAM_END_DATE = "PARAM_END_DATE";
   public static final String PARAM_DATES = "PARAM_DATES";
   public static final String PARAM_TIME_UNIT = "PARAM_TIME_UNIT";
   public static final String PARAM_SP = "PARAM_SP";
   public static final String PARAM_SP_QUEUE_ID = "PARAM_SP_QUEUE_ID";
   public static final String PARAM_SP_QUEUE = "PARAM_SP_QUEUE";
   /**
    * A single queue ID, read by createSingleQueuePartialResponse. It is separate from
    * PARAM_QUEUE_IDS, which carries several.
    */
   public static final String PARAM_QUEUE_ID = "PARAM_QUEUE_ID";
   /**
    * isSelectionValid casts this value to ArrayList, while createMultiQueuePartialResponse accepts
    * any Collection. Sending an ArrayList satisfies both.
    */
   public static final String PARAM_QUEUE_IDS = "PARAM_QUEUE_IDS";
   public static final String PARAM_QUEUES = "PARAM_QUEUES";
   public static final String PARAM_COMBINED = "PARAM_COMBINED";
   public static final String COMBINED_QUEUE_SPQUEUE_ID = "COMBINED_QUEUE_SPQUEUE_ID";
   /**
    * Read as an ID by isSelectionValid and by all three partial-response factories.
    */
   public static final String PARAM_CAMPAIGN_ID = "PARAM_CAMPAIGN_ID";
   public static final String HOO = "HOO";
   /**
    * Read as an ID wherever the handler loads a scheduling period or its SP queues.
    */
   public static final String PARAM_SP_ID = "PARAM_SP_ID";
   /**
    * A null value here makes OptimizationModelHandler.getMedia return null without contacting the
    * manager.
    */
   public static final String PARAM_MEDIA_ID = "PARAM_MEDIA_ID";


   //------------------------------------
   // General returns
   //------------------------------------

   public static final String MODEL = "MODEL";
   /**
    * Holds a Boolean. It is false when the period, the campaign or any queue or SPQueue is
    * missing, or when the check throws.
    */
   public static final String CAMPAIGN_SP_SELECTION_VALIDITY = "CAMPAIGN_SP_SELECTION_VALIDITY";

   //=========================================
   // Immediate
   //=========================================

   //------------------------------------
   // Params
   //------------------------------------
   public static final String IMMEDIATE_MEDIA_MODEL = "IMMEDIATE_MEDIA_MODEL";

   //=========================================
   // Deferred
   //=========================================

   //------------------------------------
   // Params
   //------------------------------------
   public static final String DEFERRED_MEDIA_MODEL = "DEFERRED_MEDIA_MODEL";

   //=========================================
   // Outbound
   //=========================================

   //------------------------------------
   // Params
   //------------------------------------
   public static final String OUTBOUND_MEDIA_MODEL = "OUTBOUND_MEDIA_MODEL";

   //=========================================
   // User Definitions
   //=========================================

   public static final String MEDIA_TYPE = "MEDIA_TYPE";
   public static final String IS_SKILL_BASED = "IS_SKILL_BASED";
   public static final String SP_QUEUE = "SP_QUEUE";

   public static final String SP_QUEUES = "SP_QUEUES";
   public static final String SP_QUEUE_MODELS = "SP_QUEUE_MODELS";
   public static final String QUEUES = "QUEUES";
   public static final String CAMPAIGN = "CAMPAIGN";
   public static final String WEEK_START = "WEEK_START";
   /**
    * Response key for the Media loaded by prepareMedia; the value may be null.
    */
   public static final String MEDIA = "MEDIA";
   public static final String TIME_UNIT = "TIME_UNIT";
   public static final String SP = "SP";

   public static final String SERVICE_GOALS_TYPE = "SERVICE_GOALS_TYPE";
   public static final String SERVICE_LEVEL_TIME_SERIES = "SERVICE_LEVEL_TIME_SERIES";
   public static final String SERVICE_GOALS_TIME_SERIES = "SERVICE_GOALS_TIME_SERIES";
   public static final String VOLUME_FORECAST_TIME_SERIES = "VOLUME_FORECAST_TIME_SERIES";

   public static final String ASA_TIME_SERIES = "ASA_TIME_SERIES";
   public static final String DEADLINE_GOAL_TIME_SERIES = "DEADLINE_GOAL_TIME_SERIES";
   public static final String DEADLINE_TIME_TIME_SERIES = "DEADLINE_TIME_TIME_SERIES";
   public static final String MAX_DIALS_TIME_SERIES = "MAX_DIALS_TIME_SERIES";

   public static final String RESPONSE_MAP = "RESPONSE_MAP";
   public static final String PARTIAL_RESPONSE_MODEL = "PARTIAL_RESPONSE_MODEL";

   /**
    * Action dispatched to isTimeZoneOverridden, which answers under IS_TIMEZONE_OVERRIDDEN_RETVAL.
    */
   public static final String GET_IS_TIMEZONE_OVERRIDDEN = "GET_IS_TIMEZONE_OVERRIDDEN";
   public static final String IS_TIMEZONE_OVERRIDDEN_RETVAL = "IS_TIMEZONE_OVERRIDDEN_RETVAL";
   /**
    * Action dispatched to toggleTimeZoneOverride, which answers under DEFAULT_RESPONSE.
    */
   public static final String TOGGLE_TIMEZONE_OVERRIDE = "TOGGLE_TIMEZONE_OVERRIDE";
   /**
    * Written only when the time zone toggle succeeds, with the value "Success!".
    */
   public static final String DEFAULT_RESPONSE = "DEFAULT_RESPONSE";
}
