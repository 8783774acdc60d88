/*
 * Callback contract for objects notified when a service goals model changes.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public interface IListenToServiceGoalsModel 
{
	public void serviceGoalsModelChanged(ServiceGoalsModelChangedEvent evt);
}
