package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the selected time interval changes, and when the model's selected flag flips.
 */
public interface ITimeIntervalAtTimeSelectionChangeListener extends EventListener
{
	/**
	 * Called when the interval itself changes.
	 */
	void timeIntervalAtTimeChanged(TimeIntervalAtTimeChangeEvent event);

	/**
	 * Called when only the model's selected flag flips.
	 */
	void selectionChanged(TimeIntervalAtTimeSelectionChangeEvent event);
}
