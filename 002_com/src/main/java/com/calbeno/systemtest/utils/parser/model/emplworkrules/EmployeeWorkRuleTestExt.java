/*
 * Gathers what the employee work rules page shows into one holder. The hours and the pooling rule
 * are single objects that stay null until set. The four row lists start as empty ArrayLists, so a
 * parser can add rows through the getters. The setters replace a list outright, and the getters
 * hand out the live list, so changes made through them show up here.
 */
package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Everything the employee work rules page shows for the selected employees: hours, pooling rule,
 * work patterns, assignment rules, rotations and time banks. The lists start empty.
 */
public class EmployeeWorkRuleTestExt {

    private WorkResourceMinMaxHourTestExt minMaxHours;
    private EmpPoolingRuleTestExt poolingRule;
    /**
     * Initialized so that getNotSharedWPResources and the list getters never meet null, unless a
     * setter is given null.
     */
    private List<WorkPatternTestExt> workPatterns = new ArrayList<>();
    private List<AssignmentRuleTestExt> assignmentRules = new ArrayList<>();
    private List<RotationTestExt> rotations = new ArrayList<>();
    private List<TimeBankTestExt> timeBanks = new ArrayList<>();

    public WorkResourceMinMaxHourTestExt getMinMaxHours() {
        return minMaxHours;
    }

    public void setMinMaxHours(WorkResourceMinMaxHourTestExt minMaxHours) {
        this.minMaxHours = minMaxHours;
    }

    public EmpPoolingRuleTestExt getPoolingRule() {
        return poolingRule;
    }

    public void setPoolingRule(EmpPoolingRuleTestExt poolingRule) {
        this.poolingRule = poolingRule;
    }

    public List<WorkPatternTestExt> getWorkPatterns() {
        return workPatterns;
    }

    public void setWorkPatterns(List<WorkPatternTestExt> workPatterns) {
        this.workPatterns = workPatterns;
    }

    /**
     * The work patterns not assigned to all the selected employees (marked "*" on the page).
     */
    public List<WorkPatternTestExt> getNotSharedWPResources() {
        // Builds a new list on each call, filtered from the current list and kept in its order;
        // for example, with pattern A shared and pattern B marked "*", the result holds only B.
        return workPatterns.stream().filter(wp -> !wp.isAssignedToAllSelectedEmployee()).collect(Collectors.toList());
    }

    public List<AssignmentRuleTestExt> getAssignmentRules() {
        return assignmentRules;
    }

    public void setAssignmentRules(List<AssignmentRuleTestExt> assignmentRules) {
        this.assignmentRules = assignmentRules;
    }

    public List<RotationTestExt> getRotations() {
        return rotations;
    }

    public void setRotations(List<RotationTestExt> rotations) {
        this.rotations = rotations;
    }

    public List<TimeBankTestExt> getTimeBanks() {
        return timeBanks;
    }

    public void setTimeBanks(List<TimeBankTestExt> timeBanks) {
        this.timeBanks = timeBanks;
    }
}
