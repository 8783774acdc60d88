package com.calbeno.web.core.swing.view.table;

import java.util.List;

/**
 * Interface to expose data from the table model.
 * <p>
 * If the user attempts to copy or paste cell data from or to invalid
 * regions (column or row headers, for instance), the returned result
 * lists may contain null entries in the places corresponding to these
 * invalid entries.
 * 
 */
public interface ITabularViewClipboardSupport<T> {
    
    /**
     * Lets the table model know that a copy operation will be performed, in case it needs
     * to perform some prepatory actions before the copy operation is performed.
     * 
     * @param topRow the top row of the region to be copied
     * @param leftColumn the left column of the region to be copied
     * @param rowCount the number of rows in the region to be copied
     * @param columnCount the number of columns in the region to be copied
     * @return true iff the copy operation may proceed
     */
    public boolean prepareForCopy(int topRow, int leftColumn, int rowCount, int columnCount);
    
    /**
     * Lets the table model know that a paste operation will be performed, in case it needs
     * to perform some prepatory actions before the paste operation is performed.
     * 
     * @param topRow the top row of the region to be pasted
     * @param leftColumn the left column of the region to be pasted
     * @param region the region to be pasted
     * @return true iff the paste operation may proceed
     */
    public boolean prepareForPaste(int topRow, int leftColumn, List<List<T>> region);
    
    /**
     * Get the region from the model.  Throws IndexOutOfBoundsException if the
     * specified region is not entirely contained within the table model bounds.
     * @param topRow the top row of the region to be returned
     * @param leftColumn the left column of the region to be returned
     * @param rowCount the number of rows in the region to be returned
     * @param columnCount the number of columns in the region to be returned
     * @return a list of lists of data from the model, in row-major order
     */
    public List<List<T>> getModelRegion(int topRow, int leftColumn, int rowCount, int columnCount);
    
    /**
     * Set the model values within the region.  Throws IndexOutOfBoundsException
     * if the entire specified region is not within the table model bounds.
     * @param topRow the top row of the region to be set
     * @param leftColumn the left column of the region to be set
     * @param region the list of lists to set as the region 
     */
    public void setModelRegion(int topRow, int leftColumn, List<List<T>> region);
}
