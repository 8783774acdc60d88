package com.fenlevo.web.uif.data.wrapper;

import com.obritix.common.localization.Localizer;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date in a list cell: sorted by the date and shown in the format of the pattern keys (date, or
 * date and time) in the time zone; a missing date shows nothing and sorts first.
 */
public class DateWrapper extends BasicWrapper
{
	public DateWrapper(Date date, Localizer localizer, TimeZone tz, String datePatternKey)
	{
		// A null date gives an empty display and a null value, so it sorts first.
		super(date, (date == null) ? "" : localizer.formatDate(date, tz, datePatternKey));
	}

	public DateWrapper(Date date, Localizer localizer, TimeZone tz, String datePatternKey, String timePatternKey)
	{
		super(date, (date == null) ? "" : localizer.formatDate(date, tz, datePatternKey, timePatternKey));
	}

	public Date getDate()
	{
		// The cast holds because both constructors store a Date or null.
		return (Date) getValue();
	}
}
