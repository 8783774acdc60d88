package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.ejb.rm.util.interval.Interval;

import java.io.Serializable;
import java.util.Date;

/**
 * The minutes of time off still available for allocation during one interval.
 * Rows of the available time stored procedures are read into it by JdmoOrm
 * (columns StartTime, EndTime, AvailableMinutes).
 */
public class TimeOffIntervalAllocation implements Interval, Serializable {

	private static final long serialVersionUID = 1L;

	private Date m_startTime;
	private Date m_endTime;
	private int m_availableMinutes;

	/**
	 * Leaves both times null, and start() and end() need them set first.
	 */
	public TimeOffIntervalAllocation() {
	}

	public TimeOffIntervalAllocation(Date startTime, Date endTime, int availableMinutes) {
		m_startTime = startTime;
		m_endTime = endTime;
		m_availableMinutes = availableMinutes;
	}

	public Date getStartTime() {
		return m_startTime;
	}

	public void setStartTime(Date startTime) {
		m_startTime = startTime;
	}

	public Date getEndTime() {
		return m_endTime;
	}

	public void setEndTime(Date endTime) {
		m_endTime = endTime;
	}

	public int getAvailableMinutes() {
		return m_availableMinutes;
	}

	public void setAvailableMinutes(int availableMinutes) {
		m_availableMinutes = availableMinutes;
	}

	@Override
	public long start() {
		// Throws NullPointerException while the start time is unset. end() behaves the same way
		// for the end time.
		return m_startTime.getTime();
	}

	@Override
	public long end() {
		return m_endTime.getTime();
	}

	@Override
	public String toString() {
		return "TimeOffIntervalAllocation[" + m_startTime + "," + m_endTime + "," + m_availableMinutes + "]";
	}
}
