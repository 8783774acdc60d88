/*
 * Standard EventListener contract with one callback that takes an OutboundDisplayChangedEvent.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import java.util.EventListener;

public interface IOutboundDataDisplayListener extends EventListener
{

	public void displayChanged(OutboundDisplayChangedEvent event);
}
