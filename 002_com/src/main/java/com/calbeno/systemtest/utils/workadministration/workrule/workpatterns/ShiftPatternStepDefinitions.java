/*
 * Cucumber step definitions that create, assign and verify shift patterns for the organization
 * held in the shared SystemDataContext. Given steps persist patterns from table rows, assign them
 * to employees from rows, or assign random patterns that match each employee's type. Then steps
 * reload the patterns and assignments and assert them with Hamcrest. Every step reads the current
 * organization when it runs, so the context must already have one selected.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.utils.empworkrule.EmployeeShiftPatternData;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceWorkPatternFactory;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceWorkPatternPersistence;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeData;
import com.calbeno.systemtest.utils.workresource.employee.EmployeePersistenceUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class ShiftPatternStepDefinitions {

    private SystemDataContext context;

    public ShiftPatternStepDefinitions(SystemDataContext context) {
        this.context = context;
    }

    private Organization organization() throws Exception {
        return context.getCurrentOrganization();
    }

    @Given("^I (?:h|s)ave shift patterns?:$")
    public void createShiftPatterns(List<ShiftPatternData> shiftPatterns) throws Exception {
        for (ShiftPatternData shiftPatternData : shiftPatterns) {
            // Each row is built and saved on its own, so a failure partway through leaves the
            // earlier rows already saved.
            WorkPatternsPersistenceUtils.save(shiftPatternData.createShiftPattern(organization()));
        }
    }

    @Given("^I assign shift patterns to employees:$")
    public void assignShiftPatternsToEmployees(List<EmployeeShiftPatternData> employeeShiftPatterns) throws Exception {
        for (EmployeeShiftPatternData employeeShiftPatternData : employeeShiftPatterns) {
            WorkResourceWorkPattern workAssignment = employeeShiftPatternData.createWorkResourceWorkPattern(organization());
            WorkResourceWorkPatternPersistence.saveWorkPatternResources(workAssignment);
        }
    }

    /**
     * Arbitrarily split employees by employee type and randomly assign shift patterns
     */
    @Given("^I arbitrarily assign shift patterns to all employees$")
    public void assignArbitraryShiftPatternsToAllEmployees() throws Exception {
        // Both lists are loaded once for the organization and then split by type, first full-time
        // and then part-time.
        final Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization().getID());
        final Collection<ShiftPattern> shiftPatterns = WorkPatternsPersistenceUtils.getShiftPatternsByOrgId(organization().getID());
        assignArbitraryShiftPatterns(filterEmployees(employees, EmployeeData.FULL_TIME),
                filterShiftPatterns(shiftPatterns, EmployeeTypeConst.FULL_TIME));
        assignArbitraryShiftPatterns(filterEmployees(employees, EmployeeData.PART_TIME),
                filterShiftPatterns(shiftPatterns, EmployeeTypeConst.PART_TIME));
    }

    /**
     * Compares the employee's type with the type's SID, unlike filterShiftPatterns, which compares
     * with an ID.
     */
    private Collection<Employee> filterEmployees(Collection<Employee> employees, EmployeeType employeeType) {
        return employees.stream()
                .filter(employee -> employee.getEmployeeType().equals(employeeType.getSID()))
                .collect(Collectors.toList());
    }

    private List<ShiftPattern> filterShiftPatterns(Collection<ShiftPattern> shiftPatterns, EmployeeTypeConst employeeType) {
        return shiftPatterns.stream()
                .filter(shiftPattern -> shiftPattern.getEmployeeTypeID().equals(employeeType.getID()))
                .collect(Collectors.toList());
    }

    private void assignArbitraryShiftPatterns(Collection<Employee> employees, List<ShiftPattern> shiftPatterns) throws Exception {
        // When no pattern exists for a type, the employees of that type get no assignment at all,
        // and no error is raised.
        if (!shiftPatterns.isEmpty()) {
            for (Employee employee : employees) {
                // Math.random returns a value in [0,1), so the index stays below the size; for
                // example, with 3 patterns and 0.7, the product is 2.1, which floors to index 2,
                // the third pattern.
                ShiftPattern shiftPattern = shiftPatterns.get((int) Math.floor(Math.random() * shiftPatterns.size()));
                WorkResourceWorkPattern workAssignment = WorkResourceWorkPatternFactory.createWorkPatternResources(employee, shiftPattern);
                // Every random assignment is saved with preference 1.
                workAssignment.setPreference(1);
                WorkResourceWorkPatternPersistence.saveWorkPatternResources(workAssignment);
            }
        }
    }

    @Then("^there (?:are|is) shift patterns?:$")
    public void checkShiftPatterns(List<ShiftPatternData> shiftPatternDataList) throws Exception {
        // Loads every pattern of the organization, not just those named in the table.
        Collection<ShiftPattern> shiftPatterns = WorkPatternsPersistenceUtils.getShiftPatternsByOrgId(organization().getID());

        Collection<Matcher<? super ShiftPattern>> expectedShiftPatterns = new ArrayList<>();
        for (ShiftPatternData shiftPatternData : shiftPatternDataList) {
            expectedShiftPatterns.add(shiftPatternData.createMatcher(organization()));
        }
        // containsInAnyOrder requires the counts to match as well, so an extra stored pattern or a
        // missing one fails the step.
        MatcherAssert.assertThat(shiftPatterns, Matchers.containsInAnyOrder(expectedShiftPatterns));
    }

    @Then("^all employees have a shift pattern$")
    public void allEmployeesHaveAShiftPattern() throws Exception {
        Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization().getID());
        for (Employee employee : employees) {
            Collection<WorkResourceWorkPattern> workPatternResources = WorkResourceWorkPatternPersistence.getWorkPatternResources(employee.getID());
            // hasSize(1) demands exactly one assignment per employee, so an employee with two
            // patterns fails just as one with none does.
            MatcherAssert.assertThat(MessageFormat.format("Employee {0}, {1} should have a shift pattern", employee.getLastName(), employee.getFirstName()),
                    workPatternResources, Matchers.hasSize(1));
        }
    }

}
