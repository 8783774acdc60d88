/*
 * Adds a fallback employee to the employee context, used when no employee is selected. The ID and
 * start time getters go through that selected-or-fallback choice. Unlike the parent's version, the
 * start time getter here does not throw when nothing is selected.
 */
package com.calbeno.systemtest.utils.context.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.systemtest.utils.context.employees.EmployeesContext;

import java.util.Date;

public class EmpWorkRuleContext extends EmployeesContext implements Cloneable {
    
    private Employee employee;
    
    /**
     * A selected employee that is in the map wins. Otherwise the separately set employee is
     * returned, which may be null.
     */
    public Employee getEmployee() {
        Employee selectedEmployee = getSelectedEmployee();
        if (null != selectedEmployee) {           
            return selectedEmployee;
        }
        return employee;
    }
    
    public void setEmployee(Employee employee) {
        this.employee = employee;
    }
    
    @Override
    public Date getEmployeeStartTime() {
        return getEmployee().getStartTime();
    }
    
    public ID getEmployeeID() {
        return getEmployee().getID();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
