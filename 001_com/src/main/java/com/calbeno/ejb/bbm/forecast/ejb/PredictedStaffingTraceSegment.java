/*
 * Reads the same PredictedAllocationTimeSeries rows and key columns as
 * PredictedAllocationTraceSegment, but returns the staff series as trace data. One stored row can
 * therefore feed both an allocation trace and a staffing trace.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeriesFieldInfo;

public class PredictedStaffingTraceSegment extends AbstractTraceSegment<PredictedAllocationTimeSeries>
{
    public PredictedStaffingTraceSegment(PredictedAllocationTimeSeries valueObject)
    {
        super(valueObject, 
              PredictedAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex(),
              PredictedAllocationTimeSeriesFieldInfo.Column.TIMESERIESDATE.getIndex());
    }

    public double[] getTraceData()
    {
        return m_valueObject.getStaffSeries();
    }
}
