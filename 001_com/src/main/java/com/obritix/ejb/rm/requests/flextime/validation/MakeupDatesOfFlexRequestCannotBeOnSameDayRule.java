package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Actual rule class to check if the request contains multiple planned makeups for the same
 * shift start time.
 */
public class MakeupDatesOfFlexRequestCannotBeOnSameDayRule implements Validator {
    private static final String CLASS_NAME = MakeupDatesOfFlexRequestCannotBeOnSameDayRule.class.getName();

    /**
     * Validates the makeup list of given request: a shift start time cannot have multiple makeups.
     *
     * @param validatable TORequest to be validated
     * @return hard validation result for the first duplicated makeup date, null when no duplication found
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest toRequest = (TORequest) validatable;
        // Only the first repeated start time is reported, and a later one is seen only after the
        // first is corrected.
        Date duplicatedFlexDate = getFirstDuplicatedDate(toRequest.getFlexRequestMakeupList());
        if (duplicatedFlexDate != null) {
            return ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_DUPLICATE_MAKEUP_DATE",
                    duplicatedFlexDate, CLASS_NAME);
        }

        return null;
    }

    /**
     * Checks if there are duplicate makeups of a flex request for the same shift start time.
     *
     * @param flexRequestMakeupCache makeups in a flex request
     * @return first duplicated date of makeups in request, null when no duplication found
     */
    private Date getFirstDuplicatedDate(List<FlexRequestMakeup> flexRequestMakeupCache) {
        // A request with no makeup list passes this rule instead of failing.
        if (flexRequestMakeupCache == null) {
            return null;
        }

        // Seen start times are kept in a list, so the scan is quadratic; contains() uses
        // Date.equals, so two makeups match only when their start instants are equal to the
        // millisecond.
        List<Date> dateInMakeupList = new ArrayList<>();
        for (FlexRequestMakeup flex : flexRequestMakeupCache) {
            Date shiftStartTime = flex.getShiftStartTime();
            // A null start time also counts: a second makeup with a null start returns null, which
            // the caller reads as "no duplicate".
            if (dateInMakeupList.contains(shiftStartTime)) {
                return flex.getShiftStartTime();
            } else {
                dateInMakeupList.add(shiftStartTime);
            }
        }
        return null;
    }
}
