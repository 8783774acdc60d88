/*
 * Assembles EmployeesContext objects in memory, either from an organization or from a name for a
 * default organization. Each overload leads to createContext(Organization, List). That method
 * stamps the organization ID onto every employee and stores it under its derived key. Nothing is
 * saved here. EmployeesContextBuilder.buildContext does the saving.
 */
package com.calbeno.systemtest.utils.context.employees;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeeFactory;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeeUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;

import java.util.Arrays;
import java.util.List;

public class EmployeesContextFactory {

        public static EmployeesContext createMinimalContext(String orgName, String empFirstName, String empLastName) throws Exception {
            Organization org = OrganizationFactory.createDefaultOrganization(orgName);
            return createMinimalContext(org, empFirstName, empLastName);
        }
        
        public static EmployeesContext createMinimalContext(Organization org, String empFirstName, String empLastName) throws Exception {
            Employee employee = EmployeeFactory.createMinimalEmployee(empFirstName, empLastName, org);
            // The minimal variant builds a single employee with EmployeeFactory and passes a
            // one-element list on to the general path.
            return createContext(org, Arrays.asList(employee));
        }
        
        public static EmployeesContext createContext(String orgName, List<Employee> employees) throws Exception {
            Organization org = OrganizationFactory.createDefaultOrganization(orgName);
            return createContext(org, employees);
        }
        
        /**
         * The organization ID is overwritten on every employee, even if one was already set. If
         * the organization has no ID yet, null is written, and EmployeesContextBuilder fills it in
         * later.
         */
        public static EmployeesContext createContext(Organization org, List<Employee> employees) throws Exception {
            EmployeesContext empContext = new EmployeesContext();
            empContext.setOrganization(org);
            employees.forEach((Employee employee)-> {
                employee.setOrganizationID(org.getID());
                // Employees whose derived keys collide replace one another, so the context can
                // hold fewer employees than the list.
                empContext.addEmployee(EmployeeUtils.getEmployeeContextKey(employee), employee);
            });
            return empContext;
        }    
        
}
