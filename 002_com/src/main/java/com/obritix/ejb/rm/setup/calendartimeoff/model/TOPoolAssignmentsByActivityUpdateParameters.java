/*
 * Carries the inputs for updating TO pool assignments by activity: the activity and pool IDs, a
 * start and an end time, and an updateEnd flag. The values are set through the five-argument
 * constructor or the setters, and the class only stores and returns what it is given. The flag is
 * read through getUpdateEnd rather than an is-prefixed getter.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;

import java.util.Date;

public class TOPoolAssignmentsByActivityUpdateParameters {

	private ID activityID;
	private ID toPoolId;
	private Date startTime;
	private Date endTime;
	private boolean updateEnd;
	
	public TOPoolAssignmentsByActivityUpdateParameters() {}
	
	public TOPoolAssignmentsByActivityUpdateParameters( ID activity, ID pool, Date start, Date end, boolean updateEnd ) {
		this.activityID = activity;
		this.toPoolId = pool;
		this.startTime = start;
		this.endTime = end;
		this.updateEnd = updateEnd;
	}
	
	public ID getActivityID() {
		return activityID;
	}
	
	public void setActivityID( ID activityID ) {
		this.activityID = activityID;
	}
	
	public ID getTOPoolID() {
		return toPoolId;
	}
	
	public void setTOPoolID( ID poolID ) {
		this.toPoolId = poolID;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Date startDate) {
		this.startTime = startDate;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime( Date endDate ) {
		this.endTime = endDate;
	}
	
	public boolean getUpdateEnd() {
		return updateEnd;
	}
	
	public void setUpdateEnd( boolean updateEndDate ) {
		this.updateEnd = updateEndDate;
	}
}
