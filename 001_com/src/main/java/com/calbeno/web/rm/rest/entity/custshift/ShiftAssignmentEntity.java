/*
 * Describes one shift assignment: activity and shift IDs, start and end times, a duration, the
 * before and after extension amounts, and the activity and ID of each OT extension. Every field is
 * a plain read-write property with no checks or derived values.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ShiftAssignmentEntity extends AbstractWFOEntity
{
	/**
	 * The IDs are boxed Integers and start null, while the extension amounts and the duration are
	 * ints and start at 0.
	 */
	private Integer activityID;
	private int extensionAfter;
	private int extensionBefore;
	private Integer otExtensionAfterActivityID;
	private Integer otExtensionAfterID;
	private Integer otExtensionBeforeActivityID;
	private Integer otExtensionBeforeID;
	private String startTime;
	private String endTime;
	private int duration;
	private Integer shiftID;

	public Integer getActivityID()
	{
		return activityID;
	}
	
	public void setActivityID( Integer activityID )
	{
		this.activityID = activityID;
	}
	
	public String getStartTime()
	{
		return startTime;
	}
	
	public void setStartTime( String startTime )
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}
	
	public void setEndTime( String endTime )
	{
		this.endTime = endTime;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public void setDuration( int duration )
	{
		this.duration = duration;
	}	
	
	public Integer getShiftID()
	{
		return shiftID;
	}
	
	public void setShiftID( Integer shiftID )
	{
		this.shiftID = shiftID;
	}
	
	public int getExtensionAfter()
	{
		return extensionAfter;
	}
	
	public void setExtensionAfter( int extensionAfter )
	{
		this.extensionAfter = extensionAfter;
	}
	
	public int getExtensionBefore()
	{
		return extensionBefore;
	}
	
	public void setExtensionBefore( int extensionBefore )
	{
		this.extensionBefore = extensionBefore;
	}
	
	/**
	 * Under the JavaBeans naming rule, a name whose first two letters are capitals is kept as is.
	 * These four accessors therefore expose properties such as OTExtensionAfterActivityID rather
	 * than the field names that begin with lowercase "ot".
	 */
	public Integer getOTExtensionAfterActivityID()
	{
		return otExtensionAfterActivityID;
	}
	
	public void setOTExtensionAfterActivityID( Integer otExtensionAfterActivityID )
	{
		this.otExtensionAfterActivityID = otExtensionAfterActivityID;
	}
	
	public Integer getOTExtensionAfterID()
	{
		return otExtensionAfterID;
	}
	
	public void setOTExtensionAfterID( Integer otExtensionAfterID )
	{
		this.otExtensionAfterID = otExtensionAfterID;
	}
	
	public Integer getOTExtensionBeforeActivityID()
	{
		return otExtensionBeforeActivityID;
	}
	
	public void setOTExtensionBeforeActivityID( Integer otExtensionBeforeActivityID )
	{
		this.otExtensionBeforeActivityID = otExtensionBeforeActivityID;
	}
	
	public Integer getOTExtensionBeforeID()
	{
		return otExtensionBeforeID;
	}
	
	public void setOTExtensionBeforeID( Integer otExtensionBeforeID )
	{
		this.otExtensionBeforeID = otExtensionBeforeID;
	}
}
