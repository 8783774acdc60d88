/*
 * Checks that the time a flex request adds before or after a shift leaves at least the
 * organization's minimum gap to neighbouring shifts. validate reads the minimum gap and does
 * nothing when it is not positive. Otherwise it loads published shift assignments in a window
 * around the makeup and gap durations. Each assignment's range is widened with its matching makeup
 * hours. Then the outer edge of every makeup extension is measured against those ranges. Each
 * shortfall becomes a ShiftsConflict, and RequestUtil wraps them in the result. All data comes
 * from the FTValidationCache attached to the request.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class MinimumGapBetweenConsecutiveShiftsValidationRule implements Validator {

    public static final String MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS = "MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS";

    public static final ID RULE_ID = new ID(-194070);

    private static final String CLASS_NAME = MinimumGapBetweenConsecutiveShiftsValidationRule.class.getName();

    private static final Category LOG = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));

        ValidationResult result;
        TORequest toRequest = (TORequest) validatable;

        // A value of zero or less switches the rule off and validate returns null.
        int minTimeBetweenShift = getMinTimeBetweenShift(toRequest);

        if (minTimeBetweenShift > 0) {
            Collection<ShiftAssignment> shiftAssignments = getShiftAssignments(toRequest, minTimeBetweenShift);
            Collection<TimeRange> eventTimeRanges = getTimeRangesWithMakeup(shiftAssignments, toRequest);
            result = checkMinimumGap(toRequest, eventTimeRanges, minTimeBetweenShift);
        } else {
            result = null;
        }

        LOG.debug(RmUtil.dumpExitMethod("validate", result));
        return result;
    }

    /**
     * Merging Shift Assignment durations with makeup hours durations that are assigned to a main shift (**before or
     * after) those assignments.<br>
     * Assuming assignments and make up time shifts are mutually exclusive (no intersections between them).<br>
     */
    private Collection<TimeRange> getTimeRangesWithMakeup(Collection<ShiftAssignment> shiftAssignments, TORequest tor) {
        Collection<TimeRange> result = new ArrayList<TimeRange>();

        // Each assignment keeps its own range unless a makeup entry names exactly the same main
        // shift start and end. Only the first such entry is applied because of the break. Example:
        // shift 09:00–17:00 with makeup 07:00–08:30 becomes 07:00–17:00.
        for (ShiftAssignment sa : shiftAssignments) {
            Date eventStart = sa.getStartTime();
            Date eventEnd = sa.getEndTime();

            //Extending the shift time range with its Makeup hours
            TimeRange mainShift = sa.getMainShiftTimeRange();
            for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
                if (flexMakeup.getShiftStartTime().equals(mainShift.getStartDate())
                        && flexMakeup.getShiftEndTime().equals(mainShift.getEndDate())) {
                    eventStart = Collections.min(Arrays.asList(eventStart, flexMakeup.getStartTime()));
                    eventEnd = Collections.max(Arrays.asList(eventEnd, flexMakeup.getEndTime()));
                    break;
                }
            }

            result.add(new TimeRange(eventStart, eventEnd));
        }

        return result;
    }

    /**
     * 
     * @param eventTimeRanges
     *            : containing flex request hours as well, since we might have sorting problems otherwise.
     */
    private ValidationResult checkMinimumGap(TORequest tor, Collection<TimeRange> eventTimeRanges, int minTimeBetweenShift)
            throws Exception {
        Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();

        // The calendar uses the organization's time zone so the minute arithmetic happens in that
        // zone.
        Calendar cal = Calendar.getInstance(getTimeZone(tor));

        // Before-extension edge is shift start minus gap and duration. Example: start 09:00, gap
        // 15, duration 60 gives 07:45. The after-extension edge for end 17:00 with the same values
        // is 18:15.
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
            if (flexMakeup.getExtBeforeActivityID() != null) {
                cal.setTime(flexMakeup.getShiftStartTime());
                cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
                conflicts.addAll(checkMinimumGapBefore(cal.getTime(), eventTimeRanges, minTimeBetweenShift));
            }

            if (flexMakeup.getExtAfterActivityID() != null) {
                cal.setTime(flexMakeup.getShiftEndTime());
                cal.add(Calendar.MINUTE, flexMakeup.getExtAfterGap() + flexMakeup.getExtAfterDuration());
                conflicts.addAll(checkMinimumGapAfter(cal.getTime(), eventTimeRanges, minTimeBetweenShift));
            }
        }

        ID empID = tor.getEmployeeID();
        String empName = getEmployeeName(tor, empID);
        // The conflict list may be empty; RequestUtil builds the result from it either way.
        return RequestUtil.setValidationResult(empID, empName, tor, conflicts, CLASS_NAME);
    }

    private ShiftsConflict createConflict(Date date, int gap, int minSpacingMinutes) {
        // The recorded amount is the shortfall. Example: a minimum of 600 and a gap of 480 record
        // 120, with 600 kept as the double target.
        ShiftsConflict conflict = new ShiftsConflict(113, minSpacingMinutes
                - gap, date);
        conflict.setDoubleTarget(minSpacingMinutes);
        return conflict;
    }

    // Reports ranges starting before the given time whose end lies closer than the minimum spacing.
    private Collection<ShiftsConflict> checkMinimumGapBefore(Date time, Collection<TimeRange> timeRanges, int minSpacingMinutes) {
        Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();

        for (TimeRange timeRange : timeRanges) {
            // A range starting exactly at the edge is skipped because before() is strict.
            if (timeRange.getStartDate().before(time)) {
                // Whole minutes, truncated toward zero. A range ending after the edge gives a
                // negative gap and is always reported. Example: a range ending 23:00 against edge
                // 07:45 next day gives 525, so a 600-minute minimum reports a shortfall of 75.
                long gap = (time.getTime() - timeRange.getEndDate().getTime()) / 60000L;
                if (gap < minSpacingMinutes) {
                    conflicts.add(createConflict(time, (int) gap, minSpacingMinutes));
                }
            }
        }

        return conflicts;
    }

    // Reports ranges ending after the given time whose start lies closer than the minimum spacing.
    private Collection<ShiftsConflict> checkMinimumGapAfter(Date time, Collection<TimeRange> timeRanges, int minSpacingMinutes) {
        Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();

        for (TimeRange timeRange : timeRanges) {
            if (timeRange.getEndDate().after(time)) {
                // Mirror of the before check. Example: a range starting 02:00 against edge 18:15
                // gives 465 minutes, under a 600-minute minimum.
                long gap = (timeRange.getStartDate().getTime() - time.getTime()) / 60000L;
                if (gap < minSpacingMinutes) {
                    conflicts.add(createConflict(time, (int) gap, minSpacingMinutes));
                }
            }
        }

        return conflicts;
    }

    private Collection<ShiftAssignment> getShiftAssignments(TORequest toRequest, int minTimeBetweenShift) throws Exception {
        Collection<ShiftAssignment> result;

        Collection<TimeRange> makeupDurations = getMakeupAndGapDurations(toRequest);
        // With no makeup or gap durations there is nothing to check, and no shift lookup is made.
        if (makeupDurations.isEmpty()) {
            result = Collections.emptyList();
        } else {
            // The window runs from the start of the smallest duration to the end of the largest,
            // widened by the minimum gap on each side. Shifts that could be too close are then
            // inside it, e.g. 07:45–18:15 with 600 minutes becomes 21:45 the day before to 04:15
            // the day after.
            Date checkStartDate = addMinutes(Collections.min(makeupDurations).getStartDate(), getTimeZone(toRequest),
                    -minTimeBetweenShift);
            Date checkEndDate = addMinutes(Collections.max(makeupDurations).getEndDate(), getTimeZone(toRequest), minTimeBetweenShift);

            TimeRange eventsDuration = new TimeRange(checkStartDate, checkEndDate);
            
            result = getPublishedShiftAssignments(toRequest, eventsDuration);
        }

        return result;
    }

    private Date addMinutes(Date date, TimeZone tz, int mins) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        cal.add(Calendar.MINUTE, mins);

        return cal.getTime();
    }

    private Collection<TimeRange> getMakeupAndGapDurations(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getMakeupAndGapDurationsBeforeAndAfterShift();
    }

    private int getMinTimeBetweenShift(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getOrg().getMinTimeBetweenShift();
    }


    //---------Helper methods (for data access)-----//
    
    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getPublishedShiftAssignments(eventsDuration);
    }

    private String getEmployeeName(TORequest tor, ID empID) throws Exception {
        return getFTValidationCache(tor).getEmployeeNameByID(empID);
    }

    private TimeZone getTimeZone(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getOrg().getTimeZone();
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        // The request's cache must be an FTValidationCache; any other type makes this cast throw
        // ClassCastException.
        return (FTValidationCache) toRequest.getCache();
    }
}
