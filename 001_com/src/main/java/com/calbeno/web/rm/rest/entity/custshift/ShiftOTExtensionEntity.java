package com.calbeno.web.rm.rest.entity.custshift;

import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.util.RmUtils;

/**
 * A shift extension (or gap) type the employee may choose: its activity, its length in minutes
 * and the smallest and largest gap to the shift it may have.
 */
public class ShiftOTExtensionEntity extends Entity
{
	private Integer activityID;
	private int     duration;
	private int     minGap;
	private int     maxGap;

	/**
	 * Every field stays unset: the ID, name and activity are null and the numbers are 0.
	 */
	public ShiftOTExtensionEntity()
	{
	}

	/**
	 * The extension must not be null. The ID and activity are converted through RmUtils; the
	 * minute values are copied as they are.
	 */
	public ShiftOTExtensionEntity( ShiftOTExtension extension )
	{
		setId( RmUtils.getString( extension.getID() ) );
		setName( extension.getName() );
		activityID = RmUtils.getInteger( extension.getActivityID() );
		duration = extension.getDuration();
		minGap = extension.getMinGap();
		maxGap = extension.getMaxGap();
	}

	// Getters, setters
	//
	public Integer getActivityID()					{ return activityID; }
	public void setActivityID(Integer activityID)	{ this.activityID = activityID; }
	public int getDuration()						{ return duration; }
	public void setDuration(int duration)			{ this.duration = duration; }
	public int getMinGap()							{ return minGap; }
	public void setMinGap(int minGap)				{ this.minGap = minGap; }
	public int getMaxGap()							{ return maxGap; }
	public void setMaxGap(int maxGap)				{ this.maxGap = maxGap; }
}
