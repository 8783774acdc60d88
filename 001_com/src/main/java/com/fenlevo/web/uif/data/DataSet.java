package com.fenlevo.web.uif.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of an export or import, in order; the first is the default table.
 */
public class DataSet
{
	private final List<DataTable> m_tables = new ArrayList<DataTable>();

	public void add(DataTable table)
	{
		// The insertion order is kept, so the first table added is the default.
		m_tables.add(table);
	}

	/**
	 * @return the table of the name, or null
	 */
	public DataTable get(String name)
	{
		for (DataTable table : m_tables)
		{
			// Tables with a null name never match; among duplicate names the first one wins.
			if (table.getName() != null && table.getName().equals(name))
			{
				return table;
			}
		}
		return null;
	}

	/**
	 * @return the first table, or null when there is none
	 */
	public DataTable getDefaultTable()
	{
		return m_tables.isEmpty() ? null : m_tables.get(0);
	}

	public List<DataTable> getTables()
	{
		// Returns the live list, so changes to it change the set.
		return m_tables;
	}
}
