package com.obritix.web.core.swing.eventtable;

/**
 * Maps between view row indexes and stable row IDs, so a selection keyed by ID survives row moves.
 */
public interface RowIndexIDMapping<TRowId> 
{
    /** This method will look up the row index for the given rowID. A value of -1 is returned if the
     * specified rowID cannot be found in the table/model.
     */
    public int lookupRowIndex(TRowId rowID);

    /** This method will look up a row ID based on the given rowIndex.
     */
    public TRowId lookupRowID(int rowIndex);
}
