/*
 * Backs the goal trace shown in service-level demand graphs. The percentage-answered goal lives in
 * the supplied time series, and every read or write addresses the interval currently selected in
 * the navigation model. Wait time and the actual-hours flag are kept here, and registered
 * listeners receive an event when either actually changes. The media type chooses the value limits
 * that goal edits are checked against.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;

import java.util.HashSet;
import java.util.Set;

/**
 * This Model contains everything related to the goal traces shown in ServiceLevelDemandGraphs.
 */
public class ServiceLevelModel {
	private ITimeSeries m_timeSeries;
	private int m_waitTime;
	private boolean m_isBasedOnActualHours;
	private boolean m_isBasedOnActualHoursMultiValue;
	private TimeUnit m_timeUnit;
	private boolean m_waitTimeMultiValue;
	private MediaType m_mediaType;
	
	// Listeners for changes to the model.
	// For example, this is used by the view to know when the wait time changes. 
	private Set<IListenToServiceLevelModel> m_modelListeners;

	// Whether the time series is treated as read only
	private boolean isReadOnly;
	
	/**
	 * Stores its arguments only. The navigation model must have a selected interval before the
	 * goal accessors are used.
	 */
	public ServiceLevelModel(HierarchicalTimeIntervalNavigationModel timeIntervalModel,
			boolean isWaitTimeMultiValue, ITimeSeries timeSeries, MediaType mediaType,
			int waitTime, TimeUnit timeUnit, boolean isBasedOnActualHours, boolean isBasedOnActualHoursMultiValue) {
		// A set, so registering the same listener twice keeps one entry and the fire methods call
		// it once.
		m_modelListeners = new HashSet<IListenToServiceLevelModel>();
		m_waitTimeMultiValue = isWaitTimeMultiValue;
		m_timeSeries = timeSeries;
		m_waitTime = waitTime;
		m_timeUnit = timeUnit;
		m_mediaType = mediaType;
		m_isBasedOnActualHours = isBasedOnActualHours;
		m_timeIntervalModel = timeIntervalModel;
		m_isBasedOnActualHoursMultiValue = isBasedOnActualHoursMultiValue;
	}

	public MediaType getMediaType() {
		return m_mediaType;
	}

	public void addModelChangeListener(IListenToServiceLevelModel listener) {
		synchronized(m_modelListeners) {
			m_modelListeners.add(listener);
		}
	}
	
	public void removeModelChangeListener(IListenToServiceLevelModel listener) {
		synchronized(m_modelListeners) {
			m_modelListeners.remove(listener);
		}
	}

	public boolean isWaitTimeMultiValue() {
		return m_waitTimeMultiValue;
	}

	// Used to keep track of which interval the demand is currently being set for.
	protected HierarchicalTimeIntervalNavigationModel m_timeIntervalModel;

	public double getContactsAnswered() {

		// Looks up the item spanning the selected interval's start and duration; a missing item or
		// null value yields 0.0, otherwise the value is rounded with TraceUtil.roundDouble.
		TimeSeriesDataItem item = getTimeSeries().getItem(
				m_timeIntervalModel.getSelectedInterval().getStartTime(),
				m_timeIntervalModel.getSelectedInterval().getDuration());

		return (item != null && item.getValue() != null) ? TraceUtil.roundDouble(item
				.getValue().doubleValue())
				: 0.0;
	}
	
	public void setContactsAnswered(double value) throws ValueOutOfBoundsException {
		DataValueConstraints traceConstraints = getTraceConstraints();
		
		// Bounds are inclusive. An out-of-range value throws with the limits attached, and the
		// series is left untouched.
		if (value < traceConstraints.getMinValue() || value > traceConstraints.getMaxValue())
			throw new ValueOutOfBoundsException("Percentage of Calls Answered is invalid.",
					traceConstraints.getMinValue(), traceConstraints.getMaxValue());
		
		ITimeSeries series = getTimeSeries();
		double currentValue = getContactsAnswered();
		
		// Compared with the rounded current value, so a value equal to it after rounding writes
		// nothing.
		if (currentValue != value)
		{
			series.allocateValueAcrossRange(
					m_timeIntervalModel.getSelectedInterval().getStartTime(),
					m_timeIntervalModel.getSelectedInterval().getDuration(),
					value);
		}
	}
	
	/**
	 * Any media type other than immediate or deferred throws IllegalArgumentException, so goal
	 * edits are only possible for those two.
	 */
	private DataValueConstraints getTraceConstraints() {
		DataValueConstraints traceConstraints = null;
		
		// trace types of the percent-answered goal for immediate and deferred media
		if (getMediaType() == MediaType.IMMEDIATE)
			traceConstraints = Trace.getTraceConstraints((short) 19, true);
		else if (getMediaType() == MediaType.DEFERRED)
			traceConstraints = Trace.getTraceConstraints((short) 20, true);
		else
			throw new IllegalArgumentException("Expected Immediate or Deferred media type but got [" + getMediaType().name() + "]");
		
		return traceConstraints;
	}
	
	/**
	 * Reads the goal at the selected interval and writes that same value back with setValueRange
	 * over the same start and duration.
	 */
	public void makeGoalConstant() {
		ITimeSeries series = getTimeSeries();
		series.setValueRange(
				m_timeIntervalModel.getSelectedInterval().getStartTime(),
				m_timeIntervalModel.getSelectedInterval().getDuration(),
				getContactsAnswered());
	}

	public ITimeSeries getTimeSeries() {
		return m_timeSeries;
	}

	public int getWaitTime() {
		return m_waitTime;
	}
	
	public TimeUnit getTimeUnit() {
		return m_timeUnit;
	}
	public void setWaitTime(int waitTime) {
		// Only a real change fires, so setting 20 when it is already 20 notifies nobody.
		if (m_waitTime != waitTime)
		{
			m_waitTime = waitTime;
			fireWaitTimeChangedEvent();
		}
	}

	public boolean isBasedOnActualHours() {
		return m_isBasedOnActualHours;
	}

	public boolean isBasedOnActualHoursMultiValue() {
		return m_isBasedOnActualHoursMultiValue;
	}
	
	public void setIsBasedOnActualHours(boolean value) {
		// Fires only when the flag actually flips.
		if (m_isBasedOnActualHours != value)
		{
			m_isBasedOnActualHours = value;
			fireIsBasedOnActualHoursChangedEvent();
		}
	}
	
	/**
	 * Each listener gets its own event carrying the new value.
	 */
	private void fireWaitTimeChangedEvent() {
		for(IListenToServiceLevelModel listener : m_modelListeners) {
			listener.serviceLevelWaitTimeChanged(new ServiceLevelWaitTimeChangedEvent(
					this, m_waitTime));
		}
	}
	
	private void fireIsBasedOnActualHoursChangedEvent() {
		for(IListenToServiceLevelModel listener : m_modelListeners) {
			listener.serviceLevelIsBasedOnActualHoursChanged(new ServiceLevelIsBasedOnActualHoursChangedEvent(
					this, m_isBasedOnActualHours));
		}
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * This class only stores the flag; its goal setters do not consult it.
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
}
