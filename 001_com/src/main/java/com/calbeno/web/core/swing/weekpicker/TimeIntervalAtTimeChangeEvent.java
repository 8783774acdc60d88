/*
 * Event holding the interval a selection model changed to; the picker ignores it when
 * getNewValue() is null, else turns its page or marks days.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.EventObject;

/**
 * The selected time interval changed to getNewValue().
 */
public class TimeIntervalAtTimeChangeEvent extends EventObject
{
	private final TimeIntervalAtTime m_newValue;

	public TimeIntervalAtTimeChangeEvent(Object source, TimeIntervalAtTime newValue)
	{
		super(source);
		m_newValue = newValue;
	}

	public TimeIntervalAtTime getNewValue()
	{
		return m_newValue;
	}
}
