package com.calbeno.systemtest.utils.parser.model.workrules;

import java.util.Date;

/**
 * One row of an employee's time bank assignments: the time bank's name and the assignment's
 * dates.
 */
public class TimeBankAssignmentTestExt {

    /**
     * The bank is identified by name only, so two banks with the same name give rows that cannot
     * be told apart.
     */
    private String name;
    private Date startDate;
    private Date endDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
