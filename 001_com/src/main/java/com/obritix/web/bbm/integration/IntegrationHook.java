package com.obritix.web.bbm.integration;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A point where a site plugs its own action into a page: the configuration value under the
 * hook's key names a subclass, whose HTML the page adds when the hooked event happens (e.g. an
 * employee starting or ending a shift on the My Time page).
 */
public abstract class IntegrationHook
{
	private static final Category cat = Log.initCategory(IntegrationHook.class.getName());

	/**
	 * @param key the configuration key of the hook
	 * @return the HTML (typically a script) that carries out the site's action
	 */
	public abstract String generateHTML(RequestContext context, String key);

	/**
	 * @param key the configuration key that names the hook's class
	 * @return an instance of the class configured under the key, or null when none is configured
	 *         or it cannot be made
	 */
	public static IntegrationHook getConfigurationClass(String key)
	{
		try
		{
			String className = BbmManagerFactory.getDBConfigManager().getValue(key);
			// A missing or blank value means the site configured no hook. The name is trimmed, so
			// surrounding whitespace in the configuration does not matter.
			if (className == null || className.trim().length() == 0)
				return null;
			// The class needs an accessible no-argument constructor. A class that is not an
			// IntegrationHook fails the cast.
			return (IntegrationHook) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		}
		catch (Throwable t)
		{
			cat.debug("No integration hook for " + key + ": " + t);
			return null;
		}
	}
}
