/*
 * Contract for a time series over a start and end time at a fixed periodicity. It offers item
 * reads, optionally grouped by a larger interval, writes that set or allocate values over a range,
 * read/write permissions, and change listeners. CompoundTimeSeries relies on its periodicity,
 * constraints, aggregation strategy and listener methods to combine several series into one.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ITimeSeries {
    public ITimeSeries getSegment(final Date startTime, final Date endTime);
    public Serializable getDataIdentifier();
    public Date getStartTime();
    public Date getEndTime();
    public TimeInterval getPeriodicity();
    /**
     * CompoundTimeSeries calls this at each series' start time over its periodicity and requires
     * the results to be equal across its constituents.
     */
    public DataValueConstraints getDataConstraints(Date dateOverTimeRange, TimeInterval timeRange);
    public IValueAggregationStrategy getAggregationStrategy();
    public Collection<TimeIntervalAtTime> getExcludedIntervals(TimeIntervalAtTime interval, TimeInterval timeRange);
    public List<TimeSeriesDataItem> getAllItems();
    public List<TimeSeriesDataItem> getItems(Date startTime, Date endTime, TimeInterval groupInterval);
    public TimeSeriesDataItem getItem(Date timePeriod, TimeInterval groupInterval);
    
    @Deprecated
    public Double getAggregateValueForSeries();

    public void allocateValueAcrossRange(Date startTime, TimeInterval groupInterval, Double value);
    public void allocateValueAcrossRange(Date startTime, TimeInterval groupInterval, Double value, boolean calledInternally);
    public void setValueRange(Date startTime, TimeInterval groupInterval, Double value);
    public void setValueRangeOverwriteNull(Date startTime, TimeInterval groupInterval, Double value);
    
    public void setReadWritePermissions(ReadWritePermissions permission);
    
    public boolean isWritable();
    
    /**
     * CompoundTimeSeries registers itself on each constituent through this method, so changes made
     * on a constituent reach the compound.
     */
    public void addTimeSeriesListener(ITimeSeriesChangeListener listener);
    public void removeTimeSeriesListener(ITimeSeriesChangeListener listener);
    /**
     * A compound segment disposes the constituent segments it holds.
     */
    public void dispose();
}
