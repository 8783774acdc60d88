/*
 * Forecast allocation trace segment: its ID is the destination SP queue column and its date the
 * DATETIME column, both from the field info enum, and its trace data is the value object's
 * allocation array.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeriesFieldInfo;

public class ForecastAllocationTraceSegment extends AbstractTraceSegment<ForecastAllocationTimeSeries> {

    public ForecastAllocationTraceSegment(ForecastAllocationTimeSeries valueObject) {
	super(valueObject,
              ForecastAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex(),
              ForecastAllocationTimeSeriesFieldInfo.Column.DATETIME.getIndex());
    }

    /**
     * Overrides super-class method.
     * @return ForecastAllocationTimeSeries trace data.
     */
    @Override
    public double[] getTraceData() {
        return (m_valueObject.getAllocationTimeSeries());
    }
}
