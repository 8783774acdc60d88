/*
 * Completes a populated EmployeesContext before a test runs. It builds the organization part
 * first, then fills in each employee's organization ID and start date where they are missing.
 * Employees that still have no ID are saved through EmployeePersistenceUtils. The same context
 * object is returned.
 */
package com.calbeno.systemtest.utils.context.employees;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.context.organization.OrganizationContextBuilder;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeePersistenceUtils;
import com.calbeno.test.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class EmployeesContextBuilder {

    /**
     * GregorianCalendar months are zero-based, so month 0 is January.
     */
    public static final Date DEFAULT_EMPLOYEE_START_DATE = new GregorianCalendar(2018, 0, 8).getTime();
    
    public static EmployeesContext buildContext(EmployeesContext empContext) throws Exception {
        // This must run first, because the loop reads the organization's ID and time zone.
        OrganizationContextBuilder.buildContext(empContext);
        Organization org = empContext.getOrganization();
        
        Collection<Employee> employees = empContext.getEmployees();
        for (Employee employee : employees) {
            // set organization ID
            if (employee.getOrganizationID() == null) { 
                employee.setOrganizationID(org.getID());
            }
            // set default start time
            if (null == employee.getStartTime()) {
                // The time of day is dropped in the organization's time zone, so the start falls
                // on the same calendar day there.
                employee.setStartTime(DateUtils.createDateWithoutTime(DEFAULT_EMPLOYEE_START_DATE, org.getTimeZone()));
            }            
            // save to db if employee was build using minimal call
            if (employee.getID() == null) { 
                // Only employees without an ID are saved, so employees that already have one are
                // not created again when the context is built a second time.
                employee.setID(EmployeePersistenceUtils.createEmployee(employee));
            }
        }
        return empContext;
    }
}
