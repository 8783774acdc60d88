/*
 * Checks, with TestNG assertions, that work-rule data parsed from a test definition (the TestExt
 * objects) matches an employee's work-rule context: min/max hours, pooling rule, work patterns,
 * assignment rules, rotations and time bank. compareEmployeeWorkRules is the entry point and sends
 * each category to a private helper. The list helpers first assert equal sizes, then sort both
 * sides by name and compare them pair by pair. Some names come from persistence lookups rather
 * than the context objects. All dates go through assertDate, which compares only the calendar day.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.calbeno.systemtest.utils.context.employees.workrules.EmpWorkRuleUtil;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.AssignmentRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmpPoolingRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.RotationTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.TimeBankTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkPatternTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkResourceMinMaxHourTestExt;
import com.calbeno.systemtest.utils.workadministration.workrule.timebanks.TimeBanksPersistenceUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.testng.Assert;

/**
 * Holds no state; every member is static, so one call to compareEmployeeWorkRules is a complete
 * check.
 */
public class EmployeeComparator {

    /**
     * A category is checked only when both the context and the parsed data have it, so a null on
     * either side skips that category without failing. For time banks only the first parsed entry
     * is compared, against the single context time bank.
     */
    public static void compareEmployeeWorkRules(EmployeeWorkRuleTestExt employeeWorkRuleTestExt,
                                                EmpWorkRule context) throws Exception {
        if (context.getEmpMinMaxHour() != null && employeeWorkRuleTestExt.getMinMaxHours() != null) {
            assertHours(employeeWorkRuleTestExt.getMinMaxHours(), context.getEmpMinMaxHour());
        }

        if (context.getPoolingRule() != null && employeeWorkRuleTestExt.getPoolingRule() != null) {
            assertPoolingRules(employeeWorkRuleTestExt.getPoolingRule(), context.getPoolingRule());
        }
        if (context.getEmpWorkPatterns() != null && employeeWorkRuleTestExt.getWorkPatterns() != null) {
            assertWorkPatterns(employeeWorkRuleTestExt.getWorkPatterns(), context.getEmpWorkPatterns());
        }

        if (context.getEmpAssignmentRules() != null && employeeWorkRuleTestExt.getAssignmentRules() != null) {
            assertAssignmentRules(employeeWorkRuleTestExt.getAssignmentRules(), context.getEmpAssignmentRules());
        }

        if (context.getEmpRotation() != null && employeeWorkRuleTestExt.getRotations() != null) {
            assertRotation(employeeWorkRuleTestExt.getRotations(), context.getEmpRotation());
        }

        if (context.getEmpTimeBank() != null && employeeWorkRuleTestExt.getTimeBanks() != null) {
            assertTimeBank(employeeWorkRuleTestExt.getTimeBanks().get(0), context.getEmpTimeBank());
        }
    }

    /**
     * The six limits are compared by value. Of the dates, only the start time is checked, and only
     * by day.
     */
    private static void assertHours(WorkResourceMinMaxHourTestExt minMaxHourTestExt,
                                    WorkResourceMinMaxHour workResourceMinMaxHour) throws Exception {

        Assert.assertEquals(minMaxHourTestExt.getMaxOTMinutesPerDay(), workResourceMinMaxHour.getMaxOTMinutesPerDay(),
                "Max ot minutes per day doesn't match");
        Assert.assertEquals(minMaxHourTestExt.getMaxOTMinutesPerWeek(), workResourceMinMaxHour.getMaxOTMinutesPerWeek(),
                "Max ot minutes per week doesn't match");
        Assert.assertEquals(minMaxHourTestExt.getMaxVTOHoursPerDay(), workResourceMinMaxHour.getMaxVTOHoursPerDay(),
                "Max vto hours per day doesn't match");
        Assert.assertEquals(minMaxHourTestExt.getMaxVTOHoursPerWeek(), workResourceMinMaxHour.getMaxVTOHoursPerWeek(),
                "Max vto hours per week doesn't match");
        Assert.assertEquals(minMaxHourTestExt.getMinMinutes(), workResourceMinMaxHour.getMinMinutes(),
                "Min minutes doesn't match");
        Assert.assertEquals(minMaxHourTestExt.getMaxMinutes(), workResourceMinMaxHour.getMaxMinutes(),
                "Max minutes doesn't match");

        assertDate(minMaxHourTestExt.getStartTime(), workResourceMinMaxHour.getStartTime());
    }

    private static void assertPoolingRules(EmpPoolingRuleTestExt poolingRuleTestExt,
                                           EmpPoolingRule contextPoolingRule) throws Exception {

        // canPool is derived from the context, not read from it. It becomes true only when there
        // is at least one secondary organization ID and the first one's toString() is non-empty.
        // For example, one ID that prints as text gives true, and an empty list gives false.
        boolean canPool = false;

        assertDate(poolingRuleTestExt.getStartTime(), contextPoolingRule.getStartTime());
        assertDate(poolingRuleTestExt.getEndTime(), contextPoolingRule.getEndTime());

        if (contextPoolingRule.getSecondaryOgs().size() > 0 &&
                !contextPoolingRule.getSecondaryOgs().get(0).toString().isEmpty()) {
            canPool = true;
        }
        Assert.assertEquals(poolingRuleTestExt.isCanPool(), canPool, "Pooling rule doesn't match");

        // Organization names are looked up by ID, because the parsed data lists secondary
        // organizations by name while the context holds only IDs.
        Collection<Organization> dbSecondaryOrganizations = OrganizationPersistenceUtils.getOrganizationsByIds(
                contextPoolingRule.getSecondaryOgs());

        List<String> actualSecOrganizations = poolingRuleTestExt.getSecondaryOrg();
        // The cast needs the lookup to return a List; any other Collection throws
        // ClassCastException here.
        List<Organization> expectedSecOrganizations = (List<Organization>) dbSecondaryOrganizations;

        Assert.assertEquals(actualSecOrganizations.size(), expectedSecOrganizations.size(),
                "Secondary organizations count doesn't match");

        // Both lists are sorted so that pairs line up by name whatever their stored order. The
        // parsed list is sorted in place, so the caller's list is reordered too.
        actualSecOrganizations.sort(String::compareTo);
        expectedSecOrganizations.sort(Comparator.comparing(Organization::getName));
        for (int i = 0; i < actualSecOrganizations.size(); i++) {
            Assert.assertEquals(actualSecOrganizations.get(i),
                    expectedSecOrganizations.get(i).getName(),
                    "Secondary organization name does not match.");
        }

        // Boxing the int selects the Object overload of assertEquals, so the parsed Integer is
        // compared without unboxing. A null parsed value then fails the assertion instead of
        // throwing NullPointerException.
        Assert.assertEquals(poolingRuleTestExt.getMinMinutes(), (Integer) contextPoolingRule.getMinMinutes(),
                "Pooling rule min minutes doesn't match");
    }

    private static void assertWorkPatterns(List<WorkPatternTestExt> workPatternExtList,
                                           List<WorkResourceWorkPattern> workPatternList) throws Exception {

        Assert.assertEquals(workPatternExtList.size(), workPatternList.size(),
                "Size of work patterns entries in lists should be a same.");
        // Unlike the pooling check, both lists here are replaced by sorted copies, so the caller's
        // lists keep their order. Pairs are matched by parsed title against the pattern name.
        workPatternExtList = workPatternExtList.stream()
                .sorted(Comparator.comparing(WorkPatternTestExt::getTitle))
                .collect(Collectors.toList());
        workPatternList = workPatternList.stream().sorted(Comparator.comparing(w -> w.getWorkPattern().getName()))
                .collect(Collectors.toList());

        for (int i = 0; i < workPatternExtList.size(); i++) {
            Assert.assertEquals(workPatternExtList.get(i).getTitle(), workPatternList.get(i).getWorkPattern().getName(),
                    "Work pattern name doesn't match.");
            assertDate(workPatternExtList.get(i).getStartDate(), workPatternList.get(i).getStartTime());

            // The context end time is one day later than the end date in the parsed data, so one
            // day is subtracted before comparing. For example, a context end of 03/11/2024 matches
            // a parsed end of 03/10/2024. A null end stays null, which makes assertDate skip the
            // check.
            Date endDate = workPatternList.get(i).getEndTime() == null ? null :
                    DateUtils.addDays(workPatternList.get(i).getEndTime(), -1);

            assertDate(workPatternExtList.get(i).getEndDate(), endDate);
            // A stored preference of 0 is expected to appear as 1 in the parsed data; any other
            // value must match exactly.
            if (workPatternList.get(i).getPreference() == 0) {
                Assert.assertEquals(workPatternExtList.get(i).getPreference(), (Integer) 1,
                        "Work pattern preference doesn't match.");
            } else {
                Assert.assertEquals(workPatternExtList.get(i).getPreference(),
                        (Integer) workPatternList.get(i).getPreference(),
                        "Work pattern preference doesn't match.");
            }
        }
    }

    /**
     * Rules are paired by title and name after sorting. For each pair the cycle must equal the
     * number of weeks in the rotation, and the week and "Selected Patterns" text must match values
     * computed from the context.
     */
    private static void assertAssignmentRules(List<AssignmentRuleTestExt> assignmentRulesTestExt,
                                              List<WorkResourceComplexWorkRule> complexWorkRuleList) throws Exception {

        Assert.assertEquals(assignmentRulesTestExt.size(), complexWorkRuleList.size(),
                "Assignment rule count doesn't match.");
        assignmentRulesTestExt = assignmentRulesTestExt.stream()
                .sorted(Comparator.comparing(AssignmentRuleTestExt::getTitle))
                .collect(Collectors.toList());
        complexWorkRuleList = complexWorkRuleList.stream()
                .sorted(Comparator.comparing(a -> a.getComplexWorkRule().getName()))
                .collect(Collectors.toList());

        for (int i = 0; i < assignmentRulesTestExt.size(); i++) {
            AssignmentRuleTestExt actualAssignment = assignmentRulesTestExt.get(i);
            WorkResourceComplexWorkRule expectedAssignment = complexWorkRuleList.get(i);
            Assert.assertEquals(actualAssignment.getTitle(), expectedAssignment.getComplexWorkRule().getName(), "Assignment rule name doesn't match.");
            Assert.assertEquals(actualAssignment.getCycle(), (Integer) expectedAssignment.getNumWeeksInRotation(), "Assignment rule cycle doesn't match.");
            // The expected week number comes from EmpWorkRuleUtil, using the view date from the
            // parsed entry together with the context rule.
            int currentWeek = EmpWorkRuleUtil.getWeekDisplayNumber(actualAssignment.getViewDate(), expectedAssignment);
            Assert.assertEquals(actualAssignment.getWeek(), (Integer) currentWeek, "Expected result, Assignment Rule week should match.");


            // Enabled weeks are zero-based; with none enabled, week 1 counts as active
            Set<Integer> activeWeeks = expectedAssignment.getWeeksEnabled()
                    .stream().map(w -> w + 1).collect(Collectors.toSet());

            // Example: enabled weeks {0, 2} become active weeks {1, 3}. A current week of 3 then
            // expects "3 - Active", and week 2 expects "2 - Not Active". With no enabled weeks,
            // only week 1 gives "1 - Active".
            if (activeWeeks.contains(currentWeek) || (activeWeeks.isEmpty() && currentWeek == 1)) {
                Assert.assertEquals(actualAssignment.getSelectedPatterns(), currentWeek + " - " + "Active",
                        "Expected result, Selected Patterns should match.");
            } else {
                Assert.assertEquals(actualAssignment.getSelectedPatterns(), currentWeek + " - " + "Not Active",
                        "Expected result, Selected Patterns should match.");
            }
        }
    }

    /**
     * Rotations are paired by title and name after sorting. The work pattern in the parsed data is
     * a display string in the form "<number> - <shift pattern name>".
     */
    private static void assertRotation(List<RotationTestExt> actual,
                                       List<WorkResourceRotation> expected) throws Exception {

        Assert.assertEquals(actual.size(), expected.size(), "Rotations count doesn't match.");
        actual = actual.stream()
                .sorted(Comparator.comparing(RotationTestExt::getTitle))
                .collect(Collectors.toList());
        expected = expected.stream()
                .sorted(Comparator.comparing(a -> a.getRotation().getName()))
                .collect(Collectors.toList());

        for (int i = 0; i < actual.size(); i++) {
            Rotation rotation = expected.get(i).getRotation();

            Assert.assertEquals(actual.get(i).getTitle(), rotation.getName(), "Rotation name doesn't match.");

            // Only the first character of the display string is parsed as the 1-based shift
            // pattern number. For example, "2 - Nights" gives 2, which reads
            // getShiftPatterns().get(1). A non-digit first character throws NumberFormatException,
            // and a number beyond the list size throws IndexOutOfBoundsException.
            int selectedWp = Integer.parseInt(actual.get(i).getWorkPattern().substring(0, 1));
            ShiftPattern shiftPattern = rotation.getShiftPatterns().get(selectedWp - 1);

            // The expected display string is rebuilt from that number and the stored pattern name,
            // so both the number and the name must agree.
            Assert.assertEquals(actual.get(i).getWorkPattern(), selectedWp + " - " + shiftPattern.getName(),
                    "Work pattern name in rotation doesn't match.");
        }
    }

    private static void assertTimeBank(TimeBankTestExt timeBankTestExt,
                                       EmpTimeBank timeBank) throws Exception {

        // The context keeps only the time bank ID, so the bank is loaded to get its name for the
        // title comparison.
        TimeBank bank = TimeBanksPersistenceUtils.getTimeBank(timeBank.getTimeBankID());
        Assert.assertEquals(timeBankTestExt.getTitle(), bank.getName(),
                "Time bank name doesn't match.");
        assertDate(timeBankTestExt.getStartDate(), timeBank.getStartTime());
        assertDate(timeBankTestExt.getEndDate(), timeBank.getEndTime());
    }

    /**
     * If either date is null, nothing is asserted, so a missing date on one side never fails the
     * test.
     */
    private static void assertDate(Date actual, Date expected) throws Exception {

        // Formatting both dates as MM/dd/yyyy in the default time zone drops the time of day, so
        // 09:00 and 17:30 on the same day compare equal.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        if (actual != null && expected != null) {
            String actualDate = format.format(actual);
            String expectedDate = format.format(expected);
            Assert.assertEquals(actualDate, expectedDate, "Date doesn't match.");
        }
    }
}
