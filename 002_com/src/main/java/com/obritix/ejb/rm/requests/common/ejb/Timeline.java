/*
 * Models a timeline as a sorted set of non-empty TimeRange values and offers union, intersection
 * and subtraction, each of which returns a new Timeline and leaves this one unchanged. Every
 * operation gathers candidate ranges into a list and hands them to the private collection
 * constructor. That constructor skips null and instant ranges and folds together any ranges that
 * joinWithOverlap accepts. The range set is final and is only filled during construction, and
 * equality, hashing and printing all work from the sorted list of ranges.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.TimeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Timeline implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<TimeRange> ranges;

    public Timeline() {
        this.ranges = new TreeSet<TimeRange>();
    }

    /**
     * Throws NullPointerException if either date is null. Two equal times give an empty timeline,
     * and the single range is added without any merging.
     */
    public Timeline( Date start, Date end ) {
        this.ranges = new TreeSet<TimeRange>();

        // don't add instances of 0 length
        if (start.getTime() != end.getTime())
            ranges.add(new TimeRange(start, end));
    }

    private Timeline( Collection<TimeRange> ranges ) {
        this.ranges = new TreeSet<TimeRange>();

        for (TimeRange timeRange : ranges) {
            
            // don't add instances of 0 length
            if (timeRange == null || timeRange.isInstant())
                continue;

            // join with any existing range as needed
            final Iterator<TimeRange> it = this.ranges.iterator();
            // Every stored range that joinWithOverlap accepts is removed and folded into the
            // incoming range before that range is added. This means one incoming range can absorb
            // several stored ones, for example two separate stored ranges that it bridges.
            while (it.hasNext()) {
                TimeRange tr = it.next();
                if (tr.joinWithOverlap(timeRange, 0) != null) {
                    it.remove();
                    timeRange = timeRange.joinWithOverlap(tr, 0);
                }
            }
            this.ranges.add(timeRange);
        }
    }

    /**
     * Create Timeline instance from a collection of TimeRanges.
     * @param ranges of TimeRange.
     * @return new Timeline instance.
     */
    public static Timeline newInstance(Collection<TimeRange> ranges) {
        return new Timeline(ranges);
    }

    public Timeline join( Timeline other ) {
        Collection<TimeRange> allRanges = new ArrayList<TimeRange>(this.ranges);
        allRanges.addAll(other.ranges);

        return new Timeline(allRanges);
    }
    
    /**
     * Checks every pair of ranges from the two timelines and keeps each overlap that is not an
     * instant. The constructor then merges any results that join.
     */
    public Timeline intersect( Timeline other ) {
        Collection<TimeRange> resultRanges = new ArrayList<TimeRange>();
        for (TimeRange range2 : other.ranges) {
            for (TimeRange range1 : this.ranges) {
                final TimeRange overlappingRange = range1.getOverlapInterval(range2);
                if (overlappingRange != null && !overlappingRange.isInstant())
                    resultRanges.add(overlappingRange);
            }
        }
        return new Timeline( resultRanges );
    }

    public Timeline subtract( Timeline other ) {
        Collection<TimeRange> resultRanges = new ArrayList<TimeRange>(this.ranges);
        // Each range of the other timeline is applied in turn to all pieces left by the earlier
        // ones, and each piece is replaced by whatever splitOrTrim returns for it.
        for (TimeRange range2 : other.ranges) {
            Collection<TimeRange> newResult = new ArrayList<TimeRange>();
            for (TimeRange range1 : resultRanges) {
                newResult.addAll(range1.splitOrTrim(range2));
            }
            resultRanges = newResult;
        }
        return new Timeline( resultRanges );
    }

    /**
     * Returns sorted view of ranges collection.
     */
    public List<TimeRange> getTimeRanges() {
        // Returns a fresh list in TimeRange order, so callers can change it without touching this
        // timeline.
        return new ArrayList<TimeRange>(new TreeSet<TimeRange>(this.ranges));
    }

    /**
     * @return total time contained in this timeline.
     */
    public long getTotalTimeInMiliseconds() {
        long result = 0;
        for( TimeRange range : this.ranges ) {
            result += range.getDurationMsec();
        }        
        return result;
    }

    public boolean isEmpty() {
        return getTimeRanges().isEmpty();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    @Override
    public boolean equals( Object obj ) {
        return obj != null && obj instanceof Timeline &&
        ((Timeline)obj).getTimeRanges().equals(getTimeRanges());
    }

    @Override
    public int hashCode() {
        return getTimeRanges().hashCode();
    }

    @Override
    public String toString() {
        return getTimeRanges().toString();
    }
}
