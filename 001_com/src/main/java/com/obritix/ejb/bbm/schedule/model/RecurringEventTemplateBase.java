/*
 * Models a recurring event template whose recurrence settings live in indexed fields, and expands
 * it into concrete CalendarEventAssignment instances for a date range. getRecurringEvents walks a
 * widened range week by week, asks the subclass for each week's instances, and trims the result
 * back to the range; whichInstancesOverlapWithEvent and getRecurringEventsOnDay are thin wrappers
 * over it. Per-resource exception dates are read from the exception child objects into a cached
 * map on first use, which hasException, existsExceptionOnDate and getEventInstanceAttendees
 * consult. anyInstancesOverlapWithTemplate combines expansion and exception checks to test two
 * templates against each other window by window.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public abstract class RecurringEventTemplateBase extends ValueObjectAggEventTemplate
{
	/**
	 * Shared by every instance; the field constants used by the accessors below are positions in
	 * this metadata.
	 */
	private static FieldInfo m_fields = new RecurringEventTemplateFields();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fields;
	}
	@Override
	public abstract short getTemplateType();

	/**
	 * Cached decoding of the weekday mask; null means getDayMap must rebuild it on its next call.
	 */
	private Set<Integer> m_setDayMap = null;
	/**
	 * Filled lazily by buildExceptionMap, keyed by work resource ID, holding that resource's
	 * exception dates in child-object order.
	 */
	private Map<ID, List<Date>> m_mapExceptions = null;

	public short getRecurrenceType()
	{
		return getFieldValueShort(RecurringEventTemplateFields.RECURRENCETYPE);
	}

	public void setRecurrenceType(short val)
	{
		setFieldValue(RecurringEventTemplateFields.RECURRENCETYPE, val);
	}

	public int getPeriodicityInterval()
	{
		return getFieldValueInt(RecurringEventTemplateFields.PERIODICITYINTERVAL);
	}

	public void setPeriodicityInterval(int val)
	{
		setFieldValue(RecurringEventTemplateFields.PERIODICITYINTERVAL, val);
	}

	public Date getRecurringStartDate()
	{
		return getFieldValueDate(RecurringEventTemplateFields.STARTDATE);
	}

	public void setRecurringStartDate(Date dateStart)
	{
		setFieldValue(RecurringEventTemplateFields.STARTDATE, dateStart);
	}

	public Date getRecurringEndDate()
	{
		return getFieldValueDate(RecurringEventTemplateFields.ENDDATE);
	}

	public void setRecurringEndDate(Date dateEnd)
	{
		setFieldValue(RecurringEventTemplateFields.ENDDATE, dateEnd);
	}

	/**
	 * Decodes the first seven characters of the mask, where position i maps to day number i+1 and
	 * any character other than '0' marks the day active; for example "0100010" yields {2, 6}. The
	 * cached set itself is returned, so a caller that modifies it changes later results until
	 * setDayMap clears the cache.
	 */
	public Set<Integer> getDayMap()
	{
		if (m_setDayMap == null)
		{
			String strDayMap = getFormattedFieldValue(RecurringEventTemplateFields.WEEKDAYMASK);
			m_setDayMap = new HashSet<Integer>();
			for (int i = 0; i < 7; i++)
			{
				if (strDayMap.charAt(i) != '0')
				{
					m_setDayMap.add(NumberFactory.newInteger(i+1));
				}
			}
		}
		return m_setDayMap;
	}

	/**
	 * Encodes day numbers into the mask, so {1, 7} becomes "1000001"; every number must lie in
	 * 1..7 or setCharAt throws StringIndexOutOfBoundsException. Duplicate numbers are harmless
	 * because they set the same character.
	 */
	public void setDayMap(Set<Integer> setDayMap)
	{
		StringBuffer buf = new StringBuffer("0000000");
		Integer n;
		Iterator<Integer> it = setDayMap.iterator();
		while (it.hasNext())
		{
			n = it.next();
			buf.setCharAt(n.intValue()-1, '1');
		}
		setFieldValue(RecurringEventTemplateFields.WEEKDAYMASK, buf.toString());
		// Clearing the cache forces getDayMap to decode the newly stored mask instead of returning
		// the old set.
		m_setDayMap = null;
	}

	/**
	 * dayOfWeek uses the same 1-based numbering as the mask positions.
	 */
	public boolean canOccurOnWeekday(int dayOfWeek)
	{
		return getDayMap().contains(NumberFactory.newInteger(dayOfWeek));
	}

	public void setTimeZone(TimeZone tz)
	{
		setFieldValue(RecurringEventTemplateFields.TIMEZONE, tz);
	}

	public TimeZone getTimeZone()
	{
		return getFieldValueTimeZone(RecurringEventTemplateFields.TIMEZONE);
	}

	/**
	 * The start date is read in the template's own time zone; lenient mode lets field changes roll
	 * into neighbouring days or months instead of throwing.
	 */
	protected Date getAdjustedRecurringStartDate()
	{
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setLenient(true);
		cal.setTime(getRecurringStartDate());
		// The return value is discarded, so cal.getTime() reflects only what this call changes on
		// cal itself.
		TimeZoneUtil.getMinOfCalendar(cal);
		return cal.getTime();
	}

	/**
	 * Returns null when no end date is set, which getRecurringEvents treats as an open-ended
	 * recurrence.
	 */
	protected Date getAdjustedRecurringEndDate()
	{
		Date recurringEndDate = getRecurringEndDate();
		if (recurringEndDate != null)
		{
			Calendar cal = Calendar.getInstance(getTimeZone());
			cal.setLenient(true);
			cal.setTime(recurringEndDate);
			TimeZoneUtil.getMaxOfCalendar(cal);
			recurringEndDate = cal.getTime();
		}
		return recurringEndDate;
	}

	public Collection<CalendarEventAssignment> whichInstancesOverlapWithEvent(Event event)
	{
		return getRecurringEvents(event.getStartTime(), event.getEndTime(), event.getWorkResourceIDs());
	}

	/**
	 * Both bounds come from one calendar set to dtDay in the template's time zone, so the day
	 * boundaries follow that zone rather than the default one.
	 */
	public Collection<CalendarEventAssignment> getRecurringEventsOnDay(Collection<ID> workResourceIDs, Date dtDay)
	{
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setTime(dtDay);
		Date dtStart = TimeZoneUtil.getMinOfCalendar(cal).getTime();
		Date dtEnd = TimeZoneUtil.getMaxOfCalendar(cal).getTime();

		return getRecurringEvents(dtStart, dtEnd, workResourceIDs);
	}

	/**
	 * Returns false at once when the two templates' possible lifetimes do not touch; a null latest
	 * end time skips that bound.
	 */
	public boolean anyInstancesOverlapWithTemplate(RecurringEventTemplateBase recTemplate)
	{
		Date earliestTime1 = getEarliestPossibleStartTime();
        Date earliestTime2 = recTemplate.getEarliestPossibleStartTime();
        	    
        Date latestTime1 = getLatestPossibleEndTime();
        Date latestTime2 = recTemplate.getLatestPossibleEndTime();
        	
		if ((latestTime2 != null) && earliestTime1.after(latestTime2))
			return false;
		if ((latestTime1 != null) && latestTime1.before(earliestTime2))
			return false;

		// Checking starts at the later of the two earliest start times, in the time zone of the
		// template it belongs to.
		Calendar cal = Calendar.getInstance();
		if (earliestTime1.after(earliestTime2))
		{
			cal.setTimeZone(getTimeZone());
			cal.setTime(earliestTime1);
		}
		else
		{
			cal.setTimeZone(recTemplate.getTimeZone());
			cal.setTime(earliestTime2);
		}
        Date dtStartCheck, dtEndCheck;
        // The window length is the product of both intervals, in weeks; intervals of 2 and 3 give
        // 6-week windows.
        int nWeeks = getPeriodicityInterval() * recTemplate.getPeriodicityInterval();
        dtStartCheck = cal.getTime();
        cal.add(Calendar.WEEK_OF_MONTH, nWeeks);
        dtEndCheck = cal.getTime();

        Collection<CalendarEventAssignment> events1, events2;

        // Only resources assigned to both templates matter for the exception check below, so the
        // list is reduced to their intersection.
        Collection<ID> commonWorkResourceIDs = new ArrayList<ID>(getWorkResourceIDs());
        commonWorkResourceIDs.retainAll(recTemplate.getWorkResourceIDs());

        // A null latest time means at least one template never ends; the loop then runs until an
        // overlap is found or no exceptions remain for the common resources.
        Date latestTimeOfBoth = (latestTime1 == null || latestTime2 == null) ? null :
        	(latestTime1.after(latestTime2) ? latestTime1 : latestTime2);


        // Besides the open-ended case, the loop runs while the current window ends before the
        // later end time or straddles it.
        while (latestTimeOfBoth == null ||
        	(dtStartCheck.before(latestTimeOfBoth) && dtEndCheck.after(latestTimeOfBoth)) ||
          	            dtEndCheck.before(latestTimeOfBoth))

        {
			// Each window expands both templates; any pair whose times overlap strictly and which
			// shares at least one work resource proves an overlap.
			events1 = getRecurringEvents(dtStartCheck, dtEndCheck, getWorkResourceIDs());
			events2 = recTemplate.getRecurringEvents(dtStartCheck, dtEndCheck, getWorkResourceIDs());
			for (Iterator<CalendarEventAssignment> it1 = events1.iterator(); it1.hasNext();)
            {
				Event event1 = it1.next();
				for (Iterator<CalendarEventAssignment> it2 = events2.iterator(); it2.hasNext();)
                {
                	Event event2 = it2.next();
                	// check date-time overlap
                	if (event1.getStartTime().before(event2.getEndTime()) &&
                		event1.getEndTime().after(event2.getStartTime()))
                	{
                		// check resource overlap
                		for (Iterator<ID> it3 = event1.getWorkResourceIDs().iterator(); it3.hasNext();)
                		{
                			if (event2.getWorkResourceIDs().contains(it3.next()))
                			{
                				return true;
                			}
                		}
                	}
                }
            }
        	// Check for exceptions for common resources. If there are none left, it's impossible
            // for the templates to overlap.
            if (!(hasException(commonWorkResourceIDs, dtStartCheck, dtEndCheck) ||
                	        recTemplate.hasException(commonWorkResourceIDs, dtStartCheck, dtEndCheck)))
        	{
        		return false;
        	}

        	// Windows are contiguous: the next one starts where this one ended, and cal keeps
        	// advancing by nWeeks.
        	dtStartCheck = dtEndCheck;
            cal.add(Calendar.WEEK_OF_MONTH, nWeeks);
            dtEndCheck = cal.getTime();
        }
        return false;
	}

	/**
	 * @return true if any of the provided work resources have an exception during the interval.
	 * A zero duration event on the same day as the exceptions is considered to have a conflict with it
	 */
	private boolean hasException(Collection<ID> workResourceIDs, Date start, Date end)
	{
		// Ensures the exception cache exists before any lookup.
		buildExceptionMap();
		ID workResourceID = null;
		List<Date> exceptionDates = null;
		Date exceptionDate = null;
		// Truncating start to midnight lets an exception earlier on the interval's first day still
		// count; both bounds are inclusive.
		start = TimeZoneUtil.getMidNightDate(start);
		for (Iterator<ID> i= workResourceIDs.iterator(); i.hasNext();)
		{
			workResourceID = i.next();
			exceptionDates = m_mapExceptions.get(workResourceID);
			if (exceptionDates != null && !exceptionDates.isEmpty())
			{
				for (Iterator<Date> iDate = exceptionDates.iterator(); iDate.hasNext();)
				{
					exceptionDate = iDate.next();
					if (!exceptionDate.before(start) && !exceptionDate.after(end))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Widens the query by one week on each side, clamps it to the adjusted start and to one week
	 * past the adjusted end, then collects the subclass's instances week by week. A HashSet keeps
	 * an instance returned for two stepped weeks only once, according to CalendarEventAssignment
	 * equality.
	 */
	public Collection<CalendarEventAssignment> getRecurringEvents(
		Date dtStart, Date dtEnd, Collection<ID> workResourceIDs)
	{
		// Get the start of the week for the calendar start date, and the first week
		// in which this template can possibly generate an event
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setLenient(true);
		cal.setTime(getAdjustedRecurringStartDate());
    	Date dtFirstPossibleWeek = cal.getTime();
    	cal.setTime(dtStart);

		/**
		 * Start the week before, so that an event starting the week
		 * before that overlaps this week is not missed.
		 */
    	cal.add(Calendar.WEEK_OF_MONTH, -1);
    	Date dtBeginWeek = cal.getTime();
    	// Clamping skips weeks before the template's first possible start.
    	if (dtBeginWeek.before(dtFirstPossibleWeek))
		{
	    	dtBeginWeek = dtFirstPossibleWeek;
		}
    	cal.setTime(dtEnd);
		/**
		 * End the week after. Same logic as with the start. Events that don't
		 * fall in the date range are removed below.
		 */
    	cal.add(Calendar.WEEK_OF_MONTH, 1);
    	Date dtEndWeek = cal.getTime();

    	Date recurringEndDate = getAdjustedRecurringEndDate();
    	// Without an end date dtEndWeek stays unclamped, so the requested range alone bounds the
    	// loop.
    	if (recurringEndDate != null)
    	{
        	cal.setTime(recurringEndDate);
        	cal.add(Calendar.WEEK_OF_MONTH, 1);
        	Date dtLastPossibleWeek = cal.getTime();
        	if (dtEndWeek.after(dtLastPossibleWeek))
    		{
    	    	dtEndWeek = dtLastPossibleWeek;
    		}
    	}

    	Set<CalendarEventAssignment> events = new HashSet<CalendarEventAssignment>();
    	cal.setTime(dtBeginWeek);
    	// The bound is inclusive: a step landing exactly on dtEndWeek is still expanded.
    	while (!cal.getTime().after(dtEndWeek))
    	{
    		events.addAll(getRecurringEventsStartingInTheWeekOf(cal.getTime(), workResourceIDs));
			cal.add(Calendar.WEEK_OF_MONTH, 1);
    	}

		Iterator<CalendarEventAssignment> it = events.iterator();
		while (it.hasNext())
    	{
    		Event event = it.next();
    		// Keeps only instances that overlap the range with strict bounds, so one ending
    		// exactly at dtStart or starting exactly at dtEnd is dropped.
    		if (!(event.getStartTime().before(dtEnd)) || !(event.getEndTime().after(dtStart)))
    		{
    			it.remove();
    		}
    	}

    	// A fresh list is returned, so the caller may change it without touching the set.
    	return new ArrayList<CalendarEventAssignment>(events);
	}

	/**
	 * Subclasses return the instances starting within the week that begins at dtWeekStart, limited
	 * to the given resources; dtWeekStart is wherever the weekly stepping lands, not necessarily a
	 * calendar week boundary.
	 */
	protected abstract Collection<CalendarEventAssignment> getRecurringEventsStartingInTheWeekOf(
			Date dtWeekStart, Collection<ID> eventResources);

	/**
	 * Matches by calendar day in the template's time zone, comparing year, month and day of month,
	 * so time of day is ignored; a resource with no exceptions yields false.
	 */
	public boolean existsExceptionOnDate(Date date, ID workResourceID)
	{
		buildExceptionMap();
		List<Date> listDates = m_mapExceptions.get(workResourceID);
		if (listDates != null)
		{
			Calendar cal1 = Calendar.getInstance(getTimeZone());
			cal1.setTime(date);
			Calendar cal2 = Calendar.getInstance(getTimeZone());
			Date exceptionDate;
			for (Iterator<Date> it = listDates.iterator(); it.hasNext();)
			{
				exceptionDate = it.next();
				cal2.setTime(exceptionDate);
				if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
					cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
					cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs only while the cache is null; each exception is filed under its resource ID, and a new
	 * list is created the first time an ID is seen.
	 */
	private void buildExceptionMap()
	{
		if (m_mapExceptions == null)
		{
			m_mapExceptions = new HashMap<ID, List<Date>>();
			Collection<RecurringEventException> colExceptions = getChildObjects(RecurringEventTemplateFields.CHILD_EXCEPTION);
			Iterator<RecurringEventException> it = colExceptions.iterator();
			RecurringEventException eventException;
			ID exceptionResourceID;
			List<Date> listDates;
			while (it.hasNext())
			{
				eventException = it.next();
				exceptionResourceID = eventException.getWorkResourceID();
				listDates = m_mapExceptions.get(exceptionResourceID);
				if (listDates == null)
				{
					listDates = new ArrayList<Date>();
					m_mapExceptions.put(exceptionResourceID, listDates);
				}
				listDates.add(eventException.getExceptionDate());
			}
		}
	}

	/**
	 * Returns the template's resources that have no exception on dtTime's day, in their original
	 * order; an empty list means no resource attends that instance.
	 */
	protected Collection<ID> getEventInstanceAttendees(Date dtTime)
	{
		List<ID> workResourceIDs = new ArrayList<ID>();
		Iterator<ID> it = getWorkResourceIDs().iterator();
		ID workResourceID;
		while (it.hasNext())
		{
			workResourceID = it.next();
			if (!existsExceptionOnDate(dtTime, workResourceID))
				workResourceIDs.add(workResourceID);
		}
		return workResourceIDs;
	}

	/**
	 * Subclasses compute this template's conflicts against the shift assignments, calendar events
	 * and other recurring templates passed in.
	 */
	public abstract Collection<BbmScheduleConflict> getConflictsForTemplate(boolean includeChildren,
			Collection<ShiftAssignment> shiftAssignments,
			Collection<CalendarEventAssignment> calendarEvents,
			Collection<RecurringEventTemplateBase> recurringTemplates);
}
