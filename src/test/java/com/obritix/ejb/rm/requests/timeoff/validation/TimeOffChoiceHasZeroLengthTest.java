/*
 * Tests TimeOffChoiceHasZeroLength on one-hour choices whose accounted length is set on its own. A
 * length of 0 gives a soft result with a message key, and a length of 60 gives no result.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;

import java.util.Date;

import org.junit.Test;

/**
 * Time off: a choice that accounts no time gets a soft warning that names why.
 */
public class TimeOffChoiceHasZeroLengthTest {

	/**
	 * The start and end dates always span an hour, so the outcome depends only on the length and
	 * period flag passed in.
	 */
	private static TOChoice choice(float length, int periodFlag) {
		TOChoice choice = new TOChoice();
		choice.setStartDate(new Date(0L));
		choice.setEndDate(new Date(3600000L));
		choice.setLength(length);
		choice.setPeriodFlag(periodFlag);
		return choice;
	}

	@Test
	public void zeroLengthScheduledChoiceGetsSoftWarning() {
		// With period flag 1, the zero-length warning uses the _SCHED message key.
		ValidationResult result = new TimeOffChoiceHasZeroLength().setValidationResultAsNeeded(choice(0f, 1));
		assertTrue(result.isSoft());
		assertEquals("TO_CHOICE_HAS_ZERO_LENGTH_SCHED", result.getMessageResource());
	}

	@Test
	public void choiceWithLengthPasses() {
		assertNull(new TimeOffChoiceHasZeroLength().setValidationResultAsNeeded(choice(60f, 1)));
	}
}
