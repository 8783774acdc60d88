package com.obritix.ejb.rm.util.interval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Merge two interval collections where the intervals can intersect.
 * 
 * The intersection will be 
 * - Start before = the start of the first element before.
 * - Ends before = the end of the first interval that end before.
 * 
 * The mapping of the value in case of intersection is up to the caller.
 * 
 * 
 *
 * @param <A> The type of collection 1.
 * @param <B> The type of collection 2.
 * @param <R> The type in result.
 */
public class MergeIntervals<A extends Interval, B extends Interval, R extends Interval> {

    /**
     * State for a single merge run; each public call uses a new instance, so the object is not
     * shared.
     */
    List<R> result;
    MergeIntervalOperations<A, B, R> operations;

    private MergeIntervals() {

    }

    private void addToResult(R elem){
        if (elem != null) {
            result.add(elem);
        }
    }

    private <T1 extends Interval, T2 extends Interval> R extractElementFromList(Iterator<T1> iterator,
            Iterator<T2> otherList, R currentOtherElement, Select<T1, R> select1, Select<T2, R> select2, long expectedMinStart) {

        // When this side is used up, the pending element of the other side and all its remaining
        // elements go to the result as they are.
        if (!iterator.hasNext()) {
            // The element from the other list must be available in the result.
            addToResult(currentOtherElement);
            // Add all other elements to the result
            while (otherList.hasNext()) {
                T2 other = otherList.next();
                result.add(select2.apply(other));
            }
            return null;
        }
        T1 intr = iterator.next();
        if (intr == null) {
            throw new IllegalArgumentException("One of the input collection for merge interval contains a null object");
        }

        // Each element must start at or after the previous element's end on the same side; equal
        // is allowed, so adjacent intervals pass.
        if (intr.start() < expectedMinStart) {
            throw new IllegalArgumentException("The arguments for merge interval collections must be sorted in ascending order and should not "
                    + "contain overlapping inside a collection");
        }
        return select1.apply(intr);
    }

    /**
     * elem1 starts before elem2.
     * 
     * @param elem1
     * @param elem2
     * @return The remaining part of elem1 that overlaps elem2, or null if there is none.
     */
    private R handleStartBefore(R elem1, R elem2) {
        assert (elem1.start() < elem2.start()) : "MergeIntervals: elem1 should start before elem2 in handleStartBefore";
        
        // Touching intervals, where elem1 ends exactly at elem2's start, do not overlap.
        if (elem1.end() <= elem2.start()) {
            // No intersection
            result.add(elem1);
            elem1 = null;
        } else {
            // Splits elem1 at elem2's start: [0,10) against [4,8) adds [0,4) and returns [4,10)
            // for the next round.
            R nonOverlappingSeg = operations.copy(elem1, elem1.start(), elem2.start());
            result.add(nonOverlappingSeg);
            elem1 = operations.copy(elem1, elem2.start(), elem1.end());
        }
        return elem1;
    }

    /**
     * elem1 ends before elem2.
     * 
     * The method assumes that elem2.start() == elem1.start().
     * 
     * @param elem1
     * @param elem2
     * @return The part of elem2 after the end of elem1.
     */
    private R handleEndsBefore(R elem1, R elem2) {
        assert (elem1.start() == elem2.start()) : "MergeIntervals: elem1 should start at the same time as elem2 in handleEndsBefore";
        assert (elem1.end() < elem2.end()) : "MergeIntervals: elem1 should end before elem2 in handleEndsBefore";

        // This is an overlap
        // - The part of elem2 that overlaps with elem1 is merged with elem1.
        // - The part of elem2 that does not overlap with elem1 is returned.
        R overlappingElem2 = operations.copy(elem2, elem2.start(), elem1.end());
        
        // merge receives elem1 and the slice of elem2 with the same bounds, for example [4,6) and
        // [4,6).
        R overlappHandledSegment = operations.merge(elem1, overlappingElem2); 

        // The overlapped part should be in the result.
        addToResult(overlappHandledSegment);
        // Example: [4,6) against [4,9) returns the remainder [6,9), which is compared again on the
        // next round.
        return operations.copy(elem2, elem1.end(), elem2.end());
    }

    private Select<A,R> getSelect1() {
        return new Select<A,R>() {
            @Override
            public R apply(A a) {
                return operations.select1(a);
            }
        };
    }

    private Select<B,R> getSelect2() {
        return new Select<B,R>() {
            @Override
            public R apply(B b) {
                return operations.select2(b);
            }
        };
    }
    private <T> List<R> convertList(Collection<T> input, Select<T, R> map){
        List<R> ret = new ArrayList<>(input.size());
        for (T elem : input) {
            ret.add(map.apply(elem));
        }
        return ret;
    }

    /**
     * Keeps the walk sorted by always handling the element that starts first, and stops once
     * either side is used up.
     */
    private List<R> merge(Collection<A> collection1, Collection<B> collection2, MergeIntervalOperations<A, B, R> operations) {
        this.operations = operations;
        result = new ArrayList<R>();
        Select<A,R> select1 = getSelect1();
        Select<B,R> select2 = getSelect2();


        R elem1, elem2;
        // If either side is null or empty, the other side is only mapped through select, without
        // checking order or nulls; both null would throw.
        if (collection2 == null || collection2.isEmpty()) {
            return convertList(collection1, select1);
        } else if (collection1 == null || collection1.isEmpty()) {
            return convertList(collection2, select2);
        }

        elem1 = null;
        elem2 = null;

        Iterator<A> iter1 = collection1.iterator();
        Iterator<B> iter2 = collection2.iterator();

        long expectedMinStart1 = Long.MIN_VALUE;
        long expectedMinStart2 = Long.MIN_VALUE;

        while (true) {

            if (elem1 == null) {
                elem1 = extractElementFromList(iter1, iter2, elem2, select1, select2, expectedMinStart1);
                if (elem1 == null) {
                    return result;
                }
                // The next element on this side must not start before this end.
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

            if (elem1.start() < elem2.start()) {
                // The leftover part, or null, replaces elem1, so elem2 is compared again with it.
                elem1 = handleStartBefore(elem1, elem2);
            } else if (elem2.start() < elem1.start()) {
                elem2 = handleStartBefore(elem2, elem1);
            } else if (elem1.end() < elem2.end()) {
                // They start at the same time. The one that end before is in the result.
                elem2 = handleEndsBefore(elem1, elem2);
                // The shorter element is fully consumed, so the next one on this side is fetched.
                elem1 = null;
            } else if (elem2.end() < elem1.end()) {
                elem1 = handleEndsBefore(elem2, elem1);
                elem2 = null;
            } else {
                // The interval are identical, they can both be merged in one of them
                addToResult(operations.merge(elem1, elem2));
                elem1 = null;
                elem2 = null;
            }
        }
    }


    /**
     * Merge two collections of intervals sorted in ascending order where the may overlap but not 
     * within themselves.
     * 
     * Both collections must be sorted in ascending order (sorted by start then end) to work correctly.
     * 
     * @param <A> The type of the first collection.
     * @param <B> The type of the second collection.
     * @param <R> The type of the resulting collection.
     * @param collection1 The first collection.
     * @param collection2 The second collection.
     * @param operations How to merge elements and map the values.
     * @return A result collection sorted in ascending order with "merged" elements.
     */
    public static <A extends Interval, B extends Interval, R extends Interval> List<R> mergeIntervalCollections(
            Collection<A> collection1, Collection<B> collection2, 
            MergeIntervalOperations<A, B, R> operations) {
        MergeIntervals<A,B,R> intervalList = new MergeIntervals<A,B,R>();
        return intervalList.merge(collection1, collection2, operations);
    }

}
