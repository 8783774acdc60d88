package com.fenlevo.web.uif.pagecomponent.calendar;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A month calendar: a table of the month's weeks from the first day of the week on, each day's
 * cell written by the day renderer with the day's properties, color and link. The month is chosen
 * with the calendar's {@link DropDownCalendarHeader} (named like the calendar).
 */
public class CalendarPC extends PageComponent
{
	/** The type of a calendar that only shows its days. */
	public static final int DISPLAY_TYPE = Calendar.MONTH;

	/** The type of a calendar with a check box and a text field on each day ({@link InputCalendarDayRenderer}). */
	public static final int INPUT_TYPE = 4;

	private final DropDownCalendarHeader m_header;
	private final CalendarDayRenderer m_dayRenderer;
	private final Map<Integer, Map> m_dayProps = new HashMap<Integer, Map>();
	private final Map<Integer, String> m_dayColors = new HashMap<Integer, String>();
	private final Map<Integer, String[]> m_dayLinks = new HashMap<Integer, String[]>();
	private Date m_date = new Date();
	private TimeZone m_timeZone;
	private int m_firstDayOfWeek = Calendar.SUNDAY;
	private boolean m_isDisplayOnlyRequiredWeeks = true;
	private boolean m_isSmallType;
	private String m_dayLabelCSS;

	/**
	 * @param type {@link #DISPLAY_TYPE} or {@link #INPUT_TYPE}
	 */
	public CalendarPC(RequestContext context, String name, int type)
	{
		super(context, name);
		// The header shares the calendar's name, so the month and year post as name_month and
		// name_year.
		m_header = new DropDownCalendarHeader(context, name, i18n(m_common_bundle, "CAL_PREV_MONTH"), i18n(m_common_bundle, "CAL_NEXT_MONTH"));
		// The header submits on change by default. Here navigation only moves the drop-downs until
		// setIsSubmitOnNavChange(true).
		m_header.setIsSubmitOnChange(false);
		// Any type other than INPUT_TYPE gets the plain renderer.
		m_dayRenderer = (type == INPUT_TYPE) ? new InputCalendarDayRenderer(name) : new CalendarDayRenderer();
	}

	public DropDownCalendarHeader getCalendarHeader()
	{
		return m_header;
	}

	public CalendarDayRenderer getCalendarDayRenderer()
	{
		return m_dayRenderer;
	}

	/**
	 * Whether choosing another month submits the page.
	 */
	public void setIsSubmitOnNavChange(boolean isSubmit)
	{
		m_header.setIsSubmitOnChange(isSubmit);
	}

	/**
	 * Whether the submit on navigation skips the question about unsaved changes.
	 */
	public void setIsIgnoreChangeConfirmation(boolean isIgnore)
	{
		m_header.setIsIgnoreChangeConfirmation(isIgnore);
	}

	/**
	 * Whether only the weeks the month touches are shown; when not, always six.
	 */
	public void setDisplayOnlyRequiredWeeks(boolean isOnlyRequired)
	{
		m_isDisplayOnlyRequiredWeeks = isOnlyRequired;
	}

	public void setIsSmallType(boolean isSmall)
	{
		m_isSmallType = isSmall;
	}

	public boolean isSmallType()
	{
		return m_isSmallType;
	}

	/**
	 * @param firstDayOfWeek the first day of the week (Calendar.SUNDAY ...)
	 */
	public void setFirstDayOfWeek(int firstDayOfWeek)
	{
		m_firstDayOfWeek = firstDayOfWeek;
	}

	/**
	 * Sets the style class of the week days' labels.
	 */
	public void setDayLabelCSS(String cssClass)
	{
		m_dayLabelCSS = cssClass;
	}

	/**
	 * Sets a date of the month to show; the days' settings are cleared.
	 */
	public void setDate(Date date)
	{
		// Day settings are keyed only by day of month. They are cleared so they cannot land on the
		// same day number of another month, even when the new date is in the same month.
		m_date = date;
		m_dayProps.clear();
		m_dayColors.clear();
		m_dayLinks.clear();
	}

	public void setCalendarTimeZone(TimeZone timeZone)
	{
		m_timeZone = timeZone;
	}

	/**
	 * @param day the day of the month
	 */
	public void setCalendarDayProp(int day, Map properties)
	{
		m_dayProps.put(Integer.valueOf(day), properties);
	}

	/**
	 * @param color the CSS color of the day's cell
	 */
	public void setDayColor(int day, String color)
	{
		m_dayColors.put(Integer.valueOf(day), color);
	}

	/**
	 * @param url the link's URL ("" for none)
	 * @param label the link's text for screen readers and tool tip
	 * @param style the link's style
	 */
	public void setDayLinkProperties(int day, String url, String label, String style)
	{
		m_dayLinks.put(Integer.valueOf(day), new String[] { url, label, style });
	}

	/**
	 * @return the navigation of the calendar, showing the month of the calendar given (or of the
	 *         calendar's date)
	 */
	public String getNavigationControl(Calendar cal)
	{
		// Calendar.MONTH is 0-based, matching the header's 0 to 11 months.
		Calendar shown = (cal != null) ? cal : newCalendar();
		m_header.setMonthYear(shown.get(Calendar.MONTH), shown.get(Calendar.YEAR));
		return m_header.getHtmlDisplay();
	}

	/**
	 * @return the first day of the month posted by the navigation, or null
	 */
	public Calendar extractNavigationControlDate()
	{
		return m_header.extractNavDate();
	}

	private Calendar newCalendar()
	{
		// Without a zone set, the JVM's default zone decides which day and month the date falls
		// in.
		Calendar cal = (m_timeZone == null) ? new GregorianCalendar() : new GregorianCalendar(m_timeZone);
		cal.setTime(m_date);
		return cal;
	}

	public String getHtmlDisplay()
	{
		Locale locale = (m_locale == null) ? Locale.getDefault() : m_locale;
		Calendar cal = newCalendar();
		int month = cal.get(Calendar.MONTH);
		int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Moving to the 1st is needed to get the weekday the month starts on.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Number of empty cells before the 1st. A month starting Wednesday (4) with Monday (2)
		// first gives 2. The +7 keeps it non-negative: a Sunday (1) start gives 6.
		int lead = (cal.get(Calendar.DAY_OF_WEEK) - m_firstDayOfWeek + 7) % 7;
		// Rounds up whole weeks: lead 0 with 28 days gives 4. Six always suffices, since at most 6
		// + 31 = 37 cells are used.
		int weeks = m_isDisplayOnlyRequiredWeeks ? (lead + daysInMonth + 6) / 7 : 6;
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		String[] dayNames = m_isSmallType ? symbols.getShortWeekdays() : symbols.getWeekdays();

		StringBuilder sb = new StringBuilder(4096);
		sb.append("<table id=\"").append(escapeHtmlText(getName())).append("\" class=\"calendar").append(m_isSmallType ? " calendarSmall" : "")
			.append("\"><caption>").append(escapeHtmlText(symbols.getMonths()[month])).append(' ').append(cal.get(Calendar.YEAR)).append("</caption><tr>");
		for (int i = 0; i < 7; i++)
		{
			// Maps column i to Calendar's 1 to 7 weekday constants, wrapping. With Monday first,
			// column 6 is Sunday (1). The weekday arrays are indexed by these constants.
			int dayOfWeek = (m_firstDayOfWeek - 1 + i) % 7 + 1;
			sb.append("<th scope=\"col\"");
			if (m_dayLabelCSS != null)
			{
				sb.append(" class=\"").append(escapeHtmlText(m_dayLabelCSS)).append("\"");
			}
			sb.append(">").append(escapeHtmlText(dayNames[dayOfWeek])).append("</th>");
		}
		sb.append("</tr>");
		for (int week = 0; week < weeks; week++)
		{
			sb.append("<tr>");
			for (int i = 0; i < 7; i++)
			{
				// Cells before the 1st or after the last day give days outside 1..daysInMonth and
				// stay empty.
				int day = week * 7 + i - lead + 1;
				if (day < 1 || day > daysInMonth)
				{
					sb.append("<td class=\"calEmptyDay\">&nbsp;</td>");
					continue;
				}
				Integer key = Integer.valueOf(day);
				sb.append("<td class=\"calDay\"");
				String color = m_dayColors.get(key);
				if (color != null)
				{
					sb.append(" style=\"background-color:").append(escapeHtmlText(color)).append("\"");
				}
				sb.append(">").append(m_dayRenderer.getDayHtml(day, m_dayProps.get(key), m_dayLinks.get(key))).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}
}
