package com.calbeno.systemtest.utils.parser.model.workrules;

import java.util.Date;

/**
 * One week of a time bank as shown in its details row: the week's dates, its target minutes and
 * whether the week is locked.
 */
public class TimeBankTargetMinutesTestExt {

    private Date startDate;
    private Date endDate;
    /**
     * An int, so an unset target reads as 0 and cannot be told apart from a zero target.
     */
    private int targetMinutes;
    private boolean locked;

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

    public int getTargetMinutes() {
        return targetMinutes;
    }

    public void setTargetMinutes(int targetMinutes) {
        this.targetMinutes = targetMinutes;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
