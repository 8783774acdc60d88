/*
 * Shows a list of ImportableDataTableRow objects as a four-column Swing table: a selection
 * checkbox, the data caption, its time unit and its source column index. Edits made in the table
 * are written straight into the row objects held by the list passed in, and getSelectedRows later
 * reads the user's choices back from those same objects. Column headers are localized through the
 * form manager's localizer.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ImportableDataTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * These column positions are what getValueAt, setValueAt, getColumnName and isCellEditable
	 * switch on, so changing one changes every lookup together.
	 */
	static final int COLUMN_IS_SELECTED = 0;
	static final int COLUMN_TRACE = 1;
	static final int COLUMN_TIMEUNIT = 2;
	static final int COLUMN_COLUMNINDEX = 3;

	private final static int NUMBER_OF_COLUMNS = 4;

	private final List<ImportableDataTableRow> m_data;
	private final Localizer m_localizer;

	public ImportableDataTableModel(FormManager formManager, List<ImportableDataTableRow> data)
	{
		m_data = data;
		m_localizer = formManager.getLocalizer();
	}

	/**
	 * Returns a new list, in table order, holding only the rows whose checkbox is set. Rows start
	 * selected, so every row is returned until the user clears some.
	 */
	public List<ImportableDataTableRow> getSelectedRows()
	{
		List<ImportableDataTableRow> result = new ArrayList<ImportableDataTableRow>();
		for (ImportableDataTableRow row : m_data)
		{
			if (row.isSelected())
				result.add(row);
		}
		return result;
	}

	@Override
	public int getColumnCount()
	{
		return NUMBER_OF_COLUMNS;
	}

	@Override
	public int getRowCount()
	{
		return m_data.size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == COLUMN_TIMEUNIT)
		{
			return TimeUnit.class;
		}
		else if (columnIndex == COLUMN_COLUMNINDEX){
			return Integer.class;
		}
		else
			return getValueAt(0, columnIndex).getClass();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// A time unit cell is editable only when the row already has a unit, so rows whose unit is
		// null stay read-only.
		if (columnIndex == COLUMN_TIMEUNIT)
		{
			TimeUnit timeUnit = (TimeUnit) getValueAt(rowIndex, columnIndex);
			return timeUnit != null;
		}
		else if (columnIndex == COLUMN_IS_SELECTED)
		{
			return true;
		}
		else if(columnIndex == COLUMN_COLUMNINDEX){
			return true;
		}
		else
			return false;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columnIndex) {
		case COLUMN_IS_SELECTED:
			return "";
		case COLUMN_TRACE:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_DATA_DATA_COLUMN_HEADER");
		case COLUMN_TIMEUNIT:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_DATA_TIMEUNIT_COLUMN_HEADER");
		case COLUMN_COLUMNINDEX:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_DATA_COLUMNINDEX_COLUMN_HEADER");
		default:
			throw new IllegalArgumentException("Tried to get column name for invalid column index " + columnIndex);

		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ImportableDataTableRow data = m_data.get(rowIndex);
		switch (columnIndex) {

		case COLUMN_IS_SELECTED:
			return data.isSelected();
		case COLUMN_TRACE:
			return data.getData().getDataCaption();
		case COLUMN_TIMEUNIT:
			return data.getTimeUnit();
		case COLUMN_COLUMNINDEX:
			return data.getColumnIndex();
		default:
			throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);

		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		// Null values and negative indices are ignored instead of being stored.
		if (value == null || rowIndex < 0 || columnIndex < 0)
			return;

		ImportableDataTableRow row = m_data.get(rowIndex);
		
		switch (columnIndex) {
		case COLUMN_IS_SELECTED:
			row.setIsSelected((Boolean) value);
			break;
		case COLUMN_TIMEUNIT:
			row.setTimeUnit((TimeUnit) value);
			break;
		case COLUMN_COLUMNINDEX:
			// The cast unboxes into the row's int field, so the editor for this column must supply
			// an Integer.
			row.setColumnIndex((Integer) value);
			break;
		// The caption column falls here and throws, but isCellEditable keeps it read-only, so a
		// table should not send edits for it.
		default:
			throw new IllegalArgumentException("Tried to set value for invalid column index " + columnIndex);
		}
	}

}
