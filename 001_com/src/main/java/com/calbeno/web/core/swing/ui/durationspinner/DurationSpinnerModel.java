/*
 * Holds a duration as a total number of minutes and clamps it to a minimum and maximum. Each
 * change to the stored value sends a DurationSpinnerModelChangeEvent to every registered listener.
 * getHours and getMinutes split that total for display.
 */
package com.calbeno.web.core.swing.ui.durationspinner;

import java.util.HashSet;
import java.util.Set;

public class DurationSpinnerModel
{

	private int										m_minutes;
	private int 								m_minMinutes;
	private int 								m_maxMinutes;

	private final Set<DurationSpinnerModelListener>	m_listeners		= new HashSet<DurationSpinnerModelListener>();

	public DurationSpinnerModel(int minutes, int minMinutes, int maxMinutes)
	{
		m_minutes = minutes;
		m_minMinutes = minMinutes;
		m_maxMinutes = maxMinutes;
	}

	public void addListener(DurationSpinnerModelListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.add(listener);
		}
	}

	public void removeListener(DurationSpinnerModelListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.remove(listener);
		}
	}

	public int getValue()
	{
		return m_minutes;
	}

	public void setValue(int minutes)
	{
		// Setting the current value again fires nothing. The check comes before clamping, so
		// setting 130 when the value is already at a maximum of 120 still fires an event carrying
		// 120.
		if (m_minutes != minutes)
		{
			if (minutes < m_minMinutes)
				minutes = m_minMinutes;

			if (minutes > m_maxMinutes)
				minutes = m_maxMinutes;

			m_minutes = minutes;
			fireValueChanged();
		}
	}

	@Override
	public String toString()
	{
		return Integer.toString(getHours()) + ":" + Integer.toString(getMinutes());
	}

	public int getHours()
	{
		return m_minutes / 60;
	}

	public int getMinutes()
	{
		// This is the remainder after whole hours, so 135 gives 15. toString shows 65 as "1:5",
		// with no zero padding.
		return m_minutes - (m_minutes / 60) * 60;
	}

	private void fireValueChanged()
	{
		// Each listener gets its own event object, and because the set is a HashSet the order of
		// the calls is not defined.
		for (DurationSpinnerModelListener listener : m_listeners)
		{
			DurationSpinnerModelChangeEvent event = new DurationSpinnerModelChangeEvent(
					this,
					m_minutes);

			listener.minutesChanged(event);
		}
	}
}
