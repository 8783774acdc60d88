/*
 * Keeps Employee objects keyed by username so a test can look them up later.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.ejb.bbm.workresource.model.Employee;

import java.util.HashMap;
import java.util.Map;

public class EmployeeDataContext {

    private Map<String, Employee> employees;

    public EmployeeDataContext(){
        this.employees = new HashMap<>();
    }

    public void addEmployee(String username, Employee employee){
        // A second put with the same username replaces the earlier employee; getEmployee returns
        // null for an unknown name.
        this.employees.put(username, employee);
    }

    public Employee getEmployee(String username){
        return this.employees.get(username);
    }

}
