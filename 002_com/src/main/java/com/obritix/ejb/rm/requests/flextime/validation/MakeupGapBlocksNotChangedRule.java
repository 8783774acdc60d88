/*
 * Rejects a time-off request whose requested makeup gaps no longer match the gaps actually
 * available in the shift. For each makeup that has gaps, it loads the shift assignment and its
 * calendar events from the request's FTValidationCache and asks the cache for every gap in that
 * shift. If any requested gap's start and end do not exactly equal an available gap, it returns a
 * hard result flagging the shift assignment as changed.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.List;

public class MakeupGapBlocksNotChangedRule implements Validator {

    private static final String CLASS_NAME = MakeupGapBlocksNotChangedRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        TORequest request = (TORequest) validatable;

        // A request without a makeup list has no requested gaps to check.
        if (request.getFlexRequestMakeupList() == null) {
            return null;
        }
        for (FlexRequestMakeup makeup : request.getFlexRequestMakeupList()) {
            if (makeup.getFlexReqMakeupGaps() != null && !makeup.getFlexReqMakeupGaps().isEmpty()) {
                // The shift assignment and the gap list are looked up again for every makeup that
                // has gaps, because each makeup can belong to a different shift.
                ShiftAssignment sa = getFTValidationCache(request).getShiftAssignmentByID(makeup.getShiftAssignmentID());

                // Calendar events are fetched only across the shift assignment's own start and
                // end.
                Collection<Event> events = getFTValidationCache(request).getEventsDuringPeriod(sa.getWorkResourceID(), sa.getStartTime(), sa.getEndTime(), Event.EVENT_TYPE_ALL_CALENDAR_EVENTS, false);
                List<TimeRange> availableGaps = getFTValidationCache(request).getAllGaps(sa, events);

                for (FlexReqMakeupGap requestedMakeupGap : makeup.getFlexReqMakeupGaps()) {
                    // List.contains uses equals, so a requested gap must match an available range
                    // exactly. A range that sits inside a larger available gap still fails.
                    if (!availableGaps.contains(new TimeRange(requestedMakeupGap.getExtGapStartTime(), requestedMakeupGap.getExtGapEndTime()))) {
                        // Only the first mismatch is reported. The empty string is passed where
                        // other rules pass a name or a date.
                        return ValidationUtil.setHardValidationResult(request, "FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED", "", CLASS_NAME);
                    }
                }
            }
        }

        return null; // no violation
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

}
