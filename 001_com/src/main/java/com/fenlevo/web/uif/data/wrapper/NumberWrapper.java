package com.fenlevo.web.uif.data.wrapper;

import java.math.BigDecimal;

import com.obritix.common.localization.Localizer;

/**
 * A number in a list cell: sorted by its value and shown as the user's locale writes it, or by a
 * text of its own.
 */
public class NumberWrapper extends BasicWrapper
{
	public NumberWrapper(Number value, Localizer localizer)
	{
		super(toComparable(value), format(value, localizer));
	}

	public NumberWrapper(Number value, String display)
	{
		super(toComparable(value), display);
	}

	private static Comparable toComparable(Number value)
	{
		// All numbers are compared as doubles, so Integer, Long and BigDecimal values sort
		// together.
		return (value == null) ? null : Double.valueOf(value.doubleValue());
	}

	private static String format(Number value, Localizer localizer)
	{
		if (value == null)
		{
			return "";
		}
		// These types keep their fractions; any other type is written through longValue, so an
		// Integer 5 becomes formatNumber(5L).
		if (value instanceof Double || value instanceof Float || value instanceof BigDecimal)
		{
			return localizer.getNumberFormatter().format(value.doubleValue());
		}
		return localizer.formatNumber(value.longValue());
	}
}
