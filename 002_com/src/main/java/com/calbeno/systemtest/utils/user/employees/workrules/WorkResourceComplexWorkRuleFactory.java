/*
 * Builds WorkResourceComplexWorkRule objects that tie an employee's ID to an assignment rule. The
 * longer overload reuses the short one and then adds rotation length, start week offset and
 * enabled weeks.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;

import java.util.HashSet;
import java.util.Set;

public class WorkResourceComplexWorkRuleFactory {

    public static WorkResourceComplexWorkRule createAssignmentRulesResources(Employee employee,
            ComplexWorkRule assignmentRule) {

        WorkResourceComplexWorkRule workResourceComplexWorkRule = new WorkResourceComplexWorkRule();
        workResourceComplexWorkRule.setComplexWorkRule(assignmentRule);
        // Only the employee's ID is stored, not the Employee object.
        workResourceComplexWorkRule.setWorkResourceID(employee.getID());

        return workResourceComplexWorkRule;
    }

    public static WorkResourceComplexWorkRule createAssignmentRulesResources(Employee employee, ComplexWorkRule assignmentRule,
            int numWeeksInRotation, int startWeekOffSet, Set<Integer> enabled ) {
        
        WorkResourceComplexWorkRule workResourceComplexWorkRule = createAssignmentRulesResources(employee, assignmentRule);
        workResourceComplexWorkRule.setNumWeeksInRotation(numWeeksInRotation);
        // Enabled weeks are set only when the passed Set is a HashSet. Other Set types such as
        // TreeSet, and null, fail the instanceof check, so weeks enabled is left unset.
        if (enabled instanceof HashSet<?>) {
            workResourceComplexWorkRule.setWeeksEnabled((HashSet<Integer>)enabled);
        }
        workResourceComplexWorkRule.setStartWeekOffSet(startWeekOffSet);

        return workResourceComplexWorkRule;
    }

}
