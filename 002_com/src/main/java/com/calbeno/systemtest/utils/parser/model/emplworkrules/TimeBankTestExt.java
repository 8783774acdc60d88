package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import java.util.Date;

/**
 * One time bank row of the employee work rules page: its title and dates (the end is exclusive).
 */
public class TimeBankTestExt {

    private String title;
    private Date startDate;
    /**
     * Exclusive: a bank covering one week from a Monday ends on the following Monday.
     */
    private Date endDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
