/*
 * Event sent to display listeners, with the model as its source and the display value the model
 * has just taken.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import java.util.EventObject;

public class OutboundDisplayChangedEvent extends EventObject
{
	private static final long serialVersionUID = 2359754587296097601L;
	private OutboundDataDisplay m_newValue;
	
	public OutboundDisplayChangedEvent( OutboundDataDisplayModel model, OutboundDataDisplay newValue )
	{
		super( model );
		m_newValue = newValue;
	}
	
	public OutboundDataDisplay getNewValue()
	{
		return m_newValue;
	}
}
