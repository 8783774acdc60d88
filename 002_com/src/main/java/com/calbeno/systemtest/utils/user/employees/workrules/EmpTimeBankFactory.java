/*
 * Builds an unsaved EmpTimeBank that links an employee to a time bank.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.TimeBank;

public class EmpTimeBankFactory {
    public static EmpTimeBank createTimeBankResource(Employee employee, TimeBank timeBank) {
        EmpTimeBank empTimeBank = new EmpTimeBank();
        empTimeBank.setEmployeeID(employee.getID());
        empTimeBank.setTimeBankID(timeBank.getID());
        // The assignment window copies the bank's own start and end dates; to narrow it, set new
        // times on the returned object.
        empTimeBank.setStartTime(timeBank.getStartDate());
        empTimeBank.setEndTime(timeBank.getEndDate());
        return empTimeBank;
    }

}
