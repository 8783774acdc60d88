package com.fenlevo.web.uif.pagecomponent.assignmentbox;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Two lists side by side with buttons that move the selected items from one to the other: the
 * left list holds the available items, the right one the assigned items. The items each list
 * holds are posted with the page (see {@link AssignmentListPC}).
 */
public class AssignmentBoxPC extends CompositePC
{
	private final AssignmentListPC m_leftListPC;
	private final AssignmentListPC m_rightListPC;
	private String m_headerTitle;
	private String m_leftTitle = "";
	private String m_rightTitle = "";
	private boolean m_isShowMoveButtons = true;

	public AssignmentBoxPC(RequestContext context)
	{
		super(context);
		m_leftListPC = new AssignmentListPC(context, null);
		m_rightListPC = new AssignmentListPC(context, null);
		addChildComponent(m_leftListPC);
		addChildComponent(m_rightListPC);
		// The lists must exist before this call, because the overriding setName names them too.
		setName("assignmentbox");
	}

	/**
	 * Names the box; its lists are named after it with "_left" and "_right".
	 */
	public void setName(String name)
	{
		super.setName(name);
		m_leftListPC.setName(name + "_left");
		m_rightListPC.setName(name + "_right");
	}

	public AssignmentListPC getLeftListPC()
	{
		return m_leftListPC;
	}

	public AssignmentListPC getRightListPC()
	{
		return m_rightListPC;
	}

	/**
	 * Sets the text above both lists.
	 */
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
	 * Sets how many items the lists show without scrolling.
	 */
	public void setItemCount(int itemCount)
	{
		m_leftListPC.setItemCount(itemCount);
		m_rightListPC.setItemCount(itemCount);
	}

	public void setMultiRowSelectable(boolean isMulti)
	{
		m_leftListPC.setMultiRowSelectable(isMulti);
		m_rightListPC.setMultiRowSelectable(isMulti);
	}

	/**
	 * Whether the buttons moving the selected items up and down in the right list are shown.
	 */
	public void setShowMoveButtons(boolean isShown)
	{
		m_isShowMoveButtons = isShown;
	}

	/**
	 * @return the script of the button that moves the selected options of one list to the other
	 *         and updates the posted IDs of both
	 */
	private static String getTransferJS(String from, String to)
	{
		return "(function(f,t){var a=document.getElementById(f),b=document.getElementById(t);"
			+ "for(var i=a.options.length-1;i>=0;i--){if(a.options[i].selected){b.appendChild(a.options[i]);}}"
			+ "[a,b].forEach(function(s){var ids=[];for(var j=0;j<s.options.length;j++){ids.push(s.options[j].value);}"
			+ "document.getElementById(s.id+'" + AssignmentListPC.IDS_SUFFIX + "').value=ids.join(',');});})('"
			+ escapeJS(from) + "','" + escapeJS(to) + "');";
	}

	/**
	 * @return the script of the button that moves the selected options of the list up or down
	 */
	private static String getMoveJS(String list, boolean isUp)
	{
		return "(function(l){var s=document.getElementById(l);var o=[].slice.call(s.options);"
			+ (isUp ? "for(var i=1;i<o.length;i++){if(o[i].selected&&!o[i-1].selected){s.insertBefore(o[i],o[i-1]);o=[].slice.call(s.options);}}"
				: "for(var i=o.length-2;i>=0;i--){if(o[i].selected&&!o[i+1].selected){s.insertBefore(o[i+1],o[i]);o=[].slice.call(s.options);}}")
			+ "var ids=[];for(var j=0;j<s.options.length;j++){ids.push(s.options[j].value);}"
			+ "document.getElementById(l+'" + AssignmentListPC.IDS_SUFFIX + "').value=ids.join(',');})('" + escapeJS(list) + "');";
	}

	private static String button(String label, String js)
	{
		return "<button type=\"button\" class=\"formBtn\" onclick=\"" + escapeHtmlText(js) + "\">" + label + "</button>";
	}

	public String getHtmlDisplay()
	{
		String left = m_leftListPC.getName();
		String right = m_rightListPC.getName();
		StringBuilder sb = new StringBuilder(2048);
		sb.append("<table class=\"assignmentBox\" role=\"presentation\" id=\"").append(escapeHtmlText(getName())).append("\">");
		if (m_headerTitle != null)
		{
			// The header spans every column: 3, or 4 with the column of move buttons.
			sb.append("<tr><td colspan=\"").append(m_isShowMoveButtons ? 4 : 3).append("\">").append(m_headerTitle).append("</td></tr>");
		}
		sb.append("<tr><td><label for=\"").append(escapeHtmlText(left)).append("\">").append(m_leftTitle).append("</label></td><td></td>")
			.append("<td><label for=\"").append(escapeHtmlText(right)).append("\">").append(m_rightTitle).append("</label></td>");
		if (m_isShowMoveButtons)
		{
			sb.append("<td></td>");
		}
		sb.append("</tr><tr><td>").append(m_leftListPC.getHtmlDisplay()).append("</td><td style=\"vertical-align:middle\">");
		if (isEnabled())
		{
			sb.append(button("&gt;", getTransferJS(left, right))).append("<br>").append(button("&lt;", getTransferJS(right, left)));
		}
		sb.append("</td><td>").append(m_rightListPC.getHtmlDisplay()).append("</td>");
		if (m_isShowMoveButtons)
		{
			sb.append("<td style=\"vertical-align:middle\">");
			if (isEnabled())
			{
				// The move buttons act only on the right list.
				sb.append(button("&uarr;", getMoveJS(right, true))).append("<br>").append(button("&darr;", getMoveJS(right, false)));
			}
			sb.append("</td>");
		}
		sb.append("</tr></table>");
		if (!useWrapper())
		{
			return sb.toString();
		}
		return "<div id=\"" + escapeHtmlText(getName()) + "_wrapper\"" + (isWrapperRegion() ? " role=\"region\"" : "") + ">" + sb + "</div>";
	}
}
