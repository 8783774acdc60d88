/*
 * Thin static wrappers around the remote work resource manager for creating and reading employees.
 * Every method opens a remote call through RemoteEjbFactory and passes exceptions straight to the
 * caller.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.Collection;

public class EmployeePersistenceUtils {

    public static ID createEmployee(Employee employee)
            throws Exception {

        return RemoteEjbFactory.getWorkResourceManager().createEmployee(employee);
    }

    public static Employee saveEmployee(Employee employee)
            throws Exception {

        // Makes two remote calls, create and then read by the returned ID, so the result is the
        // stored employee rather than the object passed in.
        ID id = createEmployee(employee);
        return getEmployee(id);
    }

    public static Employee getEmployee(ID empId)
            throws Exception {

        return RemoteEjbFactory.getWorkResourceManager().getEmployeeByID(empId);
    }

    public static Collection<Employee> getEmployees(ID organisationID)
            throws Exception {

        // Passes null as the second argument and a detail level of 0L; the overload below lets the
        // caller choose the detail level.
        return RemoteEjbFactory.getWorkResourceManager().getEmployees(organisationID, null, 0L);
    }

    public static Collection<Employee> getEmployees(ID organisationID, long detailLevel)
            throws Exception {

        return RemoteEjbFactory.getWorkResourceManager().getEmployees(organisationID, null, detailLevel);
    }
}
