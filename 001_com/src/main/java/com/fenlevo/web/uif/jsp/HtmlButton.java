/*
 * Renders an HTML button element; the id constructor also makes it a plain button.
 */
package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;button&gt; element.
 */
public class HtmlButton extends HtmlTag
{
	public HtmlButton()
	{
		super("button");
	}

	public HtmlButton(String id)
	{
		this();
		setId(id);
		// Without this, HTML treats a button as type submit, so clicking it would submit its form.
		setAttribute("type", "button");
	}
}
