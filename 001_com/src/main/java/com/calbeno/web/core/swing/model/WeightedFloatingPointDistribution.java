package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This distribution applies the weight in a typical (floating point) fashion
 */
public class WeightedFloatingPointDistribution
    implements IValueAllocationStrategy
{
    private static final WeightedFloatingPointDistribution INSTANCE = new WeightedFloatingPointDistribution();

    public static WeightedFloatingPointDistribution getInstance()
    {
        return INSTANCE;
    }

    private WeightedFloatingPointDistribution()
    {
    }

    /**
     * Entries in times are paired with weights by position; weights needs at least as many entries
     * as times, or get throws.
     */
    @Override
    public Collection<TimeSeriesDataItem> allocateValue(Collection<Date> times, SeriesDistribution distribution, double value) 
    {
        List<Double> weights = distribution.getWeights();

        List<TimeSeriesDataItem> resultSeries = new ArrayList<TimeSeriesDataItem>(times.size());

        //allocate the value over those periods accordingly
        int weightIndex = 0;

        for (Date time : times)
        {
            Double weight = weights.get(weightIndex);
            weightIndex++;

            // Example: value 10 with weight 0.25 gives 2.5; no rounding is applied.
            if (weight != null)
                resultSeries.add(new TimeSeriesDataItem(time, value * weight));
            else
                resultSeries.add(new TimeSeriesDataItem(time, null)); //if we do not have a weight for this period, we preserve that missing intermediate sample
        }
        
        return resultSeries;
    }
}
