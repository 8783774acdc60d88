package com.obritix.web.core.swing.printing;

/**
 * An inclusive range of table rows or columns printed on one page, from getMin to getMax.
 * Printables may use negative values to mark special segments (e.g. -(n + 1) for segment n).
 */
public class TableRange {
	private final int m_min;
	private final int m_max;

	public TableRange(int min, int max) {
		// Stored as given, negative markers included; min and max are not compared.
		m_min = min;
		m_max = max;
	}

	public int getMin() {
		return m_min;
	}

	public int getMax() {
		return m_max;
	}

	public String toString() {
		return "[" + m_min + ".." + m_max + "]";
	}
}
