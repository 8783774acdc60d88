/*
 * Base table model for the statistics ribbons, holding the calendar cache that subclasses read
 * from. When service level options change, the subclass applies the change first, and then the
 * service levels table is asked to show a chart for each row whose type the statistics model
 * treats as a chart ribbon. The chart and project-queue row hooks do nothing here, so subclasses
 * that need them must override them.
 */
package com.calbeno.web.fs.swing.calendar.statistics;

import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelsTable;

import java.util.Map;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractStatisticsTableModel extends AbstractTableModel implements IStatisticsTableModel
{

    private final Object changeServiceLevelOptionsLock = new Object();
    protected final CalendarViewCache m_cache;

    protected AbstractStatisticsTableModel(CalendarViewCache cache)
    {
        this.m_cache = cache;
    }

    @Override
    public void changeServiceLevelOptions(Map<ServiceLevelRowID, Boolean> mapRows, ServiceLevelsTable table)
    {
        // A private lock that serializes calls to this method on one instance, so two option
        // changes cannot interleave their row scans.
        synchronized(changeServiceLevelOptionsLock)
        {
            // The subclass update runs before the scan, so getRowCount and getRowDataType already
            // reflect the new options.
            serviceLevelOptionsChange(mapRows);
            int rowCount = getRowCount();
            StatisticsType ribbonType;
            for(int ix = 0; ix < rowCount; ix++)
            {
                ribbonType = getRowDataType(ix);
                if(m_cache.getStatisticsModel().isChartRibbonType(ribbonType))
                {
                    // showChart takes a one-based visual row, so model row 0 is passed as 1.
                    table.showChart(ix + 1); // row numbers  in table are visual they start from 1
                    // The bound grows and the index skips one, so the row after a chart row is not
                    // checked. Example: rowCount 3 with a chart at 0 calls showChart(1), then
                    // checks 2 and 3.
                    rowCount++;
                    ix++;
                }
            }
        }
    }
    
    protected abstract void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> mapRows);

    @Override
    public void insertChartRow(int rowIndex) {}

    @Override
    public void removeChartRow(int rowIndex) {}

    @Override
    public void fireChartRowInserted(int rowIndex) {}

    @Override
    public void fireChartRowDeleted(int rowIndex) {}

    @Override
    public void fireProjectRowsInserted(int firstRowIndex, int lastRowIndex) {}

    @Override
    public void fireProjectRowsDeleted(int firstRowIndex, int lastRowIndex) {}

    @Override
    public void insertProjectQueueRows(int projectIndex) {}

    @Override
    public void removeProjectQueueRows(int rowIndex) {}

    @Override
    public void printMembers() {}


    /**
     * @param aggs
     * @return true if aggs is null or both Forecast and Required are null or < 0
     */
    public boolean checkEmptyForecastRequired(Integer[] aggs)
    {
        // Both the forecast and the required entry must be empty for this to be true. Example:
        // forecast null and required 5 gives false.
        return (aggs == null || (checkEmptyVal(aggs[StatisticsModel.StatisticsLine.FORECASTED.getIndex()]) && checkEmptyVal(aggs[StatisticsModel.StatisticsLine.REQUIRED.getIndex()])));
    }

    /**
     * @param val
     * @return true if val is null or < 0
     */
    public boolean checkEmptyVal(Integer val)
    {
        return (val == null || val < 0);
    }
}
