/*
 * Creates EmpWorkRuleContext objects in memory for a given organization, or for a default
 * organization made from a name. The minimal variants also build one employee and set it as the
 * context's fallback employee. Nothing is saved until
 * EmpWorkRuleContextBuilder.buildMinimalContext runs.
 */
package com.calbeno.systemtest.utils.context.employees.workrules;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeeFactory;
import com.calbeno.test.utils.organization.OrganizationFactory;

public class EmpWorkRuleContextFactory {
    
    public static EmpWorkRuleContext createContext(String orgName) throws Exception {
        Organization org = OrganizationFactory.createDefaultOrganization(orgName);
        return createContext(org);
    }
    
    public static EmpWorkRuleContext createContext(Organization org) throws Exception {
        EmpWorkRuleContext empContext = new EmpWorkRuleContext();
        empContext.setOrganization(org);
        return empContext;
    }
    
    public static EmpWorkRuleContext createMinimalContext(String orgName, String empFirstName, String empLastName) throws Exception {
        // Here the organization gets a description formed by adding " Description" to its name.
        // createContext(String) uses the single-argument default instead.
        Organization org = OrganizationFactory.createDefaultOrganization(orgName, orgName.concat(" Description"));
        return createMinimalContext(org, empFirstName, empLastName);
    }
    
    public static EmpWorkRuleContext createMinimalContext(Organization org, String empFirstName, String empLastName) throws Exception {
        EmpWorkRuleContext empContext = new EmpWorkRuleContext();
        empContext.setOrganization(org);
        Employee employee = EmployeeFactory.createMinimalEmployee(empFirstName, empLastName, org);
        // The employee is set only as the fallback and is not added to the map. getEmployees
        // therefore stays empty, and EmployeesContextBuilder would not save it.
        empContext.setEmployee(employee);
        return empContext;
    }
    
}
