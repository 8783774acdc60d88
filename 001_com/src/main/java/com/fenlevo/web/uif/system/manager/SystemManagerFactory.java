/*
 * Builds one ConfigManager and hands that same instance to the branding and verticalization
 * managers, so both read one configuration; each getter returns the instance made with the
 * factory.
 */
package com.fenlevo.web.uif.system.manager;

/**
 * Hands out the system managers of the web program; each is created once.
 */
public class SystemManagerFactory
{
	private final ConfigManager m_configManager = new ConfigManager();
	private final BrandingManager m_brandingManager = new BrandingManager(m_configManager);
	private final VerticalizationManager m_verticalizationManager = new VerticalizationManager(m_configManager);
	private final UserManager m_userManager = new UserManager();

	public ConfigManager getConfigManager()
	{
		return m_configManager;
	}

	public BrandingManager getBrandingManager()
	{
		return m_brandingManager;
	}

	public VerticalizationManager getVerticalizationManager()
	{
		return m_verticalizationManager;
	}

	public UserManager getUserManager()
	{
		return m_userManager;
	}
}
