package com.obritix.common.util;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.obritix.common.base.PersonName;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

/**
 * Orders person names as the users of a locale expect them: by the name as it is displayed in
 * that locale (or by last name, first name), compared with the locale's collator.
 */
public class PersonNameUtil
{
	private PersonNameUtil()
	{
	}

	private static Comparator<PersonName> comparator(final boolean byDisplayName, LocaleContext localeContext)
	{
		// Localizer and collator are fetched once per comparator, not per comparison.
		final Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContext);
		final Collator collator = localizer.getCollator();
		return new Comparator<PersonName>() {
			public int compare(PersonName a, PersonName b)
			{
				return collator.compare(key(a), key(b));
			}

			private String key(PersonName name)
			{
				if (name == null) {
					// A null name compares as empty text, so a list with nulls still sorts.
					return "";
				}
				if (byDisplayName) {
					return localizer.formatName(name);
				}
				// Last name, a space, then first name; a missing part counts as empty, so a name
				// with no last name starts with a space.
				return nonNull(name.getLastName()) + " " + nonNull(name.getFirstName());
			}
		};
	}

	private static String nonNull(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * Sorts the names, by their displayed form or else by last then first name.
	 */
	@SuppressWarnings("unchecked")
	public static void sort(List names, boolean byDisplayName, LocaleContext localeContext)
	{
		// Sorts the list in place; every element must be a PersonName or null, or the comparator
		// throws ClassCastException.
		Collections.sort(names, comparator(byDisplayName, localeContext));
	}

	/**
	 * Compares two names by their displayed form.
	 */
	public static int compare(PersonName a, PersonName b, LocaleContext localeContext)
	{
		// Builds a new comparator, and so looks up the localizer, on every call.
		return comparator(true, localeContext).compare(a, b);
	}
}
