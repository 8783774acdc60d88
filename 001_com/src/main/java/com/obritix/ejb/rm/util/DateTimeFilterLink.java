package com.obritix.ejb.rm.util;

import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

import java.util.Date;
import java.util.TimeZone;

//filter schedule based on Date and time
public class DateTimeFilterLink extends RmFilterChain
{
	private static final long serialVersionUID = 1L;
	/**
	 * Date modes are set by the Date setters and compare the whole date and time; time modes
	 * compare the time of day only.
	 */
	private static final int ANY_DATE = 0;
	private static final int BEFORE_DATE = 1;
	private static final int AFTER_DATE = 2;
	private static final int BETWEEN_DATE = 3;
	private static final int ANY_TIME = 4;
	private static final int BEFORE_TIME = 5;
	private static final int AFTER_TIME = 6;
	private static final int BETWEEN_TIME = 7;

	/**
	 * -1 matches no case, so an unconfigured filter rejects every date.
	 */
	private int timeType=-1;
	private String startDate;
	private String endDate;
	private String m_DateCol;
    private int m_startTime=0;
    private int m_endTime=0;
	private int m_dateColPos=-1;
	private int m_durColPos=-1;
    /**
     * Default zone until setTimeZone is called.
     */
    private TimeZone m_tz = TimeZone.getTimeZone("PST");

	public void setTimeZone(TimeZone tz){ m_tz = tz;}

	public void setBefore(java.util.Date dt){timeType = BEFORE_DATE; startDate = RmFilterUtil.dateToString(dt);}
    /**
     * Before uses m_startTime as the upper bound while after uses m_endTime as the lower bound.
     */
    public void setBefore( int sec){timeType = BEFORE_TIME; m_startTime = sec;}
    public void setAfter(java.util.Date dt){timeType = AFTER_DATE;startDate = RmFilterUtil.dateToString(dt);}
    public void setAfter(int sec){timeType = AFTER_TIME; m_endTime = sec;}

    public void setEqual(java.util.Date dt){timeType = ANY_DATE;startDate = RmFilterUtil.dateToString(dt);}
    public void setEqual(int sec){timeType = ANY_TIME; m_startTime = sec;}

    public void setBetween(java.util.Date before, java.util.Date after)
	{
		timeType = BETWEEN_DATE;	
		startDate = RmFilterUtil.dateToString(before); 
		endDate = RmFilterUtil.dateToString(after);
	}
    public void setBetween(int before, int after)
	{
		timeType = BETWEEN_TIME;
		m_startTime = before;
		m_endTime = after;
	}

	//for assignments/activities
	public void setDateColumnName(String name){m_DateCol=name;}
	public void setDateColumnPostion(int pos){m_dateColPos=pos;}
	public void setDurationColumnPostion(int pos){m_durColPos=pos;}
	
	 //are we within the date/time range
    public boolean isValidDate(java.util.Date date)
    {
        // Time of day in seconds in m_tz; e.g. 08:30 gives 30600.
        int sec = RmFilterUtil.dateToTime(date, 0, m_tz);
        // Database form, "2024-03-01 08:30:00.000", so string order is time order; only the date
        // modes read it, so the time modes skip the formatting.
        String dateStr = timeType <= BETWEEN_DATE ? RmFilterUtil.dateToString(date) : null;
        boolean found = false;

        switch(timeType)
        {
            case ANY_DATE :     if(dateStr.equals(startDate))found = true;break;
            case BEFORE_DATE :  if(dateStr.compareTo(startDate) <= 0)found = true;break;
            case AFTER_DATE :   if(dateStr.compareTo(startDate) >= 0)found = true;break;
            case BETWEEN_DATE : if(dateStr.compareTo(startDate) >= 0 && dateStr.compareTo(endDate) <= 0)found = true;break;

            // Exact-second match only.
            case ANY_TIME :     if(sec == m_startTime)found = true;break;

            case BEFORE_TIME :  if(sec <= m_startTime)found = true;break;
            case AFTER_TIME :   if(sec >= m_endTime) found = true;break;
            // Inclusive on both ends; with 28800 to 61200, 08:00 and 17:00 both pass.
            case BETWEEN_TIME : if(sec >= m_startTime && sec <= m_endTime)found = true;break;
        }
        return found;
    }

	// are we valid for the event table
    protected boolean isScheduleValid(BiddableSchedule f)
    {
        // Whole schedules are never rejected by this filter; it only acts through isValidDate.
        return true;
    }
}
