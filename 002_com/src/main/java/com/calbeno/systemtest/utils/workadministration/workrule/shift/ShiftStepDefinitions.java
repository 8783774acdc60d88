/*
 * Cucumber steps that save shifts from a data table into the current organization, and that assert
 * the organization's current shifts match a table exactly, in any order. The SystemDataContext is
 * injected through the constructor and supplies the current organization.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class ShiftStepDefinitions {

	private SystemDataContext context;

	public ShiftStepDefinitions(SystemDataContext context) {
		this.context = context;
	}

	/**
	 * The organization is read on each call, so every step uses whichever organization is current
	 * at that moment.
	 */
	private Organization organization() throws Exception {
		return context.getCurrentOrganization();
	}

	@Given("^I (?:h|s)ave shifts?:$")
	public void createShifts(List<ShiftData> shifts) throws Exception {
		for (ShiftData shiftData : shifts) {
			ShiftsPersistenceUtils.createShift(shiftData.createShift(organization()));
		}
	}

	@Then("^there (?:are|is) shifts?:$")
	public void checkShifts(List<ShiftData> shiftDataList) throws Exception {
		Collection<Shift> shifts = ShiftsPersistenceUtils.getCurrentShiftsByOrg(organization());
		Collection<Matcher<? super Shift>> expectedShifts =
				shiftDataList.stream()
					.map(ShiftData::createMatcher)
					.collect(Collectors.toList());

		// containsInAnyOrder needs a one-to-one match, so any extra stored shift or any missing
		// expected shift fails the step.
		MatcherAssert.assertThat(shifts, Matchers.containsInAnyOrder(expectedShifts));
	}
}
