package com.calbeno.web.fs.workrules;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders Integers by value; a null (a column that has no number for the row) sorts first.
 */
public class IntegerComparator implements Comparator<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Integer o1, Integer o2) {
		// Two nulls are equal, so the order stays consistent.
		if (o1 == null && o2 == null) return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;

		// Both present: natural Integer order.
		return o1.compareTo(o2);
	}
}
