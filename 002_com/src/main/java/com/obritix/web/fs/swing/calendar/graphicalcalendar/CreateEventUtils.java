/*
 * Builds unsaved assignment and event objects for one employee and a proposed start time, so that
 * the event validators can check them before anything is created. Each factory fills in the
 * worker, activity and duration, then sets the proposed start. It then asks
 * EventChangeVerifier.checkNewEventTime for a start time for that populated object and overwrites
 * the start with the returned value. The calendar-event kinds share this sequence through
 * setupCalendarEventAssignment and then set their own fields. Two nested subclasses supply a
 * settable parent for shift events and a separate type for recurring unavailability.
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
* CreateEventUtils contains helper method to create new event objects
* to pass through the event validators
*
*/
public class CreateEventUtils
    {
    /**
     * Duration given to every object built here, except the shift-based shift assignment, which
     * takes the caller's duration instead.
     */
    public static final int DEFAULT_DURATION = 5;


    /**
     * Builds a shift assignment tied to an activity but to no shift, since the shift ID is
     * explicitly null.
     */
    public static com.obritix.ejb.bbm.schedule.model.ShiftAssignment getCreateShiftAssignmentInstance(com.obritix.common.datatypes.ID employeeID, com.obritix.common.datatypes.ID activityID, java.util.Date proposedTime)
        {
        ShiftAssignment createShiftAssignment = new ShiftAssignment();

        createShiftAssignment.addWorkResourceID(employeeID);
        createShiftAssignment.setActivityID(activityID);
        createShiftAssignment.setShiftID(null);
        createShiftAssignment.setDuration(DEFAULT_DURATION);
        // The proposed start is set before the verifier call so that checkNewEventTime sees a
        // complete object; whatever time it returns then replaces this start.
        createShiftAssignment.setStartTime(proposedTime);

        Date legalTime = EventChangeVerifier.checkNewEventTime(createShiftAssignment, proposedTime);

        createShiftAssignment.setStartTime(legalTime);

        return createShiftAssignment;
        }

    /**
     * Takes the activity and shift ID from the given shift, so shift must be non-null; the
     * duration comes from the caller, not DEFAULT_DURATION.
     */
    public static ShiftAssignment getCreateShiftAssignmentInstance(ID employeeID, Shift shift, Date proposedTime, int duration)
        {
        ShiftAssignment createShiftAssignment = new ShiftAssignment();

        createShiftAssignment.addWorkResourceID(employeeID);
        createShiftAssignment.setActivityID(shift.getActivityID());
        createShiftAssignment.setShiftID(shift.getID());
        createShiftAssignment.setDuration(duration);
        createShiftAssignment.setStartTime(proposedTime);

        Date legalTime = EventChangeVerifier.checkNewEventTime(createShiftAssignment, proposedTime);

        createShiftAssignment.setStartTime(legalTime);

        return createShiftAssignment;
        }

    /**
     * Uses CreateShiftEventAssignment so a parent shift assignment can be attached; activity must
     * be non-null because its ID and paid flag are read directly.
     */
    public static ShiftEventAssignment getCreateShiftEventAssignmentInstance(ShiftAssignment parentSA, ID employeeID, Date proposedTime, Activity activity)
        {
        CreateShiftEventAssignment createShiftEventAssignment = new CreateShiftEventAssignment();

        // The parent is attached first, so the later checkNewEventTime call can already reach it
        // through getParent.
        createShiftEventAssignment.setParentPublic(parentSA);
        createShiftEventAssignment.addWorkResourceID(employeeID);
        createShiftEventAssignment.setActivityID(activity.getID());
        createShiftEventAssignment.setPaid(activity.isPaid());
        createShiftEventAssignment.setDuration(DEFAULT_DURATION);
        createShiftEventAssignment.setStartTime(proposedTime);

        Date legalTime = EventChangeVerifier.checkNewEventTime(createShiftEventAssignment, proposedTime);

        createShiftEventAssignment.setStartTime(legalTime);

        return createShiftEventAssignment;
        }

    /**
     * Differs from getCreateCalendarEventOverlapShiftInstance only in the overlap type value it
     * stores.
     */
    public static CalendarEvent getCreateCalendarEventAnytimeInstance(ID employeeID, Date proposedTime, ID activityID)
        {
        CalendarEvent createCalendarEvent = new CalendarEvent();

        setupCalendarEventAssignment(createCalendarEvent, employeeID, proposedTime, activityID);

        // The overlap type is set after setupCalendarEventAssignment, so the start-time check has
        // already run before this value is present.
        createCalendarEvent.setOverlapType((short) 2);

        return createCalendarEvent;
        }

    public static CalendarEvent getCreateCalendarEventOverlapShiftInstance(ID employeeID, Date proposedTime, ID activityID)
        {
        CalendarEvent createCalendarEvent = new CalendarEvent();

        setupCalendarEventAssignment(createCalendarEvent, employeeID, proposedTime, activityID);

        createCalendarEvent.setOverlapType((short) 1);

        return createCalendarEvent;
        }

    /**
     * The time-off fields are set after the shared setup, so the start-time check sees the object
     * without them.
     */
    public static TimeOffEvent getCreateTimeOffEventInstance(ID employeeID, Date proposedTime, ID activityID)
        {
        TimeOffEvent createTimeOffEvent = new TimeOffEvent();

        setupCalendarEventAssignment(createTimeOffEvent, employeeID, proposedTime, activityID);

        createTimeOffEvent.setCountsMinutesTowardsRules(0);
        createTimeOffEvent.setTimeOffRule((short) 1);

        return createTimeOffEvent;
        }

    public static UnavailabilityEvent getCreateUnavailabilityEventInstance(ID employeeID, Date proposedTime, ID activityID)
        {
        UnavailabilityEvent createUnavailabilityEvent = new UnavailabilityEvent();

        setupCalendarEventAssignment(createUnavailabilityEvent, employeeID, proposedTime, activityID);

        return createUnavailabilityEvent;
        }

    /**
     * Returns the nested subclass so callers can tell a recurring request apart by its type; its
     * setup is identical to the plain unavailability event.
     */
    public static CreateRecurringUnavailabilityEvent getCreateRecurringUnavailabilityEventInstance(ID employeeID, Date proposedTime, ID activityID)
        {
        CreateRecurringUnavailabilityEvent createRecurringUnavailabilityEvent = new CreateRecurringUnavailabilityEvent();

        setupCalendarEventAssignment(createRecurringUnavailabilityEvent, employeeID, proposedTime, activityID);

        return createRecurringUnavailabilityEvent;
        }

    /**
     * Shared steps for all calendar-event kinds: assign worker, activity and default duration, set
     * the proposed start, then replace it with the time returned by checkNewEventTime.
     */
    private static void setupCalendarEventAssignment(CalendarEventAssignment calendarEventAssignment, ID employeeID, Date proposedTime, ID activityID)
        {
        calendarEventAssignment.addWorkResourceID(employeeID);
        calendarEventAssignment.setActivityID(activityID);
        calendarEventAssignment.setDuration(DEFAULT_DURATION);
        calendarEventAssignment.setStartTime(proposedTime);

        Date legalTime = EventChangeVerifier.checkNewEventTime(calendarEventAssignment, proposedTime);

        calendarEventAssignment.setStartTime(legalTime);
        }


	/**
	 * Additional class to allow parented constructed ShiftEventAssignments.
	 */
	public static class CreateShiftEventAssignment extends ShiftEventAssignment
		{
		/**
		 * Stays null until setParentPublic is called; getParent returns this field rather than the
		 * inherited result.
		 */
		protected ShiftAssignment m_parentShiftAssignment = null;

	    @Override
	    public ShiftAssignment getParent()
	        {
			return m_parentShiftAssignment;
			}

        /**
         * Public setter that lets the factory attach the parent before validation.
         */
        public void setParentPublic(ShiftAssignment parentShiftAssignment)
            {
            m_parentShiftAssignment = parentShiftAssignment;
            }
		}

    /**
     * Declares no members; only its type differs from UnavailabilityEvent.
     */
    public static class CreateRecurringUnavailabilityEvent extends UnavailabilityEvent
        {

        }
    }
