package com.calbeno.web.core.swing.weekpicker;

import java.util.Date;
import java.util.EventObject;

/**
 * Carries the start of the newly selected month.
 */
public class MonthYearChangeEvent extends EventObject
{
	private final Date m_newValue;

	public MonthYearChangeEvent(Object source, Date newValue)
	{
		super(source);
		// When sent by MonthYearSelectionModel, this is midnight of the first day of the month in
		// its zone.
		m_newValue = newValue;
	}

	public Date getNewValue()
	{
		return m_newValue;
	}
}
