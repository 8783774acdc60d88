package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Date;

public class EmployeeMonthlyMinMaxMinutes extends ValueObjectBase implements Comparable
{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new EmployeeMonthlyMinMaxMinutesFieldInfo();
	/**
	 * Lazily built view of the MONTHYEAR field; it is null until first used.
	 */
	private Calendar monthYearCalendar;

	@Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.ValueObject#getID()
     */
    @Override
    public ID getID()
    {
        return getFieldValueID( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_ID );
    }

    /**
     * @return Work Resource Identifier
     */
    public ID getWorkResourceID()
    {
        return getFieldValueID( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_WORKRESOURCEID );
    }

    /**
     * @return Minimum number of minutes 
     */
    public int getMinMinutes()
    {
    	return getFieldValueInt( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MINMINUTES );
    }
    
    /**
     * @return Maximum number of minutes
     */
    public int getMaxMinutes()
    {
    	return getFieldValueInt( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MAXMINUTES );
    }
    
    /**
     * @return Calendar month
     */
    public int getCalendarMonth()
    {
    	return getMonthYearCalendar().get( Calendar.MONTH  );
    }
    
    /**
     * @return Year
     */
    public int getYear()
    {
    	return getMonthYearCalendar().get( Calendar.YEAR  );
    }
    
    /**
     * @param minMinute sets the minimum minutes value
     */
    public void setMinMinutes( int minMinute )
    {
    	// Boxed automatically, and stored in the field set that the FieldInfo describes.
    	setFieldValue( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MINMINUTES,  minMinute );
    }
    
    /**
     * @param maxMinute sets the maximum minutes value
     */
    public void setMaxMinutes( int maxMinute )
    {
    	setFieldValue( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MAXMINUTES,  maxMinute );
    }

    /**
     * @param month Calendar month
     */
    public void setMonth( int month )
    {
    	// Takes a zero-based Calendar month, for example Calendar.JANUARY = 0, not 1 to 12.
    	setCalendarFields( Calendar.MONTH , month);
    	
    }
    
    /**
     * @param year
     */
    public void setYear( int year )
    {
    	setCalendarFields( Calendar.YEAR , year);
    }
    
    /**
     * @param calField Calendar static field to set
     * @param value integer value for the static field
     */
    private void setCalendarFields(int calField, int value )
    {
    	// Updates the calendar, then writes its full time back to MONTHYEAR so the stored date and
    	// the calendar stay in step. The day of month is set to the first so the month cannot
    	// overflow; other fields keep their earlier values, or the current time on a new calendar.
    	getMonthYearCalendar().set( Calendar.DAY_OF_MONTH, 1 );
    	getMonthYearCalendar().set( calField, value);
    	setFieldValue( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MONTHYEAR,  getMonthYearCalendar().getTime() );
    }
    
    private Calendar getMonthYearCalendar()
    {
    	if( monthYearCalendar == null )
    	{
    		// GMT is used so that month and year do not shift with the server's time zone.
    		monthYearCalendar = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE); 
    		Date date = getFieldValueDate( EmployeeMonthlyMinMaxMinutesFieldInfo.EMPMONTHLYMINMAXMINUTES_MONTHYEAR );
    		// With no stored date the calendar keeps the current instant, so getYear and
    		// getCalendarMonth then return the current values.
    		if( date != null )
    			monthYearCalendar.setTime(date );
    	}
    	
    	return monthYearCalendar;
    }

    /**
     * Sorts by MONTHYEAR. Returns 0 when o is null or is of another class.
     */
    public int compareTo( Object o)
    {
    	if( o != null )
    	{
    		if( o instanceof EmployeeMonthlyMinMaxMinutes )
    		{
    			EmployeeMonthlyMinMaxMinutes other = (EmployeeMonthlyMinMaxMinutes)o;
    			Date currentObjectDate = getMonthYearCalendar().getTime();
    			Date otherObjectDate = other.getMonthYearCalendar().getTime();
    			
    			if( currentObjectDate.after( otherObjectDate ) )
    				return 1;
    			
    			if( currentObjectDate.before( otherObjectDate ) )
    				return -1;
    			
    		}
    	}
    	
    	return 0;
    }
    
    /** 
     * The method equals is defined in order to be able to compare two EmployeeMonthlyMinMaxMinutes objects. 
     * Compares current object with other one based on the object id and work resource id.
     * @param Object
     * @return true if object are equals
     */
    @Override
    public boolean equals (Object o) 
    {
    	if( o != null )
    	{
    		if( o instanceof EmployeeMonthlyMinMaxMinutes )
    		{
    			EmployeeMonthlyMinMaxMinutes other = (EmployeeMonthlyMinMaxMinutes)o ;
    			// Throws NullPointerException if this object's ID or work resource ID is null.
    			// MONTHYEAR and the limits play no part in equality.
    			if(getID ().equals(other.getID()) &&
    			   getWorkResourceID().equals(other.getWorkResourceID()))
    			{
    				return true;
    			}   
    		}
    	}
    	
        return false;
    }

    /** 
     * the method hashCode is defined in order to compare two EmployeeMonthlyMinMaxMinutes objects within hash containers.
     */
    @Override
    public int hashCode() 
    {
    	// Uses the same two fields as equals, so equal objects give equal hashes.
    	return (getID().hashCode() + getWorkResourceID().hashCode()) / 2 ;	
    }
}
