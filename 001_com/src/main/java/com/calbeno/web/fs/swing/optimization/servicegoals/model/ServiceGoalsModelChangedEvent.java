/*
 * An event sent to service-goal model listeners. It carries the changed model as its source and a
 * reason saying which kind of setting changed.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import java.util.EventObject;

public class ServiceGoalsModelChangedEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private ServiceGoalsModelChangeReason m_reason;
	
	public ServiceGoalsModelChangedEvent(final ServiceGoalsModel<?> source, final ServiceGoalsModelChangeReason reason)
	{
		super(source);
		m_reason = reason;
	}
	
	public ServiceGoalsModelChangeReason getReason() { return m_reason; }
}
