package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

/**
 * Lets a component ask whether a cell's value is held fixed while the selection changes.
 */
public interface ILockedCellProvider {
  
    /**
     * Determines if the value represented by the given cell is locked.
     * 
     * @param row the row of the cell to check
     * @param column the column of the cell to check
     * @return {@code true} if the value represented by the given cell is locked
     */
    boolean isCellLocked(int row, int column);
    
}
