package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of names, one per row ({@link DefaultNodeData}: the name as HTML, the description as
 * tool tip). Row i has the index "r" + i; clicking a row selects it and puts its ID into the hidden
 * input &lt;name&gt;_selectedIDs, and submits the page when submit on select is set.
 */
public class SingleColListPC extends CompositePC implements SelectablePC
{
	private final List<BaseNodeData> m_listModel = new ArrayList<BaseNodeData>();
	/**
	 * Holds index strings such as "r0", and a duplicate index collapses into one entry. Only
	 * strings of that form ever match a row.
	 */
	private final Set<String> m_selectedIndexes = new LinkedHashSet<String>();
	private String m_selectedIDs = "";
	private boolean m_isSubmitOnSelect;

	public SingleColListPC(RequestContext context)
	{
		super(context, "singleColList");
		setUseWrapper(false);
	}

	public void setListModel(Collection listModel)
	{
		m_listModel.clear();
		if (listModel != null)
		{
			for (Object node : listModel)
			{
				// Every element must be a BaseNodeData. Another type throws here after the earlier
				// nodes were added, because the list was already cleared.
				m_listModel.add((BaseNodeData) node);
			}
		}
	}

	public List<BaseNodeData> getListModel()
	{
		return m_listModel;
	}

	/**
	 * Selects the rows of the indexes ("r" + the row's position).
	 */
	public void setSelectedIndexes(List indexes)
	{
		m_selectedIndexes.clear();
		if (indexes != null)
		{
			for (Object index : indexes)
			{
				// String.valueOf turns an Integer 0 into "0", which matches no row index; callers
				// pass "r0", "r1" and so on.
				m_selectedIndexes.add(String.valueOf(index));
			}
		}
	}

	/**
	 * Whether selecting a row submits the page.
	 */
	public void setSubmitOnSelect(boolean isSubmit)
	{
		m_isSubmitOnSelect = isSubmit;
	}

	/**
	 * @return the comma separated IDs of the selected rows, as posted
	 */
	public String getSelectedIDs()
	{
		return m_selectedIDs;
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		String selected = request.getParameter(getName() + MultiColListPC.SELECTED_IDS_SUFFIX);
		// When the parameter is absent, the IDs from the last post are kept.
		if (selected != null)
		{
			m_selectedIDs = selected.trim();
		}
		return super.extractParameters(request);
	}

	public String getHtmlDisplay()
	{
		String hiddenID = getName() + MultiColListPC.SELECTED_IDS_SUFFIX;
		StringBuilder selectedIDs = new StringBuilder();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < m_listModel.size(); i++)
		{
			BaseNodeData node = m_listModel.get(i);
			String index = "r" + i;
			boolean isSelected = m_selectedIndexes.contains(index);
			// A selected node without an ID is still marked as selected, but it adds nothing to
			// the hidden value.
			if (isSelected && node.getID() != null)
			{
				// The comma goes only between IDs: rows with IDs 7 and 9 give "7,9".
				selectedIDs.append((selectedIDs.length() == 0) ? "" : ",").append(node.getID());
			}
			// The ID is escaped for JavaScript and then, with the whole script, for the HTML
			// attribute. A click puts only this one ID into the hidden input, replacing any
			// earlier selection.
			String js = "document.getElementById('" + escapeJS(hiddenID) + "').value='" + escapeJS(node.getID()) + "';"
				+ (m_isSubmitOnSelect ? "document.getElementById('" + escapeJS(hiddenID) + "').form.submit();" : "");
			rows.append("<tr id=\"").append(escapeHtmlText(getName() + index)).append('"');
			if (isSelected)
			{
				rows.append(" class=\"rowSelected\" aria-selected=\"true\"");
			}
			// Rows that cannot be selected get no click handler, but they can still be shown as
			// selected.
			if (node.isSelectable())
			{
				rows.append(" onclick=\"").append(escapeHtmlText(js)).append('"');
			}
			rows.append("><td");
			if (node instanceof DefaultNodeData && ((DefaultNodeData) node).getDescription() != null
				&& ((DefaultNodeData) node).getDescription().length() > 0)
			{
				rows.append(" title=\"").append(escapeHtmlText(((DefaultNodeData) node).getDescription())).append('"');
			}
			// A DefaultNodeData name is written as HTML as it stands; any other node shows its ID
			// escaped.
			rows.append('>').append((node instanceof DefaultNodeData) ? ((DefaultNodeData) node).getName() : escapeHtmlText(node.getID()))
				.append("</td></tr>");
		}
		return "<input type=\"hidden\" name=\"" + escapeHtmlText(hiddenID) + "\" id=\"" + escapeHtmlText(hiddenID) + "\" value=\""
			+ escapeHtmlText(selectedIDs.toString()) + "\"><table id=\"" + escapeHtmlText(getName()) + "\" class=\"singleColList\" role=\"listbox\">"
			+ rows + "</table>";
	}
}
