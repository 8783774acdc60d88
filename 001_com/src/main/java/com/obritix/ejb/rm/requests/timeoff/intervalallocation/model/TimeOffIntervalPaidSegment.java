/*
 * Value object for one paid segment of a time-off choice, holding its choice ID, start and end in
 * the field slots that the field-info indices address. Segments sort by choice ID, then start,
 * then end. getDuration reports the length in whole minutes.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TimeOffIntervalPaidSegment  extends ValueObjectBase
                                                    implements Comparable<TimeOffIntervalPaidSegment>
{
    private static final long serialVersionUID = 1980471623692331994L;
    
    private static FieldInfo m_fieldInfo = new TimeOffIntervalPaidSegmentFieldInfo();

    public TimeOffIntervalPaidSegment()
    {
        super();
    }
    
    public TimeOffIntervalPaidSegment(ID toChoiceID, Date startTime, Date endTime)
    {
        super();
        
        setTOChoiceID(toChoiceID);
        setStartTime(startTime);
        setEndTime(endTime);
    }
    
    /**
     * Copies the range's start and end dates; a null range throws NullPointerException.
     */
    public TimeOffIntervalPaidSegment(ID toChoiceID, TimeRange timeRange)
    {
        super();
        
        setTOChoiceID(toChoiceID);
        setStartTime( timeRange.getStartDate() );
        setEndTime( timeRange.getEndDate() );
    }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public ID getID()
    {
        return getFieldValueID(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_I_ID);
    }

    public void setID(ID id)
    {
        setFieldValue(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_I_ID, id);
    }

    public ID getTOChoiceID()
    {
        return getFieldValueID(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_I_TIMEOFFCHOICEID);
    }
    
    public void setTOChoiceID( ID toChoiceID)
    {
        setFieldValue(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_I_TIMEOFFCHOICEID, toChoiceID);
    }

    public void setStartTime(Date startDate)
    {
        setFieldValue(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_STARTTIME, startDate);
    }    
    public Date getStartTime()
    {
        return getFieldValueDate(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_STARTTIME);
    }    
    
    public void setEndTime(Date endDate)
    {
        setFieldValue(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_ENDTIME, endDate);
    }    
    public Date getEndTime()
    {
        return getFieldValueDate(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_ENDTIME);
    }    
    
    /**
     * Truncates to whole minutes: 9:00 to 10:30 is 5,400,000 ms / 60,000 = 90. Both times must be
     * set.
     */
    public int getDuration()
    {
        return (int) ( ( getEndTime().getTime() - getStartTime().getTime()) / (1000 * 60) );
    }
    

    @Override
    public int compareTo(TimeOffIntervalPaidSegment obj)
    {
        // Segments of different choices are ordered by choice ID.
        if(getTOChoiceID().toInt() != obj.getTOChoiceID().toInt())
        {
            return getTOChoiceID().toInt() < obj.getTOChoiceID().toInt() ? -1 : 1;
        }
        
        // Compares signs instead of casting the long difference to int, so gaps wider than the int
        // range still order correctly.
        long diff = this.getStartTime().getTime() - obj.getStartTime().getTime();
        if(diff < 0)
        {
            return -1;
        }
        else if(diff > 0)
        {
            return 1;
        }
        
        //equal start times = check end times
        diff = this.getEndTime().getTime() - obj.getEndTime().getTime();
        if(diff < 0)
        {
            return -1;
        }
        else if(diff > 0)
        {
            return 1;
        }        
        // The row ID is not compared, so two stored segments with the same choice and times
        // compare as equal, and a sorted set keeps only one of them.
        return 0; 
    }
    
}
