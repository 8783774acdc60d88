/*
 * Aggregates values by a weighted mean in the same way as the plain weighted average, except that
 * intervals with a weight but no value still count when they fall inside a given time region. Such
 * intervals add their weight to the total but nothing to the sum, which pulls the result toward
 * zero. Only getAggregateValue consults the region. The distribution, constraints and contributing
 * series follow the plain weighted average's rules, with the weights series as the sole
 * contributor.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.CompoundRegion;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueWeightedAverageWithinTimeRegion
        implements IValueAggregationStrategy
{

    private final ITimeSeries m_weightsColumn;
    private final TimeInterval m_dataGranularity;
    private Collection<ITimeSeries> m_contributingSeries;
    /**
     * Used only to decide whether the interval of a missing value still counts towards the total
     * weight.
     */
    private final CompoundRegion<TimeIntervalAtTime> m_inclusionRegion;

    /**
     * Constructs a ValueWeightedAverageWithinTimeRegion object
     * @param weights the series supplying the weight of each value
     * @param dataGranularity the interval at which weights are looked up
     * @param inclusionRegion intervals inside this region count towards the
     * total weight even when they have no value.
     */
    public ValueWeightedAverageWithinTimeRegion(
            ITimeSeries weights,
            TimeInterval dataGranularity,
            CompoundRegion<TimeIntervalAtTime> inclusionRegion)
    {
        m_weightsColumn = weights;
        m_dataGranularity = dataGranularity;
        m_inclusionRegion = inclusionRegion;
        m_contributingSeries = new ArrayList<ITimeSeries>();
        m_contributingSeries.add( m_weightsColumn );
    }

    @Override
    public Double getAggregateValue( Collection<TimeSeriesDataItem> rawItems )
    {
        int dataCount = 0;
        double totalWeight = 0d;
        double sum = 0d;
        for ( TimeSeriesDataItem item : rawItems )
        {
            Double weight = m_weightsColumn.getItem(
                item.getTime(),
                m_dataGranularity).getValue();
            // Items without a weight are skipped whatever their value.
            if ( weight != null)
            {
                if ( item.getValue() != null)
                {
                    sum += item.getValue() * weight;
                    dataCount++;
                    totalWeight += weight;
                }
                else
                {
                    // The interval is the item's time at the configured granularity. For a value
                    // of 10 with weight 1 and a missing value with weight 1, the result is 10 / 2
                    // = 5 when that interval lies in the region and 10 / 1 = 10 when it does not.
                    TimeIntervalAtTime currentInterval =
                            new TimeIntervalAtTime(
                                item.getTime(),
                                m_dataGranularity );

                    if ( m_inclusionRegion.contains( currentInterval ))
                    {
                        dataCount++;
                        totalWeight += weight;
                    }
                }
            }
        }
        // Counted items whose weights total zero give 0, and no counted items give null.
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

    /**
     * Unlike getAggregateValue, this method needs both a value and a weight and ignores the
     * inclusion region, so missing values never count towards the reference. Weights are looked up
     * at the data series' periodicity.
     */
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

        // No usable pairs, or weights that sum to zero, give the invalid distribution because no
        // reference exists.
        if (totalWeight == 0)
        {
            return SeriesDistribution.getInvalidDistribution();
        }

        // When all counted values are zero, the reference becomes 1, so each present time gets
        // weight 1.
        if ( !hasNonZeroValue )
            sum = totalWeight;

        // For values 10 and 20 with weights 1 and 3, the reference is (10 + 60) / 4 = 17.5, giving
        // weights of about 0.571 and 1.143.
        double reference = sum / totalWeight;

        for ( Date time : times )
        {
            Double value = series.getItem(time,
                    series.getPeriodicity()).getValue();
            // A time with a value but no weight still gets a weight here, and a missing value gets
            // null.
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
     * Bounds carry over unchanged, and the type widens to FloatingPoint unless it is
     * ForcedInteger.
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
     * Returns an unmodifiable view holding only the weights series.
     */
    @Override
    public Collection<ITimeSeries> getContributingSeries()
    {
        return Collections.unmodifiableCollection( m_contributingSeries );
    }

}
