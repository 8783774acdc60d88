/*
 * Creates and deletes employees on the server for tests. Each build method fills a new Employee,
 * saves it remotely, writes the returned ID back onto the same local object, and returns that
 * object without reloading it. Deleting later relies on that ID.
 */
package com.calbeno.systemtest.utils.user.employees.profiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class EmployeeUtils {

	public static Employee buildEmployee(String firstName, String lastName, Organization org, Date dtStart) throws Exception {

		Employee employee = new Employee();
		employee.setStartTime(dtStart);

		employee.setFirstName(firstName);
		employee.setLastName(lastName);
		// The display name is the last name, a comma and a space, then the first name; first "Ann"
		// and last "Lee" give "Lee, Ann".
		employee.setEmployeeName(lastName + ", " + firstName);
		employee.setOrganizationID(org.getID());
		employee.setOrganizationName(org.getName());

		ID id = RemoteEjbFactory.getWorkResourceManager().createEmployee(employee);
		// Only the ID is copied back, so other values the server assigns are not in the returned
		// object.
		employee.setID(id);
		return employee;

	}

	/**
	 * Works like the shorter overload, but also sets an end time and a proficiency.
	 */
	public static Employee buildEmployee(String firstName, String lastName, Organization org, Date dtStart, Date dtEnd, int proficiency) throws Exception {

		Employee employee = new Employee();
		employee.setStartTime(dtStart);
		employee.setEndTime(dtEnd);
		employee.setFirstName(firstName);
		employee.setLastName(lastName);
		employee.setEmployeeName(lastName + ", " + firstName);
		employee.setProficiency(proficiency);
		employee.setOrganizationID(org.getID());
		employee.setOrganizationName(org.getName());

		ID id = RemoteEjbFactory.getWorkResourceManager().createEmployee(employee);
		employee.setID(id);
		return employee;

	}

	public static void destroyEmployee(ID employeeID) throws Exception {
		// Wraps the single ID in a one-element list so deletion goes through the bulk call.
		destroyEmployees(Collections.singletonList(employeeID));
	}

	public static void destroyEmployees(Collection<ID> ids) throws Exception {
		RemoteEjbFactory.getWorkResourceManager().deleteEmployees(ids);
	}

	public static String getEmployeeContextKey(Employee employee) {
		// The key is the two names joined with no separator; "Ann" and "Lee" give "AnnLee".
		return employee.getFirstName() + employee.getLastName();
	}

}
