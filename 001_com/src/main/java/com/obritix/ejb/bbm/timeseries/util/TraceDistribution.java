package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.Trace;

/**
 * Spreads a target aggregate over individual points using per-point weights measured from a
 * SCALE_ORIGIN lower and/or upper bound.
 */
public class TraceDistribution
{
    // a singleton instance for representing an invalid distribution
    // (used if there are no valid data points to scale using existing weights)
    public final static TraceDistribution INVALID_DISTRIBUTION = new TraceDistribution(0.0, null, null, false, null);
    private final DataValueConstraints m_constraints;
    private final double m_originalValue;
    private final double[] m_lowerBoundWeights;
    private final double[] m_upperBoundWeights;

    private final boolean m_isValid;
    
    public TraceDistribution(double aggregateValue, double[] lowerBoundWeights, double[] upperBoundWeights, DataValueConstraints constraints)
    {
        this(aggregateValue, lowerBoundWeights, upperBoundWeights, true, constraints);
    }
    
    private TraceDistribution(double aggregateValue, double[] lowerBoundWeights, double[] upperBoundWeights, boolean isValid, DataValueConstraints constraints)
    {
        m_originalValue = aggregateValue;
        m_constraints = constraints;
        if (isValid)
        {
            // valid distributions must have constraints and at least one set of weights
            if (m_constraints == null)
            {
                // valid distributions must have DataValueConstraints (if they are invalid then a null constraints object is allowed)
                throw new IllegalArgumentException("Tried to create a valid TraceDistribution without constraints.");
            }
            // A bound of type SCALE_ORIGIN needs its matching weights, and at least one weight
            // array must be present.
            if (lowerBoundWeights == null)
            {
                if (m_constraints.getLowerBound() != null && m_constraints.getLowerBound().getType() == DataValueConstraints.BoundType.SCALE_ORIGIN)
                {
                    // lower bound weights are required if the lower bound type is SCALE_ORIGIN
                    throw new IllegalArgumentException("Lower bound weights cannot be null when lower bound type is SCALE_ORIGIN.");
                }
                m_lowerBoundWeights = null;
            }
            else
            {
                // The weights are copied element by element, so later changes to the caller's
                // array do not affect this instance.
                m_lowerBoundWeights = new double[lowerBoundWeights.length];
                int index = 0; 
                for (double value : lowerBoundWeights)
                {
                    m_lowerBoundWeights[index] = value;
                    index++;
                }
            }
            if (upperBoundWeights == null)
            {
                if (m_constraints.getUpperBound() != null && m_constraints.getUpperBound().getType() == DataValueConstraints.BoundType.SCALE_ORIGIN)
                {
                    // upper bound weights are required if the upper bound type is SCALE_ORIGIN
                    throw new IllegalArgumentException("Upper bound weights cannot be null when upper bound type is SCALE_ORIGIN.");
                }
                m_upperBoundWeights = null;
            }
            else
            {
                m_upperBoundWeights = new double[upperBoundWeights.length];
                int index = 0; 
                for (double value : upperBoundWeights)
                {
                    m_upperBoundWeights[index] = value;
                    index++;
                }
            }
            if (m_lowerBoundWeights == null && m_upperBoundWeights == null)
            {
                // valid distributions must have at least one set of weights
                throw new IllegalArgumentException("Tried to create a valid TraceDistribution without weights.");
            }
        }
        else
        {
            m_lowerBoundWeights = null;
            m_upperBoundWeights = null;
        }
        
        m_isValid = isValid;
    }

    public boolean isValid()
    {
        return m_isValid;
    }
    
    public int[] getScaledIntegerValues(int targetValue)
    {
        if (!m_isValid)
        {
            throw new IllegalStateException("Cannot scale using an invalid distribution.");
        }
        
        // With both weight sets present, a target above the original aggregate scales from the
        // upper bound. A target equal to or below it scales from the lower bound.
        if (m_upperBoundWeights == null)
        {
            // Scale using the lower bound
            return scaleFromLowerBound(targetValue);
        }
        else if (m_lowerBoundWeights == null)
        {
            // Scale using the upper bound
            return scaleFromUpperBound(targetValue);            
        }
        else
        {
            // Use the original value to decide which bound to scale from.
            if (targetValue > m_originalValue)
            {
                // Scale from the upper bound.
                return scaleFromUpperBound(targetValue);
            }
            else
            {
                // Scale from the lower bound.
                return scaleFromLowerBound(targetValue);
            }
        }
    }
    
    private int[] scaleFromLowerBound(int targetValue)
    {
        if (m_constraints.getLowerBound() == null)
        {
            throw new IllegalArgumentException("scaleFromLowerBound requires a non-null lower bound.");
        }
        if (m_constraints.getLowerBound().getType() != DataValueConstraints.BoundType.SCALE_ORIGIN)
        {
            throw new IllegalArgumentException("scaleFromLowerBound requires the lower bound to be a SCALE_ORIGIN.");
        }
        // An invalid target is returned unchanged for every point, with no scaling or clamping.
        if (!Trace.isValidValue(targetValue))
        {
            // create an array of targetValues
            return createArrayOfConstant(m_lowerBoundWeights.length, targetValue);
        }
        // Targets below the lower bound are clamped to it, so the scaled amount is never negative.
        if (targetValue < m_constraints.getLowerBound().getValue())
        {
            // clamp the target value to the lower bound
            targetValue = (int)m_constraints.getLowerBound().getValue();
        }
        
        Integer maxValue = null;
        // Each point is capped at the range maxValue - minValue, e.g. 100 - 20 = 80, before
        // minValue is added back.
        if (m_constraints.getMaxValue() != null)
        {
            maxValue = TraceUtil.roundDouble(m_constraints.getMaxValue() - m_constraints.getMinValue());
        }
        int[] scaledValues = doScale(m_lowerBoundWeights, TraceUtil.roundDouble(targetValue - m_constraints.getLowerBound().getValue()), maxValue);
        
        if (m_constraints.getMinValue() != 0.0)
        {
            // add the minimum value to each point (unless the point had a negative value assigned from the distribution)
            int lowerBound = TraceUtil.roundDouble(m_constraints.getMinValue());
            for (int i = 0; i < scaledValues.length; i++)
            {
                // Negative results are passed-through negative weights and keep their value. Only
                // non-negative points are offset by the minimum.
                if (scaledValues[i] >= 0)
                {
                    scaledValues[i] += lowerBound;
                }
            }
        }
        return scaledValues;
    }

    private int[] scaleFromUpperBound(int targetValue)
    {
        if (m_constraints.getUpperBound() == null)
        {
            throw new IllegalArgumentException("scaleFromUpperBound requires a non-null upper bound.");
        }
        if (m_constraints.getUpperBound().getType() != DataValueConstraints.BoundType.SCALE_ORIGIN)
        {
            throw new IllegalArgumentException("scaleFromUpperBound requires the upper bound to be a SCALE_ORIGIN.");
        }

        if (!Trace.isValidValue(targetValue))
        {
            // create an array of targetValues
            return createArrayOfConstant(m_upperBoundWeights.length, targetValue);
        }

        if (targetValue > m_constraints.getUpperBound().getValue())
        {
            targetValue = (int) m_constraints.getUpperBound().getValue();
        }
        // scale from the upper bound using subtraction
        Integer maxValue = null;
        // The guard tests getMinValue but the range also uses getMaxValue, which line 446 unboxes
        // unconditionally.
        if (m_constraints.getMinValue() != null)
            maxValue = TraceUtil.roundDouble(m_constraints.getMaxValue() - m_constraints.getMinValue());

        // Scales the distance below the upper bound. For example, bound 100 and target 70 give 30,
        // which is spread over the weights and then subtracted from maxValue.
        int[] scaledValues = doScale(m_upperBoundWeights, TraceUtil.roundDouble(m_constraints.getUpperBound().getValue() - targetValue), maxValue);
        
        int upperBound = TraceUtil.roundDouble(m_constraints.getMaxValue());
        for (int i = 0; i < scaledValues.length; i++)
        {
            if (scaledValues[i] >= 0)
            {
                scaledValues[i] = upperBound - scaledValues[i];
            }
        }
        
        return scaledValues;
    }
    
    private int[] createArrayOfConstant(int length, int value)
    {
        int[] result = new int[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = value;
        }
        return result;
    }

    private int[] doScale(double[] weights, int targetValue, Integer maxValue)
    {
        int[] result = new int[weights.length];
        // Starting at 0.5 and carrying the fractional remainder rounds the running total, so
        // integer parts add up to the rounded target. For example, target 10 with three weights of
        // 1/3 gives 3, 4, 3.
        double accumulator = 0.5;
        for (int i = 0; i < weights.length; i++)
        {
            if (weights[i] < 0.0)
            {
                // pass the negative weight through as the result (is always negative)
                result[i] = (int)weights[i];
            }
            else
            {
                // multiply the target value by the weight and add the accumulated decimal digits from previous additions
                accumulator += (targetValue * weights[i]);
                // implicitly round down by casting to integer
                result[i] = (int)accumulator;
                if (maxValue != null && result[i] > maxValue)
                {
                    // clamp to the maximum value
                    result[i] = maxValue;
                }
                // save any remaining decimal points
                accumulator %= 1.0;
            }
        }
        return result;
    }
    
    @Override
    public String toString()
    {
       return "SeriesDistribution["
            + (m_isValid? "VALID, " : "--INVALID--, ")
            + "lowerBoundWeights=" + m_lowerBoundWeights
            + ", upperBoundWeights=" + m_upperBoundWeights + "]";
    }
}
