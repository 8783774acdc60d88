package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the selected time interval changes.
 */
public interface ITimeIntervalAtTimeSelectionChangeListener extends EventListener
{
	void timeIntervalAtTimeChanged(TimeIntervalAtTimeChangeEvent event);
}
