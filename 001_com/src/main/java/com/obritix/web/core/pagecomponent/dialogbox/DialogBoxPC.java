package com.obritix.web.core.pagecomponent.dialogbox;

import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A dialog box floating over the page: its contents in a wrapper div (id name + "Wrapper") that is
 * hidden until the page's script shows it.
 */
public class DialogBoxPC extends PageComponent
{
	public static final String WRAPPER_SUFFIX = "Wrapper";

	private HtmlDiv m_wrapper;
	private String m_contents = "";
	private String m_width;

	public DialogBoxPC(RequestContext context, String name)
	{
		super(context, name);
	}

	/**
	 * @return the div the dialog is written in, for the page to add attributes to
	 */
	public HtmlTag getWrapper()
	{
		// Created once, so attributes the page adds before display are still there when it is
		// written.
		if (m_wrapper == null)
		{
			m_wrapper = new HtmlDiv();
			m_wrapper.setId(getName() + WRAPPER_SUFFIX);
		}
		return m_wrapper;
	}

	/**
	 * @param contents the HTML shown in the dialog
	 */
	public void setContents(String contents)
	{
		m_contents = (contents == null) ? "" : contents;
	}

	/**
	 * @param width the width of the dialog in pixels
	 */
	public void setWidth(String width)
	{
		m_width = width;
	}

	public String getHtmlDisplay()
	{
		HtmlTag wrapper = getWrapper();
		// Taken out of the page flow and hidden until the page's script places and shows it.
		String style = "position:absolute; display:none;";
		if (m_width != null)
		{
			// The width is a bare number: "300" gives width:300px.
			style += " width:" + m_width + "px;";
		}
		wrapper.setStyle(style);
		return wrapper.wrap(m_contents);
	}
}
