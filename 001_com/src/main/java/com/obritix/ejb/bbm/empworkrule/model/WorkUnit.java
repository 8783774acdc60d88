/*
 * Models one work unit row as a rich value object. Its scalar columns are read and written through
 * WorkUnitFieldInfo indexes, while its time period, shift patterns and activities are held as
 * related-object collections under string keys. Typed accessors convert stored integers to enums,
 * days of week and times of day, and back. The time period lives both in the TIMEOFDAYID column
 * and in the time-of-day relationship, and the time type depends on whether it is attached, so
 * these fields should go through the paired accessors rather than raw field writes.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkUnit extends ValueObjectRich
{
    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new WorkUnitFieldInfo();
    
    public static final String RELATIONSHIPKEY_SHIFTPATTERN = "RELATIONSHIPKEY_SHIFTPATTERN";
    public static final String RELATIONSHIPKEY_TIMEOFDAY = "RELATIONSHIPKEY_TIMEOFDAY";
    /**
     * Relationship keys must match the text used wherever the related objects are loaded. The
     * activity key's text differs from its constant name.
     */
    public static final String RELATIONSHIPKEY_ACTIVITY = "RELATIONSHIPKEY_WORKUNITACTIVITY";

    @Override
    protected FieldInfo getFieldInfo()
    {
		return m_fieldInfo;
    }
    
    
    /**
     * Each type carries its own stored number, so lookups match on dbValue, not ordinal. Changing
     * a number changes what existing stored rows mean.
     */
    public enum WorkUnitType
    {
    	Shift(0),
    	AnyDay(1),
    	DayOfWeek(2),
    	Hours(3),
    	FullWeekend(4),
    	PartialWeekend(5),
    	Weekend(6),
    	Rotation(7),
    	ConsecutiveDay(8),
    	ConsecutiveDayOfWeek(9),
    	ConsecutiveShift(10),
    	ConsecutiveFullWeekend(11),
    	ConsecutivePartialWeekend(12),
    	ConsecutiveDayOff(13),
    	ConsecutiveDayOfWeekOff(14),
    	ConsecutiveFullWeekendOff(15),
    	ConsecutivePartialWeekendOff(16),
    	MustStart(17),
    	ShiftEvent(18),
    	MustStartBetween(19),
    	MustEnd(20),
    	Teams(21),
    	SupervisorTeams(22),
    	LeadTeams(23),
    	MustEndBetween(24),
    	NumSeats(25),
    	MinShiftSpacing(26),
    	MinShiftEventSpacing(27),
    	Dollars(28),
    	Activity(29),
    	Invalid(30);
    	private int dbValue;
    	
    	/**
    	 * Read-only set of five types built once at class load. Trying to add to it throws
    	 * UnsupportedOperationException.
    	 */
    	public static final Set<WorkUnitType> withoutPriority;
    	static
    	{
    		Set<WorkUnitType> types = new HashSet<WorkUnitType>();
    		types.add(Teams);
    		types.add(SupervisorTeams);
    		types.add(LeadTeams);
    		types.add(MustStart);
    		types.add(MustStartBetween);
    		withoutPriority = Collections.unmodifiableSet(types);
    	}
    	
    	
    	private WorkUnitType(int dbValue)
    	{
    		this.dbValue = dbValue;
    	}
    	
    	public int getDBValue()
    	{
    		return dbValue;
    	}
    	
    	/**
    	 * Scans the constants in declaration order and returns the first whose number matches, so
    	 * 21 gives Teams. A value such as 31 or -1 throws IllegalArgumentException rather than
    	 * returning Invalid.
    	 */
    	public static WorkUnitType fromDBValue(int dbValue)
    	{
    		for (WorkUnitType wut : WorkUnitType.values())
    		{
    			if (wut.dbValue == dbValue)
    			{
    				return wut;
    			}
    		}
    		throw new IllegalArgumentException("Unknown WorkUnitType DB Value of " + dbValue);
    	}
    }
    
    public WorkUnitType getWorkUnitType()
    {
    	return WorkUnitType.fromDBValue(getFieldValueInt(WorkUnitFieldInfo.WORKUNIT_WORKUNITTYPE));
    }
    public void setWorkUnitType(WorkUnitType wut)
    {
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_WORKUNITTYPE, wut.getDBValue());
    }
    
    public TimePeriodOfDay getTimePeriodOfDay()
    {
    	// Returns the first related element, or null when none is attached. With several attached,
    	// the collection's iteration order decides which one comes back.
    	Collection<TimePeriodOfDay> retCol = getRelatedObjects(RELATIONSHIPKEY_TIMEOFDAY);
    	if (retCol.isEmpty())
    	{
    		return null;
    	}
    	else
    	{
    		return retCol.iterator().next();
    	}
    }
    
    public void setTimePeriodOfDay(TimePeriodOfDay timePeriod)
    {
    	// Writes the ID column and the relationship together so they agree. Null clears both,
    	// which makes getTimeType fall back to the TIMETYPE column.
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_TIMEOFDAYID, timePeriod != null ? timePeriod.getID() : null);
    	setRelatedObjects(RELATIONSHIPKEY_TIMEOFDAY, timePeriod == null ? Collections.<TimePeriodOfDay>emptyList() : Collections.singleton(timePeriod));
    }
    
    public TimeOfDay getFromTime()
    {
    	// Times are stored as counts of 15-minute steps, so a stored 34 becomes 510 minutes,
    	// 08:30.
    	int increments = getFieldValueInt(WorkUnitFieldInfo.WORKUNIT_FROMTIME);
    	return new TimeOfDay(increments * 15);
    }
    
    public void setFromTime(TimeOfDay tod)
    {
    	// Integer division truncates: 08:37 (517 minutes) is stored as 34 and read back as 08:30.
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_FROMTIME, tod.getMinutesSinceMindnight() / 15);
    }
    
    public TimeOfDay getToTime()
    {
    	int increments = getFieldValueInt(WorkUnitFieldInfo.WORKUNIT_TOTIME);
    	return new TimeOfDay(increments * 15);
    }
    
    public void setToTime(TimeOfDay tod)
    {
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_TOTIME, tod.getMinutesSinceMindnight() / 15);
    }
    
    /**
     * DBTimePeriod has no stored number. It is derived from an attached time period, not from the
     * TIMETYPE column.
     */
    public enum TimeType
    {
    	DBTimePeriod,
    	StartBetween(0),
    	EndBetween(1);
    	
    	private Integer dbVal;
    	
    	private TimeType()
    	{
    		this(null);
    	}
    	private TimeType(Integer dbVal)
    	{
    		this.dbVal = dbVal;
    	}
    	public Integer getDBVal()
    	{
    		return dbVal;
    	}
    }
    
    public TimeType getTimeType()
    {
    	if (getTimePeriodOfDay() != null)
    	{
    		return TimeType.DBTimePeriod;
    	}
    	
    	// Only constants with a number can match. A stored 0 gives StartBetween, 1 gives
    	// EndBetween, and anything else throws IllegalStateException naming this unit's ID.
    	int timeTypeVal = getFieldValueInt(WorkUnitFieldInfo.WORKUNIT_TIMETYPE);
    	for (TimeType tt : TimeType.values())
    	{
    		Integer dbVal = tt.getDBVal();
    		if (dbVal != null && dbVal == timeTypeVal)
    		{
    			return tt;
    		}
    	}
    	
    	throw new IllegalStateException("Unknown time type for assignment rule id(" + getID() + "): " + timeTypeVal);
    }
    
    public void setTimeType(TimeType timeType)
    {
    	Integer dbVal = timeType.getDBVal();
    	// Passing DBTimePeriod writes nothing; that type comes from attaching a period with
    	// setTimePeriodOfDay.
    	if (dbVal != null)
    	{
    		setFieldValue(WorkUnitFieldInfo.WORKUNIT_TIMETYPE, dbVal);
    	}
    }
    
    @Deprecated
    public int getTimeOfDayConstant()
    {
        String value = getFormattedFieldValue(WorkUnitFieldInfo.WORKUNIT_TIMEOFDAYID);
        int num = -1;
        
        // The fifth literal maps to 0 and the other four to their suffix number. Empty, null or
        // unmatched text leaves -1.
        if ( (value != null) && (value.length() > 0) ) {
        	if (value.equals("TIMEOFDAY_ID001")) {
        		num = 1;
        	}
        		
        	if (value.equals("TIMEOFDAY_ID002")) {
        		num = 2;
        	}
        		
        	if (value.equals("TIMEOFDAY_ID003")) {
        		num = 3;
        	}

        	if (value.equals("TIMEOFDAY_ID004")) {
        		num = 4;
        	}
        	
        	if (value.equals("TIMEOFDAY_ID005")) {
        		num = 0;
        	}
        }
        
        return(num);
    }
    
    public DayOfWeek getDayOfWeek()
    {
    	// The column holds a day count with Sunday as zero, converted both ways by DayOfWeek.
    	return DayOfWeek.from0SundayCount(getFieldValueInt(WorkUnitFieldInfo.WORKUNIT_DAYOFWEEK));
    }
    
    public void setDayOfWeek(DayOfWeek dow)
    {
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_DAYOFWEEK, dow.get0SundayCount());
    }
    
    public ID getShiftID()
    {
    	return getFieldValueID(WorkUnitFieldInfo.WORKUNIT_SHIFTID);
    }
    
    public void setShiftID(ID id)
    {
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_SHIFTID, id);
    }
    
    public ID getShiftEventID()
    {
    	return getFieldValueID(WorkUnitFieldInfo.WORKUNIT_SHIFTEVENTID);
    }
    
    public void setShiftEventID(ID id)
    {
    	setFieldValue(WorkUnitFieldInfo.WORKUNIT_SHIFTEVENTID, id);
    }
    
    public List<ShiftPattern> getShiftPatterns()
    {
    	// Copies into a new list, so changing the result leaves the stored relationship as it was.
    	// Use setShiftPatterns to replace it.
    	return new ArrayList<ShiftPattern>(getRelatedObjects(RELATIONSHIPKEY_SHIFTPATTERN));
    }
    
    public void setShiftPatterns(List<ShiftPattern> shiftPatterns)
    {
    	setRelatedObjects(RELATIONSHIPKEY_SHIFTPATTERN, shiftPatterns);
    }
    public List<Activity> getActivities()
    {
    	return new ArrayList<Activity>(getRelatedObjects(RELATIONSHIPKEY_ACTIVITY));
    }
    
    public void setActivities(List<Activity> activities)
    {
    	setRelatedObjects(RELATIONSHIPKEY_ACTIVITY, activities);
    }
}
