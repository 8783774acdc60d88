package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * An employee with a date range; map key of the publishing status of a period, so equals and
 * hashCode depend on all three values. Sent to the allocation manager, hence serializable.
 */
public class IdDateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The Dates are kept as passed. Changing one after the object is used as a map key changes its
     * hash and breaks lookups.
     */
    final int id;
    final Date start;
    final Date end;

    public IdDateRange(ID id, Date start, Date end) {
        this(id.toInt(), start, end);
    }

    public IdDateRange(int id, Date start, Date end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if ((o instanceof IdDateRange) == false) {
            return false;
        }
        IdDateRange other = (IdDateRange)o;
        return other.id == id && equalTimes(other.start, start) && equalTimes(other.end, end);
    }

    // Compared by time value, so a Timestamp read back from the database matches the Date sent.
    private static boolean equalTimes(Date d1, Date d2) {
        // A null matches only null.
        return d1 == null ? d2 == null : d2 != null && d1.getTime() == d2.getTime();
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + id;
        // Hashes the time values, as equalTimes compares them, so a Timestamp and a Date with the
        // same time hash alike.
        result = 31 * result + (start == null ? 0 : Long.hashCode(start.getTime()));
        result = 31 * result + (end == null ? 0 : Long.hashCode(end.getTime()));
        return result;
    }

    @Override
    public String toString() {
        return id + ":" + start + "-" + end;
    }
}
