package com.fenlevo.web.uif.pagecomponent.table;

/**
 * The header of one column of a table: the name the column is sorted by, the text shown, the
 * width and style class of the header cell, and whether the column can be sorted.
 */
public class GenericHeaderData
{
	private String m_name;
	private String m_displayName;
	private String m_columnWidth;
	private String m_headerClass;
	private boolean m_isSortable;
	private boolean m_isForNumeric;
	/**
	 * A span of 1 is the default; TableHeaderPC writes colspan and rowspan only above 1.
	 */
	private int m_colSpan = 1;
	private int m_rowSpan = 1;
	private String m_onClickJS;

	public GenericHeaderData(String name, String displayName, String columnWidth, String headerClass, boolean isSortable)
	{
		// A null name makes the column never sortable and never the sorted one in TableHeaderPC.
		m_name = name;
		m_displayName = displayName;
		m_columnWidth = columnWidth;
		m_headerClass = headerClass;
		m_isSortable = isSortable;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public void setDisplayName(String displayName)
	{
		m_displayName = displayName;
	}

	public String getColumnWidth()
	{
		return m_columnWidth;
	}

	public void setColumnWidth(String columnWidth)
	{
		m_columnWidth = columnWidth;
	}

	public String getHeaderClass()
	{
		return m_headerClass;
	}

	public void setHeaderClass(String headerClass)
	{
		m_headerClass = headerClass;
	}

	public boolean getSortable()
	{
		return m_isSortable;
	}

	public void setSortable(boolean isSortable)
	{
		m_isSortable = isSortable;
	}

	/**
	 * Whether the column holds numbers (its header is aligned like them).
	 */
	public void setIsForNumeric(boolean isForNumeric)
	{
		m_isForNumeric = isForNumeric;
	}

	public boolean isForNumeric()
	{
		return m_isForNumeric;
	}

	public int getColSpan()
	{
		return m_colSpan;
	}

	public void setColSpan(int colSpan)
	{
		m_colSpan = colSpan;
	}

	public int getRowSpan()
	{
		return m_rowSpan;
	}

	public void setRowSpan(int rowSpan)
	{
		m_rowSpan = rowSpan;
	}

	/**
	 * @return the HTML inside the header cell
	 */
	/**
	 * Sets the script run when the header cell is clicked.
	 */
	public void setOnClickJS(String js)
	{
		m_onClickJS = js;
	}

	public String getOnClickJS()
	{
		return m_onClickJS;
	}

	/**
	 * The shown name is HTML, written into the cell as it is; null gives an empty cell.
	 */
	public String getDisplayHtml()
	{
		return (m_displayName == null) ? "" : m_displayName;
	}
}
