package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is inspired by {@link com.calbeno.web.core.swing.view.table.TimeSeriesModelTableModelAdapter}, except rather than simply displaying the contents of the given
 * time series on a table, it implements cell editability, constrained cell editor values, and a paste operation.
 *
 */
public class ForecastAllocationTableModelAdapter extends TimeSeriesModelTableModelAdapter {
    
    /** Threshold for numerical accuracy. */
    private static final double EPSILON = 0.000000001;
    
    /** The allocation model which receives the updated allocation data. */
    private final ForecastAllocationModel m_allocationModel;
    
    /** The row index of the lead and anchor cells of the selection; will be -1 if nothing currently selected. */
    private int m_leadRow = -1, m_anchorRow = -1;
    
    /** Row indices delimiting the selection; will be -1 if nothing currently selected. */
    private int m_firstSelectedRow = -1, m_lastSelectedRow = -1;
    
    /** The column index of the lead cell of the selection; will be -1 if nothing currently selected. */
    private int m_leadColumn = -1;
    
    /** Column indices delimiting the selection; will be -1 if nothing currently selected. */
    private int m_firstSelectedColumn = -1, m_lastSelectedColumn = -1;
    
    /** The table forecast allocation table model is lying beneath. */
    private ForecastAllocationTable m_table = null;
    
    /**
     * Columns whose values stay fixed while the selection's columns change; a column is locked
     * when it leaves the selection during a drag, and unlocked when it re-enters.
     */
    private Set<Integer> m_lockedColumns = new HashSet<Integer>();
    /**
     * Keyed by column only, so one locked value applies to every selected row; the first value
     * stored for a column is kept until it is unlocked or cleared.
     */
    private Map<Integer, Double> m_lockedCellValues = new HashMap<Integer, Double>();
    
    /** Set containing the indices of all rows containing unapplied values. */
    private Set<Integer> m_dirtyRows = new HashSet<Integer>();
    
    /**
     * Decides whether a cell whose model value is null may still be edited; the cell must also
     * belong to a writable series.
     */
    private final INullCellValueEditingPolicy m_nullValueEditingPolicy;
    
    /**
     * Listeners are notified on every setValueAt, including one that changes nothing.
     */
    private final List<ChangeListener> m_listeners = new ArrayList<ChangeListener>();
    
    /**
     * The allocation model only receives data through setRegion and applyDailyAllocations;
     * setValueAt writes straight to the time series.
     */
    public ForecastAllocationTableModelAdapter(final TimeSeriesModel model, final ForecastAllocationModel allocationModel, final TimeIntervalAtTime viewInterval, final TimeInterval granularity, final List<Serializable> seriesToInclude, final INullCellValueEditingPolicy nullEditingPolicy) {
        super(model, viewInterval, granularity, seriesToInclude);
        m_allocationModel = allocationModel;
        m_nullValueEditingPolicy = nullEditingPolicy;
    }
    
    /**
     * Sets the table which lies atop this table model, so that the selection can be stored. This method may not be called more than once.
     * 
     * @param table the table which lies atop this table model, so that the selection can be stored
     */
    void setAllocationTable(final ForecastAllocationTable table) {
        // A second call would register a second selection listener, so selection changes would be
        // handled twice.
        if (m_table != null) {
            throw new IllegalStateException("Tried to call setAllocationTable() more than once.");
        }
        m_table = table;
        
        // Selection state is copied into this model on every change, because getValueAt needs the
        // selection to compute the live values shown while editing.
        table.addSelectionChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                handleSelectionChange();
            }
        });
    }
    
    public Serializable getDataTypeIdentifierForColumn(final int columnIndex) {
        return m_dataTypeIds.get(columnIndex);
    }
    
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // A null cell is editable only when the policy allows it; a non-null cell only needs a
        // writable series.
        return m_timeSeriesModel.getSeriesByDataType(m_dataTypeIds.get(columnIndex)).isWritable() && (getValueFromTimeSeriesModel(rowIndex, columnIndex) != null || m_nullValueEditingPolicy.isNullCellEditable(rowIndex, columnIndex));
    }
    
    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        // Only cells that read as null take this path; getValueAt returns 0 for any editable cell
        // while editing, so those cells go through the superclass instead.
        if (getValueAt(rowIndex, columnIndex) == null) {
            if (isCellEditable(rowIndex, columnIndex)) {
                if (!(value instanceof Number) ) {
                    throw new IllegalArgumentException("Tried to set a non-numeric value (\"" + value + "\")");
                }
                
                final Date time = m_rowTimes.get(rowIndex);
                final ITimeSeries series = m_timeSeriesModel.getSeriesByDataType(m_dataTypeIds.get(columnIndex));
                Number numericValue = (Number)value;
                
                // Equality uses Number.equals, so an Integer 5 and a Double 5.0 are treated as
                // different and still written.
                if (!numericValue.equals(getValueAt(rowIndex, columnIndex))) {
                    if (getValueAt(rowIndex, columnIndex) == null) {
                        series.setValueRangeOverwriteNull(time, m_granularity, numericValue.doubleValue());
                    } else {
                        series.allocateValueAcrossRange(time, m_granularity, numericValue.doubleValue(), false);
                    }
                }
            }
        } else {
            super.setValueAt(value, rowIndex, columnIndex);
        }
        
        // The row is marked dirty even when no write happened, so hasChanges can report true after
        // a rejected or unchanged edit.
        m_dirtyRows.add(rowIndex);
        fireChange();
    }
    
    /**
     * Attempts to set the region (i.e. multiple rows and columns) to the given values, starting at the given row and column.
     * 
     * @param topRow the row to start from
     * @param leftColumn the column to start from
     * @param region the region of data to set, starting at row {@code topRow} and column {@code leftColumn}
     */
    public void setRegion(final int topRow, final int leftColumn, final List<List<Double>> region) {
        // Throws unless the paste shape fits the selection: each dimension must be 1, or match the
        // selected size.
        if (!isSetRegionOperationValid(topRow, leftColumn, region)) {
            throw new IllegalArgumentException("Invalid arguments for setRegion()");
        }
        
        int numPasteRows = region.size();
        if (numPasteRows > 0) {
            int numPasteColumns = region.get(0).size();
            int newAnchorRow;
            int numSelectedRows = m_lastSelectedRow - m_firstSelectedRow + 1;
            int numSelectedColumns = m_lastSelectedColumn - m_firstSelectedColumn + 1;
            // If the paste is larger than the selection, the selection grows from the lead cell.
            // For example, pasting 3 rows onto a single row with the lead at row 4 gives selected
            // rows 4 to 6.
            if (numSelectedRows < numPasteRows || numSelectedColumns < numPasteColumns) {
                newAnchorRow = (numSelectedRows < numPasteRows ? m_leadRow + numPasteRows - 1 : m_anchorRow);
                setSelection(m_leadRow, m_leadColumn, 
                             newAnchorRow,
                             topRow, leftColumn, 
                             (numSelectedRows < numPasteRows ? newAnchorRow : m_lastSelectedRow),
                             (numSelectedColumns < numPasteColumns ? m_leadColumn + numPasteColumns - 1 : m_lastSelectedColumn));
            }
            // These are recomputed because setSelection may have changed the selection bounds.
            numSelectedRows = m_lastSelectedRow - m_firstSelectedRow + 1;
            numSelectedColumns = m_lastSelectedColumn - m_firstSelectedColumn + 1;
            
            int rowInPasteBuffer = 0;
            
            TimeIntervalAtTime interval;
            List<Double> newRowData;
            for (int row = m_firstSelectedRow; row <= m_lastSelectedRow; row++) {
                // A single paste row is reused for every selected row, and a single paste column is
                // repeated across every selected column, so one copied row fills the whole selection.
                newRowData = calculateRowDataForSetRegion(row, m_firstSelectedColumn, Math.max(numSelectedColumns, numPasteColumns), (numPasteColumns == 1 ? Collections.nCopies(numSelectedColumns, region.get(rowInPasteBuffer).get(0)) : region.get(rowInPasteBuffer)));
                // The helper always returns an empty list, so this update to the allocation model
                // never runs; the values are written by setValueAt inside the helper.
                if (newRowData.size() > 0) {
                    interval = new TimeIntervalAtTime(m_rowTimes.get(row), m_granularity);
                    m_allocationModel.updateAllocationDataOverInterval(interval, convertRowToMap(newRowData));
                }
                
                if (numPasteRows > 1) {
                    rowInPasteBuffer++;
                }
            }
        }
    }
    
    /**
     * Pastes the given data into the selected columns of a row, scaling it down if the row's total would exceed 100%,
     * and fills the unlocked columns outside the selection with the passive column value.
     * 
     * @param rowInTable the index of the row to paste into
     * @param leftColumn the first column of the paste
     * @param numColumns the number of columns to read from the row
     * @param dataToSet the data to paste into the row
     * @return the list of new row values, which is left empty since the values are set directly
     */
    private List<Double> calculateRowDataForSetRegion(final int rowInTable, final int leftColumn, final int numColumns, final List<Double> dataToSet) {
        // The region is read from the first selected column rather than from leftColumn, so the
        // paste is aligned with the selection.
        final List<Double> dataToReplace = (List) getRegionAtGranularity(rowInTable, m_firstSelectedColumn, 1, numColumns, m_granularity).get(0);
        final List<Double> newValues = new ArrayList<Double>(getColumnCount());
        
        // Only positions where both the pasted value and the current value are non-null count. If
        // either sum is null, the row is left untouched.
        Double sumToSet = getMaskedListSum(dataToSet, dataToReplace);
        if (sumToSet != null) {
            Double sumToReplace = getMaskedListSum(dataToReplace, dataToSet);
            if (sumToReplace != null) {
                double scaleFactor = 1;
                // The paste is scaled so its total is 100 if the pasted total is above 100, or if
                // the replaced cells already held 100 and the pasted total is not zero. For example,
                // pasting 60 and 60 scales both to 50.
                if ((sumToSet > 100+EPSILON || sumToReplace > 100-EPSILON) && sumToSet != 0) {
                    scaleFactor = 100/sumToSet;
                }
                
                int indexInDataToSet = 0;
                for (int columnIndex = m_firstSelectedColumn; columnIndex <= m_lastSelectedColumn; columnIndex++) {
                    // dataToSet is indexed from 0 across the selected columns, so it must have at
                    // least as many entries as there are selected columns.
                    if (dataToSet.get(indexInDataToSet) != null && dataToReplace.get(indexInDataToSet) != null) {
                        setValueAt(dataToSet.get(indexInDataToSet)*scaleFactor, rowInTable, columnIndex);
                    }
                    indexInDataToSet++;
                }
                
                for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                    if (columnIndex < m_firstSelectedColumn || columnIndex > m_lastSelectedColumn) {
                        if (!isCellLocked(rowInTable, columnIndex)) {
                            // Unlocked cells outside the selection share whatever is left of 100.
                            // Locked cells keep their values.
                            setValueAt(getPassiveColumnValue(rowInTable), rowInTable, columnIndex);
                        }
                    }
                }
            }
        }
        
        return newValues;
    }
    
    /**
     * Converts the given row data to a Map mapping a column's data type identifier to the value for that column.
     * 
     * @param rowData the data for the row.
     * @return the row data as a Map
     * @throws IllegalArgumentException if the row data List does not have an element for each column in the table.
     */
    private Map<Serializable, Double> convertRowToMap(final List<Double> rowData) {
        // Throws unless there is exactly one value for each column.
        if (rowData.size() != getColumnCount()) {
            throw new IllegalArgumentException("Row data did not correspond to a complete row.");
        }
        
        final Map<Serializable, Double> dataAsMap = new HashMap<Serializable, Double>(rowData.size());
        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            dataAsMap.put(m_dataTypeIds.get(columnIndex), rowData.get(columnIndex));
        }
        return dataAsMap;
    }
    
    /**
     * Determines if the given operation is valid. 
     * 
     * @param topRow the row to start from
     * @param leftColumn the column to start from
     * @param region the region of data to set
     * @return {@code true} if the table's selection can be masked onto the region
     */
    public boolean isSetRegionOperationValid(final int topRow, final int leftColumn, final List<List<Double>> region) {
        int numPasteRows = region.size();
        
        if (numPasteRows > 0) {
            int numPasteColumns = region.get(0).size();
            int numSelectedRows = m_lastSelectedRow - m_firstSelectedRow + 1;
            int numSelectedColumns = m_lastSelectedColumn - m_firstSelectedColumn + 1;
            // Each dimension is valid when the paste size is 1, the selection size is 1, or the
            // two are equal. A 2x3 paste onto a 4x3 selection is rejected.
            return (numPasteRows == 1 || numSelectedRows == 1 || numPasteRows == numSelectedRows) && (numPasteColumns == 1 || numSelectedColumns == 1 || numPasteColumns == numSelectedColumns);
        }
        
        // An empty region is never valid.
        return false;
    }
    
    /**
     * Gets the sum of the values in the given List at the positions where neither the value nor the mask is null.
     * 
     * @param values the List to sum
     * @param mask the List to mask with
     * @return the sum of the masked values, or {@code null} if no value was summed
     * @throws IllegalArgumentException if {@code values} and {@code mask} do not have the same size
     */
    private Double getMaskedListSum(final List<Double> values, final List<Double> mask) {
        if (values.size() != mask.size()) {
            throw new IllegalArgumentException("getMaskedListSum requires values and mask to have the same length.");
        }
        
        boolean hasValue = false;
        double sum = 0;
        for (int index = 0; index < values.size(); index++) {
            if (values.get(index) != null && mask.get(index) != null) {
                sum += values.get(index);
                hasValue = true;
            }
        }
        
        // Returns null rather than 0, so callers can tell "nothing to sum" apart from an actual
        // total of zero.
        return (hasValue ? sum : null);
    }
    
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        Object val;
        
        // While editing, every editable cell in the selected rows shows a derived value, not the
        // stored one.
        if (rowIndex >= m_firstSelectedRow && rowIndex <= m_lastSelectedRow && m_table.isEditing() && isCellEditable(rowIndex, columnIndex)) {
            val = getValueForRowBeingEdited(rowIndex, columnIndex);
        } else {
            val = getValueFromTimeSeriesModel(rowIndex, columnIndex);
        }
        
        return val;
    }
    
    /**
     * Gets the value to be displayed at the given cell, taking into account editing which is currently in progress.
     * 
     * @param rowIndex the row of the value to get
     * @param columnIndex the column of the value to get
     * @return the value to be displayed at the given cell
     */
    Double getValueForRowBeingEdited(final int rowIndex, final int columnIndex) {
        Double retValue = null;
        
        if (columnIndex >= m_firstSelectedColumn && columnIndex <= m_lastSelectedColumn) {
            final Number valueFromModel = getValueFromTimeSeriesModel(rowIndex, columnIndex);
            // Once the lead editor's value has changed, every editable selected cell takes the
            // same constrained value as the lead cell.
            if (isCellEditable(rowIndex, columnIndex) && ((ForecastAllocationCellEditorRenderer)m_table.getCellEditor(m_leadRow, m_leadColumn)).isValueChanged()) {
                retValue = getConstrainedSelectedColumnValue(rowIndex);
            } else {
                retValue = (Double)valueFromModel;
            }
        } else if (m_lockedColumns.contains(columnIndex)) {
            retValue = m_lockedCellValues.get(columnIndex);
        } else if (!isCellEditable(rowIndex, columnIndex)) {
            retValue = null;
        } else {
            retValue = getPassiveColumnValue(rowIndex);
        }
        
        // Null editable cells show as 0 during editing. This is what steers setValueAt to the
        // superclass for those cells.
        if (retValue == null  && isCellEditable(rowIndex, columnIndex)) {
            retValue = 0d;
        }
        
        return retValue;
    }
    
    /**
     * Gets the value of the cell editor for the lead cell of the selection, clamped to the range 0 to 100.
     * 
     * @return the value of the cell editor for the lead cell of the selection
     */
    private Double getCellEditorValue() {
        Object value = m_table.getCellEditor(m_leadRow, m_leadColumn).getCellEditorValue();
        
        // A non-numeric editor value, such as text still being typed, reads as null here. Callers
        // treat null as 0.
        if (!(value instanceof Number)) {
            return null;
        }
        
        Double doubleValue = ((Number)value).doubleValue();
        if (doubleValue < 0) {
            doubleValue = 0d;
        } else if (doubleValue > 100) {
            doubleValue = 100d;
        }
        
        return doubleValue;
    }
    
    /**
     * Gets the value a passive (i.e. editable, unlocked and not selected) cell should take on.
     * 
     * @param rowIndex the row of the passive cells
     * @return the value a passive cell of the given row should take on
     */
    private double getPassiveColumnValue(final int rowIndex) {
        double sum = getLockedCellSum(rowIndex);
        // Locked columns are subtracted up front. Selected columns and non-editable unlocked
        // columns are subtracted in the loop.
        int numPassiveColumns = getColumnCount() - m_lockedColumns.size();
        
        for (int col = 0; col < getColumnCount(); col++) {
            if (col >= m_firstSelectedColumn && col <= m_lastSelectedColumn) {
                sum += getUnconstrainedSelectedColumnValue(rowIndex, col);
                numPassiveColumns--;
            } else if (!m_lockedColumns.contains(col) && !isCellEditable(rowIndex, col)) {
                numPassiveColumns--;
            }
        }
        
        // Returning 0 here avoids dividing by zero when every column is locked, selected or not
        // editable.
        if (numPassiveColumns == 0) {
            return 0;
        } else {
            // The result is clamped at 0, so when the locked and selected values already total
            // more than 100, passive cells get 0 instead of a negative share.
            return Math.max(0, (100 - sum) / numPassiveColumns);
        }
    }
    
    /**
     * Gets the value of a selected column, ensuring that this value does not cause this row's total to exceed 100%.
     * 
     * @param rowIndex the row of the selected column
     * @return the constrained value of the given row's selected column
     */
    private double getConstrainedSelectedColumnValue(final int rowIndex) {
        // While some share is left over for passive cells, the editor value is used as it is.
        // Otherwise the selected cells split what the locked cells leave: with 40 locked and 3
        // selected, each gets 20.
        if (getPassiveColumnValue(rowIndex) > 0) {
            Double value = getCellEditorValue();
            return (value == null ?  0 : value);
        } else {
            // This divides by zero if no selected column is editable or the row is outside the
            // selection. In floating point that gives Infinity or NaN, not an exception.
            return (100 - getLockedCellSum(rowIndex)) / getNumberOfEditableSelectedColumns(rowIndex);        
        }
    }
    
    /**
     * Gets the number of editable columns in the selection for the given row.
     * 
     * @return the number of editable columns in the selection for the given row
     */
    private int getNumberOfEditableSelectedColumns(final int rowIndex) {
        if (rowIndex < m_firstSelectedRow || rowIndex > m_lastSelectedRow) {
            return 0;
        }
        
        int count = 0;
        for (int columnIndex = m_firstSelectedColumn; columnIndex <= m_lastSelectedColumn; columnIndex++) {
            if (isCellEditable(rowIndex, columnIndex)) {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Gets the value of a selected column.
     * 
     * @param rowIndex the row of the selected column
     * @param columnIndex the index of the selected column
     * @return the unconstrained value of the given row's selected column
     */
    private double getUnconstrainedSelectedColumnValue(final int rowIndex, final int columnIndex) {
        Double value;
        
        if (isCellEditable(rowIndex, columnIndex) && ((ForecastAllocationCellEditorRenderer)m_table.getCellEditor(m_leadRow, m_leadColumn)).isValueChanged()) {
            value = getCellEditorValue();
        } else {
            value = getValueFromTimeSeriesModel(rowIndex, columnIndex);
        }
        
        return (value == null ?  0 : value);
    }
    
    /**
     * Reacts to a changed selection, updating its settings accordingly.
     */
    private void handleSelectionChange() {
        int leadRow = m_table.getBodyRowSelectionModel().getLeadSelectionIndex();
        int anchorRow = m_table.getBodyRowSelectionModel().getAnchorSelectionIndex();
        int firstSelectedRow, lastSelectedRow;
        // The lead and anchor indexes are put in order, so first is never greater than last,
        // whichever way the drag went.
        if (anchorRow <= leadRow) {
            firstSelectedRow = anchorRow;
            lastSelectedRow = leadRow;
        } else {
            firstSelectedRow = leadRow;
            lastSelectedRow = anchorRow;
        }
        
        int leadColumn = m_table.getBodyColumnSelectionModel().getLeadSelectionIndex();
        int anchorColumn = m_table.getBodyColumnSelectionModel().getAnchorSelectionIndex();
        int firstSelectedColumn, lastSelectedColumn;
        if (anchorColumn <= leadColumn) {
            firstSelectedColumn = anchorColumn;
            lastSelectedColumn = leadColumn;
        } else {
            firstSelectedColumn = leadColumn;
            lastSelectedColumn = anchorColumn;
        }
        
        setSelection(leadRow, leadColumn, anchorRow, firstSelectedRow, firstSelectedColumn, lastSelectedRow, lastSelectedColumn);
    }
    
    /**
     * Modifies the selection and locked cell values.
     * If this is a new selection, then the locked cell values will be cleared; 
     * if a second selection is being brought on top of the current selection, the current selection's locked values will be updated.
     * The selection's data members will be updated,
     * mouse drags will update the end of the selection (i.e. as the selection grows, the start and lead cells will not change,
     * while the selection box will grow until the mouse button is released) 
     * 
     * @param leadRow the row index of the lead cell of the new selection
     * @param leadColumn the column index of the lead cell of the new selection
     * @param anchorRow the row index of the anchor cell of the new selection
     * @param firstSelectedRow the index of the first row of the new selection
     * @param firstSelectedColumn the index of the first column of the new selection
     * @param lastSelectedRow the index of the last row of the new selection
     * @param lastSelectedColumn the index of the last column of the new selection
     */
    private void setSelection(final int leadRow, final int leadColumn, final int anchorRow, 
                              final int firstSelectedRow, final int firstSelectedColumn, 
                              final int lastSelectedRow, final int lastSelectedColumn) {
        // Locked values are cleared on a new selection. When an existing selection is dragged,
        // columns that drop out of it are frozen at their current values.
        if (isNewSelection(m_leadRow, m_anchorRow, leadRow, anchorRow)) {
            clearLockedCells();
        } else if (m_firstSelectedColumn >= 0) {
            for (int column = m_firstSelectedColumn; column <= m_lastSelectedColumn; column++) {
                // Locked values are read from the lead row only, and because they are stored per
                // column they apply to every selected row.
                if (getValueFromTimeSeriesModel(leadRow, column) != null) {
                    lockCellValue(column, getValueForRowBeingEdited(leadRow, column));
                }
            }
            // Columns inside the new range are unlocked again, so dragging back over a column
            // makes it editable again.
            for (int column = firstSelectedColumn; column <= lastSelectedColumn; column++) {
                unlockCellValue(column);
            }
        }
        
        // Row bounds change only on a new selection, so during a drag only the columns change.
        if (isNewSelection(m_leadRow, m_anchorRow, leadRow, anchorRow)) {
            m_leadRow = leadRow;
            m_anchorRow = anchorRow;
            m_firstSelectedRow = firstSelectedRow; 
            m_lastSelectedRow = lastSelectedRow;
        }
        m_leadColumn = leadColumn;
        m_firstSelectedColumn = firstSelectedColumn; 
        m_lastSelectedColumn = lastSelectedColumn;
    }
    
    /**
     * Determines if the new selection is a new selection rather than a mouse drag event on the same starting cell.
     * 
     * @param oldLeadRow the index of the old lead cell row
     * @param oldAnchorRow the index of the old anchor cell row
     * @param newLeadRow the index of the new lead cell row
     * @param newAnchorRow the index of the new anchor cell row
     * @return {@code true} if the new selection does not continue the current selection
     */
    private boolean isNewSelection(final int oldLeadRow, final int oldAnchorRow, 
                                   final int newLeadRow, final int newAnchorRow) {
        // A press on the same lead row that keeps the anchor (or where lead equals anchor) counts
        // as continuing the current selection, so only the columns change.
        return oldLeadRow != newLeadRow || (newLeadRow != newAnchorRow && oldAnchorRow != newAnchorRow);
    }
    
    /**
     * Locks the value at the given cell, preventing its value from changing until it is unlocked.
     * The first value to be locked will be retained. 
     * 
     * @param column the column of the cell to lock
     * @param value the value of the cell to lock
     */
    private void lockCellValue(final int column, final double value) {
        m_lockedColumns.add(column);
        // A later lock on the same column does not overwrite the first value that was stored.
        if (m_lockedCellValues.get(column) == null) {
            m_lockedCellValues.put(column, value);
        }
    }
    
    /**
     * Unlocks the value at the given cell, allowing its value to be auto-filled.
     * 
     * @param column the column of the cell to unlock
     */
    private void unlockCellValue(final int column) {
        m_lockedColumns.remove(column);
        if (m_lockedCellValues.containsKey(column)) {
            m_lockedCellValues.remove(column);
        }
    }
    
    /**
     * Removes all locked value cells.
     */
    private void clearLockedCells() {
        m_lockedColumns.clear();
        m_lockedCellValues.clear();
    }
    
    /**
     * Sums the locked cell values of the columns whose model value in the given row is non-null.
     * 
     * @return the sum of the locked cell values for the given row
     */
    private double getLockedCellSum(final int rowIndex) {
        double lockedCellSum = 0;
        
        for (int columnIndex: m_lockedCellValues.keySet()) {
            // Locked values only count where the row has a model value.
            if (getValueFromTimeSeriesModel(rowIndex, columnIndex) != null) {
                lockedCellSum += m_lockedCellValues.get(columnIndex);
            }
        }
        
        return lockedCellSum;
    }

    public boolean isCellLocked(final int row, final int column) {
        // Locks only apply within the selected rows.
        return (row >= m_firstSelectedRow && row <= m_lastSelectedRow) && m_lockedColumns.contains(column);
    }
    
    /**
     * Returns a Set containing the indices of the rows which are being edited.
     * 
     * @return a Set containing the indices of the rows which are being edited
     */
    public Set<Integer> getRowsBeingEdited() {
        // Returns an empty set before any selection has been made.
        if (m_firstSelectedRow < 0 || m_lastSelectedRow < 0) {
            return Collections.emptySet();
        }
        
        final Set<Integer> rows = new HashSet<Integer>();
        for (int i = m_firstSelectedRow; i <= m_lastSelectedRow; i++) {
            rows.add(i);
        }
        return rows;
    }
    
    public int getFirstSelectedRow() {
        return m_firstSelectedRow;
    }
    
    public int getLastSelectedRow() {
        return m_lastSelectedRow;
    }
    
    public int getFirstSelectedColumn() {
        return m_firstSelectedColumn;
    }
    
    public int getLastSelectedColumn() {
        return m_lastSelectedColumn;
    }
    
    public boolean hasChanges() {
        return !m_dirtyRows.isEmpty();
    }
    
    public void applyDailyAllocations() {
        // Dirty rows are never cleared here, so calling this again sends the same rows again.
        for (int rowIndex: m_dirtyRows) {
            Map<Serializable, Double> queueAllocations = new HashMap<Serializable, Double>();
            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (isCellEditable(rowIndex, columnIndex)) {
                    // Values come from getValueAt, so while editing they are the derived live
                    // values rather than the stored ones.
                    queueAllocations.put(getDataTypeIdentifierForColumn(columnIndex), (Double)getValueAt(rowIndex, columnIndex));
                }
            }
            
            int[] rowArray = new int[]{rowIndex};
            TimeIntervalAtTime updateInterval = getIntervalForRows(rowArray);
            
            m_allocationModel.updateAllocationDataOverInterval(updateInterval, queueAllocations);
        }
    }
    
    public void addChangeListener(final ChangeListener changeListener) {
        // Duplicates are ignored, so each listener is notified only once per change.
        if (!m_listeners.contains(changeListener)) {
            m_listeners.add(changeListener);
        }
    }
    
    public void removeChangeListener(final ChangeListener changeListener) {
        m_listeners.remove(changeListener);
    }
    
    private void fireChange() {
        ChangeEvent ce = new ChangeEvent(this);
        for (ChangeListener listener: m_listeners) {
            listener.stateChanged(ce);
        }
    }
    
}
