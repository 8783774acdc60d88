package com.fenlevo.web.uif.system.manager;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Gives the site's own style sheet and icon, configured under system/branding.
 */
public class BrandingManager
{
	private final ConfigManager m_configManager;

	public BrandingManager(ConfigManager configManager)
	{
		m_configManager = configManager;
	}

	/**
	 * @return the URL of the site style sheet, or null when none is configured
	 */
	public String getCssUrl(RequestContext context)
	{
		// The value is trimmed. An empty element gives "" rather than null.
		return m_configManager.getValue("system/branding/cssUrl");
	}

	/**
	 * @return the URL of the site icon, or null when none is configured
	 */
	public String getFavIcon(RequestContext context)
	{
		return m_configManager.getValue("system/branding/favIcon");
	}
}
