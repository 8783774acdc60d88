/*
 * Works like the floating-point distribution, but each non-null slot gets the value times the
 * average weight, cut to a whole number; one shared instance serves all callers.
 */
package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ConstantIntegerDistribution implements IValueAllocationStrategy {

    private final static ConstantIntegerDistribution INSTANCE = new ConstantIntegerDistribution();

    public static ConstantIntegerDistribution getInstance() {
        return INSTANCE;
    }
    
    private ConstantIntegerDistribution() {
    }
    
    @Override
    public Collection<TimeSeriesDataItem> allocateValue(final Collection<Date> times, final SeriesDistribution distribution, final double value) {
        List<Double> weights = distribution.getWeights();
        List<TimeSeriesDataItem> resultSeries = new ArrayList<TimeSeriesDataItem>(times.size());
        int weightIndex = 0;
        for (Date time : times) {
            Double weight = weights.get(weightIndex++);
            if (weight != null) {
                // The cast to long truncates toward zero: 10 times 0.25 is 2.5, stored as 2.0, and
                // -10 times 0.25 gives -2.0, not -3.0.
                resultSeries.add(new TimeSeriesDataItem(time, (double)(long)(value*distribution.getAverageWeight())));
            }
            else {
                resultSeries.add(new TimeSeriesDataItem(time, null));            
            }
        }
        
        return resultSeries;
    }
}
