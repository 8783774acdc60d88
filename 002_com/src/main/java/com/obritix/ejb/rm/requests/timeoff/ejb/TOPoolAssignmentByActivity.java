/*
 * Mutable holder of a time-off pool ID, an activity ID and a start–end range. Its flags mark
 * whether pool, start or end hold multiple values, and whether the entry is new. The second
 * constructor copies the four core values from an EmpTOPoolAssignment.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;

import java.util.Date;

public class TOPoolAssignmentByActivity
{
	private ID toPoolID;
	private Date startDate;
	private Date endDate;
	private ID activityID;

	/**
	 * These flags and isNew start false and change only through their setters.
	 */
	private boolean isTOPoolIDMultiValue;
	private boolean isStartDateMultiValue;
	private boolean isEndDateMultiValue;
	private boolean isNew;

	public TOPoolAssignmentByActivity(){
	}

	/**
	 * Only the pool, activity and times are copied, so every flag stays false.
	 */
	public TOPoolAssignmentByActivity(EmpTOPoolAssignment pool) {
		setToPoolID(pool.getTOPoolID());
		setActivityID(pool.getActivityID());
		setStartDate(pool.getStartTime());
		setEndDate(pool.getEndTime());
	}

	public ID getToPoolID() {
		return toPoolID;
	}
	public void setToPoolID(ID toPoolID) {
		this.toPoolID = toPoolID;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public ID getActivityID() {
		return activityID;
	}
	public void setActivityID(ID activityID) {
		this.activityID = activityID;
	}
	public boolean isTOPoolIDMultiValue() {
		return isTOPoolIDMultiValue;
	}
	public void setTOPoolIDMultiValue(boolean isTOPoolIDMultiValue) {
		this.isTOPoolIDMultiValue = isTOPoolIDMultiValue;
	}
	public boolean isStartDateMultiValue() {
		return isStartDateMultiValue;
	}
	public void setStartDateMultiValue(boolean isStartDateMultiValue) {
		this.isStartDateMultiValue = isStartDateMultiValue;
	}
	public boolean isEndDateMultiValue() {
		return isEndDateMultiValue;
	}
	public void setEndDateMultiValue(boolean isEndDateMultiValue) {
		this.isEndDateMultiValue = isEndDateMultiValue;
	}
	public boolean getIsNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}


	@Override
	public String toString() {
		// toPoolID and startDate must be non-null here, while a null endDate prints as empty. The
		// isNew and multi-value lines sit inside the activityID branch, so they appear only when
		// activityID is non-null.
		return new StringBuilder().append("toPoolID: ").append(toPoolID.toString())
				.append("\n").append("startDate: ").append(startDate.toString())
				.append("\n").append("endDate: ").append(endDate == null ? "": endDate.toString())
				.append("\n").append("activityID: ").append(activityID == null ? "": 
					new StringBuilder()
						.append(activityID.toString())
						.append("\n").append("isNew: ").append(isNew)
						.append("\n").append("isStartDateMultiValue: ").append(isStartDateMultiValue)
						.append("\n").append("isEndDateMultiValue: ").append(isEndDateMultiValue).
						append("\n").append("isTOPoolIDMultiValue: ").append(isTOPoolIDMultiValue).toString()).toString();
	}
}
