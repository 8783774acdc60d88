/*
 * Reads and writes employees through the remote work resource manager, which is obtained from
 * RemoteEjbFactory on every call.
 */
package com.calbeno.systemtest.utils.user.employees.profiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.Collection;

public class EmployeePersistenceUtils {


	public static ID createEmployee(Employee employee) throws Exception {
		return RemoteEjbFactory.getWorkResourceManager().createEmployee(employee);
	}

	public static Employee saveEmployee(Employee employee) throws Exception {
		// Creates the employee, then loads it back by the new ID, so the result carries the
		// server's values rather than the caller's object.
		ID id = createEmployee(employee);
		return getEmployee(id);
	}

	public static Employee getEmployee(ID empId) throws Exception {
		return RemoteEjbFactory.getWorkResourceManager().getEmployeeByID(empId);
	}

	public static Collection<Employee> getEmployees(ID organisationID) throws Exception {
		// Passes null as the second argument and 0 as the detail level; the other overload lets
		// the caller choose the level.
		return RemoteEjbFactory.getWorkResourceManager().getEmployees(organisationID, null, 0L);
	}

	public static Collection<Employee> getEmployees(ID organisationID, long detailLevel) throws Exception {
		return RemoteEjbFactory.getWorkResourceManager().getEmployees(organisationID, null, detailLevel);
	}

	public static void updateEmployee(Employee empl) throws Exception {
		RemoteEjbFactory.getWorkResourceManager().updateEmployee(empl);
	}

}
