/*
 * Caches each employee's scheduled hours per period in two separate maps, keyed first by employee
 * ID and then by period start date. Each entry is filled the first time it is read. Both getters
 * compute with the same helper, which counts the employee's unfiltered events over the span using
 * a calendar in the time zone of the employee's organization. clearWeeklyHours drops entries so
 * the next read computes them again.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class PersonCache
{
    private ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> mPersonDataIDToScheduledHoursMap = new ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> ();
    private ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> personDataIDToScheduledHoursInSPMap = new ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> ();
    private CalendarViewCache m_cache; 
    
    PersonCache(CalendarViewCache cache)
    {
    	m_cache = cache; 
    }
    
	/**
	 * A null employee clears everything by swapping in new maps. A null day clears all periods of
	 * one employee. Otherwise only the one period start is removed, from both maps.
	 */
	public void clearWeeklyHours(ID employeeID, Date startDay)
	{
		if(employeeID == null)
		{
			mPersonDataIDToScheduledHoursMap = new ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> ();
			personDataIDToScheduledHoursInSPMap = new ConcurrentHashMap<ID, ConcurrentHashMap<Date,Double>> ();
		}
		else if(startDay == null)
		{
			mPersonDataIDToScheduledHoursMap.remove(employeeID);
			personDataIDToScheduledHoursInSPMap.remove(employeeID);
		}
		else
		{
			ConcurrentHashMap<Date,Double> innerMap = mPersonDataIDToScheduledHoursMap.get(employeeID);
			if(innerMap != null)
			{
				innerMap.remove(startDay);
			}
			
			innerMap = personDataIDToScheduledHoursInSPMap.get(employeeID);
			if(innerMap != null)
			{
				innerMap.remove(startDay);
			}
		}
	}
	
	public double getNonNullWeeklyHours(ID employeeID, TimeSpan pSpan)
	{
		// Entries are keyed by the span start only, so a later call whose span has the same start
		// but a different end gets the cached value.
		Date startOfWeek = pSpan.dtSpanStart;
		
		ConcurrentHashMap<Date,Double> innerMap = mPersonDataIDToScheduledHoursMap.get(employeeID);
		if(innerMap == null)
		{
			innerMap = new ConcurrentHashMap<Date,Double>();
			mPersonDataIDToScheduledHoursMap.put(employeeID, innerMap);
		}
		
		Double returnValue = innerMap.get(startOfWeek); 
		if(returnValue == null)
		{
			// Once stored, a value is served until clearWeeklyHours removes it.
			returnValue = getStaffingHours(employeeID, pSpan); 
			innerMap.put(startOfWeek, returnValue);
		}
		
		return returnValue;
	}
	
	public double getNonNullSPHours(ID employeeID, TimeSpan pSpan)
	{
		Date spStart = pSpan.dtSpanStart;
		
		ConcurrentHashMap<Date,Double> innerMap = personDataIDToScheduledHoursInSPMap.get(employeeID);
		if(innerMap == null)
		{
			innerMap = new ConcurrentHashMap<Date,Double>();
			personDataIDToScheduledHoursInSPMap.put(employeeID, innerMap);
		}
		
		Double returnValue = innerMap.get(spStart); 
		if(returnValue == null)
		{
			returnValue = getStaffingHours(employeeID, pSpan); 
			innerMap.put(spStart, returnValue);
		}
		
		return returnValue;
	}
	
	private double getStaffingHours(ID employeeID, TimeSpan pSpan)
	{
			Organization org = m_cache.getEmployeeOrganization(employeeID);
	
	        // The calendar is set to the time zone of the employee's organization and passed to
	        // the minute count.
	        Calendar employeeTZCalendar = Calendar.getInstance(org.getTimeZone());
	
	        long[] minuteArray = ShiftsUtil.getWeeklyMinutes(
	        		m_cache.getEventModel().getUnfilteredEvents(employeeID), 
	                pSpan,
	                employeeTZCalendar,
	                m_cache.getShiftOTExtensions());
	
	        // minuteArray[0] = scheduled minutes
	        double nMinutes = minuteArray[0];
	
	        // Minutes become hours with the fraction kept: 450 minutes gives 7.5.
	        double nHours = nMinutes / 60;
	
	        return nHours;	       
	 }    
}
