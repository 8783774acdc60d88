package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * A container whose content the user may collapse and expand by its title bar. Whether it is
 * collapsed is posted back in the hidden input &lt;name&gt;_collapsed.
 */
public class CollapsibleContainerPC extends ContainerPC
{
	public static final String COLLAPSED_SUFFIX = "_collapsed";

	private boolean m_isCollapsed;
	private boolean m_isToggleable = true;
	private boolean m_isToggleEnabled = true;
	private final StringBuilder m_headerControls = new StringBuilder();

	public CollapsibleContainerPC(RequestContext context)
	{
		super(context);
	}

	public CollapsibleContainerPC(RequestContext context, String name)
	{
		super(context, name);
	}

	public void setCollapsed(boolean isCollapsed)
	{
		m_isCollapsed = isCollapsed;
	}

	public boolean getCollapsed()
	{
		return m_isCollapsed;
	}

	/**
	 * Whether the title bar has the control that collapses and expands the content.
	 */
	public void setToggleable(boolean isToggleable)
	{
		m_isToggleable = isToggleable;
	}

	public boolean isToggleable()
	{
		return m_isToggleable;
	}

	/**
	 * Whether the toggle control reacts (it stays shown when not).
	 */
	public void setIsToggleEnabled(boolean isEnabled)
	{
		m_isToggleEnabled = isEnabled;
	}

	/**
	 * Adds HTML (e.g. a button) to the title bar.
	 */
	public void addHeaderControl(String html)
	{
		m_headerControls.append(html);
	}

	/**
	 * @return the CSS class of the collapsible content
	 */
	public String getCollapsibleContentClass()
	{
		return "collapsibleContent";
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		String collapsed = request.getParameter(getName() + COLLAPSED_SUFFIX);
		if (collapsed != null)
		{
			// Any value other than "true" (case ignored) means expanded. A missing parameter keeps
			// the current state.
			m_isCollapsed = Boolean.valueOf(collapsed.trim()).booleanValue();
		}
		return super.extractParameters(request);
	}

	protected String getTitleHtml()
	{
		StringBuilder sb = new StringBuilder("<div class=\"containerTitle\">");
		if (m_isToggleable)
		{
			sb.append("<a href=\"#\" class=\"toggle\" aria-expanded=\"").append(!m_isCollapsed).append("\"");
			// Without a name the toggle is still shown but has no handler, since the script finds
			// the content and hidden input by name.
			if (m_isToggleEnabled && getName() != null)
			{
				sb.append(" onclick=\"return ").append(getToggleJSMethodname()).append("(this, '").append(escapeJS(getName())).append("');\"");
			}
			sb.append(">").append(m_isCollapsed ? "+" : "-").append("</a> ");
			if (m_isToggleEnabled && getName() != null)
			{
				// Every container writes this function with the same name and body, so whichever
				// definition is last serves them all. It tests the inline display style set below
				// and stores the new state in the hidden input.
				sb.append("<script>function ").append(getToggleJSMethodname()).append("(link, name) { ")
					.append("var c = document.getElementById(name + '_content'); ")
					.append("var h = document.getElementsByName(name + '").append(COLLAPSED_SUFFIX).append("')[0]; ")
					.append("var hide = c.style.display != 'none'; c.style.display = hide ? 'none' : ''; h.value = hide; ")
					.append("link.setAttribute('aria-expanded', !hide); return false; }</script>");
			}
		}
		String title = super.getTitleHtml();
		if (title.length() > 0)
		{
			// Strips the parent's wrapper div to merge its title into this bar. super.getTitleHtml
			// must start and end with exactly that div, or the cut takes the wrong text.
			sb.append(title.substring("<div class=\"containerTitle\">".length(), title.length() - "</div>".length()));
		}
		sb.append(m_headerControls).append("</div>");
		return sb.toString();
	}

	protected String getInnerHtml(String content)
	{
		StringBuilder sb = new StringBuilder("<div");
		if (getName() != null)
		{
			sb.append(" id=\"").append(escapeHtmlText(getName())).append("_content\"");
		}
		sb.append(" class=\"").append(getCollapsibleContentClass()).append("\"");
		if (m_isCollapsed)
		{
			// The script decides to hide or show by this inline style.
			sb.append(" style=\"display:none\"");
		}
		sb.append(">").append(content).append("</div>");
		if (getName() != null)
		{
			// Only a named container posts its state. Without it, extractParameters finds nothing
			// and keeps the state set in code.
			sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(getName() + COLLAPSED_SUFFIX))
				.append("\" value=\"").append(m_isCollapsed).append("\">");
		}
		return sb.toString();
	}


	/**
	 * Name of the script function the toggle control calls with itself and the container's name;
	 * it shows or hides the content and records the state in the hidden input.
	 */
	public String getToggleJSMethodname()
	{
		return "toggleCollapsibleContainer";
	}
}
