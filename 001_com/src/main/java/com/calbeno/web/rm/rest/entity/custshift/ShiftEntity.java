/*
 * Adds to Entity a nullable activity ID and an int duration that defaults to 0, both plain
 * read-write properties.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rm.rest.entity.Entity;

public class ShiftEntity extends Entity
{
	private Integer	activityID;
	private int		duration;

	// Getters, setters
	//
	public Integer getActivityID()			{ return activityID; }
	public void setActivityID(Integer activityID) 	{ this.activityID = activityID; }
	public int getDuration() 						{ return duration; }
	public void setDuration(int duration) 			{ this.duration = duration; }
}
