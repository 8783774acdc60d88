package com.obritix.common.util;

/**
 * Boxes numbers, taking the shared instances of small values.
 */
public class NumberFactory
{
	private NumberFactory()
	{
	}

	public static Integer newInteger(int value)
	{
		return Integer.valueOf(value);
	}

	public static Short newShort(short value)
	{
		return Short.valueOf(value);
	}

	/**
	 * The short the text holds.
	 *
	 * @throws NumberFormatException when the text is not a short
	 */
	public static Short newShort(String value)
	{
		// Surrounding spaces are trimmed first; null throws NullPointerException, and values
		// outside -32768 to 32767 throw NumberFormatException.
		return Short.valueOf(value.trim());
	}
}
