package com.obritix.ejb.rm.util;

import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;

import java.util.Comparator;

/**
 * This comparator allows for ordering of calendar event assignment objects based on their start date and time.
 */
public class CalendarEventAssignmentStartCompartor implements Comparator<CalendarEventAssignment>
{
	/*
	 * shared instance of this comparator
	 */
	public static final CalendarEventAssignmentStartCompartor INSTANCE = new CalendarEventAssignmentStartCompartor();

	public CalendarEventAssignmentStartCompartor()
	{
	}

	@Override
	public int compare(CalendarEventAssignment o1, CalendarEventAssignment o2)
	{
		// Assignments with a null start time cause a NullPointerException; equal start times
		// compare as 0, with no further tie-break.
		return o1.getStartTime().compareTo(o2.getStartTime());
	}

}
