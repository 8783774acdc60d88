/*
 * Checks against the calendar view cache whether an event may be created. Shift assignments need
 * create rights on their own activity and on the activity of each child shift event, while other
 * events need only their own activity.
 */
package com.obritix.web.fs.swing.calendar;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.Collection;

public class SecurityUtils {

    private SecurityUtils(){}

    public static boolean isAuthorizedToCreateEvent(CalendarViewCache cache, Event event) {
        // event type 128 is a shift assignment
        if(event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) return isAuthorizedToCreateShiftAssignment(cache, (ShiftAssignment) event);

        // Any event that is not a shift assignment is decided by its own activity alone.
        return cache.canCreateEvent(event.getActivityID());
    }

    public static boolean isAuthorizedToCreateShiftAssignment(CalendarViewCache cache, ShiftAssignment shiftAssignment){
        if( cache.canCreateEvent(shiftAssignment.getActivityID()) ){
            return isAuthorizedToCreateShiftsChildActivities(cache, shiftAssignment);
        }
        return false;
    }

    /**
     * Stops at the first child whose activity cannot be created. An assignment with no children
     * passes, because the loop never runs.
     */
    private static boolean isAuthorizedToCreateShiftsChildActivities(CalendarViewCache cache, ShiftAssignment shiftAssignment){
        Collection<ShiftEventAssignment> shiftAssignmentChildren = shiftAssignment.getChildren();
        for(ShiftEventAssignment shiftEvent : shiftAssignmentChildren){
            if( !cache.canCreateEvent(shiftEvent.getActivityID()) ){
                return false;
            }
        }
        return true;
    }
}
