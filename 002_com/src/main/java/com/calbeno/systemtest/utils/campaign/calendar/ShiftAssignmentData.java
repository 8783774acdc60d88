/*
 * Holds one shift-assignment row from a test table and turns it into either a new ShiftAssignment
 * or a Hamcrest matcher for an existing one. Both use the same employee, start, duration and
 * activity.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.matchers.WFMMatchers;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hamcrest.Matcher;

public class ShiftAssignmentData {

	/**
	 * The fields have no setters; in ShiftAssignmentStepDefinitions, instances arrive as Cucumber
	 * data-table rows.
	 */
	private String username;
	private Date startDate;
	private int duration;
	private Activity activity;

	public String getUsername() {
		return username;
	}

	/**
	 * Passes a null scheduling period ID to the factory, so the built assignment has no campaign
	 * ID.
	 */
	public ShiftAssignment createShiftAssignment(Employee employee, TimeZone timeZone) {
		Calendar startCalendar = Calendar.getInstance(timeZone);
		startCalendar.setTime(startDate);
		return ShiftAssignmentFactory.createShiftAssignment(null, employee.getID(), startCalendar.getTime(), duration, activity);
	}

	/**
	 * Builds the matcher from the same values as createShiftAssignment, so a row can check the
	 * assignment that it created.
	 */
	public Matcher<ShiftAssignment> createMatcher(Employee employee, TimeZone timeZone) {
		Calendar startCalendar = Calendar.getInstance(timeZone);
		startCalendar.setTime(startDate);
		return WFMMatchers.shiftAssignment(employee.getID(), startCalendar.getTime(), duration, activity);
	}

	public Date getStartDate() {
		return startDate;
	}
}
