package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.selection.SelectableItems;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two lists side by side whose rows belong together: the left list holds the fixed columns, the
 * right one the columns that scroll. Each list stands in a wrapper whose attributes may be set.
 */
public class DualListPC extends CompositePC implements SelectableItems
{
	/**
	 * Starts with a blank so it can follow "<div" directly.
	 */
	private static final String BORDER_CLASS = " class=\"border1px\"";

	private final MultiColListPC m_leftListPC;
	private final MultiColListPC m_rightListPC;
	/** The attributes of the left list's wrapper, by name. */
	protected Map<String, String> m_leftWprAttr = new LinkedHashMap<String, String>();
	/** The attributes of the right list's wrapper, by name. */
	protected Map<String, String> m_rightWprAttr = new LinkedHashMap<String, String>();
	private boolean m_isBorderEnabled = true;

	public DualListPC(RequestContext context)
	{
		super(context, "dualList");
		setUseWrapper(false);
		m_leftListPC = new MultiColListPC(context);
		m_leftListPC.setName("dualList_left");
		m_rightListPC = new MultiColListPC(context);
		m_rightListPC.setName("dualList_right");
		addChildComponent(m_leftListPC);
		addChildComponent(m_rightListPC);
	}

	public MultiColListPC getLeftListPC()
	{
		return m_leftListPC;
	}

	public MultiColListPC getRightListPC()
	{
		return m_rightListPC;
	}

	/**
	 * @return the IDs of the selected rows (the rows of both lists are selected together)
	 */
	public java.util.Collection<String> getSelectedRowIDs()
	{
		// The rows of both lists are selected together, so the left list alone answers.
		return m_leftListPC.getSelectedRowIDs();
	}

	public void setIsBorderEnabled(boolean isEnabled)
	{
		m_isBorderEnabled = isEnabled;
	}

	public boolean isBorderEnabled()
	{
		return m_isBorderEnabled;
	}

	/**
	 * Adds the default style in front of the style of the attributes.
	 */
	protected void appendDefaultWprAttr(Map<String, String> attributes, String defaultStyle)
	{
		String style = attributes.get("style");
		// No separator is added. E.g. "width:50%;" before "height:9em" gives
		// "width:50%;height:9em". Calling it twice adds the default twice.
		attributes.put("style", defaultStyle + ((style == null) ? "" : style));
	}

	/**
	 * @return the attributes written as name="value" pairs, each after a blank
	 */
	protected String getVPfromMap(Map<String, String> attributes)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet())
		{
			// Values are escaped, names are written as they are. Each pair starts with a blank so
			// the result can follow a tag name.
			sb.append(' ').append(e.getKey()).append("=\"").append(escapeHtmlText(e.getValue())).append('"');
		}
		return sb.toString();
	}

	/**
	 * @return the attributes of the left list's wrapper
	 */
	protected String getLWAttrAsString()
	{
		return (m_isBorderEnabled ? BORDER_CLASS : "") + getVPfromMap(m_leftWprAttr);
	}

	/**
	 * @return the attributes of the right list's wrapper
	 */
	protected String getRWAttrAsString()
	{
		return (m_isBorderEnabled ? BORDER_CLASS : "") + getVPfromMap(m_rightWprAttr);
	}

	public String getHtmlDisplay()
	{
		// The table only lays the lists out (role presentation). Top alignment keeps the first
		// rows of both lists level.
		return "<table class=\"dualList\" role=\"presentation\"><tr><td style=\"vertical-align:top\"><div" + getLWAttrAsString() + ">"
			+ m_leftListPC.getHtmlDisplay() + "</div></td><td style=\"vertical-align:top\"><div" + getRWAttrAsString() + ">"
			+ m_rightListPC.getHtmlDisplay() + "</div></td></tr></table>";
	}
}
