/*
 * Serves a fixed table keyed by currency code, each value a three-string array of symbol, display
 * name and fraction digits, through the ListResourceBundle lookup machinery.
 */
package com.obritix.common.l10n;

import java.util.ListResourceBundle;

/**
 * A resource bundle to localize currencies
 */
public class BPCurrencyBundle extends ListResourceBundle {

    /**
     * Hands back the static table itself; a code not in it, such as CHF, makes getObject throw
     * MissingResourceException when no parent bundle holds it.
     */
    public Object[][] getContents() {
        return contents;
    }

    // Each entry: currency code -> { symbol, display name, number of fraction digits }
    static final Object[][] contents = new Object[][] {
            {"AUD", new String[] { "Aus$", "Australian Dollar", "2"}},
            {"CAD", new String[] { "Can$", "Canadian Dollar", "2"}},
            {"CNY", new String[] { "CNY", "China Renminbi", "2"}},
            {"DEM", new String[] { "DM", "German Mark", "2"}},
            {"EUR", new String[] { "€", "Euro", "2"}},
            {"FRF", new String[] { "FRF", "French Franc", "2"}},
            {"JPY", new String[] { "¥", "Japan Yen", "0"}},
            {"GBP", new String[] { "£", "UK Pound", "2"}},
            {"USD", new String[] { "$", "US Dollar", "2"}},
            {"GENERIC", new String[] { "¤", "Generic Currency", "2"}}
    };


}
