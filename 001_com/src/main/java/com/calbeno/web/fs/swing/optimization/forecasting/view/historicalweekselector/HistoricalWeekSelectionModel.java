/*
 * Holds the history-period selection for the forecasting view: a weekly period, an optional
 * monthly period, an optional custom-week period, and which of these types is selected. The
 * constructor derives the periods from the week before the start of the week behind the selected
 * interval, split into one-day intervals. Setters replace a stored period or the type and notify
 * registered listeners. Getters return the period of the selected type, either as stored or
 * re-anchored to the selected week for use in a forecast. Whether the monthly and custom periods
 * exist depends on the injected options provider.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.history.CustomWeekHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.MonthlyHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriodUtil;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;
import com.calbeno.ejb.bbm.forecast.model.history.WeeklyHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoricalWeekSelectionModel
{

	private final ITimeIntervalSelectionProvider timeIntervalSelectionProvider;
	private final IHistoryProvider historyProvider;
	private final TimeIntervalFactory timeIntervalFactory;
	private final TimeContext timeContext;
	/**
	 * Decides which stored period the getters and the fired events use; the constructor sets it to
	 * Week.
	 */
	private ProfileEntryIntervalType selectedProfileEntryType;
	
	// Week, month and custom week
	private WeeklyHistoryPeriod weekPeriod;
	private MonthlyHistoryPeriod monthPeriod;
	private CustomWeekHistoryPeriod customWeekPeriod;
	/**
	 * Read again on each availability query, so the answers follow this provider rather than a
	 * snapshot.
	 */
	private HistoryWeekOptionsProvider historyWeekOptionsProvider;

	/**
	 * Guarded by its own monitor in add, remove and both fire methods; listeners are called in the
	 * order they were added.
	 */
	private LinkedList<IWeekSelectionChangeListener> m_listeners = new LinkedList<IWeekSelectionChangeListener>();

	public HistoricalWeekSelectionModel(final IHistoryProvider historyProvider, 
			final ITimeIntervalSelectionProvider timeIntervalSelectionProvider,
			final TimeContext timeContext,
			final HistoryWeekOptionsProvider historyOptionsProvider)
	{

		this.timeIntervalSelectionProvider = timeIntervalSelectionProvider;
		this.historyWeekOptionsProvider = historyOptionsProvider;
		
        final Calendar calendar = Calendar.getInstance(timeContext.getTimeZone());
        // Snaps the selected interval's start back to a start-of-week date, which becomes
        // spStartDate below.
        calendar.setTime(ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(timeIntervalSelectionProvider.getSelectedInterval().getStartTime(), timeContext));
        // Calendar.add on DAY_OF_MONTH keeps the wall-clock time, so the two dates are seven
        // calendar days apart even across a daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        final Date weekBeforeSpStartDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        final Date spStartDate = calendar.getTime();

        
        final TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(timeContext);
        final TimeInterval entireInterval = 
            timeIntervalFactory.createTimeInterval(TimeUnits.Week, weekBeforeSpStartDate, spStartDate);
        
		// The initial history week starts seven days before spStartDate and has the one-week
		// length from entireInterval.
		final TimeIntervalAtTime initialWeekInterval = new TimeIntervalAtTime(weekBeforeSpStartDate, entireInterval);

		this.historyProvider = historyProvider;
		// The stored context comes from the interval's duration rather than directly from the
		// parameter, and the stored factory is built from it.
		this.timeContext = initialWeekInterval.getDuration().getTimeContext();
		this.timeIntervalFactory = new TimeIntervalFactory(this.timeContext);

		// One interval per day of the history week, shared by the weekly and custom-week periods.
		final List<TimeIntervalAtTime> dayIntervals = 
		    initialWeekInterval.getIntervalSubdivisions(this.timeIntervalFactory.getOneDay());

        this.selectedProfileEntryType = ProfileEntryIntervalType.Week;

        this.weekPeriod = new WeeklyHistoryPeriod(dayIntervals, spStartDate, this.timeContext);
        
        // When the options provider disallows monthly history, monthPeriod stays null until
        // setCurrentMonthPeriod is called.
        if (historyOptionsProvider.isMonthlyHistoryWeekAvailable()) {
            final Calendar spWeekCal = Calendar.getInstance(this.timeContext.getTimeZone());        
            spWeekCal.setTime(spStartDate);
            this.monthPeriod = new 
        	    MonthlyHistoryPeriod( 
        	       ProfileEntryHistoryPeriodUtil.getDayIntervalsForMonthHistoryPeriod(timeIntervalSelectionProvider.getWeekContainingSelectedInterval().getStartTime(),
        	       spWeekCal.get(Calendar.MONTH) + 1, spWeekCal.get(Calendar.YEAR), timeContext), 
        	       spStartDate, spWeekCal.get(Calendar.MONTH) + 1, spWeekCal.get(Calendar.YEAR), this.timeContext);
        }

        // When unavailable, customWeekPeriod stays null, so selecting CustomWeek makes the getters
        // return null.
        if (historyOptionsProvider.isCustomHistoryWeekAvailable()) {
        	this.customWeekPeriod = 
                new CustomWeekHistoryPeriod(dayIntervals, spStartDate, this.timeContext);
        }
	}

	/**
	 * Adds a listener that will listen when from what
	 * to what week option is users changes selection
	 * 
	 * @param listener
	 */
	public void addWeekSelectionChangeListener(IWeekSelectionChangeListener listener)
	{
		// The same monitor is held while events fire, so a listener that adds or removes listeners
		// from inside its callback on that thread changes the list during iteration.
		synchronized (m_listeners)
		{
			m_listeners.add(listener);
		}
	}

	/**
	 * Removes a listener that will listen when from what
	 * to what week option is users changes selection
	 * 
	 * @param listener
	 */
	public boolean removeWeekSelectionChangeListener(IWeekSelectionChangeListener listener)
	{
		synchronized (m_listeners)
		{
			return m_listeners.remove(listener);
		}
	}

	
    /**
     * @return time context
     */
    public TimeContext getTimeContext()
    {
        return this.timeContext;
    }
  
    /**
     * @return time interval representing the current history period
     */
    public TimeIntervalAtTime getCurrentPeriodTimeSeriesRepresentation()
    {
        // Follows the selected type, so it fails when that type's period is null.
        return getCurrentHistoryPeriod().getTimeIntervalRepresentingPeriod();
    }


    /**
     * @return monthly period
     */
    public MonthlyHistoryPeriod getMonthlyHistoryPeriod()
    {
        return this.monthPeriod;
    }

    /**
     * @return custom week period
     */
    public CustomWeekHistoryPeriod getCustomWeekHistoryPeriod()
    {
        return this.customWeekPeriod;
    }


	/**
	 * @return selected week time interval
	 */
    public TimeIntervalAtTime getCurrentWeekPeriodInterval()
    {
    	return this.weekPeriod.getTimeIntervalRepresentingPeriod();
    }
    
	/**
	 * @return selected week interval (full week, seven days) as of the currently selected start of week day
	 */
    public TimeIntervalAtTime getCurrentlySelectedNavigationFullWeekInterval()
    {
        // Builds a new interval on each call: one week long, starting at the start-of-week date
        // behind the selected week's start.
        return new TimeIntervalAtTime(
            ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(this.timeIntervalSelectionProvider.getWeekContainingSelectedInterval().getStartTime(), this.timeContext),
            new TimeInterval(TimeUnits.Week, 1, this.timeContext));        
    }

	/**
	 * @return week (not necessarily full week) contained receiving the user's selected start of the week 
	 */
    public TimeIntervalAtTime getCurrentlySelectedNavigationSpWeekInterval()
    {
        return this.timeIntervalSelectionProvider.getWeekContainingSelectedInterval();
    }
    
	/**
	 * @return current history period
	 */
	public ProfileEntryHistoryPeriod getCurrentHistoryPeriod()
	{
	    // A null type throws here; constants not listed fall through to the weekly period.
	    switch (this.selectedProfileEntryType)
	    {
    	    case Week: 
                return this.weekPeriod;
    	    case Month:
                return this.monthPeriod;
    	    case CustomWeek:
                return this.customWeekPeriod;
    	    
	    }
	    
        return this.weekPeriod;

	}
	
    /**
     * @return copy of the current history period, anchored at the start of the selected week
     */
    public ProfileEntryHistoryPeriod getCurrentHistoryPeriodToBeUsedInForecast()
    {
        
        // Each case copies the stored period's day intervals into a new period anchored at the
        // selected week's start instead of spStartDate; the month case also keeps the stored month
        // and year. The selected type's period must not be null.
        switch (this.selectedProfileEntryType)
        {
            case Week: 
            {
                return new WeeklyHistoryPeriod(this.weekPeriod.getIntervalsInPeriod(), 
                timeIntervalSelectionProvider.getWeekContainingSelectedInterval().getStartTime(), 
                getTimeContext());
            }
            case Month:
            {
                return new MonthlyHistoryPeriod(this.monthPeriod.getIntervalsInPeriod(), 
                timeIntervalSelectionProvider.getWeekContainingSelectedInterval().getStartTime(),
                this.monthPeriod.getMonth(), this.monthPeriod.getYear(), getTimeContext());
            }
            case CustomWeek: 
            {
                return new CustomWeekHistoryPeriod(this.customWeekPeriod.getIntervalsInPeriod(), 
                timeIntervalSelectionProvider.getWeekContainingSelectedInterval().getStartTime(),
                getTimeContext());
            }
         }
        
        return this.weekPeriod;

    }

    /**
     * @param period new weekly history period
     */
    public void setCurrentWeekPeriod(WeeklyHistoryPeriod period)
    {
        // Nothing fires when the new period equals the stored one; a null stored period is always
        // replaced and notifies.
        if  (this.weekPeriod == null || !this.weekPeriod.equals(period)) {
            this.weekPeriod = period;
            // The event carries getCurrentHistoryPeriod(), not necessarily this period: with Month
            // selected, setting a new weekly period fires an event holding the monthly one.
            fireSelectionChangeEvent();
        }
   }
    
    /**
     * @param period new monthly history period
     */
    public void setCurrentMonthPeriod(MonthlyHistoryPeriod period)
    {
        if  (this.monthPeriod == null || !this.monthPeriod.equals(period)) {
            this.monthPeriod = period;
            fireSelectionChangeEvent();
        }
   }

    /**
     * @param period new custom week history period
     */
    public void setCurrentCustomWeekPeriod(CustomWeekHistoryPeriod period)
    {
        if  (this.customWeekPeriod == null || !this.customWeekPeriod.equals(period)) {
            this.customWeekPeriod = period;
            fireSelectionChangeEvent();
        }
    }


    /**
     * @param type history period type to select
     */
    public void setCurrentPeriodType(ProfileEntryIntervalType type)
    {
        // Fires on every call, even when the type is unchanged.
        this.selectedProfileEntryType = type;
        fireHistoryPeriodTypeChangeEvent();
    }

    /**
     * @return time interval factory
     */
    public TimeIntervalFactory getTimeIntervalFactory()
    {
        return this.timeIntervalFactory;
    }

    /**
     * @param start
     * @param end
     * @return days with history between start and end
     * @throws BbmException
     */
    public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException
    {
        // Delegates to the history provider; any BbmException from it passes straight through to
        // the caller.
        return this.historyProvider.getDaysWithHistory(start, end);
    }

    boolean isMonthlyHistoryPeriodAvailable() {
        return this.historyWeekOptionsProvider.isMonthlyHistoryWeekAvailable();
    }

    boolean isCustomWeekHistoryPeriodAvailable() {
        return this.historyWeekOptionsProvider.isCustomHistoryWeekAvailable();
    }
    /**
     * Get notes for specific week
     */
    public Collection<PulseNoteBO> getNotes(ProfileEntryHistoryPeriod period) throws BbmException
    {
        // The period itself collects its notes, using the history provider held here.
        return period.getNotesForPeriod(historyProvider);
    }

	private void fireSelectionChangeEvent()
	{
		synchronized (m_listeners)
		{
			for (IWeekSelectionChangeListener listener : m_listeners)
			{
				// A separate event is built for each listener, and each one holds the period
				// current at the time of its call.
				listener.weekSelectionChanged(new ProfileEntryHistoryPeriodSelectionChangeEvent(
							this, getCurrentHistoryPeriod()));
			}
		}
	}

    private void fireHistoryPeriodTypeChangeEvent()
    {
        synchronized (m_listeners)
        {
            for (IWeekSelectionChangeListener listener : m_listeners)
            {
                // Passes only the new type; listeners call getCurrentHistoryPeriod() when they
                // need the matching period.
                listener.historyPeriodTypeChanged(this.selectedProfileEntryType);
            }
        }
    }

    
    /**
     * @param date
     * @return number of days from the first week day to the passed date
     */
    private int getNumberOfDaysToThisWeekStart(Date date) {
        Calendar calendar = Calendar.getInstance(this.timeContext.getTimeZone());
        calendar.setTime(date);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // With start-day value s, the result is (weekday − s + 6) mod 7: a Monday (DAY_OF_WEEK 2)
        // with s = 0 gives (2 − 0 + 6) % 7 = 1.
        return (weekday - this.timeContext.getStartDayOfWeek().get0SundayCount() + 6) % 7;
    }

   
}
