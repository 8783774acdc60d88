/*
 * Spreads a value over a list of times. Every slot with a non-null weight gets the same amount,
 * the value times the distribution's average weight, and every other slot gets null. One shared
 * instance serves all callers.
 */
package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ConstantFloatingPointDistribution implements IValueAllocationStrategy {

    private final static ConstantFloatingPointDistribution INSTANCE = new ConstantFloatingPointDistribution();

    public static ConstantFloatingPointDistribution getInstance() {
        return INSTANCE;
    }
    
    private ConstantFloatingPointDistribution() {
    }
    
    @Override
    public Collection<TimeSeriesDataItem> allocateValue(final Collection<Date> times, final SeriesDistribution distribution, final double value) {
        List<Double> weights = distribution.getWeights();
        List<TimeSeriesDataItem> resultSeries = new ArrayList<TimeSeriesDataItem>(times.size());
        int weightIndex = 0;
        for (Date time : times) {
            // Weights are matched to times by position, so the weight list must be at least as
            // long as the times. Example: value 10 with average weight 0.25 and the second weight
            // null gives 2.5, then null.
            Double weight = weights.get(weightIndex++);
            if (weight != null) {
                resultSeries.add(new TimeSeriesDataItem(time, value*distribution.getAverageWeight()));
            }
            else {
                resultSeries.add(new TimeSeriesDataItem(time, null));
            }
        }
        
        return resultSeries;
    }
}
