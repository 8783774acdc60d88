package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;div&gt; element.
 */
public class HtmlDiv extends HtmlTag
{
	public HtmlDiv()
	{
		super("div");
	}
}
