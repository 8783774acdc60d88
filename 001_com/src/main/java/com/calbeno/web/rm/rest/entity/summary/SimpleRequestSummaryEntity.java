package com.calbeno.web.rm.rest.entity.summary;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * Summary of a request kind that is limited per period: the current period (ISO 8601 bounds and
 * its kind, 0 month, otherwise quarter), the limit, how many were approved and how many remain.
 */
public abstract class SimpleRequestSummaryEntity extends AbstractWFOEntity {

    private int approved;
    private String startDate;
    private String endDate;
    private int limit;
    /**
     * Only 0 means month; any other value, negative ones included, means quarter.
     */
    private int period;
    /**
     * This is stored, not computed, and the setter takes any value. A caller with limit 5 and
     * approved 3 sets remaining to 2.
     */
    private int remaining;

    public int getApproved() {
        return approved;
    }
    public void setApproved(final int approved) {
        this.approved = approved;
    }
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }
    public int getLimit() {
        return limit;
    }
    public void setLimit(final int limit) {
        this.limit = limit;
    }
    public int getPeriod() {
        return period;
    }
    public void setPeriod(final int period) {
        this.period = period;
    }
    public int getRemaining() {
        return remaining;
    }
    public void setRemaining(final int remaining) {
        this.remaining = remaining;
    }
}
