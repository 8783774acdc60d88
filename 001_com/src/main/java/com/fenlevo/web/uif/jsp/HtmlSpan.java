package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;span&gt; element.
 */
public class HtmlSpan extends HtmlTag
{
	/**
	 * An empty span. Its attributes and content are set afterwards.
	 */
	public HtmlSpan()
	{
		super("span");
	}
}
