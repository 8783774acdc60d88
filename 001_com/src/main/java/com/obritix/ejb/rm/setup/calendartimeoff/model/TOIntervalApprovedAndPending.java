/*
 * Extends an allocation interval with approved and pending minute counts, each given as a total
 * and as a part for one employee. These counts are plain members outside the field array, so they
 * are not among the stored columns. The hour getters divide the matching minutes by 60 as floats,
 * so 90 minutes reads as 1.5 hours.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import java.util.Date;

/**
 * 
 * HR Allocation table - TimeOffIntervalAllocation
 * field       description
 * id          - pk
 * TimeOffPoolID    - fk 
 * effectivestartdate -  
 * effectiveenddate - 
 * AllocatedHours 
 * PendingHours (derived) 
 * ApprovedHours (derived) 
 *           
 *
 */
public class TOIntervalApprovedAndPending extends TOIntervalAllocation
{
  private static final long serialVersionUID = 1L;
  /**
   * All four counts start at 0 until a setter assigns them, so the hour getters return 0.0 by
   * default.
   */
  int approvedMinutesForEmployee;
  int approvedMinutes;
  int pendingMinutesForEmployee;
  int pendingMinutes;
  
  public TOIntervalApprovedAndPending() 
  {
  	super();
  }
  
  public TOIntervalApprovedAndPending(Date startTime, Date endTime) 
  {
  	super(startTime, endTime);
  }
	
  
  
  public int getApprovedMinutes() {
    return approvedMinutes;
  }

  public void setApprovedMinutes(int approvedMinutes) {
    this.approvedMinutes = approvedMinutes;
  }
  
  public int getApprovedMinutesForEmployee() {
    return approvedMinutesForEmployee;
  }

  public void setApprovedMinutesForEmployee(int approvedMinutesForEmployee) {
    this.approvedMinutesForEmployee = approvedMinutesForEmployee;
  }

  public int getPendingMinutes() {
    return pendingMinutes;
  }
  
  public float getPendingHours() {
    // The 60f divisor keeps the fraction: 45 pending minutes give 0.75, where integer division
    // would give 0.
    return pendingMinutes/60f;
  }
  
  public float getApprovedHours() {
    return approvedMinutes/60f;
  }
  
  public float getEmployeePendingHours() {
    return pendingMinutesForEmployee/60f;
  }
  
  public float getEmployeeApprovedHours() {
    return approvedMinutesForEmployee/60f;
  }
  
  
  public void setPendingMinutes(int pendingMinutes) {
    this.pendingMinutes = pendingMinutes;
  }
  
  public int getPendingMinutesForEmployee() {
    return pendingMinutesForEmployee;
  }

  public void setPendingMinutesForEmployee(int pendingMinutesForEmployee) {
    this.pendingMinutesForEmployee = pendingMinutesForEmployee;
  }

  
  

}
