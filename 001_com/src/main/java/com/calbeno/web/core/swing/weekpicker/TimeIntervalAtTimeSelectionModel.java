/*
 * Holds the state of a time-interval picker: a fixed start interval, the selected interval, a
 * selected flag and a list of interesting days. It notifies registered listeners when these
 * change. Each setter stores the new value before firing, so a listener that reads the model
 * during its callback sees the new state. Interval changes and selected-flag changes go to one
 * listener list, and interesting-day changes go to a second list.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TimeIntervalAtTimeSelectionModel 
{
	private final TimeIntervalAtTime m_start;
	private TimeIntervalAtTime m_selectedPeriod;
	/**
	 * Receives both interval and selected-flag events, in registration order. A listener added
	 * twice is called twice, and remove takes out one occurrence.
	 */
	private final Collection<ITimeIntervalAtTimeSelectionChangeListener> m_listeners = new ArrayList<ITimeIntervalAtTimeSelectionChangeListener>();
	/**
	 * Null until setInterestingDays is first called.
	 */
	private List<Date> m_interestingDays;
	private final Collection<IInterestingDaysChangeListener> m_interestingDaysListeners = new ArrayList<IInterestingDaysChangeListener>();
	private boolean m_isSelected;

	/**
	 * ctor
	 *
	 * @param start the start time interval
	 */
	public TimeIntervalAtTimeSelectionModel(final TimeIntervalAtTime start)
	{
		m_start = start;
	}

	public void addWeekChangelistener(final ITimeIntervalAtTimeSelectionChangeListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.add(listener);
		}
	}
	
	public void removeWeekChangeListener(final ITimeIntervalAtTimeSelectionChangeListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.remove(listener);
		}
	}
	
	public void addInterestingDaysChangelistener(final IInterestingDaysChangeListener listener)
	{
		synchronized (m_interestingDaysListeners)
		{
			m_interestingDaysListeners.add(listener);
		}
	}
	
	public void removeInterestingDaysChangeListener(final IInterestingDaysChangeListener listener)
	{
		synchronized (m_interestingDaysListeners)
		{
			m_interestingDaysListeners.remove(listener);
		}
	}

	/**
	 * @return potential start time interval
	 */
	public TimeIntervalAtTime getStart()
	{
		return m_start;
	}

	/**
	 * @return list of interesting days 
	 */
	public List<Date> getInterestingDays()
	{
		return m_interestingDays;
	}

	/**
	 * sets list of interesting days 
	 * @param viewStartDate - start date for view range
	 * @param viewEndDate - end date for view range
	 * @param interestingDays - list of interesting days 
	 */
	public void setInterestingDays(final Date viewStartDate, final Date viewEndDate, final List<Date> interestingDays)
	{
		// Listeners are notified on every call, even when the same list is passed again. The view
		// range is not stored; it travels only in the event.
		m_interestingDays = interestingDays;
		fireInterestingDaysChanged(viewStartDate, viewEndDate);
	}
	
	/**
	 * @return currently selected time interval
	 */
	public TimeIntervalAtTime getSelectedTimeIntervalAtTime()
	{
		return m_selectedPeriod;
	}
	
	/**
	 * sets currently selected time interval
	 * @param week selected time interval
	 */
	public void setSelectedTimeIntervalAtTime(final TimeIntervalAtTime week)
	{
		// Reference comparison: passing a different but equal interval object still fires, while
		// passing the current instance again, including null twice in a row, does nothing.
		if (m_selectedPeriod != week)
		{
			m_selectedPeriod = week;
			fireTimeIntervalAtTimeChanged();
		}
	}
	
	protected void fireTimeIntervalAtTimeChanged()
	{
		for (final ITimeIntervalAtTimeSelectionChangeListener listener : m_listeners)
		{
			// A new event is built for each listener, holding the interval stored when that
			// listener is reached.
			final TimeIntervalAtTimeChangeEvent event = new TimeIntervalAtTimeChangeEvent(this, m_selectedPeriod);
			listener.timeIntervalAtTimeChanged(event);
		}
	}

	protected void fireInterestingDaysChanged(final Date viewStartDate, final Date viewEndDate)
	{
		for (final IInterestingDaysChangeListener listener : m_interestingDaysListeners)
		{
			final InterestingDaysChangeEvent event = new InterestingDaysChangeEvent(this, m_interestingDays, viewStartDate, viewEndDate);
			listener.interestingDaysChanged(event);
		}
	}

	public boolean isSelected()
	{
		return m_isSelected;
	}

	public void setIsSelected(final boolean selected)
	{
		// Fires only on an actual flip, so calling with true twice notifies once.
		if (m_isSelected != selected)
		{
			m_isSelected = selected;
			// The event holds no flag value; listeners call isSelected() to read the new state.
			fireSelectionChanged(new TimeIntervalAtTimeSelectionChangeEvent(this));
		}
	}

	protected void fireSelectionChanged(final TimeIntervalAtTimeSelectionChangeEvent event)
	{
		for (final ITimeIntervalAtTimeSelectionChangeListener listener : m_listeners)
		{
			listener.selectionChanged(event);
		}
	}
	
}
