package com.fenlevo.web.uif.pagecomponent;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A row of a multi-column list: the values of its columns in order, each with an optional cell
 * style and column span. A value is rendered by its list: a page component by its HTML, anything
 * else by its text.
 */
public class DefaultMultiColumnNodeData extends BaseNodeData implements MultiColumnNodeData
{
	/**
	 * The three lists run in parallel: index i of each holds the value, cell style and span of
	 * column i. Only add writes to them, so they stay the same length.
	 */
	private final List<Object> m_columns = new ArrayList<Object>();
	private final List<String> m_styles = new ArrayList<String>();
	private final List<Integer> m_colSpans = new ArrayList<Integer>();

	/**
	 * Makes a row without an ID.
	 */
	public DefaultMultiColumnNodeData()
	{
		// The cast picks the String constructor. A bare null would match both the String and the
		// ID constructor.
		this((String) null);
	}

	public DefaultMultiColumnNodeData(String id)
	{
		super(id);
	}

	public DefaultMultiColumnNodeData(ID id)
	{
		// A null ID gives a row without an ID, the same as the String constructor given null.
		super((id == null) ? null : id.toString());
	}

	public DefaultMultiColumnNodeData(String id, Collection columns)
	{
		this(id);
		// Each value gets no style and a span of 1.
		for (Object column : columns)
		{
			add(column);
		}
	}

	/**
	 * @param styles the style of each column's cell, in the order of the columns
	 */
	public DefaultMultiColumnNodeData(String id, List columns, List styles, HashMap<String, String> nodeAttributes)
	{
		this(id);
		// The styles may be null or fewer than the columns. Columns past the last style get a null
		// style, and extra styles are ignored.
		for (int i = 0; i < columns.size(); i++)
		{
			add(columns.get(i), (styles == null || i >= styles.size()) ? null : (String) styles.get(i));
		}
		setNodeAttributes(nodeAttributes);
	}

	public DefaultMultiColumnNodeData(String id, Collection columns, HashMap<String, String> nodeAttributes)
	{
		this(id, columns);
		setNodeAttributes(nodeAttributes);
	}

	/**
	 * Adds the value of the next column.
	 */
	public void add(Object column)
	{
		add(column, null, 1);
	}

	/**
	 * Adds the value of the next column with the style of its cell.
	 */
	public void add(Object column, String style)
	{
		add(column, style, 1);
	}

	/**
	 * Adds the value of the next column, with the style of its cell and the number of columns it
	 * spans.
	 */
	public void add(Object column, String style, int colSpan)
	{
		m_columns.add(column);
		m_styles.add(style);
		// A span of 0 or less is stored as 1, so every column fills at least one cell.
		m_colSpans.add(Integer.valueOf(Math.max(1, colSpan)));
	}

	public int columnSize()
	{
		return m_columns.size();
	}

	/**
	 * This is the sum of the spans. For example, spans 1, 3 and 1 give 5 cells for 3 columns.
	 */
	public int getHtmlColumnCount()
	{
		int count = 0;
		for (Integer span : m_colSpans)
		{
			count += span.intValue();
		}
		return count;
	}

	public Collection getColumnData()
	{
		// This is the row's own list, not a copy. Values added through it get no style or span
		// entry, so getColumnStyle and getColumnSpan throw for their indices.
		return m_columns;
	}

	public Object getColumnData(int columnIndex)
	{
		// The index counts values, not cells. It runs from 0 to columnSize() - 1; any other index
		// throws IndexOutOfBoundsException.
		return m_columns.get(columnIndex);
	}

	public String getColumnStyle(int columnIndex)
	{
		return m_styles.get(columnIndex);
	}

	public int getColumnSpan(int columnIndex)
	{
		return m_colSpans.get(columnIndex).intValue();
	}
}
