package com.obritix.web.fs.swing.calendar.math;

import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

public class Util {

	/**
	 * This method is used to return the greatest common divisor.
	 * 
	 * @param a
	 *            value to calculate with.
	 * @param b
	 *            value to calculate with.
	 * @return int the result.
	 */
	static public int gcd(int a, int b) {
		// Euclid's algorithm: b must be non-zero or the first modulo throws ArithmeticException,
		// e.g. gcd(12, 18) gives 6.
		int gcd = b;
		while (a % b != 0) {
			gcd = a % b;
			a = b;
			b = gcd;
		}
		return (gcd);
	}

	/**
	 * This method is used to return the lowest common multiple.
	 * 
	 * @param a
	 *            value to calculate with.
	 * @param b
	 *            value to calculate with.
	 * @return int the result.
	 */
	static public int lcp(int a, int b) {
		// a * b is computed before dividing, so large inputs can overflow int; e.g. lcp(4, 6) = 24
		// / 2 = 12.
		return ((a * b) / (gcd(a, b)));
	}

	/**
	 * This method is used to return an int[] based off of the dArry passed in
	 * (doubles).
	 * 
	 * @param dArray
	 *            double[].
	 * @return int[] the result.
	 */
	static public int[] getIntArrayFromDouble(double[] dArray) {
		int[] returnValue = new int[dArray.length];
		for (int i = 0; i < dArray.length; i++) {
			// Each element is rounded with TraceUtil.roundDouble; the result always has the
			// input's length.
			returnValue[i] = TraceUtil.roundDouble(dArray[i]);
		}
		return returnValue;
	}
}
