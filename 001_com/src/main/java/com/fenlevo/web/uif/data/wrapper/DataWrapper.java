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
		String display = getDisplay();
		return (display == null) ? "" : display;
	}
}
