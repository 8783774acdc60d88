package com.calbeno.web.core.swing.weekpicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds one day shown in a picker, whether it is selected and whether it is one of the
 * interesting days; listeners hear of every change of the two flags.
 */
public class DaySelectionModel
{
	/**
	 * Adding the same listener twice makes it hear each change twice. Remove takes out only one
	 * occurrence.
	 */
	private final Collection<ChangeListener> m_listeners = new ArrayList<ChangeListener>();
	private final Date m_day;
	private boolean m_isSelected;
	private boolean m_isInteresting;

	/**
	 * ctor
	 *
	 * @param day the start of the day
	 */
	public DaySelectionModel(final Date day)
	{
		m_day = day;
	}

	public void addChangeListener(final ChangeListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeChangeListener(final ChangeListener listener)
	{
		m_listeners.remove(listener);
	}

	/**
	 * @return the start of the day
	 */
	public Date getDay()
	{
		return m_day;
	}

	public boolean isSelected()
	{
		return m_isSelected;
	}

	public void setIsSelected(final boolean selected)
	{
		// An unchanged value fires nothing, so a listener that sets the same flag again does not
		// start a loop.
		if (m_isSelected != selected)
		{
			m_isSelected = selected;
			fireStateChanged();
		}
	}

	public boolean isInteresting()
	{
		return m_isInteresting;
	}

	public void setIsInteresting(final boolean interesting)
	{
		if (m_isInteresting != interesting)
		{
			m_isInteresting = interesting;
			fireStateChanged();
		}
	}

	protected void fireStateChanged()
	{
		// Copied so a listener may remove itself while being told.
		final ChangeEvent event = new ChangeEvent(this);
		for (final ChangeListener listener : new ArrayList<ChangeListener>(m_listeners))
		{
			listener.stateChanged(event);
		}
	}
}
