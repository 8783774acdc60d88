/*
 * Package-private holder that pairs a time series with its time unit, a target time unit and a
 * column index. All four are set once in the constructor and only read back through getters, and
 * no conversion between the two units happens here.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;

class TimeSeriesToImport
{
    private ITimeSeries m_timeSeries;
    private TimeUnit m_timeUnit;
    private TimeUnit m_targetTimeUnit;
    private int m_columnIndex;

    public TimeSeriesToImport(ITimeSeries timeSeries, TimeUnit timeUnit, TimeUnit targetTimeUnit, int columnIndex)
    {
        m_timeSeries = timeSeries;
        m_timeUnit = timeUnit;
        m_targetTimeUnit = targetTimeUnit;
        m_columnIndex = columnIndex;
    }

    public TimeUnit getTargetTimeUnit()
    {
        return m_targetTimeUnit;
    }

    public ITimeSeries getTimeSeries()
    {
        return m_timeSeries;
    }

    public TimeUnit getTimeUnit()
    {
        return m_timeUnit;
    }

    public int getColumnIndex()
    {
        return m_columnIndex;
    }
}
