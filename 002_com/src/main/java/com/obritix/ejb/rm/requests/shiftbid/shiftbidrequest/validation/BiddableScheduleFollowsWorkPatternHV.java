package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

/**
 * Hard validation to ensure the biddable schedule follows a work pattern.
 */
public class BiddableScheduleFollowsWorkPatternHV
        implements Validator {

    /**
     * This always passes and never reports a result.
     */
    public ValidationResult validate(Validatable validatable)
            throws Exception {
        // NOT IMPLEMENTED YET
        return null;
    }
}
