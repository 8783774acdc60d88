/*
 * Holds the resource bundle name and one message key for localized forecasting web text.
 */
package com.calbeno.web.fs.optimization.forecasting.l10n;

public interface ForecastingWebBundleKey {

	static final String BUNDLE_NAME = "com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle";

	static final String BASE_FORECAST_INSTANCE_NAME = "BASE_FORECAST_INSTANCE_NAME";

}
