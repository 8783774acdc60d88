/*
 * Builds an unsaved calendar event assignment for one activity and one work resource at a given
 * start and duration, with fixed overlap type, overlay precedence and an unlocked state.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;

import java.util.Date;

public class CalendarEventAssignmentFactory {

	/**
	 * The object is created as a CalendarEvent, so the returned CalendarEventAssignment is that
	 * subtype. Overlap type 1 and precedence 20 are fixed literals that callers cannot override.
	 */
	public static CalendarEventAssignment createCalendarEventAssignment(ID activityId, ID workResourceId, Date startTime, Integer duration){
		CalendarEvent eventAssignment = new CalendarEvent();
		eventAssignment.setActivityID(activityId);
		eventAssignment.setStartTime(startTime);
		eventAssignment.setDuration(duration);
		eventAssignment.addWorkResourceID(workResourceId);
		short defaultOverlapType = 1;
		eventAssignment.setOverlapType(defaultOverlapType);
		eventAssignment.setLocked(false);

		int defaultPrecedence = 20;
		eventAssignment.setOverlayPrecedence(defaultPrecedence);
		return eventAssignment;
	}
}
