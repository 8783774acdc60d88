package com.fenlevo.web.uif.pagecomponent.contenttitle;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The title bar of a page: an image, the page title, the name of the item the page shows, and
 * active components (labelled controls such as view selectors) on the right. It is rendered from
 * a {@link MessageFormat} template whose arguments are the components added with
 * {@link #addComponent}; by default they are the image {0}, the title {1}, the item name {2}, the
 * active components {3} and the additional components {4}.
 */
public class ContentTitlePC extends CompositePC
{
	/**
	 * Argument {5} holds the screen reader attributes inside the opening div. Quotes are doubled
	 * before formatting, so a template never has quoted sections.
	 */
	private static final String DEFAULT_TEMPLATE =
		"<div id=\"contentTitleDiv\"{5}><table id=\"contentTitle_tbl_id\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" border=\"0\">"
		+ "<tr><td width=\"23\"><img src=\"{0}\" alt=\"\" width=\"23\" height=\"22\" border=\"0\"></td>"
		+ "<td align=\"left\" class=\"headerText1\" nowrap>{1}</td>"
		+ "<td align=\"left\" class=\"headerText2\" nowrap id=\"contentTitleItemName\">{2}</td>"
		+ "<td align=\"right\" nowrap>{3}{4}</td></tr></table></div>";

	private String m_pageTitle;
	private String m_itemName;
	private String m_image;
	private String m_template;
	private boolean m_isAriaRegion;
	private String m_activeComponentTableID = "contentTitleActive";
	private final List<Object[]> m_activeComponents = new ArrayList<Object[]>();
	private final List<Object> m_additionalComponents = new ArrayList<Object>();
	/**
	 * These are the template arguments for one render. They are cleared after each getHtmlDisplay.
	 */
	private final List<Object> m_components = new ArrayList<Object>();

	public ContentTitlePC(RequestContext context)
	{
		super(context, "contentTitle");
		setUseWrapper(false);
	}

	/**
	 * @return the label as it is shown in front of an active component
	 */
	public static String formatLabel(String label)
	{
		// The label is not escaped, so it must already be HTML.
		return "<span class=\"contentTitleLabel\">" + ((label == null) ? "" : label) + ":</span>&nbsp;";
	}

	public void setPageTitle(String pageTitle)
	{
		m_pageTitle = pageTitle;
	}

	public String getPageTitle()
	{
		return m_pageTitle;
	}

	/**
	 * Sets the item name, escaped for HTML.
	 */
	public void setItemName(String itemName)
	{
		m_itemName = (itemName == null) ? null : escapeHtmlText(itemName);
	}

	/**
	 * Sets the item name as it is (text that is already HTML safe).
	 */
	public void setItemNameText(String itemName)
	{
		m_itemName = itemName;
	}

	public void setItemNameHtml(String itemNameHtml)
	{
		m_itemName = itemNameHtml;
	}

	public String getItemName()
	{
		return m_itemName;
	}

	/**
	 * Sets the page title and item name at once.
	 */
	public void setProperties(String pageTitle, String itemName)
	{
		m_pageTitle = pageTitle;
		// The item name is stored as given, without the escaping that setItemName applies.
		m_itemName = itemName;
	}

	public void setImage(String image)
	{
		m_image = image;
	}

	public String getImage()
	{
		return m_image;
	}

	public void setTemplate(String template)
	{
		m_template = template;
	}

	public String getTemplate()
	{
		return m_template;
	}

	/**
	 * Whether the title is a landmark region for screen readers.
	 */
	public void setAriaRegion(boolean isRegion)
	{
		m_isAriaRegion = isRegion;
	}

	public void setActiveComponentTableID(String id)
	{
		m_activeComponentTableID = id;
	}

	// ----------------------------------------------------------------- active components

	/**
	 * Adds a labelled control (HTML or a page component) shown when visible.
	 */
	public void addActiveComponent(String label, Object control, boolean isVisible)
	{
		// The label, control and visibility sit at indexes 0, 1 and 2, as
		// getActiveComponentDisplay reads them.
		m_activeComponents.add(new Object[] {label, control, Boolean.valueOf(isVisible)});
		if (control instanceof PageComponent)
		{
			// Only page component controls become children that read request values. HTML strings
			// are just written.
			addChildComponent((PageComponent) control);
		}
	}

	public void addActiveComponent(String label, Object control)
	{
		addActiveComponent(label, control, true);
	}

	public void addActiveComponent(PageComponent control)
	{
		addActiveComponent(null, control, true);
	}

	/**
	 * Adds HTML shown with the active components.
	 */
	public void addActiveComponent(String controlHtml)
	{
		addActiveComponent(null, controlHtml, true);
	}

	/**
	 * Replaces the active components by the one given.
	 */
	public void setActiveComponent(String label, Object control, boolean isVisible)
	{
		// Old page component controls are removed as children first, so they no longer read
		// request values.
		for (Object[] active : m_activeComponents)
		{
			if (active[1] instanceof PageComponent)
			{
				removeChildComponent((PageComponent) active[1]);
			}
		}
		m_activeComponents.clear();
		addActiveComponent(label, control, isVisible);
	}

	public void setActiveComponent(String label, Object control)
	{
		setActiveComponent(label, control, true);
	}

	public void setActiveComponent(PageComponent control)
	{
		setActiveComponent(null, control, true);
	}

	/**
	 * Replaces the active components by the HTML given.
	 */
	public void setActiveComponent(String controlHtml)
	{
		setActiveComponent(null, controlHtml, true);
	}

	/**
	 * Adds HTML (or a component) shown after the active components.
	 */
	public void addAdditionalComponent(Object component)
	{
		// These are not made children, so a page component added here does not read request
		// values.
		m_additionalComponents.add(component);
	}

	/**
	 * @return the visible active components with their labels, in a table row
	 */
	public String getActiveComponentDisplay()
	{
		StringBuilder sb = new StringBuilder();
		for (Object[] active : m_activeComponents)
		{
			if (!((Boolean) active[2]).booleanValue())
			{
				continue;
			}
			sb.append("<td nowrap>");
			if (active[0] != null)
			{
				sb.append(formatLabel((String) active[0]));
			}
			sb.append(display(active[1])).append("</td>");
		}
		// With no visible entry the result is "" rather than an empty table.
		if (sb.length() == 0)
		{
			return "";
		}
		return "<table id=\"" + escapeHtmlText(m_activeComponentTableID) + "\" cellpadding=\"0\" cellspacing=\"0\"><tr>" + sb
			+ "</tr></table>";
	}

	private static String display(Object component)
	{
		if (component instanceof PageComponent)
		{
			return ((PageComponent) component).getHtmlDisplay();
		}
		return (component == null) ? "" : component.toString();
	}

	/**
	 * Adds the next argument of the template.
	 */
	public void addComponent(String component)
	{
		m_components.add(component);
	}

	public String getHtmlDisplay()
	{
		if (!isVisible())
		{
			return "";
		}
		// Arguments added with addComponent take precedence. When any were added, none of the
		// built-in arguments are used, and the template may refer only to them.
		if (m_components.isEmpty())
		{
			StringBuilder additional = new StringBuilder();
			for (Object component : m_additionalComponents)
			{
				additional.append(display(component));
			}
			m_components.add(m_image == null ? "" : m_image);
			m_components.add(m_pageTitle == null ? "" : m_pageTitle);
			m_components.add(m_itemName == null ? "" : m_itemName);
			m_components.add(getActiveComponentDisplay());
			m_components.add(additional.toString());
			// Only for an aria region: the escaped page title labels the region.
			m_components.add(m_isAriaRegion ? " role=\"region\" aria-label=\"" + escapeHtmlText(m_pageTitle) + "\"" : "");
		}
		String template = (m_template == null) ? DEFAULT_TEMPLATE : m_template;
		// Every quote is doubled so that MessageFormat prints quotes in the template literally;
		// braces still mark arguments. The arguments themselves are not parsed as patterns.
		String html = new MessageFormat(template.replace("'", "''")).format(m_components.toArray());
		// Clearing makes the next render rebuild the arguments from current values. Arguments
		// added with addComponent count for one render only.
		m_components.clear();
		return html;
	}
}
