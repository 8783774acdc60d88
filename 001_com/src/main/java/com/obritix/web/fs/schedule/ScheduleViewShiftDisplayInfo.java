package com.obritix.web.fs.schedule;

import com.obritix.common.util.StringUtil;

/**
 * Immutable set of display strings for one shift cell; every getter returns a non-null string
 * because empty or null inputs are stored as "".
 */
public class ScheduleViewShiftDisplayInfo {

	// Placed in front of scheduled shift times
	private final String m_previousDayIcon;
	
	// The scheduled shift (on this day) or a "no schedule" message
	private final String m_shiftString;
	
	// The next day icon placed at the end of the shift time string
	private final String m_nextDayIcon;
	
	// The pooling activity icon placed at the end of the shift time string
	private final String m_poolingActivityIcon;
	
	// The overtime icon placed in the day boundary
	private final String m_overtimeIcon;
	
	// The calendar event icon placed in the day boundary
	private final String m_calendarEventIcon;
	
	
	/**
	 * Each argument that StringUtil reports as empty is replaced by "", so callers can concatenate
	 * the getters without null checks.
	 */
	public ScheduleViewShiftDisplayInfo(String previousDayIcon,
										String shiftString,
										String nextDayIcon,
										String poolingActivityIcon,
										String overtimeIcon,
										String calendarEventIcon) {
		
		if (StringUtil.isEmpty(previousDayIcon))
			m_previousDayIcon = "";
		else
			m_previousDayIcon = previousDayIcon;
		
		if (StringUtil.isEmpty(shiftString))
			m_shiftString = "";
		else
			m_shiftString = shiftString;
		
		if (StringUtil.isEmpty(nextDayIcon))
			m_nextDayIcon = "";
		else
			m_nextDayIcon = nextDayIcon;
		
		if (StringUtil.isEmpty(poolingActivityIcon))
			m_poolingActivityIcon = "";
		else
			m_poolingActivityIcon = poolingActivityIcon;
		
		if (StringUtil.isEmpty(overtimeIcon))
			m_overtimeIcon = "";
		else
			m_overtimeIcon = overtimeIcon;

		if (StringUtil.isEmpty(calendarEventIcon))
			m_calendarEventIcon = "";
		else
			m_calendarEventIcon = calendarEventIcon;
		
	}		

	
	/**
	 * Short form for cells without pooling, overtime or calendar-event markers; those three icons
	 * are always "".
	 */
	public ScheduleViewShiftDisplayInfo(String previousDayIcon, String shiftString, String nextDayIcon) {
		
		if (StringUtil.isEmpty(previousDayIcon))
			m_previousDayIcon = "";
		else
			m_previousDayIcon = previousDayIcon;
		
		if (StringUtil.isEmpty(shiftString))
			m_shiftString = "";
		else
			m_shiftString = shiftString;
		
		if (StringUtil.isEmpty(nextDayIcon))
			m_nextDayIcon = "";
		else
			m_nextDayIcon = nextDayIcon;
		
		m_poolingActivityIcon = "";
		m_overtimeIcon = "";
		m_calendarEventIcon = "";
	}		
	


	public String getPreviousDayIcon() { return m_previousDayIcon; }
	
	public String getShiftString() { return m_shiftString; }
	
	public String getNextDayIcon() { return m_nextDayIcon; }
	
	public String getPoolingActivityIcon() { return m_poolingActivityIcon; }

	public String getOvertimeIcon() { return m_overtimeIcon; }

	public String getCalendarEventIcon() { return m_calendarEventIcon; }

}
