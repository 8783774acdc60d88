package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.util.IValueConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A non-aggregated time series. You may construct an aggregated time series from this series by using a TimeSeriesAggregator.
 * It is assumed that the data is immutable, and so any modifications will break fetch optimizations.
 */
public class SimpleTimeSeries extends AbstractTimeSeries implements ITimeSeries {

	/**
	 * Source data.
	 */
	private List<TimeSeriesDataItem> m_series;
	
	/**
	 * Value converter.
	 */
	private final IValueConverter<Double> m_valueConverter;
	
	/**
	 * Fetch optimization: the most recent end time.
	 */
	private Date m_fetchOptimizationLastIntervalEndTime;
	
	/**
	 * Fetch optimization: the most recent end time's end index.
	 */
	private int m_fetchOptimizationLastIntervalEndIndex;
	
	/**
	 * Initializes a SimpleTimeSeries.
	 * @param dataIdentifier Data identifier.
	 * @param granularity Granularity (also known as periodicity).
	 * @param constraints Constraints on the data values.
	 * @param aggregationStrategy Aggregation strategy.
	 * @param series Source data.
	 */
	public SimpleTimeSeries(Serializable dataIdentifier,
			TimeInterval granularity,
			DataValueConstraints constraints,
			IValueAggregationStrategy aggregationStrategy,
			List<TimeSeriesDataItem> series) {
		// Items must be sorted by time. The range starts at the first item and ends one
		// granularity step after the last one, end exclusive. For example, hourly items at 1:00 to
		// 3:00 give [1:00, 4:00). An empty list throws IndexOutOfBoundsException.
		this(dataIdentifier,
			granularity,
			constraints,
			aggregationStrategy,
			series.get(0).getTime(),
			granularity.getNextTime(series.get(series.size() - 1).getTime()),
			series);
	}
	
	/**
	 * Initializes a SimpleTimeSeries.
	 * @param dataIdentifier Data identifier.
	 * @param granularity Granularity (also known as periodicity).
	 * @param constraints Constraints on the data values.
	 * @param aggregationStrategy Aggregation strategy.
	 * @param startDate Start Date of the series, inclusive.
	 * @param endDate End Date of the series, non-inclusive.
	 * @param series Source data.
	 */
	public SimpleTimeSeries(Serializable dataIdentifier,
		TimeInterval granularity,
		DataValueConstraints constraints,
		IValueAggregationStrategy aggregationStrategy,
		Date startDate,
		Date endDate,
		List<TimeSeriesDataItem> series) {
		// Copying the list means later changes to the caller's list do not reach this series; the
		// items themselves are shared.
		super(dataIdentifier);
		
		//store source data
		m_series = new ArrayList<TimeSeriesDataItem>(series);
		
		//get value converter
		m_valueConverter = ValueConverterFactory.getInstance().getValueConverterForDataValueConstraints(constraints);

		//initialize time series
		initialize(startDate, endDate, granularity, constraints, aggregationStrategy);
	}

	/**
	 * Initializes a SimpleTimeSeries.
	 * Constructs a new instance from another instance.
	 * Use this because it has more performance.
	 * @param baseSeries Series from which to construct a new series.
	 * @param startTime Start date of the series, inclusive.
	 * @param endTime End date of the series, non-inclusive.
	 */
	private SimpleTimeSeries(SimpleTimeSeries baseSeries, Date startTime, Date endTime) {
		// The sublist spans the first index at or after startTime up to, but not including, the
		// first index at or after endTime. Writes through it reach the base series' list.
		super(baseSeries);
		
		//a simple short cut is being take here,
		//rather than allocating a new sublist, and populating that new list,
		//I simple create a view of the original list
		m_series = baseSeries.m_series.subList(baseSeries.getSmallestIndexNotBefore(startTime), baseSeries.getSmallestIndexNotBefore(endTime));
		
		//get value converter
		m_valueConverter = baseSeries.m_valueConverter;

		//need to initialize this time series again
		initialize(startTime, endTime, baseSeries.m_granularity, baseSeries.m_constraints, baseSeries.m_timeAggregationStrategy);
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public SimpleTimeSeries getSegment(Date startTime, Date endTime) {
		// The segment shares its data with this series, so values set on either one are visible in
		// both.
		return new SimpleTimeSeries(this, startTime, endTime);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public List<TimeSeriesDataItem> getAllItems() {
		// This is a read-only view of the list, which doSetValue can still replace items in.
		return Collections.unmodifiableList(m_series);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected List<TimeSeriesDataItem> getItemsNoAggregation(Date startTime, Date finalTime) {
		//fetch optimization: when fetching data for consecutive intervals, resume from the last end index instead of searching
		int currentIndex;
		// For example, fetching [1:00,2:00) and then [2:00,3:00) resumes at the stored index
		// without searching. The stored time starts as null, which never equals a start time, so
		// the first fetch always searches. The cached index stays valid only because doSetValue
		// replaces items in place.
		if(startTime.equals(m_fetchOptimizationLastIntervalEndTime)) {
			currentIndex = m_fetchOptimizationLastIntervalEndIndex;
		} else {
			currentIndex = getSmallestIndexNotBefore(startTime);
		}
		
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
		// Because items are in ascending order, the loop stops at the first item at or after
		// finalTime.
		while(currentIndex < m_series.size()) {
			TimeSeriesDataItem item = m_series.get(currentIndex);
			if(item.getTime().before(finalTime)) {
				items.add(item);
			} else {
				break;
			}
			currentIndex++;
		}
		
		// The index and time are saved together so the next call can resume when it starts where
		// this one ended.
		m_fetchOptimizationLastIntervalEndIndex = currentIndex;
		m_fetchOptimizationLastIntervalEndTime = finalTime;
		return items;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void doSetValue(Date time, double value) {    
	    // On a read-only series the write is ignored silently and no exception is thrown.
	    if (!isWritable()) {
            return;
        }
        
		// Only an item at exactly this time is updated. The value passes through the converter and
		// a new item replaces the old one, because TimeSeriesDataItem cannot be changed.
		int index = getSmallestIndexNotBefore(time);
		if(index < m_series.size() && m_series.get(index).getTime().equals(time)) {
			TimeSeriesDataItem item = m_series.get(index);
			m_series.set(index, new TimeSeriesDataItem(item.getTime(), m_valueConverter.convert(value)));
		} else {
			// Times that fall between items, or lie past the last item, are rejected.
			throw new IllegalArgumentException("Tried to set value at invalid time " + time);
		}
	}
	
	/**
	 * Gets the smallest index of the item in the series that occurs at or after the specified time.
	 * @param time Search time.
	 * @return Smallest index of the item in the series that occurs at or after the specified time.
	 */
	private int getSmallestIndexNotBefore(Date time) {
		//empty series, or search time after the last item: no item qualifies
		if(m_series.size() == 0 || time.after(m_series.get(m_series.size() - 1).getTime())) {
			// Returning size() lets the result be used directly as an exclusive subList bound.
			return m_series.size();
		}
	
		//binary search algorithm
		//loop invariant: m_series.get(lowLimit) is before and m_series(highLimit) is oversized
		int highLimit = m_series.size() - 1;
		int lowLimit = 0;
		
		//trivial short circuit
		if(!time.after(m_series.get(0).getTime())) {
			// Any time at or before the first item maps to index 0.
			return 0;
		}
		
		//find the smallest index whose item occurs at or after specified time
		while(highLimit > lowLimit + 1) {
			// The loop runs while a gap remains between the bounds. For example, with times
			// 1,3,5,7 and a search for 4: mid 1 (time 3) sets low to 1, then mid 2 (time 5) sets
			// high to 2. Since 3 is before 4, the result is 2.
			int mid = (highLimit + lowLimit) / 2;
			TimeSeriesDataItem item = m_series.get(mid);
			if(item.getTime().before(time)) {
				lowLimit = mid;
			} else if(item.getTime().after(time)) {
				highLimit = mid;
			} else {
				// An exact time match is returned immediately.
				return mid;
			}
		}
		
		//if the low end occurs before the search time, then the high end
		//otherwise the low end itself
		return m_series.get(lowLimit).getTime().before(time) ? highLimit : lowLimit;
	}
}
