/*
 * Pairs a TimeZone with its localized label for display in a list. toString gives the label, while
 * equals and hashCode use only the zone ID, so separately built items for one zone match.
 */
package com.calbeno.web.core.swing.ui.timezonepicker;

import com.obritix.web.core.swing.form.FormManager;

import java.util.TimeZone;

class TimeZoneListItem
{
	private TimeZone m_timeZone;
	private String m_displayText;

	public TimeZoneListItem(FormManager formManager, TimeZone timeZone)
	{
		m_timeZone = timeZone;
		// The label is computed once, here.
		m_displayText = formManager.getLocalizer().formatTimeZone(timeZone.getID());
	}

	public String toString()
	{
		return m_displayText;
	}

	public TimeZone getTimeZone()
	{
		return m_timeZone;
	}

	public boolean equals(Object arg)
	{
		if (arg == null)
		{
			return false;
		}

		if (!(arg instanceof TimeZoneListItem))
		{
			return false;
		}

		TimeZoneListItem other = (TimeZoneListItem) arg;
		return other.getTimeZone().getID().equals(m_timeZone.getID());
	}

	public int hashCode()
	{
		return m_timeZone.getID().hashCode();
	}
}
