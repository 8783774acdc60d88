/*
 * Builds an input element whose name also serves as its id; the one-argument form gives an empty
 * text input.
 */
package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;input&gt; element.
 */
public class HtmlInput extends HtmlTag
{
	/**
	 * A text input.
	 */
	public HtmlInput(String name)
	{
		this(name, "", "text");
	}

	public HtmlInput(String name, String value, String type)
	{
		super("input");
		setAttribute("type", type);
		setAttribute("name", name);
		setAttribute("id", name);
		setAttribute("value", value);
	}

	protected boolean isEmptyTag()
	{
		return true;
	}
}
