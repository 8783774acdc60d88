package com.obritix.web.fs.swing.calendar.ui.table;

import java.awt.Color;

/**
 *  This interface defines grid attibutes for a JTable.
 */
public interface TableGridModel {
    /**
     *  Return true if grid should be drawn to the left of the column.
     *
     * @param colIdx column index
     * @return true if grid should be shown at the left side of the column
     */
    public boolean isColumnToLeftOfGrid(int colIdx);
    /**
     *  Return true if minor grid lines should be drawn to the left of the column.
     *
     * @param colIdx column index
     * @return true if minor grid should be shown at the left of the column
     */
    public boolean isColumnToLeftOfMinorGrid(int colIdx);
    /**
     *  Return true if grid should be drawn above the row.
     *
     * @param rowIdx row index
     * @return true if grid should be shown at the above the row
     */
    public boolean isRowAboveGrid(int rowIdx);
    /**
     *  Return true if minor grid lines should be drawn over the row.
     *
     * @param rowIdx row index
     * @return true if minor grid should be shown above the row
     */
    public boolean isRowAboveMinorGrid(int rowIdx);
    /**
     *  Returns the gridColor.
     *
     * @return gridColor
     */
    public Color getGridColor();
    /**
     *  Set grid color for major grid lines
     *
     * @param color new grid color
     */
    public void setGridColor(Color color);
    /**
     *  Returns the grid color for minor grid lines.
     *
     * @return minor grid color
     */
    public Color getGridMinorColor();
    /**
     *  Set grid color for minor grid lines
     *
     * @param color new minor grid color
     */
    public void setGridMinorColor(Color color);
}
