/*
 * Event carrying a source and the new week interval, both fixed at construction and read through
 * getNewValue.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.EventObject;

public class WeekChangeEvent extends EventObject
{
	private final TimeIntervalAtTime m_newValue;

	public WeekChangeEvent(Object source, TimeIntervalAtTime newValue)
	{
		super(source);
		m_newValue = newValue;
	}

	public TimeIntervalAtTime getNewValue()
	{
		return m_newValue;
	}
}
