/*
 * Checks a time-off request against the per-day employee hours rule by handing it to
 * EmployeeHoursValidationRuleMultiChoice, built with the platform's default localizer. Both entry
 * points, plain and multi-choice, take the same path.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.employeehours.EmployeeHoursValidationRuleMultiChoice;

/**
 * Apply business rule:
 * Employee hours should not exceed the default hours for one day.
 */

public class EmployeeHoursValidationRule implements ValidatorForMultiChoice {

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		return validateForMultiChoice(validatable);
	}

    @Override
    public ValidationResult validateForMultiChoice(Validatable validatable) throws Exception {
        // The cast throws ClassCastException if anything other than a TORequest is passed.
        TORequest tor = (TORequest) validatable;

        EmployeeHoursValidationRuleMultiChoice multiValidator = new EmployeeHoursValidationRuleMultiChoice(getLocalizer());

        return multiValidator.validateForMultiChoice(tor);
    }

    /**
     * Overriding this changes the localizer given to the new delegate built on each
     * validateForMultiChoice call.
     */
    protected Localizer getLocalizer() {
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
}
