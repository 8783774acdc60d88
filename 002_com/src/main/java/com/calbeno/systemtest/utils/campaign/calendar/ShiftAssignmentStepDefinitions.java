/*
 * Cucumber step definitions that create, check and try to unlock shift assignments described by
 * data-table rows. Each row is resolved to an employee through EmployeeDataContext, and times use
 * the current organization's time zone from SystemDataContext. Created IDs are recorded in
 * SystemDataContext under the row's username. The check and unlock steps load every assignment for
 * the rows' employees from the earliest row start onward, with no end date.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeDataContext;

import cucumber.api.Format;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.Assert;

public class ShiftAssignmentStepDefinitions {

	private EmployeeDataContext employeeDataContext;
	private SystemDataContext systemDataContext;

	public ShiftAssignmentStepDefinitions(SystemDataContext systemDataContext, EmployeeDataContext employeeDataContext) {
		this.systemDataContext = systemDataContext;
		this.employeeDataContext = employeeDataContext;
	}

	@Given("^I (?:h|s)ave shift assignments?:$")
	public void createShiftAssignments(@Format("MM/dd/yyyy HH:mm") List<ShiftAssignmentData> shiftAssignments) throws Exception {
		for (ShiftAssignmentData shiftAssignmentData : shiftAssignments) {
			Employee employee = employee(shiftAssignmentData);
			ID shiftAssignmentId = ShiftAssignmentPersistenceUtils.createShiftAssignment(
				shiftAssignmentData.createShiftAssignment(
					employee,
					timeZone()
				)
			);
			// Recorded per row under the username, so later steps can look the ID up by user.
			systemDataContext.putShiftAssignment(shiftAssignmentData.getUsername(), shiftAssignmentId);
		}
	}

	@Then("^there (?:are|is) shift assignments?:$")
	public void checkShiftAssignments(@Format("MM/dd/yyyy HH:mm") List<ShiftAssignmentData> shiftAssignmentDataList) throws Exception {
		// containsInAnyOrder needs exactly one loaded assignment per row and no extras. For
		// example, two rows against three stored assignments in range fails.
		Collection<ShiftAssignment> shiftAssignments = loadShiftAssignments(shiftAssignmentDataList);
		Collection<Matcher<? super ShiftAssignment>> expectedShiftAssignments = shiftAssignmentDataList.stream()
				.map(data -> data.createMatcher(employee(data), timeZone())).collect(Collectors.toList());
		MatcherAssert.assertThat(shiftAssignments, Matchers.containsInAnyOrder(expectedShiftAssignments));
	}

	@Then("^I cannot unlock shift assignments?:$")
	public void cannotUnlockShiftAssignment(@Format("MM/dd/yyyy HH:mm") List<ShiftAssignmentData> shiftAssignmentDataList) throws Exception {
		// Passes the IDs of every loaded assignment, not only those matching the rows, together
		// with a null end date.
		Collection<ShiftAssignment> shiftAssignments = loadShiftAssignments(shiftAssignmentDataList);
		try {
			ShiftAssignmentPersistenceUtils.unlockShiftAssignments(collectShiftAssignmentIDs(shiftAssignments),
					collectEmployeeIDs(shiftAssignmentDataList),
					earliestStartDate(shiftAssignmentDataList),
					null);
			// Assert.fail throws an AssertionError, which is an Error and is not caught by
			// catch(Exception). A successful unlock therefore still fails the step, while any
			// Exception passes it.
			Assert.fail("Expected exception unlocking shift assignment");
		} catch (Exception ignore) {}
	}

	private List<ID> collectShiftAssignmentIDs(Collection<ShiftAssignment> shiftAssignments) {
		return shiftAssignments.stream()
				.map(ValueObjectBase::getID)
				.collect(Collectors.toList());
	}

	private Collection<ShiftAssignment> loadShiftAssignments(List<ShiftAssignmentData> shiftAssignmentDataList) throws Exception {
		return ShiftAssignmentPersistenceUtils.getAllShiftAssignmentsForEmployeesBetweenDates(
				collectEmployeeIDs(shiftAssignmentDataList),
				earliestStartDate(shiftAssignmentDataList),
				null);
	}

	/**
	 * Adds one entry per row, so a user listed in two rows appears twice.
	 */
	private List<ID> collectEmployeeIDs(List<ShiftAssignmentData> shiftAssignmentDataList) {
		return shiftAssignmentDataList.stream()
				.map(data -> employee(data).getID())
				.collect(Collectors.toList());
	}

	/**
	 * An empty table gives null, which is then passed as the start date.
	 */
	private Date earliestStartDate(List<ShiftAssignmentData> shiftAssignmentDataList) {
		return shiftAssignmentDataList.stream()
				.map(ShiftAssignmentData::getStartDate)
				.min(Date::compareTo)
				.orElse(null);
	}

	/**
	 * The lookup is by the row's username in EmployeeDataContext.
	 */
	private Employee employee(ShiftAssignmentData shiftAssignmentData) {
		return employeeDataContext.getEmployee(shiftAssignmentData.getUsername());
	}

	private TimeZone timeZone() {
		return systemDataContext.getCurrentOrganization().getTimeZone();
	}
}
