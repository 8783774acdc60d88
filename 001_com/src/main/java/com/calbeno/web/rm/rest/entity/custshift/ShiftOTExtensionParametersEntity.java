package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * An extension before or after the shift of a custom shift request: the extension type (by its
 * ID), its activity (0 for none), its length and gap in minutes and whether it is overtime.
 */
public class ShiftOTExtensionParametersEntity extends AbstractWFOEntity
{
	/**
	 * This is an int, unlike the Integer of the other custom shift entities, so a missing activity
	 * is 0 and never null. The extension type ID is the ID of AbstractWFOEntity.
	 */
	private int     activityID;
	private int     duration;
	private int     gap;
	private boolean overtime;

	// Getters, setters
	//
	public int getActivityID()						{ return activityID; }
	public void setActivityID(int activityID)		{ this.activityID = activityID; }
	public int getDuration()						{ return duration; }
	public void setDuration(int duration)			{ this.duration = duration; }
	public int getGap()								{ return gap; }
	public void setGap(int gap)						{ this.gap = gap; }
	public boolean isOvertime()						{ return overtime; }
	public void setOvertime(boolean overtime)		{ this.overtime = overtime; }
}
