/*
 * Describes the hours required and scheduled for one queue over one time range, and can link to a
 * second requirement that holds the non-pro-rated figures. Both constructors put the hour values
 * into a new ProjectQueueHours. Requirements are ordered by the start of their time range.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;

public class ProjectQueueRequirement implements Comparable<Object>
{
	ID							 queueID;
	TimeRange 					timeRange; 
	ProjectQueueHours 			hours;

	/**
	 * Null unless set. It is included in equals and hashCode, which compare the linked requirement
	 * in turn.
	 */
	ProjectQueueRequirement 	nonProRatedReq;

	public ProjectQueueRequirement(ID queueID, TimeRange theTimeRange, Double theRequiredHours, Double theScheduledHours, boolean theIsProRated)
	{	
		this.queueID = queueID; 
		timeRange 		= theTimeRange;
		hours = new ProjectQueueHours(queueID, theRequiredHours, theScheduledHours, theIsProRated); 
	}

	public ProjectQueueRequirement(ID queueID, TimeRange theTimeRange, ProjectQueueHours pqh)
	{
		this.queueID = queueID; 
		timeRange		= theTimeRange;
		// The values are copied, so later edits to pqh do not change this requirement.
		hours = new ProjectQueueHours(queueID, pqh.getRequiredHours(), pqh.getScheduledHours(), pqh.isProRated());
	}
	
	public int compareTo(Object obj)
	{
		ProjectQueueRequirement pqr = (ProjectQueueRequirement) obj;			
		
		// Ascending by start date only, so two ranges that start together return 0 even if their
		// ends or hours differ.
		if(this.timeRange.getStartDate().equals(pqr.getTimeRange().getStartDate()))
		{
			return 0;
		}
		else if(this.timeRange.getStartDate().before(pqr.getTimeRange().getStartDate()))
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// queueID is not part of equals or hashCode, in the same way as in ProjectQueueHours.
		result = prime * result + ((hours == null) ? 0 : hours.hashCode());
		result = prime * result + ((nonProRatedReq == null) ? 0 : nonProRatedReq.hashCode());
		result = prime * result + ((timeRange == null) ? 0 : timeRange.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ProjectQueueRequirement))
			return false;
		ProjectQueueRequirement other = (ProjectQueueRequirement) obj;
		if (hours == null)
		{
			if (other.hours != null)
				return false;
		}
		else if (!hours.equals(other.hours))
			return false;
		if (nonProRatedReq == null)
		{
			if (other.nonProRatedReq != null)
				return false;
		}
		else if (!nonProRatedReq.equals(other.nonProRatedReq))
			return false;
		if (timeRange == null)
		{
			if (other.timeRange != null)
				return false;
		}
		else if (!timeRange.equals(other.timeRange))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "ProjectQueueRequirement [queueID=" + queueID + ", timeRange=" + timeRange+ ", hours=" + hours + ", nonProRatedDelta=" + nonProRatedReq + "]";
	}

	public ID getQueueID()
	{
		return queueID;
	}

	public void setQueueID(ID qID)
	{
		this.queueID = qID;
	}
	
	public void setNonProRatedReq(ProjectQueueRequirement theNonProRatedReq)
	{
		this.nonProRatedReq = theNonProRatedReq;
	}
	
	public ProjectQueueRequirement getNonProRatedReq()
	{
		return this.nonProRatedReq; 
	}

	public TimeRange getTimeRange()
	{
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange)
	{
		this.timeRange = timeRange;
	}

	public ProjectQueueHours getHours()
	{
		return hours;
	}

	public void setHours(ProjectQueueHours hours)
	{
		this.hours = hours;
	}
	

}
