/*
 * Creates one shift assignment on each build() for an employee in a scheduling period, taking the
 * activity, shift ID and duration from the shift. By default it also publishes that employee's
 * schedule for the shift's time span. Settings carry over between builds, so one instance can be
 * reused by changing only the employee and the start time.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ShiftAssignmentBuilder {

  private ID workResourceID;
  private ID spID;
  private ID activityID;
  private Shift shift;
  private Date startTime;
  /**
   * The default is true, so every build publishes unless published(false) is called.
   */
  private boolean published = true;
  
  public ShiftAssignmentBuilder employee(Employee employee) {
    workResourceID = employee.getID();
    return this;
  }
  
  public ShiftAssignmentBuilder schedulingPeriod(SchedulingPeriod sp) {
    spID = sp.getID();
    return this;
  }
  
  public ShiftAssignmentBuilder activityID(ID activityID) {
    this.activityID = activityID;
    return this;
  }
  
  public ShiftAssignmentBuilder shift(Shift shift) {
    this.shift = shift;
    return this;
  }
  
  public ShiftAssignmentBuilder startTime(Date startTime) {
    this.startTime = startTime;
    return this;
  }
  
  public ShiftAssignmentBuilder published(boolean published) {
    this.published = published;
    return this;
  }
  
  public ShiftAssignment build() throws Exception {
    ShiftAssignment sa = new ShiftAssignment();
    sa.addWorkResourceID(workResourceID);
    sa.setCampaignID(spID);
    sa.setActivityID(shift.getActivityID());
    sa.setShiftID(shift.getID());
    sa.setStartTime(startTime);
    sa.setDuration(shift.getDuration());
    sa.setOverlayPrecedence(0);    
    sa.setLocked(false);
    sa.setDescription("");
    // The ID returned by the remote schedule manager is stored on the assignment that build()
    // returns.
    sa.setID(WfmRemoteEjbFactory.getScheduleAccessManager().createShiftAssignment(sa));
    
    // The publish window runs from the start time to the start plus the shift's duration in
    // minutes; for example, a 9:00 start with a duration of 480 publishes up to 17:00 for this one
    // employee.
    if(published) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(startTime);
      cal.add(Calendar.MINUTE, shift.getDuration());
      Date endTime = cal.getTime();
      WfmRemoteEjbFactory.getScheduleAccessManager().publishSchedule(Arrays.asList(new ID[] {workResourceID}), startTime, endTime);
    }
    
    return sa;
  }
}
