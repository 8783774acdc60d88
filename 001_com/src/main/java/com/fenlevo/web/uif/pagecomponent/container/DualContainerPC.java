/*
 * Renders two contents side by side in a one-row table, the left in a dualLeft cell and the right
 * in a dualRight cell carrying the caller's extra attributes. This table takes the place of the
 * parent's box, title and template, and the helper html turns each side into text.
 */
package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A container showing two contents side by side.
 */
public class DualContainerPC extends ContainerPC
{
	/**
	 * Both sides start as empty text, so a side never set renders an empty cell.
	 */
	private Object m_left = "";
	private Object m_right = "";
	private final HashMap<String, String> m_rightWrapperAttr = new HashMap<String, String>();

	public DualContainerPC(RequestContext context)
	{
		super(context);
	}

	public void setLeftComponent(Object left)
	{
		m_left = left;
	}

	public void setRightComponent(Object right)
	{
		m_right = right;
	}

	/**
	 * @return the attributes of the right cell, which callers may change
	 */
	public HashMap<String, String> getRightWrapperAttr()
	{
		return m_rightWrapperAttr;
	}

	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder("<table");
		if (getName() != null)
		{
			sb.append(" id=\"").append(escapeHtmlText(getName())).append("\"");
		}
		sb.append("><tr><td class=\"dualLeft\">").append(html(m_left)).append("</td><td class=\"dualRight\"");
		// Values are escaped but keys are written as they are; the HashMap decides the order of
		// the attributes.
		for (Map.Entry<String, String> e : m_rightWrapperAttr.entrySet())
		{
			sb.append(' ').append(e.getKey()).append("=\"").append(escapeHtmlText(e.getValue())).append("\"");
		}
		return sb.append(">").append(html(m_right)).append("</td></tr></table>").toString();
	}

	private static String html(Object content)
	{
		if (content instanceof com.fenlevo.web.uif.pagecomponent.PageComponent)
		{
			return ((com.fenlevo.web.uif.pagecomponent.PageComponent) content).getHtmlDisplay();
		}
		return (content == null) ? "" : content.toString();
	}
}
