package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;
import com.obritix.ejb.rm.util.interval.MergeIntervals;
import com.obritix.ejb.rm.util.interval.SingleTypeMergeIntervalOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper class used to properly generate the TimeOffIntervalAllocation
 *
 */
public class GapFillTimeOffIntervalAllocation extends SingleTypeMergeIntervalOperations<TimeOffIntervalAllocation> {
    
    /**
     * Stateless, so one shared instance serves all calls.
     */
    private static final GapFillTimeOffIntervalAllocation OPS = new GapFillTimeOffIntervalAllocation();
    
    private GapFillTimeOffIntervalAllocation()
    {
    }
    
    /**
     * condenses two intervals into one.
     * @param interval1 the first
     * @param interval2 the second.
     * @return the new interval.
     */
    @Override
    public TimeOffIntervalAllocation merge(TimeOffIntervalAllocation interval1,
            TimeOffIntervalAllocation interval2) 
    {
        // Adds minutes so the zero filled whole span merged with a real allocation keeps the
        // allocation's minutes: 0 + 30 gives 30.
        int totalAvailMinutes = interval1.getAvailableMinutes() + interval2.getAvailableMinutes();
        return new TimeOffIntervalAllocation(interval1.getStartTime(), interval1.getEndTime(), totalAvailMinutes);
    }
    
    /**
     * returns the new times from an interval.
     * @param interval the interval to copy.
     * @param start the new start.
     * @param end the new end.
     * @return the new interval.
     */
    @Override
    public TimeOffIntervalAllocation copy(TimeOffIntervalAllocation interval,
            Long start, Long end) {
        return new TimeOffIntervalAllocation(new Date(start), new Date(end), interval.getAvailableMinutes());
    }
    
    /**
     * fills in the gap between the provided interval allocation start and end times.
     * @param input the input intervals.
     * @param shiftStart the shift start.
     * @param shiftEnd the shift end.
     * @return the fixed up sets of intervals.
     */
    public static List<TimeOffIntervalAllocation> zeroFillGaps(List<TimeOffIntervalAllocation> input,
            Date shiftStart, Date shiftEnd)
    {
        List<TimeOffIntervalAllocation> wholeSpan = new ArrayList<TimeOffIntervalAllocation>(1);
        // A single zero minute interval spanning the shift fills every gap not covered by input.
        wholeSpan.add(new TimeOffIntervalAllocation(shiftStart, shiftEnd, 0));
        return MergeIntervals.mergeIntervalCollections(wholeSpan, input, OPS);
    }
}
