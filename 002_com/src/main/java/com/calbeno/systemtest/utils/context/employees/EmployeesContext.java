/*
 * Keeps a test's employees in a map keyed by a string, along with a selection that is either one
 * key or a list of keys. Each select method clears the other kind of selection first, so after
 * either call only one kind is active. The getters look names up in the map and return null for
 * unknown names, except where noted. The no-argument start and end time getters need a single
 * selection and throw without one.
 */
package com.calbeno.systemtest.utils.context.employees;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeesContext extends OrganizationContext {
    
    /**
     * The map is keyed by context key. getEmployeesMap returns this same map and getEmployees a
     * view of its values, so changes made through either show up here.
     */
    private Map<String, Employee> employeesMap = new HashMap<>();    
    private String selectedEmployee;
    /**
     * Duplicates are kept. For example, multiSelectEmployees("a", "a") makes the count 2, and
     * multiDeselectEmployees("a") then removes both entries.
     */
    private List<String> multiSelectedEmployees = new ArrayList<>();

    /**
     * Clearing the multi-selection first keeps a single selection from mixing with an earlier
     * multi-selection.
     */
    public void selectEmployee(String employeeKey) {
        if (!multiSelectedEmployees.isEmpty()) {
            multiDeselectAllEmployees();
        }
        selectedEmployee = employeeKey;
    }
    
    public void deselectEmployee() {
        selectedEmployee = null;
    }
    
    /**
     * Keys are added to any earlier multi-selection rather than replacing it. Only a single
     * selection is dropped.
     */
    public void multiSelectEmployees(String... employeeKeys) {
        if (null != selectedEmployee) {
            selectedEmployee = null;
        }
        multiSelectedEmployees.addAll(Arrays.asList(employeeKeys));
    }
    
    public void multiDeselectEmployees(String... employeeKeys) {
        multiSelectedEmployees.removeAll(Arrays.asList(employeeKeys));
    }
    
    public void multiDeselectAllEmployees() {
        multiSelectedEmployees.clear();
    }
    
    /**
     * A single selection counts as 1 even if its key is not in the map. Otherwise the count is the
     * size of the list, duplicates included.
     */
    public int getSelectEmployeesCount() {
       if (null != selectedEmployee) {
            return 1;
       }
       return multiSelectedEmployees.size();
    }
    
    
    public List<ID> getSelectedEmployeeIDs() {
        if (null != selectedEmployee) {
            return Collections.singletonList(getSelectedEmployee().getID());
        }
        List<ID> employeesIDs = new ArrayList<>();
        // Unknown keys and employees without an ID are skipped, so the result can be shorter than
        // the count. With keys "a" and "b", where only "a" is stored, one ID comes back while the
        // count is 2.
        multiSelectedEmployees.forEach(e -> { 
            Employee employee = getEmployee(e);
            if (null != employee && null != employee.getID()) {
                employeesIDs.add(employee.getID());
            }
        });
        return employeesIDs;
    }
    
    public Employee getSelectedEmployee() {
        return getEmployee(this.selectedEmployee);
    }
    
    public void addEmployee(String name, Employee employee) {
        employeesMap.put(name, employee);
    }
    
    public void addEmployee(Employee employee) {
        // The key is derived from the employee, so a second employee with the same key replaces
        // the first.
        employeesMap.put(EmployeeUtils.getEmployeeContextKey(employee), employee);
    }
    
    public Employee getEmployee(String name) {
        return employeesMap.get(name);
    }
    
    public Collection<Employee> getEmployees() {
        return employeesMap.values();
    }
    
    public Map<String, Employee> getEmployeesMap() {
        return employeesMap;
    }

    public void setEmployeesMap(Map<String, Employee> employeesMap) {
        this.employeesMap = employeesMap;
    }
    
    public ID getEmployeeID(String name) {
        if (!employeesMap.containsKey(name)) {
            return null;
        }
        return employeesMap.get(name).getID();
    }
    
    /**
     * Only a single selection counts here. A multi-selection alone still throws.
     */
    public Date getEmployeeStartTime() {
        if (null == selectedEmployee) {
            throw new RuntimeException("Before this method call, employee have to be selected.");
        }
        return getEmployeeStartTime(selectedEmployee);
    }
    
    public Date getEmployeeStartTime(String name) {
        if (!employeesMap.containsKey(name)) {
            return null;
        }
        return employeesMap.get(name).getStartTime();
    }
    
    public Date getEmployeeEndTime() {
        if (null == selectedEmployee) {
            throw new RuntimeException("Before this method call, employee have to be selected.");
        }
        return getEmployeeEndTime(selectedEmployee);
    }
    
    /**
     * Returns null for a name not in the map, so callers cannot tell this apart from a stored
     * employee with no end time.
     */
    public Date getEmployeeEndTime(String name) {
        if (!employeesMap.containsKey(name)) {
            return null;
        }
        return employeesMap.get(name).getEndTime();
    }
    
}
