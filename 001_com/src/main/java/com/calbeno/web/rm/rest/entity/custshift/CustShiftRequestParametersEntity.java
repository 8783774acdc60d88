/*
 * Holds the input for a custom-shift request: a start time, shift and activity IDs, an overtime
 * flag, a comment, and before and after extension parameters. Unlike CustShiftRequestEntity it
 * carries a comment but no end time, durations or sub type, and it has no root element annotation.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class CustShiftRequestParametersEntity extends AbstractWFOEntity
{
	private String							startTime;
	/**
	 * The boxed IDs start null, so an absent value differs from 0; overtime defaults to false.
	 */
	private Integer							shiftID;
	private Integer							activityID;
	private boolean							overtime;
	private String							comment;
	/**
	 * The extension parameters start null and are set only through the setters.
	 */
	private ShiftOTExtensionParametersEntity	extensionAfter;
	private ShiftOTExtensionParametersEntity	extensionBefore;

	// Getters, setters
	//
	public String getStartTime() 								{ return startTime; }
	public void setStartTime(String startTime) 					{ this.startTime = startTime; }
	public Integer getShiftID() 								{ return shiftID; }
	public void setShiftID(Integer shiftID) 					{ this.shiftID = shiftID; }
	public Integer getActivityID() 								{ return activityID; }
	public void setActivityID(Integer activityID) 				{ this.activityID = activityID; }
	public boolean isOvertime() 								{ return overtime; }
	public void setOvertime(boolean overtime) 					{ this.overtime = overtime; }
	public String getComment() 									{ return comment; }
	public void setComment(String comment) 						{ this.comment = comment; }
	public ShiftOTExtensionParametersEntity getExtensionAfter() 			{ return extensionAfter; }
	public void setExtensionAfter(ShiftOTExtensionParametersEntity extensionAfter) { this.extensionAfter = extensionAfter; }
	public ShiftOTExtensionParametersEntity getExtensionBefore() 			{ return extensionBefore; }
	public void setExtensionBefore(ShiftOTExtensionParametersEntity extensionBefore){ this.extensionBefore = extensionBefore; }
}
