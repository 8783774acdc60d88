package com.obritix.common.util;

/**
 * Puts locale strings in their current form: Java has long written the languages Hebrew,
 * Indonesian and Yiddish with their withdrawn ISO codes (iw, in, ji); these become he, id and yi,
 * e.g. "iw_IL" gives "he_IL".
 */
public class LocaleFixUtil
{
	private static final String[][] OLD_TO_NEW = { { "iw", "he" }, { "in", "id" }, { "ji", "yi" } };

	private LocaleFixUtil()
	{
	}

	public static String fixLocaleString(String locale)
	{
		if (locale == null) {
			return null;
		}
		for (String[] codes : OLD_TO_NEW) {
			// Only a whole language part matches: "in" and "in_ID" change, "ind" and "en_IN" stay.
			if (locale.equals(codes[0]) || locale.startsWith(codes[0] + "_")) {
				// The rest after the code is kept, e.g. "ji_US" gives "yi_US".
				return codes[1] + locale.substring(codes[0].length());
			}
		}
		return locale;
	}
}
