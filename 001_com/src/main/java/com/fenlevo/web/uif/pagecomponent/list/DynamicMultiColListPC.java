package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to which the user adds rows in the browser: each new row is a copy of the template row,
 * which is written hidden after the list's rows.
 */
public class DynamicMultiColListPC extends MultiColListPC
{
	/** The suffix of the hidden inputs that post the rows' IDs. */
	public static final String ROW_ID_SUFFIX = "_rowID";

	private MultiColumnNodeData m_templateNodeData;
	private boolean m_isColumnOneClickable = true;
	private String m_deletedRowIDs = "";

	public DynamicMultiColListPC(RequestContext context)
	{
		super(context);
	}

	/**
	 * Sets the row the browser copies for each added row.
	 */
	public void setTemplateNodeData(MultiColumnNodeData templateNodeData)
	{
		m_templateNodeData = templateNodeData;
	}

	public MultiColumnNodeData getTemplateNodeData()
	{
		return m_templateNodeData;
	}

	/**
	 * Whether a click in the first column selects the row.
	 */
	public void setColumnOneClickable(boolean isClickable)
	{
		m_isColumnOneClickable = isClickable;
	}

	public boolean isColumnOneClickable()
	{
		return m_isColumnOneClickable;
	}

	/**
	 * @return the comma separated IDs of the rows the user deleted, posted in
	 *         &lt;name&gt;_deletedRowIDs
	 */
	public String getDeletedRowIDs()
	{
		return m_deletedRowIDs;
	}

	public boolean extractParameters(javax.servlet.http.HttpServletRequest request)
	{
		String deleted = request.getParameter(getName() + "_deletedRowIDs");
		if (deleted != null)
		{
			// Only a posted value replaces the kept one, so a request without the input keeps the
			// IDs from before.
			m_deletedRowIDs = deleted.trim();
		}
		return super.extractParameters(request);
	}

	/**
	 * @return the IDs of the rows posted, in their order: each row (copies of the template row too)
	 *         posts its ID in &lt;name&gt;_rowID
	 */
	public List<ID> getExtractedRowIDs()
	{
		List<ID> ids = new ArrayList<ID>();
		String[] values = m_context.getRequest().getParameterValues(getName() + ROW_ID_SUFFIX);
		if (values != null)
		{
			for (String value : values)
			{
				// Blank values are skipped. Rows written with a null ID post an empty value, so
				// this list can be shorter than the number of rows posted.
				if (value != null && value.trim().length() > 0)
				{
					ids.add(new ID(value.trim()));
				}
			}
		}
		return ids;
	}

	/**
	 * Writes the row with a hidden input in its last cell that posts the row's ID.
	 */
	protected void appendHtmlRowData(StringBuffer html, MultiColumnNodeData rowData, int nRow, int nRowDisplay)
	{
		// The start is recorded so that a "</td>" found by lastIndexOf counts only when it lies in
		// this row. A row with no td cells gets no hidden input.
		int start = html.length();
		super.appendHtmlRowData(html, rowData, nRow, nRowDisplay);
		int cellEnd = html.lastIndexOf("</td>");
		if (cellEnd >= start)
		{
			// A null row ID is posted as an empty value, which getExtractedRowIDs skips.
			html.insert(cellEnd, "<input type=\"hidden\" name=\"" + escapeHtmlText(getName() + ROW_ID_SUFFIX) + "\" value=\""
				+ escapeHtmlText((rowData.getID() == null) ? "" : rowData.getID()) + "\">");
		}
	}

	public String getRequiredHTML()
	{
		return super.getRequiredHTML() + "<input type=\"hidden\" name=\"" + escapeHtmlText(getName() + "_deletedRowIDs")
			+ "\" value=\"" + escapeHtmlText(m_deletedRowIDs) + "\">";
	}

	/**
	 * Writes the rows and then the template row, hidden.
	 */
	protected String appendRowData(StringBuffer html)
	{
		super.appendRowData(html);
		if (m_templateNodeData != null)
		{
			StringBuffer template = new StringBuffer();
			// The template is written with the index and number one past the last row. Its
			// generated row id is then replaced below.
			appendHtmlRowData(template, m_templateNodeData, getListModel().size(), getListModel().size() + getRowNumberStartValue());
			String row = template.toString();
			String rowID = getName() + "_template";
			// Relies on the row starting with the tr's id attribute. For example, <tr id="listr3"
			// data-id="7"> becomes <tr id="list_template" style="display:none" data-id="7">.
			int idEnd = row.indexOf('"', row.indexOf("id=\"") + 4) + 1;
			row = "<tr id=\"" + escapeHtmlText(rowID) + "\" style=\"display:none\"" + row.substring(idEnd);
			html.append(row);
		}
		return html.toString();
	}
}
