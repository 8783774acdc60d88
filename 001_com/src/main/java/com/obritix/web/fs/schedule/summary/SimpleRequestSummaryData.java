/*
 * A mutable holder for three request counts (approved, limit, remaining) and a start and end date.
 * The counts start at zero and the dates stay null until set. Each setter returns this, so values
 * can be chained in one expression.
 */
package com.obritix.web.fs.schedule.summary;

import java.util.Date;

public class SimpleRequestSummaryData {
    private int approved = 0;
    private int limit = 0;
    private int remaining = 0;

    private Date startDate;
    private Date endDate;

    public int getApproved() {
        return approved;
    }

    /**
     * Nothing here checks or derives remaining from approved and limit; each value is stored
     * independently.
     */
    public SimpleRequestSummaryData setApproved(int approved) {
        this.approved = approved;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public SimpleRequestSummaryData setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getRemaining() {
        return remaining;
    }

    public SimpleRequestSummaryData setRemaining(int remaining) {
        this.remaining = remaining;
        return this;
    }

    public Date getStartDate() {
        return startDate;
    }

    public SimpleRequestSummaryData setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public SimpleRequestSummaryData setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }
}
