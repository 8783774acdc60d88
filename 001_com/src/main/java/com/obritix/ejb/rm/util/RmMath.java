package com.obritix.ejb.rm.util;

public final class RmMath 
{
	// not instantiatable
	private RmMath() { }

	/**
	 * @param value
	 * @param decimalPlaces
	 * @return Return null if "value" is null
	 */
	public static Float roundToDecimalPlace(Float value, int decimalPlaces)
	{
		if(value == null)
			return null;
		// Rounding halves up via Math.round; for example 2.345 to 2 places gives about 2.35,
		// subject to float precision.
		double factor = Math.pow(10, decimalPlaces);
		return (float) (Math.round(value*factor)/factor);
	}
}
