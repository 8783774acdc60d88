/*
 * Runs the scheduled time off check of WorkableTimeWithinScheduleTimeOffHV with soft results
 * instead of hard ones.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

public class WorkableTimeWithinScheduleTimeOff implements Validator {

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {

		WorkableTimeWithinScheduleTimeOffHV result = new WorkableTimeWithinScheduleTimeOffHV();
		// Passing false selects soft results, which report the last covered choice.
		return result.validateWorkableTimeWithinScheduleTimeOf(validatable, false);
	}

}
