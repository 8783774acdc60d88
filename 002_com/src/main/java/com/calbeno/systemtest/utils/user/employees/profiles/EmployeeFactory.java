/*
 * Creates in-memory Employee and EmployeeTestExt objects for tests, and none of them is saved. The
 * overloads build on one another: the minimal form sets only the names, and the date forms add
 * start and end times, parsing strings through DateUtils when they are given. The Employee-based
 * forms copy an existing employee into the test extension and can override its proficiency, chat
 * count and skill assignments.
 */
package com.calbeno.systemtest.utils.user.employees.profiles;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.parser.model.organization.employee.EmployeeTestExt;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;
import com.calbeno.test.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EmployeeFactory {
	public static Employee createMinimalEmployee(String firstName, String lastName) {
		Employee employee = new Employee();
		employee.setFirstName(firstName);
		employee.setLastName(lastName);
		return employee;
	}

	public static Employee createMinimalEmployee(String firstName, String lastName, Organization org) {
		Employee employee = createMinimalEmployee(firstName, lastName);
		// The start time is the current moment with its time part removed in the organization's
		// time zone. The employee therefore begins today as that zone sees it, and org must not be
		// null.
		employee.setStartTime(DateUtils.createDateWithoutTime(Calendar.getInstance().getTime(), org.getTimeZone()));
		employee.setOrganizationID(org.getID());
		return employee;
	}

	/**
	 * Dates are stored as given, and either one may be null, which leaves that bound unset.
	 */
	public static Employee createEmployee(String firstName, String lastName, Date startDate, Date endDate) {
		Employee employee = createMinimalEmployee(firstName, lastName);
		employee.setStartTime(startDate);
		employee.setEndTime(endDate);

		return employee;
	}

	/**
	 * A null string skips parsing and becomes a null date; each non-null string is read in the
	 * given time zone.
	 */
	public static Employee createEmployee(String firstName, String lastName, String startDateStr, String endDateStr, TimeZone timeZone) {
		Date startDate = null;
		if (null != startDateStr) {
			startDate = DateUtils.stringToDate(startDateStr, timeZone);
		}

		Date endDate = null;
		if (null != endDateStr) {
			endDate = DateUtils.stringToDate(endDateStr, timeZone);
		}
		return createEmployee(firstName, lastName, startDate, endDate);
	}

	public static Employee createEmployee(String firstName, String lastName, String startDateStr, String endDateStr) {
		Date startDate = null;
		if (null != startDateStr) {
			// Works like the time-zone overload, but DateUtils parses without an explicit zone.
			startDate = DateUtils.stringToDate(startDateStr);
		}

		Date endDate = null;
		if (null != endDateStr) {
			endDate = DateUtils.stringToDate(endDateStr);
		}
		return createEmployee(firstName, lastName, startDate, endDate);
	}

	/**
	 * Generates a EmployeeTestExt object holding the names, start and end times, proficiency and number of chats of
	 * the given Employee object
	 * 
	 * @param employee
	 * @return the new EmployeeTestExt object
	 */
	public static EmployeeTestExt createEmployee(Employee employee) {
		EmployeeTestExt employeeTestExt = new EmployeeTestExt();
		employeeTestExt.setFirstName(employee.getFirstName());
		employeeTestExt.setLastName(employee.getLastName());
		employeeTestExt.setLastName(employee.getLastName());
		employeeTestExt.setStartTime(employee.getStartTime());
		employeeTestExt.setEndTime(employee.getEndTime());
		employeeTestExt.setEndTime(employee.getEndTime());
		employeeTestExt.setProficiency(employee.getProficiency());
		employeeTestExt.setNumChat(employee.getNumChat());

		return employeeTestExt;
	}

	/**
	 * Copies the employee first, then overwrites the copied proficiency and chat count with the
	 * arguments. Arrays.asList wraps the varargs array in a fixed-size list, so with no
	 * assignments the list is empty rather than null.
	 */
	public static EmployeeTestExt createEmployee(Employee employee, int proficiency, int numChat, SkillAssignmentTestExt... skillAssignments) {
		EmployeeTestExt employeeTestExt = createEmployee(employee);
		employeeTestExt.setProficiency(proficiency);
		employeeTestExt.setNumChat(numChat);
		employeeTestExt.setSkillAssignments(Arrays.asList(skillAssignments));
		return employeeTestExt;
	}

}
