package com.fenlevo.web.uif.pagecomponent.picker.date;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Two date pickers for the start and the end of a range, posted under
 * {@link #createStartDateFN} and {@link #createEndDateFN} of the range's name, with optional
 * buttons that fill in a common range (today, tomorrow, this and next week, this month, this
 * year). The range is valid when the start is not after the end.
 */
public class DateRangePickerPC extends CompositePC
{
	/**
	 * Shared by both pickers and set up again by reset(), which is why there is no getter per
	 * picker.
	 */
	private final DatePickerPC m_startDatePC;
	private final DatePickerPC m_endDatePC;
	private TimeZone m_timeZone;
	private boolean m_isTodayButtonEnabled;
	private boolean m_isTomorrowButtonEnabled;
	private boolean m_isThisWeekButtonEnabled;
	private boolean m_isNextWeekButtonEnabled;
	private boolean m_isThisMonthButtonEnabled;
	private boolean m_isThisYearButtonEnabled;

	public DateRangePickerPC(RequestContext context, String name)
	{
		// Without a context the range uses the JVM's default time zone instead of the viewer's.
		this(context, name, (context == null) ? TimeZone.getDefault() : context.getViewingTimeZone());
	}

	public DateRangePickerPC(RequestContext context, String name, TimeZone timeZone)
	{
		super(context, name);
		setUseWrapper(false);
		m_timeZone = timeZone;
		m_startDatePC = new DatePickerPC(context, createStartDateFN(name), timeZone, true);
		m_endDatePC = new DatePickerPC(context, createEndDateFN(name), timeZone, true);
		// Titles are only looked up when a context exists; without one, both inputs have no title.
		if (context != null)
		{
			m_startDatePC.setInputTitle(i18n(UIF_BUNDLE, "START_DATE"));
			m_endDatePC.setInputTitle(i18n(UIF_BUNDLE, "END_DATE"));
		}
		addChildComponent(m_startDatePC);
		addChildComponent(m_endDatePC);
	}

	/**
	 * @return the field name of the start date of the range of the name
	 */
	public static String createStartDateFN(String name)
	{
		return name + "_startDate";
	}

	/**
	 * @return the field name of the end date of the range of the name
	 */
	public static String createEndDateFN(String name)
	{
		return name + "_endDate";
	}

	public DatePickerPC getStartDatePickerPC()
	{
		return m_startDatePC;
	}

	public DatePickerPC getEndDatePickerPC()
	{
		return m_endDatePC;
	}

	/**
	 * Clears both dates and their settings and the range buttons.
	 */
	public void reset()
	{
		// The titles are read before the pickers' reset and set again after it, so they survive
		// while everything else is cleared.
		String startTitle = m_startDatePC.getInputTitle();
		String endTitle = m_endDatePC.getInputTitle();
		m_startDatePC.reset();
		m_endDatePC.reset();
		m_startDatePC.setInputTitle(startTitle);
		m_endDatePC.setInputTitle(endTitle);
		setIsAllDateButtonsEnabled(false);
	}

	/**
	 * Names the dates' fields after the name.
	 */
	public void setDateInputFieldName(String name)
	{
		m_startDatePC.setDateInputFieldName(createStartDateFN(name));
		m_endDatePC.setDateInputFieldName(createEndDateFN(name));
	}

	public void setDateInputIndex(int index)
	{
		m_startDatePC.setDateInputIndex(index);
		m_endDatePC.setDateInputIndex(index);
	}

	public TimeZone getTimeZone()
	{
		return m_timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		m_timeZone = timeZone;
		m_startDatePC.setTimeZone(timeZone);
		m_endDatePC.setTimeZone(timeZone);
	}

	public void setIsTimeEnabled(boolean isEnabled)
	{
		m_startDatePC.setIsTimeEnabled(isEnabled);
		m_endDatePC.setIsTimeEnabled(isEnabled);
	}

	public void setIsControlEnabled(boolean isEnabled)
	{
		m_startDatePC.setIsControlEnabled(isEnabled);
		m_endDatePC.setIsControlEnabled(isEnabled);
	}

	public void setIsPickerEnabled(boolean isEnabled)
	{
		m_startDatePC.setIsPickerEnabled(isEnabled);
		m_endDatePC.setIsPickerEnabled(isEnabled);
	}

	public void setIsMultiValueSupported(boolean isSupported)
	{
		m_startDatePC.setIsMultiValueSupported(isSupported);
		m_endDatePC.setIsMultiValueSupported(isSupported);
	}

	public void setFirstDayOfWeek(int firstDayOfWeek)
	{
		m_startDatePC.setFirstDayOfWeek(firstDayOfWeek);
		m_endDatePC.setFirstDayOfWeek(firstDayOfWeek);
	}

	/**
	 * Sets the script run when either date changes.
	 */
	public void setOnChangeJS(String js)
	{
		m_startDatePC.setOnChangeJS(js);
		m_endDatePC.setOnChangeJS(js);
	}

	public void setInputTitles(String startTitle, String endTitle)
	{
		m_startDatePC.setInputTitle(startTitle);
		m_endDatePC.setInputTitle(endTitle);
	}

	/**
	 * Limits both dates to the range from the lower to the upper limit.
	 */
	public void setLowerAndUpperLimit(Date lowerLimit, Date upperLimit)
	{
		m_startDatePC.setLowerLimit(lowerLimit);
		m_startDatePC.setUpperLimit(upperLimit);
		m_endDatePC.setLowerLimit(lowerLimit);
		m_endDatePC.setUpperLimit(upperLimit);
	}

	public void setLowerAndUpperLimit(Date lowerLimit, Date upperLimit, TimeZone timeZone)
	{
		setTimeZone(timeZone);
		setLowerAndUpperLimit(lowerLimit, upperLimit);
	}

	public void setIsAllDateButtonsEnabled(boolean isEnabled)
	{
		m_isTodayButtonEnabled = isEnabled;
		m_isTomorrowButtonEnabled = isEnabled;
		m_isThisWeekButtonEnabled = isEnabled;
		m_isNextWeekButtonEnabled = isEnabled;
		m_isThisMonthButtonEnabled = isEnabled;
		m_isThisYearButtonEnabled = isEnabled;
	}

	public void setIsTodayButtonEnabled(boolean isEnabled)
	{
		m_isTodayButtonEnabled = isEnabled;
	}

	public void setIsTomorrowButtonEnabled(boolean isEnabled)
	{
		m_isTomorrowButtonEnabled = isEnabled;
	}

	public void setIsThisWeekButtonEnabled(boolean isEnabled)
	{
		m_isThisWeekButtonEnabled = isEnabled;
	}

	public void setIsNextWeekButtonEnabled(boolean isEnabled)
	{
		m_isNextWeekButtonEnabled = isEnabled;
	}

	public void setIsThisMonthButtonEnabled(boolean isEnabled)
	{
		m_isThisMonthButtonEnabled = isEnabled;
	}

	public void setIsThisYearButtonEnabled(boolean isEnabled)
	{
		m_isThisYearButtonEnabled = isEnabled;
	}

	/**
	 * @return the label of the range, for the start date's input
	 */
	public String getLabel()
	{
		// The label points at the start date's input, so clicking it focuses the start of the
		// range.
		return "<label for=\"" + escapeHtmlText(m_startDatePC.getDateInputID()) + "\">" + escapeHtmlText(i18n(UIF_BUNDLE, "DATE_RANGE"))
			+ "</label>";
	}

	/**
	 * Checks both dates and that the start is not after the end.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		Date start = m_startDatePC.getDate();
		Date end = m_endDatePC.getDate();
		// An empty side leaves the range open, so only two set dates are compared. Equal dates
		// pass because after() is strict. The order check is skipped once the pickers already
		// failed, so no second message is added.
		if (isValid && start != null && end != null && start.after(end))
		{
			addPageMessage(Message.ERROR, "DATE_DEF_ERROR_SDATE_AFTER_EDATE", UIF_BUNDLE);
			return false;
		}
		return isValid;
	}

	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder("<span class=\"dateRangePicker\">");
		sb.append(m_startDatePC.getHtmlDisplay()).append(" - ").append(m_endDatePC.getHtmlDisplay());
		// Today at midnight in the range's time zone; every button derives its period from this
		// one calendar.
		Calendar cal = Calendar.getInstance(m_timeZone);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Weeks start on the start picker's first day of week, so "this week" matches the week its
		// calendar shows.
		cal.setFirstDayOfWeek(m_startDatePC.getFirstDayOfWeek());
		if (m_isTodayButtonEnabled)
		{
			sb.append(rangeButton("TODAY", cal, Calendar.DATE, 0));
		}
		if (m_isTomorrowButtonEnabled)
		{
			sb.append(rangeButton("TOMORROW", cal, Calendar.DATE, 1));
		}
		if (m_isThisWeekButtonEnabled)
		{
			sb.append(rangeButton("THIS_WEEK", cal, Calendar.WEEK_OF_YEAR, 0));
		}
		if (m_isNextWeekButtonEnabled)
		{
			sb.append(rangeButton("NEXT_WEEK", cal, Calendar.WEEK_OF_YEAR, 1));
		}
		if (m_isThisMonthButtonEnabled)
		{
			sb.append(rangeButton("THIS_MONTH", cal, Calendar.MONTH, 0));
		}
		if (m_isThisYearButtonEnabled)
		{
			sb.append(rangeButton("THIS_YEAR", cal, Calendar.YEAR, 0));
		}
		return sb.append("</span>").toString();
	}

	/**
	 * @return a button that fills in the period of the unit (day, week, month or year) that is the
	 *         given number of units from today
	 */
	private String rangeButton(String labelKey, Calendar today, int unit, int offset)
	{
		// Cloned so each button works on its own copy and the shared calendar stays at today for
		// the next one.
		Calendar start = (Calendar) today.clone();
		if (unit == Calendar.WEEK_OF_YEAR)
		{
			// Setting the day of week can resolve to a day after today, depending on the
			// calendar's week. Stepping back one week keeps the start on or before today; for
			// example, on a Sunday with weeks starting Monday, the start is the Monday before.
			start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
			if (start.after(today))
			{
				start.add(Calendar.WEEK_OF_YEAR, -1);
			}
		}
		else if (unit == Calendar.MONTH)
		{
			start.set(Calendar.DAY_OF_MONTH, 1);
		}
		else if (unit == Calendar.YEAR)
		{
			start.set(Calendar.DAY_OF_YEAR, 1);
		}
		// The offset is applied after aligning to the period's start, so an offset of 1 week gives
		// the next week's first day.
		start.add(unit, offset);
		Calendar end = (Calendar) start.clone();
		// The end is the last day of the period: one unit after the start, minus a day. For a
		// 30-day month starting on the 1st this gives the 30th.
		end.add(unit, 1);
		end.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = m_localizer.getDateInputFormatter(m_timeZone);
		// Setting value does not fire change events, so the end input's onchange is called
		// explicitly. The start input's handler is not called.
		String js = "document.getElementById('" + escapeJS(m_startDatePC.getDateInputID()) + "').value='"
			+ escapeJS(sdf.format(start.getTime())) + "';var e=document.getElementById('" + escapeJS(m_endDatePC.getDateInputID())
			+ "');e.value='" + escapeJS(sdf.format(end.getTime())) + "';if(e.onchange){e.onchange();}";
		// The script is JS-escaped for its string literals, then HTML-escaped because it sits
		// inside an attribute.
		return "<button type=\"button\" class=\"dateRangeButton\" onclick=\"" + escapeHtmlText(js) + "\">"
			+ escapeHtmlText(i18n(UIF_BUNDLE, labelKey)) + "</button>";
	}
}
