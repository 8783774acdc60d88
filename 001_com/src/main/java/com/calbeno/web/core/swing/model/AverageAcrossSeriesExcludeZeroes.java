package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This singleton aggregates across a series as an average of all the data,
 * with any 0 counts not counting as datapoints.  This is useful for supporting
 * averaging of a series of averages, where null values indicate that all supporting
 * values were omitted from calculations.
 */
public class AverageAcrossSeriesExcludeZeroes implements ISeriesCompositionStrategy {
    private static final AverageAcrossSeriesExcludeZeroes INSTANCE = new AverageAcrossSeriesExcludeZeroes();

    /**
     * Get the instance
     */
    public static AverageAcrossSeriesExcludeZeroes getInstance() {
        return INSTANCE;
    }
    
    /**
     * Make sure this cannot be constructed by anyone but me
     */
    private AverageAcrossSeriesExcludeZeroes() {}
    
    /**
     * Calculates the average of the available non-zero values
     * @param constituentSeries The set of multiple time series combined by this
     *  strategy.
     * @return The average of the available values at that time for that series.
     */
    public Double getAggregateValue(Collection<? extends ITimeSeries> constituentSeries, Date startTime) {
        int dataCount = 0;          // The number of non-zero, non-null intervals
        int zeroes = 0;             // The number of zero-valued intervals
        double sum = 0;             // The sum of all the non-zero, non-null values
        TimeInterval interval = null;       // The interval for the series
        
        // For each of the contributing series . . .
        for(ITimeSeries series : constituentSeries) {
            // Check that the series are all the same interval
            if(interval == null) {
                interval = series.getPeriodicity();
            } else if(!series.getPeriodicity().equals(interval)) {
                throw new IllegalArgumentException("Tried to combine time series with inconsistent granularities.");
            }
            
            // Get the value for the current point
            Double value = series.getItem(startTime, interval).getValue();
            
            if(value != null) {
                // Add to the sum and the data count
                if(value != 0) {
                    sum += value;
                    dataCount++;
                } else {
                    zeroes++;
                }
            }
        }
        
        // Report the average of the non-zero series
        if(dataCount > 0) {
            // For example, 0, 3 and 5 give 4, not the plain mean of about 2.67.
            return sum/dataCount;
        }
        // A zero is returned only when all non-null values were zero; with no values at all the
        // result is null.
        if(zeroes > 0) {
            return 0.0;
        }
        return null;
    }

    /**
     * Calculates the distribution of the time series at the given time.
     * Indexes corresponding to null data points will receive a null weight.
     * Non-null data points are weighted by their value relative to the average
     * of the non-zero values, or evenly if all of them are zero.
     * 
     * @param constituentSeries The set of multiple time series combined by this
     *            strategy.
     * @return A SeriesDistribution object whose non-zero weights average to 1
     *         for this time slice.
     */
    public SeriesDistribution getSeriesDistribution(Collection<? extends ITimeSeries> constituentSeries, Date time) {
        boolean hasNonZeroValue = false;    // A boolean indicating if any of the values were different than zero
        List<Double> weights = new ArrayList<Double>(constituentSeries.size());     // The list of all values to distribute across
        int dataCount = 0;                  // The number of intervals with non-null values, and the total number to distribute across
        int nonZeroCount = 0;               // The number of intervals with non-zero values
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
                    nonZeroCount++;
                }
            }
        }
        
        // If not having a non-zero value, consider the sum to be the number of non-null values, only
        if(!hasNonZeroValue) {
            // When every value is zero, each weight becomes 1, for an even split across the
            // non-null series.
            sum = dataCount;
        }
        
        // Calculate the average
        double average = sum/(hasNonZeroValue ? nonZeroCount : dataCount);
        
        // Now build the distribution.  Note that this ensures that the average weight which will
        // be applied at this time will always result in an even application of the time to the
        // contributing series.
        for(ITimeSeries series : constituentSeries) {
            // Get the value for the current point
            Double value = series.getItem(time, series.getPeriodicity()).getValue();
            
            if(value != null) {
                // Weight relative to the average
                if(hasNonZeroValue) {
                    // Values 0 and 4 give a non-zero average of 4, so the weights are 0 and 1,
                    // and the non-zero weights average to 1.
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
