/*
 * Builds an img element that starts with its source and a zero border. Its constructors chain so
 * that width, height and alt are set on top of that, and it reports itself as an empty tag.
 */
package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;img&gt; element.
 */
public class HtmlImage extends HtmlTag
{
	public HtmlImage(String src)
	{
		super("img");
		setAttribute("src", src);
		setAttribute("border", "0");
	}

	public HtmlImage(String src, String alt)
	{
		this(src);
		setAlt(alt);
	}

	public HtmlImage(String src, String width, String height)
	{
		this(src);
		setWidth(width);
		setHeight(height);
	}

	public HtmlImage(String src, String width, String height, String alt)
	{
		this(src, width, height);
		setAlt(alt);
	}

	/**
	 * Sets the alternative text, which is also the tooltip.
	 */
	public void setAlt(String alt)
	{
		setAttribute("alt", alt);
		// The alt text becomes the tooltip only when no title was set before, so an earlier title
		// is kept.
		if (getTitle() == null)
		{
			setTitle(alt);
		}
	}

	protected boolean isEmptyTag()
	{
		return true;
	}
}
