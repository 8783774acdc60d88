package com.calbeno.web.core.swing.weekpicker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the year and a fixed range that the spinners use as their bounds; the listener list is not
 * synchronized.
 */
public class YearSelectionModel 
{
	private final Collection<IYearChangeListener> m_listeners = new ArrayList<IYearChangeListener>();
	private int m_year;
	private final int m_selectionRange;

	/**
	 * ctor
	 *
	 */
	public YearSelectionModel(final int year, final int selectionRange)
	{
		m_year = year;
		m_selectionRange = selectionRange;
	}

	/**
	 * @param listener a IYearChangeListener instance
	 */
	public void addChangelistener(final IYearChangeListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Removes the specified listener from the list of listeners.
	 *
	 * @param listener the IYearChangeListener that is removed
	 */
	public void removeChangeListener(final IYearChangeListener listener)
	{
		m_listeners.remove(listener);
	}

	/**
	 * @return getter for year property
	 */
	public int getYear()
	{
		return m_year;
	}

	public int getSelectionRange()
	{
		return m_selectionRange;
	}

	/**
	 * Sets the year property. Notifies listeners, if the new value differs from the existing 
	 * one.
	 *
	 * @param year the new year value
	 */
	public void setYear(int year)
	{
		// Only a different year notifies, which stops feedback loops between the model and the
		// spinners.
		if (year != m_year)
		{
			m_year = year;
			fireYearChanged();
		}
	}

	/**
	 * Returns whether the specified YearSelectionModel is equal to this object. 
	 * Two YearSelectionModels are equal if their year properties match.
	 *
	 * @param object the other Object
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}

		if (!(object instanceof YearSelectionModel))
		{
			return false;
		}

		final YearSelectionModel other = (YearSelectionModel) object;
		return (m_year == other.m_year);
	}

	/**
	 * @return a hash code for this object
	 */
	@Override
	public int hashCode()
	{
		// Uses the same field as equals, so equal models give equal hash codes: year 2020 gives
		// 31*17+2020 = 2547.
		int result = 17;
		result = 31 * result + m_year;
		return result;
	}

	/**
	 * @return the string representation of this object 
	 */
	@Override
	public String toString()
	{
		return Integer.toString(m_year);
	}

	/**
	 * Broadcasts the current year change
	 */
	protected void fireYearChanged()
	{
		for (final IYearChangeListener listener : m_listeners)
		{
			final YearChangeEvent event = new YearChangeEvent(this, m_year);
			listener.yearChanged(event);
		}
	}
	
}
