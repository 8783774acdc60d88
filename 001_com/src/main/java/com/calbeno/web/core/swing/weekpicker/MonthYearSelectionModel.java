package com.calbeno.web.core.swing.weekpicker;

import com.obritix.common.datatypes.TimeContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Holds a month (1 to 12) and a year, read in the time zone of the time context; the listener
 * list is not synchronized.
 */
public class MonthYearSelectionModel
{
	private final Collection<IMonthYearChangeListener> m_listeners = new ArrayList<IMonthYearChangeListener>();
	private final TimeContext m_timeContext;
	private int m_year;
	private int m_month;

	/**
	 * ctor
	 *
	 * @param timeContext the time context whose zone the month starts in
	 * @param year the year
	 * @param month the month, 1 to 12
	 */
	public MonthYearSelectionModel(final TimeContext timeContext, final int year, final int month)
	{
		m_timeContext = timeContext;
		m_year = year;
		// The month is not checked. Calendar is lenient by default, so month 13 becomes January of
		// the next year in getMonthStart.
		m_month = month;
	}

	/**
	 * @param listener a IMonthYearChangeListener instance
	 */
	public void addChangelistener(final IMonthYearChangeListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Removes the specified listener from the list of listeners.
	 *
	 * @param listener the IMonthYearChangeListener that is removed
	 */
	public void removeChangeListener(final IMonthYearChangeListener listener)
	{
		m_listeners.remove(listener);
	}

	public TimeContext getTimeContext()
	{
		return m_timeContext;
	}

	public int getYear()
	{
		return m_year;
	}

	/**
	 * @return the month, 1 to 12
	 */
	public int getMonth()
	{
		return m_month;
	}

	/**
	 * Sets month and year. Notifies listeners, if either differs from the existing one.
	 *
	 * @param year the new year
	 * @param month the new month, 1 to 12
	 */
	public void setMonthYear(final int year, final int month)
	{
		// Equal values fire nothing, which ends the echo between MonthYearPicker and this model.
		if (year != m_year || month != m_month)
		{
			m_year = year;
			m_month = month;
			fireMonthYearChanged();
		}
	}

	/**
	 * @return midnight of the first day of the month in the time context's zone
	 */
	public Date getMonthStart()
	{
		final Calendar cal = Calendar.getInstance(m_timeContext.getTimeZone());
		// Clearing sets the time fields to zero, so the result is midnight rather than the current
		// time of day.
		cal.clear();
		// Calendar months are zero-based. Month 3 becomes index 2, the first of March.
		cal.set(m_year, m_month - 1, 1);
		return cal.getTime();
	}

	/**
	 * Broadcasts the current month change
	 */
	protected void fireMonthYearChanged()
	{
		// The list is copied so a listener can unregister while being notified. Each listener gets
		// its own event.
		for (final IMonthYearChangeListener listener : new ArrayList<IMonthYearChangeListener>(m_listeners))
		{
			final MonthYearChangeEvent event = new MonthYearChangeEvent(this, getMonthStart());
			listener.monthYearChanged(event);
		}
	}
}
