package com.obritix.ejb.bbm.shifts.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Contains logic commonly used by shift assignment operations.
 */
public class ShiftAssignmentUtil {

    /** Not instantiable. */
    private ShiftAssignmentUtil() { }

    /**
     * Moves the start time of the shift assignment by the given amount. If the shift id that is given matches
     * the shift id on the assignment, its events are moved by the same amount.
     *
     * When <code>isUndo</code> is true, only the OT before, OT after and OT gap events are moved.
     *
     * @param newShiftId        The new Shift to be assigned to the shift assignment
     * @param shiftAssignment   The shift assignment to which the shift should be assigned.
     * @param moveAmountMillis   The diff in start time in milliseconds that the shift assignment should be moved.
     * @param isUndo            True if the move is an undo.
     */
    public static void moveShiftAssignmentAndEventsIfNeeded(final ID newShiftId,
                                                            final ShiftAssignment shiftAssignment,
                                                            final long moveAmountMillis,
                                                            final boolean isUndo) {
        // A zero move changes nothing, so the children are left untouched as well.
        if(moveAmountMillis != 0){
            // Child events move only when the assignment keeps the same shift; areShiftIDsEqual
            // treats two null IDs as equal, so they still move in that case.
            if(areShiftIDsEqual(newShiftId, shiftAssignment.getShiftID())) {
                for (ShiftEventAssignment nextSEA : shiftAssignment.getChildren()) {

                    // On undo, only the OT before, OT gap and OT after events are shifted; all
                    // other children keep their times.
                    if(isUndo){ // These checks help ensure SEA's are shifted properly when an undo is performed.
                        boolean isRequiredUndoResetActivity = (isOTBefore(shiftAssignment, nextSEA) ||
                                nextSEA.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) ||
                                isOTAfter(shiftAssignment, nextSEA));
                        if(!isRequiredUndoResetActivity){
                            continue;
                        }

                    }
                    // The end time is not set here, so the result depends on how setStartTime
                    // treats the event's end or duration.
                    Date newSEAStartDate = new Date(nextSEA.getStartTime().getTime() + moveAmountMillis);
                    nextSEA.setStartTime(newSEAStartDate);
                    // The child is written back through updateChildObject with index 0 for every
                    // child.
                    shiftAssignment.updateChildObject(0, nextSEA);
                }
            }
            // note event's are moved by the same as shift assignment
            Date newStartDate = new Date(shiftAssignment.getStartTime().getTime() + moveAmountMillis);
            // The assignment itself moves even when the shift IDs differ, and then its events do
            // not move with it.
            shiftAssignment.setStartTime(newStartDate);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if an existing shift assignment has been resized,
     * and adjusts its set of events if it has.
     *
     * Does nothing when <code>isUndo</code> is true.
     *
     * If the shift window got shorter, any events outside of the new shift boundaries are removed.
     *
     * Otherwise the matching OT gap event (after the shift, or before it when only the start changed)
     * has its start time moved by the change.
     *
     * No other rounding/shifting of events is performed.
     * The start and end times of shift assignment given are assumed correct at this point.
     *
     * @param shiftAssignment   The shift assignment that has been modified.
     * @param oldStartEnd       The start and end of shift assignment before modification
     * @param newStartEnd       The start and end of shift assignment after modification
     * @param isUndo            True if the change is an undo.
     */
    public static void adjustShiftEventsIfShiftAssignmentDurationHasChanged(final ShiftAssignment shiftAssignment,
                                                                     final Pair<Date,Date> oldStartEnd,
                                                                     final Pair<Date,Date> newStartEnd,
                                                                     final boolean isUndo){
        // if the new window is shorter at either end, then remove all events outside of it
        if(didShiftWindowGetShortened(oldStartEnd, newStartEnd) && !isUndo ){
            // This block removes children while looping over getChildren(); whether that works
            // depends on getChildren returning a copy.
            Collection<ShiftEventAssignment> shiftEvents = shiftAssignment.getChildren();
            if(shiftEvents != null && !shiftEvents.isEmpty()){
                for(ShiftEventAssignment event : shiftEvents){
                    // An event that ends exactly at the new end, or starts exactly at the new
                    // start, is kept.
                    if(  event.getEndTime().after(newStartEnd.getSecond())
                            || event.getStartTime().before(newStartEnd.getFirst())){
                        shiftAssignment.removeShiftEventAssignment(event.getID());
                    }
                }
            }
        }
        // if the new start end now extends past the original then resize the gap after OT(or before OT) accordingly.
        else if(!isUndo) {
            // This branch is reached only when the window did not shrink at either end.
            long resizeAmountInMillis;
            short overTimeGapType;
            // When both ends change without shrinking, the adjustment is the change in length. For
            // example, 09:00-17:00 moved to 08:00-18:00 gives +2h, which is applied to the
            // after-OT gap.
            if(isMoveOperation(oldStartEnd, newStartEnd)) { // shifted rather than resized, use diff
                resizeAmountInMillis = getChangeInDurationInMillis(oldStartEnd, newStartEnd);
                overTimeGapType = 2; // diff must be adjusted in the after OT gap
            }
            else if(newStartEnd.getFirst().equals(oldStartEnd.getFirst())) { // start the same, end after
                resizeAmountInMillis = newStartEnd.getSecond().getTime() - oldStartEnd.getSecond().getTime();
                overTimeGapType = 2;
            }
            else { // must mean the start time occurs earlier but the end time is the same
                // This is negative when the start moves earlier. For example, a start moved from
                // 09:00 to 08:30 moves the before-OT gap by -30 minutes.
                resizeAmountInMillis = newStartEnd.getFirst().getTime() - oldStartEnd.getFirst().getTime();
                overTimeGapType = 1;
            }
            Collection<ShiftEventAssignment> shiftEvents = shiftAssignment.getChildren();
            // The test overTimeGapType != 0 always holds here, since only 1 or 2 is ever assigned.
            // When nothing changed at all, the resize amount is 0 and no events are touched.
            if (resizeAmountInMillis != 0 && overTimeGapType != 0 && shiftEvents != null && !shiftEvents.isEmpty()) { // locate the matching OT gap activity
                for (ShiftEventAssignment event : shiftEvents) {
                    // Only the first matching OT gap event of the wanted type is adjusted.
                    if (event.getOverTimeGapType() == overTimeGapType && event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {
                        event.setStartTime(new Date(event.getStartTime().getTime() + resizeAmountInMillis));
                        shiftAssignment.updateShiftEventAssignment(event);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Checks to see if the provided event is an OT event, and if it is, if it is the one Before a shift.
     *
     * @param sa        The shift assignment in question.
     * @param event     The event to check is a gap OT Before the shift assignment.
     * @return          True if the event is an OT event starting at the start of the shift assignment.
     */
    public static boolean isOTBefore(ShiftAssignment sa, ShiftEventAssignment event) {
        // Should just check the start time, as that's where the OT gap would be.
        if (EventUtils.isOT(event) && event.getStartTime().equals(sa.getStartTime())) {
            return true;
        }
        return false;
    }

    /***
     * See {@link ShiftAssignmentUtil#isOTBefore(ShiftAssignment, ShiftEventAssignment) isOTBefore} for notes.
     * @param sa        The shift assignment in question.
     * @param event     The event to check is a gap OT After the shift assignment.
     * @return          True if the event is an OT event ending at the end of the shift assignment.
     */
    public static boolean isOTAfter(ShiftAssignment sa, ShiftEventAssignment event) {
        // Matches on end time, mirroring isOTBefore, which matches on start time.
        if (EventUtils.isOT(event) && event.getEndTime().equals(sa.getEndTime())) {
            return true;
        }
        return false;
    }

    // true if the new start is later or the new end is earlier than before
    private static boolean didShiftWindowGetShortened(final Pair<Date,Date> oldStartEnd, final Pair<Date,Date> newStartEnd) {
        // Moving a window later, for example 09-17 to 10-18, counts as shortened because the start
        // got later, so the events outside the new window are removed.
        return newStartEnd.getFirst().after(oldStartEnd.getFirst()) || newStartEnd.getSecond().before(oldStartEnd.getSecond());
    }


    // returns a positive value if it becomes longer and a negative if it gets shorter
    private static long getChangeInDurationInMillis(final Pair<Date,Date> oldStartEnd, final Pair<Date,Date> newStartEnd) {
        // This measures the change in length, not the change in position. For example, 09-17 to
        // 10-19 gives 10h - 8h = +2h.
        return (newStartEnd.getSecond().getTime() - newStartEnd.getFirst().getTime())
                        - (oldStartEnd.getSecond().getTime() - oldStartEnd.getFirst().getTime());
    }

    /** @return true if this is a move operation, i.e. both the start and end times have changed. */
    public static boolean isMoveOperation(final Pair<Date,Date> oldStartEnd, final Pair<Date,Date> newStartEnd) {
        // When only one end differs, this returns false and the caller handles it as a resize.
        return !oldStartEnd.getFirst().equals(newStartEnd.getFirst())
                && !oldStartEnd.getSecond().equals(newStartEnd.getSecond());
    }

    ////////////////////////////////////////////////////////////////////////////////

    /** Static method to easily return the shift duration of a SA (without the OT extension). */
    public static int getDurationOfShiftPortionOfShiftAssignment(final ShiftAssignment sa){
        // The OT extensions before and after are subtracted from the total duration, so the result
        // is in the same units as getDuration.
        return sa.getDuration() - sa.getExtensionBefore() - sa.getExtensionAfter();
    }

     /** Null-safe comparison of two shift IDs; two null IDs are equal.  */
    private static boolean areShiftIDsEqual(final ID shiftId1, final ID shiftId2) {
        return (shiftId1 == null)? shiftId2 == null : shiftId1.equals(shiftId2);
    }
}
