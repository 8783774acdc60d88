/*
 * The picker fires this after a day click, once selectPeriod has set the selection, carrying the
 * model's selected interval to each UI listener.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.EventObject;

/**
 * The user picked getNewValue() in a picker.
 */
public class TimeIntervalAtTimePickerSelectionEvent extends EventObject
{
	private final TimeIntervalAtTime m_newValue;

	public TimeIntervalAtTimePickerSelectionEvent(Object source, TimeIntervalAtTime newValue)
	{
		super(source);
		m_newValue = newValue;
	}

	public TimeIntervalAtTime getNewValue()
	{
		return m_newValue;
	}
}
