package com.fenlevo.web.uif.jsp;

/**
 * A div labelled for screen readers by a hidden span inside it: the div's aria-labelledby names
 * the span.
 */
public class HtmlDivWSpan extends HtmlDiv
{
	private final String m_spanID;
	private final String m_label;

	public HtmlDivWSpan(String spanID, String label)
	{
		m_spanID = spanID;
		m_label = label;
		setAttribute("role", "region");
		// Points at the hidden span, which holds the region's label.
		setAttribute("aria-labelledby", spanID);
	}

	/**
	 * Lets the div scroll horizontally when its content is wider.
	 */
	public void setOverFlowXAuto()
	{
		String style = getStyle();
		// An existing style is kept, with the new rule added after a ';'.
		setStyle(((style == null || style.length() == 0) ? "" : style + ";") + "overflow-x:auto");
	}

	public String wrap(String content)
	{
		// The label span always comes before the wrapped content.
		return super.wrap(getSpan() + ((content == null) ? "" : content));
	}

	public String toString()
	{
		String inner = getInnerHtml();
		// Always starts with a line break, whatever setIsNewLineBeforeTag says, and puts the span
		// before the inner HTML.
		return "\n" + getStartTag() + getSpan() + inner + getEndTag();
	}

	private String getSpan()
	{
		// A null span ID gives an empty id attribute, and a null label gives an empty span.
		return "<span id=\"" + escapeAttribute(m_spanID == null ? "" : m_spanID) + "\" class=\"hidden-label\">"
			+ escapeText(m_label) + "</span>";
	}
}
