package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class Responsibility: creates a list of abstract time series from trace cubes.<br>
 *<br>
 */
public abstract class TimeSeriesFactory
{
  /** the intervalfactory used to create intervals sufficient for an abstractTimeSeries */
    protected final TimeIntervalFactory m_intervalFactory;

    /**
    * creates a TimeSeriesFactory with an intervalFactory
    * 
    * @param intervalfactory
    */
    public TimeSeriesFactory(TimeIntervalFactory intervalfactory)
    {
        m_intervalFactory = intervalfactory;
    }

    /**
    * converts a trace cube into a list of abstract time series.
    * 
    * @param traceCube
    * @return
    */
    public abstract List<AbstractTimeSeries> createFrom(TraceCube traceCube);

    /**
    * converts a map of TimeIntervalAtTime and trace cubes into a map of time Intervals and lists of abstract time series.
    * 
    * @param history
    * @return
    */
    public Map<TimeIntervalAtTime, List<AbstractTimeSeries>> createFrom(Map<TimeIntervalAtTime, TraceCube> history)
    {
        // Entries whose trace cube is null are dropped, so the result can hold fewer keys than the
        // input; an empty input gives an empty map.
        Map<TimeIntervalAtTime, List<AbstractTimeSeries>> historySeries =
                        new HashMap<TimeIntervalAtTime, List<AbstractTimeSeries>>();
        Iterator<Map.Entry<TimeIntervalAtTime, TraceCube>> it = history.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<TimeIntervalAtTime, TraceCube> pair = it.next();
            if (pair.getValue() != null)
            {
                // Calls the abstract single-cube overload that each subclass implements.
                List<AbstractTimeSeries> seriesList = createFrom(pair.getValue());
                historySeries.put(pair.getKey(), seriesList);
            }
        }
        return historySeries;
    }
}
