/*
 * Callback contract registered through IServiceGoalsQueueModel.addListener to receive queue model
 * change events.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public interface IListenToServiceGoalsQueueModel 
{
	public void serviceGoalsQueueModelChanged(ServiceGoalsQueueModelChangedEvent evt);
}
