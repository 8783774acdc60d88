package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

/**
 * Base for rules that check choice groups and record their findings on the request.
 */
public abstract class TimeoffValidationRule implements Validator {

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest tor = (TORequest) validatable;

        // A group set for validation is checked alone; otherwise every group of the request is
        // checked.
        TOChoiceGroup toChoice = tor.getTOChoiceGroupForValidation();
        if (toChoice != null) {
            validateTimeOffChoiceGroup(tor, toChoice);
        } else {
            // for each choice validate
            for (TOChoiceGroup choice : tor.getChoiceGroups()) {
                validateTimeOffChoiceGroup(tor, choice);
            }
        }

        // Subclasses report nothing through a return value, so the outcome is whatever result the
        // request holds first.
        return tor.getFirstValidationResult();
    }

    /** Derived classes must implement this method to validate the choice; add validation if failed. 
     * It fails if the derived implementation added Hard or soft warning to the request.
     * 
     * @param tor parent requests. 
     * @param toChoice choice to validate. */
    protected abstract void validateTimeOffChoiceGroup(TORequest tor, TOChoiceGroup toChoice) throws Exception;
}
