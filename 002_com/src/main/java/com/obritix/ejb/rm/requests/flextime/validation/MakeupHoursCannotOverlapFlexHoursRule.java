/*
 * Rejects a time-off request when a makeup placed inside a gap overlaps the time being taken off.
 * Time off is taken from the request's first time-off choice. For each requested gap,
 * getMakeupRange works out the actual makeup interval in the organization's time zone. The first
 * interval that overlaps the time off is returned as a hard result.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MakeupHoursCannotOverlapFlexHoursRule implements Validator {

    private static final String CLASS_NAME = MakeupHoursCannotOverlapFlexHoursRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest request = (TORequest) validatable;
        // Only the first time-off choice is checked.
        TimeRange timeOffRange = new TimeRange(request.getFirstTOChoice().getStartDate(),
                request.getFirstTOChoice().getEndDate());

        // The makeup list, and each makeup's gap list, must be non-null here.
        for (FlexRequestMakeup makeup : request.getFlexRequestMakeupList()) {
            for (FlexReqMakeupGap requestedMakeupGap : makeup.getFlexReqMakeupGaps()) {
                TimeRange makeupRange = getMakeupRange(getFTValidationCache(request).getTimeZoneForOrg(), requestedMakeupGap);
                // An overlap duration above zero is needed, so a makeup that ends exactly when the
                // time off starts passes.
                if (makeupRange.getOverlapDuration(timeOffRange) > 0L) {
                    return ValidationUtil.setHardValidationResult(request, "FLEX_REQ_MAKEUP_TIME_OVERLAP_TIMEOFF_TIME", makeupRange.getStartDate(), makeupRange.getEndDate(), CLASS_NAME);
                }
            }
        }

        return null;
    }

    /**
     * Makeup starts a gap offset after the gap's start and runs for the gap's duration, both in
     * minutes. For a gap at 12:00 with offset 15 and duration 30, the makeup runs from 12:15 to
     * 12:45.
     */
    private TimeRange getMakeupRange(TimeZone tz, FlexReqMakeupGap requestedMakeupGap) throws Exception {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(requestedMakeupGap.getExtGapStartTime());
        cal.add(Calendar.MINUTE, requestedMakeupGap.getExtGapGap());
        Date makeupStart = cal.getTime();
        cal.add(Calendar.MINUTE, requestedMakeupGap.getExtGapDuration());
        Date makeupEnd = cal.getTime();
        return new TimeRange(makeupStart, makeupEnd);
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
