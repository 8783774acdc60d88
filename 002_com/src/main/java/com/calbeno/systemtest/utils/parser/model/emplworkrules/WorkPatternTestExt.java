/*
 * A plain holder that the page parser fills through setters. Each value pairs with a flag. The
 * flags start true, and a parser clears one when the page shows "*" for that value, so a caller
 * checks the flag before trusting the date or preference next to it.
 */
package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import java.util.Date;

/**
 * One work pattern row of the employee work rules page. The flags are false when the page marks
 * the value with "*" (it differs between the selected employees); such dates read as 01/01/9999
 * and such a preference as -1.
 */
public class WorkPatternTestExt {

    private String title;
    /**
     * Starts true, so a row counts as shared until the parser says otherwise;
     * EmployeeWorkRuleTestExt.getNotSharedWPResources keeps only the rows where this is false.
     */
    private boolean assignedToAllSelectedEmployee = true;
    private Date startDate;
    private Date endDate;
    /**
     * Boxed, so it is null when never set, which differs from the -1 given for "*".
     */
    private Integer preference;
    /**
     * These three flags start true for the same reason; for example, a start date read as
     * 01/01/9999 with this flag false means the employees' start dates differ, not that the date
     * is real.
     */
    private boolean startDateMatchesToAllSelectedEmployee = true;
    private boolean endDateMatchesToAllSelectedEmployee = true;
    private boolean preferenceMatchesToAllSelectedEmployee = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAssignedToAllSelectedEmployee() {
        return assignedToAllSelectedEmployee;
    }

    public void setAssignedToAllSelectedEmployee(boolean assignedToAllSelectedEmployee) {
        this.assignedToAllSelectedEmployee = assignedToAllSelectedEmployee;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getPreference() {
        return preference;
    }

    public void setPreference(Integer preference) {
        this.preference = preference;
    }

    public boolean isStartDateMatchesToAllSelectedEmployee() {
        return startDateMatchesToAllSelectedEmployee;
    }

    public void setStartDateMatchesToAllSelectedEmployee(boolean startDateMatchesToAllSelectedEmployee) {
        this.startDateMatchesToAllSelectedEmployee = startDateMatchesToAllSelectedEmployee;
    }

    public boolean isEndDateMatchesToAllSelectedEmployee() {
        return endDateMatchesToAllSelectedEmployee;
    }

    public void setEndDateMatchesToAllSelectedEmployee(boolean endDateMatchesToAllSelectedEmployee) {
        this.endDateMatchesToAllSelectedEmployee = endDateMatchesToAllSelectedEmployee;
    }

    public boolean isPreferenceMatchesToAllSelectedEmployee() {
        return preferenceMatchesToAllSelectedEmployee;
    }

    public void setPreferenceMatchesToAllSelectedEmployee(boolean preferenceMatchesToAllSelectedEmployee) {
        this.preferenceMatchesToAllSelectedEmployee = preferenceMatchesToAllSelectedEmployee;
    }
}
