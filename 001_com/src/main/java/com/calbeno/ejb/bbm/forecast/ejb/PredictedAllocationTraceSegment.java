/*
 * Wraps one PredictedAllocationTimeSeries row as a trace segment. The segment is keyed by the
 * row's destination SPQueue ID and time series date columns. Its trace data is the row's
 * allocation series.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeriesFieldInfo;

public class PredictedAllocationTraceSegment extends AbstractTraceSegment<PredictedAllocationTimeSeries>
{
    public PredictedAllocationTraceSegment(PredictedAllocationTimeSeries valueObject)
    {
        super(valueObject,
              PredictedAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex(),
              PredictedAllocationTimeSeriesFieldInfo.Column.TIMESERIESDATE.getIndex());
    }

    public double[] getTraceData()
    {
        return m_valueObject.getAllocationTimeSeries();
    }

}
