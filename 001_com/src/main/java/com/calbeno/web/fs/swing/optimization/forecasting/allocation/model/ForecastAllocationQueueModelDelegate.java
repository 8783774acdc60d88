package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Below functionality is a duplicate of IForecastAllocationQueueModel and 
 * exists for sharing code between {@link ForecastAllocationSingleQueueModel} 
 * and {@link ForecastAllocationCombinedQueueModel}
 * 
 * TODO think about possible ways of collapsing these two classes back into one
 * @see IForecastAllocationQueueModel
 */
class ForecastAllocationQueueModelDelegate {
	/**
	 * The base granularity of the fine allocation arrays; display data at this value is the fine
	 * map itself.
	 */
	private static final Duration DEFAULT_ALLOCATION_GRANULARITY = Duration.fromMinutes(15);
	/**
	 * Needed by copyAllocationTimeSeriesModelToArrayMap; it must be set before any copy, or that
	 * call fails on null.
	 */
	private ForecastAllocationModel m_forecastAllocationModel;
	// Map which will always hold the most detailed version of child queue allocations available
	private final Map<ID, double[]> m_fineGranularityChildQueueAllocations;
	
	// Map which can be used for display purposes. If the allocation granularity
	// for this queue model has been adjusted, this map will be an averaged or
	// "coarser" version of the data in m_fineGranularityChildQueueAllocations.
	// When getChildQueueAllocations() is called, and this map is equal to null,
	// then it will be created.
	private Map<ID, double[]> m_childQueueAllocationsForDisplay;
	
	private Duration m_displayGranularity;
	
	/**
	 * Display and fine data start as the same map object, since the starting granularity is the
	 * default.
	 */
	public ForecastAllocationQueueModelDelegate(Map<ID, double[]> childQueueAllocations) {
		m_fineGranularityChildQueueAllocations = childQueueAllocations;
		m_childQueueAllocationsForDisplay = childQueueAllocations;
		m_displayGranularity = DEFAULT_ALLOCATION_GRANULARITY;
	}
	
	public void setForecastAllocationModel(ForecastAllocationModel allocationModel) {
		this.m_forecastAllocationModel = allocationModel;
	}
	
	public Map<ID, double[]> getChildQueueAllocations() {
		// Null marks stale display data; it is rebuilt at the current granularity on first read.
		if (m_childQueueAllocationsForDisplay == null) {
			m_childQueueAllocationsForDisplay = calculateDisplayChildQueueAllocations();
		}
		return m_childQueueAllocationsForDisplay;
	}
	
	private Map<ID, double[]> calculateDisplayChildQueueAllocations() {
		Map<ID, double[]> resultAllocations = new HashMap<>();
		
		// At the default granularity the fine map itself is returned, not a copy, so later changes
		// to it appear in the display data.
		if (m_displayGranularity.equals(DEFAULT_ALLOCATION_GRANULARITY)) {
			return m_fineGranularityChildQueueAllocations;
		} 
		
		// Each child queue's array is averaged to the display granularity; a null fine map fails
		// here.
		for(ID id : m_fineGranularityChildQueueAllocations.keySet()) {
			resultAllocations.put(id, 
					TraceOperator.averageArrayWithGranularity(m_fineGranularityChildQueueAllocations.get(id), 
							m_displayGranularity));
		}
		
		return resultAllocations;
	}
	
	public void setAllocationGranularity(Duration granularity) {
		// Setting the same value still clears the display data, so the next read rebuilds it.
		m_displayGranularity = granularity;
		// mark our allocations for display as dirty, so we can recalculate them
		// on next get call.
		m_childQueueAllocationsForDisplay = null;
	}
	
	public Duration getAllocationGranularity() {
		return m_displayGranularity;
	}
	
	/**
	 * Entries are added or replaced only; keys already in targetMap that are not child SP queues
	 * stay.
	 */
	public void copyAllocationTimeSeriesModelToArrayMap(TimeSeriesModel sourceModel, Map<ID, double[]> targetMap) {
		// Child queues are read in the model's sorted order, each from its own allocation data
		// type series.
		for(ID spQueueId : m_forecastAllocationModel.getSortedChildSpQueueIds()) {
			Serializable allocationSeriesId = m_forecastAllocationModel.getAllocationDataTypeIdentifier(spQueueId);
			ITimeSeries series = sourceModel.getSeriesByDataType(allocationSeriesId);
			Collection<TimeSeriesDataItem> allItems = series.getAllItems();
			// The array length is the series item count, so it follows the series granularity, not
			// a fixed one.
			double[] allocations = new double[allItems.size()];
			
			// Now, copy over our allocations to the array pulled out of the model.
			// Missing values are stored as the unassigned marker value.
			int index = 0;
			for(TimeSeriesDataItem item: allItems) {
				// A null item value is stored as the unassigned marker instead of being left at
				// zero.
				allocations[index++] = item.getValue() == null?
						-2.147483648E09 : item.getValue().doubleValue();
			}
			
			targetMap.put(spQueueId, allocations);
		}
	}
}
