package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;
import com.obritix.ejb.rm.util.interval.MergeIntervalOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

class AvailableMinutesInterval extends VtoInterval
{
    private final static class MergeOps implements MergeIntervalOperations<VtoInterval, AvailableMinutesInterval, AvailableMinutesInterval> 
    {
        public AvailableMinutesInterval merge(
                AvailableMinutesInterval interval1, 
                AvailableMinutesInterval interval2)
        {
            // Keep the first interval's counter if present, otherwise the second's, so the pool
            // counter survives the merge.
            AvailableMinutes availMins = interval1.availableMinutes;
            if (availMins == null)
                availMins = interval2.availableMinutes;
            
            // EnumSet.copyOf fails on an empty plain collection, so typeSet must be non empty or
            // an EnumSet.
            Set<VtoIntervalType> unionSet = EnumSet.copyOf(interval1.typeSet);
            unionSet.addAll(interval2.typeSet);
            
            // Uses interval1's bounds; the caller is expected to pass intervals with matching
            // spans.
            return new AvailableMinutesInterval(interval1.startDate, interval1.endDate, availMins, unionSet);
        }
        
        public AvailableMinutesInterval copy(AvailableMinutesInterval interval, Long start, Long end)
        {
            return new AvailableMinutesInterval(start, end, interval.availableMinutes, interval.typeSet);
        }
        
        public AvailableMinutesInterval select1(VtoInterval b)
        {
            // Portions with no pool coverage get a null counter and so report zero minutes
            // available.
            return new AvailableMinutesInterval(b.startDate, b.endDate, (AvailableMinutes)null, b.typeSet);
        }

        public AvailableMinutesInterval select2(AvailableMinutesInterval a)
        {
            // The copy shares the original's AvailableMinutes counter.
            return new AvailableMinutesInterval(a);
        }        
    }
    
    final static MergeOps OPS = new MergeOps();
    
    /** contains how many minutes can be allocated for this interval. Null means not available
     * for that time period because we are removing the items in the construction interval. */
    AvailableMinutes availableMinutes; 

    /**
     * construct from another interval.
     * @param other the other interval to copy.
     */
    AvailableMinutesInterval(AvailableMinutesInterval other)
    {
        this(other.startDate, other.endDate, other.availableMinutes, other.typeSet);
    }
    
    AvailableMinutesInterval(Date startDate, Date endDate, int minutesAvailable, Set<VtoIntervalType> type)
    {
        this(startDate, endDate, new AvailableMinutes(minutesAvailable), type);
    }
    
    AvailableMinutesInterval(Date startDate, Date endDate, AvailableMinutes minutesAvailable, Set<VtoIntervalType> type)
    {
        this(startDate.getTime(), endDate.getTime(), minutesAvailable, type);
    }
    
    AvailableMinutesInterval(long startDate, long endDate, AvailableMinutes minutesAvailable, Set<VtoIntervalType> type)
    {
        super(startDate, endDate, type);
        availableMinutes = minutesAvailable;
    }
    
    int getMinutesAvailable()
    {
        // A null counter counts as zero minutes available.
        return availableMinutes == null ? 0 : availableMinutes.getMinutesAvailable();
    }
    
    /**
     * use to reduce the amount of minutes available by the specified number
     * @param minutes the number to reduce.
     */
    public void reduceMinutesAvailableBy(int minutes)
    {
        if (availableMinutes != null)
            availableMinutes.reduceMinutesAvailableBy(minutes);
    }
    
    /**
     * return the number of paid minutes in this interval.  If it is not paid, then 0 is returned.
     * @return the number of pay minutes.
     */
    public int getPaidDurationInMinutes()
    {
        // Unpaid time costs no pool minutes regardless of its length.
        if (typeSet.contains(VtoIntervalType.ALLOWED_UNPAID))
            return 0;
        
        return durationInMinutes();
    }
    
    /**
     * ONLY used creating a pure call interval.
     * @return the pure interval.
     */
    public VtoInterval toDateTimeInterval()
    {
        // Drops the minutes counter and keeps only the times and types.
        return new VtoInterval(this);
    }
    
    @Override
    public String toString()
    {
        return String.format("%d,%s", getMinutesAvailable(), super.toString());
    }
    
    public static List<AvailableMinutesInterval> fromTimeOffIntervalAllocation(List<TimeOffIntervalAllocation> inputs)
    {
        List<AvailableMinutesInterval> result = new ArrayList<AvailableMinutesInterval>(inputs.size());
        for (TimeOffIntervalAllocation allocation: inputs)
            result.add(fromTimeOffIntervalAllocation(allocation));
        return result;
    }
    
    public static AvailableMinutesInterval fromTimeOffIntervalAllocation(TimeOffIntervalAllocation input)
    {
        return new AvailableMinutesInterval(input.getStartTime(), input.getEndTime(), input.getAvailableMinutes(), EnumSet.of(
                VtoIntervalType.ALLOWED));
    }
}
