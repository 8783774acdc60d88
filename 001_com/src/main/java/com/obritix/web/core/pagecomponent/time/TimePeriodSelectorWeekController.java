package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Offers the weeks (starting on the given day) around the current week of the user.
 */
public class TimePeriodSelectorWeekController extends TimePeriodSelectorController
{
	/** How many weeks are offered before and after the current week. */
	public static final int WEEKS_AROUND = 26;

	private final DayOfWeek m_weekStart;
	private final RequestContext m_context;

	public TimePeriodSelectorWeekController(DayOfWeek weekStart, RequestContext context)
	{
		m_weekStart = weekStart;
		m_context = context;
	}

	public List<Pair<LocalDate, LocalDate>> getPeriods()
	{
		// Today is taken in the user's viewing time zone.
		LocalDate start = getWeekStart(new LocalDate(new Date(), m_context.getViewingTimeZone()), m_weekStart);
		start.add(Calendar.WEEK_OF_YEAR, -WEEKS_AROUND);
		List<Pair<LocalDate, LocalDate>> periods = new ArrayList<Pair<LocalDate, LocalDate>>();
		// This gives 2 × 26 + 1 = 53 weeks: 26 before, the current one, and 26 after.
		for (int i = 0; i <= 2 * WEEKS_AROUND; i++)
		{
			LocalDate end = new LocalDate(start);
			end.add(Calendar.WEEK_OF_YEAR, 1);
			periods.add(new Pair<LocalDate, LocalDate>(start, end));
			start = new LocalDate(end);
		}
		return periods;
	}

	/**
	 * @return the first day of the week (starting on the day) the date is in
	 */
	static LocalDate getWeekStart(LocalDate date, DayOfWeek weekStart)
	{
		// The date is stepped on a new object, so the caller's date is left as it is.
		LocalDate start = new LocalDate(date);
		// Steps back at most six days; a date already on the start day is its own week start.
		while (start.get(Calendar.DAY_OF_WEEK) != weekStart.getCalendarConstant())
		{
			start.add(Calendar.DAY_OF_YEAR, -1);
		}
		return start;
	}
}
