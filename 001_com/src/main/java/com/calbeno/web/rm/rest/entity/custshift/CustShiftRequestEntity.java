/*
 * Extends the shared request entity with the custom-shift fields. These are shift and activity
 * IDs, start and end times for both the request and the shift, durations in minutes, a sub type,
 * an overtime flag, and before and after extension parameters. The constructor fixes the request
 * type to TYPE, so getRequestType on any instance returns "cust-shift".
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rm.rest.entity.RequestEntity;

public class CustShiftRequestEntity extends RequestEntity
{
	/**
	 * Public constant equal to the request type every instance reports.
	 */
	public static final String	TYPE	= "cust-shift";
	
	/**
	 * The two IDs are boxed Integers and start null, while the int durations and subType start at
	 * 0, so only the IDs can show that no value was set.
	 */
	private Integer						activityID;
	private int							durationInMinutes;
	private int							shiftDurationInMinutes;
	private String						shiftEndTime;
	private String						shiftStartTime;
	/**
	 * Times are kept as strings with no parsing or checks here. shiftStartTime and shiftEndTime
	 * are separate fields from startTime and endTime.
	 */
	private String						endTime;
	private String						startTime;
	private Integer						shiftID;
	private int							subType;
	private boolean						overtime;
	/**
	 * Both extension parameter objects start null; this class never creates them.
	 */
	private ShiftOTExtensionParametersEntity	extensionAfter;
	private ShiftOTExtensionParametersEntity	extensionBefore;

	public CustShiftRequestEntity() { super(TYPE); }

	// Getters, setters
	//
	public Integer getActivityID() 								{ return activityID; }
	public void setActivityID(Integer activityID) 				{ this.activityID = activityID; }
	public int getDurationInMinutes() 							{ return durationInMinutes; }
	public void setDurationInMinutes(int durationInMinutes) 	{ this.durationInMinutes = durationInMinutes; }
	public int getShiftDurationInMinutes() 						{ return shiftDurationInMinutes; }
	public void setShiftDurationInMinutes(int shiftDurationInMinutes) 	{ this.shiftDurationInMinutes = shiftDurationInMinutes; }
	public String getShiftEndTime() 							{ return shiftEndTime; }
	public void setShiftEndTime(String shiftEndTime) 			{ this.shiftEndTime = shiftEndTime; }
	public String getShiftStartTime() 							{ return shiftStartTime; }
	public void setShiftStartTime(String shiftStartTime) 		{ this.shiftStartTime = shiftStartTime; }
	public String getEndTime() 									{ return endTime; }
	public void setEndTime(String endTime) 						{ this.endTime = endTime; }
	public String getStartTime() 								{ return startTime; }
	public void setStartTime(String startTime) 					{ this.startTime = startTime; }
	public Integer getShiftID() 								{ return shiftID; }
	public void setShiftID(Integer shiftID) 					{ this.shiftID = shiftID; }
	public int getSubType() 									{ return subType; }
	public void setSubType(int subType) 						{ this.subType = subType; }
	public ShiftOTExtensionParametersEntity getExtensionAfter() 			{ return extensionAfter; }
	public void setExtensionAfter(ShiftOTExtensionParametersEntity extensionAfter) 	{ this.extensionAfter = extensionAfter; }
	public ShiftOTExtensionParametersEntity getExtensionBefore() 				{ return extensionBefore; }
	public void setExtensionBefore(ShiftOTExtensionParametersEntity extensionBefore){ this.extensionBefore = extensionBefore; }
	public boolean isOvertime() 								{ return overtime; }
	public void setOvertime(boolean overtime) 					{ this.overtime = overtime; }
}
