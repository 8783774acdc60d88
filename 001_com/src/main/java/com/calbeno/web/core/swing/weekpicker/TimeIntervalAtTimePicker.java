package com.calbeno.web.core.swing.weekpicker;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Calendar page of six weeks around a month; a click on a day selects that day as a one-day
 * interval in the selection model. Weeks on the page begin on the weekday, and at the time of day,
 * of the model's start interval, so the days line up with the intervals the caller works in.
 * Interesting days of the model are shown in bold.
 */
public class TimeIntervalAtTimePicker extends JPanel implements ITimeIntervalAtTimeSelectionChangeListener,
	IInterestingDaysChangeListener, IMonthYearChangeListener, ActionListener
{
	private static final int WEEKS_PER_PAGE = 6;
	private static final int DAYS_PER_WEEK = 7;

	protected final TimeIntervalAtTimeSelectionModel m_selectionModel;
	protected final TimeInterval m_weekDuration;
	protected final TimeInterval m_dayDuration;
	/** Week (row) index of each day on the page. */
	protected final Map<Date, Integer> m_dayToWeekMappings = new HashMap<Date, Integer>();
	/** Day views of each week (row) on the page, in day order. */
	protected final Map<Integer, List<DayView>> m_weekDayViewMappings = new HashMap<Integer, List<DayView>>();
	/** Week (row) of the last selected period, -1 when none is on the page. */
	protected int m_weekIndex = -1;
	/** True while day views are being selected for a period, when clicks are not taken. */
	protected boolean m_isSelecting;

	private final TimeIntervalAtTimePickerStyle m_style;
	private final Locale m_locale;
	private final TimeZone m_timeZone;
	private final Calendar m_anchor;
	private final MonthYearSelectionModel m_pageModel;
	private final MonthYearPicker m_monthYearPicker;
	private final JButton m_previousButton = new JButton("<");
	private final JButton m_nextButton = new JButton(">");
	/**
	 * One row more than the weeks on a page, for the weekday names.
	 */
	private final JPanel m_daysPanel = new JPanel(new GridLayout(WEEKS_PER_PAGE + 1, DAYS_PER_WEEK, 1, 1));
	private final List<DayView> m_dayViews = new ArrayList<DayView>();
	private final Collection<ITimeIntervalAtTimePickerUIListener> m_uiListeners = new ArrayList<ITimeIntervalAtTimePickerUIListener>();
	private Date m_pageStart;
	private Date m_pageEnd;

	private final MouseListener m_dayMouseListener = new MouseAdapter()
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// Safe cast: this listener is only added to day views.
			final DayView view = (DayView) e.getSource();
			// A release outside the view where the press began is not a click.
			if (view.contains(e.getPoint()) && !m_isSelecting)
			{
				// The model is set before the event is fired, so listeners read the new selection
				// from it.
				selectPeriod(view.getSelectionModel().getDay());
				fireTimeIntervalAtTimeSelectionChanged();
			}
		}
	};

	/**
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters, or null for the default style
	 */
	public TimeIntervalAtTimePicker(final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style)
	{
		m_selectionModel = selectionModel;
		m_style = style != null ? style : new TimeIntervalAtTimePickerStyle();
		m_locale = getLocale(formManager);

		final TimeIntervalAtTime start = m_selectionModel.getStart();
		final TimeContext timeContext = start.getTimeContext();
		m_timeZone = timeContext.getTimeZone();
		final TimeIntervalFactory factory = new TimeIntervalFactory(timeContext);
		m_weekDuration = factory.getOneWeek();
		m_dayDuration = factory.getOneDay();
		// Holds the weekday and time of day of the start interval; every page is aligned to them.
		m_anchor = Calendar.getInstance(m_timeZone);
		m_anchor.setTime(start.getStartTime());

		// The first page shows the month of the current selection, or of the start interval.
		final Calendar shown = Calendar.getInstance(m_timeZone);
		shown.setTime(getShownPeriod().getStartTime());
		m_pageModel = new MonthYearSelectionModel(timeContext, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
		m_monthYearPicker = new MonthYearPicker(formManager, m_pageModel);

		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		final JPanel header = new JPanel(new BorderLayout());
		header.add(m_previousButton, BorderLayout.WEST);
		header.add(m_monthYearPicker, BorderLayout.CENTER);
		header.add(m_nextButton, BorderLayout.EAST);
		m_daysPanel.setBackground(m_style.getDayBackground());
		this.add(header, BorderLayout.NORTH);
		this.add(m_daysPanel, BorderLayout.CENTER);

		// The model listeners are added only after the first page exists, so no change event finds
		// m_pageStart and m_pageEnd unset.
		buildPage();

		m_previousButton.addActionListener(this);
		m_nextButton.addActionListener(this);
		// dispose removes these listeners again, or the models keep the picker reachable.
		m_pageModel.addChangelistener(this);
		m_selectionModel.addWeekChangelistener(this);
		m_selectionModel.addInterestingDaysChangelistener(this);
	}

	public void dispose()
	{
		m_selectionModel.removeWeekChangeListener(this);
		m_selectionModel.removeInterestingDaysChangeListener(this);
		m_pageModel.removeChangeListener(this);
		m_monthYearPicker.dispose();
		for (final DayView view : m_dayViews)
		{
			view.dispose();
		}
	}

	public TimeIntervalAtTimeSelectionModel getSelectionModel()
	{
		return m_selectionModel;
	}

	/**
	 * @return the first day shown on the page
	 */
	public Date getPageStart()
	{
		// A copy, so callers can not move the page bounds.
		return new Date(m_pageStart.getTime());
	}

	/**
	 * @return the end of the last day shown on the page (exclusive)
	 */
	public Date getPageEnd()
	{
		return new Date(m_pageEnd.getTime());
	}

	public void addTimeIntervalAtTimePickerUIListener(final ITimeIntervalAtTimePickerUIListener listener)
	{
		// The fire methods copy the list under this same lock, so a listener may add or remove
		// listeners while it is notified.
		synchronized (m_uiListeners)
		{
			m_uiListeners.add(listener);
		}
	}

	public void removeTimeIntervalAtTimePickerUIListener(final ITimeIntervalAtTimePickerUIListener listener)
	{
		synchronized (m_uiListeners)
		{
			m_uiListeners.remove(listener);
		}
	}

	/**
	 * Selects the day view of the specified day alone and sets the one-day interval starting at it
	 * in the selection model.
	 *
	 * @param day the date corresponding to the day label under the user's mouse
	 */
	protected void selectPeriod(final Date day)
	{
		try
		{
			unselectPreviousDays();
			m_isSelecting = true;
			// The day must be one of this page's day views, down to the millisecond; any other
			// date has no row and fails on unboxing.
			m_weekIndex = m_dayToWeekMappings.get(day);
			for (final DayView dayView : m_weekDayViewMappings.get(m_weekIndex))
			{
				if (dayView.getSelectionModel().getDay().equals(day))
				{
					dayView.getSelectionModel().setIsSelected(true);
				}
			}
			m_isSelecting = false;
			m_selectionModel.setSelectedTimeIntervalAtTime(new TimeIntervalAtTime(day, m_dayDuration));
		}
		finally
		{
			m_isSelecting = false;
		}
	}

	/**
	 * Clears the selected state of every day view on the page.
	 */
	protected void unselectPreviousDays()
	{
		// The flag is restored, not cleared, so a call from inside selectPeriod leaves it set.
		final boolean wasSelecting = m_isSelecting;
		try
		{
			m_isSelecting = true;
			for (final DayView dayView : m_dayViews)
			{
				dayView.getSelectionModel().setIsSelected(false);
			}
			m_weekIndex = -1;
		}
		finally
		{
			m_isSelecting = wasSelecting;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any source other than the previous button steps forward.
		final int step = e.getSource() == m_previousButton ? -1 : 1;
		// Months count 0 to 11 here so the year carries over at both ends.
		final int months = m_pageModel.getYear() * 12 + m_pageModel.getMonth() - 1 + step;
		m_pageModel.setMonthYear(months / 12, months % 12 + 1);
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.IMonthYearChangeListener#monthYearChanged(com.calbeno.web.core.swing.weekpicker.MonthYearChangeEvent)
	 */
	@Override
	public void monthYearChanged(MonthYearChangeEvent event)
	{
		// The page is rebuilt first, so listeners read its new bounds.
		buildPage();
		firePageChanged();
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimeSelectionChangeListener#timeIntervalAtTimeChanged(com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeChangeEvent)
	 */
	@Override
	public void timeIntervalAtTimeChanged(TimeIntervalAtTimeChangeEvent event)
	{
		final TimeIntervalAtTime newValue = event.getNewValue();
		if (newValue == null)
		{
			return;
		}
		final Date start = newValue.getStartTime();
		// The page bounds are half open: a start equal to m_pageEnd belongs to the next page.
		if (start.before(m_pageStart) || !start.before(m_pageEnd))
		{
			// A selection made elsewhere and off this page turns to its month; that rebuilds the
			// page and marks the selection.
			final Calendar cal = Calendar.getInstance(m_timeZone);
			cal.setTime(start);
			m_pageModel.setMonthYear(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
		}
		else
		{
			markSelectedDays();
		}
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimeSelectionChangeListener#selectionChanged(com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeSelectionChangeEvent)
	 */
	@Override
	public void selectionChanged(TimeIntervalAtTimeSelectionChangeEvent event)
	{
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.IInterestingDaysChangeListener#interestingDaysChanged(com.calbeno.web.core.swing.weekpicker.InterestingDaysChangeEvent)
	 */
	@Override
	public void interestingDaysChanged(InterestingDaysChangeEvent event)
	{
		markInterestingDays(event.getInterestingDays());
	}

	protected void firePageChanged()
	{
		final List<ITimeIntervalAtTimePickerUIListener> listeners;
		synchronized (m_uiListeners)
		{
			// Listeners are called outside the lock, from a copy, so they may change the list.
			listeners = new ArrayList<ITimeIntervalAtTimePickerUIListener>(m_uiListeners);
		}
		for (final ITimeIntervalAtTimePickerUIListener listener : listeners)
		{
			// A new event, with new date copies, for each listener.
			listener.pageChanged(new PageChangedEvent(this, getPageStart(), getPageEnd()));
		}
	}

	protected void fireTimeIntervalAtTimeSelectionChanged()
	{
		final List<ITimeIntervalAtTimePickerUIListener> listeners;
		synchronized (m_uiListeners)
		{
			listeners = new ArrayList<ITimeIntervalAtTimePickerUIListener>(m_uiListeners);
		}
		for (final ITimeIntervalAtTimePickerUIListener listener : listeners)
		{
			listener.timeIntervalAtTimeSelectionChanged(new TimeIntervalAtTimePickerSelectionEvent(this, m_selectionModel.getSelectedTimeIntervalAtTime()));
		}
	}

	/**
	 * @return the selected interval, or the start interval while nothing is selected
	 */
	private TimeIntervalAtTime getShownPeriod()
	{
		final TimeIntervalAtTime selected = m_selectionModel.getSelectedTimeIntervalAtTime();
		return selected != null ? selected : m_selectionModel.getStart();
	}

	/**
	 * Lays out the page of the month held by the page model: a row of weekday names, then six weeks
	 * beginning on or before the first of the month.
	 */
	private void buildPage()
	{
		// Old day views are disposed before the lists drop them.
		for (final DayView view : m_dayViews)
		{
			view.dispose();
		}
		m_dayViews.clear();
		m_dayToWeekMappings.clear();
		m_weekDayViewMappings.clear();
		m_weekIndex = -1;
		m_daysPanel.removeAll();

		final Calendar cal = Calendar.getInstance(m_timeZone);
		cal.setTime(m_pageModel.getMonthStart());
		// Day views start at the anchor's time of day, so their dates equal the start times of the
		// caller's day intervals and match the map keys exactly.
		cal.set(Calendar.HOUR_OF_DAY, m_anchor.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, m_anchor.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, m_anchor.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, m_anchor.get(Calendar.MILLISECOND));
		final int firstDayOfWeek = m_anchor.get(Calendar.DAY_OF_WEEK);
		// With the anchor on a Monday (2) and the first of the month on a Thursday (5), (5 - 2 +
		// 7) % 7 = 3 days back; a first that falls on the anchor's weekday steps back 0.
		cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_PER_WEEK) % DAYS_PER_WEEK));

		final String[] weekdays = new DateFormatSymbols(m_locale).getShortWeekdays();
		for (int d = 0; d < DAYS_PER_WEEK; d++)
		{
			// Calendar weekdays run 1 (Sunday) to 7 (Saturday).
			final JLabel weekday = new JLabel(weekdays[(firstDayOfWeek - 1 + d) % DAYS_PER_WEEK + 1], SwingConstants.CENTER);
			weekday.setFont(FontFactory.TEXT_FONT);
			m_daysPanel.add(weekday);
		}

		m_pageStart = cal.getTime();
		for (int w = 0; w < WEEKS_PER_PAGE; w++)
		{
			final List<DayView> week = new ArrayList<DayView>();
			for (int d = 0; d < DAYS_PER_WEEK; d++)
			{
				final Date day = cal.getTime();
				// The page model counts months 1 to 12, Calendar 0 to 11.
				final boolean isInShownMonth = cal.get(Calendar.MONTH) == m_pageModel.getMonth() - 1;
				final DayView view = new DayView(new DaySelectionModel(day), m_timeZone, isInShownMonth, m_style);
				view.addMouseListener(m_dayMouseListener);
				week.add(view);
				m_dayViews.add(view);
				m_dayToWeekMappings.put(day, w);
				m_daysPanel.add(view);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			m_weekDayViewMappings.put(w, week);
		}
		// Six weeks after m_pageStart, the first instant not on the page.
		m_pageEnd = cal.getTime();

		// Marks are set only after every view and mapping of the new page exists.
		markSelectedDays();
		markInterestingDays(m_selectionModel.getInterestingDays());

		m_daysPanel.revalidate();
		m_daysPanel.repaint();
	}

	/**
	 * Selects the day views inside the shown period, without telling the selection model.
	 */
	private void markSelectedDays()
	{
		final TimeIntervalAtTime shown = getShownPeriod();
		final long start = shown.getStartTime().getTime();
		final long end = shown.getEndTime().getTime();
		final boolean wasSelecting = m_isSelecting;
		try
		{
			m_isSelecting = true;
			m_weekIndex = -1;
			for (final DayView view : m_dayViews)
			{
				final long day = view.getSelectionModel().getDay().getTime();
				// A view counts as selected when its start instant lies in [start, end); a one-day
				// interval selects one view.
				final boolean isSelected = day >= start && day < end;
				view.getSelectionModel().setIsSelected(isSelected);
				// The row of the first selected day in page order.
				if (isSelected && m_weekIndex < 0)
				{
					m_weekIndex = m_dayToWeekMappings.get(view.getSelectionModel().getDay());
				}
			}
		}
		finally
		{
			m_isSelecting = wasSelecting;
		}
	}

	/**
	 * Marks the day views whose calendar day is one of the specified days; null marks none.
	 */
	private void markInterestingDays(final List<Date> interestingDays)
	{
		final Set<Integer> keys = new HashSet<Integer>();
		if (interestingDays != null)
		{
			for (final Date day : interestingDays)
			{
				keys.add(getDayKey(day));
			}
		}
		for (final DayView view : m_dayViews)
		{
			// Days are compared by calendar day in the picker's zone, so an interesting date at
			// any time of day marks its day.
			view.getSelectionModel().setIsInteresting(keys.contains(getDayKey(view.getSelectionModel().getDay())));
		}
	}

	/**
	 * @return year and day of year of the date in the picker's zone, as one number
	 */
	private int getDayKey(final Date date)
	{
		final Calendar cal = Calendar.getInstance(m_timeZone);
		cal.setTime(date);
		// Day 45 of year 10 gives 10045; days of year never exceed 366, so keys of different days
		// never meet.
		return cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
	}

	private static Locale getLocale(final FormManager formManager)
	{
		// Any missing link falls back to the JVM's default locale.
		if (formManager != null && formManager.getLocalizer() != null && formManager.getLocalizer().getLocaleContext() != null)
		{
			return formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale();
		}
		return Locale.getDefault();
	}
}
