/*
 * Snaps proposed new times for calendar events onto a minute grid and keeps them inside their
 * containing shift. verifyMoveEvents handles a drag of several events. It uses a 15-minute grid if
 * any selected event is a shift assignment and 1 minute otherwise. It then keeps adopting the
 * first per-event correction from checkNewEventTime until one offset suits all events, or returns
 * 0 once an offset repeats. checkNewStartTime and checkNewEndTime handle moving one edge: they
 * round to the grid, keep start before end, then apply per-type limits against child shift events
 * or the parent shift. All methods are static and keep no state between calls.
 */
package com.obritix.web.fs.swing.calendar.event;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventChangeVerifier {

    /**
     * Grids are multiples of this. Moves use 15 minutes when a shift assignment is involved and 5
     * or 1 minute otherwise; end edits always use 1 minute.
     */
    private static final long ksMillisInMinute = 60000L;

    /**
     * Returns a millisecond offset that every event accepts unchanged, or 0. Example: a selected
     * shift starting on a quarter hour, dragged 7 minutes. start+7min rounds back to the start
     * (7/15 ≈ 0.47), so the correction is 0, and the next pass with 0 succeeds and returns 0.
     */
    public static long verifyMoveEvents(List<Event> events, long millisToMove,
        CalendarViewCache cache) {
        boolean containsShiftAssignment = false;
        boolean containsCalendarEvent = false;
        boolean containsShiftEventAssignment = false;
        int numEvents = events.size();
        for (int i = 0; i < numEvents; i++) {
            Event nextEvent = events.get(i);
            if (!containsShiftAssignment
                && nextEvent instanceof ShiftAssignment) {
                containsShiftAssignment = true;
            }
            if (!containsCalendarEvent
                && nextEvent instanceof CalendarEventAssignment) {
                containsCalendarEvent = true;
            }
            if (!containsShiftEventAssignment
                && nextEvent instanceof ShiftEventAssignment) {
                containsShiftEventAssignment = true;
            }
            // Stops scanning once all three event types have been seen; further events cannot
            // change the flags.
            if (containsShiftAssignment && containsCalendarEvent
                && containsShiftEventAssignment) {
                break;
            }
        }
        long millisPerValidInterval;
        // Only the presence of a shift assignment changes the grid; the other two flags do not
        // affect it.
        if (containsShiftAssignment) {
            millisPerValidInterval = 15 * ksMillisInMinute;
        } else {
            millisPerValidInterval = ksMillisInMinute;
        }
        long nextMillisToTry = millisToMove;
        boolean found = false;
        Set<Long> hashMillisToTry = new HashSet<Long>();
        // Remembers every offset tried so a repeated offset ends the search instead of looping forever.
        while (!found) {
            // Assumes this offset works. The first event whose snapped start differs replaces the
            // offset with its own correction and restarts the pass from the first event.
            found = true;
            hashMillisToTry.add(nextMillisToTry);
            for (int i = 0; i < numEvents; i++) {
                Event nextEvent = events.get(i);
                // A linked time-off whose underlying shift is also selected is skipped, so only
                // the shift's own check shapes the offset.
                if (isTimeOffAndUnderlyingShiftBothSelected(events, nextEvent,
                    cache)) {
                    continue;
                }
                Date oldStart = nextEvent.getStartTime();
                long millisOldStart = oldStart.getTime();
                Date newStart = new Date(millisOldStart + nextMillisToTry);
                Date validNewStart = EventChangeVerifier.checkNewEventTime(
                    nextEvent, newStart, millisPerValidInterval, cache);
                long validMillisToMove = validNewStart.getTime()
                    - millisOldStart;
                if (validMillisToMove != nextMillisToTry) {
                    nextMillisToTry = validMillisToMove;
                    found = false;
                    break;
                }
            }
            // A correction already in the set means the events pull the offset around in a cycle,
            // e.g. A to x, B to y, A back to x. The method then gives up and returns 0.
            if (!found && hashMillisToTry.contains(nextMillisToTry)) {
                // InfiniteLoopWarning
                return 0;
            }
        }
        return nextMillisToTry;
    }

    private static boolean isTimeOffAndUnderlyingShiftBothSelected(
        List<Event> events, Event event, CalendarViewCache cache) {
        if (event instanceof CalendarEventAssignment) {
            // Applies only when more than one event is selected and the time-off has a linked
            // shift ID. The cast relies on every time-off calendar event being a TimeOffEvent.
            if (events.size() > 1
                && event.getEventType() == Event.EVENT_TYPE_TIME_OFF
                && ((TimeOffEvent)event).getLinkedShiftAssignmentID() != null) {
                ShiftAssignment shiftAssignment = cache.getUnderlyingShiftAssignment(event.getWorkResourceIDs(), event.getStartTime(), event.getEndTime());   
                if (events.contains(shiftAssignment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-event move: shifts snap to 15 minutes and every other type to 5.
     */
    public static Date checkNewEventTime(Event event, Date newStart) {
        long millisPerValidInterval;
        if (event instanceof ShiftAssignment) {
            millisPerValidInterval = 15 * ksMillisInMinute;
        } else {
            millisPerValidInterval = 5 * ksMillisInMinute;
        }
        // Passes a null cache, so a linked time-off of type 512 is not kept
        // inside its underlying shift.
        return checkNewEventTime(event, newStart, millisPerValidInterval,
            null);
    }

    protected static Date checkNewEventTime(Event event, Date newStart,
        long millisPerValidInterval, CalendarViewCache cache) {
        long millis = newStart.getTime();
        // Rounds to the nearest grid point counted from the epoch in UTC, with half rounding up.
        // On a 15-minute grid, 10:07 UTC gives 10:00 and 10:08 gives 10:15.
        long validMillis = Math.round(millis / (double)millisPerValidInterval)
            * millisPerValidInterval;
        Date validStart;
        // Returns the caller's Date object itself when snapping changed nothing.
        if (millis == validMillis) {
            validStart = newStart;
        } else {
            validStart = new Date(validMillis);
        }
        if (event instanceof ShiftAssignment) {
            validStart = checkNewShiftAssignmentTime(
                (ShiftAssignment)event, validStart, millisPerValidInterval);
        } else if (event instanceof ShiftEventAssignment) {
            validStart = checkNewShiftEventAssignmentTime(
                (ShiftEventAssignment)event, validStart, millisPerValidInterval);
        } else if (event instanceof CalendarEventAssignment) {
            // The shift is looked up by the event's current start and end, not by the proposed
            // ones. The proposed start is then clamped inside that shift.
            if (cache != null && event.getEventType() == Event.EVENT_TYPE_TIME_OFF
                && ((TimeOffEvent)event).getLinkedShiftAssignmentID() != null) {
                ShiftAssignment shiftAssignment = 
                    cache.getUnderlyingShiftAssignment(event.getWorkResourceIDs(), event.getStartTime(), event.getEndTime());
                validStart = checkNewEventWithinShiftAssignmentTime(
                    event.getStartTime(), event.getEndTime(), 
                    shiftAssignment.getStartTime(), shiftAssignment.getEndTime(),
                    validStart, millisPerValidInterval);
            }
        }
        return validStart;
    }

    protected static Date checkNewShiftAssignmentTime(ShiftAssignment shiftAssignment,
        Date semiValidStartTime, long millisPerValidInterval) {
        return semiValidStartTime;
    }

    protected static Date checkNewShiftEventAssignmentTime(
        ShiftEventAssignment shiftEventAssignment, Date semiValidStartTime,
        long millisPerValidInterval) {
        return checkNewEventWithinShiftAssignmentTime(
            shiftEventAssignment.getStartTime(), shiftEventAssignment.getEndTime(), 
            shiftEventAssignment.getParent().getStartTime(), shiftEventAssignment.getParent().getEndTime(), 
            semiValidStartTime, millisPerValidInterval);
    }

    /**
     * Shifts the whole event, keeping its length, so it lies inside the parent range, and rounds
     * the shift distance to the grid. Example on a 5-minute grid: a parent runs 9:00-17:00 and a
     * 60-minute event is proposed at 8:50. The 10-minute push rounds to 10, giving 9:00-10:00.
     * When the event is longer than the parent, the end check runs last, so the end stays inside
     * and the start may fall before the parent's start.
     */
    protected static Date checkNewEventWithinShiftAssignmentTime(Date eventStart, Date eventEnd,
        Date parentEventStart, Date parentEventEnd, Date semiValidStartTime, long millisPerValidInterval) {
        long eventLength = eventEnd.getTime() - eventStart.getTime();
        long origStartMillis = semiValidStartTime.getTime();
        long origEndMillis = origStartMillis + eventLength;
        long validMillisStart = origStartMillis;
        long validMillisEnd = validMillisStart + eventLength;
        long saStartMillis = parentEventStart.getTime();
        long saEndMillis = parentEventEnd.getTime();
        if (validMillisStart < saStartMillis) {
            long millisToMove = saStartMillis - origStartMillis;
            long roundedMillis = 
                Math.round(millisToMove / (double)millisPerValidInterval)
                    * millisPerValidInterval;
            validMillisStart = origStartMillis + roundedMillis;
            // Rounding can fall short of the boundary, so one more interval is added. Example: on
            // a 15-minute grid a 7-minute push rounds to 0 and becomes 15.
            if (validMillisStart < saStartMillis) {
                validMillisStart += millisPerValidInterval;
            }
            validMillisEnd = validMillisStart + eventLength;
        }
        if (validMillisEnd > saEndMillis) {
            long millisToMove = saEndMillis - origEndMillis;
            long roundedMillis = 
                Math.round(millisToMove / (double)millisPerValidInterval)
                    * millisPerValidInterval;
            validMillisEnd = origEndMillis + roundedMillis;
            // Same correction on the end side: one interval is taken off if the rounded end still
            // passes the parent's end.
            if (validMillisEnd > saEndMillis) {
                validMillisEnd -= millisPerValidInterval;
            }
            validMillisStart = validMillisEnd - eventLength;
        }
        Date returnDate;
        if (origStartMillis == validMillisStart) {
            returnDate = semiValidStartTime;
        } else {
            returnDate = new Date(validMillisStart);
        }
        return returnDate;
    }

    /**
     * Start-edge edit: shifts snap to 15 minutes and every other type to 5.
     */
    public static Date checkNewStartTime(Event event, Date newStart) {
        long millisPerValidInterval;
        if (event instanceof ShiftAssignment) {
            millisPerValidInterval = 15 * ksMillisInMinute;
        } else {
            millisPerValidInterval = 5 * ksMillisInMinute;
        }
        return checkNewStartTime(event, newStart, millisPerValidInterval);
    }

    protected static Date checkNewStartTime(Event event, Date newStart,
        long millisPerValidInterval) {
        long millis = newStart.getTime();
        long validMillis = Math.round(millis / (double)millisPerValidInterval)
            * millisPerValidInterval;
        long endMillis = event.getEndTime().getTime();
        // Keeps the start at least one interval before the current end. Example: end 11:00 with a
        // proposed 11:10 on a 5-minute grid gives 10:55.
        if (validMillis >= endMillis) {
            validMillis = endMillis - millisPerValidInterval;
        }
        Date validStart;
        if (millis == validMillis) {
            validStart = newStart;
        } else {
            validStart = new Date(validMillis);
        }
        if (event instanceof ShiftAssignment) {
            validStart = checkNewShiftAssignmentStartTime(
                (ShiftAssignment)event, validStart, millisPerValidInterval);
        } else if (event instanceof ShiftEventAssignment) {
            validStart = checkNewShiftEventAssignmentStartTime(
                (ShiftEventAssignment)event, validStart, millisPerValidInterval);
        } else if (event instanceof CalendarEventAssignment) {
            validStart = checkNewCalendarEventStartTime(
                (CalendarEventAssignment)event, validStart,
                millisPerValidInterval);
        }
        return validStart;
    }

    /**
     * Only ever lowers the start, so the result is the smallest limit over all children; with no
     * children the start is unchanged. A child with no ID, no shift-event ID, overlay precedence 2
     * and the shift's own start may shrink: the shift start can go up to 15 minutes before that
     * child's end. Other children cap the start at their own start floored to the grid.
     */
    protected static Date checkNewShiftAssignmentStartTime(
        ShiftAssignment shiftAssignment, Date semiValidStartTime,
        long millisPerValidInterval) {
        long millis = semiValidStartTime.getTime();
        long validMillis = millis;
        Iterator itSEAs = shiftAssignment.getChildren().iterator();
        while (itSEAs.hasNext()) {
            ShiftEventAssignment nextSEA = (ShiftEventAssignment)itSEAs.next();
            if (nextSEA.getID() == null && nextSEA.getShiftEventID() == null
                && nextSEA.getOverlayPrecedence() == 2
                && nextSEA.getStartTime().equals(shiftAssignment.getStartTime())) {
                long validStart = nextSEA.getEndTime().getTime()
                    - 15 * ksMillisInMinute;
                if (validMillis > validStart) {
                    validMillis = validStart;
                }
            } else {
                long nextSEAStartMillis = nextSEA.getStartTime().getTime();
                // Example on a 15-minute grid: a child starting at 10:20 limits the shift start to
                // 10:15 or earlier.
                long nextNearest15MinuteMillis = (long)Math
                    .floor(nextSEAStartMillis / (double)millisPerValidInterval)
                    * millisPerValidInterval;
                if (validMillis > nextNearest15MinuteMillis) {
                    validMillis = nextNearest15MinuteMillis;
                }
            }
        }
        Date returnDate;
        if (millis == validMillis) {
            returnDate = semiValidStartTime;
        } else {
            returnDate = new Date(validMillis);
        }
        return returnDate;
    }

    /**
     * Sets only a lower bound. A start before the parent shift's start is raised to the parent
     * start rounded up to the grid.
     */
    protected static Date checkNewShiftEventAssignmentStartTime(
        ShiftEventAssignment shiftEventAssignment, Date semiValidStartTime,
        long millisPerValidInterval) {
        long millis = semiValidStartTime.getTime();
        long validMillisStart = millis;
        ShiftAssignment sa = shiftEventAssignment.getParent();
        long saStartMillis = sa.getStartTime().getTime();
        if (validMillisStart < saStartMillis) {
            // Example on a 5-minute grid: a parent starting at 8:07 gives 8:10.
            validMillisStart = (long)Math.ceil(saStartMillis
                / (double)millisPerValidInterval)
                * millisPerValidInterval;
        }
        Date returnDate;
        if (millis == validMillisStart) {
            returnDate = semiValidStartTime;
        } else {
            returnDate = new Date(validMillisStart);
        }
        return returnDate;
    }

    protected static Date checkNewCalendarEventStartTime(
        CalendarEventAssignment calendarEventAssignment,
        Date semiValidStartTime, long millisPerValidInterval) {
        // Calendar events take the grid-snapped start with no further limit.
        return semiValidStartTime;
    }

    /**
     * End edits use a 1-minute grid for every event type, shifts included.
     */
    public static Date checkNewEndTime(Event event, Date newEnd) {
        long millisPerValidInterval;
        millisPerValidInterval = ksMillisInMinute;
        return checkNewEndTime(event, newEnd, millisPerValidInterval);
    }

    protected static Date checkNewEndTime(Event event, Date newEnd,
        long millisPerValidInterval) {
        long millis = newEnd.getTime();
        long validMillis = Math.round(millis / (double)millisPerValidInterval)
            * millisPerValidInterval;
        long startMillis = event.getStartTime().getTime();
        // Keeps the end at least one interval after the start, e.g. start 9:00 and proposed 8:58
        // gives 9:01.
        if (validMillis <= startMillis) {
            validMillis = startMillis + millisPerValidInterval;
        }
        Date validEnd;
        if (millis == validMillis) {
            validEnd = newEnd;
        } else {
            validEnd = new Date(validMillis);
        }
        if (event instanceof ShiftAssignment) {
            validEnd = checkNewShiftAssignmentEndTime(
                (ShiftAssignment)event, validEnd, millisPerValidInterval);
        } else if (event instanceof ShiftEventAssignment) {
            validEnd = checkNewShiftEventAssignmentEndTime(
                (ShiftEventAssignment)event, validEnd, millisPerValidInterval);
        } else if (event instanceof CalendarEventAssignment) {
            validEnd = checkNewCalendarEventEndTime(
                (CalendarEventAssignment)event, validEnd,
                millisPerValidInterval);
        }
        return validEnd;
    }

    /**
     * Mirror of the start check: only ever raises the end, so the result is the largest limit over
     * all children. A child with no ID, no shift-event ID, precedence 2 and the shift's own end
     * lets the end come back to 15 minutes after that child's start. Other children hold the end
     * at or after their own end rounded up to the grid.
     */
    protected static Date checkNewShiftAssignmentEndTime(
        ShiftAssignment shiftAssignment, Date semiValidEndTime,
        long millisPerValidInterval) {
        long millis = semiValidEndTime.getTime();
        long validMillis = millis;
        Iterator itSEAs = shiftAssignment.getChildren().iterator();
        while (itSEAs.hasNext()) {
            ShiftEventAssignment nextSEA = (ShiftEventAssignment)itSEAs.next();
            if (nextSEA.getID() == null && nextSEA.getShiftEventID() == null
                && nextSEA.getOverlayPrecedence() == 2
                && nextSEA.getEndTime().equals(shiftAssignment.getEndTime())) {
                long validEnd = nextSEA.getStartTime().getTime()
                    + 15 * ksMillisInMinute;
                if (validMillis < validEnd) {
                    validMillis = validEnd;
                }
            } else {
                long nextSEAEndMillis = nextSEA.getEndTime().getTime();
                long nextNearest15MinuteMillis = (long)Math
                    .ceil(nextSEAEndMillis / (double)millisPerValidInterval)
                    * millisPerValidInterval;
                if (validMillis < nextNearest15MinuteMillis) {
                    validMillis = nextNearest15MinuteMillis;
                }
            }
        }
        Date returnDate;
        if (millis == validMillis) {
            returnDate = semiValidEndTime;
        } else {
            returnDate = new Date(validMillis);
        }
        return returnDate;
    }

    protected static Date checkNewShiftEventAssignmentEndTime(
        ShiftEventAssignment shiftEventAssignment, Date semiValidEndTime,
        long millisPerValidInterval) {
        long millis = semiValidEndTime.getTime();
        long validMillisEnd = millis;
        ShiftAssignment sa = shiftEventAssignment.getParent();
        long saEndMillis = sa.getEndTime().getTime();
        // Example on the 1-minute grid: a parent ending at 17:00:30 caps the end at 17:00.
        if (validMillisEnd > saEndMillis) {
            validMillisEnd = (long)Math.floor(saEndMillis
                / (double)millisPerValidInterval)
                * millisPerValidInterval;
        }
        Date returnDate;
        if (millis == validMillisEnd) {
            returnDate = semiValidEndTime;
        } else {
            returnDate = new Date(validMillisEnd);
        }
        return returnDate;
    }

    protected static Date checkNewCalendarEventEndTime(
        CalendarEventAssignment calendarEventAssignment,
        Date semiValidEndTime, long millisPerValidInterval) {
        // Calendar events take the grid-snapped end with no further limit.
        return semiValidEndTime;
    }

    /**
     * Floors to the previous 15-minute point from the epoch, e.g. 10:14 UTC gives 10:00. Unlike
     * the check methods, it always returns a new Date.
     */
    public static Date getValidShiftStartTime(Date startTime) {
        long millis = startTime.getTime();
        long validMillis = (long)Math.floor(millis / (15.0 * ksMillisInMinute))
            * 15 * ksMillisInMinute;
        return new Date(validMillis);
    }

    /**
     * Floors to the previous 5-minute point, e.g. 10:14 UTC gives 10:10, and always returns a new
     * Date.
     */
    public static Date getValidShiftEventStartTime(Date startTime) {
        long millis = startTime.getTime();
        long validMillis = (long)Math.floor(millis / (5.0 * ksMillisInMinute))
            * 5 * ksMillisInMinute;
        return new Date(validMillis);
    }

    /**
     * Uses the same 5-minute floor as getValidShiftEventStartTime.
     */
    public static Date getValidCalendarEventStartTime(Date startTime) {
        long millis = startTime.getTime();
        long validMillis = (long)Math.floor(millis / (5.0 * ksMillisInMinute))
            * 5 * ksMillisInMinute;
        return new Date(validMillis);
    }
}
