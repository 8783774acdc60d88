package com.fenlevo.web.uif.jsp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTML element built in Java: a tag name, its attributes in the order they were set, and its
 * inner HTML. {@link #toString()} renders it.
 */
public class HtmlElement
{
	private final String m_tagName;
	private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
	private String m_innerHtml = "";
	private boolean m_isNewLineBeforeTag = true;

	public HtmlElement(String tagName)
	{
		m_tagName = tagName;
	}

	public String getTagName()
	{
		return m_tagName;
	}

	/**
	 * Sets the attribute; a null value removes it.
	 */
	public void setAttribute(String name, String value)
	{
		if (value == null)
		{
			m_attributes.remove(name);
		}
		else
		{
			m_attributes.put(name, value);
		}
	}

	/**
	 * Sets an attribute that has no value, e.g. "nowrap" or "disabled".
	 */
	public void setAttribute(String name)
	{
		m_attributes.put(name, "\u0000");
	}

	/**
	 * Appends the value to the attribute's value, separated by a space.
	 */
	public void appendAttribute(String name, String value)
	{
		String old = getAttribute(name);
		setAttribute(name, (old == null || old.length() == 0) ? value : old + " " + value);
	}

	/**
	 * @return the attribute's value, null when it is not set ("" for an attribute without value)
	 */
	public String getAttribute(String name)
	{
		String value = m_attributes.get(name);
		return "\u0000".equals(value) ? "" : value;
	}

	public void removeAttribute(String name)
	{
		m_attributes.remove(name);
	}

	public void setInnerHtml(String html)
	{
		m_innerHtml = (html == null) ? "" : html;
	}

	/**
	 * Sets the inner HTML to the rendering of the object (an element or a page component).
	 */
	public void setInnerHtml(Object content)
	{
		setInnerHtml((content == null) ? null : content.toString());
	}

	public String getInnerHtml()
	{
		return m_innerHtml;
	}

	public void setId(String id)
	{
		setAttribute("id", id);
	}

	public String getID()
	{
		return getAttribute("id");
	}

	public void setStyle(String style)
	{
		setAttribute("style", style);
	}

	public String getStyle()
	{
		return getAttribute("style");
	}

	public void setStyleClass(String styleClass)
	{
		setAttribute("class", styleClass);
	}

	public String getStyleClass()
	{
		return getAttribute("class");
	}

	public void setTitle(String title)
	{
		setAttribute("title", title);
	}

	public String getTitle()
	{
		return getAttribute("title");
	}

	public void setOnClick(String js)
	{
		setAttribute("onclick", js);
	}

	public void setOnChange(String js)
	{
		setAttribute("onchange", js);
	}

	public void setOnKeyDown(String js)
	{
		setAttribute("onkeydown", js);
	}

	public void setWidth(String width)
	{
		setAttribute("width", width);
	}

	public void setHeight(String height)
	{
		setAttribute("height", height);
	}

	public void setAlign(String align)
	{
		setAttribute("align", align);
	}

	/**
	 * Whether a line break is written before the tag.
	 */
	public void setIsNewLineBeforeTag(boolean isNewLine)
	{
		m_isNewLineBeforeTag = isNewLine;
	}

	/**
	 * @return whether the tag is written without content and closing tag (e.g. img, input)
	 */
	protected boolean isEmptyTag()
	{
		return false;
	}

	/**
	 * @return the opening tag with its attributes
	 */
	public String getStartTag()
	{
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(m_tagName);
		for (Map.Entry<String, String> e : m_attributes.entrySet())
		{
			sb.append(' ').append(e.getKey());
			if (!"\u0000".equals(e.getValue()))
			{
				sb.append("=\"").append(escapeAttribute(e.getValue())).append('"');
			}
		}
		return sb.append('>').toString();
	}

	public String getEndTag()
	{
		return "</" + m_tagName + ">";
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (m_isNewLineBeforeTag)
		{
			sb.append('\n');
		}
		sb.append(getStartTag());
		if (!isEmptyTag())
		{
			sb.append(m_innerHtml).append(getEndTag());
		}
		return sb.toString();
	}

	/**
	 * @return the value with the characters that would end an attribute value escaped
	 */
	protected static String escapeAttribute(String value)
	{
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @return the text with the characters special in HTML escaped
	 */
	protected static String escapeText(String value)
	{
		return (value == null) ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
