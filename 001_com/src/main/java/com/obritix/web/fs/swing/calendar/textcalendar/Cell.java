package com.obritix.web.fs.swing.calendar.textcalendar;

/**
 * A wrapper around a row and column index that maps to a given day to simplify the API.
 * The row and column are set once in the constructor.
 *
 */
public class Cell {

    /**
     * Fixed at construction. There are no setters, so a Cell can be shared without being changed.
     */
    protected int m_row, m_column;
    protected int m_dayIndex;

    public Cell(int row, int column, int dayIndex) {
        m_row = row;
        m_column = column;
        m_dayIndex = dayIndex;
    }

    /**
     * Returns the work resource row index.
     */
    public int getRow() {
        return m_row;
    }

    /**
     * Returns the column index for the mapped day.
     */
    public int getColumn() {
        return m_column;
    }

    /**
     * Returns the day index.
     */
    public int getDayIndex() {
        return m_dayIndex;
    }
}
