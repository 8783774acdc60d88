/*
 * Aggregates values by the mean of their non-zero entries and splits an aggregate back into
 * weights around that same mean. Zeros are left out of the average but still noted, so a set
 * holding only zeros averages to 0 rather than null. The shared instance holds no state, and the
 * constraint rules and empty contributing-series list match those of the plain average.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueAverageExcludeZeroes
        implements IValueAggregationStrategy
{

    private static final ValueAverageExcludeZeroes INSTANCE =
            new ValueAverageExcludeZeroes();

    public static ValueAverageExcludeZeroes getInstance()
    {
        return INSTANCE;
    }

    private ValueAverageExcludeZeroes()
    {
    }

    /**
     * Zeros are counted apart from the sum: values 0, 2 and 4 give 6 / 2 = 3. Only zeros give 0.0,
     * and no non-null value at all gives null.
     */
    @Override
    public Double getAggregateValue(Collection<TimeSeriesDataItem> rawItems)
    {
        int dataCount = 0;
        int zeroes = 0;
        double sum = 0d;
        for (TimeSeriesDataItem item : rawItems)
        {
            if ( item.getValue() != null )
            {
                if (item.getValue() == 0)
                {
                    zeroes++;
                }
                else{
                    sum += item.getValue();
                    dataCount++;
                }
            }
        }
        if ( dataCount > 0 )
            return sum / dataCount;
        else if (zeroes > 0)
            return (double) 0;
        else
            return null;
    }

    /**
     * Weights are each value over the mean of the non-zero values, the same mean that
     * getAggregateValue gives, so a value set across the range reads back unchanged.
     */
    @Override
    public SeriesDistribution getSeriesDistribution( ITimeSeries series,
            Collection<Date> times )
    {
        boolean hasNonZeroValue = false;
        List<Double> weights = new ArrayList<Double>( times.size() );

        int dataCount = 0;
        int nonZeroCount = 0;
        double sum = 0d;

        // Determine if there are any non-zero data points
        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
            if ( value != null )
            {
                sum += value;
                dataCount++;
                if (value != 0)
                {
                    hasNonZeroValue = true;
                    nonZeroCount++;
                }
            }
        }

        // When every value is zero, the sum becomes the count, so the reference below is 1 and
        // each present time gets weight 1.
        if ( !hasNonZeroValue )
            sum = dataCount;

        // Zeros add nothing to the sum, so dividing by nonZeroCount gives the non-zero mean.
        // Values 0, 2 and 4 give a reference of 3 and weights of 0, about 0.667 and about 1.333.
        double reference = sum / (hasNonZeroValue ? nonZeroCount : dataCount);

        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
            // A null value keeps its slot with a null weight, and a zero value gets weight 0
            // unless every value is zero.
            if ( value != null )
            {
                if (hasNonZeroValue)
                    weights.add( value / reference );
                else
                    weights.add( 1 / reference );
            }
            else
                weights.add(null);
        }

        return new SeriesDistribution(weights, dataCount, 1d);
    }

    /**
     * Follows the plain average's rule: bounds are carried over and the type is widened to
     * FloatingPoint unless it is ForcedInteger.
     */
    @Override
    public DataValueConstraints getAggregateDataConstraints(
            DataValueConstraints individualDataConstraints,
            long intervalCount )
    {
        DataValueConstraints result;
        result = new DataValueConstraints(
            individualDataConstraints.getDataType() == DataType.ForcedInteger
                    ? DataType.ForcedInteger
                    : DataType.FloatingPoint,
            individualDataConstraints.getLowerBound(),
            individualDataConstraints.getUpperBound() );
        return result;
    }

    /**
     * Only the series passed in is read, so there are no extra contributors.
     */
    @Override
    public Collection<ITimeSeries> getContributingSeries()
    {
        return Collections.emptyList();
    }

}
