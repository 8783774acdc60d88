/*
 * Holds the user's editable choices for one TransferableData in the import table: whether it is
 * selected, its time unit and its source column. The unit and column start as copies of the data's
 * own values, and the setters change only this row, never the data object.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;

class ImportableDataTableRow {
	private final TransferableData m_data;
	private boolean m_isSelected = true;
	private TimeUnit m_timeUnit;
	private int m_columnIndex;

	public ImportableDataTableRow(TransferableData data)
	{
		m_data = data;
		m_timeUnit = data.getTimeUnit();
		m_columnIndex = data.getColumnIndex();
	}

	public TransferableData getData()
	{
		return m_data;
	}

	public boolean isSelected()
	{
		return m_isSelected;
	}

	public void setIsSelected(boolean isSelected)
	{
		m_isSelected = isSelected;
	}

	public TimeUnit getTimeUnit()
	{
		return m_timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit)
	{
		m_timeUnit = timeUnit;
	}
	
	public int getColumnIndex() {
		return m_columnIndex;
	}
	
	public void setColumnIndex(int columnIndex) {
		m_columnIndex = columnIndex;
	}
}
