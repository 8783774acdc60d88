/*
 * String keys shared by the service goals model handler and its pages. They fall into groups:
 * operation selectors, identifiers, model objects and collections, and one key per goal time
 * series. Each constant's value is exactly its own name, so a key reads the same in code and in a
 * stored context map. Two constants given the same value would overwrite each other in one map. As
 * interface fields they are implicitly public static final, and implementers can use them
 * unqualified.
 */
package com.calbeno.web.fs.servicegoals;

/**
 * This class is the context constants for the Service Goals model handler and
 * associated pages. Every constant is a key for storing or retrieving context
 * variables.
 * 
 */
public interface ServiceGoalsKeys {
	// method keys -methods in the ServiceGoalsMH
	public static final String GET_CAMPAIGN = "GET_CAMPAIGN";

	/**
	 * Operation keys come in GET_/SAVE_ pairs for each of the three media models, so a new media
	 * model needs both entries.
	 */
	public static final String GET_SP = "GET_SP";

	public static final String GET_MEDIA = "GET_MEDIA";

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

	// Contexts for storing or retrieving information from the Request Context
	// IDs
	public static final String SP_QUEUE_ID = "SP_QUEUE_ID";

	public static final String QUEUE_ID = "QUEUE_ID";

	/**
	 * Kept apart from QUEUE_ID so that a single identifier and a set of identifiers never share
	 * one context slot.
	 */
	public static final String QUEUE_IDS = "QUEUE_IDS";
	
	public static final String CAMPAIGN_ID = "CAMPAIGN_ID";

	public static final String HOO = "HOO";

	public static final String SP_ID = "SP_ID";

	public static final String MEDIA_ID = "MEDIA_ID";

	// POJOs & Beans
	public static final String MODEL = "MODEL";

	public static final String IMMEDIATE_MEDIA_MODEL = "IMMEDIATE_MEDIA_MODEL";

	public static final String DEFERRED_MEDIA_MODEL = "DEFERRED_MEDIA_MODEL";

	public static final String OUTBOUND_MEDIA_MODEL = "OUTBOUND_MEDIA_MODEL";

	public static final String MEDIA_TYPE = "MEDIA_TYPE";

	public static final String IS_SKILL_BASED = "IS_SKILL_BASED";

	/**
	 * SP_QUEUE, SP_QUEUES and SP_QUEUE_MODELS are three separate slots. A single queue, a
	 * collection of queues and a collection of their models can be stored side by side without
	 * clashing.
	 */
	public static final String SP_QUEUE = "SP_QUEUE";

	public static final String SP_QUEUES = "SP_QUEUES";

	public static final String SP_QUEUE_MODELS = "SP_QUEUE_MODELS";

	public static final String QUEUES = "QUEUES";

	public static final String CAMPAIGN = "CAMPAIGN";

	public static final String WEEK_START = "WEEK_START";

	public static final String MEDIA = "MEDIA";

	public static final String TIME_UNIT = "TIME_UNIT";

	public static final String SP = "SP"; // Scheduling Period

	public static final String SERVICE_GOALS_TYPE = "SERVICE_GOALS_TYPE";
	
	// service goal time series
	public static final String SERVICE_LEVEL_TIME_SERIES = "SERVICE_LEVEL_TIME_SERIES";
	
	public static final String SERVICE_GOALS_TIME_SERIES = "SERVICE_GOALS_TIME_SERIES";
	
	public static final String VOLUME_FORECAST_TIME_SERIES = "VOLUME_FORECAST_TIME_SERIES";
	
	public static final String ASA_TIME_SERIES = "ASA_TIME_SERIES";
	
	public static final String DEADLINE_GOAL_TIME_SERIES = "DEADLINE_GOAL_TIME_SERIES";
	
	public static final String DEADLINE_TIME_TIME_SERIES = "DEADLINE_TIME_TIME_SERIES";
	
	public static final String MAX_DIALS_TIME_SERIES = "MAX_DIALS_TIME_SERIES";
	
	/**
	 * This key is not part of the ID, model or time-series groups above and is stored on its own.
	 */
	public static final String RESPONSE_MAP = "RESPONSE_MAP";


}
