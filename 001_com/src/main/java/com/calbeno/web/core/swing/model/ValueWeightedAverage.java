/*
 * Aggregates values by a weighted mean, taking each value's weight from a separate weights series
 * looked up at that value's time. The weights series is fixed at construction and reported as the
 * only contributing series. Splitting an aggregate back into per-time weights measures each value
 * against the weighted mean, and gives an invalid distribution when the total weight is zero. The
 * aggregate constraints keep the bounds and widen the type to floating point unless it is
 * ForcedInteger.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueWeightedAverage
        implements IValueAggregationStrategy
{

    private final ITimeSeries m_weightsColumn;
    private final TimeInterval m_dataGranularity;
    /**
     * Filled once in the constructor with the weights series and exposed only as an unmodifiable
     * view.
     */
    private Collection<ITimeSeries> m_contributingSeries;

    /**
     * Constructs a ValueWeightedAverage object
     * @param weights the series supplying the weight of each value
     * @param dataGranularity the interval at which weights are looked up
     */
    public ValueWeightedAverage( ITimeSeries weights,
            TimeInterval dataGranularity)
    {
        m_weightsColumn = weights;
        m_dataGranularity = dataGranularity;
        m_contributingSeries = new ArrayList<ITimeSeries>();
        m_contributingSeries.add( m_weightsColumn );
    }

    /**
     * An item counts only when both its value and its weight are present: values 10 and 20 with
     * weights 1 and 3 give (10 + 60) / 4 = 17.5. Counted items whose weights total zero give 0,
     * and no counted items give null.
     */
    @Override
    public Double getAggregateValue( Collection<TimeSeriesDataItem> rawItems )
    {
        int dataCount = 0;
        double totalWeight = 0d;
        double sum = 0d;
        for ( TimeSeriesDataItem item : rawItems )
        {
            // Here weights are looked up at the granularity given to the constructor.
            Double weight = m_weightsColumn.getItem(
                item.getTime(),
                m_dataGranularity).getValue();
            if ( item.getValue() != null && weight != null)
            {
                sum += item.getValue() * weight;
                dataCount++;
                totalWeight += weight;
            }
        }
        if ( dataCount > 0 )
        {
            if ( totalWeight != 0d )
                return sum / totalWeight;
            else
                return 0d;
        }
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
        double totalWeight = 0d;
        double sum = 0d;

        // Determine if there are any non-zero data points
        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
            // In this method weights are looked up at the data series' own periodicity, not at the
            // constructor's granularity.
            Double weight = m_weightsColumn.getItem(time,
                    series.getPeriodicity()).getValue();
            if ( value != null && weight != null )
            {
                sum += value * weight;
                dataCount++;
                totalWeight += weight;
                if (value != 0)
                    hasNonZeroValue = true;
            }
        }

        // A zero total weight covers both the case with no usable pairs and weights that cancel
        // out; in either case no reference can be formed.
        if (totalWeight == 0)
        {
            return SeriesDistribution.getInvalidDistribution();
        }

        // When all counted values are zero, the reference becomes 1, so each present time gets
        // weight 1.
        if ( !hasNonZeroValue )
            sum = totalWeight;

        // For values 10 and 20 with weights 1 and 3, the reference is 17.5, giving weights of
        // about 0.571 and 1.143.
        double reference = sum / totalWeight;

        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
            // This pass checks only the value, so a time with a value but no weight still gets a
            // weight, while a missing value gets null.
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

    @Override
    public Collection<ITimeSeries> getContributingSeries()
    {
        // The view stops callers from changing the list of contributors.
        return Collections.unmodifiableCollection( m_contributingSeries );
    }

}
