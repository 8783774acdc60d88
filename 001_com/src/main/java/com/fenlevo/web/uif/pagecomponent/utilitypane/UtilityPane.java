package com.fenlevo.web.uif.pagecomponent.utilitypane;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The pane of page-wide utilities at the top of a page: refresh the page, print it, open its help.
 * Pages turn off the utilities they don't offer.
 */
public class UtilityPane extends PageComponent
{
	private boolean m_isRefreshEnabled = true;
	private boolean m_isPrintEnabled = true;
	private boolean m_isHelpEnabled = true;

	public UtilityPane(RequestContext context)
	{
		super(context, "utilityPane");
	}

	public void setIsRefreshEnabled(boolean isEnabled)
	{
		m_isRefreshEnabled = isEnabled;
	}

	public boolean isRefreshEnabled()
	{
		return m_isRefreshEnabled;
	}

	public void setIsPrintEnabled(boolean isEnabled)
	{
		m_isPrintEnabled = isEnabled;
	}

	public boolean isPrintEnabled()
	{
		return m_isPrintEnabled;
	}

	public void setIsHelpEnabled(boolean isEnabled)
	{
		m_isHelpEnabled = isEnabled;
	}

	public boolean isHelpEnabled()
	{
		return m_isHelpEnabled;
	}

	private String link(String key, String js)
	{
		// " return false;" stops the "#" link from navigating. The script is escaped because it
		// sits inside a double-quoted attribute.
		return "<a href=\"#\" class=\"utilityLink\" onclick=\"" + escapeHtmlText(js + " return false;") + "\">"
			+ escapeHtmlText(i18n(m_common_bundle, key)) + "</a>";
	}

	/**
	 * @return the links of the enabled utilities, or nothing when none is enabled
	 */
	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder();
		// The links are written in this order: refresh, print, help.
		if (m_isRefreshEnabled)
		{
			sb.append(link("REFRESH", "pageMediator.refreshPage();"));
		}
		if (m_isPrintEnabled)
		{
			sb.append(link("PRINT", "window.print();"));
		}
		if (m_isHelpEnabled)
		{
			sb.append(link("HELP", "pageMediator.openHelp();"));
		}
		// When no utility is enabled, no empty navigation region is written.
		if (sb.length() == 0)
		{
			return "";
		}
		return "<div id=\"" + escapeHtmlText(getName()) + "\" class=\"utilityPane\" role=\"navigation\" aria-label=\""
			+ escapeHtmlText(i18n(m_common_bundle, "UTILITY_PANE_DESCRIPTION")) + "\">" + sb + "</div>";
	}
}
