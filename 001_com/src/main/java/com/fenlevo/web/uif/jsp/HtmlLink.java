/*
 * Builds an a element whose target is set through setHref.
 */
package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;a&gt; element.
 */
public class HtmlLink extends HtmlTag
{
	public HtmlLink()
	{
		super("a");
	}

	public void setHref(String href)
	{
		setAttribute("href", href);
	}
}
