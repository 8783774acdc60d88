/*
 * Fluent builder that assembles an EmpWorkRule for one employee. Each create or add method turns a
 * model object into an employee-specific assignment through the matching factory and returns this
 * for chaining. Nothing is saved here; the result of getEmpWorkRule goes to
 * EmpWorkRulePersistence.saveEmpWorkRule. The create methods replace a part outright, while
 * addWorkPatternResource and addAssignmentRulesResource append to the current list. Calling a
 * create method after an add therefore discards what was added.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

public class EmpWorkRuleBuilder {

    /**
     * Passed to every factory call, so each resource built here is tied to this employee.
     */
    private Employee employee;
    /**
     * Created empty in the constructor and changed in place by each call; getEmpWorkRule returns
     * this same instance, not a copy.
     */
    private EmpWorkRule empWorkRule;

    public EmpWorkRuleBuilder(Employee employee) {
        this.employee = employee;
        empWorkRule = new EmpWorkRule();

    }

    public EmpWorkRuleBuilder createMinMaxHourResource(Date endTime, int minMinutes, int maxMinutes, int maxVTOMinutesPerDay, int maxVTOMinutesPerWeek, int maxOTMinutesPerDay, int maxOTMinutesPerWeek) {
        empWorkRule.setEmpMinMaxHour(WorkResourceMinMaxHourFactory.createMinMaxHourResource(employee, endTime, minMinutes, maxMinutes, maxVTOMinutesPerDay, maxVTOMinutesPerWeek, maxOTMinutesPerDay, maxOTMinutesPerWeek));
        return this;
    }

    /**
     * The pooling rule always starts at the employee's start time; a null endTime leaves the end
     * unset, as EmpPoolingRuleFactory skips it.
     */
    public EmpWorkRuleBuilder createPoolingRule(ID secondaryOrgId, int minMinutes, Date endTime) {
        empWorkRule.setPoolingRule(EmpPoolingRuleFactory.createPoolingRule(employee, Collections.singletonList(secondaryOrgId), minMinutes, employee.getStartTime(), endTime));
        return this;
    }

    /**
     * Same as the single-ID form, but the given collection of org IDs is passed to the factory as
     * is.
     */
    public EmpWorkRuleBuilder createPoolingRule(Collection<ID> secondaryOrgIds, int minMinutes, Date endTime) {
        empWorkRule.setPoolingRule(EmpPoolingRuleFactory.createPoolingRule(employee, secondaryOrgIds, minMinutes, employee.getStartTime(), endTime));
        return this;
    }

    /**
     * Replaces any existing list; null or empty input yields an empty list rather than null, so
     * saveEmpWorkRule loops over it and saves nothing.
     */
    public EmpWorkRuleBuilder createWorkPatternResources(Collection<ShiftPattern> workPatterns) {
        List<WorkResourceWorkPattern> workResourceWorkPatterns = new ArrayList<>();
        if (workPatterns != null && workPatterns.size() > 0) {
            for (ShiftPattern pattern : workPatterns) {
                workResourceWorkPatterns.add(WorkResourceWorkPatternFactory.createWorkPatternResources(employee, pattern));
            }
        }
        empWorkRule.setEmpWorkPatterns(workResourceWorkPatterns);
        return this;
    }

    /**
     * Appends one pattern whose start, end and preference override what the factory set; the list
     * is created if none exists yet.
     */
    public EmpWorkRuleBuilder addWorkPatternResource(@NotNull ShiftPattern workPattern, Date startTime, Date endTime, Integer preference) {
        List<WorkResourceWorkPattern> workResourceWorkPatterns = empWorkRule.getEmpWorkPatterns();
        if (workResourceWorkPatterns == null) {
            workResourceWorkPatterns = new ArrayList<>();
            empWorkRule.setEmpWorkPatterns(workResourceWorkPatterns);
        }
        WorkResourceWorkPattern wpResource = WorkResourceWorkPatternFactory.createWorkPatternResources(employee, workPattern);
        wpResource.setStartTime(startTime);
        wpResource.setEndTime(endTime);
        wpResource.setPreference(preference);
        workResourceWorkPatterns.add(wpResource);
        return this;
    }

    /**
     * Replaces any existing list, including rules added earlier with addAssignmentRulesResource;
     * null or empty input gives an empty list.
     */
    public EmpWorkRuleBuilder createAssignmentRulesResources(List<ComplexWorkRule> assignmentRules) {
        List<WorkResourceComplexWorkRule> workResourceComplexWorkRules = new ArrayList<>();
        if (assignmentRules != null && assignmentRules.size() > 0) {
            for (ComplexWorkRule rule : assignmentRules) {
                workResourceComplexWorkRules.add(WorkResourceComplexWorkRuleFactory.createAssignmentRulesResources(employee,rule));
            }
        }
        empWorkRule.setEmpAssignmentRules(workResourceComplexWorkRules);
        return this;
    }

    /**
     * Sets exactly one rotation in an immutable singleton list and replaces any earlier rotation;
     * adding to the list from getEmpRotation throws UnsupportedOperationException.
     */
    public EmpWorkRuleBuilder createRotationResource(Rotation rotation, int startWeekOffset) {
        empWorkRule.setEmpRotation(Collections.singletonList(WorkResourceRotationFactory.createRotationResource(employee, rotation, startWeekOffset)));
        return this;
    }

    /**
     * Replaces any earlier time bank assignment; its window comes from the bank's own start and
     * end dates.
     */
    public EmpWorkRuleBuilder createTimeBankResource(TimeBank timeBank) {
        empWorkRule.setEmpTimeBank(EmpTimeBankFactory.createTimeBankResource(employee, timeBank));
        return this;
    }


    public EmpWorkRule getEmpWorkRule() {
        return empWorkRule;
    }

    /**
     * Appends one assignment rule through the five-argument factory overload, passing the weeks in
     * rotation, the start week offset and the enabled set; the list is created if absent.
     */
    public EmpWorkRuleBuilder addAssignmentRulesResource(ComplexWorkRule complexWorkRule, int weeksInRotation, int startWeekOffSet, Set<Integer> enabled) {
        List<WorkResourceComplexWorkRule> workResourceComplexWorkRules = empWorkRule.getEmpAssignmentRules();
        if (workResourceComplexWorkRules == null) {
            workResourceComplexWorkRules = new ArrayList<>();
            empWorkRule.setEmpAssignmentRules(workResourceComplexWorkRules);
        }
        WorkResourceComplexWorkRule wpResource = WorkResourceComplexWorkRuleFactory.createAssignmentRulesResources(employee,complexWorkRule,weeksInRotation,startWeekOffSet,enabled);
        workResourceComplexWorkRules.add(wpResource);
        return this;
    }
}
