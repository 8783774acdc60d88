package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.CompoundRegion;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.IValueAggregationStrategy;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverageWithinTimeRegion;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.OptimizationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Provides a view of an IForecastAllocationQueueModel from the perspective of a
 * graphing component.
 *
 * This class behaves like a proxy for the underlying model, except where it has cached data.
 * The cached data is lazily initialized and may be reset if other parts of the system change data.
 */
public class ForecastAllocationModel extends OptimizationModel<IForecastAllocationQueueModel> implements ITimeSeriesChangeListener {
	public static final DataValueConstraints ALLOCATION_CONSTRAINTS = DataValueConstraints.createPercentageConstraints(DataType.FloatingPoint);
	public static final DataValueConstraints STAFFING_CONSTRAINTS = DataValueConstraints.createNonNegativeConstraints(DataType.Integer, null);
	private static final double EPSILON = 1e-9;
	private final TimeInterval m_modelGranularity;
	/** Cached forecast volume */
	private ITimeSeries m_volumeForecast;
	/** Cached allocation */
	private TimeSeriesModel m_assignedAllocationModel;
	/** Cached sorted child spqs */
	private List<ID> m_sortedSpQueueIds = null;
	/** Cached allocation data type list */
	private List<Serializable> m_allocationDataTypeIds = null;
	/** Cached staffing data type list. Will be empty if there is no staffing. */
	private List<Serializable> m_staffingDataTypeIds = null;
	/** Cached mapping of spq id to data type id */
	private Map<ID, Serializable> m_allocationDataTypeIdBySpQueueId = null;
	/** Cached mapping of spq id to data type id */
	private Map<ID, Serializable> m_staffingDataTypeIdBySpQueueId = null;
	/** Whether or not to populate missing allocations */
	private final boolean m_populateMissingAllocations;
	private final FormManager m_formManager;

	public ForecastAllocationModel(Campaign parent, SchedulingPeriod currentSp,
			Media media, IForecastAllocationQueueModel queueModel, Collection<CampaignHOO> cacheableQueueHoo,
			FormManager formManager, boolean populateMissingAllocations) {
		super(parent, currentSp, media, queueModel, cacheableQueueHoo);
		// All series in this model use 15-minute steps, whatever allocation granularity the queue
		// model holds.
		m_modelGranularity = m_timeIntervalFactory.getFifteenMinutes();
		// The queue model keeps a back-reference to this view.
		queueModel.setForecastAllocationModel(this);
		m_formManager = formManager;
		m_populateMissingAllocations = populateMissingAllocations;
	}

	/**
	 * Clears the cached forecast and allocation models and the client queue allocations.
	 */
	public void resetModel() {
		m_volumeForecast = null;
		m_assignedAllocationModel = null;
		m_queueModel.clearClientQueueAllocations();
	}

	public void setAllocationGranularity(Duration allocationGranularity) {
		m_queueModel.setAllocationGranularity(allocationGranularity);
		// Force a reset of directly contained models. If we had more we would force those to reset too
		m_assignedAllocationModel = null;
	}

	public Duration getAllocationGranularity() {
		return m_queueModel.getAllocationGranularity();
	}

	public ITimeSeries getVolumeForecast() {
		if (m_volumeForecast == null) {
			Serializable name = m_queueModel.getParentQueueID();
			if (name == null) {
				// A parent queue ID of null stands for the combined view of all child queues.
				name = "Combined";
			}
			// Convert directly from trace cube
			m_volumeForecast = new TraceCubeTimeSeries(name, m_queueModel.getParentForecastVolume(),
					(short)0, m_modelGranularity, ValueSummation.getInstance());
		}
		return m_volumeForecast;
	}

	public TimeSeriesModel getAssignedAllocationModel() {
		if (m_assignedAllocationModel == null) {
			Map<ID, Collection<CampaignHOO>> childSpQueueHOOs = m_queueModel.getChildSpQueueHOOs();
			List<ITimeSeries> timeSeriesList = new ArrayList<>();

			// allocation
			Map<ID, double[]> queueAllocations = m_queueModel.getChildQueueAllocations();
			for (ID spQueueId : getSortedChildSpQueueIds()) {
				TimeZone tz = m_queueModel.getChildCampaign(spQueueId).getTimeZone();
				double[] vector = queueAllocations.get(spQueueId);

				timeSeriesList.add(createTimeSeriesForChildQueue(spQueueId, getAllocationDataTypeIdentifier(spQueueId),
						getSchedulingPeriod().getStartTime(),
						getSchedulingPeriod().getEndTime(),
						tz,
						vector,
						ALLOCATION_CONSTRAINTS,
						new ValueWeightedAverageWithinTimeRegion(getVolumeForecast(),
								m_modelGranularity, getHoursOfOperationRegion(getSchedulingPeriod().getStartTime(),
										getSchedulingPeriod().getEndTime(), tz, childSpQueueHOOs)),
								childSpQueueHOOs == null ? Collections.emptyList() : childSpQueueHOOs.get(spQueueId)));
			}

			// Staffing series are appended after all allocation series, in the same sorted child
			// order.
			if (hasStaffing()) {
				// staffing
				Map<ID, double[]> queueStaffings = m_queueModel.getChildQueueStaffing();
				for (ID spQueueId : getSortedChildSpQueueIds()) {
					TimeZone tz = m_queueModel.getChildCampaign(spQueueId).getTimeZone();
					double[] vector = queueStaffings.get(spQueueId);

					timeSeriesList.add(createTimeSeriesForChildQueue(spQueueId, getStaffingDataTypeIdentifier(spQueueId),
							getSchedulingPeriod().getStartTime(),
							getSchedulingPeriod().getEndTime(),
							tz,
							vector,
							STAFFING_CONSTRAINTS,
							ValueSummation.getInstance(),
							childSpQueueHOOs == null ? Collections.emptyList() : childSpQueueHOOs.get(spQueueId)));
				}

			}

			// One model holds allocation and, when present, staffing series at the 15-minute
			// granularity. It is created once and kept until reset or until the granularity
			// changes.
			m_assignedAllocationModel = new TimeSeriesModel(m_modelGranularity, timeSeriesList);
			// Every edit to any series in the model is pushed back to the queue model through
			// timeSeriesChanged.
			m_assignedAllocationModel.addTimeSeriesListener(this);

			// Populating is refused if the parent forecast has volume while every child queue is
			// closed. No child series can take that volume there, so even weights would leave it
			// unallocated.
			if (m_populateMissingAllocations && !getRegionWithNonzeroForecastWhenAllChildQueuesAreClosed().isEmpty()) {
				// This is a system error, because we should never have nonzero forecast within a closed
				// period if we don't create timeseries within closed periods.
				throw new IllegalStateException("Tried to populate percentages when there was nonzero forecast " +
						"during a time when all child queues were closed.");
			}
			// The model is already built and has this class as listener, so filling in even
			// weights below goes through setValueRange, notifies listeners and pushes the values
			// back to the queue model.
			if (m_populateMissingAllocations && isMissingAtLeastOneAllocationInterval(m_assignedAllocationModel)) {
				// We want equal weighting when no allocations yet exist.
				m_formManager
						.showMessage(
								m_formManager
										.getLocalizer()
										.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle",
												"INITIALIZING_ALLOCATIONS_LONG"),
								m_formManager
										.getLocalizer()
										.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle",
												"INITIALIZING_ALLOCATIONS"), 1);
				// Only intervals whose visible allocations sum to below EPSILON are filled.
				// Intervals that already hold data and fully off-hours intervals are left as they
				// are.
				populateMissingAllocations(m_assignedAllocationModel);
			}
		}
		return m_assignedAllocationModel;
	}

	public CompoundRegion<TimeIntervalAtTime> getRegionWithNonzeroForecastWhenAllChildQueuesAreClosed() {
		CompoundRegion<TimeIntervalAtTime> resultRegion = new CompoundRegion<>();
		TraceCube parentForecast = m_queueModel.getParentForecastVolume();
		// For each time that all child queues are closed, if parent forecast is > 0,
		// add that time to the result.
		CompoundRegion<TimeIntervalAtTime> offHoursRegion = getOffHoursRegion(getSchedulingPeriod().getStartTime(),
				getSchedulingPeriod().getEndTime(), getCampaign().getTimeZone(), m_queueModel.getChildSpQueueHOOs());

		for (TimeIntervalAtTime offHoursInterval : offHoursRegion.getSimpleRegions()) {
			for (Date currentTime = offHoursInterval.getStartTime(); currentTime
					.before(offHoursInterval.getEndTime()); currentTime = m_modelGranularity.getNextTime(currentTime)) {
				// Only trace 0 of the parent forecast is read, and it is sampled at each 15-minute
				// step.
				if (parentForecast.getTraceValueD((short) 0, currentTime) > 0) {
					resultRegion.add(new TimeIntervalAtTime(currentTime, m_modelGranularity));
				}
			}
		}
		return resultRegion;
	}

	/**
	 * Returns child spq ids sorted by child name.
	 */
	public List<ID> getSortedChildSpQueueIds() {
		if (m_sortedSpQueueIds == null) {
			// The child IDs come from the allocation map's keys. The staffing series reuse this
			// list, so staffing is expected to hold the same keys.
			Collection<ID> ids = m_queueModel.getChildQueueAllocations().keySet();
			// Sort by name using a map and copy values for iteration
			SortedMap<String, ID> byName = new TreeMap<>();
			for (ID uid : ids) {
				// Keys are names, so two children with the same name keep only the last ID. That
				// child then drops out of the sorted list and out of every per-queue series and
				// identifier built from it.
				byName.put(getChildAllocationTargetNameForSpQueueId(uid), uid);
			}
			// Cached for the life of this model. resetModel does not clear it, nor the identifier
			// lists and maps built from it.
			m_sortedSpQueueIds = new ArrayList<>(byName.values());
		}
		return m_sortedSpQueueIds;
	}

	public List<? extends Serializable> getAllocationDataTypeIdentifiers() {
		if (m_allocationDataTypeIds == null) {
			m_allocationDataTypeIds = new ArrayList<>();
			for (ID spqId : getSortedChildSpQueueIds()) {
				m_allocationDataTypeIds.add(getAllocationDataTypeIdentifier(spqId));
			}
		}
		return m_allocationDataTypeIds;
	}

	public Serializable getAllocationDataTypeIdentifier(ID spqId) {
		if (m_allocationDataTypeIdBySpQueueId == null) {
			m_allocationDataTypeIdBySpQueueId = new HashMap<>();
			for (ID spqIdInner : getSortedChildSpQueueIds()) {
				// Prefix with "Allocation" to reduce any chance of collision.
				m_allocationDataTypeIdBySpQueueId.put(spqIdInner, "Allocation" + spqIdInner.toString());
			}
		}
		return m_allocationDataTypeIdBySpQueueId.get(spqId);
	}

	public boolean hasStaffing() {
		Map<ID, double[]> queueStaffings = m_queueModel.getChildQueueStaffing();
		return !queueStaffings.isEmpty();
	}

	public List<? extends Serializable> getStaffingDataTypeIdentifiers() {
		if (m_staffingDataTypeIds == null) {
			m_staffingDataTypeIds = new ArrayList<>();
			if (hasStaffing()) {
				for (ID spqId : getSortedChildSpQueueIds()) {
					m_staffingDataTypeIds.add(getStaffingDataTypeIdentifier(spqId));
				}
			}
		}
		return m_staffingDataTypeIds;
	}

	public Serializable getStaffingDataTypeIdentifier(ID spqId) {
		if (m_staffingDataTypeIdBySpQueueId == null) {
			m_staffingDataTypeIdBySpQueueId = new HashMap<>();
			for (ID spqIdInner : getSortedChildSpQueueIds()) {
				m_staffingDataTypeIdBySpQueueId.put(spqIdInner, "Staffing" + spqIdInner.toString());
			}
		}
		return m_staffingDataTypeIdBySpQueueId.get(spqId);
	}

	private ITimeSeries createTimeSeriesForChildQueue(ID spQueueId, Serializable dataTypeId,
			Date spStart, Date spEnd, TimeZone campaignTzinfo, double[] queueData, DataValueConstraints constraints,
			IValueAggregationStrategy aggregationStrategy, Collection<CampaignHOO> hoo) {
		List<TimeSeriesDataItem> dataItems = new ArrayList<>();

		Date curDate = spStart;
		if (MediaType.get(getMedia()) == MediaType.IMMEDIATE) {
			// For immediate media the off-hours slots of queueData are overwritten in place before
			// conversion, so the caller's array is changed too.
			TraceOperator.setOffHours(queueData, spQueueId, spStart, spEnd, campaignTzinfo, hoo);
		}
		// Negative values become empty (null) items
		for (double queueValue : queueData) {
			// Negative entries mark intervals with no value: each becomes a null item, which
			// getListSum skips and getIntervalState reads as Empty. Items are laid out one per 15
			// minutes from spStart, so queueData must be ordered from the period start.
			dataItems.add(new TimeSeriesDataItem(curDate, queueValue < 0 ? null : queueValue));
			curDate = m_modelGranularity.getNextTime(curDate);
		}
		ITimeSeries result = new SimpleTimeSeries(dataTypeId, m_modelGranularity,
				constraints, aggregationStrategy, spStart, spEnd, dataItems);
		// Access is controlled by the model's read-only state.
		result.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
		return result;
	}

	private CompoundRegion<TimeIntervalAtTime> getHoursOfOperationRegion(Date startTime, Date endTime,
			TimeZone campaignTzinfo, Map<ID, Collection<CampaignHOO>> allHoo) {
		return new CompoundRegion<>(
				getHoursOfOperationIntervals(startTime, endTime, campaignTzinfo, allHoo));
	}

	private CompoundRegion<TimeIntervalAtTime> getOffHoursRegion(Date startTime, Date endTime,
			TimeZone campaignTzinfo, Map<ID, Collection<CampaignHOO>> allHoo) {
		// Whole scheduling period minus the hours of operation
		TimeIntervalAtTime spInterval =
				new TimeIntervalAtTime(getSchedulingPeriod().getStartTime(),
						new TimeInterval(TimeUnits.Minute,
								getSchedulingPeriod().getStartTime(),
								getSchedulingPeriod().getEndTime(),
								getTimeContext()));
		CompoundRegion<TimeIntervalAtTime> offHoursRegion = new CompoundRegion<>(Collections.singleton(spInterval));
		offHoursRegion.subtract(
				getHoursOfOperationRegion(startTime, endTime, campaignTzinfo, allHoo));
		return offHoursRegion;
	}

	/**
	 * Collects the daily open intervals of every queue's hours of operation between the given times.
	 */
	private Collection<TimeIntervalAtTime> getHoursOfOperationIntervals(Date startTime, Date endTime,
			TimeZone campaignTzinfo, Map<ID, Collection<CampaignHOO>> allHoo) {
		Collection<TimeIntervalAtTime> results = new ArrayList<>();
		TimeInterval day = new TimeInterval(TimeUnits.Day, 1, m_modelGranularity.getTimeContext());
		// Intervals of all queues go into one collection, so the resulting region is open whenever
		// any queue is open.
		for (Collection<CampaignHOO> hoo : allHoo.values()) {
			Date date = startTime;
			while (date.before(endTime)) {
				HOOAssignment dayHOO = null;
				// dayHOO is reset to null on every pass, so this test always holds and the
				// assignments are searched again for each day. The first assignment whose [start,
				// end) range contains the date is used.
				if (dayHOO == null || dayHOO.getStartTime().after(date) || !dayHOO.getEndTime().after(date)) {
					boolean hooFound = false;
					for (HOOAssignment curHoo : hoo) {
						if (!date.before(curHoo.getStartTime()) && date.before(curHoo.getEndTime())) {
							dayHOO = curHoo;
							hooFound = true;
							break;
						}
					}
					if (!hooFound) {
						// Every day between startTime and endTime must be covered by some
						// assignment of every queue in allHoo, or the whole lookup fails.
						throw new OpenHoursMissingException("HOO not specified for date: " + date, date);
					}
				}
				Date dayOpen = dayHOO.getDayOpen(date, campaignTzinfo);

				// A null open time means the queue is closed all that day, so no interval is
				// added.
				if (dayOpen != null) {
					Date dayClose = dayHOO.getDayClose(date, campaignTzinfo);
					results.add(new TimeIntervalAtTime(dayOpen,
							new TimeInterval(TimeUnits.Minute, dayOpen, dayClose, m_modelGranularity.getTimeContext())));
				}

				date = day.getNextTime(date);
			}
		}
		return results;
	}

	private enum AllocationIntervalState {
		Empty,
		Unallocated,
		Allocated
	};

	/**
	 * Returns true unless at least one interval in the region has a positive allocation sum. A
	 * model with no series, or a failure to build the model, also counts as uninitialized.
	 */
	public boolean isAllocationDataUninitialized(TimeIntervalAtTime timeIntervalRegion) {
		try {
			TimeSeriesModel modelInRegion = getTimeSeriesModel(timeIntervalRegion);
			if (modelInRegion.getSeriesCount() > 0) {
				Date curDate = timeIntervalRegion.getStartTime();
				while (curDate.before(timeIntervalRegion.getEndTime())) {
					AllocationIntervalState intervalState = getIntervalState(modelInRegion, curDate);
					switch (intervalState) {
						case Allocated:
							// We found an allocated interval, we're done
							return false;
						default:
							// Empty and Unallocated intervals are both skipped until an Allocated
							// one is found.
							curDate = modelInRegion.getPeriodicity().getNextTime(curDate);
					}
				}
				// The entire region contains no allocations, so it's uninitialized
				return true;
			} else {
				// There is no allocation data within the region, consider this uninitialized
				return true;
			}
		} catch (BbmTimeSeriesException btse) {
			// Treat a failure to get the model as uninitialized
			return true;
		}
	}

	private boolean isMissingAtLeastOneAllocationInterval(TimeSeriesModel modelInRegion) {
		Date curDate = getSchedulingPeriod().getStartTime();
		while (curDate.before(getSchedulingPeriod().getEndTime())) {
			AllocationIntervalState intervalState = getIntervalState(modelInRegion, curDate);
			switch (intervalState) {
				case Unallocated:
					return true;
				default:
					// keep looking
			}
			curDate = m_modelGranularity.getNextTime(curDate);
		}
		// No unallocated interval in the scheduling period
		return false;
	}

	private void populateMissingAllocations(TimeSeriesModel modelInRegion) {
		Map<Serializable, Double> evenDistribution = new HashMap<>();
		// It's low risk if there's a precision error and a divide doesn't result in
		// an even percentage across all children, there could be accumulation
		// error if someone rounds the results and populates into integer targets
		for (Serializable target : getAllocationDataTypeIdentifiers()) {
			// Each allocation series gets an equal share. With 3 child queues each gets
			// 33.333...%. The total comes back to 100 only within floating-point precision, and
			// updateAllocationDataOverInterval rescales it again anyway.
			evenDistribution.put(target, 100.0 / getAllocationDataTypeIdentifiers().size());
		}
		Date curDate = getSchedulingPeriod().getStartTime();
		while (curDate.before(getSchedulingPeriod().getEndTime())) {
			AllocationIntervalState intervalState = getIntervalState(modelInRegion, curDate);
			switch (intervalState) {
				case Unallocated:
					// Set through the update method so the series listeners are notified
					updateAllocationDataOverInterval(new TimeIntervalAtTime(curDate, m_modelGranularity), evenDistribution);
					break;
				default:
					// keep looking
			}
			curDate = m_modelGranularity.getNextTime(curDate);
		}
	}

	private AllocationIntervalState getIntervalState(TimeSeriesModel modelInRegion, Date curDate) {
		List<Double> prevRow = new ArrayList<>();
		for (Serializable dataType : getAllocationDataTypeIdentifiers()) {
			ITimeSeries series = modelInRegion.getSeriesByDataType(dataType);
			prevRow.add(series.getItem(curDate, series.getPeriodicity()).getValue());
		}
		// A null sum means every series is null at this time (all queues closed). A sum below
		// EPSILON counts as no allocation even when items hold zeros.
		Double sumPrevRow = getListSum(prevRow);
		if (sumPrevRow == null) {
			// Off hours
			return AllocationIntervalState.Empty;
		} else if (sumPrevRow < EPSILON) {
			// Assume no data for every child, must populate
			return AllocationIntervalState.Unallocated;
		} else {
			return AllocationIntervalState.Allocated;
		}
	}

	private Double getListSum(List<Double> toSum) {
		boolean valueFound = false;
		double result = 0.0;
		for (Double forSum : toSum) {
			if (forSum != null) {
				result += forSum;
				valueFound = true;
			}
		}
		return valueFound ? result : null;
	}

	/**
	 * ITimeSeriesChangeListener implementation
	 */
	@Override
	public void timeSeriesChanged(TimeSeriesChangeEvent e) {
		// Any series change resends the whole model, not just the changed range.
		m_queueModel.setClientQueueAllocations(m_assignedAllocationModel);
	}

	public AllocateActionStatus savePredictedAllocationsToForecastAllocations() {
		return m_queueModel.savePredictedAllocationsToForecastAllocations(m_assignedAllocationModel);
	}

	// Returns the whole allocation model regardless of the interval.
	@Override
	public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime timeIntervalRegion) throws BbmTimeSeriesException {
		// Builds the model lazily if needed.
		return getAssignedAllocationModel();
	}

	public String getChildAllocationTargetNameForSpQueueId(ID uid) {
		return (m_queueModel).getChildNames().get(uid);
	}

	public void updateAllocationDataOverInterval(TimeIntervalAtTime interval,
			Map<Serializable, Double> allocationData) {
		// m_assignedAllocationModel must already exist, through getAssignedAllocationModel, before
		// this is called, or this line fails.
		TimeInterval granularity = m_assignedAllocationModel.getPeriodicity();

		for (Date currentDate = interval.getStartTime(); currentDate.before(interval.getEndTime()); currentDate = granularity.getNextTime(currentDate)) {
			// Sum total of allocations in order to figure out what we scale by to achieve an interval total of 100.0
			double settableTotal = 0.0;
			for (Serializable dataType : allocationData.keySet()) {
				// Only sum viewable rows
				if (m_assignedAllocationModel.getSeriesByDataType(dataType).getItem(currentDate, granularity).getValue() != null
						&& allocationData.get(dataType) != null) {
					settableTotal += allocationData.get(dataType);
				}
			}
			// Scale values to give us 100.0
			if (settableTotal > 0.0) {
				for (Serializable dataType : allocationData.keySet()) {
					// Only set viewable rows
					if (m_assignedAllocationModel.getSeriesByDataType(dataType).getItem(currentDate, granularity).getValue() != null
							&& allocationData.get(dataType) != null) {
						// Each value is scaled by 100 / total so the visible rows sum to 100. For
						// example, inputs 1 and 3 become 25 and 75. Null items, which are closed
						// hours, keep their null.
						m_assignedAllocationModel.getSeriesByDataType(dataType).setValueRange(currentDate, granularity,
								allocationData.get(dataType) * 100.0 / settableTotal);
					}
				}
			}
		}
	}
}
