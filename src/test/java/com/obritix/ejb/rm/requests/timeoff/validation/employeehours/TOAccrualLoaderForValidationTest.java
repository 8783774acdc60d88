/*
 * Calls getTOAccruedForValidation with null arguments, an empty hours-per-day list and default
 * AccrualValidationInputs. It expects a TOAccrual back rather than an exception, with a hard
 * TO_ACCRUAL_INVALID_DATA result among its validation results.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;

import java.util.ArrayList;

import org.junit.Test;

public class TOAccrualLoaderForValidationTest {

	@Test
	public void invalidInputsGiveTheHardInvalidDataResult() {
		TOAccrual toAccrual = new TOAccrualLoaderForValidation().getTOAccruedForValidation(null,
				new ArrayList<TOHoursPerDay>(), null, new AccrualValidationInputs(), null);

		// Only the first result returned by getValidationResults(true) is checked.
		ValidationResult result = toAccrual.getValidationResults(true).iterator().next();
		assertFalse(result.isSoft());
		assertEquals("TO_ACCRUAL_INVALID_DATA", result.getMessageResource());
	}
}
