package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * A gap inside a custom shift request: the gap type, its activity, its span (ISO 8601 text), its
 * length and its distance in minutes.
 */
public class CustShiftRequestGapEntity extends AbstractWFOEntity
{
	/**
	 * The activity and gap type IDs are Integers and may be null. duration and gap are ints and
	 * read 0 when not set.
	 */
	private Integer activityID;
	private int     duration;
	/**
	 * The times are kept as text. Nothing here checks them against duration or gap.
	 */
	private String  startTime;
	private String  endTime;
	private int     gap;
	private Integer shiftOTGapID;

	// Getters, setters
	//
	public Integer getActivityID()					{ return activityID; }
	public void setActivityID(Integer activityID)	{ this.activityID = activityID; }
	public int getDuration()						{ return duration; }
	public void setDuration(int duration)			{ this.duration = duration; }
	public String getStartTime()					{ return startTime; }
	public void setStartTime(String startTime)		{ this.startTime = startTime; }
	public String getEndTime()						{ return endTime; }
	public void setEndTime(String endTime)			{ this.endTime = endTime; }
	public int getGap()								{ return gap; }
	public void setGap(int gap)						{ this.gap = gap; }
	public Integer getShiftOTGapID()				{ return shiftOTGapID; }
	public void setShiftOTGapID(Integer shiftOTGapID) { this.shiftOTGapID = shiftOTGapID; }
}
