/*
 * Names the currency bundle and its keys as constants, plus an array listing nine of the codes.
 */
package com.obritix.common.l10n;

public interface BPCurrencyBundleKey {
    /**
     * Matches BPCurrencyBundle's package and class name, so ResourceBundle.getBundle with this
     * base name loads that class.
     */
    String BUNDLE = "com.obritix.common.l10n.BPCurrencyBundle";
    String CURRENCY_USD ="USD";
    String CURRENCY_CAD ="CAD";
    String CURRENCY_EUR ="EUR";
    String CURRENCY_FRF ="FRF";
    String CURRENCY_GBP ="GBP";
    String CURRENCY_DEM ="DEM";
    String CURRENCY_JPY ="JPY";
    String CURRENCY_CNY ="CNY";
    String CURRENCY_AUD ="AUD";
    String CURRENCY_GENERIC ="GENERIC";
    /**
     * Holds nine codes, USD first; GENERIC, although a key in the bundle, is not among them.
     */
    String[] CURRENCIES = {
            BPCurrencyBundleKey.CURRENCY_USD,
            BPCurrencyBundleKey.CURRENCY_CAD,
            BPCurrencyBundleKey.CURRENCY_EUR,
            BPCurrencyBundleKey.CURRENCY_FRF,
            BPCurrencyBundleKey.CURRENCY_GBP,
            BPCurrencyBundleKey.CURRENCY_DEM,
            BPCurrencyBundleKey.CURRENCY_JPY,
            BPCurrencyBundleKey.CURRENCY_CNY,
            BPCurrencyBundleKey.CURRENCY_AUD
    };
}
