package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This singleton aggregates across a series as an average of all the data,
 * ignoring any nested series structure.
 */
public class AverageAcrossSeries implements ISeriesCompositionStrategy {
    private static final AverageAcrossSeries INSTANCE = new AverageAcrossSeries();

    /**
     * Get the instance
     */
    public static AverageAcrossSeries getInstance() {
        return INSTANCE;
    }
    
    /**
     * Make sure this cannot be constructed by anyone but me
     */
    private AverageAcrossSeries() {}
    
    /**
     * Calculates the average of the available values
     * @param constituentSeries The set of multiple time series combined by this
     *  strategy.
     * @return The average of the available values at that time for that series.
     */
    public Double getAggregateValue(Collection<? extends ITimeSeries> constituentSeries, Date startTime) {
        // Series with a null value at this time are left out of both the sum and the count, so
        // they do not pull the average down.
        int dataCount = 0;          // The number of intervals with non-null values
        double sum = 0;             // The sum of all the non-null values
        TimeInterval interval = null;       // The interval for the series
        
        // For each of the contributing series . . .
        for(ITimeSeries series : constituentSeries) {
            // Check that the series are all the same interval
            if(interval == null) {
                // The first series fixes the periodicity, and every later series must match it or
                // the call fails.
                interval = series.getPeriodicity();
            } else if(!series.getPeriodicity().equals(interval)) {
                throw new IllegalArgumentException("Tried to combine time series with inconsistent granularities.");
            }
            
            // Get the value for the current point
            Double value = series.getItem(startTime, interval).getValue();
            
            if(value != null) {
                // Add to the sum and the data count
                sum += value;
                dataCount++;
            }
        }
        
        // Report the average of the series
        return ((dataCount > 0) ? sum/dataCount : null);
    }

    /**
     * Calculates the distribution of the time series at the given time.
     * Indexes corresponding to null data points will receive a null weight.
     * Non-null data points are weighted by their value relative to the average
     * of the non-null values, or evenly if all of them are zero.
     * 
     * @param constituentSeries The set of multiple time series combined by this
     *            strategy.
     * @return A SeriesDistribution object whose non-null weights average to 1
     *         for this time slice.
     */
    public SeriesDistribution getSeriesDistribution(Collection<? extends ITimeSeries> constituentSeries, Date time) {
        boolean hasNonZeroValue = false;    // A boolean indicating if any of the values were different than zero
        List<Double> weights = new ArrayList<Double>(constituentSeries.size());     // The list of all values to distribute across
        int dataCount = 0;                  // The number of intervals with non-null values, and the total number to distribute across
        double sum = 0;                     // The sum of all the non-null values

        // For the contributing series for this point
        for(ITimeSeries series : constituentSeries) {
            // Get the value for the current point
            Double value = series.getItem(time, series.getPeriodicity()).getValue();
            
            if(value != null) {
                // Add to the sum and the data count
                sum += value;
                dataCount++;
                
                // Remember whether any value differs from zero
                if(value != 0) {
                    hasNonZeroValue = true;
                }
            }
        }
        
        // If all zero, consider the sum to be the number of non-null values, only
        if(!hasNonZeroValue) {
            // When every value is zero, the sum becomes the count so the average is 1 and each
            // weight is 1, for an even split.
            sum = dataCount;
        }
        
        // Calculate the average
        double average = sum/dataCount;
        
        // Now build the distribution.  Note that this ensures that the average weight which will
        // be applied at this time will always result in an even application of the time to the
        // contributing series.
        for(ITimeSeries series : constituentSeries) {
            // Get the value for the current point
            Double value = series.getItem(time, series.getPeriodicity()).getValue();
            
            if(value != null) {
                // Weight relative to the average
                if(hasNonZeroValue) {
                    // Values 2 and 4 average 3, giving weights of about 0.67 and 1.33, which
                    // average to 1.
                    weights.add(value/average);
                } else {
                    weights.add(1.0/average);
                }
            } else {
                // Set to null, to indicate invalid weight.
                weights.add(null);
            }
        }
        
        // Return the series distribution
        return new SeriesDistribution(weights, dataCount, 1);
    }
}
