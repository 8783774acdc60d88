package com.calbeno.web.fs.swing.optimization.servicegoals.l10n;

import com.obritix.web.core.l10n.CoreAppletBundleKey;

/**
 *  keys into properties file for accessing l10n text for service goals module.
 *  
 */

public interface ServiceGoalsBundleKey
    extends CoreAppletBundleKey
{
    /** base name of properties file */
    public static final String BUNDLE_NAME = "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle";

    /** key for getting title for panel listing all service goal types */
    public static final String TITLE = "TITLE";

    /** key for getting service goal type title */
    public static final String SERVICE_GOAL_TYPE_TITLE = "SERVICE_GOAL_TYPE_TITLE";

    /** key for getting text for make constant button */
    public static final String MAKE_CONSTANT_BUTTON_TEXT = "MAKE_CONSTANT_BUTTON_TEXT";
	
    /** key for getting text for service level service goal type */
    public static final String SERVICE_LEVEL = "SERVICE_LEVEL";
	
    /** key for getting text for average speed of answer service goal type */
    public static final String AVERAGE_SPEED_TO_ANSWER = "AVERAGE_SPEED_TO_ANSWER";

    /** key for getting text for deadline goals service goal type */
    public static final String DEADLINE_GOALS = "DEADLINE_GOALS";

    /** key for getting prompt for service goal type dropdown */
    public static final String OUTBOUND_MEDIA_SERVICE_GOAL_TYPE_DROPDOWN_PROMPT = "OUTBOUND_MEDIA_SERVICE_GOAL_TYPE_DROPDOWN_PROMPT";

    /** key for getting text for contacts answered */
    public static final String CONTACTS_ANSWERED = "CONTACTS_ANSWERED";
    
    /** key for getting service goal text for seconds unit in use */
    public static final String SECONDS = "SECONDS";
    /** key for getting service goal text for minutes unit in use */
    public static final String MINUTES = "MINUTES";

    /** key for getting service goal text for hours unit in use */
    public static final String HOURS = "HOURS";

    /** key for getting service goal text for actual hours */
    public static final String ACTUAL_HOURS = "ACTUAL_HOURS";

    /** key for getting service goal text for working hours */
    public static final String WORKING_HOURS = "WORKING_HOURS";

    /** key for getting service goal text for label indicating whether service goal is in service level hours or other */
    public static final String IN_SERVICE_LEVEL_HOURS_TYPE = "IN_SERVICE_LEVEL_HOURS_TYPE";
	
    /** key for message when pca is not a number */
    public static final String PCA_VALUE_MUST_BE_INTEGER = "PCA_VALUE_MUST_BE_INTEGER";
    /** key for message when pca is not a number and cannot default to zero */
    public static final String PCA_VALUE_INVALID = "PCA_VALUE_INVALID";
    /** key for message when pca is not within bounds */
    public static final String PCA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "PCA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";

    /** key for message when asa is not a number */
    public static final String ASA_VALUE_MUST_BE_INTEGER = "ASA_VALUE_MUST_BE_INTEGER";
    /** key for message when asa is not a number and cannot default to zero */
    public static final String ASA_VALUE_INVALID = "ASA_VALUE_INVALID";
    /** key for message when asa is not within bounds */
    public static final String ASA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "ASA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    
    /** key for message when wait time is not a number */
    public static final String WAIT_TIME_VALUE_MUST_BE_INTEGER = "WAIT_TIME_VALUE_MUST_BE_INTEGER";
    /** key for message when wait time is not a number and cannot default to zero */
    public static final String WAIT_TIME_VALUE_INVALID = "WAIT_TIME_VALUE_INVALID";

    /** key for message when number of dials is not within bounds */
    public static final String DIALS_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "DIALS_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    /** key for message when max diasl is not a number */
    public static final String DIALS_VALUE_MUST_BE_INTEGER = "DIALS_VALUE_MUST_BE_INTEGER";
    /** key for message when max dials is not a number and cannot default to zero */
    public static final String DIALS_VALUE_INVALID = "DIALS_VALUE_INVALID";
    
    /** key for message when goal percent is not valid */
    public static final String SERVICE_GOAL_PERCENT_MUST_BE_INTEGER = "SERVICE_GOAL_PERCENT_MUST_BE_INTEGER";
    /** key message when goal percent is not a number and cannot default to zero */
    public static final String SERVICE_GOAL_PERCENT_INVALID = "SERVICE_GOAL_PERCENT_INVALID";
    /** key for message when goal percent is not within bounds */
    public static final String SERVICE_GOAL_PERCENT_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "SERVICE_GOAL_PERCENT_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    
    // priority
	/** key for text for title of panel for assigning priority levels to parts in a workbin */
	public static final String PRIORITY_TITLE = "PRIORITY_TITLE";
	
    /** key for text for priority level input field */
	public static final String PRIORITY_LEVEL_LABEL = "PRIORITY_LEVEL_LABEL";
    /** key for text for minimum threshold */
	public static final String MIN_THRESHOLD_LABEL = "MIN_THRESHOLD_LABEL";
    /** key for text for minimum threshold contextual error when there are other priorities */
	public static final String MIN_THRESHOLD_VALUE_MUST_BE_INTEGER = "MIN_THRESHOLD_VALUE_MUST_BE_INTEGER";
	/** key for text for minimum threshold contextual error when there are other priorities */
	public static final String MIN_THRESHOLD_VALUE_INVALID = "MIN_THRESHOLD_VALUE_INVALID";
	/** key for text for minimum threshold contextual error when there are other priorities */
	public static final String MIN_THRESHOLD_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "MIN_THRESHOLD_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
	
    // quality goals
	/** key for quality goals time allocation 'Schedule like at least' phrase */
	public static final String SCHEDULE_AT_LEAST = "SCHEDULE_AT_LEAST";
	/** key for quality goals time allocation 'percentage of agents' phrase */
	public static final String PERCENTAGE_OF_AGENTS = "PERCENTAGE_OF_AGENTS";
	/** key for quality goals time allocation 'number of agents' phrase */
	public static final String NUMBER_OF_AGENTS = "NUMBER_OF_AGENTS";
	/** key for quality goals time allocation 'with a score of at least' phrase */
	public static final String WITH_A_SCORE_OF_AT_LEAST = "WITH_A_SCORE_OF_AT_LEAST";
    /** key for error message from invalid quality goal number needing to be between this min and this max */
	public static final String QUALITY_GOAL_NUMBER_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "QUALITY_GOAL_NUMBER_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    /** key for error message from invalid quality goal number not being an integer */
	public static final String QUALITY_GOAL_NUMBER_MUST_BE_INTEGER = "QUALITY_GOAL_NUMBER_MUST_BE_INTEGER";
    /** key for error message from invalid quality goal number */
	public static final String QUALITY_GOAL_INVALID = "QUALITY_GOAL_INVALID";
    /** key for error message from invalid quality goal percentage not being an integer */
	public static final String QUALITY_GOAL_PERCENTAGE_MUST_BE_INTEGER = "QUALITY_GOAL_PERCENTAGE_MUST_BE_INTEGER";
    /** key for error message from invalid quality goal percentage needing to be between this min and this max */
	public static final String QUALITY_GOAL_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "QUALITY_GOAL_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
	/** key for error message from invalid minimum quality score being invalid */
	public static final String MINIMUM_QUALITY_SCORE_INVALID = "MINIMUM_QUALITY_SCORE_INVALID";
	
	/** key for error message from invalid minimum quality score not being a number */
	public static final String MINIMUM_QUALITY_SCORE_MUST_BE_INTEGER = "MINIMUM_QUALITY_SCORE_MUST_BE_INTEGER";
	/** key for error message from invalid minimum quality score needing to be between this min and this max */
	public static final String MINIMUM_QUALITY_SCORE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "MINIMUM_QUALITY_SCORE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
	
    // allocation
	/** key for text for maximum dials */
	public static final String MAX_DIALS = "MAX_DIALS";
    /** key for text for percentage goal */
	public static final String GOAL_PERCENT = "GOAL_PERCENT";
	/** key for text for 'in' */
	public static final String IN = "IN";
	/** key for text for 'percentage of volume' */
	public static final String PERCENTAGE_OF_VOLUME = "PERCENTAGE_OF_VOLUME";
	/** key for text for 'completed within time (minutes)' */
	public static final String COMPLETED_WITHIN_TIME_MINUTES = "COMPLETED_WITHIN_TIME_MINUTES";
	/** key for text for 'completed within time (seconds)' */
	public static final String COMPLETED_WITHIN_TIME_SECONDS = "COMPLETED_WITHIN_TIME_SECONDS";
	/** key for text for 'right party connects' */
	public static final String RIGHT_PARTY_CONNECTS = "RIGHT_PARTY_CONNECTS";
	/** key for text for 'connects' */
	public static final String CONNECTS = "CONNECTS";
    /** key for text for reserve 1 (seconds) */
	public static final String RESERVE_1_SECONDS = "RESERVE_1_SECONDS";
    /** key for text for reserve 2 (seconds) */
	public static final String RESERVE_2_SECONDS = "RESERVE_2_SECONDS";
    /** key for text for reserve 1 (minutes) */
	public static final String RESERVE_1_MINUTES = "RESERVE_1_MINUTES";
    /** key for text for reserve 2 (minutes) */
	public static final String RESERVE_2_MINUTES = "RESERVE_2_MINUTES";
    /** key for text for reserve 1 (hours) */
	public static final String RESERVE_1_HOURS = "RESERVE_1_HOURS";
    /** key for text for reserve 2 (hours) */
	public static final String RESERVE_2_HOURS = "RESERVE_2_HOURS";
	/** key for error message if reserve threshold is invalid */
	public static final String RESERVE_THRESHOLD_INVALID = "RESERVE_THRESHOLD_INVALID";
	/** key for error message if reserve threshold is not an integer */
	public static final String RESERVE_THRESHOLD_MUST_BE_INTEGER = "RESERVE_THRESHOLD_MUST_BE_INTEGER";
	/** key for error message if reserve threshold is not between this min and this max */
	public static final String RESERVE_THRESHOLD_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "RESERVE_THRESHOLD_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    
	/** key for text for patience (seconds) */
	public static final String PATIENCE_SECONDS = "PATIENCE_SECONDS";
	/** key for text for patience (minutes) */
	public static final String PATIENCE_MINUTES = "PATIENCE_MINUTES";
    /** key for text for percentage of abandons */
	public static final String PERCENTAGE_OF_ABANDONS = "PERCENTAGE_OF_ABANDONS";
	/** key for text for error message if patience is invalid */
	public static final String PATIENCE_INVALID = "PATIENCE_INVALID";
	/** key for text for error message if patience is not an integer */
	public static final String PATIENCE_MUST_BE_INTEGER = "PATIENCE_MUST_BE_INTEGER";
	/** keyf or text for error message if patience is not between the min and max given */
	public static final String PATIENCE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "PATIENCE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";
    /** key for text for error message if maxmium abandons percentage is invalid */
	public static final String MAXIMUM_ABANDONS_PERCENTAGE_INVALID = "MAXIMUM_ABANDONS_PERCENTAGE_INVALID";
	/** key for text for error message if maxmimum abandons is not an integer */
	public static final String MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_INTEGER = "MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_INTEGER";
	/** key for text for error message if maximum abandons percentage is not between the min and max given */
	public static final String MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX = "MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX";

    /** key for text for tool tip and label for panel for specifying quality goals */
	public static final String QUALITY_GOAL_TITLE = "QUALITY_GOAL_TITLE";
    /** key for text for tool tip and label for panel for specifying abandonment settings */
	public static final String ABANDONMENT_TITLE = "ABANDONMENT_TITLE";
    /** key for text for tool tip and label for panel for specifying reserve threshold settings */
	public static final String RESERVE_THRESHOLDS_TITLE = "RESERVE_THRESHOLDS_TITLE";

    /** key for text for tool tip indicating multi-edit is in use */
	public static final String MULTI_EDIT_INDICATOR = "MULTI_EDIT_INDICATOR";
    
    // deadline goal item names
	/** key for text for name of percent completed series */
	public static final String DEADLINE_GOAL_PERCENT_SERIES_NAME = "DEADLINE_GOAL_PERCENT_SERIES_NAME";
	/** key for text for name of deadline time series */
	public static final String DEADLINE_TIME_SERIES_NAME = "DEADLINE_TIME_SERIES_NAME";
    
    // service level item names
	/** key for text for name of PCA trace in the legend */
	public static final String SERVICE_LEVEL_SERIES_NAME = "SERVICE_LEVEL_SERIES_NAME";
	/** key for text for name of ASA trace in the legend */
	public static final String ASA_SERIES_NAME = "ASA_SERIES_NAME";
	
    // dials item names
	/** key for text for name of dials series */
	public static final String DIALS_SERIES_NAME = "DIALS_SERIES_NAME";
    
	/** key for confirmation message when user changes queues with unsaved changes */
	public static final String QUEUE_CHANGE_SAVE_CONFIRMATION_MESSAGE = "QUEUE_CHANGE_SAVE_CONFIRMATION_MESSAGE";
    /** key for confirmation message when saving with manually entered FTE */
	public static final String SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT = "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT";
    /** key for confirmation message when saving multiple models and at least one of thme has bene changed with this save */
	public static final String SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT = "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT";

    /** key for text for displaying not uniform service goal when selecting multiple queues with non-uniform goals */
	public static final String SERVICE_GOAL_TYPE_NOT_UNIFORM_ACROSS_QUEUES = "SERVICE_GOAL_TYPE_NOT_UNIFORM_ACROSS_QUEUES";
    /** key for text for displaying read only message when viewing multiple queues */
	public static final String SERVICE_GOAL_READ_ONLY = "SERVICE_GOAL_READ_ONLY";
    /** key for text for displaying no view perms to view any service goal tab of messages */
	public static final String SERVICE_GOAL_NO_VIEW_PERMS = "SERVICE_GOAL_NO_VIEW_PERMS";
    /** key for text for displaying validation error if PCA plus abandonment percentage is too high */
	public static final String VALIDATION_ERROR_PCA_PLUS_ABANDON_TOO_HIGH = "VALIDATION_ERROR_PCA_PLUS_ABANDON_TOO_HIGH";
    /** key for text for displaying warning message if operating hours not set */
	public static final String WARNING_HOO_NOT_SET = "WARNING_HOO_NOT_SET";

}	// interface ServiceGoalsBundleKey
