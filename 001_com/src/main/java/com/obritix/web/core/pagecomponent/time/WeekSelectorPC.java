package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;

/**
 * A date input for choosing a week: whatever day is chosen, the selected week is the one (starting
 * on the given day) that contains it. The input posts the date as yyyy-MM-dd under the
 * component's name.
 */
public class WeekSelectorPC extends PageComponent
{
	private final DayOfWeek m_weekStartDay;
	private LocalDate m_selectedWeekStart;
	private int[] m_disabledDays;
	private int m_inputWidth;
	private String m_onChangeJS;

	/**
	 * @param date a day of the week selected at first; a date posted under the component's name
	 *            replaces it
	 */
	public WeekSelectorPC(RequestContext context, String name, DayOfWeek weekStartDay, LocalDate date)
	{
		super(context, name);
		m_weekStartDay = weekStartDay;
		LocalDate selected = date;
		// Without a request, the given date is used.
		String posted = (context == null || context.getRequest() == null) ? null : context.getParameter(name);
		// Only the exact yyyy-MM-dd form is read; anything else keeps the given date.
		if (posted != null && posted.matches("\\d{4}-\\d{2}-\\d{2}"))
		{
			String[] parts = posted.split("-");
			// Calendar months count from 0, so a posted month of 03 becomes 2.
			selected = new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		}
		m_selectedWeekStart = TimePeriodSelectorWeekController.getWeekStart(selected, weekStartDay);
	}

	/**
	 * @return (a copy of) the first day of the selected week
	 */
	public LocalDate getSelectedWeekStart()
	{
		return new LocalDate(m_selectedWeekStart);
	}

	/**
	 * Days of the week (0 = Sunday) the user can not pick in the input's calendar.
	 */
	public void setDisabledDays(int[] disabledDays)
	{
		m_disabledDays = disabledDays;
	}

	/**
	 * @param inputWidth the width of the input in pixels
	 */
	public void setInputWidth(int inputWidth)
	{
		m_inputWidth = inputWidth;
	}

	public void setOnChangeJS(String onChangeJS)
	{
		m_onChangeJS = onChangeJS;
	}

	public String getHtmlDisplay()
	{
		if (!isVisible())
		{
			return "";
		}
		// Adding 1 undoes Calendar's 0-based month, so the value is the yyyy-MM-dd the date input
		// expects.
		String value = String.format("%04d-%02d-%02d", m_selectedWeekStart.get(Calendar.YEAR),
			m_selectedWeekStart.get(Calendar.MONTH) + 1, m_selectedWeekStart.get(Calendar.DAY_OF_MONTH));
		StringBuilder sb = new StringBuilder(256);
		sb.append("<input type=\"date\" name=\"").append(escapeHtmlText(getName())).append("\" id=\"").append(escapeHtmlText(getName()))
			.append("\" value=\"").append(value).append('"');
		// Counted from 0 for Sunday, the same numbering as data-disabled-days.
		sb.append(" data-week-start=\"").append(m_weekStartDay.get0SundayCount()).append('"');
		if (m_disabledDays != null)
		{
			sb.append(" data-disabled-days=\"");
			for (int i = 0; i < m_disabledDays.length; i++)
			{
				sb.append(i > 0 ? "," : "").append(m_disabledDays[i]);
			}
			sb.append('"');
		}
		// Zero, the default, writes no width.
		if (m_inputWidth > 0)
		{
			sb.append(" style=\"width:").append(m_inputWidth).append("px\"");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		if (m_onChangeJS != null)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(m_onChangeJS)).append('"');
		}
		sb.append('>');
		return sb.toString();
	}
}
