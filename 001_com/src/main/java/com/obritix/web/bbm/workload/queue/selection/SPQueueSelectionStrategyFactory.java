/*
 * Maps a selection behavior type string to a new strategy for the queue tree, so each call returns
 * a fresh instance. Any other value, null included, throws UnsupportedOperationException.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.web.bbm.workload.queue.selection.queueattribute.QueueAttributeQueueSelectionStrategy;

public class SPQueueSelectionStrategyFactory {

	public final static String FORECASTING_SELECTION_TYPE = "FORECASTING";
	public final static String SERVICE_GOALS_SELECTION_TYPE = "SERVICE_GOALS";
	public final static String FTE_REQUIREMENTS_SELECTION_TYPE = "FTE_REQUIREMENTS";
	public final static String FORECAST_ALLOCATION_SELECTION_TYPE = "FORECAST_ALLOCATION";
	public final static String CALENDAR_ALLOCATION_SELECTION_TYPE = "CALENDAR_ALLOCATION";
	public final static String QUEUEATTRIBUTE_SELECTION_TYPE = "QUEUEATTRIBUTE_SELECTION_TYPE";

	/**
	 * Creates a strategy class, depending on the supplied type parameter.
	 * 
	 * @param spQueueSelectionBehaviorType
	 *            the type of the strategy to use.
	 *            <ul>
	 *            <li>FORECASTING_SELECTION_TYPE</li>
	 *            <li>SERVICE_GOALS_SELECTION_TYPE</li>
	 *            </ul>
	 */
	public static ISPQueueSelectionStrategy getSPQueueSelectionStrategy(
			String spQueueSelectionBehaviorType) {
		// Each check calls equals on the constant, so a null type matches nothing instead of
		// throwing here; the match is exact and case-sensitive, so "forecasting" is rejected.
		if (FORECASTING_SELECTION_TYPE.equals(spQueueSelectionBehaviorType)) {
			return new ForecastingSPQueueSelectionStrategy();
		}

		if (SERVICE_GOALS_SELECTION_TYPE.equals(spQueueSelectionBehaviorType)) {
			return new ServiceGoalsSPQueueSelectionStrategy();
		}

		if (FTE_REQUIREMENTS_SELECTION_TYPE
				.equals(spQueueSelectionBehaviorType)) {
			return new FteRequirementsSPQueueSelectionStrategy();
		}

		if (FORECAST_ALLOCATION_SELECTION_TYPE
				.equals(spQueueSelectionBehaviorType)) {
			return new ForecastAllocationSPQueueSelectionStrategy();
		}

		if (QUEUEATTRIBUTE_SELECTION_TYPE
				.equals(spQueueSelectionBehaviorType)) {
			return new QueueAttributeQueueSelectionStrategy();
		}

		if (CALENDAR_ALLOCATION_SELECTION_TYPE
				.equals(spQueueSelectionBehaviorType)) {
			return new CalendarAllocationSPQueueSelectionStrategy();
		}

		// Reached for null or any unlisted type; the tree receives the type from the request
		// parameter, so a missing or mistyped value fails when the node helper is built.
		throw new UnsupportedOperationException(
				"SPQueueSelectionStrategyFactory: SPQueue selection type not recognized.");

	}
}
