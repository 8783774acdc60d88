/*
 * Callback contract for listeners notified of a service goal type change.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public interface IListenToServiceGoalChanges 
{
	 public void serviceGoalTypeChanged(ServiceGoalTypeChangedEvent evt);
}
