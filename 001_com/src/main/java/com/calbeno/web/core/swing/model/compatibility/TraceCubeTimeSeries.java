package com.calbeno.web.core.swing.model.compatibility;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraintsViolatedAfterConversionException;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceDistribution;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;
import com.calbeno.web.core.swing.model.IValueAggregationStrategy;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEventReason;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TraceCubeTimeSeries 
    extends AbstractTimeSeries
{
    private final TraceCube m_traceCube;
    
    private final short m_traceTypeIndex;

    //cached distribution reused while the same range is being adjusted
    private TraceDistribution m_traceDistribution;

    public TraceCubeTimeSeries(final Serializable dataIdentifier, 
                               final TraceCube traceCube, 
                               final short traceTypeIndex, 
                               final TimeInterval granularity, 
                               final IValueAggregationStrategy aggregationStrategy)
    {
    	super(dataIdentifier);
    	
        m_traceCube = traceCube;
        m_traceTypeIndex = traceTypeIndex;

        // The end date is rounded up to the next granularity boundary so the last partial interval
        // is covered.
        initialize(m_traceCube.getRawStartDate(), 
        		   getEndDateFromTraceCubeRawEndDate(m_traceCube.getRawEndDate(), granularity), 
        		   granularity, 
        		   Trace.getTraceConstraints(traceTypeIndex, traceCube.isRequiredData()), 
        		   aggregationStrategy);
    }
   
    public TraceCubeTimeSeries(final Serializable dataIdentifier, 
            final TraceCube traceCube, 
            final short traceTypeIndex, 
            final TimeInterval granularity, 
            final IValueAggregationStrategy aggregationStrategy,
            final TimeUnit tu)
    {
        super(dataIdentifier);
    	
        m_traceCube = traceCube;
        m_traceTypeIndex = traceTypeIndex;
    
        initialize(m_traceCube.getRawStartDate(), 
        		   getEndDateFromTraceCubeRawEndDate(m_traceCube.getRawEndDate(), granularity), 
        		   granularity, 
        		   Trace.getTraceConstraints(traceTypeIndex, traceCube.isRequiredData(), tu), 
        		   aggregationStrategy);
    }
   
    private Date getEndDateFromTraceCubeRawEndDate(final Date traceCubeRawEndDate, final TimeInterval granularity)
    {
        // Example: with hourly granularity, a raw end of 10:30 becomes 11:00, while 10:00 stays
        // 10:00.
        Date intervalStart = granularity.getStartTime(traceCubeRawEndDate, TimeInterval.DayStartPolicy.UseMidnight);
        
        if (intervalStart.equals(traceCubeRawEndDate))
            return traceCubeRawEndDate;
        
        return granularity.getNextTime(intervalStart);
    }
    
    /**
     * A segment keeps the base series as parent and shares its cube, so reads and writes pass
     * through to the base with the range clamped.
     */
    private TraceCubeTimeSeries(final TraceCubeTimeSeries baseSeries, final Date startTime, final Date endTime)
    {
		super(baseSeries);
		m_traceCube = baseSeries.m_traceCube;
		m_traceTypeIndex = baseSeries.m_traceTypeIndex;

		initialize(startTime, 
				   endTime, 
				   baseSeries.m_granularity, 
				   baseSeries.m_constraints,
				   baseSeries.m_timeAggregationStrategy);
    }

	@Override
	public TraceCubeTimeSeries getSegment(final Date startTime, final Date endTime)
	{
		return new TraceCubeTimeSeries(this, 
									   startTime, 
									   endTime);
	}

    @Override
    public Collection<TimeIntervalAtTime> getExcludedIntervals(final TimeIntervalAtTime range, final TimeInterval granularity)
    {
        return range.filterInterval(granularity, new TraceCubeTimeSeriesOffHoursFilter(this));
    }

    @Override
    public List<TimeSeriesDataItem> getAllItems() 
    {
        return getItems(m_startTime, m_endTime, m_granularity);
    }
    
    @Override
    public List<TimeSeriesDataItem> getItems(final Date startTime, final Date endTime, final TimeInterval granularity)
    {
        //returns a list of items for time range [startTime, endTime)
        return doGetItems(startTime, 
        				  endTime, 
        				  startTime, 
        				  endTime, 
        				  granularity);
    }

    /**
     * Nested segments narrow the adjusted range at each level before the root reads the cube; the
     * requested range still sets the item times.
     */
    private List<TimeSeriesDataItem> doGetItems(final Date startTime, final Date endTime, Date seriesAdjustedStartTime, Date seriesAdjustedEndTime, final TimeInterval granularity)
    {
        //clamp the requested range to this series' range
        seriesAdjustedStartTime = seriesAdjustedStartTime.after(m_startTime) ? seriesAdjustedStartTime : m_startTime;
        seriesAdjustedEndTime = seriesAdjustedEndTime.before(m_endTime) ? seriesAdjustedEndTime : m_endTime;

        if (m_parent != null)
        {
        	return ((TraceCubeTimeSeries)m_parent).doGetItems(startTime, 
        													  endTime, 
        													  seriesAdjustedStartTime, 
        													  seriesAdjustedEndTime, 
        													  granularity);
        }
        
        List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
        
        // An empty overlap returns an empty list, not null items.
        if (seriesAdjustedEndTime.after(seriesAdjustedStartTime))
        {
	        Date currentTime = startTime;
	        
		    while (currentTime.before(endTime))            
		    {
		        Date nextTime = granularity.getNextTime(currentTime);
	           
		        //the period [currentTime, nextTime) must overlap the series data range
		        //to be considered to have valid data; otherwise a null item is inserted
		        if (currentTime.before(seriesAdjustedEndTime) && nextTime.after(seriesAdjustedStartTime))
		        {
		            int currentIndex = m_traceCube.getTimeOffsetWithinCubeBounds(currentTime);
		            // The end instant is exclusive, so the index is taken one second earlier to
		            // stay in the last included trace interval.
		            int nextIndex = m_traceCube.getTimeOffsetWithinCubeBounds(new Date(nextTime.getTime() - 1000));  //subtract one second to stay within the last trace interval
		            
		            items.add(new TimeSeriesDataItem(currentTime, traceCubeValueToDouble(TraceUtil.roundDouble(TraceOperator.aggregatePeriod(m_traceCube, m_traceTypeIndex, currentIndex, nextIndex)))));
		        }
		        else
		        {
	                items.add(new TimeSeriesDataItem(currentTime, null));
		        }
		        
	            currentTime = nextTime;
		    }	        
        }
        
        return items;
    }
    
    @Override    
    public TimeSeriesDataItem getItem(final Date startTime, final TimeInterval interval)
    {
        //returns the time interval item for time range [startTime, startTime + interval)
    	Date endTime = interval.getNextTime(startTime);
        
        return doGetItem(startTime, 
        				 endTime, 
        				 startTime, 
        				 endTime, 
        				 interval);
    }
    
    private TimeSeriesDataItem doGetItem(final Date startTime, final Date endTime, Date seriesAdjustedStartTime, Date seriesAdjustedEndTime, final TimeInterval interval)
    {
        //clamp the requested range to this series' range
        seriesAdjustedStartTime = seriesAdjustedStartTime.after(m_startTime) ? seriesAdjustedStartTime : m_startTime;
        seriesAdjustedEndTime = seriesAdjustedEndTime.before(m_endTime) ? seriesAdjustedEndTime : m_endTime;

        if (m_parent != null)
        {
        	return ((TraceCubeTimeSeries)m_parent).doGetItem(startTime, 
        													 endTime, 
        													 seriesAdjustedStartTime, 
        													 seriesAdjustedEndTime, 
        													 interval);
        }
        
        //the period [startTime, endTime) must overlap the series data range
        //to be considered to have valid data; otherwise a null item is returned
        if (startTime.before(seriesAdjustedEndTime) && endTime.after(seriesAdjustedStartTime))
        {
            // Unlike doGetItems, the indexes come from the clamped range, so a partial overlap
            // aggregates only the covered part.
            int startIndex = m_traceCube.getTimeOffsetWithinCubeBounds(seriesAdjustedStartTime);
            int endIndex = m_traceCube.getTimeOffsetWithinCubeBounds(new Date(seriesAdjustedEndTime.getTime() - 1000));  //subtract one second to stay within the last trace interval
	            
            return new TimeSeriesDataItem(startTime, traceCubeValueToDouble(TraceUtil.roundDouble(TraceOperator.aggregatePeriod(m_traceCube, m_traceTypeIndex, startIndex, endIndex))));
        }
        
        return new TimeSeriesDataItem(startTime, null);
    }
        
    @Override
    @Deprecated
    public Double getAggregateValueForSeries()
    {
        int startIndex = m_traceCube.getTimeOffsetWithinCubeBounds(m_startTime);
        // The end index is not clamped to the cube bounds here, unlike the start index.
        int endIndex = m_traceCube.getTimeOffset(new Date(m_endTime.getTime() - 1000));  //subtract one second to stay within the last trace interval
        
        return traceCubeValueToDouble(TraceUtil.roundDouble(TraceOperator.aggregatePeriod(m_traceCube, m_traceTypeIndex, startIndex, endIndex)));
    }
	
	@Override
	public void allocateValueAcrossRange(final Date startTime, final TimeInterval interval, final Double value)
	{
	    allocateValueAcrossRange(startTime, interval, value, false);
	}

    @Override
    public void allocateValueAcrossRange(final Date startTime, final TimeInterval interval, final Double value, final boolean isValueAdjusting)
    {
        // A null value changes nothing and sends no notification.
        if (value == null)
            return;
        
        Date endTime = interval.getNextTime(startTime);
        
        doAllocateValueAcrossRange(startTime, 
								   endTime, 
								   startTime, 
								   endTime, 
								   value, 
								   interval, 
								   isValueAdjusting);
    }
    
    private void doAllocateValueAcrossRange(final Date startTime, final Date endTime, Date seriesAdjustedStartTime, Date seriesAdjustedEndTime, final double value, final TimeInterval interval, final boolean isValueAdjusting)
    {
        //NOTE: the values will be rounded before they are submitted to the trace bank
            
        //No constraint check is done here; the entered value is applied as is.
                    
        if (!isWritable())
            return;
        
        //clamp the requested range to this series' range
        seriesAdjustedStartTime = seriesAdjustedStartTime.after(m_startTime) ? seriesAdjustedStartTime : m_startTime;
        seriesAdjustedEndTime = seriesAdjustedEndTime.before(m_endTime) ? seriesAdjustedEndTime : m_endTime;
        
        if (m_parent != null)
        {
	        ((TraceCubeTimeSeries)m_parent).doAllocateValueAcrossRange(startTime, 
			   												   		   endTime, 
			   												   		   seriesAdjustedStartTime, 
			   												   		   seriesAdjustedEndTime, 
			   												   		   value, 
			   												   		   interval, 
			   												   		   isValueAdjusting);
	        
	        return;
        }
        
        //the requested period must overlap this series' range to be considered to have valid data
        if (startTime.before(m_endTime) && endTime.after(m_startTime))
        {
            //clamp to the trace cube's raw data range
            seriesAdjustedStartTime = seriesAdjustedStartTime.before(m_traceCube.getRawStartDate()) ? m_traceCube.getRawStartDate() : seriesAdjustedStartTime;

            Date convertedTraceEndTime = getEndDateFromTraceCubeRawEndDate(m_traceCube.getRawEndDate(), m_granularity);
            seriesAdjustedEndTime = seriesAdjustedEndTime.after(convertedTraceEndTime) ? convertedTraceEndTime : seriesAdjustedEndTime;
            
            int startIndex = TraceUtil.gapOffSet(m_traceCube.getStartDate(), m_traceCube.getStartOffSet(), seriesAdjustedStartTime);
            //the end time is exclusive, hence the offset minus one
            int endIndex = TraceUtil.gapOffSet(m_traceCube.getStartDate(), m_traceCube.getStartOffSet(), seriesAdjustedEndTime) - 1;
            
            // A range covering a single trace interval is set directly instead of being scaled by
            // a distribution.
            if (startIndex == endIndex)
            {
                m_recalculateDistribution = true;	//setting a single trace value invalidates the cached distribution
        		doSetValue(seriesAdjustedStartTime, value);
            }            
			else
			{
			    //We recalculate the distribution if we are not performing this operation across the same range. Otherwise, we reuse the
			    //last successfully computed trace distribution cached
				m_recalculateDistribution |= !new TimeIntervalAtTime(startTime, interval).equals(m_distributionInterval);
				
	            TraceDistribution distribution = getTraceDistribution(startIndex, endIndex);
	            
	            if (!distribution.isValid())
	            {
                    //the distribution could not be computed (e.g. out-of-bounds conditions), so the change is ignored
	                m_recalculateDistribution = true;
	                return;
	            }
	            else
	            {
	                m_distributionInterval = new TimeIntervalAtTime(startTime, interval);
	                // Once adjusting ends, the next call recalculates the distribution.
	                m_recalculateDistribution = !isValueAdjusting;	//keep the cached distribution while the value is still adjusting
	            }
	            
	            //Using the derived trace cube value offsets (startIndex, endIndex) directly
	            TraceOperator.scalePeriodTraceWithDistribution(m_traceCube, m_traceTypeIndex, TraceUtil.roundDouble(value), distribution, startIndex, endIndex);                 
			}
            
            // Computed traces are refreshed after every write so that reads see the new values.
            m_traceCube.calcComputedTraceValues(null);
            
            //notify with the clamped start/end time within the trace bank rather than the requested range
            notifyChange(this, 
						 TimeSeriesChangeEventReason.ValueChanged, 
						 seriesAdjustedStartTime, 
						 seriesAdjustedEndTime);
        }
    }
    
    /**
     * The cached distribution is returned without regard to the indexes passed unless the
     * recalculation flag is set.
     */
    private TraceDistribution getTraceDistribution(final int startIndex, final int endIndex)
    {
        if (m_recalculateDistribution)
        {
            m_traceDistribution = (TraceOperator.getTraceDistribution(m_traceCube, m_traceTypeIndex, startIndex, endIndex));
            m_recalculateDistribution = false;
        }
        
        return m_traceDistribution;
    }

    @Override
    public void setValueRange(final Date startTime, final TimeInterval interval, final Double value)
    throws DataValueConstraintsViolatedAfterConversionException
    {
        //NOTE: the values will be rounded before they are submitted to the trace bank
        if (value == null)
            return;
        
        Date endTime = interval.getNextTime(startTime);

        doSetValueRange(startTime, 
						endTime, 
						startTime, 
						endTime, 
						value, 
						interval);
    }
    
    private void doSetValueRange(final Date startTime, final Date endTime, Date seriesAdjustedStartTime, Date seriesAdjustedEndTime, final double value, final TimeInterval interval)
    throws DataValueConstraintsViolatedAfterConversionException
    {
        //read-only series silently ignore value change attempts
        
        if (!isWritable())
            return;
        
        //clamp the requested range to this series' range
        seriesAdjustedStartTime = seriesAdjustedStartTime.after(m_startTime) ? seriesAdjustedStartTime : m_startTime;
        seriesAdjustedEndTime = seriesAdjustedEndTime.before(m_endTime) ? seriesAdjustedEndTime : m_endTime;
        
        // The parent handles the write, and this level then runs the same steps again with its own
        // range.
        if (m_parent != null)
        {
	        ((TraceCubeTimeSeries)m_parent).doSetValueRange(startTime, 
														    endTime, 
														    seriesAdjustedStartTime, 
														    seriesAdjustedEndTime, 
														    value, 
														    interval);
        }
        
        //the requested period must overlap this series' range to be considered to have valid data
        if (startTime.before(m_endTime) && endTime.after(m_startTime))
        {
            //the end time is exclusive; subtract one second to stay within the last trace interval
            Date traceOperatorEndTime = new Date(seriesAdjustedEndTime.getTime() - 1000);
            
            // The constraint check uses the rounded value, since that rounded value is what gets
            // stored.
            int intVal = TraceUtil.roundDouble(value);

            DataValueConstraints constraints = getDataConstraints(seriesAdjustedStartTime, interval);
            
            if (constraints != null)
            {
                Double minVal = constraints.getMinValue(); 
                
                if (minVal != null && intVal < minVal)
                    throw new DataValueConstraintsViolatedAfterConversionException(constraints, value, intVal);

                Double maxVal = constraints.getMaxValue();

                if (maxVal != null && intVal > maxVal)
                    throw new DataValueConstraintsViolatedAfterConversionException(constraints, value, intVal);
            }
            
            //clear the range before setting the new value
            TraceOperator.scalePeriodTrace(m_traceCube, m_traceTypeIndex, 0, seriesAdjustedStartTime, traceOperatorEndTime);
            TraceOperator.scalePeriodTrace(m_traceCube, m_traceTypeIndex, intVal, seriesAdjustedStartTime, traceOperatorEndTime);
            m_traceCube.calcComputedTraceValues(null);                        
            
            notifyChange(this, 
						 TimeSeriesChangeEventReason.ValueChanged, 
						 seriesAdjustedStartTime, 
						 seriesAdjustedEndTime);
        }
    }
    
    @Override
    protected void doSetValue(final Date time, final double value)
    {
    	if (!isWritable())
    		return;
    	
        // Values are rounded to integers before they are stored in the cube.
        m_traceCube.setTraceValue(m_traceTypeIndex, TraceUtil.roundDouble(value), time, true);
    }

    @Override
    protected List<TimeSeriesDataItem> getItemsNoAggregation(final Date startTime, final Date endTime)
    {
        return getItems(startTime, endTime, m_granularity);
    }
    
    //negative trace values mean there is no data
    private Double traceCubeValueToDouble(final double value)
    {
        // Zero is kept as a value; only negative values map to null.
        return value < 0 ? null : Double.valueOf(value);
    }
    
    public TraceCube getTraceCube()
    {
    	return m_traceCube;
    }

    public short getTraceTypeIndex()
    {
    	return m_traceTypeIndex;
    }
}
