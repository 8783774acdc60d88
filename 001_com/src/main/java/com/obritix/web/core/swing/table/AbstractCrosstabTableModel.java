package com.obritix.web.core.swing.table;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model of a crosstab: m_rowCount by m_columnCount cells, of which the first
 * m_rowHeaderColumns columns are shown as the row header. A model may give a renderer and an
 * editor per cell; null means the table's own.
 */
public abstract class AbstractCrosstabTableModel extends AbstractTableModel {

	/**
	 * getRowCount and getColumnCount return these fields directly. Subclasses must set them before
	 * firing a change.
	 */
	protected int m_rowCount = 0;
	protected int m_columnCount = 0;
	protected int m_rowHeaderColumns = 0;

	public AbstractCrosstabTableModel() {
	}

	/**
	 * These first model columns are shown as the row header by Crosstab.
	 */
	public AbstractCrosstabTableModel(int rowHeaderColumns) {
		m_rowHeaderColumns = rowHeaderColumns;
	}

	public int getRowCount() {
		return m_rowCount;
	}

	public int getColumnCount() {
		return m_columnCount;
	}

	public int getRowHeaderColumnCount() {
		return m_rowHeaderColumns;
	}

	public TableCellRenderer getCellRenderer(int row, int col) {
		return null;
	}

	public TableCellEditor getCellEditor(int row, int col) {
		return null;
	}

	public boolean isRowSelectable(int row) {
		return true;
	}

	/**
	 * Smallest width the column needs; 0 leaves the width to the table.
	 */
	public int getMinimumWidth(int col) {
		return 0;
	}

	/**
	 * Sets one value into every editable cell of the block of columns startColumn..endColumn and
	 * rows startRow..endRow (both ends included), then reports the change once.
	 */
	public void setValueToMultiSelection(Object value, int startColumn, int endColumn, int startRow, int endRow) {
		// Nothing is visited when a start is greater than its end. Indices are passed to
		// setValueAt unchecked.
		for (int row = startRow; row <= endRow; row++) {
			for (int col = startColumn; col <= endColumn; col++) {
				if (isCellEditable(row, col)) {
					setValueAt(value, row, col);
				}
			}
		}
		// One data change event for the whole block, sent even when no cell was editable.
		fireTableDataChanged();
	}
}
