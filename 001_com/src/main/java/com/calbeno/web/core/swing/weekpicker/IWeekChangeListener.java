package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the selected week changes.
 */
public interface IWeekChangeListener extends EventListener
{
	/**
	 * Called with the newly selected week.
	 */
	void weekChanged(WeekChangeEvent event);
}
