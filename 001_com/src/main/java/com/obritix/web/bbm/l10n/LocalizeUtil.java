/*
 * Turns integer preference codes into localized labels fetched from the BbmWebBundle resource
 * bundle through a Localizer.
 */
package com.obritix.web.bbm.l10n;

import com.obritix.common.localization.Localizer;

import java.util.ResourceBundle;

public class LocalizeUtil {

	
	/**
	 * Codes 0, 1 and 2 pick the no-preference, early and late keys, so pref 1 returns the
	 * SP_START_TIME_EARLY_PREF text; the bundle is fetched on every call.
	 */
	public static String getPreferredStartString(Localizer localizer, int pref) {
		ResourceBundle rb = localizer
				.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		switch (pref) {
		case 0:
			return localizer.i18n(rb,
					"SP_START_TIME_NO_PREF");
		case 1:
			return localizer.i18n(rb,
					"SP_START_TIME_EARLY_PREF");
		case 2:
			return localizer.i18n(rb,
					"SP_START_TIME_LATE_PREF");
		default:
			return "";
		}
	}

	public static String getTimePreferrenceString(Localizer localizer,
			int nTimePreference) {
		ResourceBundle rb = localizer
				.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		switch (nTimePreference) {
		case 0:
			return localizer
					.i18n(
							rb,
							"SP_OTVTO_OPTION_NO_PREFERENCE");
		case 1:
			return localizer.i18n(rb,
					"SP_OTVTO_OPTION_PREFER");
		case 2:
			return localizer
					.i18n(
							rb,
							"SP_OTVTO_OPTION_DO_NOT_PREFER");
		// Any other code, such as -1 or 3, yields an empty string instead of an error.
		default:
			return "";
		}
	}

	
}
