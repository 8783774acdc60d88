/*
 * Holds the editable service-goal settings of one selected queue. Most values are read from the
 * SPQueue and each change is written straight back into it, with the getters turning negative
 * stored values into 0. The service-goal and forecast trace cubes are either passed to the
 * constructor or fetched from the data service on first access, and service goals are converted
 * from seconds into the model's time unit when the goal type needs it. The setters and
 * timeSeriesChanged mark the model dirty and fire a dirty-changed notification, and save() sends
 * the SPQueue and service goals through the data service and clears the flag.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.SingleQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;

/**
 * Default implementation of the ServiceGoalsQueueModel for a single queue.
 * This model is used when service goals data is edited for a normal queue,
 * queue group or channel when only one such object is selected for editing.
 */
public class ServiceGoalsSingleQueueModel extends SingleQueueModel implements IServiceGoalsQueueModel {

	/**
	 * Only one of the two quality-goal fields is filled from the SPQueue in the constructor,
	 * depending on whether the queue is in percentage mode. The other stays 0 until its setter is
	 * called.
	 */
	protected int m_qualityGoalInNumber;
	protected int m_qualityGoalInPercentage;
	/**
	 * Stays null until it is passed in or loaded lazily, which is what hasServiceGoalsDataLoaded
	 * tests. After loading it holds values in m_timeUnit, not seconds, when conversion applied.
	 */
	protected ClientServiceGoalTraceCube m_serviceGoals;
	protected ForecastTraceCube m_forecast;
	protected ServiceGoalsDataService m_dataService;
	/**
	 * Lock taken around the lazy loads of both cubes.
	 */
	private final Object m_locker = new Object();
	
	// Time unit
	protected TimeUnit m_timeUnit;
	
	/**
	 * Created by the five-argument constructor with this model as its source, so the other
	 * constructor gets it too.
	 */
	private ServiceGoalsQueueModelChangeNotifier m_notifier;
	
	/**
	 * Delegates first, because the conversion below reads m_timeUnit, which only the delegated
	 * constructor sets. A null serviceGoals is simply stored and skips conversion, leaving the
	 * cube to be loaded later by getServiceGoals or fullyLoad.
	 */
	public ServiceGoalsSingleQueueModel(Queue queue,
									SPQueue spQueue, 
									ClientServiceGoalTraceCube serviceGoals, 
									ForecastTraceCube forecast,
									ServiceGoalsDataService dataService,
									TimeContext timeContext,
									TimeUnit timeUnit) {
		this(queue, spQueue, dataService, timeContext, timeUnit);
		m_serviceGoals = serviceGoals;
		m_forecast = forecast;				
		
		// convert serviceGoals to proper units
		ServiceGoalsType sgType = getServiceGoalsType();
		
		// Convert from Seconds(initial unit) to required type (if type requires conversion)
		if (!m_timeUnit.equals(TimeUnit.Seconds) && (m_serviceGoals != null) && sgType.isTimeConversionRequired()) 
		{
			// Only the trace types the goal type supports are converted; other traces in the cube
			// keep their values in seconds.
			TraceUtil.convertSeconds(m_serviceGoals, sgType.getTraceTypesSupported(), m_timeUnit);
		}
	}

	/**
	 * Leaves both cubes null, so they are fetched on demand through the data service.
	 */
	public ServiceGoalsSingleQueueModel(Queue queue,
									SPQueue spQueue, 
									ServiceGoalsDataService dataService,
									TimeContext timeContext,
									TimeUnit timeUnit) {
		super(queue, spQueue, timeContext);
		
		m_dataService = dataService;

		// A negative stored requirement is clamped to 0, so -1 gives 0.
		if (spQueue.isQualityGoalPercentage()) {
			m_qualityGoalInPercentage = spQueue.getQualityGoalRequirement() >= 0 ? spQueue.getQualityGoalRequirement() : 0;
		} else {
			m_qualityGoalInNumber = spQueue.getQualityGoalRequirement() >= 0 ? spQueue.getQualityGoalRequirement() : 0;
		}

		m_notifier = new ServiceGoalsQueueModelChangeNotifier(this);
		
		// Time Unit
		m_timeUnit = timeUnit;
	}

	@Override
	public void save() {
		try {
			// getServiceGoals may load the cube first, so saving before any access still fetches
			// and saves it. The time unit passed is the one the cube was converted into.
			m_dataService.save(m_spQueue, getServiceGoals(), m_timeContext, m_timeUnit);
			m_isDirty = false;
			fireDirtyChanged(m_isDirty);
		} catch (BbmTimeSeriesException e) {
			// The checked exception is rethrown unchecked. Because the flag is cleared only after
			// a successful save, a failed save leaves the model dirty.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Always 0 in this class.
	 */
	protected int getWeightForWaitTimeAveraging() {
		return 0;
	}
	
	@Override
	public void addListener(IListenToServiceGoalsQueueModel listener) {
		m_notifier.addListener(listener);
	}

	@Override
	public void removeListener(IListenToServiceGoalsQueueModel listener) {
		m_notifier.removeListener(listener);
	}

	/**
	 * Lazy load: the first call fetches the cube for m_queue and converts it from seconds as the
	 * constructor does; later calls return the same object.
	 */
	@Override
	public ClientServiceGoalTraceCube getServiceGoals()
			throws BbmTimeSeriesException {
		if (m_serviceGoals == null) {
			synchronized (m_locker) {
				m_serviceGoals = m_dataService.getServiceGoals(m_queue);
				
				ServiceGoalsType sgType = getServiceGoalsType();
				
				// Convert from Seconds(initial unit) to required type (if type requires conversion)
				if (!m_timeUnit.equals(TimeUnit.Seconds) && sgType.isTimeConversionRequired())
					TraceUtil.convertSeconds(m_serviceGoals, sgType.getTraceTypesSupported(), m_timeUnit);
			}
		}

		return m_serviceGoals;
	}
	
	@Override
	public TraceCube getForecast() throws BbmTimeSeriesException {
		if (m_forecast == null) {
			synchronized (m_locker) {
				m_forecast = m_dataService.getForecast(m_queue);
			}
		}

		return m_forecast;
	}

	@Override
	public void fullyLoad() throws BbmTimeSeriesException {
		if (m_serviceGoals == null) {
			synchronized (m_locker) {
				m_serviceGoals = m_dataService.getServiceGoals(m_queue);
				
				ServiceGoalsType sgType = getServiceGoalsType();
				
				// Convert from Seconds(initial unit) to required type (if type requires conversion)
				if (!m_timeUnit.equals(TimeUnit.Seconds) && sgType.isTimeConversionRequired())
					TraceUtil.convertSeconds(m_serviceGoals, sgType.getTraceTypesSupported(), m_timeUnit);
			}
		}
	}
	
	@Override
	public int getWaitTime() {
		// Negative waiting times read as 0.
		return m_spQueue.getSlAnswerWaitingTime() >= 0 ? m_spQueue.getSlAnswerWaitingTime() : 0;
	}
	
	@Override
	public ServiceGoalsType getServiceGoalsType() {
		// Computed afresh on each call from the queue's media ID and the SPQueue rather than
		// cached, so a later setServiceGoalsType is reflected here.
		MediaType mediaType = MediaType.get(m_queue.getMediaID());
		
		return ServiceGoalsType.get(mediaType, m_spQueue);		
	}

	@Override
	public boolean isServiceGoalTypeUniformAcrossQueues() {
		// With a single queue there is nothing to differ from.
		return true;
	}

	@Override
	public boolean isQualityGoalPercentageAcrossQueues() {
		// Exactly one of this and isQualityGoalNumberAcrossQueues is true at any time.
		return m_spQueue.isQualityGoalPercentage();
	}

	@Override
	public boolean isQualityGoalNumberAcrossQueues() {
		return !m_spQueue.isQualityGoalPercentage();
	}

	@Override
	public int getQualityGoalRequirementInPercentOfAgents() {
		return m_qualityGoalInPercentage;
	}

	@Override
	public int getQualityGoalRequirementInNumberOfAgents() {
		return m_qualityGoalInNumber;
	}

	@Override
	public int getMinimumQualityScore() {
		return m_spQueue.getMinimumQualityScore() >= 0 ? m_spQueue.getMinimumQualityScore() : 0;
	}

	@Override
	public int getReserveThreshold1() {
		return m_spQueue.getOverloadThreshold1() >= 0 ? m_spQueue.getOverloadThreshold1() : 0;
	}

	@Override
	public int getReserveThreshold2() {
		return m_spQueue.getOverloadThreshold2() >= 0 ? m_spQueue.getOverloadThreshold2() : 0;
	}

	@Override
	public int getMaximumAbandonsPercentage() {
		// The value is cast to int, which drops any fractional part (12.7 gives 12); negatives
		// give 0.
		return m_spQueue.getMaxAbandonsPercent() >= 0 ? (int)m_spQueue.getMaxAbandonsPercent() : 0;
	}

	@Override
	public int getPatience() {
		return m_spQueue.getPatience() >= 0 ? m_spQueue.getPatience() : 0;
	}
	
	@Override
	public boolean isPatienceUsedInUnskilledASACalcs() {
		return m_spQueue.isPatienceUsedInUnskilledASACalcs();
	}

	@Override
	public int getMinThreshold() {
		return m_spQueue.getQPGThreshold() >= 0 ? m_spQueue.getQPGThreshold() : 0;
	}

	@Override
	public int getPriorityLevel() {
		return m_spQueue.getQueuePriorityGroup();
	}

	@Override
	public void setServiceGoalsType(ServiceGoalsType type) {		
		// Compared by the type's value, so setting the current type fires nothing and leaves the
		// dirty flag alone.
		if (m_spQueue.getServiceLevelGoalType() != type.value()) {
			m_spQueue.setServiceLevelGoalType(type.value());
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setWaitTime(int time) {		
		// Only a different value marks the model dirty; the value is stored as given, not clamped.
		if (m_spQueue.getSlAnswerWaitingTime() != time) {
			m_spQueue.setSlAnswerWaitingTime(time);
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setQualityGoalRequirementInNumber(int number) {
		m_qualityGoalInNumber = number;
		m_spQueue.setQualityGoalRequirement(number);
		m_spQueue.setIsQualityGoalPercentage(false);

		m_isDirty = true;
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setQualityGoalRequirementInPercentage(int percentage) {
		m_qualityGoalInPercentage = percentage;
		m_isDirty = true;
		m_spQueue.setQualityGoalRequirement(percentage);
		m_spQueue.setIsQualityGoalPercentage(true);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setMinimumQualityGoalScore(int score) {
		m_isDirty = true;
		m_spQueue.setMinimumQualityScore(score);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setMaximumAbandonsPercentage(int percentage) {
		m_isDirty = true;
		m_spQueue.setMaxAbandonsPercent(percentage);
		fireDirtyChanged(m_isDirty);
	}
	
	@Override
	public void setPatience(int patience){
		m_isDirty = true;
		m_spQueue.setPatience(patience);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setMinThreshold(int threshold) {
		m_isDirty = true;
		m_spQueue.setQPGThreshold(threshold);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setPriorityLevel(int priorityLevel) {
		m_isDirty = true;
		m_spQueue.setQueuePriorityGroup(priorityLevel);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setReserveThreshold1(int threshold) {
		m_isDirty = true;
		m_spQueue.setOverloadThreshold1(threshold);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public void setReserveThreshold2(int threshold) {
		m_isDirty = true;
		m_spQueue.setOverloadThreshold2(threshold);
		fireDirtyChanged(m_isDirty);
	}

	@Override
	public boolean hasServiceGoalsDataLoaded() {
		return m_serviceGoals != null;
	}

	@Override
	public void timeSeriesChanged(TimeSeriesChangeEvent e) {
		m_isDirty = true;
		fireDirtyChanged(m_isDirty);

		// Notify listeners of the change.
		fireTimeSeriesChanged();
	}

	private void fireTimeSeriesChanged() {
		m_notifier.notify(ServiceGoalsQueueModelChangeReason.ServiceGoalsTimeSeriesChanged);
	}
	
	@Override
	public boolean doesModelContainAProcessQueue() {
		if(m_queue != null) {
			
			// queue type 3 is a process queue
			if (m_queue.getQueueType() == 3) {
				
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isWaitTimeMultiValue()
	 */
	@Override
	public boolean isWaitTimeMultiValue() {
		// A single queue has one value per setting, so this and the other multi-value queries
		// below always return false.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isQualityGoalRequirementInPercentOfAgentsMultiValue()
	 */
	@Override
	public boolean isQualityGoalRequirementInPercentOfAgentsMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isQualityGoalRequirementInNumberOfAgentsMultiValue()
	 */
	@Override
	public boolean isQualityGoalRequirementInNumberOfAgentsMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isMinimumQualityScoreMultiValue()
	 */
	@Override
	public boolean isMinimumQualityScoreMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isReserveThreshold1MultiValue()
	 */
	@Override
	public boolean isReserveThreshold1MultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isReserveThreshold2MultiValue()
	 */
	@Override
	public boolean isReserveThreshold2MultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isMaximumAbandondsPercentageMultiValue()
	 */
	@Override
	public boolean isMaximumAbandondsPercentageMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isPatienceMultiValue()
	 */
	@Override
	public boolean isPatienceMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isMinThresholdMultiValue()
	 */
	@Override
	public boolean isMinThresholdMultiValue() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel#isPriorityLevelMultiValue()
	 */
	@Override
	public boolean isPriorityLevelMultiValue() {
		return false;
	}

}
