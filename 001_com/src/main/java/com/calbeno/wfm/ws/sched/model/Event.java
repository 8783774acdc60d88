package com.calbeno.wfm.ws.sched.model;

import java.util.Date;

/**
 * One event of an employee's published schedule as the schedule export service hands it out: its
 * span, whether it is paid, and its activity's name and colour.
 */
public class Event {

	private int m_employeeId;
	/**
	 * The Dates are stored and returned as given, not copied, so changing a Date a caller holds
	 * also changes this event.
	 */
	private Date m_startTime;
	private Date m_endTime;
	private boolean m_isPaid;
	private String m_activityName;
	private String m_activityColor;

	public int getEmployeeId() {
		return m_employeeId;
	}

	public void setEmployeeId(int employeeId) {
		m_employeeId = employeeId;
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

	/**
	 * Named getIsPaid rather than isPaid, so bean introspection sees a property called isPaid, not
	 * paid.
	 */
	public boolean getIsPaid() {
		return m_isPaid;
	}

	public void setIsPaid(boolean isPaid) {
		m_isPaid = isPaid;
	}

	public String getActivityName() {
		return m_activityName;
	}

	public void setActivityName(String activityName) {
		m_activityName = activityName;
	}

	public String getActivityColor() {
		return m_activityColor;
	}

	public void setActivityColor(String activityColor) {
		m_activityColor = activityColor;
	}
}
