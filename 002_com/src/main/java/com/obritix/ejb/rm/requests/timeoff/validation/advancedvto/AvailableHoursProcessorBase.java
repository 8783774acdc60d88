package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.util.interval.IntervalIntersections;
import com.obritix.ejb.rm.util.interval.IntervalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * base implementation of the transforming the avaialble minutes interval pool for a request into
 * intervals.
 *
 */
public abstract class AvailableHoursProcessorBase implements AdvancedVtoProcessor {
    /**
     * Set on every call to the public process method; instances are therefore not safe to share
     * between concurrent requests.
     */
    AdvancedVtoDataLoader loader;
    
    /** process the input data */
    public List<VtoInterval> process(AdvancedVtoDataLoader loader,
            List<VtoInterval> availableIntervals)
    {
        this.loader = loader;
        return process(availableIntervals);
    }
    
    /**
     * process the input data
     * @param availableIntervals the input intervals.  Will never be null but may be empty.  The
     * array will be modifiable by this method.
     * @return the array in sorted order
     */
    protected abstract List<VtoInterval> process(List<VtoInterval> availableIntervals);

    protected List<VtoInterval> process(List<VtoInterval> availableIntervals, List<AvailableMinutesInterval> availableMinutes)
    {
        // The result carries a shared AvailableMinutes counter per pool slot, so reducing one
        // piece reduces all pieces cut from the same slot.
        List<AvailableMinutesInterval> intervalsWithAvailableMinutes = IntervalIntersections.getIntersections(
                availableIntervals, availableMinutes, AvailableMinutesInterval.OPS);
        
        return filterInterval(intervalsWithAvailableMinutes);
    }
    
    private List<VtoInterval> filterInterval(List<AvailableMinutesInterval> intervals)
    {
        List<VtoInterval> result = new ArrayList<VtoInterval>();
        
        // index of the first interval to process.
        int i = getStartIndex(intervals);
        
        // A negative index means a partial shift whose start lies in no interval; nothing can be
        // taken.
        if (i < 0)
            return Collections.emptyList();
        
        boolean walkForward = ProcessingType.walkForward(loader.getProcessingType());
        
        // Must run after the start index is known; it may insert an element, shifting the index by
        // one.
        i = ensureBlockStartForPartialShift(intervals, i);
                
        // The loop bound checks both ends because an early leave walks down from the last index.
        for (; i >= 0 && i < intervals.size(); i += (walkForward ? 1 : -1))
        {
            AvailableMinutesInterval interval = intervals.get(i);
            
            int minutesAvail = interval.getMinutesAvailable();
            int paidDuration = interval.getPaidDurationInMinutes();
            
            // Blocks with no minutes left are skipped, but unpaid blocks (paid duration 0) still
            // pass through at no cost.
            if (minutesAvail <= 0 && paidDuration > 0)
                continue;
            
            if (minutesAvail >= paidDuration)
            {
                // simple case.  Take everything.
                result.add(interval.toDateTimeInterval());
                interval.reduceMinutesAvailableBy(paidDuration);
            }
            else
            {
                // else only take what we can from the block.
                result.add(getPartialBlock(interval, minutesAvail, walkForward));

                // and the remaining minutes will be a gap and not allowed.
                interval.reduceMinutesAvailableBy(minutesAvail);
            }
        }
        
        // Backward walks collect intervals latest first, so the list is reversed to return
        // ascending order.
        if (!walkForward)
            Collections.reverse(result);
        
        return result;
    }
    
    private int ensureBlockStartForPartialShift(List<AvailableMinutesInterval> intervals, int i)
    {
        ProcessingType type = loader.getProcessingType();
        
        if (type != ProcessingType.PARTIAL_SHIFT)
            return i;
        
        AvailableMinutesInterval interval = intervals.get(i);
        Date partialStart = loader.getPartialDayStart();
        // Compares epoch millis; if the block already starts at the partial start no split is
        // needed.
        if (interval.start() == partialStart.getTime())
            return i;
        
        // Both halves share the same AvailableMinutes object, so minutes spent from the second
        // half still count against the whole block.
        AvailableMinutesInterval split1 = new AvailableMinutesInterval(interval.startDate, partialStart, interval.availableMinutes, interval.typeSet);
        AvailableMinutesInterval split2 = new AvailableMinutesInterval(partialStart,interval.endDate, interval.availableMinutes, interval.typeSet);
        intervals.set(i, split1);
        intervals.add(i+1, split2);
        // Processing starts at the second half, which begins at the partial start.
        return i+1;
    }
    
    /** 
     * return the index within the list of intervals to use as the starting point.
     * @param intervals the set of minute intervals.  May not be null.
     * @return the offset to use, the interval may not intersect the start of the intermediate intervals.
     */
    private int getStartIndex(List<AvailableMinutesInterval> intervals)
    {
        ProcessingType type = loader.getProcessingType();
        
        if (type != ProcessingType.PARTIAL_SHIFT)
            return ProcessingType.walkForward(type) ? 0 : intervals.size() - 1;
        
        // partial shifts start anywhere in the shift.  Need to find the block we intersect.
        int i = 0;
        Date partialStart = loader.getPartialDayStart();
        for (AvailableMinutesInterval availMin : intervals)
        {
            // Assumes intervals are sorted by start; once a block starts after the partial start
            // no later block can contain it.
            if (availMin.start() > partialStart.getTime())
                return -1; // no intersection possible since our partial start is after the block we're on.
            
            if (IntervalUtil.isInRange(availMin, partialStart))
                return i;
            
            ++i;
        }
        
        return -1;
    }
    
    /** 
     * used to get the next block where the start block didn't have enough minutes available
     * @param interval the interval to parse.
     * @param minutesAvail the number of minutes avaialable.  should be less than the total interval duration.
     * @param walkForward true to walk foward on the interval, otherwise walk backwards.
     * @return the corresponding block.
     */
    private VtoInterval getPartialBlock(AvailableMinutesInterval interval, 
            int minutesAvail, boolean walkForward)
    {
        if (!walkForward)
        {
            // Example: a block ending at 17:00 with 30 minutes available yields 16:30 to 17:00.
            long adjustedStart = interval.end() - TimeUnit.MINUTES.toMillis(minutesAvail);
            return new VtoInterval(adjustedStart, interval.end(), interval.typeSet);
        }

        long adjustedEnd = interval.start() + TimeUnit.MINUTES.toMillis(minutesAvail);
        return new VtoInterval(interval.start(), adjustedEnd, interval.typeSet);
    }
}
