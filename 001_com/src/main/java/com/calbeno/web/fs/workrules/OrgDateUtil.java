package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date picker settings that follow an organization's week.
 */
public class OrgDateUtil
{
	/**
	 * Makes the picker's calendar weeks start on the organization's week start day. While the
	 * picker holds no alignment date, its calendar first shows the start of the organization's
	 * current week. Without an organization the picker is left as it is.
	 */
	public static void restrictDatePickerToOrgStartWeek(DatePickerPC picker, Organization org, LocalDate alignmentDate)
	{
		if (org == null)
		{
			return;
		}
		// A java.util.Calendar day constant, as DAY_OF_WEEK below returns.
		int weekStart = org.getWeekStartDay().getCalendarConstant();
		picker.setFirstDayOfWeek(weekStart);
		if (alignmentDate == null)
		{
			// The organization's zone first, then the picker's; with neither, the JVM default.
			TimeZone timeZone = (org.getTimeZone() != null) ? org.getTimeZone() : picker.getTimeZone();
			Calendar cal = (timeZone != null) ? Calendar.getInstance(timeZone) : Calendar.getInstance();
			// Steps back at most six days, today included: on a Thursday with weeks starting
			// Monday it goes back three.
			while (cal.get(Calendar.DAY_OF_WEEK) != weekStart)
			{
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			picker.setDefaultDisplayDate(cal.getTime(), timeZone);
		}
	}
}
