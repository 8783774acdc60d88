package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Employee make-up time must not overlap with other make-up durations or shift assignments.
 */
public class MakeupMustNotOverlapShiftsRule implements Validator {
    private static final String CLASS_NAME = MakeupMustNotOverlapShiftsRule.class.getName();

    /**
     * Validates if given request contains overlapping makeup durations, or makeup durations
     * that overlap with published shift assignments for given employee.
     *
     * @param validatable TORequest to be validated
     * @return hard validation result for the first makeup time that breaks the overlap rule, null if none
     * @throws Exception errors occur in schedule managements
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;
        TORequest toRequest = (TORequest) validatable;
        // Gaps are included, so a makeup that crosses a gap is rejected as if it overlapped
        // another makeup.
        Collection<TimeRange> makeupDurations = getMakeupAndGapDurations(toRequest);

        // The pairs are compared both ways, so each overlap is found twice; only the first is
        // reported.
        for (TimeRange makeupDuration : makeupDurations) {
            for (TimeRange makeupDuration2 : makeupDurations) {
                // Identity comparison skips only the same object, so two distinct but equal ranges
                // are still reported as overlapping.
                if (makeupDuration != makeupDuration2 &&
                        intersect(makeupDuration.getStartDate(), makeupDuration.getEndDate(), makeupDuration2.getStartDate(), makeupDuration2.getEndDate())) {
                    result = ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_MAKEUP_TIME_OVERLAP_MAKEUP_TIME",
                            getEmployeeNameByID(toRequest), makeupDuration.getStartDate(), makeupDuration.getEndDate(), CLASS_NAME);
                    return result;
                }
            }
        }

        // This needs TimeRange to be Comparable; min and max throw on an empty collection. The
        // lookup assumes the earliest range also has the earliest start and the latest range the
        // latest end.
        Date firstDate = Collections.min(makeupDurations).getStartDate();
        Date lastDate = Collections.max(makeupDurations).getEndDate();

        // Shift assignments are checked only after makeups have passed the self-overlap check.
        Collection<ShiftAssignment> shifts = getPublishedShiftAssignments(toRequest, firstDate, lastDate);
        for (TimeRange makeupDuration : makeupDurations) {
            for (ShiftAssignment calEvent : shifts) {
                if (intersect(makeupDuration.getStartDate(), makeupDuration.getEndDate(), calEvent.getStartTime(),
                        calEvent.getEndTime())) {
                    result = ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_MAKEUP_TIME_OVERLAP_SHIFT_ASSIGNMENT",
                            getEmployeeNameByID(toRequest), makeupDuration.getStartDate(), makeupDuration.getEndDate(), CLASS_NAME);
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Checks if the two time ranges, defined by their bounding dates, have any times in common.
     * This is an exclusive intersection operator: ranges that only touch at their bounds do not intersect.
     *
     * @param start1 start date of time range
     * @param end1   end date of time range
     * @param start2 start date of time range
     * @param end2   end date of time range
     * @return true if they intersect, otherwise false
     */
    private boolean intersect(Date start1, Date end1, Date start2, Date end2) {
        // Strict comparisons: a makeup that ends exactly when a shift starts does not overlap it.
        return end2.after(start1) && start2.before(end1);
    }

    /**
     * Gets the full name of given employee.
     *
     * @param toRequest time off request being validated
     * @return full name of given employee
     * @throws Exception Error when retrieving employee name
     */
    private String getEmployeeNameByID(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getEmployeeNameByID();
    }

    /**
     * Gets combined durations of makeup and gap for given employee.
     *
     * @param toRequest time off request being validated
     * @return all the makeup and gap durations
     * @throws Exception errors occur in the validation cache
     */
    private Collection<TimeRange> getMakeupAndGapDurations(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getMakeupAndGapDurations();
    }

    /**
     * Returns all the published shift assignments for the given employee for the date range.
     *
     * @param toRequest time off request being validated
     * @param start     start of time range
     * @param end       end of time range
     * @return published shift assignment for given employee
     * @throws Exception error occurs in time off request cache
     */
    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest toRequest, Date start, Date end) throws Exception {

        Collection<ShiftAssignment> events = getFTValidationCache(toRequest).getPublishedShiftAssignments(new TimeRange(start, end));

        return events;
    }

    /**
     * Gets the cache for a TORequest object.
     *
     * @param toRequest contains the cache
     * @return extracted cache
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
