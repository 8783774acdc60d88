package com.fenlevo.web.uif.pagecomponent.assignmentbox;

import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One list of an {@link AssignmentBoxPC}: a multiple select of its items. The IDs of the items the
 * list holds when the page is posted (after the user moved items between the lists) are posted,
 * comma separated, under the list's name followed by "_ids".
 */
public class AssignmentListPC extends PageComponent
{
	/** The suffix of the name the list's item IDs are posted under. */
	public static final String IDS_SUFFIX = "_ids";

	private final List<BaseNodeData> m_data = new ArrayList<BaseNodeData>();
	private String[] m_extractedIDs;
	private int m_itemCount = 10;
	private boolean m_isMultiRowSelectable = true;

	public AssignmentListPC(RequestContext context, String name)
	{
		super(context, name);
	}

	/**
	 * Sets the items ({@link BaseNodeData}; {@link DefaultNodeData} shows its name, others their ID).
	 */
	public void setData(Collection data)
	{
		// Clearing first means a null collection empties the list. An element that is not a
		// BaseNodeData throws ClassCastException and leaves only the elements cast before it.
		m_data.clear();
		if (data != null)
		{
			for (Object node : data)
			{
				m_data.add((BaseNodeData) node);
			}
		}
	}

	public List<BaseNodeData> getData()
	{
		return m_data;
	}

	public void setItemCount(int itemCount)
	{
		m_itemCount = itemCount;
	}

	public void setMultiRowSelectable(boolean isMulti)
	{
		m_isMultiRowSelectable = isMulti;
	}

	/**
	 * Reads the posted IDs of the list's items.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		String ids = request.getParameter(getName() + IDS_SUFFIX);
		// When the parameter is missing, the earlier extraction or the data fallback stays in
		// effect.
		if (ids != null)
		{
			List<String> list = new ArrayList<String>();
			// Blank entries are dropped. "a,,b" gives two IDs, and a posted "" gives an empty
			// array rather than null, so the getter then reports an empty list instead of the
			// data.
			for (String id : ids.split(","))
			{
				if (id.trim().length() > 0)
				{
					list.add(id.trim());
				}
			}
			// Once set, this wins over the data, even if setData is called afterwards.
			m_extractedIDs = list.toArray(new String[list.size()]);
		}
		return super.extractParameters(request);
	}

	/**
	 * @return the posted IDs of the list's items; before a post, the IDs of its data
	 */
	public String[] getExtractedListIDsAsStringArray()
	{
		if (m_extractedIDs != null)
		{
			return m_extractedIDs;
		}
		// Before a post, the IDs come from the data in list order.
		String[] ids = new String[m_data.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = m_data.get(i).getID();
		}
		return ids;
	}

	public ID[] getExtractedListIDsAsIDArray()
	{
		String[] ids = getExtractedListIDsAsStringArray();
		ID[] result = new ID[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			result[i] = new ID(ids[i]);
		}
		return result;
	}

	public String getHtmlDisplay()
	{
		String name = escapeHtmlText(getName());
		StringBuilder sb = new StringBuilder(512);
		StringBuilder ids = new StringBuilder();
		sb.append("<select id=\"").append(name).append("\" size=\"").append(m_itemCount).append("\"");
		if (m_isMultiRowSelectable)
		{
			sb.append(" multiple");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		sb.append(">");
		for (BaseNodeData node : m_data)
		{
			String text = (node instanceof DefaultNodeData) ? ((DefaultNodeData) node).getName() : node.getID();
			sb.append("<option value=\"").append(escapeHtmlText(node.getID())).append("\">").append(escapeHtmlText(text)).append("</option>");
			// The hidden value is joined with commas in the same form extractParameters splits, so
			// an unchanged list posts back the IDs of its data.
			if (ids.length() > 0)
			{
				ids.append(',');
			}
			ids.append(node.getID());
		}
		sb.append("</select>");
		sb.append("<input type=\"hidden\" name=\"").append(name).append(IDS_SUFFIX).append("\" id=\"").append(name).append(IDS_SUFFIX)
			.append("\" value=\"").append(escapeHtmlText(ids.toString())).append("\">");
		return sb.toString();
	}
}
