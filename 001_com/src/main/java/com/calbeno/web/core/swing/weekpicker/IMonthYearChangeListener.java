package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the selected month or year changes.
 */
public interface IMonthYearChangeListener extends EventListener
{
	/**
	 * The event carries the start of the new month, not a month number.
	 */
	void monthYearChanged(MonthYearChangeEvent event);
}
