package com.obritix.ejb.rm.util.interval;

import java.util.Comparator;

/**
 *
 * Comparator between two intervals.
 *
 */
public class IntervalComparator<T extends Interval> implements Comparator<T> {
    // Stateless singleton comparator
    private static final IntervalComparator<Interval> INSTANCE = new IntervalComparator<Interval>();

    @Override
    public int compare(T a, T b) {
        return IntervalUtil.compareTo(a, b);
    }

    /**
     * Get an IntervalComparator based on the start then end time of the objects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Interval> IntervalComparator<T> getStartEndAscending() {
        // One stateless instance serves every type, so the double cast through a wildcard is
        // harmless.
        return (IntervalComparator<T>) (IntervalComparator<?>) INSTANCE;
    }
}
