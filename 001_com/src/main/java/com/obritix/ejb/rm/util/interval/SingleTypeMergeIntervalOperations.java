package com.obritix.ejb.rm.util.interval;

/**
 * 
 * This class is used to merge two collections that have the same element type
 * into a result list.
 * 
 * Overlap is cut accordingly between the two intervals.
 *
 */
public abstract class SingleTypeMergeIntervalOperations<T extends Interval> implements MergeIntervalOperations<T, T, T> {
    @Override
    public T select1(T a) {
        // Both sides already have the result type, so each element is passed through unchanged.
        return a;
    }

    @Override
    public T select2(T b) {
        return b;
    }
}
