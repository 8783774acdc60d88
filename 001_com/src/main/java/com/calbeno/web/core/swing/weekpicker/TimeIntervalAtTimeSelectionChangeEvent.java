/*
 * Event carrying only its source model, sent when that model's selected flag flips.
 */
package com.calbeno.web.core.swing.weekpicker;

import java.util.EventObject;

public class TimeIntervalAtTimeSelectionChangeEvent extends EventObject
{
	public TimeIntervalAtTimeSelectionChangeEvent(TimeIntervalAtTimeSelectionModel source)
	{
		super(source);
	}

}
