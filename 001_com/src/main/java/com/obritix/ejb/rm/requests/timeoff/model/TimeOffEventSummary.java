/*
 * Holds one time off event's start and end times, activity name and hours accounted as a
 * serializable value; the constructor sets every field and there are no setters.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A time off event with its activity name and the hours it accounts for.
 */
public class TimeOffEventSummary implements Serializable 
{

	private static final long serialVersionUID = 1L;
	private String m_activityName;
	private float m_hoursAccounted;
	private Date m_startTime;
	private Date m_endTime;
	
	/**
	 * The Date arguments are stored as given, so a caller that later changes one of those Date
	 * objects also changes this summary.
	 */
	public TimeOffEventSummary(Date start, Date end, String activityName, float hoursAccounted)
	{
		m_startTime     = start;
		m_endTime       = end;
		m_activityName  = activityName;
		m_hoursAccounted = hoursAccounted;
	}
	
	public Date getStartTime()
	{
        return m_startTime;
	}
	
    public Date getEndTime()
	{
        return m_endTime;
	}

    public String getActivityName()
	{
        return m_activityName;
	}

    public float getHoursAccounted()
	{
        return m_hoursAccounted;
	}


}
