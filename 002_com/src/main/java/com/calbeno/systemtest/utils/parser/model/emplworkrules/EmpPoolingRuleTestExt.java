package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import java.util.Date;
import java.util.List;

/**
 * The pooling rule of the employee work rules page: whether the employee can pool, the names of
 * the secondary organizations, the minimum paid minutes (-1 for "*") and the dates.
 */
public class EmpPoolingRuleTestExt {

    /**
     * Defaults to false until set.
     */
    private boolean canPool;
    /**
     * Names as shown, kept as given.
     */
    private List<String> secondaryOrg;
    /**
     * Null when never set, -1 for "*"; compare with equals, since == on Integer values is
     * unreliable.
     */
    private Integer minMinutes;
    private Date startTime;
    private Date endTime;

    public boolean isCanPool() {
        return canPool;
    }

    public void setCanPool(boolean canPool) {
        this.canPool = canPool;
    }

    public List<String> getSecondaryOrg() {
        return secondaryOrg;
    }

    public void setSecondaryOrg(List<String> secondaryOrg) {
        this.secondaryOrg = secondaryOrg;
    }

    public Integer getMinMinutes() {
        return minMinutes;
    }

    public void setMinMinutes(Integer minMinutes) {
        this.minMinutes = minMinutes;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
