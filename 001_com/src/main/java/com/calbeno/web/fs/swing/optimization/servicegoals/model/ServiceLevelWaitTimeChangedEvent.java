package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import java.util.EventObject;

/**
 * An event that is fired whenever the wait time value has changed.
 */
public class ServiceLevelWaitTimeChangedEvent extends EventObject {
	
	private static final long serialVersionUID = 1L;
	private int m_newValue;
	
	/**
	 * newValue is the wait time right after the change, in the model's time unit.
	 */
	public ServiceLevelWaitTimeChangedEvent(ServiceLevelModel source, int newValue) {
		super(source);
		
		m_newValue = newValue;
	}
	
	public int getNewValue() {
		return m_newValue;
	}
	
}
