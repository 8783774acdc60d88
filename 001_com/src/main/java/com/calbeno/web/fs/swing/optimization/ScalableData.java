package com.calbeno.web.fs.swing.optimization;

import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;

/**
 * Aggregates information about a scalable data trace.
 * A scalable date trace consists of the following five pieces of information.
 *    1. Sum(S1 + S2 + ...) - the concrete data represented as a sum.
 *    2. Target{Trace Type Name} - the user specified, aggregate values for this data.
 *    3. S1 - a user modifiable data time series.
 *    4. S2 - a user modifiable data time series.
 *    5. etc
 * For example Volume would be the ScalableData {Sum(S1 + S2) TargetVolume S1 S2}
 * S1 represents what people call the "New" data-series, the "TargetVolume"
 * aggregate value, and S2 represents the Same Last Year (SLY) data-series.
 */

public class ScalableData
{
	/**
	 * Holds the summed total of the user modifiable series, per the class comment's Sum(S1 + S2 +
	 * ...).
	 */
	private final TraceCubeTimeSeries m_dataSeries;		// This holds the total.
	/**
	 * Per-point weights for the data series: 1 per day for volume, the interval volume for average
	 * handle time.
	 */
	private final ITimeSeries m_weightSeries;
	private final String m_dataCaption;
	private final String m_aggregateCaption;
	/**
	 * Fixed at construction; no setter exists, so every field keeps the value it was built with.
	 */
	private final boolean m_isRequiredForScale;
	
	/**
	* ScalableDate constructor.
	* @param dataSeries		Holds the scalable date points.
	* @param weightSeries	Weights for each D_i. For Volume Weight = 1 for every day. For average-handle-time weight is the volume for every interval.
	*/
	public ScalableData( TraceCubeTimeSeries dataSeries, ITimeSeries weightSeries, String dataCaption,
						 String aggregateCaption, boolean isRequiredForScale)
	{		
		m_dataSeries = dataSeries;
		m_weightSeries = weightSeries;
		m_dataCaption = dataCaption;
		m_aggregateCaption = aggregateCaption;
		m_isRequiredForScale = isRequiredForScale;
	}
	
	public TraceCubeTimeSeries getDataSeries()
	{
		return m_dataSeries;
	}
	
	public ITimeSeries getWeightSeries()
	{
		return m_weightSeries;
	}
	
	public String getDataCaption()
	{
		return m_dataCaption;
	}
	
	public String getAggregateCaption()
	{
		return m_aggregateCaption;
	}
		
	public boolean isRequiredForScale()
	{
		return m_isRequiredForScale;
	}
}
