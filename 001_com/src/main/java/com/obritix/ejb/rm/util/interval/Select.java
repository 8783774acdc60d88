package com.obritix.ejb.rm.util.interval;

/**
 * 
 * Interface to select elements from the interval
 * dimension.
 * 
 */
public interface Select<A, R> {
    /**
     * Maps an input element to the result type.
     */
    R apply(A input);
}
