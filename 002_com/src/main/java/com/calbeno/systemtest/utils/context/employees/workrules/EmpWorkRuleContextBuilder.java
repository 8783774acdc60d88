/*
 * Saves an EmpWorkRuleContext's organization if it has no ID, then creates its employee through
 * the remote work resource manager. The same context object is returned.
 */
package com.calbeno.systemtest.utils.context.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.RemoteEjbFactory;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

public class EmpWorkRuleContextBuilder {
    
    public static EmpWorkRuleContext buildMinimalContext(EmpWorkRuleContext empContext) throws Exception {
        Organization org = empContext.getOrganization();
        // The organization is created only when it has no ID, so a saved organization is reused.
        if (org.getID() == null) {
            ID orgId = OrganizationPersistenceUtils.createOrganization(org);
            org.setID(orgId);
        } 
        Employee employee = empContext.getEmployee();
        employee.setOrganizationID(org.getID());
        // Unlike EmployeesContextBuilder, this calls createEmployee every time, even if the
        // employee already has an ID. The employee comes from getEmployee, so a selected employee
        // is used in place of the fallback.
        employee.setID(RemoteEjbFactory.getWorkResourceManager().createEmployee(empContext.getEmployee()));
        return empContext;
    }
    
}
