package com.fenlevo.web.uif.jsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTML &lt;select&gt; element. It carries the settings that {@code HtmlUtil} reads when it
 * renders a drop-down (title, ARIA description, maximal number of lines and width), and can render
 * its own options.
 */
public class HtmlSelect extends HtmlTag
{
	/**
	 * 0 and 1 both render no size attribute, which leaves a plain drop-down.
	 */
	private short m_maxDisplayLen;
	/**
	 * Above 0, each option text longer than this is cut to this many characters followed by "...".
	 */
	private int m_maxDisplayWidth;
	private boolean m_isDisabled;
	private String m_ariaDescId;
	private String m_ariaDescriptionMsg;
	private String m_ariaLabelledById;
	/**
	 * Maps a cut option text to its full text. For example, with width 5, "Marke..." maps to
	 * "Marketing".
	 */
	private final Map<String, String> m_untruncated = new HashMap<String, String>();
	private final StringBuilder m_options = new StringBuilder();

	/**
	 * Makes a select without a name.
	 */
	public HtmlSelect()
	{
		this(null);
	}

	public HtmlSelect(String name)
	{
		super("select");
		setAttribute("name", name);
		setAttribute("id", name);
	}

	/**
	 * The number of lines shown at most when the list is open.
	 */
	public void setMaxDisplayLen(short len)
	{
		m_maxDisplayLen = len;
	}

	public short getMaxDisplayLen()
	{
		return m_maxDisplayLen;
	}

	/**
	 * The number of characters an option text is cut to; 0 for no limit.
	 */
	/**
	 * Sets the width of the list box, in pixels.
	 */
	public void setListWidthProp(short width)
	{
		// For example, 200 gives the style "width:200px".
		setStyle("width:" + width + "px");
	}

	public void setMaxDisplayWidth(int width)
	{
		m_maxDisplayWidth = width;
	}

	public int getMaxDisplayWidth()
	{
		return m_maxDisplayWidth;
	}

	public boolean isMaxDisplayWidthSpecified()
	{
		// 0 or a negative width means texts are never cut.
		return m_maxDisplayWidth > 0;
	}

	public void setDisabled(boolean isDisabled)
	{
		m_isDisabled = isDisabled;
	}

	public boolean getDisabled()
	{
		return m_isDisabled;
	}

	public void setAriaDescId(String id)
	{
		m_ariaDescId = id;
	}

	public String getAriaDescId()
	{
		return m_ariaDescId;
	}

	/**
	 * Describes the list to screen readers by the message in a hidden span of the ID.
	 */
	public void setAriaDescription(String message, String id)
	{
		m_ariaDescriptionMsg = message;
		// This replaces any ID set by setAriaDescId.
		m_ariaDescId = id;
	}

	public String getAriaDescriptionMsg()
	{
		return m_ariaDescriptionMsg;
	}

	public void setAriaLabelledById(String id)
	{
		m_ariaLabelledById = id;
	}

	public String getAriaLabelledById()
	{
		return m_ariaLabelledById;
	}

	/**
	 * @return the option text before it was cut to the display width
	 */
	public String getUnTruncatedStr(String text)
	{
		String full = m_untruncated.get(text);
		// A text that was never cut, or is unknown, comes back as it is.
		return (full == null) ? text : full;
	}

	/**
	 * Sets the options: the texts, their values, and the value of the selected one.
	 */
	public void setOptions(List texts, List values, String selectedValue)
	{
		// Both are emptied, so a second call replaces the options instead of adding to them.
		m_options.setLength(0);
		m_untruncated.clear();
		for (int i = 0; i < texts.size(); i++)
		{
			String text = String.valueOf(texts.get(i));
			// When values is null or shorter than texts, the option's value is its text.
			String value = (values == null || i >= values.size()) ? text : String.valueOf(values.get(i));
			String shown = text;
			if (isMaxDisplayWidthSpecified() && text.length() > m_maxDisplayWidth)
			{
				shown = text.substring(0, m_maxDisplayWidth) + "...";
				m_untruncated.put(shown, text);
			}
			m_options.append("<option value=\"").append(escapeAttribute(value)).append('"');
			// The comparison uses the value, not the shown text. A null selectedValue selects
			// nothing, and every option with a matching value is marked.
			if (value.equals(selectedValue))
			{
				m_options.append(" selected");
			}
			m_options.append('>').append(escapeText(shown)).append("</option>");
		}
	}

	public String toString()
	{
		if (m_isDisabled)
		{
			setAttribute("disabled");
		}
		// Size is written only above 1, since a size of 1 renders the same drop-down as no size.
		if (m_maxDisplayLen > 1)
		{
			setAttribute("size", String.valueOf(m_maxDisplayLen));
		}
		// The inner HTML comes before the options.
		return "\n" + getStartTag() + getInnerHtml() + m_options + getEndTag();
	}
}
