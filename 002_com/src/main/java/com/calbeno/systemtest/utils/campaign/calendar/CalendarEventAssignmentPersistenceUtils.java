/*
 * Saves calendar event assignments through the remote schedule access manager.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class CalendarEventAssignmentPersistenceUtils {

	public static ID createCalendarEventAssignment(CalendarEventAssignment assignment) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().createCalendarEventAssignment(assignment);
	}

	/**
	 * Makes two remote calls: it creates the assignment, then reloads it by the returned ID, so
	 * the result shows what the server stored rather than the object that was passed in.
	 */
	public static CalendarEventAssignment saveCalendarEventAssignment(CalendarEventAssignment assignment) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().getCalendarEventAssignmentByID(createCalendarEventAssignment(assignment));
	}
}
