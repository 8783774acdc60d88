package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A container showing rows in a table: each row is HTML of its own (&lt;tr&gt;...) or the columns
 * of a {@link DefaultMultiColumnNodeData}. The last row may be marked to end the table without a
 * bottom border.
 */
public class ListContainerPC extends ContainerPC
{
	/** The last row has no bottom border. */
	public static final int LAST_ROW_NO_BORDER = 0;
	/** The last row looks like the others. */
	public static final int LAST_ROW_NORMAL = 1;

	/**
	 * Rows are kept apart from the components. The rows form the table, and the components follow
	 * it through the template.
	 */
	private final List<Object> m_rows = new ArrayList<Object>();
	private final int m_columnNum;
	private int m_lastRowType = LAST_ROW_NORMAL;
	private String m_headerCSSClass;
	private String m_rowCSSClasses;

	public ListContainerPC(RequestContext context)
	{
		this(context, 2);
	}

	/**
	 * @param columnNum the number of columns of the rows
	 */
	public ListContainerPC(RequestContext context, int columnNum)
	{
		super(context);
		m_columnNum = columnNum;
	}

	/**
	 * Adds a row written as it is (a whole table row, or cells).
	 */
	public void addRowData(String rowHtml)
	{
		m_rows.add(rowHtml);
	}

	public void addRowData(DefaultMultiColumnNodeData row)
	{
		m_rows.add(row);
	}

	public void setLastRowType(int type)
	{
		m_lastRowType = type;
	}

	public void setHeaderCSSSClass(String cssClass)
	{
		m_headerCSSClass = cssClass;
	}

	public void setRowCSSClasses(String cssClasses)
	{
		m_rowCSSClasses = cssClasses;
	}

	protected String getTitleHtml()
	{
		String title = super.getTitleHtml();
		// The header class is added only when there is a title bar to add it to.
		if (title.length() > 0 && m_headerCSSClass != null)
		{
			return title.replace("class=\"containerTitle\"", "class=\"containerTitle " + escapeHtmlText(m_headerCSSClass) + "\"");
		}
		return title;
	}

	public String getHtmlDisplay()
	{
		StringBuilder table = new StringBuilder("<table class=\"listContainer\">");
		for (int i = 0; i < m_rows.size(); i++)
		{
			Object row = m_rows.get(i);
			String rowClass = m_rowCSSClasses;
			// Only the last row gets lastRow, and only with LAST_ROW_NO_BORDER. For example, row
			// classes "odd" become "odd lastRow".
			if (i == m_rows.size() - 1 && m_lastRowType == LAST_ROW_NO_BORDER)
			{
				rowClass = (rowClass == null) ? "lastRow" : rowClass + " lastRow";
			}
			if (row instanceof DefaultMultiColumnNodeData)
			{
				DefaultMultiColumnNodeData data = (DefaultMultiColumnNodeData) row;
				table.append("<tr").append(rowClass == null ? "" : " class=\"" + rowClass + "\"").append(">");
				// The maximum is never below columnSize, so every column of the row is written,
				// whatever m_columnNum is.
				for (int c = 0; c < data.columnSize() && c < Math.max(m_columnNum, data.columnSize()); c++)
				{
					table.append("<td");
					if (data.getColumnStyle(c) != null)
					{
						table.append(" style=\"").append(escapeHtmlText(data.getColumnStyle(c))).append("\"");
					}
					if (data.getColumnSpan(c) > 1)
					{
						table.append(" colspan=\"").append(data.getColumnSpan(c)).append("\"");
					}
					Object col = data.getColumnData(c);
					// Column data is written unescaped and must already be HTML.
					table.append(">").append(col == null ? "" : col.toString()).append("</td>");
				}
				table.append("</tr>");
			}
			else
			{
				String html = String.valueOf(row);
				// A row that already starts with <tr (leading whitespace ignored) is written as it
				// is, so the row classes are not applied to it. Other rows are wrapped in a <tr>.
				if (!html.trim().startsWith("<tr"))
				{
					html = "<tr" + (rowClass == null ? "" : " class=\"" + rowClass + "\"") + ">" + html + "</tr>";
				}
				table.append(html);
			}
		}
		table.append("</table>");
		// The table is quoted so that MessageFormat copies it literally. Otherwise braces or
		// quotes in the row HTML would be read as pattern syntax.
		String body = quoteForTemplate(table.toString());
		// The template is the quoted table followed by one argument per component. Two components
		// give '<table...>'{0}{1}.
		return getHtmlDisplay(body + contentTemplate());
	}

	private String contentTemplate()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_components.size(); i++)
		{
			sb.append('{').append(i).append('}');
		}
		return sb.toString();
	}
}
