package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the selected year changes.
 */
public interface IYearChangeListener extends EventListener
{
	/**
	 * Called with the newly selected year.
	 */
	void yearChanged(YearChangeEvent event);
}
