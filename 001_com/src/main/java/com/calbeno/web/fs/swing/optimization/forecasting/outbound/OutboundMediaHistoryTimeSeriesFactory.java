/*
 * Turns a TraceCube into the four actual-source history series, each read from the cube at
 * fifteen-minute intervals with its own short argument. Connect rate and right-party connect rate
 * aggregate by ValueSummation. Handling time and right-party handling time each use a
 * ValueWeightedAverage built over the matching rate series. Each call creates a new list and new
 * series.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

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

public class OutboundMediaHistoryTimeSeriesFactory extends TimeSeriesFactory
{

  public OutboundMediaHistoryTimeSeriesFactory(
      TimeIntervalFactory intervalfactory)
  {
    super(intervalfactory);
  }

  @Override
  public List<AbstractTimeSeries> createFrom(TraceCube cube)
  {
    List<AbstractTimeSeries> result = new ArrayList<AbstractTimeSeries>();

    TraceCubeTimeSeries crate = new TraceCubeTimeSeries(
        new TraceDataTypeIdentifier(TraceType.CONNECT_RATE, SourceType.ACTUAL),
        cube, (short) 11, m_intervalFactory.getFifteenMinutes(),
        ValueSummation.getInstance());
    
    TraceCubeTimeSeries rpcrate = new TraceCubeTimeSeries(
        new TraceDataTypeIdentifier(TraceType.RIGHT_PARTY_CONNECT_RATE, SourceType.ACTUAL),
        cube, (short) 13, m_intervalFactory.getFifteenMinutes(),
        ValueSummation.getInstance());
    
    // The handling-time strategy receives the connect rate series, so crate must exist before aht
    // is built; rpcaht depends on rpcrate in the same way.
    IValueAggregationStrategy ahtAggStrategy = new ValueWeightedAverage(crate, m_intervalFactory.getFifteenMinutes());    
    TraceCubeTimeSeries aht = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(
        TraceType.AVERAGE_HANDLE_TIME, SourceType.ACTUAL), cube,
        (short) 1, m_intervalFactory.getFifteenMinutes(), ahtAggStrategy);

    IValueAggregationStrategy rpcahtAggStrategy = new ValueWeightedAverage(rpcrate, m_intervalFactory.getFifteenMinutes());    
    TraceCubeTimeSeries rpcaht = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(
        TraceType.RIGHT_PARTY_CONNECT_AHT, SourceType.ACTUAL), cube,
        (short) 14, m_intervalFactory.getFifteenMinutes(), rpcahtAggStrategy);
    
    // The list order is connect rate, right-party connect rate, handling time, right-party
    // handling time.
    result.add(crate);
    result.add(rpcrate);
    result.add(aht);
    result.add(rpcaht);

    return result;
  }

}
