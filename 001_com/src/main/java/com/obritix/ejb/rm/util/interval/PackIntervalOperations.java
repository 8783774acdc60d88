package com.obritix.ejb.rm.util.interval;

/**
 * 
 * pack interval operations
 *
 */
public abstract class PackIntervalOperations<T> {

    /**
     * The interval can be packed.
     * 
     * If some intervals must not be packed together, override this method.
     * 
     * @param accumulatorInterval
     * @param interval
     * @return True for all the intervals are packable.
     */
    public boolean canPack(T accumulatorInterval, T interval){
        // By default every overlapping interval is packed into the current accumulator.
        return true;
    }
    
    /**
     * 
     * @param accumulatorInterval The accumulated interval.
     * @param interval
     * @return The accumulator or a new object if required.
     */
    public abstract T pack(T accumulatorInterval, T interval);

}
