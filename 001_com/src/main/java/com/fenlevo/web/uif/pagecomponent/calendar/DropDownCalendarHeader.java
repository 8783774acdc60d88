/*
 * Renders the month navigation of a calendar and reads the posted choice back. The shown month and
 * year start at the current date and are replaced through setMonthYear before getHtmlDisplay
 * writes the two drop-downs and the previous and next links. extractNavDate turns the posted month
 * and year into the first day of that month. Both the drop-downs' onchange and the links' scripts
 * end with the same page refresh call, which is chosen by the two flags and left out entirely when
 * submitting on change is off.
 */
package com.fenlevo.web.uif.pagecomponent.calendar;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The navigation of a month calendar: a month and a year drop-down with links to the previous and
 * next month. The month (0 to 11) and the year are posted under the header's name followed by
 * "_month" and "_year".
 */
public class DropDownCalendarHeader extends PageComponent
{
	public static final String MONTH_SUFFIX = "_month";
	public static final String YEAR_SUFFIX = "_year";

	/** How many years before and after the shown year the year drop-down offers. */
	private static final int YEAR_RANGE = 5;

	private final String m_previousMonthAlt;
	private final String m_nextMonthAlt;
	private int m_month;
	private int m_year;
	private boolean m_isSubmitOnChange = true;
	private boolean m_isIgnoreChangeConfirmation;

	public DropDownCalendarHeader(RequestContext context, String name, String previousMonthAlt, String nextMonthAlt)
	{
		super(context, name);
		m_previousMonthAlt = previousMonthAlt;
		m_nextMonthAlt = nextMonthAlt;
		// The defaults come from the current date in the JVM's default time zone, not the viewer's
		// zone.
		Calendar now = new GregorianCalendar();
		m_month = now.get(Calendar.MONTH);
		m_year = now.get(Calendar.YEAR);
	}

	/**
	 * @param month the month, 0 (January) to 11
	 */
	public void setMonthYear(int month, int year)
	{
		m_month = month;
		m_year = year;
	}

	public void setIsSubmitOnChange(boolean isSubmit)
	{
		m_isSubmitOnChange = isSubmit;
	}

	public void setIsIgnoreChangeConfirmation(boolean isIgnore)
	{
		m_isIgnoreChangeConfirmation = isIgnore;
	}

	/**
	 * @return the first day of the posted month in the user's time zone, or null when no valid
	 *         month and year were posted
	 */
	public Calendar extractNavDate()
	{
		// Without a context or request there is nothing posted, so the result is null rather than
		// an error.
		HttpServletRequest request = (m_context == null) ? null : m_context.getRequest();
		if (request == null)
		{
			return null;
		}
		String month = getParameter(request, getName() + MONTH_SUFFIX);
		String year = getParameter(request, getName() + YEAR_SUFFIX);
		if (month == null || year == null || month.length() == 0 || year.length() == 0)
		{
			return null;
		}
		try
		{
			int iMonth = Integer.parseInt(month);
			int iYear = Integer.parseInt(year);
			// Only the month is range-checked; any parsed year, including a negative one, is
			// accepted.
			if (iMonth < 0 || iMonth > 11)
			{
				return null;
			}
			TimeZone zone = m_context.getViewingTimeZone();
			Calendar cal = (zone == null) ? new GregorianCalendar() : new GregorianCalendar(zone);
			// Clearing first drops the time fields, so the result is midnight of day 1 rather than
			// the current time of day on that date.
			cal.clear();
			cal.set(iYear, iMonth, 1);
			return cal;
		}
		catch (NumberFormatException ex)
		{
			// The failure is reported under the month parameter's name even when only the year
			// failed to parse; both raw values are passed as "month/year".
			handleExtractParamException("DropDownCalendarHeader.extractNavDate", getName() + MONTH_SUFFIX, month + "/" + year, ex);
			return null;
		}
	}

	private String getSubmitJS()
	{
		if (!m_isSubmitOnChange)
		{
			return "";
		}
		return m_isIgnoreChangeConfirmation ? "pageMediator.refreshPageIgnoringConfirmation();" : "pageMediator.refreshPage();";
	}

	/**
	 * @return the script of a link that shows the month delta months away
	 */
	private String getNavJS(int delta)
	{
		// The calendar's add carries over into the year: month 0 with delta -1 gives month 11 of
		// m_year - 1.
		Calendar cal = new GregorianCalendar(m_year, m_month, 1);
		cal.add(Calendar.MONTH, delta);
		String name = escapeJS(getName());
		// The script sets both drop-downs on the client. If the target year lies outside the
		// offered range, it first appends an option for it, since setting a select to a value it
		// lacks would not select anything. The trailing return false keeps the "#" link from
		// navigating.
		return "document.getElementById('" + name + MONTH_SUFFIX + "').value='" + cal.get(Calendar.MONTH) + "';"
			+ "var y=document.getElementById('" + name + YEAR_SUFFIX + "');"
			+ "if(!y.querySelector(\"option[value='" + cal.get(Calendar.YEAR) + "']\")){var o=document.createElement('option');o.value=o.text='"
			+ cal.get(Calendar.YEAR) + "';y.appendChild(o);}"
			+ "y.value='" + cal.get(Calendar.YEAR) + "';" + getSubmitJS() + " return false;";
	}

	public String getHtmlDisplay()
	{
		String name = escapeHtmlText(getName());
		String[] months = new DateFormatSymbols((m_locale == null) ? java.util.Locale.getDefault() : m_locale).getMonths();
		StringBuilder sb = new StringBuilder(1024);
		sb.append("<span class=\"calendarHeader\" id=\"").append(name).append("_header\">");
		if (isEnabled())
		{
			sb.append("<a href=\"#\" class=\"calNavPrev\" title=\"").append(escapeHtmlText(m_previousMonthAlt)).append("\" aria-label=\"")
				.append(escapeHtmlText(m_previousMonthAlt)).append("\" onclick=\"").append(escapeHtmlText(getNavJS(-1))).append("\">&lt;</a>");
		}
		// An empty script means no onchange attribute is written, so changing a drop-down then
		// only changes its value.
		String onChange = getSubmitJS();
		sb.append("<select name=\"").append(name).append(MONTH_SUFFIX).append("\" id=\"").append(name).append(MONTH_SUFFIX).append("\"");
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		if (onChange.length() > 0)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(onChange)).append("\"");
		}
		sb.append(">");
		for (int i = 0; i < 12; i++)
		{
			sb.append("<option value=\"").append(i).append("\"").append((i == m_month) ? " selected" : "").append(">")
				.append(escapeHtmlText(months[i])).append("</option>");
		}
		sb.append("</select><select name=\"").append(name).append(YEAR_SUFFIX).append("\" id=\"").append(name).append(YEAR_SUFFIX).append("\"");
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		if (onChange.length() > 0)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(onChange)).append("\"");
		}
		sb.append(">");
		// With YEAR_RANGE 5 this offers 11 years, from m_year - 5 to m_year + 5.
		for (int year = m_year - YEAR_RANGE; year <= m_year + YEAR_RANGE; year++)
		{
			sb.append("<option value=\"").append(year).append("\"").append((year == m_year) ? " selected" : "").append(">").append(year).append("</option>");
		}
		sb.append("</select>");
		if (isEnabled())
		{
			sb.append("<a href=\"#\" class=\"calNavNext\" title=\"").append(escapeHtmlText(m_nextMonthAlt)).append("\" aria-label=\"")
				.append(escapeHtmlText(m_nextMonthAlt)).append("\" onclick=\"").append(escapeHtmlText(getNavJS(1))).append("\">&gt;</a>");
		}
		return sb.append("</span>").toString();
	}
}
