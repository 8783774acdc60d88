/*
 * Merges several employees' work rules for one period into a single EmpWorkRule whose work pattern
 * list holds every employee's entries, and compares those entries per work pattern.
 * getMultiWorkRuleForPeriod builds it from a list of WorkRuleResources and keeps that list for the
 * employee count. getEmpWorkPatterns shows one entry per work pattern ID. The matcher methods
 * group the full stored list by work pattern ID and build one WorkResourceWorkPatternFieldMatcher
 * per group. Each matcher records whether every employee holds that pattern and whether start, end
 * and preference agree across the group.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

public class MultiEmpWorkRule extends EmpWorkRule {

    /**
     * Set only by getMultiWorkRuleForPeriod; on an instance made with the plain constructor it
     * stays null, and getEmployeesIds and the matcher methods then throw NullPointerException.
     */
    private List<WorkRuleResources> workRuleResources;

    public static MultiEmpWorkRule getMultiWorkRuleForPeriod(List<WorkRuleResources> workRuleResources,
                                                             @NotNull Date startOfPeriod, @NotNull Date endOfPeriod) {
        // One rule per resources entry, in list order, each cut to the given period by
        // getWorkRuleForPeriod.
        LinkedList<EmpWorkRule> workRulesOfPeriod = workRuleResources.stream()
                .collect(LinkedList::new, (list, resources) -> list.add(resources.getWorkRuleForPeriod(startOfPeriod, endOfPeriod)),
                        LinkedList::addAll);
        MultiEmpWorkRule multiEmpWorkRule = new MultiEmpWorkRule();
        multiEmpWorkRule.workRuleResources = workRuleResources;
        // The stored list is flattened and not deduplicated; duplicates are removed only when read
        // through getEmpWorkPatterns.
        multiEmpWorkRule.setEmpWorkPatterns(multiEmpWorkRule.mergedWorkPatterns(workRulesOfPeriod));
        return multiEmpWorkRule;
    }


    public List<ID> getEmployeesIds() {
        return workRuleResources.stream().map(resources -> resources.getEmployee().getID()).collect(Collectors.toList());
    }

    public List<WorkRuleResources> getWorkRuleResources() {
        return workRuleResources;
    }

    public List<WorkResourceWorkPatternFieldMatcher> getWpResources() {
        return getListOfWpResourceMatcher();
    }

    public WorkResourceWorkPatternFieldMatcher getWpResourceMatcher(WorkResourceWorkPattern wpr) {
        // Matches by work pattern ID only and returns null when no matcher has that ID.
        return getListOfWpResourceMatcher().stream().filter( wprm -> wprm.getWorkPatternId().equals(wpr.getWorkPattern().getID())).findFirst().orElse(null);
    }

    public List<WorkResourceWorkPatternFieldMatcher> getNotSharedWPResources() {
        // Keeps the matchers whose work pattern is not held by every employee.
        return getListOfWpResourceMatcher().stream().filter(matcher -> !matcher.isResourceAssignedToAllEmployees()).collect(Collectors.toList());
    }

    @Override
    public List<WorkResourceWorkPattern> getEmpWorkPatterns() {
        // Keeps the first entry per work pattern ID in stored order. For example, pattern A for
        // employee 1, A for employee 2, then B yields A for employee 1 and B.
        return super.getEmpWorkPatterns().stream().filter(distinctByKey(workPattern -> workPattern.getWorkPattern().getID())).collect(Collectors.toList());
    }

    private List<WorkResourceWorkPatternFieldMatcher> getListOfWpResourceMatcher() {
        // Groups the full, undeduplicated list, so each group holds every employee's entry for one
        // work pattern.
        Map<ID, List<WorkResourceWorkPattern>> groupedById = super.getEmpWorkPatterns().stream()
                .collect(Collectors.groupingBy(wpr -> wpr.getWorkPattern().getID()));
        int sizeOfEmployees = getEmployeesIds().size();
        // Each group is reduced into a fresh matcher; its first element seeds it, and later
        // elements can only clear match flags.
        return groupedById.values().stream().map(wpr ->
                wpr.stream().collect(WorkResourceWorkPatternFieldMatcher::new, (r, workPattern) -> {
                    setUpWorkResourceWorkPatternFieldMatcher(sizeOfEmployees, wpr, r, workPattern);
                }, (workResourceWorkPatternFieldMatcher, workResourceWorkPatternFieldMatcher2) -> {

                })).collect(Collectors.toList());
    }

    private void setUpWorkResourceWorkPatternFieldMatcher(int sizeOfEmployees, List<WorkResourceWorkPattern> listOfSameWPR, WorkResourceWorkPatternFieldMatcher r, WorkResourceWorkPattern workPattern) {
        // The first element becomes the reference. The pattern counts as assigned to all when the
        // group's distinct work resource IDs reach the employee count; with 3 employees and
        // resources 1, 2, 2, the count is 2, so it is false.
        if(r.getResource() == null) {
            r.setResource(workPattern);
            r.setResourceAssignedToAllEmployees(getDistinctWPRByEmployee(listOfSameWPR).size() >= sizeOfEmployees);
        } else {
            // Each flag is checked only while still true, so once cleared it stays cleared; every
            // comparison is against the seeding entry.
            if(r.isResourceStartDateMatch()) {
                if(!r.getResource().getStartTime().equals(workPattern.getStartTime()))
                    r.setResourceStartDateMatch(false);
            }
            if(r.isResourceEndDateMatch()) {
                // End dates mismatch when both are set and differ, or when exactly one is null;
                // two null ends count as a match.
                if((r.getResource().getEndTime() != null) && (!r.getResource().getEndTime().equals(workPattern.getEndTime())))
                    r.setResourceEndDateMatch(false);
                if((r.getResource().getEndTime() == null) && workPattern.getEndTime() != null
                        || ((r.getResource().getEndTime() != null) && (workPattern.getEndTime() == null)))
                    r.setResourceEndDateMatch(false);
            }
            if(r.isResourcePreferenceMatch()) {
                if(r.getResource().getPreference() != workPattern.getPreference())
                    r.setResourcePreferenceMatch(false);
            }
        }
    }

    private List<WorkResourceWorkPattern> getDistinctWPRByEmployee(List<WorkResourceWorkPattern> listOfSameWPR) {
        return listOfSameWPR.stream().filter(distinctByKey(WorkResourceWorkPattern::getWorkResourceID)).collect(Collectors.toList());
    }

    private List<WorkResourceWorkPattern> mergedWorkPatterns(List<EmpWorkRule> workRules) {
        return workRules.stream().flatMap(empWorkRule -> empWorkRule.getEmpWorkPatterns().stream())
                .collect(Collectors.toList());
    }

    /**
     * Returns a stateful predicate: putIfAbsent yields null only the first time a key is seen, so
     * only the first element per key passes. Each call makes a new map, so separate streams share
     * no seen keys.
     */
    private static<T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
