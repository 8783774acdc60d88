package com.obritix.common.datatypes;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders pairs by value alone, upper-cased under the given locale, so case does not decide the
 * order and keys are ignored; a pair with a null value throws NullPointerException.
 */
public class StringsPairLocaleComparator implements Comparator<StringsPair>, Serializable
{
	private static final long serialVersionUID = 1L;
	private Locale locale;
	
	public StringsPairLocaleComparator (final Locale aLocale)
	{
		locale = aLocale;
	}
	
	@Override
	public int compare(final StringsPair stringsPair1, final StringsPair stringsPair2)
	{
		return stringsPair1.getValue().toUpperCase(locale).compareTo(stringsPair2.getValue().toUpperCase(locale));
	}
}
