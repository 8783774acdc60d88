package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;

/**
 * Aggregates ITimeSeries.
 */
public class TimeSeriesAggregator {

    /**
     * Constructs a time series given a path on the aggregation tree, and a source time series.
     * If the path has a time series with a 1-week interval
     * then the source time series is constrained to only produce values for the intervals within the 1-week interval.
     * If you want to understand this better, here is an example with a vector time series.
     * 
     * Suppose you have a 2-day TimeSeries like so:
     * x, y, z, q
     * where
     * x is applies to hour 1 and 2
     * y is applies to hour 3 and 4
     * z is applies to hour 5 and 6
     * q is applies to hour 7 and 8
     * 
     * and you want to break this up into hourly events.
     * If there is no constraint on the values of the row header,
     * a daily aggregation will look like this:
     * Time  r1    r2    r3    r4    r5    r6    r7    r8
     * MTD   x+y+z+q x+y+z+q x+y+z+q x+y+z+q x+y+z+q x+y+z+q x+y+z+q x+y+z+q
     * 
     * You wouldn't want this.
     * 
     * Suppose your aggregation tree looks like this:
     * day 1
     *   interval 1
     *     x
     *
     * The daily aggregation would only be greater than zero for hour 1 and 2
     * and (if hour 1 and 2 are actual values) zero for all other hours
     * 
     * @param aggregationPath An event path on the aggregation tree.
     * @param source The source ITimeSeries
     * @return An ITimeSeries.
     */
    public ITimeSeries constrainDailyAggregations(Path<TimeIntervalAtTime> aggregationPath, ITimeSeries source) {
        ITimeSeries result;
        // This is the item pushed just before the path's last one. It is null when the path holds
        // fewer than two items.
        TimeIntervalAtTime rowParentTimeInterval = aggregationPath.getParentItem();
        // Only a parent whose duration is measured in weeks restricts the result. Any other unit,
        // or no parent at all, returns the source unchanged.
        if (rowParentTimeInterval != null && rowParentTimeInterval.getDuration().getUnits() == TimeUnits.Week) {
            // The source is limited to that week's start and end. SimpleTimeSeries treats the end
            // as exclusive.
            result = source.getSegment( rowParentTimeInterval.getStartTime(), rowParentTimeInterval.getEndTime());
        } else {
            result = source;
        }
        
        return result;
    }

}
