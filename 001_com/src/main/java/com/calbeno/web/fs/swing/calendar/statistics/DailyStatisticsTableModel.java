/*
 * Table model with one column per day. It computes daily statistics from the calendar cache and
 * forwards row structure, row types, visibility and list listeners to the quarter-hour model it
 * wraps. In the fisheye view the master table covers the days before the fisheye day and the slave
 * table the days after it, and each column index is turned into a day index before a value is
 * read. Staffing, forecast/required pairs and project-queue hours are read from the cache. Other
 * types sum the forecast trace cube over the day and are cached by type and day until refresh.
 * Empty results come back as the NULL marker.
 */
package com.calbeno.web.fs.swing.calendar.statistics;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.ProjectQueueHours;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableModel;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableScrollPane;

import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

/**
 * DailyStatisticsTableModel
 * 
 * Forwards most calls to the quarter-hour table model.
 */
@SuppressWarnings("serial")
public class DailyStatisticsTableModel extends AbstractStatisticsTableModel
{
    /**
     * Source of the row layout. Every row count, row type and row element here comes from this
     * model.
     */
    private IStatisticsTableModel mQuarterlyHourTableModel;
    /**
     * Aggregated forecast values keyed by statistics type and day start date; entries stay until
     * refresh clears them.
     */
    private ConcurrentHashMap<ImmutablePair<StatisticsType, Date>, Object> mStatisticsForDayCache = new ConcurrentHashMap<ImmutablePair<StatisticsType, Date>, Object>();
    /**
     * The event table's model. It decides whether this instance is the fisheye master or slave,
     * and it supplies header values and column group sizes.
     */
    private GroupTextualEventTableModel mBodyTableModel;
    private GroupTextualEventTableScrollPane mScrollPaneContainer;

    public DailyStatisticsTableModel(CalendarViewCache cache, GroupTextualEventTableScrollPane scrollPaneContainer, IStatisticsTableModel quarterlyHourTableModel)
    {
        super(cache);
        mQuarterlyHourTableModel = quarterlyHourTableModel;
        mScrollPaneContainer = scrollPaneContainer;
        // The cast throws ClassCastException if the event table's model is of another type.
        mBodyTableModel = (GroupTextualEventTableModel)scrollPaneContainer.getEventTable().getTextEventTableModel();
    }

    public GroupTextualEventTableModel getBodyTableModel()
    {
        return mBodyTableModel;
    }

    @Override
    public int getProjectRowIndex()
    {
        return mQuarterlyHourTableModel.getProjectRowIndex();
    }

    @Override
    public int getColumnCount()
    {
        int returnValue = 0;
        boolean isFishEyeView = m_cache.isFishEyeView();
        // Outside the fisheye view, or when it is zoomed out, every viewing day gets a column.
        if(!isFishEyeView || m_cache.isFishEyeZoomedOut())
        {
            // If displaying the daily stats with the proper column count (usually all days for the viewing week)
            returnValue = m_cache.getViewingDaysInCurrentWeek();
        }
        else
        {
            // In the fisheye view the slave table shows the days after the fisheye day, the master table the days before it
            if(mBodyTableModel.isSlaveTable())
            {
                // Example: 7 viewing days and fisheye day 2 give the slave 4 columns (days 3 to 6)
                // and the master 2 columns (days 0 and 1). The fisheye day itself is in neither.
                returnValue = (m_cache.getViewingDaysInCurrentWeek() - (m_cache.getFishEyeDayIndex() + 1));
            }
            else
            {
                returnValue = m_cache.getFishEyeDayIndex();
            }
        }
        return returnValue;
    }

    @Override
    public int getRowCount()
    {
        return mQuarterlyHourTableModel.getRowCount();
    }

    @Override
    public int getNumVisibleRows()
    {
        return mQuarterlyHourTableModel.getNumVisibleRows();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        int dayIndex = getDailyTableDayIndexFromColIndex(columnIndex);
        if(dayIndex < 0)
        {
            // Day index, when in the fisheye view, is outside the standard day range.
            return null;
        }
        // A null row element yields null rather than the NULL marker.
        Object row = getElementAt(rowIndex);

        if(row == null)
        {
            return null;
        }

        StatisticsType rowType = getRowDataType(rowIndex);
        if(rowType == StatisticsType.STAT_STAFFING)
        {
            // Example: staffing {4, 4, 4, 4} sums to 16, and 16 / 4.0 gives 4 before rounding.
            int[] staffingArray = m_cache.getStatisticsModel().getStaffingIntsForDay(dayIndex);
            int sum = 0;
            if(staffingArray != null)
            {
                for(int ix = 0; ix < staffingArray.length; ix++)
                    sum += staffingArray[ix];
            }
            // Quarter-hour staffing summed up to hours
            return TraceUtil.roundDouble((double)sum / 4.0);
        }

        if(StatisticsModel.supportsNoPhantomData(rowType))
        {
            // The whole forecast/required array is returned as the cell value. The NULL marker is
            // returned only when both entries are empty.
            Integer[] aggs = m_cache.getStatisticsModel().getForecastRequiredNoPhantomValsForDay(dayIndex, rowType);

            if(checkEmptyForecastRequired(aggs))
            {
                return NULL;
            }

            return aggs;
        }

        Object returnValue = null;
        if(rowType.isProject() || rowType.isProjectQueue())
        {
            // Project and project-queue rows bypass the day cache and return ProjectQueueHours.
            return getProjectQueueHours(rowIndex, dayIndex);
        }
        else
        {
            // Daily values are cached per statistics type and day
            Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
            // The day is the viewing start date plus dayIndex days in the cache's time zone.
            // dayIndex already includes the week start offset.
            cal.setTime(m_cache.getViewingStartDate());
            cal.add(Calendar.DAY_OF_MONTH, dayIndex);
            Date day = cal.getTime();
            ImmutablePair<StatisticsType, Date> key = new ImmutablePair<StatisticsType, Date>(rowType, day);
            Object value = mStatisticsForDayCache.get(key);

            if(value == null)
            {
                TraceCube forecastCube = m_cache.getStatisticsModel().getCurrentTraceCube(StatisticsModel.StatisticsLine.FORECASTED);
                if(forecastCube == null)
                {
                    // Nothing is cached here, so a later call tries again once a forecast cube
                    // exists.
                    return NULL;
                }
                // The range is inclusive and covers one day. Example: if the day starts at offset
                // 96 and the next day at 192, it runs from 96 to 191.
                int startIndex = forecastCube.getTimeOffset(day);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                int endIndex = forecastCube.getTimeOffset(cal.getTime()) - 1;
                short traceType = rowType.getTraceType();
                // The rounded aggregate is boxed to an Integer, which is the type the
                // negative-value check below looks for on a cache hit.
                int forecastValue = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastCube, traceType, startIndex, endIndex));
                returnValue = forecastValue;
                mStatisticsForDayCache.put(key, returnValue);
            }
            else
            {
                returnValue = value;
            }
            // Negative values that are not valid trace values are shown as empty
            if((returnValue instanceof Integer && ((Integer)returnValue).intValue() < 0))
            {
                if(!Trace.isValidValue((((Integer)returnValue).intValue())))
                    return NULL;
            }
            return returnValue;
        }
    }
    
    public boolean isValidValue(Integer val)
    {
        // Null-safe wrapper around Trace.isValidValue; null counts as invalid.
        return val != null && Trace.isValidValue(val.intValue());
    }

    /**
     * Takes the column index of the text calendar and the daily staffing (optionally fisheyed) and returns the day index for the week
     * of the daily staffing ribbons
     */
    public int getDailyTableDayIndexFromColIndex(int columnIndex)
    {
        int dayIndex = columnIndex;
        if(mBodyTableModel.isSlaveTable())
        {
            // Slave columns start right after the fisheye day. Example: fisheye day 4 maps slave
            // column 0 to day 5, and column 2 gives 7, which returns -1.
            dayIndex += (m_cache.getFishEyeDayIndex() + 1);
        }
        if(dayIndex > 6)
        {
            return -1; // Out of index range (ie. Monday - Thursday are outside the range of a
            // 0 to 6 index if the screen is fisheyed on Friday)
        }
        // The in-week index is shifted by the cache's viewing week start index, so the result can
        // be used directly by the statistics model.
        dayIndex += m_cache.getViewingWeekStartIndex();
        return dayIndex;
    }

    public ProjectQueueHours getProjectQueueHours(int rowIndex, int dayIndex)
    {
        // Rows after the project row are numbered from zero for the project statistics model.
        // Example: project row 5 and row 7 give index 1.
        return m_cache.getProjectStatisticsModel().getProjectQueueHours(rowIndex - getProjectRowIndex() - 1, dayIndex);
    }

    @Override
    public boolean isStatisticRowVisible(StatisticsType dataType, ID ribbonIdMedia)
    {
        return mQuarterlyHourTableModel.isStatisticRowVisible(dataType, ribbonIdMedia);
    }

    @Override
    public void setDesiredRibbons(StatisticsType[] selectedRowTypes)
    {
        mQuarterlyHourTableModel.setDesiredRibbons(selectedRowTypes);
    }

    @Override
    protected void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> mapRows)
    {
        // Only notifies listeners. The base class then shows charts for the chart rows.
        fireTableDataChanged();
    }

    @Override
    public synchronized void setupCalculatedStatsForDayChange()
    {
        throw new UnsupportedOperationException("DailyStatisticsTableModel.setupCalculatedStatsForDayChange");
    }

    @Override
    public StatisticsType getRowDataType(int row)
    {
        return mQuarterlyHourTableModel.getRowDataType(row);
    }

    @Override
    public ListSelectionModel getRowHeaderSelectionModel()
    {
        return mQuarterlyHourTableModel.getRowHeaderSelectionModel();
    }

    @Override
    public int getViewMode()
    {
        return -1; // Daily view
    }

    @Override
    public boolean supportsRequiredData(int row)
    {
        return mQuarterlyHourTableModel.supportsRequiredData(row);
    }

    @Override
    public boolean supportsNoPhantomData(int row)
    {
        return mQuarterlyHourTableModel.supportsNoPhantomData(row);
    }

    @Override
    public boolean isChartRow(int row)
    {
        return mQuarterlyHourTableModel.isChartRow(row);
    }

    @Override
    public boolean isProjectQueueRow(int row)
    {
        return mQuarterlyHourTableModel.isProjectQueueRow(row);
    }

    @Override
    public void refresh()
    {
        // Dropping the day cache makes the next getValueAt recompute every aggregated value from
        // the current forecast cube.
        mStatisticsForDayCache.clear();
    }

    @Override
    public void setDayToShow(int dayToShow)
    {
        mQuarterlyHourTableModel.setDayToShow(dayToShow);
        throw new UnsupportedOperationException("DailyStatisticsTableModel.setDayToShow dayIndex [" + dayToShow + "]");
    }

    @Override
    public void setViewMode(int viewMode)
    {
        throw new UnsupportedOperationException("DailyStatisticsTableModel.setViewMode viewMode [" + viewMode + "]");
    }

    @Override
    public void updateSchedule(Date start, Date stop, int dayIndex)
    {
        throw new UnsupportedOperationException("DailyStatisticsTableModel.updateSchedule dayIndex [" + dayIndex + "]");
    }
    
    @Override
    public int getColumnGroupSize(int col)
    {
        // Each daily column forms its own header group.
        return 1;
    }

    public int getColumnGroupWidth(int column)
    {
        JTable table = mScrollPaneContainer.getEventTable();
        // Each daily column maps to a block of event table columns starting at column * 5.
        // Example: column 2 starts at event column 10.
        int x1 = column * 5;
        
        Rectangle unionRect = table.getCellRect(0, x1, true);
        
        StringBuffer sb = new StringBuffer();
        sb.append("x [").append(unionRect.x).append("] w [").append(unionRect.width).append("], ");
        
        // Only the summed widths are returned. Row 0 is measured, and cell widths do not depend on
        // the row.
        int totalWidth = unionRect.width;
                
        // Adds the remaining cells of the group, whose size comes from the body model. A group
        // size of 1 adds nothing.
        for(int x = x1 + 1; x < x1 + getBodyTableModel().getColumnGroupSize(column); ++x)
        {
            Rectangle cellRectangle = table.getCellRect(0, x, true);
            totalWidth += cellRectangle.width;
            sb.append("x [").append(cellRectangle.x).append("] w [").append(cellRectangle.width).append("], ");
            unionRect.union(table.getCellRect(0, x, true));
        }

        return totalWidth;
    }

    @Override
    public Object getValueAt(int column)
    {
        // Column header values come from the body model so they match the event table's headers.
        return mBodyTableModel.getValueAt(column);
    }

    @Override
    public int getGroupedHeaderMinorSize()
    {
        return 1;
    }

    @Override
    public int getGroupedHeaderSize()
    {
        return 1;
    }

    @Override
    public int getSize()
    {
        return mQuarterlyHourTableModel.getSize();
    }

    @Override
    public void removeListDataListener(ListDataListener l)
    {
        mQuarterlyHourTableModel.removeListDataListener(l);
    }

    @Override
    public void addListDataListener(ListDataListener l)
    {
        mQuarterlyHourTableModel.addListDataListener(l);
    }

    @Override
    public TableModel getRowHeaderModel()
    {
        return mQuarterlyHourTableModel.getRowHeaderModel();
    }

    @Override
    public Object getElementAt(int row)
    {
        return mQuarterlyHourTableModel.getElementAt(row);
    }
}
