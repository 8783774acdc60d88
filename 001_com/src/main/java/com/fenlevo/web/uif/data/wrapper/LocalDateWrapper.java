package com.fenlevo.web.uif.data.wrapper;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;

/**
 * A day (with its time) in a list cell: sorted by the day and shown in the format of the date and
 * time pattern keys.
 */
public class LocalDateWrapper extends BasicWrapper
{
	public LocalDateWrapper(LocalDate date, Localizer localizer, String datePatternKey, String timePatternKey)
	{
		// A null day shows nothing and, having a null value, sorts first.
		super(date, (date == null) ? "" : localizer.formatDate(date, datePatternKey, timePatternKey));
	}
}
