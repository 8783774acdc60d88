/*
 * Pairs an event's start and end dates with the bounds of the shown day and works out, in the
 * constructor, whether each date falls inside that day. There are no setters, so the two flags
 * keep their first values.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.util.Date;

/**
 * Holds start and end dates so the flags telling whether they lie
 *   within the current day range are calculated only once - when
 *   creating the period.
 */
public class EventTimePeriodData {
	protected Date m_startDate;
	protected Date m_endDate;
	protected long m_startMillisCurrentDay;
	protected long m_endMillisCurrentDay;
	protected boolean m_isStartDateWithinCurrentDayRange;
	protected boolean m_isEndDateWithinCurrentDayRange;

	public EventTimePeriodData(Date startDate, Date endDate, Date startCurrentDay, Date endCurrentDay) {
		m_startDate = startDate;
		m_endDate = endDate;
		m_startMillisCurrentDay = startCurrentDay.getTime();
		m_endMillisCurrentDay = endCurrentDay.getTime();
		
		setupDayValidation();
	}
	
	/**
	 * The range is half-open: for a day running from midnight to the next midnight, 00:00 is
	 * inside but the next midnight itself is not, so an event ending exactly then reports its end
	 * as outside.
	 */
	protected void setupDayValidation() {
		m_isStartDateWithinCurrentDayRange = 
			(m_startDate.getTime() >= m_startMillisCurrentDay)
			&&
			(m_startDate.getTime() < m_endMillisCurrentDay);
		m_isEndDateWithinCurrentDayRange = 
			(m_endDate.getTime() >= m_startMillisCurrentDay)
			&&
			(m_endDate.getTime() < m_endMillisCurrentDay);
	}

	public Date getEndDate() {
		return m_endDate;
	}
	public Date getStartDate() {
		return m_startDate;
	}
	public boolean isStartDateWithinCurrentDayRange() {
		return m_isStartDateWithinCurrentDayRange;
	}
	public boolean isEndDateWithinCurrentDayRange() {
		return m_isEndDateWithinCurrentDayRange;
	}
}
