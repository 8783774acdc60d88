package com.fenlevo.web.uif.jsp;

/**
 * An element that wraps content, e.g. the wrapper a page component renders itself in.
 */
public class HtmlTag extends HtmlElement
{
	public HtmlTag(String tagName)
	{
		super(tagName);
	}

	/**
	 * @return the content inside this tag
	 */
	public String wrap(String content)
	{
		// Null content renders just the start tag and the end tag.
		return getStartTag() + ((content == null) ? "" : content) + getEndTag();
	}
}
