/*
 * Event passed to model listeners, with the DurationSpinnerModel as source and its new total in
 * minutes after clamping.
 */
package com.calbeno.web.core.swing.ui.durationspinner;

import java.util.EventObject;

public class DurationSpinnerModelChangeEvent extends EventObject
{

	private static final long	serialVersionUID	= -5522322022555681357L;
	private int m_newValue;


	public DurationSpinnerModelChangeEvent(DurationSpinnerModel source, int newMinutesValue)
	{
		super(source);
		m_newValue = newMinutesValue;
	}

	public int getNewMinutesValue()
	{
		return m_newValue;
	}
	
}
