/*
 * Holds the required and scheduled hours for one queue, the signed difference between them, and a
 * pro-rated flag, and can add further hours to these totals. Setting required or scheduled hours,
 * directly or through an increment, recalculates the difference. Ordering puts the largest
 * absolute difference first.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;

public class ProjectQueueHours implements Comparable<Object>
{
	/**
	 * queueID is not part of equals or hashCode, so totals for different queues with the same
	 * numbers are equal.
	 */
	ID					queueID;
	Double				requiredHours		= 0d;		// default zero
	Double				scheduledHours		= 0d;		// default zero
	Double				delta				= 0d;		// default zero
	boolean 			isProRated			= false;	// default false

	public ProjectQueueHours ()
	{
		
	}
	
	public ProjectQueueHours (ID qID, Double theRequiredHours, Double theScheduledHours, boolean theIsProRated)
	{	
		// If either value is null, recalculateDelta leaves delta at its default of zero.
		requiredHours 	= theRequiredHours;
		scheduledHours 	= theScheduledHours;
		recalculateDelta();
		isProRated		= theIsProRated;
		queueID 		= qID;
	}
	
	public void incrementValues(Double theRequiredHours, Double theScheduledHours, boolean theIsProRated)
	{
		// The arguments are unboxed, so they must be non-null. For example, 40 required and 32
		// scheduled, plus 8 and 8, gives 48 and 40 with delta -8.
		requiredHours 	+= theRequiredHours;
		scheduledHours 	+= theScheduledHours;
		recalculateDelta();
		// Pro-rated stays true once any added part was pro-rated.
		isProRated		= isProRated || theIsProRated;
	}
	
	public void incrementValues(ProjectQueueHours pqh)
	{
		incrementValues(pqh.requiredHours, pqh.scheduledHours, pqh.isProRated);
	}
	
	/*
	 * Highest Absolute Delta Value First
	 */
	public int compareTo(Object obj)
	{
		ProjectQueueHours pqh = (ProjectQueueHours) obj;			
		
		// Sorting gives descending absolute delta: deltas -8, 5 and 8 come out as -8 and 8, which
		// tie, then 5. Sign and every other field are ignored, so this returns 0 for objects that
		// equals may find different.
		if(Math.abs(this.delta) == Math.abs(pqh.delta))
		{
			return 0;
		}
		else if(Math.abs(this.delta) > Math.abs(pqh.delta))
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
		result = prime * result + ((delta == null) ? 0 : delta.hashCode());
		result = prime * result + (isProRated ? 1231 : 1237);
		result = prime * result + ((requiredHours == null) ? 0 : requiredHours.hashCode());
		result = prime * result + ((scheduledHours == null) ? 0 : scheduledHours.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ProjectQueueHours))
			return false;
		ProjectQueueHours other = (ProjectQueueHours)obj;
		if (isProRated != other.isProRated)
			return false;
		if (requiredHours == null)
		{
			if (other.requiredHours != null)
				return false;
		}
		else if (!requiredHours.equals(other.requiredHours))
			return false;
		if (scheduledHours == null)
		{
			if (other.scheduledHours != null)
				return false;
		}
		else if (!scheduledHours.equals(other.scheduledHours))
			return false;
		if (delta == null)
		{
			if (other.delta != null)
				return false;
		}
		else if (!delta.equals(other.delta))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "ProjectQueueHours [queueID=" + queueID + ", requiredHours=" + requiredHours + ", scheduledHours=" + scheduledHours + ", delta=" + delta + ", isProRated=" + isProRated + "]";
	}

	public void recalculateDelta()
	{
		if(scheduledHours != null && requiredHours != null)
		{
			// A negative delta means fewer hours are scheduled than required: scheduled 32 and
			// required 40 give -8.
			delta = scheduledHours - requiredHours;
		}
	}
	
	public Double getRequiredHours()
	{
		return requiredHours;
	}

	public void setRequiredHours(Double requiredHours)
	{
		this.requiredHours = requiredHours;
		recalculateDelta();
	}

	public Double getScheduledHours()
	{
		return scheduledHours;
	}

	public void setScheduledHours(Double scheduledHours)
	{
		this.scheduledHours = scheduledHours;
		recalculateDelta();
	}

	public Double getDelta()
	{
		return delta;
	}

	public void setDelta(Double delta)
	{
		// Sets delta directly. The next setRequiredHours, setScheduledHours or increment
		// overwrites it with the computed difference.
		this.delta = delta;
	}

	public boolean isProRated()
	{
		return isProRated;
	}

	public void setProRated(boolean isProRated)
	{
		this.isProRated = isProRated;
	}

	public ID getQueueID()
	{
		return queueID;
	}

	public void setQueueID(ID qID)
	{
		this.queueID = qID;
	}
}
