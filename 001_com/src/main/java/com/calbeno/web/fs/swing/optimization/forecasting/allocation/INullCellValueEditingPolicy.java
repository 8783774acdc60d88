package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

/**
 * Lets the owner decide whether a cell with no value may still be given one.
 */
public interface INullCellValueEditingPolicy {
    
    /**
     * Determines whether null cell values for the cell should be editable. 
     * This method will be called regardless of whether the cell has a null value, so if a non-null cell value must not be edited, it should return {@code false} here.
     * 
     * @param rowIndex the row of the cell
     * @param columnIndex the column of the cell
     * @return {@code true} if null cell values for the cell should be editable
     */
    public boolean isNullCellEditable(final int rowIndex, final int columnIndex);

}
