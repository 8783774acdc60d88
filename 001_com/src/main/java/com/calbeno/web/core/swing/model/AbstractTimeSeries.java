package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A time series represents a series of data (as tuples of {@link Date} and
 * {@link Double}) which are expected to come in a sequence of regular time
 * intervals.  A time series also maintains the following characteristics,
 * which can be obtained via getter methods.
 * <ul>
 * <li><b>startTime</b> - This is the earliest time associated with an
 *   interval.  However, it is also possible that the interval ending at
 *   that time is not defined.
 * <li><b>endTime</b> - This is the latest time associated with an
 *   interval.  However, it is also possible that the interval ending at that
 *   time is not defined.
 * <li><b>periodicity</b> - Each interval defined by this time series is defined
 *   to be interval at this periodicity (so (endTime-startTime)/periodicity
 *   should always be an integer.
 * <li><b>dataConstraints</b> - Each value in this series is expected to match
 *   these constraints.  These constraints indicate:
 *   <li>The datatype of the series
 *   <li>The valid range of values for this series
 * <li><b>aggregationStrategy</b> - Each time series treats its interval as
 *   one span of time.  In applications, this might used for restricting
 *   the view of the series, or as a single point of interval on a graph.
 *   In such cases, the time series must be able to return a unified data
 *   value for that time interval.  This maintains the strategy for generating
 *   such a value, given the value of each point within the interval.
 *   <p>
 *   Notice that the notion of granularity in the context of this class is
 *   internal to the time series class.  For other contexts (for example,
 *   a graph), any duration of times can be treated as a single "interval".
 *   Each aggregation level corresponds to some granularity.
 * </ul>
 * <p>
 * This series maintains immutable values for <b>startTime</b> and
 * <b>endTime</b>.
 * <p>
 * This series also supports setting values over any interval of time, which
 * can be completely arbitrary with respect to the periodicity.
 * @see ITimeSeries
 */
public abstract class AbstractTimeSeries implements ITimeSeries, ITimeSeriesChangeListener {

    /** This assigns an ID based on creation order */
    private static int c_instanceCount = 0;

    /** This represents a unique ID assigned to each time series instance */
    private final int m_uniqueId = c_instanceCount++;

    /** The identifier for what data this series represents */
    protected final Serializable m_dataIdentifier;

    /** This represents the parent time series (for lookups and updates; null if none) */
    protected final AbstractTimeSeries m_parent;

    /** The earliest time in this series */
    protected Date m_startTime;

    /** The last time in this series */
    protected Date m_endTime;

    /** Each interval in this series matches the following granularity */
    protected TimeInterval m_granularity;

    /** This represents the read-write (or read-only) permissions for this dataset */
    protected ReadWritePermissions m_readWritePermissions;

    /** Each value in this series is expected to match these constraints */
    protected DataValueConstraints m_constraints;

    /** This is the strategy for combining individual data point values over
        a time period into a single value */
    protected IValueAggregationStrategy m_timeAggregationStrategy;

    /** This is the strategy for allocating a value over a time period - with weights */
    protected IValueAllocationStrategy m_weightedAllocationStrategy;

    /** This is the strategy for assigning a constant value over a time period */
    protected IValueAllocationStrategy m_constantAllocationStrategy;

    /** Set to true when information about this series has changed and the
        distributions over different intervals need to be recalculated. */
    protected boolean m_recalculateDistribution = true;

    /** This keeps track of the last distribution that was returned (speed) */
    protected SeriesDistribution m_distribution = null;

    /** This keeps track of what time the last distribution map was generated for */
    protected TimeIntervalAtTime m_distributionInterval = null;

    /** Helps manage the listener list */
    private final TimeSeriesChangeNotifier m_notifier = new TimeSeriesChangeNotifier();
    /** Event filters; only maintained (in child series only) if listeners are attached */
    private final Map<ITimeSeriesChangeListener, ITimeSeriesChangeListener> m_eventFiltersByListener = new HashMap<ITimeSeriesChangeListener, ITimeSeriesChangeListener>();

    /**
     * Creates a new generic time series for the specified data identifier.
     */
    protected AbstractTimeSeries(Serializable dataIdentifier) {
        // A top-level series has no parent, so it owns its own notifier and registers with its
        // contributing series in initialize.
        m_dataIdentifier = dataIdentifier;
        m_parent = null;
        m_readWritePermissions = ReadWritePermissions.READ_WRITE;
    }

    /**
     * Creates a new time series for internal use, sharing the parent's
     * data identifier and read-write permissions.
     */
    protected AbstractTimeSeries(AbstractTimeSeries parent) {
        // A child shares the parent's identifier and copies its permissions at construction; later
        // permission changes on the parent are not seen here.
        m_dataIdentifier = parent.m_dataIdentifier;
        m_parent = parent;
        m_readWritePermissions = parent.m_readWritePermissions;
    }

    /**
     * Initialize this instance
     */
    protected void initialize(Date startTime, Date endTime, TimeInterval granularity, DataValueConstraints constraints, IValueAggregationStrategy aggregationStrategy) {
        if(startTime == null) {
            throw new IllegalArgumentException("Null start time in time series");
        }

        if(endTime == null) {
            throw new IllegalArgumentException("Null end time in time series");
        }

        if(granularity == null) {
            throw new IllegalArgumentException("Null granularity in time series");
        }

        if(constraints == null) {
            throw new IllegalArgumentException("Null data value constraints in time series");
        }

        if(aggregationStrategy == null) {
            throw new IllegalArgumentException("Null aggregation strategy in time series");
        }

        m_startTime = startTime;
        m_endTime = endTime;
        m_granularity = granularity;
        m_constraints = constraints;
        m_timeAggregationStrategy = aggregationStrategy;

        // The allocation strategies are chosen by data type, so integer series get integer
        // distributions and floating point series get floating point ones; any other type is
        // rejected after the earlier fields are already assigned.
        switch(m_constraints.getDataType()) {
            case Integer:
            case ForcedInteger:
                m_weightedAllocationStrategy = WeightedIntegerDistribution.getInstance();
                m_constantAllocationStrategy = ConstantIntegerDistribution.getInstance();
                break;

            case FloatingPoint:
                m_weightedAllocationStrategy = WeightedFloatingPointDistribution.getInstance();
                m_constantAllocationStrategy = ConstantFloatingPointDistribution.getInstance();
                break;

            default:
                throw new IllegalArgumentException("Constraints contain invalid DataType " + m_constraints.getDataType());
        }


        // Only top-level series listen to contributing series; children route listeners and
        // notifications through their parent instead.
        if(m_parent == null) {
            // Register as a listener for the contributing series
            for(ITimeSeries series : m_timeAggregationStrategy.getContributingSeries()) {
                series.addTimeSeriesListener(this);
            }
        }
    }

    /**
     * Release any used resources.
     */
    public void dispose() {
        // This mirrors the registration in initialize, so only a top-level series unregisters
        // itself, and it must be called with the same contributing series.
        if(m_parent == null) {
            // Unregister listeners for the contributing series
            for(ITimeSeries series : m_timeAggregationStrategy.getContributingSeries()) {
                series.removeTimeSeriesListener(this);
            }
        }
    }

    public abstract AbstractTimeSeries getSegment(Date startTime, Date endTime);

    /**
     * Returns a complete list of intervals within this series over which the
     * values will not be used for calculations.  This will normally be an empty
     * set (indicating no excluded intervals).
     *
     * @param range The time range over which the caller is requesting values.
     * @param granularity The granularity to use when aggregating preliminary
     *   data points to LCD values for any composite or grouping series method.
     */
    public Collection<TimeIntervalAtTime> getExcludedIntervals(TimeIntervalAtTime range, TimeInterval granularity) {
        return Collections.emptyList();
    }

    /**
     * Gets the top-most parent time series
     */
    protected AbstractTimeSeries getTopLevelSeries() {
        if(m_parent == null) {
            return this;
        }

        // This recursion walks up the parent chain until it reaches a series with no parent.
        return m_parent.getTopLevelSeries();
    }

    /**
     * Get the unique data identifier represented by this time series.
     */
    public Serializable getDataIdentifier() {
        return m_dataIdentifier;
    }

    /**
     * Modifies whether this time series is considered to be writable, or to accept any values from outside.
     * @param newPermissions The new read-write permissions for the data values of this series.
     */
    public void setReadWritePermissions(ReadWritePermissions newPermissions) {
        m_readWritePermissions = newPermissions;
        // The event covers the whole series range, because a permission change affects every
        // interval.
        notifyChange(this, TimeSeriesChangeEventReason.ReadWritePermissionsChanged, m_startTime, m_endTime);
    }

    /**
     * Gets whether this time series considered to be writable, or to accept any values from outside.
     * @return True if the current permissions allow writing.
     */
    public boolean isWritable() {
        return m_readWritePermissions.isWritable();
    }

    /**
     * Start time in this time series
     */
    public Date getStartTime() {
        return m_startTime;
    }

    /**
     * End time in this time series
     */
    public Date getEndTime() {
        return m_endTime;
    }

    /**
     * Time interval for each point in this time series.
     */
    public TimeInterval getPeriodicity() {
        return m_granularity;
    }

    /**
     * Get the data value constraints for this time series.
     * @param referenceTime The reference time to use when evaluating the
     *   aggregation function on these data constraints.
     * @param granularity The granularity at which the constraints are requested.
     * @return The data constraints for this time series.
     */
    public DataValueConstraints getDataConstraints(Date referenceTime, TimeInterval granularity) {
        // Handle exact units case, to improve our performance.
        if(granularity.equals(m_granularity)) {
            return m_constraints;
        }

        // Handle non-exact units case
        // requestedGranularity = (# of m_granularity) * requestedGranularity
        long intervalCount = granularity.divideBy(referenceTime, m_granularity, TimeInterval.DayStartPolicy.UseMidnight);
        return m_timeAggregationStrategy.getAggregateDataConstraints(m_constraints, intervalCount);
    }

    /**
     * Get the aggregation strategy for this time series.
     */
    public IValueAggregationStrategy getAggregationStrategy() {
        return m_timeAggregationStrategy;
    }

    /**
     * Iterates through all the data items in the time series.
     */
    public List<TimeSeriesDataItem> getAllItems() {
        return getItemsNoAggregation(m_startTime, m_endTime);
    }

    /**
     * Iterates through all the data items in the time period, aggregated over the specified granularity.
     */
    public List<TimeSeriesDataItem> getItems(Date startTime, Date endTime, TimeInterval granularity) {
        List<TimeSeriesDataItem> aggregatedItems = new ArrayList<TimeSeriesDataItem>();

        // Keep adding the aggregated value for the request period of time until we reach the end
        Date intervalStart = startTime;
        // The end time is exclusive, and an empty list is returned when the start is not before
        // the end.
        while(intervalStart.before(endTime)) {
            aggregatedItems.add(getItem(intervalStart, granularity));

            // Advance to the next interval
            intervalStart = granularity.getNextTime(intervalStart);
        }

        return aggregatedItems;
    }

    /**
     * Gets a single data item for a time interval, aggregated over the specified granularity.
     * @param startTime The time representing the start of the desired interval.
     * @param interval The {@link TimeInterval} describing the length of the interval requested.
     * @return The requested data point, or a data point with a null value if the data cannot be included.
     */
    public TimeSeriesDataItem getItem(Date startTime, TimeInterval interval) {
        // The raw items run from the start up to the next boundary of the requested interval, then
        // collapse into one value.
        return new TimeSeriesDataItem(startTime, getAggregateValue(getItemsNoAggregation(startTime, interval.getNextTime(startTime))));
    }

    /**
     * Get a single aggregated number representing the accumulated aggregation
     * of all the intervals within this series, with respect to the interval
     * length.  The default implementation aggregates across all the required
     * intervals.
     *
     * @return The aggregate value across all intervals.
     */
    @Deprecated
    public Double getAggregateValueForSeries() {
        return getAggregateValue(getAllItems());
    }

    /**
     * Gets the aggregate value for a list of data items
     * @param rawItems The list items representing the raw data to be aggregated
     * @return The aggregated data point.
     */
    protected Double getAggregateValue(List<TimeSeriesDataItem> rawItems) {
        // A single item is returned as is, so the aggregation strategy only sees lists of zero or
        // two or more items.
        if(rawItems.size() == 1) {
            // Don't worry about aggregate if one of the aggregations matches the time series periodicity
            return rawItems.get(0).getValue();
        }

        return m_timeAggregationStrategy.getAggregateValue(rawItems);
    }

    /**
     * Get a list of all the time series data items across a period, without modifying the granularity
     *
     * @param startTime Start time of range to iterate. If this date represents an intermediate point
     *        within a time period, it will be expanded to the start time of the containing period.
     * @param endTime End time of period to iterate.  If this date represents an intermediate point
     *        within a time period, it will be expanded to the start time of the containing period.
     *        In such a case, this means that an additional time interval will be included.
     * @return A collection of all the time series items within the requested period of time.
     */
    protected abstract List<TimeSeriesDataItem> getItemsNoAggregation(Date startTime, Date endTime);

    /**
     * Sets a numeric value over a consistent TimeInterval:
     * <p>
     * <li>If the provided interval contains more than one interval of the periodicity of this
     *   data series, this interval must contain an integral number of intervals of that
     *   periodicity.
     * <li>If the provided interval contains exactly one periodic interval, however, then this
     *   will simply set the value for that periodic interval.  Note that when called at the
     *   lowest levels of recursion, this will directly set a value based on the
     *   variation within the series.
     *
     * @param startTime The time at which the provided time interval starts.  This must be aligned
     *        on an whole interval from the reference time for this level.
     * @param interval The time period across which this will distribute the value.
     * @param value The numeric value to be distributed.
     */
    public void allocateValueAcrossRange(Date startTime, TimeInterval interval, Double value) {
        allocateValueAcrossRange(startTime, interval, value, false);
    }

    /**
     * Sets a numeric value over a consistent TimeInterval:
     * <p>
     * <li>If the provided interval contains more than one interval of the periodicity of this
     *   data series, this interval must contain an integral number of intervals of that
     *   periodicity.
     * <li>If the provided interval contains exactly one periodic interval, however, then this
     *   will simply set the value for that periodic interval.  Note that when called at the
     *   lowest levels of recursion, this will directly set a value based on the
     *   variation within the series.
     *
     * @param startTime The time at which the provided time interval starts.  This must be aligned
     *        on an whole interval from the reference time for this level.
     * @param interval The time period across which this will distribute the value.
     * @param value The numeric value to be distributed across the interval.
     * @param isValueAdjusting This value is true if the update is in process, and should be set
     *   to false if the new value has finalized.
     */
    public void allocateValueAcrossRange(Date startTime, TimeInterval interval, Double value, boolean isValueAdjusting) {
        // Read-only series drop writes silently and send no change event.
        if(!isWritable()) {
            // If ignoring changes, return without notifying change.
            return;
        }

        if(value == null) {
            return;
        }

        // The interval is split into points at this series' granularity; one point means a direct
        // write and several mean a weighted allocation.
        List<Date> times = interval.getIntervalSubdivisions(startTime, m_granularity, TimeInterval.DayStartPolicy.UseMidnight);

        if(times.size() == 1) {
            // This is only one interval, so we should allocate the value for this time period alone
            m_recalculateDistribution = true;
            doSetValue(startTime, value.doubleValue());
        } else {
            // Recalculate the distribution if the parameters changed
            m_recalculateDistribution |= (!new TimeIntervalAtTime(startTime, interval).equals(m_distributionInterval));

            // This period should be split among multiple time series points.  Allocate the value within
            // the series according to how to many of each value could be included in this time period
            SeriesDistribution distribution = getDistributionWithinSeries(times);

            if(!distribution.isValid()) {
                // There is no valid distribution for this data, so we should return without writing.
                m_recalculateDistribution = true;
                return;
            }

            // While the value is still adjusting the cached distribution is kept for the next
            // call, so weights are not re-derived from values this call just wrote.
            m_distributionInterval = new TimeIntervalAtTime(startTime, interval);
            m_recalculateDistribution = !isValueAdjusting;
            Collection<TimeSeriesDataItem> newItems = m_weightedAllocationStrategy.allocateValue(times, distribution, value);

            // Now set each of the allocated values
            for(TimeSeriesDataItem item : newItems) {
                // Null allocated values are skipped so they leave the existing point untouched.
                if(item.getValue() != null) {
                    doSetValue(item.getTime(), item.getValue());
                }
            }
        }

        // The event covers the full requested interval, not just the points that were written.
        notifyChange(this, TimeSeriesChangeEventReason.ValueChanged, startTime, interval.getNextTime(startTime));
    }

    /**
     * Gets the distribution for allocating value across multiple intervals
     * @param times The list of intervals that the value should be spread between
     * @return The distribution object for allocated the value between the specified intervals
     */
    private SeriesDistribution getDistributionWithinSeries(Collection<Date> times) {
        // Calculate distribution only if necessary, otherwise return the stored distribution
        if(m_recalculateDistribution) {
            m_distribution = m_timeAggregationStrategy.getSeriesDistribution(this, times);
            m_recalculateDistribution = false;
        }
        return m_distribution;
    }

    /**
     * Directly sets the value over the specified interval.  Note that calling this will
     * completely overwrite the interval, and will not distribute the value within the
     * interval in any way.
     *
     * @param startTime The time at which the provided time interval starts.  This must be aligned
     *        on an whole interval from the reference time for this level.
     * @param interval The time period across which this will set the value.
     * @param value The numeric value to set across this interval.  If this is null, nothing
     *        will be set.
     */
    public void setValueRange(Date startTime, TimeInterval interval, Double value) {
        setValueRangeImpl(startTime, interval, value, false);
    }

    /**
     * Directly sets the value over the specified interval.  Note that calling this will
     * completely overwrite the interval, and will not distribute the value within the
     * interval in any way.
     *
     * @param startTime The time at which the provided time interval starts.  This must be aligned
     *        on an whole interval from the reference time for this level.
     * @param interval The time period across which this will set the value.
     * @param value The numeric value to set across this interval.  If this is null, nothing
     *        will be set.
     */
    public void setValueRangeOverwriteNull(Date startTime, TimeInterval interval, Double value) {
        setValueRangeImpl(startTime, interval, value, true);
    }

    /**
     * Directly sets the value over the specified interval.  Note that calling this will
     * completely overwrite the interval, and will not distribute the value within the
     * interval in any way.
     *
     * @param startTime The time at which the provided time interval starts.  This must be aligned
     *        on an whole interval from the reference time for this level.
     * @param interval The time period across which this will set the value.
     * @param value The numeric value to set across this interval.  If this is null, nothing
     *        will be set.
     */
    private void setValueRangeImpl(Date startTime, TimeInterval interval, Double value, boolean overwriteNull) {
        if(!isWritable()) {
            // If ignoring changes, return without notifying change.
            return;
        }

        if(value == null) {
            return;
        }

        List<Date> times = interval.getIntervalSubdivisions(startTime, m_granularity, TimeInterval.DayStartPolicy.UseMidnight);

        // In this mode every subdivision gets the same value, without consulting any distribution.
        if(overwriteNull) {
            // Iterate through each interval and set the value directly
            for(Date time : times) {
                doSetValue(time, value.doubleValue());
            }
        } else if(times.size() == 1) {
            // This is only one interval, so we should allocate the value for this time period alone
            doSetValue(times.get(0), value.doubleValue());
        } else {
            // This period should be split among multiple time series points.  Allocate the value within
            // the series according to how to many of each value could be included in this time period.
            // Note that a constant value is preferred for this action.
            Collection<TimeSeriesDataItem> newItems = m_constantAllocationStrategy.allocateValue(times, m_timeAggregationStrategy.getSeriesDistribution(this, times), value);

            // Now set each of the allocated values
            for(TimeSeriesDataItem item : newItems) {
                if(item.getValue() != null) {
                    doSetValue(item.getTime(), item.getValue());
                }
            }
        }

        notifyChange(this, TimeSeriesChangeEventReason.ValueChanged, startTime, interval.getNextTime(startTime));
    }

    /**
     * Actually sets the value at a single periodic interval start time with respect to the periodicity
     * of this time series.  This will only be called on a time that aligns with the periodicity
     * defined in this class.
     * <p>
     * This class expects this method to ensure that the invariant that m_startTime <= referenceTime <= m_endTime,
     * or throw an IllegalArgumentException.
     * @param referenceTime The time to be associated with this value for this particular time series
     *   (as measured from the base of this time series).
     * @param value The value to be set (as a raw value).
     * @throws IllegalArgumentException If the time is not aligned on the approprate periodic interval or
     *   doesn't lie on a point with permitted data.
     */
    protected abstract void doSetValue(Date referenceTime, double value);

    /**
     * Adds the specified listener to the list of listeners that will be called whenever the
     * values within the series change.
     *
     * @param listener The listener to be added to the change listeners for this series.
     */
    public void addTimeSeriesListener(ITimeSeriesChangeListener listener) {
        // A child wraps each listener in a filter limited to its own start and end, and registers
        // the filter with the parent, so the child never notifies directly.
        if(m_parent != null) {
            // Create an interval filter and register interest in the source with the filter
            ITimeSeriesChangeListener filter = new TimeSeriesChangeEventIntervalFilter(listener, getStartTime(), getEndTime());
            // The filter is remembered per listener so the same filter object can be found for
            // removal; adding one listener twice replaces the earlier entry.
            m_eventFiltersByListener.put(listener, filter);
            m_parent.addTimeSeriesListener(filter);
        } else {
            m_notifier.addTimeSeriesListener(listener);
        }
    }

    /**
     * Removes the listener.  Has no effect if the specified listener is not present as a listener.
     *
     * @param listener The listener to be removed from the change listeners for this series.
     */
    public void removeTimeSeriesListener(ITimeSeriesChangeListener listener) {
        if(m_parent != null) {
            // The stored filter is looked up before the map entry is removed, since the parent
            // only knows the filter object.
            m_parent.removeTimeSeriesListener(m_eventFiltersByListener.get(listener));
            m_eventFiltersByListener.remove(listener);
        } else {
            m_notifier.removeTimeSeriesListener(listener);
        }
    }

    /**
     * Notify the listeners
     */
    protected void notifyChange(AbstractTimeSeries source, TimeSeriesChangeEventReason reason, Date startTime, Date endTime) {
        if(m_parent != null) {
            // Send the event to the top level parent so that we can ensure that all listeners will be notified
            m_parent.notifyChange(source, reason, startTime, endTime);
        } else {
            m_notifier.notifyChange(source, reason, startTime, endTime);
        }
    }

    /**
     * Notify this time series of an implicit change in one of the series this time series depends upon.
     *
     * @param e The event indicating a change.  This time series (as well as any parents) will be
     * notified with this as the source event.
     */
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        // The event is republished with this series as the source, while keeping the original
        // reason and time range.
        notifyChange(this, e.getEventReason(), e.getStartTime(), e.getEndTime());
    }

    public boolean equals(Object o) {
        if(o instanceof AbstractTimeSeries) {
            AbstractTimeSeries other = (AbstractTimeSeries)o;
            // Identity is the creation counter alone, so two series with the same data are still
            // unequal.
            return m_uniqueId == other.m_uniqueId;
        }

        return false;
    }

    public int hashCode() {
        return m_uniqueId;
    }

    public String toString() {
        // The format is TimeSeries["identifier",id], using the unique creation id.
        return "TimeSeries[\"" + m_dataIdentifier + "\"," + m_uniqueId + "]";
    }

    /**
     * This class filters events from a child timeseries relevant to the parent
     */
    private static class TimeSeriesChangeEventIntervalFilter implements ITimeSeriesChangeListener {
        private final ITimeSeriesChangeListener m_listener;
        private final Date m_startTime;
        private final Date m_endTime;

        public TimeSeriesChangeEventIntervalFilter(ITimeSeriesChangeListener listener, Date startTime, Date endTime) {
            m_listener = listener;
            m_startTime = startTime;
            m_endTime = endTime;
        }

        public void timeSeriesChanged(TimeSeriesChangeEvent e) {
            // This is a strict overlap test: an event ending exactly at this range's start, or
            // starting exactly at its end, is dropped.
            if(e.getStartTime().before(m_endTime) && e.getEndTime().after(m_startTime)) {
                m_listener.timeSeriesChanged(e);
            }
        }
    }
}
