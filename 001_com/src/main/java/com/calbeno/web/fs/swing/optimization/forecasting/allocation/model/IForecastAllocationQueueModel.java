package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.fs.swing.optimization.IQueueModel;

import java.util.Collection;
import java.util.Map;

/**
 * Below functionality is a duplicate of {@link ForecastAllocationQueueModelDelegate} and exists
 * for sharing code between {@link ForecastAllocationSingleQueueModel} and 
 * {@link ForecastAllocationCombinedQueueModel}
 * 
 * TODO think about possible ways of collapsing these two classes back into one
 *
 */
public interface IForecastAllocationQueueModel extends IQueueModel {
	/**
	 * Must be called before any save, since the copy step reads series IDs through this model.
	 */
	public void setForecastAllocationModel(ForecastAllocationModel allocationModel);
	// Get the forecast volume for this queue at the interval level
	public TraceCube getParentForecastVolume();
	/**
	 * For a single queue this is the queue's own ID.
	 */
	public ID getParentQueueID();

	// Get the volume allocations for this queue
	public Map<ID, double[]> getChildQueueAllocations();
	// Get the staffing required for this queue
	public Map<ID, double[]> getChildQueueStaffing();

	/**
	 * Returns null when the SP-queue ID has no child campaign.
	 */
	public Campaign getChildCampaign(ID spQueueId);
	
	public Map<ID, Collection<CampaignHOO>> getChildSpQueueHOOs();
	public Map<ID, String> getChildNames();
	/**
	 * Changes only the display data; the fine allocations keep their base granularity.
	 */
	public void setAllocationGranularity(Duration granularity);
	/**
	 * Defaults to fifteen minutes until set.
	 */
	public Duration getAllocationGranularity();
	
	/**
	 * Clears allocations which were previously set from the client.
	 */
	void clearClientQueueAllocations();
	/**
	 * Sets the client-side allocations for this queue model.
	 * @param assignedAllocations The allocations
	 */
	void setClientQueueAllocations(TimeSeriesModel assignedAllocations);
	
	/**
	 * This method takes in a time series model of allocations sent from the client, used
	 * as a "prediction" of allocations that the user could populate from a certain action.
	 * It is not intended to directly populate the fields of the allocation form, as concepts
	 * such as granularity could change and we would lose the user's allocations.
	 */
	AllocateActionStatus savePredictedAllocationsToForecastAllocations(TimeSeriesModel predictedAllocations);

	
}
