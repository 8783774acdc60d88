/*
 * Turns an actual-history trace cube into two time series that share the factory's fifteen-minute
 * interval: volume from column 0, aggregated by summation, and average handle time from column 1,
 * aggregated by a weighted average built over that volume series.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;
import com.calbeno.web.core.swing.model.IValueAggregationStrategy;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;

import java.util.ArrayList;
import java.util.List;

public class ImmediateMediaHistoryTimeseriesFactory
	extends TimeSeriesFactory
{

	public ImmediateMediaHistoryTimeseriesFactory(TimeIntervalFactory intervalfactory)
	{
		super(intervalfactory);
	}

	/**
	 * Create AbstractTimeSeries objects using a tracecube.
	 *
	 * @param cube tracecube that contains the series
	 * @return List of TimeSeries contained in the tracecube.
	 */
	@Override
	public List< AbstractTimeSeries > createFrom(TraceCube cube)
	{
		List< AbstractTimeSeries > result = new ArrayList< AbstractTimeSeries >();
		// The volume series is built first because the handle-time aggregation strategy below
		// takes it as its input.
		TraceCubeTimeSeries volume =
			new TraceCubeTimeSeries(
			new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.ACTUAL),
			cube,
			(short) 0,  //the volume is always in the first column of the tracecube
			m_intervalFactory.getFifteenMinutes(),
			ValueSummation.getInstance());
		IValueAggregationStrategy aggregationStrategy = new ValueWeightedAverage(volume, m_intervalFactory.getFifteenMinutes());
		// The returned list always holds handle time at index 0 and volume at index 1.
		result.add(new TraceCubeTimeSeries(
			new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME, SourceType.ACTUAL), cube, (short) 1, m_intervalFactory.getFifteenMinutes(), aggregationStrategy));
		result.add(volume);
		return result;
	}
}
