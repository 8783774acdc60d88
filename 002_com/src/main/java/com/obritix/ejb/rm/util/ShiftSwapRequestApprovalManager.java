/*
 * Applies a two-item shift swap request: it works out the new shift assignments for both employees
 * and hands deletions and creations to a ScheduleReaderWriter. performSwap takes a one-way path
 * when either item is a time-off item, and a two-way path otherwise. Every path ends in
 * performOneWaySwap, which checks the overtime rules, builds the giver's remaining shift and the
 * receiver's enlarged shift, and saves each side only when asked. The two-way path chains several
 * one-way steps. It gives an unsaved intermediate shift its original shift ID again and feeds it
 * into the next step, so the later step works on the shift as the earlier one left it. Rule
 * violations are thrown as NotSupportedSwapException with one of the message-key constants, and
 * the isOverlap field collects overlap information that is reported in the SwapResult.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.swap.NotSupportedSwapException;
import com.obritix.ejb.rm.util.swap.ScheduleReaderWriter;
import com.obritix.ejb.rm.util.swap.SwapResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftSwapRequestApprovalManager {

    /**
     * Message keys carried by NotSupportedSwapException and returned by validate. This one is
     * raised when the receiver's shift is an OT shift, or when the swap time reaches into the
     * receiver's before or after OT window.
     */
    public static final String RECEIVER_OT_OVERLAPPING_ERROR = "receiver.ot.overlapping.error";
    /**
     * Raised when the swap item does not intersect the giver's shift at all, so there is nothing
     * to give.
     */
    public static final String GIVER_EMPTY_SWAPPING_ERROR = "giver.empty.swapping.error";
    /**
     * Raised when the item touches the giver's OT window and the exception for a full shift given
     * to an empty receiver does not apply.
     */
    public static final String GIVER_OT_SWAPPING_ERROR = "giver.ot.swapping.error";
    /**
     * Raised after the swap when any resulting non-empty shift, giver or receiver, has no time
     * left that is neither gap nor OT.
     */
    public static final String GIVER_OT_SHIFT_REMAINED_ERROR = "giver.ot.shift.remained.error";

    /**
     * Used only by validate, to log rejected swaps at debug level.
     */
    private static final Category LOGGER = Log.initCategory(ShiftSwapRequestApprovalManager.class.getName());

    /**
     * Set only from false to true inside getReceiverNewShift, and nothing in this class sets it
     * back. The value reported by performSwap therefore covers every receiver shift this instance
     * has built so far.
     */
    private boolean isOverlap = false;
    /**
     * Source of the existing shifts and the sink for every delete and create this class issues.
     */
    private final ScheduleReaderWriter scheduleReaderWriter;

    public ShiftSwapRequestApprovalManager(ScheduleReaderWriter scheduleReaderWriter) {
        this.scheduleReaderWriter = scheduleReaderWriter;
    }

    /**
     * Expects exactly two swap items at indexes 0 and 1; index access fails on fewer. Returns the
     * rebuilt shifts together with the overlap flag.
     */
    public SwapResult performSwap(ShiftSwapRequest ssReq, boolean deleteUnderlyingUnavails) throws Exception {

        ShiftAssignment[] result;
        // one way swapping case
        if (ssReq.getShiftSwapItems().get(0).getShiftType().equals("time-off")
            || ssReq.getShiftSwapItems().get(1).getShiftType().equals("time-off")) {
            // When one item is time-off, only the other item's shift time moves; the time-off item
            // serves to pick the receiving employee and their shift.
            result = performOneWaySwapRequest(ssReq, deleteUnderlyingUnavails);
        }
        // two way swapping case
        else {
            result = performTwoWaySwapRequest(ssReq, deleteUnderlyingUnavails);
        }
        // Checks every entry of the array, including the repeated entries of the two-way arrays;
        // null entries are skipped.
        assertSwapResultValid(result);
        // isOverlap was set while the receiver shifts were built in the calls above.
        return new SwapResult(result, isOverlap);
    }

    /**
     * Returns null when the swap passes every rule and the message key when it is rejected.
     * Exceptions other than NotSupportedSwapException propagate to the caller.
     */
    public String validate(ShiftSwapRequest ssReq) throws Exception {
        String result = null;
        try {
            // Runs the same path as a real approval, including the save calls to the
            // ScheduleReaderWriter; only the deletion of underlying unavailabilities is turned
            // off.
            performSwap(ssReq, false);
        }
        catch (NotSupportedSwapException e) {
            LOGGER.debug("swap request is not allowed", e);
            // The exception message is one of the message-key constants above.
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Handles four layouts, depending on whether each employee's shift that holds an item is also
     * the shift that receives the other employee's item.
     */
    private ShiftAssignment[] performTwoWaySwapRequest(ShiftSwapRequest ssReq, boolean deleteUnderlyingUnavails)
        throws Exception {
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems().get(1);

        // The holding shifts are fetched as non-null. The receiving shifts may be null when the
        // other employee has nothing at that time, and each is looked up with the other item's
        // employee ID.
        ShiftAssignment shiftContainsSSItem1 = scheduleReaderWriter.getNotNullShiftContainsSSItem(ssItem1);
        ShiftAssignment shiftWillReceiveSSItem1 =
            scheduleReaderWriter.getNullableShiftWillReceiveSSItem(ssItem1, ssItem2.getEmployeeID());
        ShiftAssignment shiftContainsSSItem2 = scheduleReaderWriter.getNotNullShiftContainsSSItem(ssItem2);
        ShiftAssignment shiftWillReceiveSSItem2 =
            scheduleReaderWriter.getNullableShiftWillReceiveSSItem(ssItem2, ssItem1.getEmployeeID());
        ShiftAssignment[] shiftAssigns;

        // These ranges decide below whether the two items can be swapped as one merged block.
        TimeRange ssItem1Range = new TimeRange(ssItem1.getStartDate(), ssItem1.getEndDate());
        TimeRange ssItem2Range = new TimeRange(ssItem2.getStartDate(), ssItem2.getEndDate());

        // the following are all possible cases for binary swapping:
        if (shiftContainsSSItem1.equals(shiftWillReceiveSSItem2) && shiftContainsSSItem2.equals(shiftWillReceiveSSItem1)) {
            // Timeline.newInstance merges the two ranges into a single one when they overlap. For
            // example, items 9:00-11:00 and 10:00-12:00 give one range, so both clones become
            // 9:00-12:00.
            if (Timeline.newInstance(Arrays.asList(ssItem1Range, ssItem2Range)).getTimeRanges().size() == 1) {
                ShiftSwapItem ssItem1New = (ShiftSwapItem) ssItem1.clone();
                ShiftSwapItem ssItem2New = (ShiftSwapItem) ssItem2.clone();

                // Both clones need the same start and end, because swapOneBlockTwoWay throws
                // IllegalArgumentException otherwise.
                Date newStartDate = Collections.min(Arrays.asList(ssItem1.getStartDate(), ssItem2.getStartDate()));
                Date newEndDate = Collections.max(Arrays.asList(ssItem1.getEndDate(), ssItem2.getEndDate()));

                ssItem1New.setStartDate(newStartDate);
                ssItem1New.setEndDate(newEndDate);
                ssItem2New.setStartDate(newStartDate);
                ssItem2New.setEndDate(newEndDate);

                // situation 1: shift1 shift2 , ssItem1 ssItem2 --> merge the two overlapping ssItems to one
                shiftAssigns = swapOneBlockTwoWay(ssItem1New, shiftContainsSSItem1, ssItem2New, shiftContainsSSItem2,
                                                  deleteUnderlyingUnavails, true);
            }
            else {
                // Separate ranges: first item1's block is swapped, with item2 given item1's times,
                // and nothing is saved yet.
                ShiftSwapItem ssItem2New = (ShiftSwapItem) ssItem2.clone();
                ssItem2New.setStartDate(ssItem1.getStartDate());
                ssItem2New.setEndDate(ssItem1.getEndDate());

                // situation 2: we need to do swapping for the nonOverlapping parts individually and don't save the calendar yet
                ShiftAssignment[] tempshiftAssigns =
                    swapOneBlockTwoWay(ssItem1, shiftContainsSSItem1, ssItem2New, shiftContainsSSItem2,
                                       deleteUnderlyingUnavails, false);

                // update the shifts with the proper IDs
                ShiftAssignment newShiftContainsSSItem2 =
                    updateShiftWithNewID(tempshiftAssigns[1], shiftContainsSSItem2.getID());
                // cloneShiftAssignment does not copy the ID, so the unsaved results get the stored
                // shifts' IDs back. The second pass can then delete the stored shifts by those IDs
                // when it saves.
                ShiftAssignment newShiftContainsSSItem1 =
                    updateShiftWithNewID(tempshiftAssigns[0], shiftContainsSSItem1.getID());

                // Second block: item2's own times, with item1 given the same times to satisfy
                // swapOneBlockTwoWay's equal-range rule.
                ShiftSwapItem ssItem1New = (ShiftSwapItem) ssItem1.clone();
                ssItem1New.setStartDate(ssItem2.getStartDate());
                ssItem1New.setEndDate(ssItem2.getEndDate());

                // Works on the shifts as the first pass left them and saves, so both blocks end up
                // in one stored shift per employee.
                ShiftAssignment[] tempshiftAssigns2 =
                    swapOneBlockTwoWay(ssItem2, newShiftContainsSSItem2, ssItem1New, newShiftContainsSSItem1,
                                       deleteUnderlyingUnavails, true);

                // Each shift is both giver and receiver here, so the same assignments fill all
                // four slots.
                shiftAssigns =
                    new ShiftAssignment[] { tempshiftAssigns2[1], tempshiftAssigns2[0], tempshiftAssigns2[0],
                        tempshiftAssigns2[1] };
            }
        }
        else if (shiftContainsSSItem1.equals(shiftWillReceiveSSItem2)) {
            // 1. save the giver side of ssItem2 first, without saving the receiver's calendar
            performOneWaySwap(ssItem2, shiftContainsSSItem2, null, ssItem1.getEmployeeID(), false, true, false);

            // The call just above only saves item2's giver side: shift2 is deleted and its
            // remainder created. This call moves item1 into item2's employee's shift and saves
            // only that receiver, keeping shift1's remainder in move1[0] for the next step.
            ShiftAssignment[] move1 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, shiftWillReceiveSSItem1,
                                  ssItem2.getEmployeeID(), deleteUnderlyingUnavails, false, true);
            // update shift with new id, so that the actual shift assignments can be saved
            ShiftAssignment newShiftContainsSSItem1 = updateShiftWithNewID(move1[0], shiftContainsSSItem1.getID());
            // Moves item2 into shift1's remainder, which now carries shift1's ID, so saving the
            // receiver replaces the stored shift1 with the remainder plus item2.
            ShiftAssignment[] move2 =
                performOneWaySwap(ssItem2, shiftContainsSSItem2, newShiftContainsSSItem1, ssItem1.getEmployeeID(),
                                  deleteUnderlyingUnavails, false, true);

            // move2[1] is the final shift of item1's giver, so it appears in two slots.
            shiftAssigns = new ShiftAssignment[] { move2[1], move1[1], move2[0], move2[1] };
        }
        else if (shiftContainsSSItem2.equals(shiftWillReceiveSSItem1)) {
            // 1. save the giver side of ssItem1 first, without saving the receiver's calendar
            performOneWaySwap(ssItem1, shiftContainsSSItem1, null, ssItem2.getEmployeeID(), false, true, false);

            // Mirror of the previous branch with the roles of the items swapped: item1's giver
            // side is already saved, and move2 only saves its receiver.
            ShiftAssignment[] move2 =
                performOneWaySwap(ssItem2, shiftContainsSSItem2, shiftWillReceiveSSItem2, ssItem1.getEmployeeID(),
                                  deleteUnderlyingUnavails, false, true);
            // update shift with new id, so that the actual shift assignments can be saved
            ShiftAssignment newShiftContainsSSItem2 = updateShiftWithNewID(move2[0], shiftContainsSSItem2.getID());
            // item1 goes into shift2's remainder, which has shift2's ID again, so the stored
            // shift2 is replaced.
            ShiftAssignment[] move1 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, newShiftContainsSSItem2, ssItem2.getEmployeeID(),
                                  deleteUnderlyingUnavails, false, true);

            // move1[1] is the final shift of item2's giver and fills two slots.
            shiftAssigns = new ShiftAssignment[] { move1[0], move1[1], move1[1], move2[1] };
        }
        else {
            // No shift is shared between the moves, so two independent one-way swaps each save
            // both of their sides.
            ShiftAssignment[] move1 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, shiftWillReceiveSSItem1, ssItem2.getEmployeeID(),
                                  deleteUnderlyingUnavails, true, true);
            ShiftAssignment[] move2 =
                performOneWaySwap(ssItem2, shiftContainsSSItem2, shiftWillReceiveSSItem2, ssItem1.getEmployeeID(),
                                  deleteUnderlyingUnavails, true, true);
            // Order is giver1, receiver1, giver2, receiver2.
            shiftAssigns = new ShiftAssignment[] { move1[0], move1[1], move2[0], move2[1] };
        }
        return shiftAssigns;
    }

    // two way swapping of a single time block where we don't have to deal with time-off items
    private ShiftAssignment[] swapOneBlockTwoWay(ShiftSwapItem ssItem1, ShiftAssignment shiftContainsSSItem1,
                                                 ShiftSwapItem ssItem2, ShiftAssignment shiftContainsSSItem2,
                                                 boolean deleteUnderlyingUnavails, boolean save) throws Exception {
        // Precondition: both items cover the same time block; callers make sure of this by cloning
        // and resetting dates.
        if (!ssItem1.getStartDate().equals(ssItem2.getStartDate())
            || !ssItem1.getEndDate().equals(ssItem2.getEndDate())) {
            throw new IllegalArgumentException();
        }

        // Three cases are handled, depending on which item overlaps the other employee's shift;
        // when neither does, IllegalArgumentException is thrown.
        ShiftAssignment[] move1, move2, move3;
        ShiftAssignment[] shiftAssigns;

        // 1. each item falls inside the other's shift
        if (checkItemInsideShift(ssItem1, shiftContainsSSItem2) && checkItemInsideShift(ssItem2, shiftContainsSSItem1)) {
            /////////// 1. temporary change shift1 ///////////
            // shift1 is changed without saving to the database and without a receiver shift
            move1 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, null, ssItem2.getEmployeeID(), false, false, false);

            // update shift with new id, so that the actual shift assignments can be saved
            ShiftAssignment newShiftContainsSSItem1 = updateShiftWithNewID(move1[0], shiftContainsSSItem1.getID());

            /////////// 2. move ssItem2 from shift2 into the changed shift1 ///////////
            move2 =
                performOneWaySwap(ssItem2, shiftContainsSSItem2, newShiftContainsSSItem1, ssItem1.getEmployeeID(),
                                  deleteUnderlyingUnavails, false, save);
            // update shift with new id, so that the actual shift assignments can be saved
            ShiftAssignment newShiftContainsSSItem2 = updateShiftWithNewID(move2[0], shiftContainsSSItem2.getID());

            /////////// 3. move ssItem1 from shift1 into the changed shift2 ///////////
            move3 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, newShiftContainsSSItem2, ssItem2.getEmployeeID(),
                                  deleteUnderlyingUnavails, false, save);

            // Case where each item overlaps the other's shift. move1 only removes item1 from
            // shift1 in memory. move2 puts item2 into that remainder, and move3 puts item1 into
            // shift2's remainder. move2[1] and move3[1] are the two final shifts.
            shiftAssigns = new ShiftAssignment[] { move2[1], move3[1], move3[1], move2[1] };
        }

        // 2. only ssItem1 falls inside shift2
        else if (checkItemInsideShift(ssItem1, shiftContainsSSItem2)) {
            // move ssItem2 from shift2 into shift1
            move3 =
                performOneWaySwap(ssItem2, shiftContainsSSItem2, shiftContainsSSItem1, ssItem1.getEmployeeID(),
                                  deleteUnderlyingUnavails, save, save);
            // A single move of item2 into shift1. The receiver rebuild drops shift1's events
            // inside the swap time and copies in shift2's, so this move exchanges the block's
            // content. Both sides are saved only when save is true.
            shiftAssigns = new ShiftAssignment[] { move3[1], move3[0], move3[0], move3[1] };
        }
        // 3. only ssItem2 falls inside shift1
        else if (checkItemInsideShift(ssItem2, shiftContainsSSItem1)) {
            // move ssItem1 from shift1 into shift2
            move3 =
                performOneWaySwap(ssItem1, shiftContainsSSItem1, shiftContainsSSItem2, ssItem2.getEmployeeID(),
                                  deleteUnderlyingUnavails, save, save);
            // Mirror case: item1 moves into shift2, and move3[0] is shift1's remainder.
            shiftAssigns = new ShiftAssignment[] { move3[0], move3[1], move3[1], move3[0] };
        }
        else {
            throw new IllegalArgumentException();
        }
        return shiftAssigns;
    }

    /**
     * True on any overlap, not only full containment; for example, item 9:00-11:00 and shift
     * 10:00-18:00 give true.
     */
    private boolean checkItemInsideShift(ShiftSwapItem item, ShiftAssignment shift) {
        return newTimeline(item).intersect(newTimeline(shift)).isNotEmpty();
    }

    // one way swapping where we only have to deal with one SS item at a time
    private ShiftAssignment[] performOneWaySwapRequest(ShiftSwapRequest ssReq, boolean deleteUnderlyingUnavails)
        throws Exception {
        ShiftSwapItem ssItem1;
        ShiftSwapItem ssItem2;
        // The non-time-off item becomes ssItem1 and is given away. The time-off item names the
        // receiving employee whose shift is looked up.
        if (ssReq.getShiftSwapItems().get(0).getShiftType().equals("time-off")) {
            ssItem1 = ssReq.getShiftSwapItems().get(1);
            ssItem2 = ssReq.getShiftSwapItems().get(0);
        }
        else { // ssItem2 is the time-off item, so only ssItem1 is given away
            ssItem1 = ssReq.getShiftSwapItems().get(0);
            ssItem2 = ssReq.getShiftSwapItems().get(1);
        }

        // The giver's shift must exist; the receiver lookup below uses the time-off item's time
        // and its own employee ID.
        ShiftAssignment giverExistingShift = scheduleReaderWriter.getNotNullShiftContainsSSItem(ssItem1);
        // the receiver may have no shift at that time
        ShiftAssignment nullableReceiverExistingShift =
            scheduleReaderWriter.getNullableShiftWillReceiveSSItem(ssItem2, ssItem2.getEmployeeID());

        // The one-way case saves both sides at once.
        return performOneWaySwap(ssItem1, giverExistingShift, nullableReceiverExistingShift, ssItem2.getEmployeeID(),
                              deleteUnderlyingUnavails, true, true);
    }

    /**
     * Builds both new shifts from the unchanged inputs, then saves each side only when its flag is
     * set. Returns {giver's new shift, receiver's new shift}; the giver entry can be a shift made
     * only of gap time.
     */
    private ShiftAssignment[] performOneWaySwap(ShiftSwapItem item, ShiftAssignment giverExistingShift,
                                                ShiftAssignment nullableReceiverExistingShift, ID receiverEmployeeID,
                                                boolean deleteUnderlyingUnavails, boolean saveGiverCalendar,
                                                boolean saveReceiverCalendar) throws Exception {
        // Validation runs first, so a rejected swap throws before anything is built or saved.
        assertOneWaySwapValid(item, giverExistingShift, nullableReceiverExistingShift);

        ShiftAssignment giverNewShift = getGiverNewShift(item, giverExistingShift);
        // Also updates isOverlap.
        ShiftAssignment receiverNewShift =
            getReceiverNewShift(item, giverExistingShift, nullableReceiverExistingShift, receiverEmployeeID);

        // The giver is saved before the receiver. In the two-way flows, the giver and the receiver
        // can be the same stored shift, and the receiver save must come last.
        if (saveGiverCalendar) {
            saveGiverCalendar(giverNewShift, giverExistingShift, item);
        }
        if (saveReceiverCalendar) {
            saveReceiverCalendar(receiverNewShift, nullableReceiverExistingShift, item, deleteUnderlyingUnavails);
        }

        // giverNewShift might be empty in time-off case
        return new ShiftAssignment[] { giverNewShift, receiverNewShift };
    }

    /**
     * Throws NotSupportedSwapException with the matching message key; returning normally means the
     * one-way move is allowed.
     */
    private void assertOneWaySwapValid(ShiftSwapItem item, ShiftAssignment giverExistingShift,
                                       ShiftAssignment nullableReceiverExistingShift) throws NotSupportedSwapException {
        // The intersection of two single ranges, the part of the item that really lies in the
        // giver's shift.
        Timeline swapTime = newTimeline(item).intersect(newTimeline(giverExistingShift));

        // condition to check whether a giver can actually give/perform
        if (swapTime.isEmpty()) {
            throw new NotSupportedSwapException(GIVER_EMPTY_SWAPPING_ERROR);
        }

        // Only one range can result from intersecting two single ranges, so element 0 is the whole
        // swap time.
        TimeRange swapTimeRange = swapTime.getTimeRanges().get(0);
        // True when the item touches the giver's before-OT window (start to start plus
        // extensionBefore) or after-OT window. For example, shift 8:00-17:00 with 30 after-OT
        // minutes and item 16:00-17:00 gives true.
        boolean swappingOT =
            getBeforeOT(giverExistingShift) != null
                    && newTimeline(getBeforeOT(giverExistingShift)).intersect(newTimeline(item)).isNotEmpty()
                || getAfterOT(giverExistingShift) != null
                    && newTimeline(getAfterOT(giverExistingShift)).intersect(newTimeline(item)).isNotEmpty();
        // condition to check whether a giver's shift is OT
        if (swappingOT) {
            // An OT shift can never have its OT part given away.
            if (EventUtils.isOTShift(giverExistingShift)) {
                throw new NotSupportedSwapException(GIVER_OT_SWAPPING_ERROR);
            }

            // exception case when full shift OT is swapped to the empty shift
            boolean swappingFullGiverShift =
                newTimeline(giverExistingShift).subtract(newTimeline(item)).isEmpty();
            // A receiver with no shift, or with a shift that is all gap, counts as empty.
            boolean emptyReceiverShift =
                (nullableReceiverExistingShift == null) || isEmptyShift(nullableReceiverExistingShift);

            // OT may move only when the whole giver shift goes to an empty receiver; any other OT
            // swap is rejected.
            if (!swappingFullGiverShift || !emptyReceiverShift) {
                throw new NotSupportedSwapException(GIVER_OT_SWAPPING_ERROR);
            }
        }
        else {
            // With no receiver shift, there is no receiver OT to collide with.
            if (nullableReceiverExistingShift != null) {
                // condition to check whether a receiver's shift is OT
                if (EventUtils.isOTShift(nullableReceiverExistingShift)) {
                    throw new NotSupportedSwapException(RECEIVER_OT_OVERLAPPING_ERROR);
                }

                // condition to check whether shift1's work time falls into shift2's OT range (considering shift gaps of the receiver, it is not overlapping swapping time with OT, one of gaps in an OT shift is not overlapping situation)
                TimeRange beforeOT = getBeforeOTExcludeGap(nullableReceiverExistingShift);
                // The receiver's OT windows are first reduced by the receiver's child events. For
                // example, before-OT 8:00-9:00 with an event at 8:00-8:30 leaves 8:30-9:00, and a
                // swap starting at 8:45 is rejected because 8:45 is before 9:00.
                if (beforeOT != null && swapTimeRange.getStartDate().before(beforeOT.getEndDate())) {
                    throw new NotSupportedSwapException(RECEIVER_OT_OVERLAPPING_ERROR);
                }
                TimeRange afterOT = getAfterOTExcludeGap(nullableReceiverExistingShift);
                // Same check for the after side: a swap ending after the start of the receiver's
                // after-OT window is rejected.
                if (afterOT != null && swapTimeRange.getEndDate().after(afterOT.getStartDate())) {
                    throw new NotSupportedSwapException(RECEIVER_OT_OVERLAPPING_ERROR);
                }
            }
        }
    }

    /**
     * Rejects a result in which a non-empty shift keeps only gap and OT time. For example, shift
     * 8:00-10:00 with 60 before-OT minutes and a gap at 9:00-10:00 leaves nothing, so the swap
     * fails.
     */
    private void assertSwapResultValid(ShiftAssignment[] swappedShifts) throws NotSupportedSwapException {
        for (ShiftAssignment sa : swappedShifts) {
            if (sa != null && !isEmptyShift(sa)) {
                // Gap time is taken out first, then each OT window that exists.
                Timeline nonOTTime = newTimeline(sa).subtract(getGapTime(sa));

                TimeRange beforeOT = getBeforeOT(sa);
                if (beforeOT != null) {
                    nonOTTime = nonOTTime.subtract(newTimeline(beforeOT));
                }

                TimeRange afterOT = getAfterOT(sa);
                if (afterOT != null) {
                    nonOTTime = nonOTTime.subtract(newTimeline(afterOT));
                }

                // only OT time remains in the shift
                if (nonOTTime.isEmpty()) {
                    // This can fail after performOneWaySwap has already issued its save calls.
                    throw new NotSupportedSwapException(GIVER_OT_SHIFT_REMAINED_ERROR);
                }
            }
        }
    }

    /**
     * Returns what the giver keeps. assertOneWaySwapValid has already made sure that the
     * intersection below is not empty.
     */
    private ShiftAssignment getGiverNewShift(ShiftSwapItem ssItem, ShiftAssignment giverExistingShift) {
        // The item clipped to the giver's shift, one range.
        TimeRange actualSwapTime = newTimeline(ssItem).intersect(newTimeline(giverExistingShift)).getTimeRanges().get(0);
        ShiftAssignment newShift;

        // The whole shift is given away: the result spans the swap time and consists of a single
        // gap event, so isEmptyShift is true for it.
        if (newTimeline(giverExistingShift).subtract(newTimeline(actualSwapTime)).isEmpty()) {
            newShift =
                createSAFromParams(actualSwapTime.getStartDate(), giverExistingShift.getActivityID(),
                                   giverExistingShift.getCampaignID(), (int) actualSwapTime.getDurationMin(),
                                   giverExistingShift.getWorkResourceID(), null);
            newShift.addShiftEventAssignment(createGapSEAFromParams(actualSwapTime.getStartDate(),
                                                                    (int) actualSwapTime.getDurationMin(),
                                                                    newShift.getWorkResourceID(),
                                                                    newShift.getCampaignID()));
        }
        else {
            // Partial give-away: a clone with no shift ID and no events. Events outside the swap
            // time are copied back, and the swap time becomes a gap.
            ShiftAssignment giverNewShift = updateShiftWithNewShiftID(cloneShiftAssignment(giverExistingShift), null);

            copySEAsOutsideRange(giverExistingShift, giverNewShift, actualSwapTime);
            giverNewShift.addShiftEventAssignment(createGapSEAFromParams(actualSwapTime.getStartDate(),
                                                                         (int) actualSwapTime.getDurationMin(),
                                                                         giverNewShift.getWorkResourceID(),
                                                                         giverNewShift.getCampaignID()));

            // Leading and trailing gaps are cut and the OT extensions are adjusted to the gaps
            // that remain, so the new giver shift can be shorter.
            newShift = trimGapsAndMergeConsecutiveEvents(giverNewShift);

            // Clears an OT template ID where the trimming changed the extension on an unchanged
            // side.
            updateOTTemplateToCustomIfNeeded(newShift, giverExistingShift);
        }

        return newShift;
    }

    /**
     * Builds the receiver's shift as it should look once the swap time, clipped to the giver's
     * shift, has been added.
     */
    private ShiftAssignment getReceiverNewShift(ShiftSwapItem item, ShiftAssignment giverExistingShift,
                                                ShiftAssignment nullableReceiverExistingShift, ID receiverEmployeeID) {
        TimeRange actualSwapTime =
            newTimeline(item).intersect(newTimeline(giverExistingShift)).getTimeRanges().get(0);
        ShiftAssignment trimmedReceiverNewShift;

        // With no receiver shift, an all-gap receiver shift, or a receiver shift that lies
        // entirely inside the swap time, the receiver's current content is ignored and the result
        // is built from the giver's side only.
        if (nullableReceiverExistingShift == null || isEmptyShift(nullableReceiverExistingShift)
            || newTimeline(nullableReceiverExistingShift).subtract(newTimeline(actualSwapTime)).isEmpty()) {
            if (newTimeline(giverExistingShift).subtract(newTimeline(actualSwapTime)).isEmpty()) {
                // Whole giver shift moves: the giver's shift settings are reused with the receiver
                // as work resource. The clone has no events yet.
                trimmedReceiverNewShift =
                    updateShiftWithNewWorkResourceID(cloneShiftAssignment(giverExistingShift), receiverEmployeeID);
                // The campaign is cleared; the events copied next take this null campaign as their
                // SPID.
                updateShiftWithNewSPID(trimmedReceiverNewShift, null);
                // The swap time covers the whole giver shift, so every giver event is copied here,
                // cut to the swap time.
                copySEAsInsideRange(giverExistingShift, trimmedReceiverNewShift, actualSwapTime);
            }
            else {
                // Partial move: a fresh shift over the swap time with the giver's activity and no
                // campaign or shift ID.
                ShiftAssignment receiverNewShift =
                    createSAFromParams(actualSwapTime.getStartDate(), giverExistingShift.getActivityID(), null,
                                       (int) actualSwapTime.getDurationMin(), receiverEmployeeID, null);
                copySEAsInsideRange(giverExistingShift, receiverNewShift, actualSwapTime);

                // Removes gaps at the edges that came from cut events and merges adjacent events
                // of the same kind.
                trimmedReceiverNewShift = trimGapsAndMergeConsecutiveEvents(receiverNewShift);
            }
        }
        else {
            // The receiver keeps its own shift around the swap time. The clone gets no shift ID
            // and no events.
            ShiftAssignment receiverNewShift = updateShiftWithNewShiftID(cloneShiftAssignment(nullableReceiverExistingShift), null);

            // Resets the clone's OT extensions to the receiver's OT windows minus their child
            // events; an extension is left as cloned when that window is null.
            excludeGapTimeFromExtensionTimeForNewShift(receiverNewShift, nullableReceiverExistingShift);
            // Receiver events inside the swap time are dropped; the giver's events fill that time
            // below.
            copySEAsOutsideRange(nullableReceiverExistingShift, receiverNewShift, actualSwapTime);

            // For example, receiver 13:00-17:00 joined with swap 9:00-11:00 gives two ranges, and
            // the new shift spans 9:00-17:00.
            Timeline joinedTime =
                newTimeline(nullableReceiverExistingShift).join(newTimeline(actualSwapTime));
            List<TimeRange> joinedRanges = joinedTime.getTimeRanges();
            TimeRange receiverRange =
                new TimeRange(joinedRanges.get(0).getStartDate(), joinedRanges.get(joinedRanges.size() - 1)
                    .getEndDate());
            // The new start and duration cover everything from the first joined range to the last.
            receiverNewShift.setStartTime(receiverRange.getStartDate());
            receiverNewShift.setDuration((int) receiverRange.getDurationMin());

            // Holes between the receiver's shift and the swap time become gap events; in the
            // example, 11:00-13:00.
            for (TimeRange range : newTimeline(receiverRange).subtract(joinedTime).getTimeRanges()) {
                receiverNewShift.addShiftEventAssignment(createGapSEAFromParams(range.getStartDate(),
                                                                                (int) range.getDurationMin(),
                                                                                receiverNewShift.getWorkResourceID(),
                                                                                receiverNewShift.getCampaignID()));
            }

            // The giver's events inside the swap time are copied, cut to it, and take the
            // receiver's work resource and campaign.
            copySEAsInsideRange(giverExistingShift, receiverNewShift, actualSwapTime);

            // The receiver's shift activity does not implicitly cover the giver's work. Swap time
            // not covered by any giver event gets paid events of the giver's activity. For
            // example, swap 9:00-11:00 with a giver event at 10:00-10:15 yields paid 9:00-10:00
            // and 10:15-11:00.
            if (!giverExistingShift.getActivityID().equals(receiverNewShift.getActivityID())) {
                createPaidSEAs(giverExistingShift.getActivityID(),
                               newTimeline(actualSwapTime).subtract(newTimeline(giverExistingShift.getChildren())),
                               receiverNewShift);
            }

            // Trimming and merging also recompute the OT extensions from the gaps that remain.
            trimmedReceiverNewShift = trimGapsAndMergeConsecutiveEvents(receiverNewShift);

            // if receiverExistingShift has OT on same side with trimmedReceiverNewShift, updates customized OT
            updateOTTemplateToCustomIfNeeded(trimmedReceiverNewShift, nullableReceiverExistingShift);
        }

        // Set when the swap time overlaps the receiver's existing non-gap time, that is, the
        // receiver actually had work there.
        if (!isOverlap) {
            isOverlap = nullableReceiverExistingShift != null
                    && newTimeline(nullableReceiverExistingShift).subtract(getGapTime(nullableReceiverExistingShift))
                        .intersect(newTimeline(actualSwapTime)).isNotEmpty();
        }

        return trimmedReceiverNewShift;
    }

    /**
     * One paid event per range of the timeline, with the shift's work resource and campaign.
     */
    private void createPaidSEAs(ID activityID, Timeline eventTime, ShiftAssignment newShift) {
        for (TimeRange range : eventTime.getTimeRanges()) {
            newShift.addShiftEventAssignment(createSEAFromParams(range.getStartDate(), (int) range.getDurationMin(),
                                                                 newShift.getWorkResourceID(), activityID, true,
                                                                 newShift.getCampaignID()));
        }
    }

    /**
     * On a side whose boundary is unchanged, an OT template ID is kept only if the extension
     * minutes are still the same. Otherwise it is cleared, so the extension no longer refers to
     * the template.
     */
    private void updateOTTemplateToCustomIfNeeded(ShiftAssignment newShift, ShiftAssignment existingShift) {
        if (newShift.getStartTime().equals(existingShift.getStartTime())
                && existingShift.getOTExtensionBeforeID() != null
                && existingShift.getExtensionBefore() != newShift.getExtensionBefore()) {
            newShift.setOTExtensionBeforeID(null);
        }

        if (newShift.getEndTime().equals(existingShift.getEndTime())
                && existingShift.getOTExtensionAfterID() != null
                && existingShift.getExtensionAfter() != newShift.getExtensionAfter()) {
            newShift.setOTExtensionAfterID(null);
        }
    }

    /**
     * Copies the existing shift's OT window lengths, measured after removing child events, into
     * the new shift's extensions.
     */
    private void excludeGapTimeFromExtensionTimeForNewShift(ShiftAssignment newShift, ShiftAssignment existingShift) {
        TimeRange beforeOT = getBeforeOTExcludeGap(existingShift);
        if (beforeOT != null) {
            newShift.setExtensionBefore((int) beforeOT.getDurationMin());
        }
        TimeRange afterOT = getAfterOTExcludeGap(existingShift);
        if (afterOT != null) {
            newShift.setExtensionAfter((int) afterOT.getDurationMin());
        }
    }
    
    /**
     * The before-OT window minus every child event of the shift, or null.
     */
    private static TimeRange getBeforeOTExcludeGap(ShiftAssignment shift) {
        return excludeEventTime(getBeforeOT(shift), shift.getChildren());
    }

    /**
     * The after-OT window minus every child event of the shift, or null.
     */
    private static TimeRange getAfterOTExcludeGap(ShiftAssignment shift) {
        return excludeEventTime(getAfterOT(shift), shift.getChildren());
    }

    // pre-condition: OT time is continuous. it cannot be splitted to multiple pieces due to its events excluding
    private static TimeRange excludeEventTime(TimeRange range, Collection<ShiftEventAssignment> events) {
        TimeRange result = null;

        // Returns null when there is no window or when the events cover it completely; otherwise
        // it returns the first remaining range.
        if (range != null) {
            Timeline otTime = newTimeline(range).subtract(newTimeline(events));
            if (otTime.isNotEmpty()) {
                result = otTime.getTimeRanges().get(0);
            }
        }

        return result;
    }

    /**
     * Always deletes the stored giver shift by its ID, so the ID must be the stored one.
     */
    private void saveGiverCalendar(ShiftAssignment newGiverShift, ShiftAssignment oldGiverShift, ShiftSwapItem ssItem)
        throws Exception {
        scheduleReaderWriter.deleteShiftAssignment(oldGiverShift.getID());

        // the remaining part of the shift is saved only if not all of the shift has been given away
        if (newTimeline(oldGiverShift).subtract(newTimeline(ssItem)).isNotEmpty()) {
            // Nothing is created when the item covers the whole old shift, so a giver shift made
            // only of gap time is not stored.
            scheduleReaderWriter.createShiftAssignment(newGiverShift);
        }
    }

    /**
     * Replaces the receiver's stored shift with the new one; with no existing shift, it only
     * creates.
     */
    private void saveReceiverCalendar(ShiftAssignment newReceiverShift, ShiftAssignment nullableExistingReceiverShift,
                                      ShiftSwapItem ssItem1, boolean deleteUnderlyingUnavails) throws Exception {
        if (deleteUnderlyingUnavails) {
            // Clears the receiver's unavailabilities over the item's full dates, not just the part
            // clipped to the giver's shift.
            scheduleReaderWriter.deleteUnderlyingUnavailabilities(newReceiverShift.getWorkResourceID(),
                                                                  ssItem1.getStartDate(), ssItem1.getEndDate());
        }
        if (nullableExistingReceiverShift != null) {
            // Deleted by ID, which is why the two-way flows restore IDs on intermediate shifts.
            scheduleReaderWriter.deleteShiftAssignment(nullableExistingReceiverShift.getID());
        }
        scheduleReaderWriter.createShiftAssignment(newReceiverShift);
    }

    /**
     * Changes the given object in place and returns it, so the array entry passed in also gets the
     * new ID.
     */
    private ShiftAssignment updateShiftWithNewID(ShiftAssignment shift, ID newID) {
        ShiftAssignment newShift = shift;
        newShift.setID(newID);
        return newShift;
    }

    /**
     * Replaces the first work resource ID in place. It needs at least one entry, which
     * cloneShiftAssignment always adds.
     */
    private ShiftAssignment updateShiftWithNewWorkResourceID(ShiftAssignment shift, ID workResourceID) {
        ShiftAssignment newShift = shift;
        newShift.removeWorkResourceID(newShift.getWorkResourceIDs().iterator().next());
        newShift.addWorkResourceID(workResourceID);
        return newShift;
    }

    /**
     * Changes the shift in place; null marks the result as not tied to a shift definition.
     */
    private ShiftAssignment updateShiftWithNewShiftID(ShiftAssignment shift, ID shiftID) {
        ShiftAssignment newShift = shift;
        newShift.setShiftID(shiftID);
        return newShift;
    }

    /**
     * Changes the campaign in place.
     */
    private ShiftAssignment updateShiftWithNewSPID(ShiftAssignment shift, ID spID) {
        ShiftAssignment newShift = shift;
        newShift.setCampaignID(spID);
        return newShift;
    }

    /**
     * Builds a shift with one work resource and no events; duration is in minutes.
     */
    public static ShiftAssignment createSAFromParams(Date start, ID activityID, ID campaignID, int duration,
                                                     ID workResourceID, ID shiftID) {
        ShiftAssignment sa = new ShiftAssignment();

        sa.setStartTime(start);
        sa.setActivityID(activityID);
        sa.setCampaignID(campaignID);
        sa.setDuration(duration);
        sa.addWorkResourceID(workResourceID);
        sa.setShiftID(shiftID);
        return sa;
    }

    /**
     * Gap events are unpaid and use the overtime-gap activity, which isGap tests for.
     */
    private static ShiftEventAssignment createGapSEAFromParams(Date start, int duration, ID workResourceID, ID spID) {
        return createSEAFromParams(start, duration, workResourceID, Activity.ACTIVITY_SHIFT_OVERTIME_GAP, false, spID);
    }

    /**
     * Builds a single-resource event; duration is in minutes.
     */
    private static ShiftEventAssignment createSEAFromParams(Date start, int duration, ID workResourceID,
                                                            ID activityID, boolean paid, ID spID) {
        ShiftEventAssignment sea = new ShiftEventAssignment();
        sea.setActivityID(activityID);
        sea.setStartTime(start);
        sea.setDuration(duration);
        sea.addWorkResourceID(workResourceID);
        sea.setPaid(paid);
        sea.setSPID(spID);
        return sea;
    }

    private static Timeline newTimeline(Event evt) {
        return new Timeline(evt.getStartTime(), evt.getEndTime());
    }

    /**
     * Ranges are merged by Timeline.newInstance, so overlapping events give one range.
     */
    private static Timeline newTimeline(Collection<? extends Event> events) {
        Collection<TimeRange> ranges = new ArrayList<TimeRange>();
        for (Event evt : events) {
            ranges.add(new TimeRange(evt.getStartTime(), evt.getEndTime()));
        }
        return Timeline.newInstance(ranges);
    }

    private static Timeline newTimeline(ShiftSwapItem ssItem) {
        return new Timeline(ssItem.getStartDate(), ssItem.getEndDate());
    }

    private static Timeline newTimeline(TimeRange range) {
        return new Timeline(range.getStartDate(), range.getEndDate());
    }

    /**
     * A shift is empty when its gap time equals its whole time span, as in the giver result for a
     * full give-away.
     */
    private static boolean isEmptyShift(ShiftAssignment shift) {
        return getGapTime(shift).equals(new Timeline(shift.getStartTime(), shift.getEndTime()));
    }

    /**
     * Gap time as reported by ValidationCache for the shift, with an empty extra list.
     */
    private static Timeline getGapTime(ShiftAssignment shift) {
        return Timeline.newInstance(ValidationCache.getAllGaps(shift, Collections.emptyList()));
    }

    /**
     * Each piece of an event that lies inside the swap time is added as a clone. The clone keeps
     * its shift event ID only when the piece is the whole event. For example, event 9:00-12:00
     * with swap 10:00-11:00 gives a piece at 10:00-11:00 with a null ID.
     */
    private static void copySEAsInsideRange(ShiftAssignment saOrig, ShiftAssignment saNew, TimeRange swapTime) {
        for (ShiftEventAssignment event : saOrig.getChildren()) {
            for (TimeRange range : new Timeline(event.getStartTime(), event.getEndTime())
                .intersect(newTimeline(swapTime)).getTimeRanges()) {
                ID shiftEventID =
                    range.equals(new TimeRange(event.getStartTime(), event.getEndTime()))
                            ? event.getShiftEventID()
                            : null;
                // The clone takes the new shift's work resource and campaign, so events follow the
                // receiver.
                saNew.addShiftEventAssignment(updateShiftEvent(cloneShiftEvent(event), saNew.getWorkResourceID(),
                                                               range.getStartDate(), range.getEndDate(), shiftEventID,
                                                               saNew.getCampaignID()));
            }
        }
    }

    /**
     * Complement of copySEAsInsideRange. For example, event 9:00-12:00 with swap 10:00-11:00 gives
     * pieces at 9:00-10:00 and 11:00-12:00, both with null IDs because neither is the whole event.
     */
    private static void copySEAsOutsideRange(ShiftAssignment saOrig, ShiftAssignment saNew, TimeRange swapTime) {
        for (ShiftEventAssignment event : saOrig.getChildren()) {
            for (TimeRange range : new Timeline(event.getStartTime(), event.getEndTime())
                .subtract(newTimeline(swapTime)).getTimeRanges()) {
                ID shiftEventID =
                    range.equals(new TimeRange(event.getStartTime(), event.getEndTime()))
                            ? event.getShiftEventID()
                            : null;
                saNew.addShiftEventAssignment(updateShiftEvent(cloneShiftEvent(event), saNew.getWorkResourceID(),
                                                               range.getStartDate(), range.getEndDate(), shiftEventID,
                                                               saNew.getCampaignID()));
            }
        }
    }

    /**
     * Returns a new shift. For example, shift 8:00-12:00 with gaps at 8:00-9:00 and 10:00-11:00
     * becomes 9:00-12:00, with non-gap events merged and a single recreated gap at 10:00-11:00.
     */
    private static ShiftAssignment trimGapsAndMergeConsecutiveEvents(ShiftAssignment sa) {
        // 1. calculate new shift range first
        Timeline nongapTime = new Timeline(sa.getStartTime(), sa.getEndTime());
        // Starts from the shift span and removes every gap event to find the real work time.
        for (ShiftEventAssignment se : sa.getChildren()) {
            if (isGap(se)) {
                nongapTime = nongapTime.subtract(new Timeline(se.getStartTime(), se.getEndTime()));
            }
        }
        TimeRange newShiftRange;
        // The new span runs from the first non-gap start to the last non-gap end.
        if (nongapTime.isNotEmpty()) {
            newShiftRange =
                new TimeRange(nongapTime.getTimeRanges().get(0).getStartDate(), nongapTime.getTimeRanges()
                    .get(nongapTime.getTimeRanges().size() - 1).getEndDate());
        }
        else {
            // An all-gap shift keeps its span and later gets a single gap covering it.
            newShiftRange = new TimeRange(sa.getStartTime(), sa.getEndTime());
        }

        // 2. process shift
        ShiftAssignment saTrimmed = cloneShiftAssignment(sa);
        // The clone has no events; start and duration change only when edge gaps were cut.
        if (!newShiftRange.equals(new TimeRange(sa.getStartTime(), sa.getEndTime()))) {
            saTrimmed.setStartTime(newShiftRange.getStartDate());
            saTrimmed.setDuration((int) newShiftRange.getDurationMin());
        }

        // Gaps are rebuilt afresh for the holes inside the new span, which also adjusts the OT
        // extensions.
        copyAndMergeNonGapEvents(sa, saTrimmed);
        createGapEvents(saTrimmed, new Timeline(newShiftRange.getStartDate(), newShiftRange.getEndDate())
            .subtract(nongapTime));

        return saTrimmed;
    }

    /**
     * Copies non-gap events into newShift, joining chains of events that follow each other
     * directly and share activity and paid flag.
     */
    private static void copyAndMergeNonGapEvents(ShiftAssignment shift, ShiftAssignment newShift) {
        Map<TimeRange, ShiftEventAssignment> range2Event = new HashMap<TimeRange, ShiftEventAssignment>();
        List<ShiftEventAssignment> events = new ArrayList<ShiftEventAssignment>(shift.getChildren());
        // Sorted with ShiftBidAuctionUtil.ShiftEventAssignmentComparator, so a chain is joined
        // only when an earlier link is already in the map by the time a later one is seen.
        Collections.sort(events, new ShiftBidAuctionUtil.ShiftEventAssignmentComparator());

        for (ShiftEventAssignment se : events) {
            if (!isGap(se)) {
                // Paid events of the shift's own activity are not copied.
                if (!(se.getActivityID().equals(newShift.getActivityID()) && se.getPaid())) {
                    TimeRange newRange = null;
                    TimeRange oldRange = null;
                    for (TimeRange range : range2Event.keySet()) {
                        // An event joins a collected range when it has the same activity and paid
                        // flag and starts exactly where the range ends. For example, breaks at
                        // 10:00-10:15 and 10:15-10:30 become 10:00-10:30.
                        if (se.getActivityID().equals(range2Event.get(range).getActivityID())
                                && se.getPaid() == range2Event.get(range).getPaid()
                                && se.getStartTime().equals(range.getEndDate())) {
                            newRange = new TimeRange(range.getStartDate(), se.getEndTime());
                            oldRange = range;
                            break;
                        }
                    }

                    if (newRange == null) {
                        range2Event.put(new TimeRange(se.getStartTime(), se.getEndTime()), se);
                    }
                    else {
                        // The joined range keeps the first event of the chain as its
                        // representative.
                        range2Event.put(newRange, range2Event.get(oldRange));
                        range2Event.remove(oldRange);
                    }
                }
            }
        }

        for (TimeRange seRange : range2Event.keySet()) {
            ShiftEventAssignment se = range2Event.get(seRange);
            // Only a representative whose length differs from its range is cloned and reset.
            // Events that did not merge are added as the same objects.
            if (se.getDuration() != seRange.getDurationMin()) {
                se = cloneShiftEvent(se);
                se.setStartTime(seRange.getStartDate());
                se.setDuration((int) seRange.getDurationMin());
            }
            newShift.addShiftEventAssignment(se);
        }
    }

    /**
     * Adds one gap event per range. A gap that touches or overlaps an OT window changes that
     * window's length.
     */
    private static void createGapEvents(ShiftAssignment shift, Timeline gapTime) {
        for (TimeRange gap : gapTime.getTimeRanges()) {
            ShiftEventAssignment gapEvent =
                createGapSEAFromParams(gap.getStartDate(), (int) gap.getDurationMin(), shift.getWorkResourceID(),
                                       shift.getCampaignID());

            // Recomputed for each gap, because earlier iterations may have changed the extensions.
            TimeRange beforeOT = getBeforeOT(shift);
            TimeRange afterOT = getAfterOT(shift);

            // A gap touching both windows shrinks each extension to its window minus the gap, in
            // minutes.
            if (isBeforeOTGap(gap, beforeOT) && isAfterOTGap(gap, afterOT)) {
                // extend neither before or after
                shift.setExtensionBefore((int) (newTimeline(beforeOT).subtract(newTimeline(gap))
                                                    .getTotalTimeInMiliseconds() / 60000));
                shift.setExtensionAfter((int) (newTimeline(afterOT).subtract(newTimeline(gap))
                                                   .getTotalTimeInMiliseconds() / 60000));
            }
            else if (isBeforeOTGap(gap, beforeOT)) {
                // A gap that starts at the end of the before-OT window or overlaps it extends the
                // window. For example, OT 8:00-9:00 plus gap 9:00-9:30 gives 90 minutes.
                shift.setExtensionBefore((int) (newTimeline(beforeOT).join(newTimeline(gap))
                                                    .getTotalTimeInMiliseconds() / 60000));
                // The gap is marked with type 1 for the before side and type 2 for the after side.
                gapEvent.setOverTimeGapType((short) 1);
            }
            else if (isAfterOTGap(gap, afterOT)) {
                // Same for the after side: the gap is joined to the after-OT window.
                shift.setExtensionAfter((int) (newTimeline(afterOT).join(newTimeline(gap))
                                                   .getTotalTimeInMiliseconds() / 60000));
                gapEvent.setOverTimeGapType((short) 2);
            }

            shift.addShiftEventAssignment(gapEvent);
        }
    }

    /**
     * Matches a gap that starts exactly where the window ends or overlaps it; false with no
     * window.
     */
    private static boolean isBeforeOTGap(TimeRange gap, TimeRange beforeOT) {
        return beforeOT != null
                && (beforeOT.getEndDate().equals(gap.getStartDate()) || beforeOT.getOverlapDuration(gap) > 0);
    }

    /**
     * Matches a gap that ends exactly where the window starts or overlaps it; false with no
     * window.
     */
    private static boolean isAfterOTGap(TimeRange gap, TimeRange afterOT) {
        return afterOT != null
                && (afterOT.getStartDate().equals(gap.getEndDate()) || afterOT.getOverlapDuration(gap) > 0);
    }

    /**
     * [start, start plus extensionBefore minutes], or null when the extension is zero or negative.
     * For example, 8:00 with 60 gives 8:00-9:00.
     */
    private static TimeRange getBeforeOT(ShiftAssignment shift) {
        TimeRange ot = null;
        if (shift.getExtensionBefore() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(shift.getStartTime());
            cal.add(Calendar.MINUTE, shift.getExtensionBefore());
            ot = new TimeRange(shift.getStartTime(), cal.getTime());
        }
        return ot;
    }

    /**
     * [end minus extensionAfter minutes, end], or null. For example, end 17:00 with 30 gives
     * 16:30-17:00.
     */
    private static TimeRange getAfterOT(ShiftAssignment shift) {
        TimeRange ot = null;
        if (shift.getExtensionAfter() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(shift.getEndTime());
            cal.add(Calendar.MINUTE, -shift.getExtensionAfter());
            ot = new TimeRange(cal.getTime(), shift.getEndTime());
        }
        return ot;
    }

    /**
     * Gaps are recognised only by their activity ID.
     */
    private static boolean isGap(ShiftEventAssignment event) {
        return event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
    }

    /**
     * Changes the passed event in place; callers pass a fresh clone.
     */
    private static ShiftEventAssignment updateShiftEvent(ShiftEventAssignment event, ID workResourceID, Date start,
                                                         Date end, ID shiftEventID, ID spID) {
        // Clears every work resource, so the event ends up with exactly the one given.
        while (!event.getWorkResourceIDs().isEmpty()) {
            event.removeWorkResourceID(event.getWorkResourceIDs().iterator().next());
        }
        event.addWorkResourceID(workResourceID);
        event.setStartTime(start);
        // Duration is the minutes between start and end.
        event.setDuration((int) new TimeRange(start, end).getDurationMin());
        event.setShiftEventID(shiftEventID);
        event.setSPID(spID);
        return event;
    }

    /**
     * Copies only the first work resource, or null when there is none.
     */
    private static ShiftEventAssignment cloneShiftEvent(ShiftEventAssignment original) {
        ShiftEventAssignment event = new ShiftEventAssignment();
        event.setStartTime(original.getStartTime());
        event.setDuration(original.getDuration());
        event.setLocked(original.isLocked());
        event.setPaid(original.getPaid());
        event.setActivityID(original.getActivityID());
        event.setShiftEventID(original.getShiftEventID());
        Collection<ID> workResourceIDs = original.getWorkResourceIDs();
        event.addWorkResourceID(workResourceIDs.isEmpty() ? null : workResourceIDs.iterator().next());
        event.setOverlayPrecedence(original.getOverlayPrecedence());
        event.setOverTimeGapType(original.getOverTimeGapType());
        event.setSPID(original.getSPID());
        return event;
    }

    /**
     * The shift ID field is copied, but the assignment's own ID and its child events are not.
     * Callers add events and set the ID themselves.
     */
    private static ShiftAssignment cloneShiftAssignment(ShiftAssignment original) {
        ShiftAssignment shift = new ShiftAssignment();
        shift.setStartTime(original.getStartTime());
        shift.setDuration(original.getDuration());
        shift.setLocked(original.isLocked());
        shift.setActivityID(original.getActivityID());
        shift.setShiftID(original.getShiftID());
        Collection<ID> workResourceIDs = original.getWorkResourceIDs();
        shift.addWorkResourceID(workResourceIDs.isEmpty() ? null : workResourceIDs.iterator().next());
        shift.setCampaignID(original.getCampaignID());
        shift.setOverlayPrecedence(original.getOverlayPrecedence());
        shift.setWorkPatternID(original.getWorkPatternID());
        shift.setExtensionBefore(original.getExtensionBefore());
        shift.setExtensionAfter(original.getExtensionAfter());
        shift.setOTExtensionBeforeID(original.getOTExtensionBeforeID());
        shift.setOTExtensionAfterID(original.getOTExtensionAfterID());
        shift.setOTExtensionBeforeActivityID(original.getOTExtensionBeforeActivityID());
        shift.setOTExtensionAfterActivityID(original.getOTExtensionAfterActivityID());
        return shift;
    }
}
