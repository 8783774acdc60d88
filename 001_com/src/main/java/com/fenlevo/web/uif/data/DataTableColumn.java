package com.fenlevo.web.uif.data;

/**
 * A column of a {@link DataTable}: the name written in the header, and the key the program reads
 * the column by (the name unless given).
 */
public class DataTableColumn
{
	private final String m_key;
	private final String m_name;

	public DataTableColumn(String name)
	{
		// The one name serves as both the key and the header.
		this(name, name);
	}

	public DataTableColumn(String key, String name)
	{
		// With a null key, lookups can match only the name.
		m_key = key;
		m_name = name;
	}

	public String getKey()
	{
		return m_key;
	}

	public String getName()
	{
		return m_name;
	}
}
