/*
 * Builds a table element that keeps its rows as HTML strings. Rendering puts any inner HTML set on
 * the tag first, then the rows in the order they were added, between the start and end tags.
 */
package com.fenlevo.web.uif.jsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The HTML &lt;table&gt; element: its rows are rendered in order.
 */
public class HtmlTable extends HtmlTag
{
	private final List<String> m_rows = new ArrayList<String>();

	public HtmlTable()
	{
		super("table");
	}

	public HtmlTable(String border, String cellPadding, String cellSpacing)
	{
		this();
		setAttribute("border", border);
		setAttribute("cellpadding", cellPadding);
		setAttribute("cellspacing", cellSpacing);
	}

	public HtmlTable(Collection<HtmlTableRow> rows)
	{
		this();
		for (HtmlTableRow row : rows)
		{
			add(row);
		}
	}

	public void add(HtmlTableRow row)
	{
		// The row is turned into its string now, so changes made to that row object after it is
		// added do not show in the table.
		m_rows.add(row.toString());
	}

	/**
	 * Adds a row's HTML.
	 */
	public void add(String rowHtml)
	{
		m_rows.add(rowHtml);
	}

	public String getInnerHtml()
	{
		StringBuilder sb = new StringBuilder(super.getInnerHtml());
		for (String row : m_rows)
		{
			sb.append(row);
		}
		return sb.toString();
	}

	public String toString()
	{
		return "\n" + getStartTag() + getInnerHtml() + getEndTag();
	}
}
