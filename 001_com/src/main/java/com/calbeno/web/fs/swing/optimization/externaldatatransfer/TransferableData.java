/*
 * One series offered for transfer: its data, a display caption, a time unit and a column index,
 * all set in the constructor with no setters. A null time unit marks non-time data, which
 * isTimeData reports as false; getTimeUnit then returns null.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;

public class TransferableData {
    private final ITimeSeries m_dataSeries;
    private final String m_dataCaption;
    private TimeUnit m_timeUnit;
    private int m_columnIndex;

    public TransferableData(ITimeSeries dataSeries, String dataCaption, TimeUnit timeUnit, int columnIndex)
    {
        m_dataSeries = dataSeries;
        m_dataCaption = dataCaption;
        m_timeUnit = timeUnit;
        m_columnIndex = columnIndex;
    }

    public TimeUnit getTimeUnit()
    {
        return m_timeUnit;
    }
    
    public boolean isTimeData()
    {
        return m_timeUnit != null;
    }

    public ITimeSeries getDataSeries()
    {
        return m_dataSeries;
    }

    public String getDataCaption()
    {
        return m_dataCaption;
    }

    public int getColumnIndex() {
        return m_columnIndex;
    }

}
