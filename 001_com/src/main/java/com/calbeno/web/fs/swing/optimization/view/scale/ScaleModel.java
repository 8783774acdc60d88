/*
 * Keeps a per-day and a whole-interval copy of a source time series so its values can be scaled,
 * either as values or as percent changes, and then written back. The constructor picks one of two
 * modes from the selection. In daily mode it builds one-day intervals, loads each day's value and
 * optional weight through setModelStateFromSourceData, and builds a TraceDistribution from them.
 * In whole-interval mode it reads only the aggregate. Each public setter changes one quantity,
 * recomputes the dependent values through the private calculate methods and notifies
 * ChangeListeners. applyScaledValues writes the scaled values into the series with
 * allocateValueAcrossRange and reloads the model from it.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.util.TraceDistribution;
import com.obritix.ejb.bbm.timeseries.util.TraceDistributionBuilder;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * In daily mode, m_sourceData, m_scaledData and m_scaleFactors (and m_sourceWeights when weights
 * exist) hold one entry per element of m_intervalList, keyed by the same interval objects. In
 * whole-interval mode those maps stay empty and only the aggregate fields are used.
 */
public class ScaleModel {
	/**
	 * Fixed at construction from the selection; every setter and applyScaledValues branch on it.
	 */
	private final boolean 												m_useDailyValues;
	private final List<TimeIntervalAtTime> 								m_intervalList;
	private final TimeIntervalAtTime 									m_scaleInterval;
	/**
	 * Per-day source values as read from the series, where null marks a missing value; only
	 * setModelStateFromSourceData rewrites it.
	 */
	private final SortedMap<TimeIntervalAtTime, Double> 				m_sourceData;
	private       Double 												m_aggregateSourceData;
	/**
	 * Null exactly when no weight series was given, which is what isSourceDataWeighted tests.
	 */
	private final SortedMap<TimeIntervalAtTime, Double> 				m_sourceWeights;
	/**
	 * Set to true when any day with a value has a positive weight, or when the whole-interval
	 * weight is positive; the shown code never sets it back to false.
	 */
	private       boolean 												m_hasNonZeroWeight;
	/**
	 * Built from the daily source values in interval-list order; used only to spread an aggregate
	 * scaled value back over the days.
	 */
	private       TraceDistribution 									m_distribution;
	private final SortedMap<TimeIntervalAtTime, Double> 				m_scaledData;
	private       Double 												m_aggregateScaledData;
	/**
	 * Per-day ratio of scaled to source value; null when no ratio can be formed.
	 */
	private final SortedMap<TimeIntervalAtTime, Double>					m_scaleFactors;
	/**
	 * Starts at 1.0, meaning unchanged; a null value marks a model that cannot scale
	 * proportionally.
	 */
	private       Double 												m_averageScaleFactor;
	private final TimeContext 											m_timeContext;
	private final ITimeSeries 											m_sourceValueSeries;
	/**
	 * Decides how daily values combine into one aggregate, both in the distribution builder and in
	 * TraceOperator.aggregateArray.
	 */
	private final TraceOperator.AggregationType 						m_sourceValueAggregationType;
	/**
	 * Min/max bounds passed to the distribution builder and checked by isScaledValueValid.
	 */
	private final DataValueConstraints 									m_sourceDataValueConstraints;
	private final ITimeSeries 											m_sourceWeightSeries;
	private final List<ChangeListener> 									m_listeners;
	
	/**
	 * setModelStateFromSourceData reads m_timeContext, the aggregation type, the constraints and
	 * the maps. All of them are assigned before it is called. m_listeners is assigned last, and
	 * none of the calculate methods used here fire events.
	 */
	public ScaleModel(TraceCubeTimeSeries sourceData, ITimeSeries sourceWeights, ScaleSelection selection) {
        // Setup
        m_scaleInterval								= selection.getInterval();
		m_intervalList								= new ArrayList<TimeIntervalAtTime>();
		
		// Source Data
		m_sourceData								= new TreeMap<TimeIntervalAtTime, Double>();
		// Creating the map only when weights exist lets its null-ness mark unweighted data
		// everywhere else.
		m_sourceWeights								= sourceWeights == null ? null : new TreeMap<TimeIntervalAtTime, Double>();
		m_timeContext								= selection.getInterval().getTimeContext();
        m_sourceValueSeries                         = sourceData;
        m_sourceValueAggregationType                = TraceOperator.getAggregationTypeForTimeAggregation(sourceData.getTraceTypeIndex(), sourceData.getTraceCube().isRequiredData());
        m_sourceDataValueConstraints                = Trace.getTraceConstraints(sourceData.getTraceTypeIndex(), sourceData.getTraceCube().isRequiredData());
        m_sourceWeightSeries                        = sourceWeights;
        
		// Scaled Data
		m_scaledData								= new TreeMap<TimeIntervalAtTime, Double>();
		m_scaleFactors								= new TreeMap<TimeIntervalAtTime, Double>();
		m_averageScaleFactor						= 1.0;
		
		// Initialize
		m_useDailyValues         					= selection.isScaleDailyValuesPermitted();
		if (m_useDailyValues) {
			// Interval List
			final Date startDate			= m_scaleInterval.getStartTime();
			final Date endDate				= m_scaleInterval.getEndTime();
			final TimeInterval oneDay		= new TimeInterval(TimeUnits.Day, 1, m_timeContext);
			// Start is inclusive and end exclusive, stepping one day in the selection's time
			// context; e.g. start on day 1 at 00:00 and end on day 4 at 00:00 yields three
			// intervals (days 1, 2, 3), and an end not after the start yields none.
			for (Date currentTime = startDate; currentTime.before(endDate); currentTime = oneDay.getNextTime(currentTime)) {
				m_intervalList.add(new TimeIntervalAtTime(currentTime, oneDay));
			}
			
			// Source data for each interval
			setModelStateFromSourceData(sourceData, sourceWeights);
			
			// Source data for interval
			m_aggregateSourceData		= sourceData.getItem(startDate, new TimeInterval(TimeUnits.Day, TimeZoneUtil.numberOfDaysRound(startDate, endDate), m_timeContext)).getValue();
			
			// Calculate aggregate Scaled value from daily Scaled values
			calculateAggregateScaledValueFromScaledValues();
			
			// Leave the aggregate factor as it is, even if the daily values don't aggregate to it
		} else {
            // Values are not scaled per day: the value over the whole scale
            // interval is used instead
            
			// Source data for interval
            TimeSeriesDataItem aggregateValue =
                sourceData.getItem(m_scaleInterval.getStartTime(),
                                   m_scaleInterval.getDuration());
            
            // Read once over the whole scale interval; the percent change shown in this mode is
            // relative to this value.
            m_aggregateSourceData       = aggregateValue.getValue();
            
            // If the aggregate value is null, then we fall back to a non-proportional model
            if (m_aggregateSourceData == null) {
            	// A null factor makes getAggregatePercentChange return null and routes later
            	// recalculation through the null branches.
            	m_averageScaleFactor 	= null;
            }
            
            // populate aggregate scaled data and aggregate scale factor based on source data
            calculateAggregateScaledValueFromAggregateFactor();
            
			// Weight over the whole interval
            if (sourceWeights != null) {
             	// The whole interval counts as weighted only when its total weight is strictly
             	// positive.
             	m_hasNonZeroWeight      = sourceWeights.getItem(m_scaleInterval.getStartTime(), m_scaleInterval.getDuration()).getValue() > 0;
            }
		}
		
		// Listeners
		m_listeners									= new ArrayList<ChangeListener>();
	}
	
	/**
	 * Rebuilds the daily maps from the series. Afterwards each day's scaled value equals its
	 * source value, and its factor is 1.0, or null when the value is missing. m_sourceWeights is
	 * not cleared, but put overwrites each of its keys because the interval list does not change.
	 */
	private void setModelStateFromSourceData(ITimeSeries sourceValueSeries, ITimeSeries sourceWeightSeries) {
        m_sourceData.clear();
        m_scaleFactors.clear();
        m_scaledData.clear();
        
        // Create the distribution builder
        final TimeInterval oneDay       = new TimeInterval(TimeUnits.Day, 1, m_timeContext);
        // Values are added in m_intervalList order, so position i in the resulting distribution
        // belongs to m_intervalList.get(i).
        final TraceDistributionBuilder builder =
            new TraceDistributionBuilder(m_sourceValueAggregationType,
                                         m_sourceDataValueConstraints);
        
        for (TimeIntervalAtTime currentInterval : m_intervalList) {
            // Get the source value for the interval
            TimeSeriesDataItem lastItem =
                sourceValueSeries.getItem(currentInterval.getStartTime(),
                                          currentInterval.getDuration());
            
            // A missing value is passed to the builder as Integer.MIN_VALUE
            double itemTraceValue = lastItem.getValue() == null ? Integer.MIN_VALUE :
                                    lastItem.getValue();  
            
            
			// Source and scaled values start identical, which is what hasChanges compares against.
			m_sourceData.put(currentInterval, lastItem.getValue());
			m_scaledData.put(currentInterval, lastItem.getValue());
			m_scaleFactors.put(currentInterval, lastItem.getValue() == null ? null : 1.0);
			
        	boolean weighted           = false;
        	double  weight             = 0;
			if (sourceWeightSeries != null) {
				// The weight is read at the data item's own time over one day, matching the day
				// being processed.
				Double sourceWeightValue = sourceWeightSeries.getItem(lastItem.getTime(),
                                                                      oneDay).getValue();
                
				m_sourceWeights.put(currentInterval, sourceWeightValue);
				
                // A day is passed to the builder as weighted only when both its value and its
                // weight exist; otherwise it goes in with weight 0 and weighted false.
                if ((lastItem.getValue() != null) && (sourceWeightValue != null)) {
                    weighted    = true;
                    weight      = sourceWeightValue;
                    
                    if (sourceWeightValue > 0) {
                        m_hasNonZeroWeight          = true;
                    }
                }
			}
            
            // Add it to the builder
            builder.addValue(itemTraceValue, weighted, weight);
		}
        
        // Get the trace distribution
        m_distribution                              = builder.getTraceDistribution();
	}
	
	/**
	 * Daily mode writes each day's scaled value over that day, while whole-interval mode writes
	 * the aggregate over the full interval and reloads it. The final reload makes scaled equal
	 * source again, so hasChanges then reports false.
	 */
	public void applyScaledValues() {
        // add value
		if (m_useDailyValues) {
            for (TimeIntervalAtTime interval : m_intervalList) {
				m_sourceValueSeries.allocateValueAcrossRange(interval.getStartTime(),
                                                             interval.getDuration(),
                                                             getScaledDailyValue(interval));
			}
		} else {
			m_sourceValueSeries.allocateValueAcrossRange(m_scaleInterval.getStartTime(),
                                                         m_scaleInterval.getDuration(),
                                                         m_aggregateScaledData);
			
			// Reload the aggregate source value and start again from factor 1
			m_aggregateSourceData = m_sourceValueSeries.getItem(m_scaleInterval.getStartTime(),
			                                                    m_scaleInterval.getDuration()).getValue();
			// After writing, the new source aggregate is also the scaled aggregate, and the factor
			// resets to 1.0, or to null if the read-back value is null.
			doSetAggregateScaledValue(m_aggregateSourceData);
			doSetAggregateScaleFactor(m_aggregateSourceData == null ? null : 1.0);
		}
        
		// Reset to source values
		setModelStateFromSourceData(m_sourceValueSeries, m_sourceWeightSeries);
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Public
	//
	////////////////////////////////////////////////////////////////////////////
	public int getDailyRowCount() {
		// Counts the loaded days, so it returns 0 in whole-interval mode.
		return m_sourceData.size();
	}
	
	public TimeIntervalAtTime getInterval(int rowIndex) {
		return m_intervalList.get(rowIndex);
	}
	
	/**
	 * Objects.equals treats two nulls as equal, so a day missing in both source and scaled data is
	 * not a change. Daily mode ignores the aggregate, and whole-interval mode ignores the days.
	 */
	public boolean hasChanges() {
		if (m_useDailyValues) {
			for (TimeIntervalAtTime interval : m_intervalList ) {
				if (!Objects.equals(getSourceDailyValue(interval), getScaledDailyValue(interval))) {
					return true;
				}
			}
			
			return false;
		} else {
			return !Objects.equals(getSourceAggregateValue(), getAggregateScaledValue());
		}
	}
	
	public boolean isUsingDailyValues() {
		return m_useDailyValues;
	}
	
	// Source
	
	public Double getSourceDailyValue(int rowIndex) {
		return getSourceDailyValue(m_intervalList.get(rowIndex));
	}
	
	public Double getSourceDailyValue(TimeIntervalAtTime interval) {
		return m_sourceData.get(interval);
	}
	
	public Double getSourceAggregateValue() {
		return m_aggregateSourceData;
	}
	
	// Weights
	
	public boolean isSourceDataWeighted() {
		return m_sourceWeights != null;
	}
	
	public boolean hasSourceDailyWeight(int rowIndex) {
		return hasSourceDailyWeight(m_intervalList.get(rowIndex));
	}
	
	public boolean hasSourceDailyWeight(TimeIntervalAtTime interval) {
		// A zero, negative or missing weight counts as no weight.
		return m_sourceWeights != null && m_sourceWeights.get(interval) != null && m_sourceWeights.get(interval) > 0;
	}
	
	public boolean hasSourceAggregateWeight() {
		return m_hasNonZeroWeight;
	}
	
	// Scaled
	
	public Double getScaledDailyValue(int rowIndex) {
		return getScaledDailyValue(m_intervalList.get(rowIndex));
	}
	
	public Double getScaledDailyValue(TimeIntervalAtTime interval) {
		return m_scaledData.get(interval);
	}
	
	/**
	 * Delegates to the interval overload; the int widens to double.
	 */
	public void setScaledDailyValue(int rowIndex, int value) {
		setScaledDailyValue(m_intervalList.get(rowIndex), value);
	}
	
	/**
	 * The order matters: the day's value first, then its factor, then the aggregate factor from
	 * all daily factors. The aggregate scaled value is computed separately by aggregating the
	 * scaled values, so it does not come from the aggregate factor.
	 */
	public void setScaledDailyValue(TimeIntervalAtTime interval, double value) {
		doSetScaledDailyValue(interval, value);
		
		calculateFactorFromScaledValue(interval);
		
    	calculateAggregateFactorFromFactors();
		calculateAggregateScaledValueFromScaledValues();
		
    	fireStateChanged();
	}

	private void doSetScaledDailyValue(TimeIntervalAtTime interval, Double value) {
		m_scaledData.put(interval, value);
	}
	
	public Double getAggregateScaledValue() {
		return m_aggregateScaledData;
	}
	
	/**
	 * In daily mode the aggregate is spread over the days, then every daily factor and the
	 * aggregate factor are recomputed. In whole-interval mode only scaled/source is recomputed,
	 * e.g. 360 over a source of 300 gives 1.2.
	 */
	public void setAggregateScaledValue(double value) {
		doSetAggregateScaledValue(value);
		
		if (m_useDailyValues) {
			calculateScaledValuesFromAggregateScaledValue();
			calculateFactorsFromScaledValues();
    		calculateAggregateFactorFromFactors();
		} else {
    		calculateAggregateFactorFromAggregateScaledValue();
		}
		
		fireStateChanged();
	}
	
	private void doSetAggregateScaledValue(Double value) {
		m_aggregateScaledData = value;
	}
	
	// Scale Factors
	public Double getDailyPercentChange(int rowIndex) {
		Double scaleFactor = getDailyScaleFactor(m_intervalList.get(rowIndex));
		
		// Factor to percent: 1.25 gives 25.0 and 0.8 gives -20.0.
		return scaleFactor == null ? null : (scaleFactor - 1) * 100;
	}
	
	public Double getDailyScaleFactor(TimeIntervalAtTime interval) {
		return  m_scaleFactors.get(interval);
	}
	
	/**
	 * The percent becomes a factor and then this day's scaled value, e.g. 10 gives 1.1, and a
	 * source of 200 becomes 220; both aggregates follow.
	 */
	public void setDailyPercentChange(int rowIndex, double newValue) {
		doSetDailyScaleFactor(m_intervalList.get(rowIndex), calculateNewScaleFactor(newValue));
		
		calculateScaledValueFromFactor(m_intervalList.get(rowIndex));
		
    	calculateAggregateFactorFromFactors();
		calculateAggregateScaledValueFromScaledValues();
    	
    	fireStateChanged();
	}

	private void doSetDailyScaleFactor(TimeIntervalAtTime interval, Double newValue) {
		m_scaleFactors.put(interval, newValue);
	}
	
	public boolean isNewDailyScaledValueValid(int rowIndex, double newValue) {
		// newValue is a percent change, not a value. The row's source value must be non-null,
		// because the product unboxes it. E.g. a source of 80 at -50 gives 40, which is then
		// checked against the bounds.
		double newScaledValue = getSourceDailyValue(rowIndex) * calculateNewScaleFactor(newValue);
		
		return isScaledValueValid(newScaledValue);
	}
	
	public boolean isNewScaledValueValid(double newValue) {
		// Same check against the source aggregate, which must be non-null for the multiplication.
		double newScaledValue = getSourceAggregateValue() * calculateNewScaleFactor(newValue);
		
		return isScaledValueValid(newScaledValue);
	}
	
	/**
	 * A null bound leaves that side open; both bounds are inclusive.
	 */
	private boolean isScaledValueValid(double scaledValue) {
        // Check the constraints
        if (!(((m_sourceDataValueConstraints.getMinValue() == null) ||
               (m_sourceDataValueConstraints.getMinValue() <= scaledValue)) &&
              ((m_sourceDataValueConstraints.getMaxValue() == null) ||
               (m_sourceDataValueConstraints.getMaxValue() >= scaledValue)))) {
			return false;
		}

		return true;
	}
	
	public Double getAggregatePercentChange() {
		Double scaleFactor = getAggregateScaleFactor();
		
		return scaleFactor == null ? null : (scaleFactor - 1) * 100;
	}
	
	public Double getAggregateScaleFactor() {
		return  m_averageScaleFactor;
	}
	
	public void setAggregatePercentChange(double newValue) {
		// The aggregate factor stays exactly as set. In daily mode the days are redistributed and
		// their factors recomputed, but the aggregate factor is not rederived from them.
		doSetAggregateScaleFactor(calculateNewScaleFactor(newValue));
		
		calculateAggregateScaledValueFromAggregateFactor();
		
		if (m_useDailyValues) {
			calculateScaledValuesFromAggregateScaledValue();
			calculateFactorsFromScaledValues();
		}
    	
    	fireStateChanged();
	}
	
	private double calculateNewScaleFactor(double newValue) {
		// Percent to factor: 0 gives 1.0, -100 gives 0.0 and 50 gives 1.5.
		return (newValue / 100) + 1;
	}

	private void doSetAggregateScaleFactor(Double newValue) {
		m_averageScaleFactor = newValue;
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Private
	//
	////////////////////////////////////////////////////////////////////////////
	private void calculateScaledValueFromFactor(TimeIntervalAtTime interval) {
    	Double scaleFactor = getDailyScaleFactor(interval);
		// Without a factor the day falls back to its source value, so it shows as unchanged.
		doSetScaledDailyValue(interval, scaleFactor == null ? getSourceDailyValue(interval) : getSourceDailyValue(interval) * scaleFactor);
	}
	
	private void calculateFactorsFromScaledValues() {
		for (TimeIntervalAtTime interval : m_intervalList) {
			calculateFactorFromScaledValue(interval);
		}
	}
	
    /**
     * A source value of zero or below cannot form a ratio. Scaled 0 is then treated as unchanged
     * (1.0), while e.g. source 0 and scaled 5 give null.
     */
    private void calculateFactorFromScaledValue(TimeIntervalAtTime interval) {
    	Double sourceValue = getSourceDailyValue(interval);
    	Double scaledValue = getScaledDailyValue(interval);
    	
    	// Check for "null" factors
    	if ((sourceValue == null) || (scaledValue == null)) {
    		doSetDailyScaleFactor(interval, null);
    	}
    	// Simple case of non-zero value
    	else if (sourceValue > 0) {
		    doSetDailyScaleFactor(interval, scaledValue / sourceValue);
		}
    	// Edge case with zero initial value
		else {
			if (scaledValue == 0) {
				doSetDailyScaleFactor(interval, 1D);
			}
			// Indicate that the factor is "null"
			else {
				doSetDailyScaleFactor(interval, null);
			}
			
		}
    }
    
    /**
     * Example: a source aggregate of 300 with factor 1.2 gives 360. When either value is missing,
     * the aggregate scaled value is not recomputed here.
     */
    private void calculateAggregateScaledValueFromAggregateFactor() {
    	if ((getAggregateScaleFactor() == null) || (getSourceAggregateValue() == null)) {
			doSetAggregateScaleFactor(getSourceAggregateValue());
		}
		else {
			doSetAggregateScaledValue(getSourceAggregateValue() * getAggregateScaleFactor());
		}
    }
    
    /**
     * Rounds each scaled value and each weight to an int, in key order, with missing values as
     * Integer.MIN_VALUE. The weights go in as a single row of required data, and
     * TraceOperator.aggregateArray combines them using the source aggregation type. A negative
     * total is stored as null, meaning missing.
     */
    private void calculateAggregateScaledValueFromScaledValues() {
        // Get the non-weighted values; missing values are passed as Integer.MIN_VALUE
        int[] scaledValues      = new int[m_scaledData.size()];
        int   index             = 0;
        for (Double currentScaledValue : m_scaledData.values()) {
            double value        = currentScaledValue == null ? Integer.MIN_VALUE :
                                  currentScaledValue;
            // Rounding to int drops fractions before aggregation, so the aggregate can differ
            // slightly from the unrounded daily values.
            scaledValues[index++] = TraceUtil.roundDouble(value);
        }
        
        // Get the weighted values and weight data
		int[][]  reqData        = m_sourceWeights == null ? new int[0][0] :
                                  new int[][] { new int[m_sourceWeights.size()] };
        index                   = 0;
        
        if (m_sourceWeights != null) {
            for (Double currentSourceWeight : m_sourceWeights.values()) {
                double value    = currentSourceWeight == null ? Integer.MIN_VALUE :
                                  currentSourceWeight;
				// Both maps share the same keys, so the weight at index i lines up with the scaled
				// value at index i.
				reqData[0][index++] = TraceUtil.roundDouble(value);
			}
        }
		
		// Calculate the new trace total
		double aggregatedTotal  = TraceOperator.aggregateArray(scaledValues,
                                                               m_sourceValueAggregationType,
                                                               reqData,
                                                               null);
        
        // Save
		doSetAggregateScaledValue(aggregatedTotal < 0 ? null : aggregatedTotal);
	}
	
	/**
	 * The rounded aggregate is scaled into integer daily values. Each index maps back through
	 * m_intervalList because the builder received the days in that order. Negative results become
	 * null.
	 */
	private void calculateScaledValuesFromAggregateScaledValue() {
        if (m_distribution.isValid()) {
          int[] newScaledValues =
              m_distribution.getScaledIntegerValues(TraceUtil.roundDouble(m_aggregateScaledData));
          
          for (int valueIndex = 0;
               valueIndex < newScaledValues.length;
               valueIndex++) {
            int newScaledValue  = newScaledValues[valueIndex];
            doSetScaledDailyValue(m_intervalList.get(valueIndex),
                                  newScaledValue < 0 ? null :
                                  (double)newScaledValue);
          }
        }
        
        // Else:  an invalid distribution leaves the daily
        //        scaled values unchanged
	}
	
    /**
     * Same rules as the daily factor, e.g. source 300 and scaled 360 give 1.2, and source 0 with
     * scaled 0 gives 1.0.
     */
    private void calculateAggregateFactorFromAggregateScaledValue() {
    	Double sourceValue = getSourceAggregateValue();
    	Double scaledValue = getAggregateScaledValue();
    	
    	// Check for "null" factors
    	if ((sourceValue == null) || (scaledValue == null)) {
    		doSetAggregateScaleFactor(null);
    	}
    	// Simple case of non-zero value
    	else if (sourceValue > 0) {
        	doSetAggregateScaleFactor(scaledValue / sourceValue);
		}
    	// Edge case with zero initial value
		else {
			if (scaledValue == 0) {
				doSetAggregateScaleFactor(1D);
			}
			// Indicate that the factor is "null"
			else {
				doSetAggregateScaleFactor(null);
			}
		}
        
    }
	
    /**
     * Only days with a non-null weight and a positive source value contribute, and the weight is 1
     * when unweighted. E.g. unweighted days of 100 at factor 1.2 and 300 at factor 1.0 give
     * (120+300)/400 = 1.05. allAreNull looks at every day, so with no contributing day the result
     * is null only if every daily factor is null.
     */
    private void calculateAggregateFactorFromFactors() {
		// Factor calc:
		//     average of the daily scale factors, each weighted by
		//         weightDate(i) * dailyValue(i)
		double weightedSelectionSum     = 0;
        double weightedAllSum           = 0;
        double allSum                   = 0;
		boolean allAreNull              = true;
		
		for (TimeIntervalAtTime interval : m_scaleFactors.keySet()) {
			Double sourceValue          = m_sourceData.get(interval);
            
            Double sourceWeight;
            if (m_sourceWeights != null) {
                sourceWeight = m_sourceWeights.get(interval);
            } else {
                sourceWeight = 1D;
            }
			
			if (sourceWeight != null && sourceValue != null && sourceValue > 0) {
				// Weighted sum should only include "weighted" elements
				weightedSelectionSum += (sourceWeight * sourceValue * m_scaleFactors.get(interval));
				allSum += (m_scaleFactors.get(interval));
                weightedAllSum += (sourceWeight * sourceValue);
            }
			
			if (m_scaleFactors.get(interval) != null) {
				allAreNull      = false;
			}
        }
        
		// Without weights, divide by the plain sum of the factors
        if (weightedAllSum == 0) {
          weightedAllSum = allSum;
        }
        
        // Edge case with nothing to divide by
        if (weightedAllSum == 0) {
			// If there are no "non-null" values, make factor null, otherwise 1
			doSetAggregateScaleFactor(allAreNull ? null : 1D);
		}
		else {
		  doSetAggregateScaleFactor(weightedSelectionSum / weightedAllSum);
		}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Change listeners
    //
    ////////////////////////////////////////////////////////////////////////////
	public void addChangeListener(ChangeListener listener) {
		// A listener already present is not added twice.
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}
	
	public void removeChangeListener(ChangeListener listener) {
		m_listeners.remove(listener);
	}
	
    /**
     * Listeners are called synchronously, on the calling thread and in the order they were added.
     */
    private void fireStateChanged() {
		ChangeEvent ce = new ChangeEvent(this);
		
		for (ChangeListener listener : m_listeners) {
			listener.stateChanged(ce);
		}
	}
}
