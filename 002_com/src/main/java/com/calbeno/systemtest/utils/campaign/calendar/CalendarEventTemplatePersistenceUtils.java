/*
 * Saves calendar event templates through the remote schedule access manager, creating them
 * together with their instances.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class CalendarEventTemplatePersistenceUtils {

	/**
	 * Passes null as the second argument of createEventTemplateWithInstances and returns only the
	 * new template's ID.
	 */
	public static ID   createCalendarEventTemplate(CalendarEventTemplate recurringEventTemplate) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().createEventTemplateWithInstances(recurringEventTemplate, null);
	}

	/**
	 * Creates the template, then reloads it by ID, so the returned object is the stored version.
	 */
	public static CalendarEventTemplate saveCalendarEventTemplate(CalendarEventTemplate recurringEventTemplate) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().getCalendarEventTemplateByID(createCalendarEventTemplate(recurringEventTemplate));
	}
}
