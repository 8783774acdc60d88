/*
 * Holds a start and an end date and compares them by both, so two ranges over equal dates match as
 * map or set keys; either date may be null.
 */
package com.calbeno.ejb.bbm.forecast.model.history.provider;

import java.util.Date;

/**
 * A start and an end date, usable as a key.
 */
public class DateRange {

    private final Date start;
    private final Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DateRange)) {
            return false;
        }
        DateRange other = (DateRange) obj;
        return (start == null ? other.start == null : start.equals(other.start))
                && (end == null ? other.end == null : end.equals(other.end));
    }

    @Override
    public int hashCode() {
        // A null date hashes as 0, which agrees with equals treating two null starts or two null
        // ends as equal.
        return 31 * (start == null ? 0 : start.hashCode()) + (end == null ? 0 : end.hashCode());
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
