package com.obritix.web.fs.swing.calendar.textcalendar;

import java.util.EventObject;

/**
 * Tells TableSelectionListeners that the selection of a block of table cells changed: the rows
 * and columns from first to last (inclusive) may have changed their selection state.
 */
public class TableSelectionEvent extends EventObject {

	private final int m_firstRow;
	private final int m_lastRow;
	private final int m_firstColumn;
	private final int m_lastColumn;
	private final boolean m_isAdjusting;

	/**
	 * First and last rows and columns are inclusive. Their order is not checked here.
	 */
	public TableSelectionEvent(Object source, int firstRow, int lastRow, int firstColumn, int lastColumn,
			boolean isAdjusting) {
		super(source);
		m_firstRow = firstRow;
		m_lastRow = lastRow;
		m_firstColumn = firstColumn;
		m_lastColumn = lastColumn;
		m_isAdjusting = isAdjusting;
	}

	public int getFirstRow() {
		return m_firstRow;
	}

	public int getLastRow() {
		return m_lastRow;
	}

	public int getFirstColumn() {
		return m_firstColumn;
	}

	public int getLastColumn() {
		return m_lastColumn;
	}

	public boolean getValueIsAdjusting() {
		return m_isAdjusting;
	}
}
