/*
 * Callback contract for service level changes, with separate callbacks for wait time and for the
 * actual-hours basis flag.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public interface IListenToServiceLevelModel 
{
    public void serviceLevelWaitTimeChanged(ServiceLevelWaitTimeChangedEvent evt);
    public void serviceLevelIsBasedOnActualHoursChanged(ServiceLevelIsBasedOnActualHoursChangedEvent evt);

}
