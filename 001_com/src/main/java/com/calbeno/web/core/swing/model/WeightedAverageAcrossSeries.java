package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * This implementation returns a weighted average of the values of a collection of ITimeSeries objects.
 * 
 *
 */
public class WeightedAverageAcrossSeries
    implements ISeriesCompositionStrategy
{
    //maps the data identifiers of the constituent time series to the ITimeSeries objects that contain their weights/coefficients
    private final Map<Serializable, ITimeSeries> m_weightSeriesByConstituentSeriesId;
    
    /**
     * The map is held as given, not copied; every constituent series passed later needs an entry
     * here, or the lookup yields null and the weight read fails.
     */
    public WeightedAverageAcrossSeries(Map<Serializable, ITimeSeries> weightSeriesByConstituentSeriesId)
    {
        m_weightSeriesByConstituentSeriesId = weightSeriesByConstituentSeriesId;
    }

    /**
     * Returns the weight-averaged value of all series at one period, or null if no series has both
     * a value and a weight there. Example: values 10 and 20 with weights 1 and 3 give (10 + 60) /
     * 4 = 17.5.
     */
    @Override
    public Double getAggregateValue(Collection<? extends ITimeSeries> constituentSeries, Date startTime) 
    {
        int dataCount = 0;
        double totalWeight = 0d;
        double sum = 0d;

        TimeInterval interval = null;
        
        // All series must share one periodicity, taken from the first; a mismatch throws rather
        // than mixing granularities.
        for (ITimeSeries series : constituentSeries)
        {
            if (interval == null)
                interval = series.getPeriodicity();
            else if (!series.getPeriodicity().equals(interval))
                throw new IllegalArgumentException("Tried to combine time series with inconsistent granularities."); //$NON-NLS-1$

            //get weights for this series
            ITimeSeries weights = m_weightSeriesByConstituentSeriesId.get(series.getDataIdentifier());
            
            Double weight = weights.getItem(startTime, interval).getValue();
            Double value = series.getItem(startTime, interval).getValue();
            
            //we may not have a weight or value for this particular period, so we leave it out of the calculation
            if (value != null && weight != null)
            {
                sum += value * weight;
                dataCount++;
                totalWeight += weight;
            }
        }

        // A non-zero count with zero total weight (for example weights 2 and -2) returns 0 instead
        // of dividing by zero.
        if (dataCount > 0) 
        {
            if (totalWeight != 0d)
            {
                return Double.valueOf(sum / totalWeight);
            }

            return 0d;
        }

        return null;
    }

    /**
     * Builds per-series factors that sum to dataCount when applied, scaled so that the weighted
     * mean of the factors is 1. Example: values 10 and 30 with weight 1 each give reference 20 and
     * factors 0.5 and 1.5.
     */
    @Override
    public SeriesDistribution getSeriesDistribution(Collection<? extends ITimeSeries> constituentSeries, Date time) 
    {
        boolean hasNonZeroValue = false;
        
        List<Double> weights = new ArrayList<Double>(constituentSeries.size());
        
        int dataCount = 0;
        double totalWeight = 0d;
        double sum = 0d;

        for (ITimeSeries series : constituentSeries)
        {
            Double value = series.getItem(time, series.getPeriodicity()).getValue();
            
            //get weights for this series
            ITimeSeries weightsSeries = m_weightSeriesByConstituentSeriesId.get(series.getDataIdentifier());
            Double weight = weightsSeries.getItem(time, series.getPeriodicity()).getValue();
            
            //we may not have a weight or value for this particular period, so we leave it out of the calculation
            if (value != null && weight != null)
            {
                sum += value * weight;
                dataCount++;
                totalWeight += weight;
            
                if (value.doubleValue() != 0d)
                    hasNonZeroValue = true;
            }
        }

        // Zero total weight also covers the case where no series has both a value and a weight.
        if (totalWeight == 0d) //means either weights or values for this period hasn't been set
        {
            return SeriesDistribution.getInvalidDistribution();
        }

        //if the values are all zero, assume this is a request for an even distribution; note, we've already handled the case of the weights being zero
        if (!hasNonZeroValue)
            sum = totalWeight;
        
        // With all values zero, sum equals totalWeight, so reference is 1 and every present series
        // gets the factor 1.
        double reference = sum / totalWeight;
 
        
        
        // A series with a value but no weight still gets a factor here, although it was left out
        // of the reference.
        for (ITimeSeries series : constituentSeries)
        {
            Double value = series.getItem(time, series.getPeriodicity()).getValue();
            
            if (value != null)
            {
                if (hasNonZeroValue)
                    weights.add(value / reference);
                else
                    weights.add(1d / reference);
            }
            else
                weights.add(null);
        }
        
        // The factor list keeps one entry per series in iteration order, so callers must iterate
        // the same collection order.
        return new SeriesDistribution(weights, dataCount, 1d);
    }
}
