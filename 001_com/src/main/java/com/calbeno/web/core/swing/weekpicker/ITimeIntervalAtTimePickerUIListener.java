package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when a picker shows another page of days and when the user picks a period in it.
 */
public interface ITimeIntervalAtTimePickerUIListener extends EventListener
{
	/**
	 * Called when the picker shows another page of days.
	 */
	void pageChanged(PageChangedEvent event);

	/**
	 * Called when the user picks a period in the picker.
	 */
	void timeIntervalAtTimeSelectionChanged(TimeIntervalAtTimePickerSelectionEvent event);
}
