package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import java.util.EventObject;

/**
 * An event that is fired whenever the value of ServiceLevelIsBasedOnActualHoursChanged
 * has changed.
 */
public class ServiceLevelIsBasedOnActualHoursChangedEvent extends EventObject {
	
	private static final long serialVersionUID = 1L;
	private boolean m_newValue;
	
	/**
	 * Carries the new flag value at the time of the change, so listeners need not read the model
	 * back.
	 */
	public ServiceLevelIsBasedOnActualHoursChangedEvent(ServiceLevelModel source, boolean newValue) {
		super(source);
		
		m_newValue = newValue;
	}
	
	public boolean getNewValue() {
		return m_newValue;
	}
	
}
