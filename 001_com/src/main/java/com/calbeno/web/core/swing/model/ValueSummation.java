/*
 * Aggregates values by their total and splits a total back into each time's share of it. The
 * shared instance holds no state and reads only the series it is given. A sum grows with the
 * number of items, so the aggregate constraints scale a negative minimum and a positive maximum by
 * the interval count.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueSummation
        implements IValueAggregationStrategy
{

    private static final ValueSummation INSTANCE =
            new ValueSummation();

    public static ValueSummation getInstance()
    {
        return INSTANCE;
    }

    private ValueSummation()
    {
    }

    /**
     * Null values are skipped: values 2, null and 4 give 6. If no value is non-null, the result is
     * null rather than 0, so an empty set stays distinct from a zero total.
     */
    @Override
    public Double getAggregateValue( Collection<TimeSeriesDataItem> rawItems )
    {
        int dataCount = 0;
        double sum = 0d;
        for ( TimeSeriesDataItem item : rawItems )
        {
            if ( item.getValue() != null )
            {
                sum += item.getValue();
                ++dataCount;
            }
        }
        if ( dataCount > 0 )
            return sum;
        else
            return null;
    }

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

        // When all values are zero, the total is replaced by the count, so three zeros give a
        // weight of 1/3 each.
        if ( !hasNonZeroValue )
            sum = dataCount;

        // Weights are each value over the total, so they add up to 1: values 2 and 4 give 2/6 and
        // 4/6.
        double reference = sum;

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

        // The third argument is 1 / dataCount here, where the averaging strategies pass 1.
        return new SeriesDistribution(weights, dataCount, 1d / dataCount);
    }

    @Override
    public DataValueConstraints getAggregateDataConstraints(
            DataValueConstraints individualDataConstraints,
            long intervalCount )
    {
        DataValueConstraints result;

        Double minValue = individualDataConstraints.getMinValue();
        Double maxValue = individualDataConstraints.getMaxValue();

        // Work out the largest negative value, and largest positive value
        // after taking into account how many data items may be present
        if ( minValue != null && minValue < 0d )
        {
            minValue = minValue * intervalCount;
        }
        if ( maxValue != null && maxValue > 0d )
        {
            maxValue = maxValue * intervalCount;
        }

        // Each bound keeps its original bound type and takes the scaled value; an absent bound
        // stays null.
        DataValueConstraints.Bound lowerBound = individualDataConstraints.getLowerBound() == null
                            ? null
                            : new DataValueConstraints.Bound(
                                individualDataConstraints.getLowerBound().getType(),
                            minValue.doubleValue());
        DataValueConstraints.Bound upperBound = individualDataConstraints.getUpperBound() == null
                            ? null
                            : new DataValueConstraints.Bound(
                                individualDataConstraints.getUpperBound().getType(),
                                maxValue.doubleValue());

        // The data type is kept, since adding integers gives an integer.
        result = new DataValueConstraints(
                individualDataConstraints.getDataType(),
                lowerBound,
                upperBound );

        return result;
    }

    /**
     * No series other than the one being aggregated contributes.
     */
    @Override
    public Collection<ITimeSeries> getContributingSeries()
    {
        return Collections.emptyList();
    }

}
