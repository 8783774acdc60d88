package com.obritix.ejb.rm.util.interval;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Pack interval in one (to many) object.
 * 
 * Elements must interval must be sorted by start and end time in ascending order.
 *
 */
public class PackIntervals {

    private PackIntervals(){
        
    }
    
    
    /**
     * The input must be sorted by start, or later intervals may be compared to the wrong
     * accumulator; an empty input gives an empty list.
     */
    public static <T extends Interval> List<T> pack(Iterable<T> intervals, PackIntervalOperations<T> operations){
        List<T> list = new ArrayList<>();
        
        int accumulatorIndex = -1;
        for (T interval : intervals) {
            if (interval == null) {
                throw new IllegalArgumentException("The  input collection for pack contains a null object");
            }
            
            if (accumulatorIndex < 0) {
                accumulatorIndex = 0;
                list.add(accumulatorIndex, interval);
            } else {
                accumulatorIndex = packAccumulate(list, accumulatorIndex, interval, operations);
            }
                
        }
        return list;
    }
    
    private static <T extends Interval> int packAccumulate(List<T> list, int accumulatorIndex, T interval, PackIntervalOperations<T> operations) {
        T accumulator = list.get(accumulatorIndex);

        // Only a start strictly after the accumulator's end starts a new group, so touching
        // intervals such as [0,5) then [5,8) are packed together.
        if (interval.start() > accumulator.end()) {
            // There is not intersection. Add that interval to the list.
            int newAccumulatorIndex = list.size();
            list.add(newAccumulatorIndex, interval);
            return newAccumulatorIndex;
        }
        // Everything match together (e.g. same group id) or at least be able to add it to the accumulate
        if (operations.canPack(accumulator, interval)) {
            // pack may return a new object, so the list slot is always replaced with what it
            // returns.
            accumulator = operations.pack(accumulator, interval);
            list.set(accumulatorIndex, accumulator);
        } else {
            // Create a new interval.
            list.add(interval);
        }
        // An interval that cannot be packed is appended but does not become the accumulator, so
        // later intervals are still compared with the old one.
        return accumulatorIndex;
    }
}
