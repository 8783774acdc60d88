package com.obritix.ejb.rm.util.interval;

/**
 * 
 * Operation to be done when merging two intervals that intersect without packing them
 * to one interval.
 * 
 * See PackIntervalOperations if you want to pack interval in one accumulated interval.
 * 
 * @param <A> Type of the first type of interval collection.
 * @param <B> Type of the second type of interval collection.
 * @param <R> Type of the resulting intervals.
 */
public interface MergeIntervalOperations<A extends Interval, B extends Interval, R extends Interval> {

    /**
     * 
     * Merge elem1 and elem2 into a new element that will be found int he result.
     * 
     * Note that depending on the design, this method may return a new element and either update
     * elem1 or elem2 to avoid creating a new element. In this case, one of the return go to the result
     * and the other element already exists in the other collection.
     * 
     * The function can also decide to replace one of the element with a unique element.
     * 
     * @param elem1
     * @param elem2
     * @return the merged elements.
     */
    public R merge(R elem1, R elem2);
    
    /**
     * Copy an interval for operation purpose. The difference between the start and end will
     * always match the duration of the interval.
     * 
     * @param elem The original interval to be copied.
     * @param start The new start of the copied interval.
     * @param end The new end of the copied interval.
     * @return Return a copied interval using the data from the elem and replaced the start and
     *         end of the interval.
     */
    public R copy(R elem, Long start, Long end);
    /**
     * Maps an element of the first collection to the result type; select2 does the same for the
     * second.
     */
    public R select1(A a);
    public R select2(B b);
}
