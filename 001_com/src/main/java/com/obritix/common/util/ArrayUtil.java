package com.obritix.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtil
{
	private ArrayUtil()
	{
	}

	/**
	 * The ints as a (modifiable) list; null gives an empty list.
	 */
	public static List<Integer> asList(int[] values)
	{
		// Sized to the input so the list need not grow; a null or empty array gives an empty list.
		List<Integer> list = new ArrayList<Integer>(values == null ? 0 : values.length);
		if (values != null) {
			for (int v : values) {
				list.add(Integer.valueOf(v));
			}
		}
		return list;
	}
}
