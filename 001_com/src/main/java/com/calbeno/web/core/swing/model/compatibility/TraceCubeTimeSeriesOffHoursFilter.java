/*
 * Decides whether a candidate interval is off hours for one trace-cube series by aggregating its
 * trace values over the interval and comparing the result with a fixed marker.
 * TraceCubeTimeSeries.getExcludedIntervals passes it to filterInterval.
 */
package com.calbeno.web.core.swing.model.compatibility;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.calbeno.common.util.IFilter;

import java.util.Date;

public class TraceCubeTimeSeriesOffHoursFilter
    implements IFilter<TimeIntervalAtTime>
{
    private final TraceCubeTimeSeries m_series;
    
    public TraceCubeTimeSeriesOffHoursFilter(final TraceCubeTimeSeries series)
    {
        m_series = series;
    }
    
    @Override
    public boolean isAccepted(final TimeIntervalAtTime candidateInterval)
    {
        // The interval end is exclusive, so one second is taken off to land in the last trace slot
        // the interval covers.
        Date endDateForCube = new Date(candidateInterval.getEndTime().getTime() - 1000);
        //the aggregate equals the off-hours marker value when the whole interval is off hours
        return TraceOperator.aggregatePeriod(m_series.getTraceCube(), m_series.getTraceTypeIndex(), m_series.getTraceCube().getTimeOffsetWithinCubeBounds(candidateInterval.getStartTime()), m_series.getTraceCube().getTimeOffsetWithinCubeBounds(endDateForCube)) == -2.147483647E09;            
    }
}
