/*
 * Hamcrest matcher that accepts an Employee whose first and last names equal the expected ones,
 * whose minimum and maximum minutes, counted as whole hours, equal the expected hours, and whose
 * type equals the SID of the expected EmployeeType.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class EmployeeMatcher extends BaseMatcher<Employee> {

  private final String firstName;
  private final String lastName;
  private final int minHours;
  private final int maxHours;
  private final EmployeeType employeeType;

  public EmployeeMatcher(String firstName, String lastName, int minHours, int maxHours,
      EmployeeType employeeType) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.minHours = minHours;
    this.maxHours = maxHours;
    this.employeeType = employeeType;
  }

  @Override
  public boolean matches(Object item) {
    Employee employee = (Employee) item;
    // With integer minute values the division truncates, so 150 minutes counts as 2 hours. An
    // expected minHours of 2 therefore matches any value from 120 to 179 minutes.
    return this.firstName.equals(employee.getFirstName()) &&
        this.lastName.equals(employee.getLastName()) &&
        this.minHours == (employee.getMinMinutes() / 60) &&
        this.maxHours == employee.getMaxMinutes() / 60 &&
        this.employeeType.getSID().equals(employee.getEmployeeType());
  }

  @Override
  public void describeTo(Description description) {
    // Only the expected side is written here; with no describeMismatch override, BaseMatcher's
    // default prints "was" followed by the actual item.
    description.appendText(
        MessageFormat
            .format(
                "Employee [firstName: {0}, lastName: {1}, minHours: {2}, maxHours: {3}, employeeType: {4}]",
                firstName, lastName, minHours, maxHours, employeeType));
  }
}
