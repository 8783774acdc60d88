/*
 * Single-method contract that turns a TraceChunk into a ProfileTimeSeries for a given media ID and
 * ppd.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;

public interface IProfileTimeSeriesCreator
{
    public ProfileTimeSeries createProfileTimeSeriesFromTraceChunk(TraceChunk profileInfo, ID mediaID, int ppd);
}
