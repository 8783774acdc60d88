package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;label&gt; element.
 */
public class HtmlLabel extends HtmlTag
{
	/**
	 * An empty label. Its content comes later through setInnerHtml.
	 */
	public HtmlLabel()
	{
		super("label");
	}

	/**
	 * @param text the label's text
	 */
	public HtmlLabel(String text)
	{
		this();
		setInnerHtml(text);
	}
}
