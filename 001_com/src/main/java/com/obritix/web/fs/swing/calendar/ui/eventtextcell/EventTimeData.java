/*
 * Stores one event boundary time along with the millisecond bounds of the day being shown.
 * Editability is the editable flag combined with a day-range flag that subclasses recompute in
 * setupDayValidation, which runs on construction and after each setTime.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.util.Date;

/**
 * Holds a time value together with the bounds of the current day.
 * Subclasses set up the day validation flags.
 */
public class EventTimeData implements Comparable {
	protected Date m_time;
	protected long m_startMillisCurrentDay;
	protected long m_endMillisCurrentDay;
	protected boolean m_isStartTime;
	protected boolean m_isEditable;
	protected boolean m_isEnabled;
	/**
	 * Defaults to true, so without an override every time counts as inside the day and isEditable
	 * reduces to the flag passed in.
	 */
	protected boolean m_isDateWithinCurrentDayRange = true;

	public EventTimeData(Date theTime, Date startCurrentDay, Date endCurrentDay, boolean isStartTime, boolean isEditable, boolean isEnabled) {
		m_time = theTime;
		m_startMillisCurrentDay = startCurrentDay.getTime();
		m_endMillisCurrentDay = endCurrentDay.getTime();
		m_isStartTime = isStartTime;
		m_isEditable = isEditable;
		m_isEnabled = isEnabled;
		// Called from the constructor, so an override runs before any field initializers of the
		// subclass itself.
		setupDayValidation();
	}
	
	/**
	 * override to set up the day validation fields
	 */
	protected void setupDayValidation() {
		
	}

	public Date getTime() {
		return m_time;
	}
	public void setTime(Date newTime) {
		m_time = newTime;
		setupDayValidation();
	}
	public long getStartMillisCurrentDay() {
		return m_startMillisCurrentDay;
	}
	public long getEndMillisCurrentDay() {
		return m_endMillisCurrentDay;
	}
	public boolean isStartTime() {
		return m_isStartTime;
	}
	public boolean isEditable() {
		return (m_isEditable && m_isDateWithinCurrentDayRange);
	}
	public boolean isWithinCurrentDayRange() {
		return m_isDateWithinCurrentDayRange;
	}
	public boolean isEnabled() {
		return m_isEnabled;
	}
	public int compareTo(EventTimeData compareETD) {
		return getTime().compareTo(compareETD.getTime());
	}
	public int compareTo(Object o) {
		return compareTo((EventTimeData)o);
	}
}
