package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Holds the start interval, the selected week and the interesting days, and notifies week and
 * interesting-days listeners separately.
 */
public class WeekSelectionModel 
{
	private final TimeIntervalAtTime m_start;
	private TimeIntervalAtTime m_selectedWeek;
	private final Collection<IWeekChangeListener> m_listeners = new ArrayList<IWeekChangeListener>();
	private List<Date> m_interestingDays;
	private final Collection<IInterestingDaysChangeListener> m_listeners2 = new ArrayList<IInterestingDaysChangeListener>();

	/**
	 * ctor
	 *
	 * @param start the potential start date of the week
	 */
	public WeekSelectionModel(final TimeIntervalAtTime start)
	{
		m_start = start;
	}

	public void addWeekChangelistener(final IWeekChangeListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.add(listener);
		}
	}
	
	public void removeWeekChangeListener(final IWeekChangeListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.remove(listener);
		}
	}
	
	public void addInterestingDaysChangelistener(final IInterestingDaysChangeListener listener)
	{
		synchronized (m_listeners2)
		{
			m_listeners2.add(listener);
		}
	}
	
	public void removeInterestingDaysChangeListener(final IInterestingDaysChangeListener listener)
	{
		synchronized (m_listeners2)
		{
			m_listeners2.remove(listener);
		}
	}

	/**
	 * @return start date of the week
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
		// The list is kept as passed and listeners are always notified, even when nothing changed.
		m_interestingDays = interestingDays;
		fireInterestingDaysChanged(viewStartDate, viewEndDate);
	}

	/**
	 * @return currently selected week
	 */
	public TimeIntervalAtTime getSelectedWeek()
	{
		return m_selectedWeek;
	}

    
	/**
	 * sets currently selected week 
	 * @param week selected week
	 */
	public void setSelectedWeek(final TimeIntervalAtTime week)
	{
		// Reference comparison: an equal but distinct instance still fires weekChanged.
		if (m_selectedWeek != week)
		{
			m_selectedWeek = week;
			fireWeekChanged();
		}
	}

	/**
	 * notify listeners that week has been changed
	 */
	protected void fireWeekChanged()
	{
		// Iteration is not synchronized although add and remove are, so changing listeners during
		// a fire can throw ConcurrentModificationException.
		for (final IWeekChangeListener listener : m_listeners)
		{
			final WeekChangeEvent event = new WeekChangeEvent(this, m_selectedWeek);
			listener.weekChanged(event);
		}
	}
	
	protected void fireInterestingDaysChanged(final Date viewStartDate, final Date viewEndDate)
	{
		for (final IInterestingDaysChangeListener listener : m_listeners2)
		{
			final InterestingDaysChangeEvent event = new InterestingDaysChangeEvent(this, m_interestingDays, viewStartDate, viewEndDate);
			listener.interestingDaysChanged(event);
		}
	}
}
