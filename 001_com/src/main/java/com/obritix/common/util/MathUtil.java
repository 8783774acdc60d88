package com.obritix.common.util;

/**
 * Rounding to whole numbers.
 */
public class MathUtil
{
	private MathUtil()
	{
	}

	/**
	 * The nearest whole number; halves round up (2.5 gives 3, -2.5 gives -2).
	 */
	public static double roundHalfCeiling(double value)
	{
		// e.g. 2.4 gives 2 and -2.6 gives -3.
		return Math.floor(value + 0.5);
	}

	/**
	 * The nearest whole number; halves round down (2.5 gives 2, -2.5 gives -3).
	 */
	public static double roundHalfFloor(double value)
	{
		return Math.ceil(value - 0.5);
	}
}
