package com.fenlevo.web.uif.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a {@link DataTable}: the values of its columns in the order of the columns.
 */
public class DataTableRow
{
	private final DataTable m_table;
	private final boolean m_isHeader;
	private final List<String> m_values = new ArrayList<String>();

	/**
	 * @param isHeader whether the row holds the names of the columns
	 */
	public DataTableRow(DataTable table, boolean isHeader)
	{
		// The row does not add itself to the table; the table is used only to look up column
		// indexes.
		m_table = table;
		m_isHeader = isHeader;
	}

	public boolean isHeader()
	{
		return m_isHeader;
	}

	/**
	 * Adds the value of the next column.
	 */
	public void add(String value)
	{
		m_values.add(value);
	}

	/**
	 * @return the value of the column of the key (or name), or null when the table has no such
	 *         column or the row no value for it
	 */
	public String get(String column)
	{
		int index = m_table.getColumnIndex(column);
		// A row shorter than the columns gives null for the missing trailing values.
		return (index < 0 || index >= m_values.size()) ? null : m_values.get(index);
	}

	public String get(int index)
	{
		// An index out of range gives null instead of an exception.
		return (index < 0 || index >= m_values.size()) ? null : m_values.get(index);
	}

	public List<String> getValues()
	{
		return m_values;
	}
}
