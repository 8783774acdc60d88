/*
 * Hard-validates that a request's first time-off choice begins exactly where a shift block begins,
 * but only when the organization limits flex time off to the start of shift blocks. For each
 * published shift overlapping the choice, the shift's span has its gaps and its time-off or
 * unavailability calendar events removed, and the time ranges left are the blocks. The request
 * passes if any block start equals the choice's start. It returns null when the setting is off or
 * a block matches.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

import java.util.Collection;
import java.util.Collections;

public class FlexTimeMustBeAtBeginningShiftBlockRule implements Validator {

    private static final String CLASS_NAME = FlexTimeMustBeAtBeginningShiftBlockRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest toRequest = (TORequest) validatable;
        // Settings come from the cache's own organization, not from an organization resolved for
        // the choice's dates.
        OrganizationSetting orgSettings = getRMOrgSettings(toRequest);
        if (orgSettings.getLimitFlexTimeOffToStartOfShiftBlock()) {
            // Only the first time-off choice is checked; any further choices are ignored.
            TimeRange timeOffRange = new TimeRange(toRequest.getFirstTOChoice().getStartDate(), toRequest.getFirstTOChoice().getEndDate());
            final Collection<ShiftAssignment> shifts = getPublishedShiftAssignments(toRequest, timeOffRange);
            // With no published shifts in the range, no block can match, so the request fails.
            if (!isFlexTimeOffAtBeginningShiftBlock(toRequest, timeOffRange, shifts)) {
                return ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_TIME_OFF_MUST_BE_BEGINNING_SHIFT_BLOCKS", CLASS_NAME);
            }
        }

        return null;

    }

    /**
     * Example: shift 08:00–16:00 with a gap 12:00–13:00 leaves blocks 08:00–12:00 and 13:00–16:00;
     * time off starting 13:00 passes, time off starting 10:00 fails.
     */
    private boolean isFlexTimeOffAtBeginningShiftBlock(TORequest toRequest, TimeRange timeOffRange, final Collection<ShiftAssignment> shiftAssignments)
            throws Exception {
        boolean result = false;
        for (ShiftAssignment shift : shiftAssignments) {
            Timeline shiftBlocksTime = new Timeline(shift.getStartTime(), shift.getEndTime());
            // Subtracting gaps and time-off splits the shift span, so a block can start right
            // after a break or an earlier absence.
            shiftBlocksTime = shiftBlocksTime.subtract(getGapTime(toRequest, shift));
            shiftBlocksTime = shiftBlocksTime.subtract(getTimeOffTime(toRequest, shift));
            for (TimeRange shiftBlockTimeRange : shiftBlocksTime.getTimeRanges()) {
                // The start times must be exactly equal; a start one minute into a block doesn't
                // match.
                if (timeOffRange.getStartDate().equals(shiftBlockTimeRange.getStartDate())) {
                    return true;
                }
            }
        }
        return result;
    }

    private Timeline getTimeOffTime(TORequest toRequest, ShiftAssignment shiftAssignment) throws Exception {
        Timeline timeOffTime = new Timeline();
        // Events are fetched per shift over that shift's own span, so time off outside the shift
        // never changes its blocks.
        for (CalendarEventAssignment calEvent : getPublishedCalendarEvents(toRequest, new TimeRange(shiftAssignment.getStartTime(), shiftAssignment.getEndTime()))) {
            if (isTimeOffCalendarEvent(toRequest, calEvent)) {
                // Joining merges overlapping time-off events into one timeline before it is
                // subtracted.
                timeOffTime = timeOffTime.join(new Timeline(calEvent.getStartTime(), calEvent.getEndTime()));
            }
        }
        return timeOffTime;
    }

    protected OrganizationSetting getRMOrgSettings(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getOrgSettingForOrgID(getFTValidationCache(toRequest).getOrg().getID());
    }

    protected Timeline getGapTime(TORequest toRequest, ShiftAssignment shift) {
        // An empty list is passed as the second argument, so only the gaps the cache derives from
        // the shift itself are used.
        return Timeline.newInstance(getFTValidationCache(toRequest).getAllGaps(shift, Collections.<CalendarEventAssignment>emptyList()));
    }

    protected Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getPublishedShiftAssignments(eventsDuration);
    }

    protected Collection<CalendarEventAssignment> getPublishedCalendarEvents(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getPublishedCalendarEvents(eventsDuration);
    }

    protected boolean isTimeOffCalendarEvent(TORequest tor, CalendarEventAssignment event) throws Exception {
        // Time-off and unavailability events count here; the unpaid-event rule uses the same
        // pair.
        if (event.getEventType() == Event.EVENT_TYPE_TIME_OFF || event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY) {
            return true;
        }

        return false;
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

}
