/*
 * Maps the two pay unit codes, currency 0 and minutes 1, to localized names, and getNames returns
 * them in an array indexed by those codes.
 */
package com.obritix.ejb.bbm.paypolicy.model;

import java.io.Serializable;
import java.util.Locale;

public class UnitType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int PAYUNITCURRENCY = 0;
	public static final int PAYUNITMINUTES = 1;

	public static String getName(int type) {
		return getName(type, Locale.getDefault());
	}

	public static String getName(int type, Locale locale) {
		switch (type) {
		case PAYUNITCURRENCY:
			return LocalizedName.getName("UT_CURR", "Currency", locale);
		case PAYUNITMINUTES:
			return LocalizedName.getName("UT_TIME", "Time", locale);
		default:
			// Unknown codes give null, not a placeholder text.
			return null;
		}
	}

	public static String[] getNames(Locale locale) {
		// The size is fixed at 2, so a new unit code needs a larger array and its own entry here.
		String[] names = new String[2];
		names[PAYUNITCURRENCY] = getName(PAYUNITCURRENCY, locale);
		names[PAYUNITMINUTES] = getName(PAYUNITMINUTES, locale);
		return names;
	}
}
