package com.obritix.web.core.reports;

import com.obritix.web.core.l10n.ReportParameterBundleKey;

import java.util.ResourceBundle;

/**
 * The design of the report parameter pages: the texts of their labels and options.
 */
public class ReportParametersDesignPC
{
	private ReportParametersDesignPC()
	{
	}

	/**
	 * @return the bundle of the report parameter texts (option labels of the controls XML are its
	 *         keys)
	 */
	public static ResourceBundle getReportBundle()
	{
		// getBundle without a locale loads the default locale's bundle; the Localizer that is
		// given the bundle does the per-user localizing.
		return ResourceBundle.getBundle(ReportParameterBundleKey.BUNDLE_NAME);
	}
}
