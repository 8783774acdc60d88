/*
 * Builds one IFilter over TimeIntervalAtTime values by wrapping a
 * TraceCubeTimeSeriesOffHoursFilter for each trace-cube series in an OrFilter. One overload takes
 * the series from a TimeSeriesModel and skips those of other types, and the other takes trace-cube
 * series directly. Each wrapped filter reads its series' trace cube on every check, so later
 * changes to those cubes show up in the result.
 */
package com.calbeno.web.core.swing.model.compatibility;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.common.util.IFilter;
import com.calbeno.common.util.OrFilter;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;

import java.util.ArrayList;
import java.util.Collection;

//TODO: Perhaps think about how this can be genericized to allow other types of ITimeSeries to be off hours-aware.
//Only TraceCube-based data series are supported.
public class MultiSeriesOffHoursFilterFactory
{
    public static IFilter<TimeIntervalAtTime> createFilter(final TimeSeriesModel model)
    {
        Collection<IFilter<TimeIntervalAtTime>> filters = new ArrayList<IFilter<TimeIntervalAtTime>>();
        
        for (ITimeSeries series : model.getAllSeries())
        {
            // A model with no trace-cube series still yields an OrFilter, built over an empty
            // list.
            if (series instanceof TraceCubeTimeSeries)
            {
                filters.add(new TraceCubeTimeSeriesOffHoursFilter((TraceCubeTimeSeries)series));
            }
        }
        
        return new OrFilter<TimeIntervalAtTime>(filters);
    }
    
    public static IFilter<TimeIntervalAtTime> createFilter(final Collection<TraceCubeTimeSeries> seriesCollection)
    {
        Collection<IFilter<TimeIntervalAtTime>> filters = new ArrayList<IFilter<TimeIntervalAtTime>>();
        
        for (TraceCubeTimeSeries series : seriesCollection)
        {
            filters.add(new TraceCubeTimeSeriesOffHoursFilter(series));
        }
        
        return new OrFilter<TimeIntervalAtTime>(filters);
    }
}
