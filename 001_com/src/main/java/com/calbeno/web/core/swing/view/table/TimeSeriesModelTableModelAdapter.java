package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Presents a time series model as a table: one row per subdivision of the view interval at the
 * row granularity, one column per included series (in the order of the data type identifiers).
 * A cell is the series value over its row's interval; writing a cell allocates the value across
 * that interval within the series.
 */
public class TimeSeriesModelTableModelAdapter extends AbstractTableModel implements ITimeSeriesChangeListener {

    /**
     * The model shown.
     */
    protected final TimeSeriesModel m_timeSeriesModel;

    /**
     * The interval the table covers.
     */
    protected final TimeIntervalAtTime m_viewInterval;

    /**
     * Duration of one row.
     */
    protected final TimeInterval m_granularity;

    /**
     * Data type identifiers of the series shown, one per column.
     */
    protected final List<Serializable> m_dataTypeIds;

    /**
     * Start time of each row.
     */
    protected final List<Date> m_rowTimes;

    public TimeSeriesModelTableModelAdapter(TimeSeriesModel model, TimeIntervalAtTime viewInterval, TimeInterval granularity,
            List<Serializable> seriesToInclude) {
        m_timeSeriesModel = model;
        m_viewInterval = viewInterval;
        m_granularity = granularity;
        // A copy, so later changes to the caller's list do not shift the columns.
        m_dataTypeIds = new ArrayList<Serializable>(seriesToInclude);
        m_rowTimes = new ArrayList<Date>();
        // Row starts are fixed here from midnight-based subdivisions. The row count never changes
        // afterwards.
        for (TimeIntervalAtTime row : viewInterval.getIntervalSubdivisions(granularity, TimeInterval.DayStartPolicy.UseMidnight)) {
            m_rowTimes.add(row.getStartTime());
        }
        // Registers this adapter with the model. dispose() removes it again.
        m_timeSeriesModel.addTimeSeriesListener(this);
    }

    public int getRowCount() {
        return m_rowTimes.size();
    }

    public int getColumnCount() {
        return m_dataTypeIds.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return String.valueOf(m_dataTypeIds.get(columnIndex));
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    public Serializable getDataTypeIdentifierForColumn(int columnIndex) {
        return m_dataTypeIds.get(columnIndex);
    }

    public Date getRowTime(int rowIndex) {
        return m_rowTimes.get(rowIndex);
    }

    /**
     * The interval the given rows span: from the start of the first of them to the end of the
     * last (the rows between included).
     */
    public TimeIntervalAtTime getIntervalForRows(int[] rows) {
        // Rows need not be sorted or contiguous. For example, hourly rows from 00:00 with rows {5,
        // 2} span 02:00 to 06:00. An empty array throws ArrayIndexOutOfBoundsException.
        int first = rows[0];
        int last = rows[0];
        for (int row : rows) {
            first = Math.min(first, row);
            last = Math.max(last, row);
        }
        Date start = m_rowTimes.get(first);
        Date end = new TimeIntervalAtTime(m_rowTimes.get(last), m_granularity).getEndTime();
        // The result keeps the granularity's units and time context, stretched over the span.
        return new TimeIntervalAtTime(start, new TimeInterval(m_granularity.getUnits(), start, end, m_granularity.getTimeContext()));
    }

    public TimeInterval getGranularity() {
        return m_granularity;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return getValueFromTimeSeriesModel(rowIndex, columnIndex);
    }

    /**
     * The series value over the row's interval; null when the series has no value there.
     */
    protected Double getValueFromTimeSeriesModel(int rowIndex, int columnIndex) {
        return getValue(getSeries(columnIndex), m_rowTimes.get(rowIndex), m_granularity);
    }

    protected ITimeSeries getSeries(int columnIndex) {
        return m_timeSeriesModel.getSeriesByDataType(m_dataTypeIds.get(columnIndex));
    }

    private static Double getValue(ITimeSeries series, Date time, TimeInterval interval) {
        TimeSeriesDataItem item = series.getItem(time, interval);
        return item == null ? null : item.getValue();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Editing is decided per column, so every cell of a read-only series is locked.
        return getSeries(columnIndex).isWritable();
    }

    /**
     * Allocates a numeric value across the row's interval; null and unchanged values are ignored.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Anything that is not a Number, including null and text, is dropped silently.
        if (!(value instanceof Number) || !isCellEditable(rowIndex, columnIndex)) {
            return;
        }
        double newValue = ((Number) value).doubleValue();
        Double oldValue = getValueFromTimeSeriesModel(rowIndex, columnIndex);
        // An equal value is skipped so that an edit with no change does not rewrite the series.
        if (oldValue != null && oldValue.doubleValue() == newValue) {
            return;
        }
        getSeries(columnIndex).allocateValueAcrossRange(m_rowTimes.get(rowIndex), m_granularity, newValue, false);
    }

    /**
     * Reads rowCount intervals of the given granularity, starting at the start of topRow, for
     * columnCount columns from leftColumn. Each row of the result is one interval.
     */
    public List<List<Double>> getRegionAtGranularity(int topRow, int leftColumn, int rowCount, int columnCount, TimeInterval granularity) {
        // May give fewer rows than rowCount when the view interval ends first.
        List<Date> times = getTimesAtGranularity(topRow, rowCount, granularity);
        List<List<Double>> region = new ArrayList<List<Double>>(times.size());
        for (Date time : times) {
            List<Double> row = new ArrayList<Double>(columnCount);
            // leftColumn + columnCount must not exceed getColumnCount(), because every column is
            // read without a bound check.
            for (int column = leftColumn; column < leftColumn + columnCount; column++) {
                row.add(getValue(getSeries(column), time, granularity));
            }
            region.add(row);
        }
        return region;
    }

    /**
     * Writes a region of intervals of the given granularity starting at the start of topRow: each
     * value is allocated across its interval; null values and read-only series are skipped.
     */
    public void setRegionAtGranularity(int topRow, int leftColumn, TimeInterval granularity, List<List<Double>> region) {
        // Rows past the view end are dropped here. Columns past the last one are dropped by the
        // inner loop bound.
        List<Date> times = getTimesAtGranularity(topRow, region.size(), granularity);
        for (int r = 0; r < times.size(); r++) {
            List<Double> row = region.get(r);
            for (int c = 0; c < row.size() && leftColumn + c < getColumnCount(); c++) {
                Double value = row.get(c);
                ITimeSeries series = getSeries(leftColumn + c);
                if (value != null && series.isWritable()) {
                    series.allocateValueAcrossRange(times.get(r), granularity, value, false);
                }
            }
        }
        // Fired once after the whole region has been written.
        fireTableDataChanged();
    }

    /**
     * Start times of up to count consecutive intervals of the granularity, the first starting at
     * topRow's start and none reaching past the view interval.
     */
    private List<Date> getTimesAtGranularity(int topRow, int count, TimeInterval granularity) {
        List<Date> times = new ArrayList<Date>(count);
        // The times start at topRow's start but step by the given granularity, not by the row
        // granularity. For example, 15 minutes from 08:00 gives 08:00, 08:15, and so on.
        Date time = m_rowTimes.get(topRow);
        // An interval is included whenever it starts before the view end, even if it reaches past
        // it.
        for (int i = 0; i < count && time.before(m_viewInterval.getEndTime()); i++) {
            times.add(time);
            time = new TimeIntervalAtTime(time, granularity).getEndTime();
        }
        return times;
    }

    /**
     * A change in the model redraws the table, on the event dispatch thread.
     */
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        // Model changes may arrive on any thread, and table listeners must be told on the event
        // dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            fireTableDataChanged();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireTableDataChanged();
                }
            });
        }
    }

    public void dispose() {
        m_timeSeriesModel.removeTimeSeriesListener(this);
    }
}
