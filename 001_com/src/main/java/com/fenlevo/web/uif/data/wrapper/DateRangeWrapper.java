package com.fenlevo.web.uif.data.wrapper;

import com.obritix.common.localization.Localizer;

import java.util.Date;
import java.util.TimeZone;

/**
 * A range of dates in a list cell, shown as "start - end" in the format of the pattern key; it
 * sorts by the start, then by the end.
 */
public class DateRangeWrapper extends DataWrapper
{
	private final Date m_start;
	private final Date m_end;
	private final String m_display;

	public DateRangeWrapper(Date start, Date end, Localizer localizer, TimeZone tz, String patternKey)
	{
		m_start = start;
		m_end = end;
		// The separator is always shown, so a range with only a start reads as "start - ".
		m_display = ((start == null) ? "" : localizer.formatDate(start, tz, patternKey)) + " - "
			+ ((end == null) ? "" : localizer.formatDate(end, tz, patternKey));
	}

	public String getDisplay()
	{
		return m_display;
	}

	public int compareTo(Object o)
	{
		// Comparing with any other wrapper type throws a ClassCastException.
		DateRangeWrapper other = (DateRangeWrapper) o;
		int result = compare(m_start, other.m_start);
		// Ranges with the same start are ordered by their end.
		return (result != 0) ? result : compare(m_end, other.m_end);
	}

	private static int compare(Date d1, Date d2)
	{
		if (d1 == null || d2 == null)
		{
			return (d1 == null) ? ((d2 == null) ? 0 : -1) : 1;
		}
		return d1.compareTo(d2);
	}
}
