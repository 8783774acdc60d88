/*
 * Aggregates time-series values by their plain mean and splits an aggregate back into per-time
 * weights relative to that mean. The one shared instance holds no state, so every method works
 * only from its arguments. The aggregate constraints keep the original bounds and widen the data
 * type to floating point unless it is ForcedInteger.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueAverage
        implements IValueAggregationStrategy
{

    private static final ValueAverage INSTANCE = new ValueAverage();

    public static ValueAverage getInstance()
    {
        return INSTANCE;
    }

    private ValueAverage()
    {
    }

    /**
     * Null values are skipped in both the sum and the count: values 2, null and 4 give 6 / 2 = 3,
     * and a collection with no non-null value gives null.
     */
    @Override
    public Double getAggregateValue(Collection<TimeSeriesDataItem> rawItems)
    {
        int dataCount = 0;
        double sum = 0d;
        for (TimeSeriesDataItem item : rawItems)
        {
            if ( item.getValue() != null )
            {
                sum += item.getValue();
                dataCount++;
            }
        }
        if ( dataCount > 0 )
            return sum / dataCount;
        else
            return null;
    }

    /**
     * Each time's weight is its value over the mean of the non-null values, so values 2 and 4 give
     * a mean of 3 and weights of about 0.667 and 1.333. Times with no value get a null weight,
     * which keeps the list aligned with times.
     */
    @Override
    public SeriesDistribution getSeriesDistribution( ITimeSeries series,
            Collection<Date> times )
    {
        boolean hasNonZeroValue = false;
        List<Double> weights = new ArrayList<Double>( times.size() );

        int dataCount = 0;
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
                    hasNonZeroValue = true;
            }
        }

        // When every value is zero, the sum is replaced by the count. This makes the reference 1,
        // so each present time gets weight 1 rather than all zeros.
        if ( !hasNonZeroValue )
            sum = dataCount;

        double reference = sum / dataCount;

        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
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
     * A mean never leaves the range of its inputs, so the bounds pass through. The result is only
     * integral when the type forces it, hence the switch to FloatingPoint otherwise.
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
     * No series other than the one being aggregated is read.
     */
    @Override
    public Collection<ITimeSeries> getContributingSeries()
    {
        return Collections.emptyList();
    }

}
