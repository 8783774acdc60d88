/*
 * Holds one employee's test data, usually parsed from a CSV row, and turns it into an Employee to
 * persist, a Hamcrest matcher to check a stored one, and optional user data. A static block loads
 * the full-time and part-time employee types when the class loads; if that lookup throws, the
 * stack trace is printed and both stay null. Both createEmployee and createMatcher map the stored
 * type constant to one of those two loaded types.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;

import java.util.Collection;

import org.apache.commons.csv.CSVRecord;
import org.hamcrest.Matcher;

public class EmployeeData {

    /**
     * Set by the static block below; null if the lookup threw.
     */
    public static EmployeeType FULL_TIME;
    public static EmployeeType PART_TIME;

    static {
        try {
            FULL_TIME = WorkPatternsPersistenceUtils.getEmployeeTypeByID(EmployeeTypeConst.FULL_TIME.getID());
            PART_TIME = WorkPatternsPersistenceUtils.getEmployeeTypeByID(EmployeeTypeConst.PART_TIME.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String firstName;
    private String lastName;
    private int minHours;
    private int maxHours;
    private String username;
    private EmployeeTypeConst employeeType;

    /**
     * Hours are stored whole and converted to minutes, for example 8 becomes 480.
     */
    public Employee createEmployee(Organization organization) {
        Employee employee = EmployeeFactory.createMinimalEmployee(firstName, lastName, organization);
        employee.setMinMinutes(minHours * 60);
        employee.setMaxMinutes(maxHours * 60);
        employee.setEmployeeType(employeeTypeConstToEmployeeType(employeeType).getSID());
        return employee;
    }

    /**
     * Any value other than PART_TIME, including null, maps to FULL_TIME.
     */
    private static EmployeeType employeeTypeConstToEmployeeType(EmployeeTypeConst employeeType) {
        EmployeeType type = FULL_TIME;
        if (EmployeeTypeConst.PART_TIME.equals(employeeType)) {
            type = PART_TIME;
        }
        return type;
    }

    public static EmployeeData createFromCSVRecord(CSVRecord employeeRecord) {
        EmployeeData employeeData = new EmployeeData();
        employeeData.firstName = employeeRecord.get("First Name");
        employeeData.lastName = employeeRecord.get("Last Name");
        // Only the text before the first colon is parsed, so "37:30" gives 37 and the minutes are
        // dropped; non-numeric text throws NumberFormatException.
        employeeData.minHours = Integer.parseInt(employeeRecord.get("MinHours").split(":")[0]);
        employeeData.maxHours = Integer.parseInt(employeeRecord.get("MaxHours").split(":")[0]);
        // The Type column must equal the part-time name exactly; any other text becomes FULL_TIME.
        employeeData.employeeType = employeeRecord.get("Type").equals(EmployeeTypeConst.PART_TIME.getName()) ? EmployeeTypeConst.PART_TIME : EmployeeTypeConst.FULL_TIME;
        return employeeData;
    }

    /**
     * Loads every employee of the organization and returns one whose first and last names both
     * match exactly, or null. If several match, findAny may return any of them.
     */
    public static Employee findEmployee(String firstName, String lastName, Organization organization) throws Exception {
        Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization.getID());
        return employees.stream()
                .filter(employee -> firstName.equals(employee.getFirstName()) && lastName.equals(employee.getLastName()))
                .findAny().orElse(null);
    }

    public Matcher<Employee> createMatcher() {
        return WFMMatchers.employee(firstName, lastName, minHours, maxHours, employeeTypeConstToEmployeeType(employeeType));
    }

    /**
     * Returns null when no username is set; otherwise the two middle UserData arguments are empty
     * strings.
     */
    public UserData userData() {
        UserData userData = null;
        if (username != null) {
            userData = new UserData(username, "", "", firstName, lastName);
        }
        return userData;
    }
}
