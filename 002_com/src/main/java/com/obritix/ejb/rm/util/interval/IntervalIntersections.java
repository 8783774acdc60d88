package com.obritix.ejb.rm.util.interval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IntervalIntersections {

	/*
	 * Defines the BaseIntersectionOperations that is used to get interval intersections between 2 collections.
	 */
	abstract static class BaseIntersectionOperations<A, B, R extends Interval> implements MergeIntervalOperations<A, B, R> {
		/**
		 * Delegate that supplies copy, select1 and select2; subclasses only override merge to
		 * decide what happens to overlapping parts.
		 */
		MergeIntervalOperations<A, B, R> operations;

		BaseIntersectionOperations(MergeIntervalOperations<A, B, R> ops) {
			operations = ops;
		}

		@Override
		public R copy(R interval, Long start, Long end) {
			return operations.copy(interval, start, end);
		}

		@Override
		public R select1(A a) {
			return operations.select1(a);
		}

		@Override
		public R select2(B b) {
			return operations.select2(b);
		}
	}

	/*
	 * keeps the intersections and not the non overlapping parts of the two given collections.
	 */
	static class KeepIntersectionOperations<A, B, R extends Interval> extends BaseIntersectionOperations<A, B, R> {
		/**
		 * Filled as a side effect of merge calls, in the order the merge walks the overlaps.
		 */
		final List<R> intersections = new ArrayList<R>();

		KeepIntersectionOperations(MergeIntervalOperations<A, B, R> ops) {
			super(ops);
		}

		@Override
		public R merge(R interval1, R interval2) {
			// Only overlapping segments reach merge, so every non-null result here is an
			// intersection.
			R intersection = operations.merge(interval1, interval2);
			if (intersection != null) {
				intersections.add(intersection);
			}
			return intersection;
		}
	}

	/*
	 * removes intersections removes the intersecting parts of the two collection. Return value is a merge of the two
	 * collection with their intersections removed.
	 */
	static class RemoveIntersectionOperations<A, B, R extends Interval> extends BaseIntersectionOperations<A, B, R> {
		RemoveIntersectionOperations(MergeIntervalOperations<A, B, R> ops) {
			super(ops);
		}

		@Override
		public R merge(@SuppressWarnings("unused") R interval1, @SuppressWarnings("unused") R interval2) {
			// Returning null makes the merger drop every overlapping segment, leaving only the
			// non-overlapping parts in the result.
			return null;
		}
	}

	private IntervalIntersections() {
		// no instantiation
	}

	public static <A, B, R extends Interval> List<R> getIntersections(Collection<A> collection1, Collection<B> collection2,
			MergeIntervalOperations<A, B, R> operations) {
		// A fresh wrapper per call, so intersections never carry over between calls.
		KeepIntersectionOperations<A, B, R> ops = new KeepIntersectionOperations<A, B, R>(operations);
		MergeIntervals.mergeIntervalCollections(collection1, collection2, ops);
		// The merged list is discarded; only the overlaps recorded by merge are returned. Empty or
		// null input on either side gives an empty list.
		return ops.intersections;
	}

	public static <A, B, R extends Interval> List<R> removeIntersections(Collection<A> collection1, Collection<B> collection2,
			MergeIntervalOperations<A, B, R> operations) {
		RemoveIntersectionOperations<A, B, R> ops = new RemoveIntersectionOperations<A, B, R>(operations);
		// With either collection null or empty, the other is returned converted in full, since
		// nothing can overlap.
		return MergeIntervals.mergeIntervalCollections(collection1, collection2, ops);
	}
}
