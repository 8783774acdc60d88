package com.fenlevo.web.uif.pagecomponent.assignmentbox;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An assignment box of two multi-column lists: the source list (available rows) and the
 * destination list (assigned rows), with buttons that move the selected rows between them. The
 * IDs of the rows the destination list holds are posted, comma separated, under the box's name
 * followed by "_dstIDs".
 */
public class AdvancedAssignBoxPC extends CompositePC
{
	/** The suffix of the name the destination list's row IDs are posted under. */
	public static final String DST_IDS_SUFFIX = "_dstIDs";

	private final MultiColListPC m_srcListPC;
	private final MultiColListPC m_dstListPC;
	private String m_headerTitle;
	private String m_leftTitle = "";
	private String m_rightTitle = "";
	private Collection<ID> m_extractedDstIDs;

	public AdvancedAssignBoxPC(RequestContext context)
	{
		super(context);
		m_srcListPC = new MultiColListPC(context);
		m_dstListPC = new MultiColListPC(context);
		// Both lists allow several selected rows, and the transfer script moves all of them at
		// once.
		m_srcListPC.setRowSelectable(true);
		m_srcListPC.setMultiRowSelectable(true);
		m_dstListPC.setRowSelectable(true);
		m_dstListPC.setMultiRowSelectable(true);
		addChildComponent(m_srcListPC);
		addChildComponent(m_dstListPC);
		// The lists must exist before this call, because the overriding setName names them too.
		setName("advancedAssignBox");
	}

	/**
	 * Names the box; its lists are named after it with "_src" and "_dst".
	 */
	public void setName(String name)
	{
		super.setName(name);
		m_srcListPC.setName(name + "_src");
		m_dstListPC.setName(name + "_dst");
	}

	public MultiColListPC getSrcListPC()
	{
		return m_srcListPC;
	}

	public MultiColListPC getDstListPC()
	{
		return m_dstListPC;
	}

	public void setHeaderTitle(String title)
	{
		m_headerTitle = title;
	}

	public void setLeftTitle(String title)
	{
		m_leftTitle = title;
	}

	public void setRightTitle(String title)
	{
		m_rightTitle = title;
	}

	/**
	 * Whether both lists may be sorted by their headers and sort themselves by their sort columns.
	 */
	public void setIsSortable(boolean isSortable)
	{
		// One flag drives both the sortable headers and the automatic sorting.
		m_srcListPC.getHeader().setSortable(isSortable);
		m_dstListPC.getHeader().setSortable(isSortable);
		m_srcListPC.setIsAutoSortEnabled(isSortable);
		m_dstListPC.setIsAutoSortEnabled(isSortable);
	}

	/**
	 * Reads the posted IDs of the destination list's rows.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// If the parameter is missing, the earlier state is kept. An empty value gives an empty
		// collection, which means no row is assigned.
		String ids = request.getParameter(getName() + DST_IDS_SUFFIX);
		if (ids != null)
		{
			Collection<ID> extracted = new ArrayList<ID>();
			for (String id : ids.split(","))
			{
				// Empty items, as in "1,,2" or after a trailing comma, are skipped.
				if (id.trim().length() > 0)
				{
					try
					{
						extracted.add(new ID(id.trim()));
					}
					catch (RuntimeException ex)
					{
						// A bad ID is logged and left out; the other IDs are still kept, and false
						// is returned.
						handleExtractParamException("AdvancedAssignBoxPC.extractParameters", getName() + DST_IDS_SUFFIX, ids, ex);
						isOK = false;
					}
				}
			}
			m_extractedDstIDs = extracted;
		}
		return isOK;
	}

	/**
	 * Forgets the posted IDs, so the destination list's rows count again.
	 */
	public void resetExtractedIDs()
	{
		m_extractedDstIDs = null;
	}

	/**
	 * @return the IDs of the assigned rows: the posted ones, else those of the destination list's rows
	 */
	public Collection<ID> getDstListIDs()
	{
		// Once IDs have been posted, they win over the list's rows until resetExtractedIDs is
		// called.
		if (m_extractedDstIDs != null)
		{
			return m_extractedDstIDs;
		}
		Collection<ID> ids = new ArrayList<ID>();
		for (MultiColumnNodeData row : m_dstListPC.getListModel())
		{
			// Rows without an ID are not counted.
			if (row.getID() != null)
			{
				ids.add(new ID(row.getID()));
			}
		}
		return ids;
	}

	/**
	 * @return the script that moves the selected rows (class rowSelected) of one list's table to
	 *         the other and writes the destination table's row IDs into the posted field
	 */
	private String getTransferJS(String from, String to)
	{
		String dst = m_dstListPC.getName();
		// The script appends the moved rows to the last table body and clears the source list's
		// posted selection, the field named after the list with "_selectedIDs". Whichever way the
		// rows move, it then rebuilds the posted IDs from the destination table's rows that carry
		// data-id.
		return "(function(f,t){var a=document.getElementById(f),b=document.getElementById(t);"
			+ "var body=b.tBodies.length?b.tBodies[b.tBodies.length-1]:b;"
			+ "[].slice.call(a.querySelectorAll('tr.rowSelected')).forEach(function(r){r.classList.remove('rowSelected');r.removeAttribute('aria-selected');body.appendChild(r);});"
			+ "document.getElementsByName(f+'_selectedIDs')[0].value='';"
			+ "var ids=[];[].slice.call(document.getElementById('" + escapeJS(dst) + "').querySelectorAll('tr[data-id]')).forEach(function(r){ids.push(r.getAttribute('data-id'));});"
			+ "document.getElementById('" + escapeJS(getName() + DST_IDS_SUFFIX) + "').value=ids.join(',');})('"
			+ escapeJS(from) + "','" + escapeJS(to) + "');";
	}

	private static String button(String label, String js)
	{
		// The label goes in as is, so callers pass HTML such as "&gt;". The script is escaped
		// because it sits inside a double-quoted attribute.
		return "<button type=\"button\" class=\"formBtn\" onclick=\"" + escapeHtmlText(js) + "\">" + label + "</button>";
	}

	public String getHtmlDisplay()
	{
		String src = m_srcListPC.getName();
		String dst = m_dstListPC.getName();
		// The hidden field starts with the current assigned IDs, so a post without any moves keeps
		// them.
		StringBuilder ids = new StringBuilder();
		for (ID id : getDstListIDs())
		{
			if (ids.length() > 0)
			{
				ids.append(',');
			}
			ids.append(id);
		}
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<table class=\"assignmentBox\" role=\"presentation\" id=\"").append(escapeHtmlText(getName())).append("\">");
		if (m_headerTitle != null)
		{
			sb.append("<tr><td colspan=\"3\">").append(m_headerTitle).append("</td></tr>");
		}
		sb.append("<tr><td>").append(m_leftTitle).append("</td><td></td><td>").append(m_rightTitle).append("</td></tr>");
		sb.append("<tr><td style=\"vertical-align:top\">").append(m_srcListPC.getHtmlDisplay()).append("</td><td style=\"vertical-align:middle\">");
		// A disabled box shows both lists but no buttons.
		if (isEnabled())
		{
			sb.append(button("&gt;", getTransferJS(src, dst))).append("<br>").append(button("&lt;", getTransferJS(dst, src)));
		}
		sb.append("</td><td style=\"vertical-align:top\">").append(m_dstListPC.getHtmlDisplay()).append("</td></tr></table>");
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(getName() + DST_IDS_SUFFIX)).append("\" id=\"")
			.append(escapeHtmlText(getName() + DST_IDS_SUFFIX)).append("\" value=\"").append(escapeHtmlText(ids.toString())).append("\">");
		return sb.toString();
	}
}
