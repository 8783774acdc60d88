package com.fenlevo.web.uif.system.manager;

import com.fenlevo.web.uif.l10n.VerticalizationWebBundleKey;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.localization.Localizer;

import java.util.ResourceBundle;

/**
 * Gives the wording of the configured business vertical (CALLCENTER, OPERATIONS or TRADING): the
 * bundle keys are the concept followed by _ and the vertical.
 */
public class VerticalizationManager
{
	public static final String VERTICAL_KEY = "system/verticalization";
	public static final String DEFAULT_VERTICAL = "CALLCENTER";

	private final ConfigManager m_configManager;

	public VerticalizationManager(ConfigManager configManager)
	{
		m_configManager = configManager;
	}

	public String getVertical()
	{
		// The setting is read on every call, not cached here.
		String vertical = m_configManager.getValue(VERTICAL_KEY);
		// A missing or empty setting falls back to CALLCENTER; any other value is upper-cased, so
		// "operations" with the concept "Shift" looks up "Shift_OPERATIONS".
		return (vertical == null || vertical.length() == 0) ? DEFAULT_VERTICAL : vertical.toUpperCase();
	}

	/**
	 * @return the text of the concept in the verticalization bundle
	 */
	public String getVerticalizedString(RequestContext context, String key)
	{
		return getVerticalizedString(context, VerticalizationWebBundleKey.BUNDLE_NAME, key);
	}

	/**
	 * @return the text of the concept in the given bundle
	 */
	public String getVerticalizedString(RequestContext context, String bundleName, String key)
	{
		// The vertical is appended to the key, so every concept needs one entry per vertical in
		// the bundle.
		return context.getLocalizer().i18n(bundleName, key + "_" + getVertical());
	}

	/**
	 * @return the text of the concept in the named bundle
	 */
	public String getVerticalizedString(Localizer localizer, String bundleName, String key)
	{
		return localizer.i18n(bundleName, key + "_" + getVertical());
	}

	/**
	 * @return the text of the concept in the bundle
	 */
	public String getVerticalizedString(Localizer localizer, ResourceBundle bundle, String key)
	{
		return localizer.i18n(bundle, key + "_" + getVertical());
	}

	/**
	 * @return the text of the concept in the bundle, with the parameters put in its placeholders
	 */
	public String getFormattedVerticalizedString(Localizer localizer, ResourceBundle bundle, String key, Object[] params)
	{
		return localizer.i18n(bundle, key + "_" + getVertical(), params);
	}
}
