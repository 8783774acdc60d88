/*
 * Splits a TraceCube into two fifteen-minute time series of actual data, one for volume and one
 * for average handle time. The handle time series comes first in the returned list and volume
 * second.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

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

/**
 * Creates time series for deferred media history.
 */
public class DeferredMediaHistoryTimeseriesFactory extends TimeSeriesFactory
{
   public DeferredMediaHistoryTimeseriesFactory(TimeIntervalFactory intervalfactory)
   {
      super(intervalfactory);
   }

   @Override
   public List<AbstractTimeSeries> createFrom(TraceCube cube)
   {
      java.util.List<AbstractTimeSeries> result = new ArrayList<AbstractTimeSeries>();

      // The volume series reads cube index 0 and sums values when intervals are combined.
      TraceCubeTimeSeries volume = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.ACTUAL), cube, (short) 0,
            m_intervalFactory.getFifteenMinutes(), ValueSummation.getInstance());

      // Built from the volume series, which must therefore exist first; the handle time series
      // combines its values through this volume-based weighted average rather than a plain sum.
      IValueAggregationStrategy aggregationStrategy = new ValueWeightedAverage(volume, m_intervalFactory.getFifteenMinutes());

      // The handle time series reads cube index 1.
      result.add(new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME, SourceType.ACTUAL), cube, (short) 1,
            m_intervalFactory.getFifteenMinutes(), aggregationStrategy));
      result.add(volume);

      return result;
   }
}
