package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.interval.IntervalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * This runs processing type specific code to filter incoming input
 */
class ProcessingTypeFilter {
    Date shiftStart;
    Date shiftEnd;
    final Date partialStart;
    final Date partialEnd;
    List<VtoInterval> result;
    List<VtoInterval> input;

    /**
     * Steps are added in the fixed order full, partial, late start, early leave, anytime, so a
     * step index always maps to the same type for a given request.
     */
    List<ProcessingType> steps = new ArrayList<>(4);

    /**
     * Initializes the filter with the processing types and only keeps the needed ones
     *
     * @param request The request that is being validated
     */
    public ProcessingTypeFilter(TORequest request) {
        partialStart = request.getPartialDayStartTime();
        partialEnd = request.getPartialDayEndTime();

        if (request.isVTOFullDay()) {
            steps.add(ProcessingType.FULL_SHIFT);
        }
        if (request.isVTOPartialDay()) {
            steps.add(ProcessingType.PARTIAL_SHIFT);
        }
        if (request.isVTOLateStart()) {
            steps.add(ProcessingType.LATE_START);
        }
        if (request.isVTOEarlyOff()) {
            steps.add(ProcessingType.EARLY_LEAVE);
        }
        if (request.isVTOAnytimeOff()) {
            steps.add(ProcessingType.ANYTIME);
        }
    }

    /**
     * A setter for the shift start and end times
     *
     * @param start The start time
     * @param end   The end time
     */
    public void setShiftStartAndEnd(Date start, Date end) {
        this.shiftStart = start;
        this.shiftEnd = end;
    }

    /**
     * Gets the number of steps
     *
     * @return The number of steps
     */
    public int getNumberOfSteps() {
        return steps.size();
    }

    /**
     * Gets the ProcessingType for a given step index
     *
     * @param stepIndex The step to get
     * @return The ProcessingType for the given index
     */
    public ProcessingType getStepAt(int stepIndex) {
        return steps.get(stepIndex);
    }

    /**
     * Runs the filtering for a single step for a single day and gets back the result
     *
     * @param input     The input blocks
     * @param stepIndex The step to run
     * @return The created intervals
     */
    public List<VtoInterval> filter(List<VtoInterval> input,
                                    int stepIndex) {
        if (input == null || input.isEmpty()) {
            return Collections.emptyList();
        }

        // A fresh result list per call keeps one step's output from leaking into the next; the
        // returned list is owned by the caller until the next call.
        result = new ArrayList<>();
        this.input = input;
        // An index outside 0..getNumberOfSteps()-1 throws from the list lookup before any
        // processing runs.
        ProcessingType step = steps.get(stepIndex);
        switch (step) {
            case FULL_SHIFT:
                processFullShift();
                break;
            case PARTIAL_SHIFT:
                processPartial();
                break;
            case LATE_START:
                processLateStart();
                break;
            case EARLY_LEAVE:
                processEarlyLeave();
                break;
            case ANYTIME:
                processAnytime();
                break;
            default:
                throw new RmRuntimeException("Invalid step");
        }

        return result;
    }

    void processFullShift() {
        //Filters fullday blocks by checking if there is one full block and it covers the current shift
        if (input.size() != 1) {
            return;
        }
        Date allowedStart = input.get(0).startDate;
        Date allowedEnd = input.get(0).endDate;
        // Requires setShiftStartAndEnd to have been called first; otherwise the shift bounds are
        // null.
        if (DateUtil.interval1CoversInterval2(allowedStart, allowedEnd, shiftStart, shiftEnd)) {
            result.add(input.get(0));
        }
    }

    void processPartial() {
        //Filter blocks to allow only one VTO block that covers the current partial VTO request
        if (partialStart == null || partialEnd == null) {
            return;
        }
        for (VtoInterval interval : input) {
            //Only the block containing the partial start is considered
            if (IntervalUtil.isInRange(interval, partialStart)) {
                if (DateUtil.interval1CoversInterval2(interval.startDate,
                        interval.endDate,
                        partialStart,
                        partialEnd)) {

                    // The result is trimmed to the requested partial times rather than the whole
                    // block, and is always tagged ALLOWED even if the source block was unpaid.
                    result.add(new VtoInterval(partialStart,
                            partialEnd,
                            EnumSet.of(VtoIntervalType.ALLOWED)));
                }
                // Stops after the first block that contains the partial start, whether or not it
                // covered the request, so later blocks are never tried.
                break;
            }
        }
    }

    void processLateStart() {
        //For late start we keep the first block because it must start exactly at the shift start
        Date earliestAllowedStart = input.get(0).startDate;
        // An exact match is required; a block starting even a minute after the shift start is
        // rejected.
        if (earliestAllowedStart.equals(shiftStart)) {
            result.add(input.get(0));
        }
    }

    void processEarlyLeave() {
        //For early leave we keep the last block because it must end at shift end
        VtoInterval lastAllowedBlock = input.get(input.size() - 1);
        // Compared against the last input block only, so the input is expected to be ordered by
        // time.
        if (shiftEnd.equals(lastAllowedBlock.endDate)) {
            result.add(lastAllowedBlock);
        }
    }

    void processAnytime() {
        // The input list itself is returned, not a copy, so changes to the result also change the
        // caller's list.
        result = input;
    }
}
