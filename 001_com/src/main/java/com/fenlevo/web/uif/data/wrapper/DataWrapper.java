package com.fenlevo.web.uif.data.wrapper;

/**
 * A value of a list cell that sorts by its value and shows its display text: the list renders a
 * cell by the text of its value, and sorts its column by comparing the values.
 */
public abstract class DataWrapper implements Comparable
{
	/**
	 * @return the text the cell shows
	 */
	public abstract String getDisplay();

	public String toString()
	{
		// A null display shows as an empty cell rather than "null".
		String display = getDisplay();
		return (display == null) ? "" : display;
	}


	/**
	 * Compares two cell values, a null value sorting before any other.
	 */
	protected static int compare(Comparable value1, Comparable value2)
	{
		if (value1 == null || value2 == null)
		{
			// Two null values compare equal.
			return (value1 == null) ? ((value2 == null) ? 0 : -1) : 1;
		}
		return value1.compareTo(value2);
	}
}
