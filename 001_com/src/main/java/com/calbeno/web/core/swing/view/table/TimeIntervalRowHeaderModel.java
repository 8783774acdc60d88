package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the left column of a time series view, which displays row headings describing each row's time interval.
 */
public final class TimeIntervalRowHeaderModel extends AbstractTableModel {

    //
    // Private instance fields
    //
    /**
     * Row heading time intervals.
     */
    private final List<TimeIntervalAtTime> m_rowIntervals;

    /**
     * Creates a new time interval row header model.
     * @param viewInterval View interval.
     * @param granularity Row granularity.
     */
    public TimeIntervalRowHeaderModel(TimeIntervalAtTime viewInterval, TimeInterval granularity) {
        // - The data itself is empty; the model simply knows how to produce row headers.
        // Get the time intervals for the view
        m_rowIntervals = viewInterval.getIntervalSubdivisions(granularity, TimeInterval.DayStartPolicy.UseMidnight);
    }

    /**
     * Gets the number of columns in the table.
     * @return The number of columns in the table.
     */
    @Override
    public int getColumnCount() {
        // A header table has one column
        return 1;
    }

    /**
     * Gets the number of rows in the table.
     * @return The number of rows in the table.
     */
    @Override
    public int getRowCount() {
        // There is one row header for each row of the series table.
        return m_rowIntervals.size();
    }

    /**
     * Gets the value of a cell based on its row and column indices.
     * @param rowIndex Row index.
     * @param columnIndex Column index.
     * @return The cell value.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Simply return the start time for the time interval for the row
        return m_rowIntervals.get(rowIndex).getStartTime();
    }

    /**
     * Returns a value indicating whether the cell is editable.
     * @param rowIndex Row index.
     * @param columnIndex Column index.
     * @return true if the cell is editable.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Table is read-only
        return false;
    }
} // TimeIntervalRowHeaderModel
