/*
 * Tests DailyTimeOffPoolHasAvailableHoursValidation without a database. The validation's
 * package-visible fields are filled directly: minutesAvailable, minutesRequiredPerChoice, and
 * minutesLoadedForRequestId set to the request's ID. getToPoolName and the request's validation
 * cache are overridden with fixed answers. The single test shows that the first choice's shortfall
 * is reported even though the second choice fits.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.MinutesRequiredPerTOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

/**
 * Daily time off pool: a pool with 240 minutes left on a day, and a request whose first choice
 * needs 480 minutes that day and whose second choice needs 120.
 */
public class DailyTimeOffPoolHasAvailableHoursValidationTest {

	private static final ID POOL = new ID(-9651);
	/**
	 * One organization day, the epoch, shared by the pool key and both choices.
	 */
	private static final Date DAY = new Date(0L);

	/**
	 * Builds a choice lasting exactly minutesRequired and records its need in
	 * validation.minutesRequiredPerChoice. That map must already be set, as it is before the
	 * choices are made.
	 */
	private static TOChoice choice(int id, int minutesRequired, DailyTimeOffPoolHasAvailableHoursValidation validation) {
		TOChoice choice = new TOChoice();
		choice.setID(new ID(id));
		choice.setStartDate(DAY);
		choice.setEndDate(new Date(DAY.getTime() + minutesRequired * 60000L));
		MinutesRequiredPerTOChoice required = new MinutesRequiredPerTOChoice();
		required.setTimeoffPoolId(POOL);
		required.setChoiceId(choice.getID());
		required.setOrganizationDay(DAY);
		required.setMinutesRequired(minutesRequired);
		validation.minutesRequiredPerChoice.put(choice.getID(), Collections.singletonList(required));
		return choice;
	}

	@Test
	public void shortfallOfFirstChoiceIsReturnedThoughSecondChoiceFits() throws Exception {
		final TORequest request = new TORequest(0L);
		request.setID(new ID(-9662));
		// The cache answers with a fixed employee name and a null organization.
		request.setCache(new TOValidationCache(request) {
			@Override
			public String getEmployeeNameByID() {
				return "agent";
			}

			@Override
			public Organization getOrg() {
				return null;
			}
		});
		DailyTimeOffPoolHasAvailableHoursValidation validation = new DailyTimeOffPoolHasAvailableHoursValidation() {
			@Override
			String getToPoolName(ID poolId) {
				return "daily pool";
			}
		};
		// 240 minutes free for the pool on the day; each choice's need is compared with this
		// number.
		validation.minutesAvailable = Collections.singletonMap(new ImmutablePair<ID, Date>(POOL, DAY), 240);
		validation.minutesRequiredPerChoice = new HashMap<>();
		validation.minutesLoadedForRequestId = request.getID();
		// The first choice needs 480 minutes, more than 240; the second needs 120, which fits.
		request.setTOChoiceForValidation(Arrays.asList(choice(-9672, 480, validation), choice(-9673, 120, validation)));

		ValidationResult result = validation.validate(request);

		assertEquals("TO_NOT_ENOUGH_AVAILABLE_HOURS", result.getMessageResource());
	}
}
