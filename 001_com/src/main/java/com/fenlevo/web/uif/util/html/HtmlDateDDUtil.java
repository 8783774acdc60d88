package com.fenlevo.web.uif.util.html;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.obritix.common.localization.Localizer;

import java.util.Calendar;

/**
 * Builds drop-downs for parts of a date: years, months and days of the month. The values posted
 * are the numbers (months 1 to 12); a blank option posts an empty value.
 */
public final class HtmlDateDDUtil
{
	/** The years a year drop-down offers before and after the current (and the selected) year. */
	public static final int YEAR_SPAN = 10;

	private HtmlDateDDUtil()
	{
	}

	/**
	 * @param label the label of the drop-down, or null
	 * @param isBlankIncluded whether an empty first option is offered
	 */
	public static String makeYearDD(String name, String label, int selectedYear, String onChangeJS, boolean isBlankIncluded,
		boolean isDisabled, Localizer localizer)
	{
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// The range is widened to take in the selected year. A selection 15 years back gives a
		// list from 25 years back to 10 ahead, so the selected year is always offered.
		int first = Math.min(thisYear, selectedYear) - YEAR_SPAN;
		int last = Math.max(thisYear, selectedYear) + YEAR_SPAN;
		StringBuilder sb = startSelect(name, label, onChangeJS, isDisabled, isBlankIncluded);
		for (int year = first; year <= last; year++)
		{
			// The posted value is the plain number; only the shown text is localized.
			option(sb, String.valueOf(year), localizer.formatYear(year), year == selectedYear);
		}
		return sb.append("</select>").toString();
	}

	/**
	 * @param isLastDayOffered whether the 29th to 31st are offered (they do not exist in every
	 *        month); without them the days end at the 28th
	 */
	public static String makeDayDD(String name, String label, int selectedDay, String onChangeJS, boolean isBlankIncluded,
		boolean isDisabled, boolean isLastDayOffered, Localizer localizer)
	{
		StringBuilder sb = startSelect(name, label, onChangeJS, isDisabled, isBlankIncluded);
		// Without the last days the list stops at 28, which exists in every month. A selected day
		// of 29 to 31 then matches no option, and the browser shows the first one.
		int lastDay = isLastDayOffered ? 31 : 28;
		for (int day = 1; day <= lastDay; day++)
		{
			option(sb, String.valueOf(day), localizer.formatNumber(day), day == selectedDay);
		}
		return sb.append("</select>").toString();
	}

	/**
	 * @return a month drop-down and a day drop-down, with the separator between them
	 */
	public static String makeMonthDayDD(String monthName, String dayName, int selectedMonth, int selectedDay, String onChangeJS,
		String separator, boolean isDisabled, Localizer localizer)
	{
		StringBuilder sb = startSelect(monthName, null, onChangeJS, isDisabled, false);
		// Assumed to hold at least 12 names; month numbers are 1-based, hence month - 1.
		String[] months = localizer.getMonthNames(true);
		for (int month = 1; month <= 12; month++)
		{
			option(sb, String.valueOf(month), months[month - 1], month == selectedMonth);
		}
		sb.append("</select>").append((separator == null) ? "" : separator);
		// The day list offers 31 days because any month may be chosen, and it has no blank option.
		return sb.append(makeDayDD(dayName, null, selectedDay, onChangeJS, false, isDisabled, true, localizer)).toString();
	}

	private static StringBuilder startSelect(String name, String label, String onChangeJS, boolean isDisabled, boolean isBlankIncluded)
	{
		StringBuilder sb = new StringBuilder();
		// The name also serves as the select's ID, which the label points to.
		String escaped = PageComponent.escapeHtmlText(name);
		if (label != null)
		{
			sb.append("<label for=\"").append(escaped).append("\">").append(PageComponent.escapeHtmlText(label)).append("</label>");
		}
		sb.append("<select name=\"").append(escaped).append("\" id=\"").append(escaped).append('"');
		if (isDisabled)
		{
			sb.append(" disabled");
		}
		if (onChangeJS != null && onChangeJS.length() > 0)
		{
			sb.append(" onchange=\"").append(PageComponent.escapeHtmlText(onChangeJS)).append('"');
		}
		sb.append('>');
		if (isBlankIncluded)
		{
			// The blank option comes first and posts an empty value. A selection matching no
			// option leaves it shown.
			sb.append("<option value=\"\"></option>");
		}
		return sb;
	}

	private static void option(StringBuilder sb, String value, String text, boolean isSelected)
	{
		// Values here are only digit strings built in this class, so they are written as they are.
		sb.append("<option value=\"").append(value).append('"').append(isSelected ? " selected" : "").append('>')
			.append(PageComponent.escapeHtmlText(text)).append("</option>");
	}
}
