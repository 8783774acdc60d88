package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A box with an optional title around content: page components and HTML, added in order. With a
 * template (a {@link MessageFormat} pattern) the content is written into the template, {0} being
 * the first component; without one the components are written one after the other.
 */
public class ContainerPC extends CompositePC
{
	protected final List<Object> m_components = new ArrayList<Object>();
	private String m_template;
	private String m_title;
	private String m_width;
	private String m_styleClass;
	private String m_wrapperStyle;
	private String m_wrapperCSSClass;
	private String m_wrapperAriaLabel;
	private String m_pcTitleSpan = "";
	private boolean m_isBorderEnabled;

	public ContainerPC(RequestContext context)
	{
		super(context);
	}

	public ContainerPC(RequestContext context, String name)
	{
		super(context, name);
	}

	/**
	 * Adds content: a page component (which then also reads and validates its values) or any
	 * object written as text.
	 */
	public void addComponent(Object component)
	{
		// Only page components become children, so only they read request values; other content is
		// kept just to be written out.
		if (component instanceof PageComponent)
		{
			addChildComponent((PageComponent) component);
		}
		// All content is kept in the order added, and its index here is its template argument
		// number.
		m_components.add(component);
	}

	public List<Object> getComponents()
	{
		return m_components;
	}

	public void setTemplate(String template)
	{
		m_template = template;
	}

	public String getTemplate()
	{
		return m_template;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public String getTitle()
	{
		return m_title;
	}

	/**
	 * Sets HTML written next to the title (e.g. a hidden text for screen readers).
	 */
	public void setPCTitleSpan(String span)
	{
		// Null becomes "" so that getTitleHtml can append the span without writing "null".
		m_pcTitleSpan = (span == null) ? "" : span;
	}

	public void setWidth(String width)
	{
		m_width = width;
	}

	public void setStyleClass(String styleClass)
	{
		m_styleClass = styleClass;
	}

	public String getStyleClass()
	{
		return m_styleClass;
	}

	public void setIsBorderEnabled(boolean isEnabled)
	{
		m_isBorderEnabled = isEnabled;
	}

	public void setWrapperStyle(String style)
	{
		m_wrapperStyle = style;
	}

	public void setWrapperCSSClass(String cssClass)
	{
		m_wrapperCSSClass = cssClass;
	}

	public void setWrapperAriaLabel(String label)
	{
		m_wrapperAriaLabel = label;
	}

	/**
	 * @return the HTML of each content in order
	 */
	protected String[] getComponentHtml()
	{
		String[] html = new String[m_components.size()];
		for (int i = 0; i < html.length; i++)
		{
			Object component = m_components.get(i);
			if (component instanceof PageComponent)
			{
				PageComponent pc = (PageComponent) component;
				// A hidden component still fills its slot with "", so the argument numbers of
				// later content do not shift.
				html[i] = pc.isVisible() ? pc.getHtmlDisplay() : "";
			}
			else
			{
				html[i] = (component == null) ? "" : component.toString();
			}
		}
		return html;
	}

	/**
	 * @return the content written into the template, or one after the other without a template
	 */
	protected String getContentHtml(String template)
	{
		String[] html = getComponentHtml();
		// An empty template counts as none. MessageFormat reads quotes and braces in the pattern
		// as syntax, so literal text in a template has to be quoted, as quoteForTemplate does.
		if (template != null && template.length() > 0)
		{
			return new MessageFormat(template).format(html);
		}
		StringBuilder sb = new StringBuilder();
		for (String one : html)
		{
			sb.append(one);
		}
		return sb.toString();
	}

	/**
	 * @return the text quoted so that a template shows it as it is
	 */
	protected static String quoteForTemplate(String text)
	{
		// Quotes are doubled, then the whole text is quoted. For example, it's becomes 'it''s',
		// which MessageFormat prints as it's. Null or "" gives "".
		return (text == null || text.length() == 0) ? "" : "'" + text.replace("'", "''") + "'";
	}

	/**
	 * @return the title bar of the container, or "" when it has no title
	 */
	protected String getTitleHtml()
	{
		if (m_title == null || m_title.length() == 0)
		{
			return "";
		}
		// The title and the span are written as they are, so both must already be HTML.
		return "<div class=\"containerTitle\">" + m_title + m_pcTitleSpan + "</div>";
	}

	/**
	 * @return the container with the content written into the given template
	 */
	public String getHtmlDisplay(String template)
	{
		initForDisplay();
		StringBuilder sb = new StringBuilder("<div");
		if (getName() != null)
		{
			sb.append(" id=\"").append(escapeHtmlText(getName())).append("\"");
		}
		// A wrapper class replaces the style class rather than adding to it. With a border,
		// border1px is appended: "box" gives "box border1px".
		String cssClass = (m_wrapperCSSClass != null) ? m_wrapperCSSClass : m_styleClass;
		if (m_isBorderEnabled)
		{
			cssClass = (cssClass == null) ? "border1px" : cssClass + " border1px";
		}
		if (cssClass != null)
		{
			sb.append(" class=\"").append(escapeHtmlText(cssClass)).append("\"");
		}
		String style = m_wrapperStyle;
		if (m_width != null)
		{
			// For example, wrapper style "color:red" and width "50%" give "color:red;width:50%".
			style = ((style == null) ? "" : style + ";") + "width:" + m_width;
		}
		if (style != null)
		{
			sb.append(" style=\"").append(escapeHtmlText(style)).append("\"");
		}
		if (m_wrapperAriaLabel != null)
		{
			sb.append(" role=\"region\" aria-label=\"").append(escapeHtmlText(m_wrapperAriaLabel)).append("\"");
		}
		sb.append(">").append(getTitleHtml()).append(getInnerHtml(getContentHtml(template))).append("</div>");
		return sb.toString();
	}

	/**
	 * @return the content as it is put in the box; subclasses add e.g. a collapsible part
	 */
	protected String getInnerHtml(String content)
	{
		return "<div class=\"containerContent\">" + content + "</div>";
	}

	public String getHtmlDisplay()
	{
		return getHtmlDisplay(m_template);
	}
}
