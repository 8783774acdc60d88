/*
 * Factory methods that build new, unsaved schedule objects for one employee at a proposed time.
 * Each one sets the work resource, activity, a default duration and the proposed start. It then
 * passes the object to EventChangeVerifier.checkNewEventTime and replaces the start with the date
 * that call returns. The start and the other fields are set before the check, so the verifier sees
 * a complete object. The variants differ only in their types and in fields set after the shared
 * setup, such as overlap type or time-off settings.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.event.EventChangeVerifier;

import java.util.Date;

/**
 * Utilities to help creating events in the calendar.
 */
public class CreateEventUtils {

	/**
	 * Builds a shift assignment tied to an activity but explicitly to no shift, with a fixed
	 * duration of 15.
	 */
	public static ShiftAssignment getCreateShiftAssignmentInstance(ID employeeID, ID activityID, Date proposedTime) {
	    ShiftAssignment shiftAssignment = new ShiftAssignment();
		shiftAssignment.addWorkResourceID(employeeID);
		shiftAssignment.setActivityID(activityID);
		shiftAssignment.setShiftID(null);
		shiftAssignment.setDuration(15);
		shiftAssignment.setStartTime(proposedTime);

		// The verifier receives the assignment with the proposed start already set; its returned
		// date, not the proposed one, becomes the final start.
		Date legalTime = EventChangeVerifier.checkNewEventTime(shiftAssignment, proposedTime);
		shiftAssignment.setStartTime(legalTime);
		return shiftAssignment;
	}

	/**
	 * Takes the activity and shift ID from the given shift, which must not be null, and uses the
	 * caller's duration instead of a fixed one.
	 */
	public static ShiftAssignment getCreateShiftAssignmentInstance(ID employeeID, Shift shift, Date proposedTime, int duration) {
	    ShiftAssignment shiftAssignment = new ShiftAssignment();
		shiftAssignment.addWorkResourceID(employeeID);
		shiftAssignment.setActivityID(shift.getActivityID());
		shiftAssignment.setShiftID(shift.getID());
		shiftAssignment.setDuration(duration);
		shiftAssignment.setStartTime(proposedTime);

		Date legalTime = EventChangeVerifier.checkNewEventTime(shiftAssignment, proposedTime);
		shiftAssignment.setStartTime(legalTime);
		return shiftAssignment;

	}

	/**
	 * Builds a child event inside an existing shift assignment with a fixed duration of 5; the
	 * paid flag is copied from the activity, which must not be null.
	 */
	public static ShiftEventAssignment getCreateShiftEventAssignmentInstance(ShiftAssignment parentSA, ID employeeID,
																			 Date proposedTime, Activity activity)
	{
		CreateShiftEventAssignment shiftEventAssignment = new CreateShiftEventAssignment();
		// The parent is stored before the time check, so it is already in place when the verifier
		// is called and can be read back through getParent.
		shiftEventAssignment.setParentPublic(parentSA);
		shiftEventAssignment.addWorkResourceID(employeeID);
		shiftEventAssignment.setActivityID(activity.getID());
        shiftEventAssignment.setPaid(activity.isPaid());
		shiftEventAssignment.setDuration(5);
		shiftEventAssignment.setStartTime(proposedTime);

		Date legalTime = EventChangeVerifier.checkNewEventTime(shiftEventAssignment, proposedTime);
		shiftEventAssignment.setStartTime(legalTime);
		return shiftEventAssignment;
	}

    /**
     * ShiftEventAssignment subtype that also holds the parent shift assignment it was created for;
     * the parent is null until setParentPublic is called.
     */
    public static class CreateShiftEventAssignment extends ShiftEventAssignment {

		protected ShiftAssignment m_parentShiftAssignment = null;

		public ShiftAssignment getParent() {
			return m_parentShiftAssignment;
		}

		public void setParentPublic(ShiftAssignment parentShiftAssignment) {
			m_parentShiftAssignment = parentShiftAssignment;
		}
	}

	/**
	 * Both plain calendar event variants run the shared setup and then set only the overlap type:
	 * 2 here, 1 in the overlap-shift variant. It is set after the time check, so the verifier sees
	 * the event's default overlap type.
	 */
	public static CalendarEvent getCreateCalendarEventAnytimeInstance(ID employeeID, Date proposedTime, ID activityID) {
		CalendarEvent calendarEvent = new CalendarEvent();
		setupCalendarEventAssignment(calendarEvent, employeeID, proposedTime, activityID);
		calendarEvent.setOverlapType((short) 2);
		return calendarEvent;
	}

	public static CalendarEvent getCreateCalendarEventOverlapShiftInstance(ID employeeID, Date proposedTime, ID activityID) {
		CalendarEvent calendarEvent = new CalendarEvent();
		setupCalendarEventAssignment(calendarEvent, employeeID, proposedTime, activityID);
		calendarEvent.setOverlapType((short) 1);
		return calendarEvent;
	}

	/**
	 * After the shared setup, the minutes counted toward rules are set to 0 and the time-off rule
	 * to 1; both are set after the time check.
	 */
	public static TimeOffEvent getCreateTimeOffEventInstance(ID employeeID, Date proposedTime, ID activityID) {
		TimeOffEvent timeOffEvent = new TimeOffEvent();
		setupCalendarEventAssignment(timeOffEvent, employeeID, proposedTime, activityID);
        timeOffEvent.setCountsMinutesTowardsRules(0);
        timeOffEvent.setTimeOffRule((short) 1);
        return timeOffEvent;
	}

	public static UnavailabilityEvent getCreateUnavailabilityEventInstance(ID employeeID, Date proposedTime, ID activityID) {
		UnavailabilityEvent unavailabilityEvent = new UnavailabilityEvent();
		setupCalendarEventAssignment(unavailabilityEvent, employeeID, proposedTime, activityID);
		return unavailabilityEvent;
	}

	/**
	 * Adds no members; only its runtime type sets it apart from a plain UnavailabilityEvent built
	 * by the method above.
	 */
	public static class CreateRecurringUnavailabilityEvent extends UnavailabilityEvent {
	}

	public static CreateRecurringUnavailabilityEvent getCreateRecurringUnavailabilityEventInstance(ID employeeID, Date proposedTime,
																								   ID activityID) {
		CreateRecurringUnavailabilityEvent unavailabilityEvent = new CreateRecurringUnavailabilityEvent();
		setupCalendarEventAssignment(unavailabilityEvent, employeeID, proposedTime, activityID);
		return unavailabilityEvent;
	}

	/**
	 * Shared setup for all calendar event variants: one employee, the given activity, a duration
	 * of 15, then the start that the verifier returns.
	 */
	private static void setupCalendarEventAssignment(CalendarEventAssignment calendarEventAssignment, ID employeeID,
													 Date proposedTime, ID activityID) {
		calendarEventAssignment.addWorkResourceID(employeeID);
		calendarEventAssignment.setActivityID(activityID);
		calendarEventAssignment.setDuration(15);
		calendarEventAssignment.setStartTime(proposedTime);
		Date legalTime = EventChangeVerifier.checkNewEventTime(calendarEventAssignment, proposedTime);
		calendarEventAssignment.setStartTime(legalTime);
	}
}
