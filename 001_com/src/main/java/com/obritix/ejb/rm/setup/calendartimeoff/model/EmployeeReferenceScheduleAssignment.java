/*
 * A serializable bean that links a work resource to a scheduling-period DE ID over a start and end
 * time. It has no validation, and its package-private fields can also be set directly from the
 * same package.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * Vo which combines the nature of relationship between schedulingperiod(SP) and Employee (E)
 * for a time period.
 * 
 */
public class EmployeeReferenceScheduleAssignment implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay compatible only while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	ID id;
	ID schedulingPeriodDEID;
	ID workResourceID;
	Date startTime;
	Date endTime;
	
	public EmployeeReferenceScheduleAssignment() 
	{
	
	}
	
	public ID getID() {
		return id;
	}
	
	public void setID(ID id) {
		this.id = id;
	}
	
	public ID getSchedulingPeriodDEID() {
		return schedulingPeriodDEID;
	}

	public void setSchedulingPeriodDEID(ID deid) {
		this.schedulingPeriodDEID = deid;
	}
	
	public ID getWorkResourceID() {
		return workResourceID;
	}

	public void setWorkResourceID(ID workResourceID) {
		this.workResourceID = workResourceID;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
