/*
 * Event carrying a source and the new year as an int, fixed at construction.
 */
package com.calbeno.web.core.swing.weekpicker;

import java.util.EventObject;

public class YearChangeEvent extends EventObject
{
	private final int m_newValue;

	public YearChangeEvent(Object source, int newValue)
	{
		super(source);
		m_newValue = newValue;
	}

	public int getNewValue()
	{
		return m_newValue;
	}
}
