/*
 * Maps database rows to shift and shift-event assignments and offers static helpers over them. The
 * helpers deep-copy lists, pick the shift that falls on a given weekday within a week, measure a
 * shift's start and length after leading no-activity events, and check events for overlap. No
 * state is kept between calls. getShiftAssignmentForDayOfWeek changes the calendar the caller
 * passes in, and the duration helper builds on getStartTimeIgnoringNoActivity.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RmScheduleUtil {

    private RmScheduleUtil() {

    }

    /**
     * Reads the rowset's current row into a new shift assignment; the SPID column fills the
     * campaign ID and the WORKRESOURCEID value is added as a work resource.
     */
    public static ShiftAssignment shiftAssignmentFromRowset(JdmoRowset res) throws JdmoException {
        ShiftAssignment shift = new ShiftAssignment();
        shift.setID(res.getID("ID"));
        shift.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
        shift.setDuration(res.getInt("DURATION"));
        shift.setLocked(res.getBoolean("ISLOCKED"));
        shift.setActivityID(res.getID("ACTIVITYID"));
        shift.setShiftID(res.getID("SHIFTID"));
        shift.addWorkResourceID(res.getID("WORKRESOURCEID"));
        shift.setCampaignID(res.getID("SPID"));
        shift.setOverlayPrecedence(res.getInt("PRECEDENCE"));
        shift.setWorkPatternID(res.getID("SHIFTPATTERNID"));
        shift.setExtensionBefore(res.getInt("EXTENSIONBEFORE"));
        shift.setExtensionAfter(res.getInt("EXTENSIONAFTER"));
        shift.setOTExtensionBeforeID(res.getID("SHIFTOTEXTBEFOREID"));
        shift.setOTExtensionAfterID(res.getID("SHIFTOTEXTAFTERID"));
        shift.setOTExtensionBeforeActivityID(res.getID("OTEXTBEFOREACTIVITYID"));
        shift.setOTExtensionAfterActivityID(res.getID("OTEXTAFTERACTIVITYID"));
        return shift;
    }

    /**
     * Same mapping for an event row; SHIFTASSIGNMENTID becomes the parent ID that links the event
     * to its shift, and SPID is set through setSPID rather than as a campaign.
     */
    public static ShiftEventAssignment shiftEventAssignmentFromRowset(JdmoRowset res) throws JdmoException {
        ShiftEventAssignment event = new ShiftEventAssignment();
        event.setID(res.getID("ID"));
        event.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
        event.setDuration(res.getInt("DURATION"));
        event.setLocked(res.getBoolean("ISLOCKED"));
        event.setPaid(res.getBoolean("ISPAID"));
        event.setActivityID(res.getID("ACTIVITYID"));
        event.setShiftEventID(res.getID("SHIFTEVENTID"));
        event.setParentID(res.getID("SHIFTASSIGNMENTID"));
        event.addWorkResourceID(res.getID("WORKRESOURCEID"));
        event.setOverlayPrecedence(res.getInt("PRECEDENCE"));
        event.setOverTimeGapType(res.getShort("OVERTIMEGAPTYPE"));
        event.setSPID(res.getID("SPID"));
        return event;
    }

    public static List<ShiftAssignment> deepCloneShiftAssignments(Collection<ShiftAssignment> shifts) {
        // Null or empty input gives an immutable empty list, while other input gives a new
        // modifiable list, so callers must not add to the result unless it came back non-empty.
        if (shifts == null || shifts.isEmpty()) {
            return Collections.emptyList();
        }
        final List<ShiftAssignment> result = new ArrayList<>(shifts.size());
        for (ShiftAssignment sa : shifts) {
            result.add(ScheduleUtil.deepCloneShiftAssigment(sa));
        }
        return result;
    }

    public static ShiftAssignment getShiftAssignmentForDayOfWeek(final Collection<ShiftAssignment> shifts,
            final int dayOfWeek,
            final TimeRange weekRange,
            final Calendar calWithTZ) {
        if (shifts == null) {
            return null;
        }
        final Date weekStart = (weekRange == null ? null : weekRange.getStartDate());
        final Date weekEnd = (weekRange == null ? null : weekRange.getEndDate());
        for (ShiftAssignment sa : shifts) {
            final Date shiftStartTime = sa.getStartTime();
            // The caller's calendar is reset to each shift's start, so the weekday is judged in
            // that calendar's time zone, and the calendar is left holding the last start examined.
            calWithTZ.setTime(shiftStartTime);
            int shiftDayOfWeek = calWithTZ.get(Calendar.DAY_OF_WEEK);
            // The first shift in iteration order that matches wins; a null week range skips the
            // range test.
            if ((shiftDayOfWeek == dayOfWeek) && ((weekRange == null) || (DateUtil.isInRange(weekStart, weekEnd, shiftStartTime)))) {
                return sa;
            }
        }

        return null;

    }

    public static Date getStartTimeIgnoringNoActivity(ShiftAssignment sa) {
        Date startTime = sa.getStartTime();
        Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
        if (shiftEventAssignments == null || shiftEventAssignments.isEmpty()) {
            return startTime;
        }
        // Only events met before the first one starting after the shift start are checked, so the
        // result depends on the children being iterated in start-time order.
        for (ShiftEventAssignment sea : shiftEventAssignments) {
            // -4001 is the "no activity" activity id
            if (sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(startTime)) {
                // The shift then effectively starts when that leading no-activity event ends.
                return sea.getEndTime();
            }
            // if leading events (that have the same start time) are not no activity, break
            if (sea.getStartTime().after(startTime)) {
                break;
            }
        }
        return startTime;
    }

    public static int getDurationIgnoringNoActivity(ShiftAssignment sa) {
        final int duration = sa.getDuration();
        final Date startTime = sa.getStartTime();
        final Date adjustedStartTime = getStartTimeIgnoringNoActivity(sa);
        if (startTime.equals(adjustedStartTime)) {
            return duration;
        }

        // Example: a 480-minute shift starting at 08:00 with a no-activity event from 08:00 to
        // 08:30 gives 30 here and returns 450; the millisecond difference is truncated to whole
        // minutes.
        long minsOfNoActivity = TimeUnit.MILLISECONDS.toMinutes(adjustedStartTime.getTime() - startTime.getTime());
        if ((minsOfNoActivity < 0) || (minsOfNoActivity > duration)) {
            // invalid data
            return duration;
        }

        return (duration - (int) minsOfNoActivity);
    }

    public static boolean debugCheckShiftEventOverlaps(ShiftAssignment first,
            ShiftAssignment second) {
        Collection<ShiftEventAssignment> children2 = second.getChildren();
        for (ShiftEventAssignment evt1 : first.getChildren()) {
            for (ShiftEventAssignment evt2 : children2) {
                // Events conflict only at equal overlay precedence, and the strict tests mean
                // events that merely touch, such as 09:00-10:00 and 10:00-11:00, do not count.
                if ((evt1.getOverlayPrecedence() == evt2.getOverlayPrecedence()) && evt1.getStartTime().before(evt2.getEndTime())
                        && evt1.getEndTime().after(evt2.getStartTime())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean debugCheckShiftEventOverlaps(ShiftAssignment sa) {
        // Sorting a copy leaves the shift's own children in their order; only neighbours in start
        // order are compared, and unlike the two-shift form, precedence is ignored.
        List<ShiftEventAssignment> sorted = new ArrayList<>(sa.getChildren());
        sorted.sort((e1, e2) -> e1.getStartTime().compareTo(e2.getStartTime()));
        for (int i = 1; i < sorted.size(); i++) {
            ShiftEventAssignment evt1 = sorted.get(i - 1);
            ShiftEventAssignment evt2 = sorted.get(i);
            if (evt1.getStartTime().before(evt2.getEndTime()) && evt1.getEndTime().after(evt2.getStartTime())) {
                return true;
            }
        }
        return false;
    }

}
