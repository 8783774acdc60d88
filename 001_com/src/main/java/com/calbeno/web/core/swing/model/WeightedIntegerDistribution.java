package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This particular implementation of IValueAllocationStrategy produces whole numbers (integers) but
 * maintains the total sum across the constituent series to be the same as the sum of the passed value.
 *
 * It works by carrying the fractional residual from period to period, so no systemic truncation will occur. We initialize the residual
 * at 0.5. Then, we keep modding the result by 1.0. Basically, it is like a saw tooth that starts at 0.5 and cycles upwards.
 *
 */
public class WeightedIntegerDistribution
    implements IValueAllocationStrategy
{
    private static final WeightedIntegerDistribution INSTANCE = new WeightedIntegerDistribution();

    public static WeightedIntegerDistribution getInstance()
    {
        return INSTANCE;
    }

    private WeightedIntegerDistribution()
    {
    }

    /**
     * Entries in times are paired with weights by position. Example: value 10 over three weights
     * of 1/3 gives 3, 4 and 3, with accumulators 3.83, 4.17 and 3.5 before truncation.
     */
    @Override
    public Collection<TimeSeriesDataItem> allocateValue(Collection<Date> times, SeriesDistribution distribution, double value) 
    {
        List<Double> weights = distribution.getWeights();

        List<TimeSeriesDataItem> resultSeries = new ArrayList<TimeSeriesDataItem>(times.size());

        // Starting at 0.5 makes the flooring below behave as rounding, so the results sum to the
        // value.
        double accumulator = 0.5;

        //allocate the value over those periods accordingly
        int weightIndex = 0;

        for (Date time : times)
        {
            Double weight = weights.get(weightIndex);
            weightIndex++;

            if (weight != null)
            {
                accumulator += value * weight;

                // Flooring rounds toward negative infinity, so for negative values the remainder
                // carried forward stays non-negative.
                resultSeries.add(new TimeSeriesDataItem(time, Double.valueOf((long)Math.floor(accumulator))));

                //the whole part of the accumulator (floored above) goes to this period;
                //the accumulator then keeps only its fractional part for the next period.
                accumulator -= Math.floor(accumulator);
            }
            else
            {
                resultSeries.add(new TimeSeriesDataItem(time, null)); //if we do not have a weight for this period, we preserve that missing intermediate sample
            }
        }
        
        return resultSeries;
    }
}
