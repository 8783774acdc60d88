package com.fenlevo.web.uif.data.wrapper;

/**
 * A cell value sorted by a comparable value and shown by a text of its own; a missing value sorts
 * first.
 */
public class BasicWrapper extends DataWrapper
{
	private final Comparable m_value;
	private final String m_display;

	public BasicWrapper(Comparable value, String display)
	{
		m_value = value;
		m_display = display;
	}

	public Comparable getValue()
	{
		return m_value;
	}

	public String getDisplay()
	{
		return m_display;
	}

	public int compareTo(Object o)
	{
		// Anything other than a BasicWrapper counts as a null value, so this sorts after it unless
		// its own value is null.
		Comparable other = (o instanceof BasicWrapper) ? ((BasicWrapper) o).m_value : null;
		if (m_value == null || other == null)
		{
			// Two null values compare equal.
			return (m_value == null) ? ((other == null) ? 0 : -1) : 1;
		}
		return m_value.compareTo(other);
	}
}
