package com.fenlevo.web.uif.jsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The HTML &lt;tr&gt; element: its cells are rendered in order.
 */
public class HtmlTableRow extends HtmlTag
{
	private final List<String> m_cells = new ArrayList<String>();

	public HtmlTableRow()
	{
		super("tr");
	}

	/**
	 * @param cells the cells (elements or HTML strings)
	 */
	public HtmlTableRow(Collection cells)
	{
		this();
		for (Object cell : cells)
		{
			// Each cell becomes its string form when added, so a null cell is written as "null".
			add(String.valueOf(cell));
		}
	}

	/**
	 * Adds a cell's HTML.
	 */
	public void add(String cellHtml)
	{
		m_cells.add(cellHtml);
	}

	/**
	 * @return the cells' HTML, in order
	 */
	public List<String> getRowCells()
	{
		// This is the live list, so changes to it change what the row renders.
		return m_cells;
	}

	public void clear()
	{
		m_cells.clear();
	}

	public String getInnerHtml()
	{
		// The row's own inner HTML comes before the cells, and the cells follow in the order they
		// were added.
		StringBuilder sb = new StringBuilder(super.getInnerHtml());
		for (String cell : m_cells)
		{
			sb.append(cell);
		}
		return sb.toString();
	}

	public String toString()
	{
		return "\n" + getStartTag() + getInnerHtml() + getEndTag();
	}
}
