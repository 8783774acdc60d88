package com.obritix.web.fs.swing.calendar.ui.table;

/**
 *  This interface defines per-cell grid attibutes for a table.
 */
public interface TableVariableGridModel extends TableGridModel {
    /**
     *  Return true if minor grid lines should be drawn to the left of the cell.
     *
     * @param column column index of the cell
     * @param row row index of the cell
     * @return true if minor grid should be shown at the left of the cell
     */
    boolean isCellToLeftOfMinorGrid(int column, int row);
    /**
     *  Return true if minor grid lines should be drawn over the cell.
     *
     * @param column column index of the cell
     * @param row row index of the cell
     * @return true if minor grid should be shown above the cell
     */
    boolean isCellAboveMinorGrid(int column, int row);
}
