package com.obritix.ejb.rm.util.interval;

/*
 * Defines methods to describe an interval and merging operations.
 */
public interface MergeIntervalOperations<A, B, R extends Interval> {
	/*
	 * Merge semantics, if return is null, it implies that the merge has discarded that interval.
	 */
	R merge(R interval1, R interval2);

	/*
	 * Given an sub-interval copies it from both the intervals.
	 */
	R copy(R interval, Long start, Long end);

	/**
	 * Converts an element of the first collection to R; it must not return null for a non-null
	 * element.
	 */
	R select1(A a);

	R select2(B b);
}
