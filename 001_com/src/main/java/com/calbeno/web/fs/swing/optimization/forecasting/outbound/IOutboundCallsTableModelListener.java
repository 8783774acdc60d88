/*
 * Callback that the outbound calls table model invokes after a length or retries cell is set.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

public interface IOutboundCallsTableModelListener
{

	public void outboundCallListModified();
}
