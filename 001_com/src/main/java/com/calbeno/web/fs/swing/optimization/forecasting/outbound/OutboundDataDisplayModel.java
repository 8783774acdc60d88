/*
 * Holds the chosen outbound data display, starting at ConnectsAndRightPartyConnectsTogether, and
 * tells registered listeners such as the picker when it changes.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.calbeno.web.core.swing.applet.ListenerSet;

public class OutboundDataDisplayModel
{
	private OutboundDataDisplay m_display = OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether; 	
	private ListenerSet<IOutboundDataDisplayListener> m_listeners = new ListenerSet<IOutboundDataDisplayListener>();
	
	public OutboundDataDisplay getDisplay()
	{
		return m_display;
	}
	
	public void setDisplay( OutboundDataDisplay display )
	{
		// Setting the current value again fires nothing, so listeners see only real changes; a
		// null argument throws NullPointerException here.
		if ( display.equals( m_display ) ) return;
		m_display = display;
		fireChangeEvent( display );
	}
		
		public void addListener( IOutboundDataDisplayListener listener )
		{
			synchronized( m_listeners )
			{
				m_listeners.add( listener );
			}
		}
		
		public void removeListener( IOutboundDataDisplayListener listener )
		{
			synchronized( m_listeners )
			{			
				m_listeners.remove( listener );
			}
		}
		
		private void fireChangeEvent( OutboundDataDisplay newValue )
		{
			for( IOutboundDataDisplayListener listener: m_listeners )
			{
				// Each listener receives its own event carrying the new value.
				listener.displayChanged( new OutboundDisplayChangedEvent( this, newValue ));
			}
	}
}
