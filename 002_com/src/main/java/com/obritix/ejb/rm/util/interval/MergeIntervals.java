package com.obritix.ejb.rm.util.interval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Single-use state holder: result and operations are set per merge call by
 * mergeIntervalCollections.
 */
public class MergeIntervals<A, B, R extends Interval> {
	List<R> result;
	MergeIntervalOperations<A, B, R> operations;

	private MergeIntervals() {
	}

	private void addToResult(R elem) {
		if (elem != null) {
			result.add(elem);
		}
	}

	/*
	 * Extracts elements from the lists that needs to be merged.
	 * Parameters,
	 * 
	 * @param {iterator1, iterator2}: Iterator for the lists that need to be merged
	 * 
	 * @param {currentElement2}: Last element extracted from the second list, this is required as there are extra boundary checks to
	 * be performed
	 * 
	 * @param {select1, select2}: functions that converts elements from each list to the R type.
	 * 
	 * @param {expectedMinStart}: end of previous segment extracted from this iterator, this is to check intervals inside a list are
	 * in order.
	 */
	private <C, D> R extractElementFromList(Iterator<C> iterator1, Iterator<D> iterator2, R currentElement2, Select<C, R> select1,
			Select<D, R> select2, long expectedMinStart) {
		// One list is exhausted: flush the pending element of the other list and copy the rest of
		// it without order checks.
		if (!iterator1.hasNext()) {
			addToResult(currentElement2);
			while (iterator2.hasNext()) {
				D elem = iterator2.next();
				// Unlike addToResult, a null from select2 is added as is.
				result.add(select2.apply(elem));
			}
			return null;
		}

		C intr = iterator1.next();
		if (intr == null) {
			throw new IllegalArgumentException("One of the input collection for merge interval contains a null object");
		}

		R returnInterval = select1.apply(intr);
		// Each start must be at least the previous end from the same list; e.g. after [0,10) a
		// start of 8 is rejected while 10 is accepted.
		if (returnInterval.start() < expectedMinStart) {
			throw new IllegalArgumentException(
					"The arguments for merge interval collections must be sorted in ascending order and should not contain overlapping inside a collection");
		}

		return returnInterval;
	}

	/*
	 * Given two intervals elem1 and elem2 with overlapping, create two segments and add the non-overlapping segment to the result.
	 */
	private R handleStartBefore(R elem1, R elem2) {
		assert (elem1.start() < elem2.start()) : "MergeIntervals: elem1 should start before elem2 in handleStartBefore";

		// No overlap, so elem1 goes to the result whole and a new element from its list is needed.
		if (elem1.end() <= elem2.start()) {
			result.add(elem1);
			return null;
		}

		// Splits elem1 at elem2.start(): e.g. elem1 [0,10), elem2 [4,8) emits [0,4) and keeps
		// [4,10) pending.
		R nonOverlappingSeg = operations.copy(elem1, elem1.start(), elem2.start());
		result.add(nonOverlappingSeg);
		return operations.copy(elem1, elem2.start(), elem1.end());
	}

	/*
	 * Given two interval elem1 and elem2 with elem1 ending before elem2; split elem2 by merging with 'equivalent' element in elem1.
	 * Return segment of elem2 that sticks outside that of elem1
	 */
	private R handleEndsBefore(R elem1, R elem2) {
		assert (elem1.start() == elem2.start()) : "MergeIntervals: elem1 should start at the same time as elem2 in handleEndsBefore";
		assert (elem1.end() < elem2.end()) : "MergeIntervals: elem1 should end before elem2 in handleEndsBefore";
		// The part of elem2 sharing elem1's span is merged; the leftover tail stays pending. E.g.
		// elem1 [4,6), elem2 [4,9) merges [4,6) and returns [6,9).
		R overlappingElem2 = operations.copy(elem2, elem2.start(), elem1.end());
		R overlappHandledSegment = operations.merge(elem1, overlappingElem2);
		addToResult(overlappHandledSegment);
		return operations.copy(elem2, elem1.end(), elem2.end());
	}

	private Select<A, R> getSelect1() {
		return new Select<A, R>() {
			@Override
			public R apply(A a) {
				return operations.select1(a);
			}
		};
	}

	private Select<B, R> getSelect2() {
		return new Select<B, R>() {
			@Override
			public R apply(B b) {
				return operations.select2(b);
			}
		};
	}

	private <T> List<R> convertList(Iterable<T> input, Select<T, R> map) {
		List<R> ret = new ArrayList<R>();
		for (T elem : input) {
			ret.add(map.apply(elem));
		}
		return ret;
	}

	/*
	 * merges two sorted list of intervals using the MergeIntervalOperations. Overlapping parts of intervals from the two lists are
	 * combined with operations.merge.
	 */
	private List<R> merge(Iterable<A> collection1, Iterable<B> collection2, MergeIntervalOperations<A, B, R> operations) {
		// for each segment type we have conversion function to the output type
		this.operations = operations;
		result = new ArrayList<R>();
		Select<A, R> select1 = getSelect1();
		Select<B, R> select2 = getSelect2();

		// Null and empty are treated alike; if both are empty or null the result is empty.
		if ((collection2 == null) || !collection2.iterator().hasNext()) {
			// collection1 must not be null here, or the for-each throws.
			return convertList(collection1, select1);
		}

		if ((collection1 == null) || !collection1.iterator().hasNext()) {
			return convertList(collection2, select2);
		}

		R elem1 = null;
		R elem2 = null;
		// initialize iterators for all the list that have been provided
		Iterator<A> iter1 = collection1.iterator();
		Iterator<B> iter2 = collection2.iterator();

		// Long.MIN_VALUE accepts any first start.
		long expectedMinStart1 = Long.MIN_VALUE;
		long expectedMinStart2 = Long.MIN_VALUE;
		while (true) {
			if (elem1 == null) {
				elem1 = extractElementFromList(iter1, iter2, elem2, select1, select2, expectedMinStart1);
				if (elem1 == null) {
					return result;
				}
				// The order check uses the end of the whole extracted element, not of later split
				// pieces.
				expectedMinStart1 = elem1.end();
			}
			if (elem2 == null) {
				elem2 = extractElementFromList(iter2, iter1, elem1, select2, select1, expectedMinStart2);
				if (elem2 == null) {
					return result;
				}
				expectedMinStart2 = elem2.end();
			}

			assert (elem1.start() < elem1.end()) : "MergeIntervals: collection1 contains empty/invalid interval";
			assert (elem2.start() < elem2.end()) : "MergeIntervals: collection2 contains empty/invalid interval";
			// 1. add non-overlapping segment from the container or pass through
			if (elem1.start() < elem2.start()) {
				// case of the type non-overlapping region
				elem1 = handleStartBefore(elem1, elem2);
			} else if (elem2.start() < elem1.start()) {
				// Symmetric case: elem2's leading part is emitted before it joins elem1.
				elem2 = handleStartBefore(elem2, elem1);
			} else if (elem1.end() < elem2.end()) {
				// case when segment ends before (start are equivalent)
				elem2 = handleEndsBefore(elem1, elem2);
				// elem1 is fully consumed, so the next loop iteration pulls a new one from list 1.
				elem1 = null;
			} else if (elem2.end() < elem1.end()) {
				R overlappingElem1 = operations.copy(elem1, elem1.start(), elem2.end());
				addToResult(operations.merge(overlappingElem1, elem2));
				elem1 = operations.copy(elem1, elem2.end(), elem1.end());
				elem2 = null;
			} else {
				// both segments cover exactly the same interval
				addToResult(operations.merge(elem1, elem2));
				elem1 = null;
				elem2 = null;
			}
		}
	}

	/*
	 * @param collection1 and collection2 are the input collections that need to be merged, PRECONDITION for merge is that both inputs
	 * should be sorted according to the start time of the intervals.
	 * 
	 * @Return merges the two input lists into one output list as per the merge policy of the given operations.
	 */

	public static <A, B, R extends Interval> List<R> mergeIntervalCollections(Iterable<A> collection1, Iterable<B> collection2,
			MergeIntervalOperations<A, B, R> operations) {
		MergeIntervals<A, B, R> intervalList = new MergeIntervals<A, B, R>();
		return intervalList.merge(collection1, collection2, operations);
	}
}
