/*
 * Builds in-memory Employee objects for tests, from just names, from names and an organization, or
 * from names plus start and end dates given as Date or as strings. Nothing is persisted here.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.parser.model.organization.employee.EmployeeTestExt;
import com.calbeno.test.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class EmployeeFactory {

    public static Employee createMinimalEmployee(String firstName, String lastName) {
        Employee employee = new Employee();
        employee.setFirstName(firstName);
        employee.setLastName(lastName);
        return employee;
    }

    public static Employee createMinimalEmployee(String firstName, String lastName, Organization org) {
        Employee employee = new Employee();
        employee.setFirstName(firstName);
        employee.setLastName(lastName);
        // The start time is today's date in the organization's time zone, with the time part
        // removed by DateUtils; the organization ID is copied from the same object.
        employee.setStartTime(DateUtils.createDateWithoutTime(Calendar.getInstance().getTime(), org.getTimeZone()));
        employee.setOrganizationID((org.getID()));
        return employee;
    }

    /**
     * Start and end dates are set as given, so null leaves the employee without that bound.
     */
    public static Employee createEmployee(String firstName, String lastName, Date startDate, Date endDate) {
        Employee employee = createMinimalEmployee(firstName, lastName);
        employee.setStartTime(startDate);
        employee.setEndTime(endDate);
        return employee;
    }

    public static Employee createEmployee(String firstName, String lastName, String startDateStr, String endDateStr) {

        // A null date string leaves the matching date null instead of being passed to
        // DateUtils.stringToDate.
        Date startDate = null;
        if (null != startDateStr) {
            startDate = DateUtils.stringToDate(startDateStr);
        }

        Date endDate = null;
        if (null != endDateStr) {
            endDate = DateUtils.stringToDate(endDateStr);
        }

        return createEmployee(firstName, lastName, startDate, endDate);
    }

    public static EmployeeTestExt createEmployee(Employee employee) {
        EmployeeTestExt employeeTestExt = new EmployeeTestExt();

        return employeeTestExt;
    }
}
