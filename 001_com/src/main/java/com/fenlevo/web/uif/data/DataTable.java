package com.fenlevo.web.uif.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named table of text values, the form data is exported and imported in: its columns and its
 * rows.
 */
public class DataTable
{
	private final String m_name;
	private final List<DataTableColumn> m_columns = new ArrayList<DataTableColumn>();
	private final List<DataTableRow> m_rows = new ArrayList<DataTableRow>();

	public DataTable(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public void addColumn(DataTableColumn column)
	{
		m_columns.add(column);
	}

	public List<DataTableColumn> getColumns()
	{
		// Returns the live list of columns.
		return m_columns;
	}

	/**
	 * @return the index of the column of the key, else of the name, or -1
	 */
	public int getColumnIndex(String column)
	{
		for (int i = 0; i < m_columns.size(); i++)
		{
			// Keys are searched before names. With columns (key "a", name "b") and (key "b", name
			// "c"), "b" gives 1.
			if (m_columns.get(i).getKey() != null && m_columns.get(i).getKey().equals(column))
			{
				return i;
			}
		}
		for (int i = 0; i < m_columns.size(); i++)
		{
			if (m_columns.get(i).getName() != null && m_columns.get(i).getName().equals(column))
			{
				return i;
			}
		}
		// Returned when neither a key nor a name matches, and for a null argument.
		return -1;
	}

	public void addRow(DataTableRow row)
	{
		m_rows.add(row);
	}

	public List<DataTableRow> getRows()
	{
		// Returns the live list of rows.
		return m_rows;
	}
}
