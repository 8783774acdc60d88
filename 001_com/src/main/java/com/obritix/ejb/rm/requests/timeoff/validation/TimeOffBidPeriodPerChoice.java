package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

/**
 * This is a rule to enforce request to follow the Time Off Bid window per choice
 *
 * Soft Error
 *
 */
public class TimeOffBidPeriodPerChoice implements Validator {

    /**
     * @see Validator#validate(Validatable)
     */
    @Override
    public ValidationResult validate(Validatable pValidatable) throws Exception {
        // The same checks as the hard rule, run in soft mode, which leaves out the whole-week
        // check and reports violations as soft results.
        TimeOffBidPeriodPerChoiceHV validator = new TimeOffBidPeriodPerChoiceHV();
        return validator.validateForTimeOffBidChoice(pValidatable, false);
    }
}
