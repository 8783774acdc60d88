package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A list to which the user adds rows in the browser: each new row is a copy of the template row,
 * which is written hidden after the list's rows.
 */
public class DynamicMultiColListPC extends MultiColListPC
{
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
			m_deletedRowIDs = deleted.trim();
		}
		return super.extractParameters(request);
	}

	public String getRequiredHTML()
	{
		return super.getRequiredHTML() + "<input type=\"hidden\" name=\"" + escapeHtml(getName() + "_deletedRowIDs")
			+ "\" value=\"" + escapeHtml(m_deletedRowIDs) + "\">";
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
			appendHtmlRowData(template, m_templateNodeData, getListModel().size(), getListModel().size() + getRowNumberStartValue());
			String row = template.toString();
			String rowID = getName() + "_template";
			int idEnd = row.indexOf('"', row.indexOf("id=\"") + 4) + 1;
			row = "<tr id=\"" + escapeHtml(rowID) + "\" style=\"display:none\"" + row.substring(idEnd);
			html.append(row);
		}
		return html.toString();
	}
}
