package com.fenlevo.web.uif.pagecomponent.table;

import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The header row(s) of a table: the column headers in order and the column the table is sorted
 * by. The sort column and order are posted in the fields {@code <name>_sortColumn} and
 * {@code <name>_sortOrder} ("ascending" or "descending").
 */
public class TableHeaderPC extends CompositePC
{
	public static final String ASCENDING = "ascending";
	public static final String DESCENDING = "descending";

	/** The header levels: the active level receives the added columns. */
	private final List<List<GenericHeaderData>> m_levels = new ArrayList<List<GenericHeaderData>>();
	private int m_activeLevel;
	private boolean m_isSortable;
	private boolean m_isPartialSortable;
	private boolean m_isRowNumberEnabled;
	private String m_sortColumn;
	private String m_sortOrder = ASCENDING;
	private List<String> m_defaultSortColumns = new ArrayList<String>();
	private String m_styleClass = "tableHeader";

	public TableHeaderPC(RequestContext context, String name)
	{
		super(context, name);
		m_levels.add(new ArrayList<GenericHeaderData>());
		setUseWrapper(false);
	}

	// ----------------------------------------------------------------- columns

	public GenericHeaderData addColumnHeaderData(String name, String displayName)
	{
		// Overloads without a sort flag take m_isSortable as it is now, so setSortable must come
		// before these columns are added.
		return addColumnHeaderData(name, displayName, null, null, m_isSortable);
	}

	public GenericHeaderData addColumnHeaderData(String name, String displayName, boolean isSortable)
	{
		return addColumnHeaderData(name, displayName, null, null, isSortable);
	}

	/**
	 * @param headerClass the style class of the header cell
	 */
	public GenericHeaderData addColumnHeaderData(String name, String displayName, String headerClass)
	{
		return addColumnHeaderData(name, displayName, null, headerClass, m_isSortable);
	}

	public GenericHeaderData addColumnHeaderData(String name, String displayName, String columnWidth, String headerClass, boolean isSortable)
	{
		return addColumnHeaderData(new DefaultHeaderData(name, displayName, columnWidth, headerClass, isSortable));
	}

	public GenericHeaderData addColumnHeaderData(GenericHeaderData header)
	{
		m_levels.get(m_activeLevel).add(header);
		return header;
	}

	/**
	 * Adds the column of the field of a list configuration, sorted by the field's name.
	 */
	public GenericHeaderData addColumnHeaderData(ListConfigFP fp)
	{
		return addColumnHeaderData(fp.getFieldName(), i18n(fp.getBundleName(), fp.getRbKey()), fp.isSortable());
	}

	/**
	 * Adds a column whose header shows the selector of the list's columns.
	 */
	public GenericHeaderData addColumnHeaderData(final ListConfigSelectorPC selector)
	{
		// The cell shows the selector instead of a text. Its name is the selector's name and its
		// flag is unsortable.
		GenericHeaderData header = new GenericHeaderData(selector.getName(), null, null, null, false)
		{
			public String getDisplayHtml()
			{
				return selector.getHtmlDisplay();
			}
		};
		return addColumnHeaderData(header);
	}

	/**
	 * Replaces the columns of the active level.
	 */
	public void setHeaders(List<? extends Object> headers)
	{
		// Every header must be a GenericHeaderData, or the cast throws, leaving the level partly
		// filled.
		List<GenericHeaderData> level = m_levels.get(m_activeLevel);
		level.clear();
		for (Object header : headers)
		{
			level.add((GenericHeaderData) header);
		}
	}

	/**
	 * @return the columns of the lowest level, which match the table's columns
	 */
	public Collection<GenericHeaderData> getHeaders()
	{
		// Column indexes below count in this level only.
		return m_levels.get(m_levels.size() - 1);
	}

	/**
	 * Starts a further header row: the columns added next go into it.
	 */
	public void incActiveHeaderLevel()
	{
		// Levels are only added, and the newest one becomes active; there is no going back to an
		// earlier one.
		m_levels.add(new ArrayList<GenericHeaderData>());
		m_activeLevel = m_levels.size() - 1;
	}

	/**
	 * @return the index of the column of the name, or -1
	 */
	public int getColumnIndexByName(String name)
	{
		int index = 0;
		for (GenericHeaderData header : getHeaders())
		{
			if (name != null && name.equals(header.getName()))
			{
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * @return the index of the column whose shown text is the name, or -1
	 */
	public int getColumnIndexByDisplayName(String displayName, boolean isIgnoreCase)
	{
		int index = 0;
		for (GenericHeaderData header : getHeaders())
		{
			String name = header.getDisplayName();
			if (displayName != null && name != null && (isIgnoreCase ? displayName.equalsIgnoreCase(name) : displayName.equals(name)))
			{
				return index;
			}
			index++;
		}
		return -1;
	}

	public int getColumnCount()
	{
		return getHeaders().size();
	}

	// ----------------------------------------------------------------- sorting

	/**
	 * Whether the columns added without a sort flag can be sorted.
	 */
	public void setSortable(boolean isSortable)
	{
		m_isSortable = isSortable;
	}

	public boolean isSortable()
	{
		return m_isSortable;
	}

	/**
	 * Whether only the columns flagged sortable can be sorted.
	 */
	public void setPartialSortable(boolean isPartialSortable)
	{
		// With this set, only flagged columns are links. Without it, m_isSortable at render time
		// makes every named column one.
		m_isPartialSortable = isPartialSortable;
	}

	public void setDefaultSortColumn(String column)
	{
		m_defaultSortColumns = new ArrayList<String>();
		if (column != null)
		{
			m_defaultSortColumns.add(column);
		}
	}

	public void setDefaultSortColumns(List<String> columns)
	{
		// The list is copied, so later changes to the caller's list do not reach the header. A
		// null list throws.
		m_defaultSortColumns = new ArrayList<String>(columns);
	}

	public void setSortColumn(String column)
	{
		m_sortColumn = column;
	}

	/**
	 * @return the column the table is sorted by: the posted one, else the first default one
	 */
	public String getSortColumn()
	{
		// An empty string counts as no sort column.
		if (m_sortColumn != null && m_sortColumn.length() > 0)
		{
			return m_sortColumn;
		}
		return m_defaultSortColumns.isEmpty() ? null : m_defaultSortColumns.get(0);
	}

	public void setSortOrder(String sortOrder)
	{
		// Anything but "descending", null included, is ascending.
		m_sortOrder = DESCENDING.equals(sortOrder) ? DESCENDING : ASCENDING;
	}

	public String getSortOrder()
	{
		return m_sortOrder;
	}

	public boolean isAscending()
	{
		return ASCENDING.equals(m_sortOrder);
	}

	/**
	 * @return the indexes of the sort column and of the other default sort columns, in order;
	 *         columns not in the table are left out
	 */
	public int[] getSortColumnIndexes()
	{
		// Example: sort column "date" with defaults ["name", "date"] gives [date, name], i.e. [2,
		// 0] when the columns are at 2 and 0. Names not found are dropped, so the array may be
		// empty.
		List<String> columns = new ArrayList<String>();
		String sortColumn = getSortColumn();
		if (sortColumn != null)
		{
			columns.add(sortColumn);
		}
		for (String column : m_defaultSortColumns)
		{
			if (!columns.contains(column))
			{
				columns.add(column);
			}
		}
		List<Integer> indexes = new ArrayList<Integer>();
		for (String column : columns)
		{
			int index = getColumnIndexByName(column);
			if (index >= 0)
			{
				indexes.add(Integer.valueOf(index));
			}
		}
		int[] result = new int[indexes.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = indexes.get(i).intValue();
		}
		return result;
	}

	private boolean isColumnSortable(GenericHeaderData header)
	{
		return header.getName() != null && (header.getSortable() || (m_isSortable && !m_isPartialSortable));
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		String column = getParameter(request, getName() + "_sortColumn");
		// The order is read only with a posted column; an empty column keeps the one set before.
		if (column != null && column.length() > 0)
		{
			m_sortColumn = column;
			setSortOrder(getParameter(request, getName() + "_sortOrder"));
		}
		return super.extractParameters(request);
	}

	// ----------------------------------------------------------------- display

	public void setIsRowNumberEnabled(boolean isEnabled)
	{
		m_isRowNumberEnabled = isEnabled;
	}

	public boolean isRowNumberEnabled()
	{
		return m_isRowNumberEnabled;
	}

	public void setStyleClass(String styleClass)
	{
		m_styleClass = styleClass;
	}

	/**
	 * @return the header rows; a sortable column's header posts the column when clicked
	 */
	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder();
		String sortColumn = getSortColumn();
		for (int level = 0; level < m_levels.size(); level++)
		{
			sb.append("<tr class=\"").append(m_styleClass).append("\">");
			// The number cell is written once, on the first row, and spans all the header rows.
			if (m_isRowNumberEnabled && level == 0)
			{
				sb.append("<th rowspan=\"").append(m_levels.size()).append("\">#</th>");
			}
			for (GenericHeaderData header : m_levels.get(level))
			{
				sb.append("<th scope=\"col\"");
				if (header.getHeaderClass() != null)
				{
					sb.append(" class=\"").append(header.getHeaderClass()).append('"');
				}
				if (header.getColumnWidth() != null)
				{
					sb.append(" width=\"").append(escapeHtmlText(header.getColumnWidth())).append('"');
				}
				if (header.getColSpan() > 1)
				{
					sb.append(" colspan=\"").append(header.getColSpan()).append('"');
				}
				if (header.getRowSpan() > 1)
				{
					sb.append(" rowspan=\"").append(header.getRowSpan()).append('"');
				}
				if (header.isForNumeric())
				{
					sb.append(" style=\"text-align:right\"");
				}
				if (header.getOnClickJS() != null)
				{
					sb.append(" onclick=\"").append(escapeHtmlText(header.getOnClickJS())).append('"');
				}
				boolean isSorted = header.getName() != null && header.getName().equals(sortColumn);
				if (isSorted)
				{
					// The sort order strings are valid aria-sort values.
					sb.append(" aria-sort=\"").append(m_sortOrder).append('"');
				}
				sb.append('>');
				if (isColumnSortable(header))
				{
					// Clicking the sorted column while ascending asks for descending; any other
					// click asks for ascending.
					String order = (isSorted && isAscending()) ? DESCENDING : ASCENDING;
					sb.append("<a href=\"#\" onclick=\"return sortTable('").append(escapeJS(getName())).append("','")
					  .append(escapeJS(header.getName())).append("','").append(order).append("');\">")
					  .append(header.getDisplayHtml()).append("</a>");
				}
				else
				{
					sb.append(header.getDisplayHtml());
				}
				sb.append("</th>");
			}
			sb.append("</tr>");
		}
		return sb.toString();
	}

	public String getRequiredHTML()
	{
		// These fields carry the sort column and order to the next post under the names
		// extractParameters reads.
		return "<input type=\"hidden\" name=\"" + escapeHtmlText(getName()) + "_sortColumn\" value=\"" + escapeHtmlText(getSortColumn())
			+ "\"><input type=\"hidden\" name=\"" + escapeHtmlText(getName()) + "_sortOrder\" value=\"" + m_sortOrder + "\">";
	}
}
