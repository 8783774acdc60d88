/*
 * Carries the new values for an assignment update, namely the scheduling-period ID, the start time
 * and the end time. Each value has a boolean that marks whether it should be applied. The booleans
 * default to false, so a null value and a value that was simply never flagged can be told apart.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

public class EmployeeReferenceScheduleAssignmentUpdateParameters implements Serializable {

	private static final long serialVersionUID = 4749105671242990537L;

	ID schedulingPeriodDEID;
	Date startTime;
	Date endTime;
	/**
	 * Each flag starts false and stays false until its setter is called, whatever the matching
	 * value holds.
	 */
	boolean updateSpID;
	boolean updateStartTime;
	boolean updateEndTime;
	
	public EmployeeReferenceScheduleAssignmentUpdateParameters() 
	{
	
	}
	
	public ID getSchedulingPeriodDEID() {
		return schedulingPeriodDEID;
	}

	public void setSchedulingPeriodDEID(ID spID) {
		this.schedulingPeriodDEID = spID;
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

	public boolean isUpdateSpID() {
		return updateSpID;
	}

	public void setUpdateSpID(boolean updateSpID) {
		this.updateSpID = updateSpID;
	}

	public boolean isUpdateStartTime() {
		return updateStartTime;
	}

	public void setUpdateStartTime(boolean updateStartTime) {
		this.updateStartTime = updateStartTime;
	}

	public boolean isUpdateEndTime() {
		return updateEndTime;
	}

	public void setUpdateEndTime(boolean updateEndTime) {
		this.updateEndTime = updateEndTime;
	}
}
