/*
 * Event object carrying the new service goals type, sourced from a service goals model and
 * delivered to IListenToServiceGoalChanges.serviceGoalTypeChanged.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;

import java.util.EventObject;

public class ServiceGoalTypeChangedEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	
	private ServiceGoalsType m_newType;
	
	public ServiceGoalTypeChangedEvent(ServiceGoalsModel<?> source, ServiceGoalsType newType) 
	{
		super(source);
		m_newType = newType;
	}
	
	
	public ServiceGoalsType getNewType()
	{
		return m_newType;
	}
	
}
