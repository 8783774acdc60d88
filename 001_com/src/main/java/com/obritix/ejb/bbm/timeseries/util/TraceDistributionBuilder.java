/*
 * Collects data points one at a time and turns them into a TraceDistribution. addValue records
 * every raw value in order, plus a running count, sum, weighted sum and total weight built from
 * the non-negative values only. getTraceDistribution then computes the aggregate for the
 * aggregation type and derives per-point weights against each constraint bound of type
 * SCALE_ORIGIN. The array overload reduces dependent traces (contact volume, abandoned volume) to
 * one weight and delegates to the scalar overload. Negative values stay in the list so that the
 * weights line up by index, but they are left out of the totals.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.List;

public class TraceDistributionBuilder
{
    private final DataValueConstraints m_constraints;
    private final List<Double> m_sourceValues;
    /**
     * Filled only for weighted-average types, at the same index as m_sourceValues.
     */
    private final List<Boolean> m_hasNonZeroWeight;
    private final TraceOperator.AggregationType m_aggregationType;
    /**
     * Counts non-negative values only, so averages ignore negative points.
     */
    private double m_dataCount = 0.0;
    private double m_sum = 0.0;
    private double m_weightedSum = 0.0;
    private double m_totalWeight = 0.0;
    
    public TraceDistributionBuilder(TraceOperator.AggregationType aggregationType, DataValueConstraints constraints)
    {
        m_constraints = constraints;
        m_sourceValues = new ArrayList<Double>(); 
        m_hasNonZeroWeight = new ArrayList<Boolean>(); 
        m_aggregationType = aggregationType;
    }
    
    /**
     * Add a data point to the distribution and indicate whether this data point
     * had a non-zero weighting value
     * @param traceValue the trace value at this date/time
     * @param dependentValueArrays the value of dependent traces at that date/time should represent the following traces: 
     * [0] - contact volume
     * [1] - abandoned volume (not required for certain aggregation types)
     * @param index position of the data point in the dependent value arrays
     */
    public void addValue(double traceValue, double[][] dependentValueArrays, int index)
    {
        boolean hasDependentValues = false;
        double depValSum = 0.0;
        // Other aggregation types ignore the dependent arrays, so hasDependentValues stays false.
        if (m_aggregationType.isWeightedAverage())
        {
            for(int j=0; j<dependentValueArrays.length; j++)
            {
            	// A missing or short array, or a negative dependent value, contributes nothing.
            	if ( dependentValueArrays[j] == null || dependentValueArrays[j].length <= index )
            		continue;
            	
                double dependentVal = dependentValueArrays[j][index];
                if (dependentVal<0.0)
                    continue;
                
                switch (m_aggregationType)
                {
                case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS: //depVals={cv,abn,..}
                case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT:           //depVals={cv,abn,..} 
                case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS: //depVals={cv,abn,..}
                case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT:         //depVals={cv,abn,..} 
                    // Abandonment types always read arrays [0] and [1], whatever j is, and assign
                    // rather than add, so repeated passes give the same weight. Example: cv 200
                    // and abn 10 give 200*(100-10)=18000 for percent types, and 200-10=190 for
                    // count types; a missing abn counts as 0.
                    if ( dependentValueArrays[0] == null || dependentValueArrays[0].length <= index )
                    	break;
                    double cv = dependentValueArrays[0][index], abn = 0;
                    if ( dependentValueArrays.length > 1 && dependentValueArrays[1] != null && dependentValueArrays[1].length > index )
                    	abn= dependentValueArrays[1][index];

                    if ( cv < 0 || abn < 0 )
                    	break;
                    
                    hasDependentValues = true;
                    if ( m_aggregationType==TraceOperator.AggregationType.WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT 
                    		|| m_aggregationType==TraceOperator.AggregationType.WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS )
                        depValSum = cv * (100.0-abn) ;
                    else
                        depValSum = cv - abn ;
                    break;

                    default:
                    {
                        // Plain weighted types sum the non-negative dependents, e.g. {3, -1, 5}
                        // gives 8.
                        depValSum += dependentVal;
                        hasDependentValues =true;
                    }
                }
            }
        }
        
        addValue(traceValue, hasDependentValues, depValSum);
    }
    
    /**
     * Add a data point to the distribution and indicate whether this data point
     * has a valid dependent value.
     * @param traceValue the trace value at this date/time
     * @param hasDependentValue whether the dependent value is valid
     * @param dependentValue the total value of dependent trace values at this date/time 
     */
    public void addValue(double traceValue, boolean hasDependentValue, double dependentValue)
    {
    	//收集资料，计算总和，加权总和
        m_sourceValues.add(traceValue);
        if (m_aggregationType.isWeightedAverage())
        {
            // A point with a zero or absent weight is flagged false, which later gives it a 0.0
            // lower-bound weight in the fallback branch.
            m_hasNonZeroWeight.add(hasDependentValue && (dependentValue > 0.0));
        }
        
        if(traceValue<0.0)
            return;
        
    	m_dataCount += 1.0;
    	m_sum += traceValue;
    	
        // Example: value 10 with weight 3 and value 20 with weight 1 give weightedSum 50 and
        // totalWeight 4, so a weighted average of 12.5.
        if (m_aggregationType.isWeightedAverage() 
                && hasDependentValue == true)
        {
            m_weightedSum += dependentValue * traceValue;
            m_totalWeight += dependentValue ;
        }
    }
    
    public TraceDistribution getTraceDistribution()
    {
        double aggregateValue = 0.0;

        // Any type not named in this switch leaves aggregateValue at 0.0.
        switch (m_aggregationType)
        {
        case SUM :
        {
            aggregateValue = m_sum;
            break;
        }
        case SIMPLE_AVERAGE:
        {
            if ( m_dataCount > 0 )
            	aggregateValue = m_sum / m_dataCount;
            else
            	aggregateValue = 0;
            break;
        }
        case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT:
        case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT:
        case WEIGHTED_AVERAGE:
        {
            // Strict weighted types with no positive total weight cannot be distributed and return
            // the shared invalid instance instead.
            if ( m_totalWeight > 0 )
                aggregateValue = m_weightedSum / m_totalWeight;
            else 
            {
                // no weights: the distribution cannot be built
                return TraceDistribution.INVALID_DISTRIBUTION;
            }
            break;
        }
        case WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
        case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
        case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
        {
            //存数值(分母是0就改存普通平均值)
			if ( m_totalWeight > 0 )
				aggregateValue = m_weightedSum / m_totalWeight;
			else if ( m_dataCount > 0 )
				aggregateValue = m_sum / m_dataCount;
			else
				aggregateValue = 0;
			break;
        }
        }
        
        int sourceValueCount = m_sourceValues.size();

        double[] lowerBoundWeights = null;
        // Lower-bound weights exist only for a SCALE_ORIGIN lower bound; the constructor needs at
        // least one weight array and otherwise throws IllegalArgumentException.
        if (m_constraints.getLowerBound() != null && m_constraints.getLowerBound().getType() == DataValueConstraints.BoundType.SCALE_ORIGIN)
        {
            lowerBoundWeights = new double[sourceValueCount];
            double lowerBound = m_constraints.getLowerBound().getValue();
            double lowerBoundReference = 1;
            switch (m_aggregationType)
            {
            case SUM:
            {
                // For SUM the reference is the total headroom above the bound. Example: bound 0
                // and values 2 and 6 give reference 8 and weights 0.25 and 0.75, which add up to
                // 1, so a new target total is split in the same proportions.
                if ( aggregateValue > m_dataCount * lowerBound )  
                	lowerBoundReference = aggregateValue - m_dataCount * lowerBound ;
                else
                	lowerBoundReference = m_dataCount;
                break;
            }
            case SIMPLE_AVERAGE:
            case WEIGHTED_AVERAGE:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT:
            case WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            {
                // For averages the reference is the average above the bound. Example: bound 0 and
                // values 2 and 6 give average 4 and weights 0.5 and 1.5, which average 1.
                if ( aggregateValue  > lowerBound)
                    lowerBoundReference = aggregateValue - lowerBound ;
                else
                	lowerBoundReference = 1;
                break;
            }
            default:
                break;
            }
            for (int i = 0; i < sourceValueCount; i++)
            {
                double traceValue = m_sourceValues.get(i);
                // A negative weight is passed straight through by the scaling step, so invalid
                // points stay invalid.
                if (traceValue < 0.0)
                {
                    // preserve negative values
                    lowerBoundWeights[i] = traceValue;
                }
                else if ( aggregateValue  > (m_aggregationType == TraceOperator.AggregationType.SUM ? m_dataCount * lowerBound : lowerBound))
                {
                    lowerBoundWeights[i] = (traceValue - lowerBound) / lowerBoundReference ;
                }
                else
                {
                    // At or below the bound there is no spread to keep, so points share equally,
                    // e.g. SUM with 4 points gives 0.25 each; weighted types give no share to
                    // zero-weight points unless they fell back to the simple average.
                    if (!m_aggregationType.isWeightedAverage()
                    		|| (m_aggregationType.isSimpleAverageIfNoWeights() && m_totalWeight == 0.0))
                    	lowerBoundWeights[i] = 1.0 / lowerBoundReference ;
                    else
                    	lowerBoundWeights[i] = (m_hasNonZeroWeight.get(i)) ? 1.0 / lowerBoundReference : 0.0;

                }
            }
        }
        
        double[] upperBoundWeights = null;
        if (m_constraints.getUpperBound() != null
                && m_constraints.getUpperBound().getType() == DataValueConstraints.BoundType.SCALE_ORIGIN)
        {
            upperBoundWeights = new double[sourceValueCount];
            double upperBound = m_constraints.getUpperBound().getValue();
            double upperBoundReference = 1;
            switch (m_aggregationType)
            {
            case SUM:
            {
                // Mirror of the lower bound, measured as distance below the upper bound. Example:
                // upper 100 and values 90 and 70 average 80, giving reference 20 and weights 0.5
                // and 1.5.
                if ( aggregateValue < m_dataCount * upperBound  )  
                	upperBoundReference =  m_dataCount *  upperBound  - aggregateValue;
                else
                	upperBoundReference = m_dataCount;
                break;
            }
            case SIMPLE_AVERAGE:
            case WEIGHTED_AVERAGE:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT:
            case WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            case WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS:
            {
                if ( aggregateValue  < upperBound)
                    upperBoundReference =  upperBound  - aggregateValue;
                else
                	upperBoundReference = 1;
                break;
            }
            default:
                break;
            }
            for (int i = 0; i < sourceValueCount; i++)
            {
                double traceValue = m_sourceValues.get(i);
                if (traceValue < 0.0)
                {
                    // preserve negative values
                    upperBoundWeights[i] = traceValue;
                }
                else if (aggregateValue < (m_aggregationType == TraceOperator.AggregationType.SUM ? m_dataCount * upperBound : upperBound) )
                {
                    upperBoundWeights[i] = (upperBound - traceValue) / upperBoundReference;
                }
                else
                {
                	// At or above the bound, every non-negative point gets an equal weight, with
                	// no zero-weight exception.
                	upperBoundWeights[i] = 1.0 / upperBoundReference;
                }
            }
        }
        
        // Hands over the aggregate so TraceDistribution can pick which bound to scale from when
        // both weight arrays are present.
        return new TraceDistribution(aggregateValue, lowerBoundWeights, upperBoundWeights, m_constraints);
    }
}
