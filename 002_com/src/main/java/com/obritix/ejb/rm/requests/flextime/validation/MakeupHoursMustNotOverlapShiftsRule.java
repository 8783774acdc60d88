/*
 * Rejects a time-off request whose makeup ranges overlap each other or overlap the employee's
 * published shifts. It collects the before-shift, after-shift and in-gap makeup ranges from the
 * request's FTValidationCache. It first compares every pair of ranges. Only if none overlap does
 * it build a one-minute TimeMap of published shifts over the makeup span and test each range
 * against it. The first overlap found is returned as a hard result with that range's start and
 * end.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class MakeupHoursMustNotOverlapShiftsRule implements Validator {

    private static final String CLASS_NAME = MakeupHoursMustNotOverlapShiftsRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;

        TORequest toRequest = (TORequest) validatable;
        Collection<TimeRange> makeupDurations = getMakeupAndGapDurations(toRequest);

        // No makeup ranges means nothing to check, so null is returned.
        if (makeupDurations == null || makeupDurations.isEmpty())
            return result;

        // check for overlapping makeups
        outerloop:
        for (TimeRange makeupDuration : makeupDurations) {

            for (TimeRange otherDuration : makeupDurations) {
                // The identity check skips comparing a range with itself. Two distinct but equal
                // ranges are still compared, and they overlap. Each overlapping pair is met twice,
                // and the first one in iteration order is reported.
                if (makeupDuration != otherDuration) {
                    if (intersect(makeupDuration.getStartDate(), makeupDuration.getEndDate(), otherDuration.getStartDate(), otherDuration.getEndDate())) {
                        result = ValidationUtil.setHardValidationResult(toRequest,
                                "FLEX_REQ_MAKEUP_TIME_OVERLAP_MAKEUP_TIME",
                                makeupDuration.getStartDate(),
                                makeupDuration.getEndDate(),
                                CLASS_NAME);
                        break outerloop;
                    }
                }
            }
        }

        // If no makeup overlaps were found, check for overlap with shifts
        if (result == null) {
            // Collections.min and max use TimeRange's natural ordering to pick the ranges whose
            // start and end bound the shift query.
            Date firstDate = Collections.min(makeupDurations).getStartDate();
            Date lastDate = Collections.max(makeupDurations).getEndDate();
            Collection<ShiftAssignment> shifts = getPublishedShiftAssignments(toRequest, firstDate, lastDate);
            if (shifts != null && !shifts.isEmpty()) {
                Date shiftStartTime = Collections.min(shifts).getStartTime();
                Date shiftEndTime = Collections.max(shifts).getEndTime();
                // one-minute resolution
                TimeMap tm = RequestUtil.buildTimeMap(shifts, new TimeRange(shiftStartTime, shiftEndTime), 60000L, false);
                outerloop:
                for (TimeRange makeupDuration : makeupDurations) {
                    // The query stops one millisecond before the makeup end, so the end is treated
                    // as exclusive. A makeup from 8:00 to 9:00 next to a shift starting at 9:00 is
                    // queried only up to 8:59:59.999.
                    if (tm.countBitsOn(makeupDuration.getStartDate(), new Date(makeupDuration.getEndDate().getTime() - 1)) > 0) {
                        result = ValidationUtil.setHardValidationResult(toRequest,
                                "FLEX_REQ_MAKEUP_TIME_OVERLAP_SHIFT_ASSIGNMENT",
                                makeupDuration.getStartDate(),
                                makeupDuration.getEndDate(),
                                CLASS_NAME);
                        break outerloop;
                    }
                }
            }
        }
        return result;
    }

    private boolean intersect(Date start1, Date end1, Date start2, Date end2) {
        return end2.after(start1) && start2.before(end1);
    }

    private Collection<TimeRange> getMakeupAndGapDurations(TORequest toRequest) throws Exception {
        // Gap makeup ranges are appended to the collection returned for the before-shift and
        // after-shift ranges, so both overlap checks see every makeup.
        Collection<TimeRange> ret = getFTValidationCache(toRequest).getMakeupAndGapDurationsBeforeAndAfterShift();
        ret.addAll(getFTValidationCache(toRequest).getMakeupInGapsDurations());
        return ret;
    }

    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest toRequest, Date start, Date end) throws Exception {
        return getFTValidationCache(toRequest).getPublishedShiftAssignments(new TimeRange(start, end));
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
