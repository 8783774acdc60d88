/*
 * Holds one queue's allocation data for a scheduling period: parent forecast volume,
 * per-child-SP-queue allocations and staffing, hours of operation, campaigns and names. Display
 * granularity and display allocations are handled by the delegate, which receives the same
 * allocation map that this class saves into. Client edits are kept as a TimeSeriesModel and set
 * the dirty flag until save() writes them through the data service. Saving needs both
 * setClientQueueAllocations and, first, setForecastAllocationModel, because the delegate reads the
 * child SP-queue IDs and series identifiers from that model.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.fs.swing.optimization.SingleQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.ForecastAllocationDataService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ForecastAllocationSingleQueueModel extends SingleQueueModel implements IForecastAllocationQueueModel {
	
	private final ForecastAllocationQueueModelDelegate m_queueModelDelegate;
	private final ForecastAllocationDataService m_dataService;
	
	// The volume at the scheduling period level that corresponds to the child queue allocations    
	private final TraceCube m_parentForecastVolume;
	// Child volume allocations per SP-Queue, lowest granularity
	private final Map<ID, double[]> m_fineGranularityChildQueueAllocations;
	// The staffing required at the child queue level
	private final Map<ID, double[]> m_childQueueStaffing;
	// The time series model used for storing allocations sent to us from the
	// client. This will be stored in order to enable saving.
	private TimeSeriesModel m_allocationsFromClient = null;
	// All HOO information for the child SP-Queue
	private final Map<ID, Collection<CampaignHOO>> m_childSpQueueHOOs;
	// The drill-down campaigns child level of this SP
	private final Map<ID, Campaign> m_childCampaigns;
	// The child names for this SP
	private final Map<ID, String> m_childNames;

	protected ForecastAllocationSingleQueueModel(Queue queue, SPQueue spQueue,
			ForecastAllocationDataService dataService, TimeContext timeContext, 
			TraceCube parentForecastVolume, Map<ID,double[]> childQueueAllocations, Map<ID, double[]> childQueueStaffing,
			Map<ID, Collection<CampaignHOO>> childSpQueueHOOs, Map<ID, Campaign> childCampaigns, Map<ID, String> childNames) {
		super(queue, spQueue, timeContext);
		// The delegate and m_fineGranularityChildQueueAllocations share one map object. At the
		// default 15-minute granularity the delegate returns that same map, so save() refilling it
		// is visible through getChildQueueAllocations.
		m_queueModelDelegate = new ForecastAllocationQueueModelDelegate(childQueueAllocations);
		m_dataService = dataService;
		m_parentForecastVolume = parentForecastVolume;
		m_fineGranularityChildQueueAllocations = childQueueAllocations;
		m_childQueueStaffing = childQueueStaffing;
		m_childSpQueueHOOs = childSpQueueHOOs;
		m_childCampaigns = childCampaigns;
		m_childNames = childNames;
	}

	@Override
	public void setForecastAllocationModel(
			ForecastAllocationModel allocationModel) {
		m_queueModelDelegate.setForecastAllocationModel(allocationModel);
	}

	@Override
	public TraceCube getParentForecastVolume() {
		return m_parentForecastVolume;
	}

	@Override
	public ID getParentQueueID() {
		// The parent queue ID is the wrapped queue's own ID.
		return getQueue().getID();
	}

	@Override
	public Map<ID, double[]> getChildQueueAllocations() {
		return m_queueModelDelegate.getChildQueueAllocations();
	}

	@Override
	public Map<ID, double[]> getChildQueueStaffing() {
		return m_childQueueStaffing;
	}


	@Override
	public Map<ID, Collection<CampaignHOO>> getChildSpQueueHOOs() {
		return m_childSpQueueHOOs;
	}

	@Override
	public Campaign getChildCampaign(ID spqueueId) {
		// Returns null for an ID that has no child campaign.
		return m_childCampaigns.get(spqueueId);
	}

	@Override
	public Map<ID, String> getChildNames() {
		return m_childNames;
	}

	@Override
	public void setAllocationGranularity(Duration granularity) {
		m_queueModelDelegate.setAllocationGranularity(granularity);
	}
	
	@Override
	public Duration getAllocationGranularity() {
		return m_queueModelDelegate.getAllocationGranularity();
	}
	
	@Override
	public void clearClientQueueAllocations() {
		m_allocationsFromClient = null;
		// Dropping the client model and clearing the dirty flag discards any unsaved edits.
		setDirty(false);
	}

	@Override
	public void setClientQueueAllocations(TimeSeriesModel assignedAllocations) {
		m_allocationsFromClient = assignedAllocations;
		// Marks the model dirty, and save() later reads from this series.
		setDirty(true);
	}

	@Override
	public AllocateActionStatus savePredictedAllocationsToForecastAllocations(
			TimeSeriesModel predictedAllocations) {
		
		// A fresh map is used, so the fine-granularity allocations held here are left alone. The
		// values are saved at whatever granularity the predicted series has, and success is
		// returned once the save call returns.
		Map<ID, double[]> allocationsAtDisplayGranularity = new HashMap<>();
		m_queueModelDelegate.copyAllocationTimeSeriesModelToArrayMap(predictedAllocations, allocationsAtDisplayGranularity);
		m_dataService.save(m_spQueue, allocationsAtDisplayGranularity);
		
		return AllocateActionStatus.getSuccess();
	}
	
	@Override
	public void save() {
		// save() must follow setClientQueueAllocations, because after clearClientQueueAllocations
		// or on a new instance it throws.
		if (m_allocationsFromClient == null) {
			throw new IllegalStateException("ForecastAllocationSingleQueueModel.save() called without first setting queue allocations.");
		}
		// Clearing first means the map ends up with exactly one array per child SP queue listed by
		// the model, with null series values stored as the unassigned marker.
		m_fineGranularityChildQueueAllocations.clear();
		m_queueModelDelegate.copyAllocationTimeSeriesModelToArrayMap(
				m_allocationsFromClient, m_fineGranularityChildQueueAllocations);
		m_dataService.save(m_spQueue, m_fineGranularityChildQueueAllocations);
		setDirty(false);
	}
	
}
