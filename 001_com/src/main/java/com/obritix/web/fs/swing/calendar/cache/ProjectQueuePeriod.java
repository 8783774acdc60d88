/*
 * Groups one queue's requirement ranges for an activity with a running total of their hours. Every
 * constructor leads to the last one, which builds a new ProjectQueueHours for the totals. addRange
 * appends a range and adds its hours to those totals, so the totals are the starting values plus
 * every range added through it. Periods are ordered by their totals, largest absolute delta first.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.List;

public class ProjectQueuePeriod implements Comparable<Object>
{
	ID 											queueID; 
	String 										queueName;
	ID 											activityID;
	/**
	 * Built new in the main constructor from the values passed in, not taken from the caller.
	 */
	ProjectQueueHours 							hourTotals;
	/**
	 * Stored as given, not copied, so ranges added to this list directly do not reach the totals.
	 */
	List<ProjectQueueRequirement>				requiredRanges;

	public ProjectQueuePeriod(ID queueID, String queueName, ID activityID, Double totalRequiredHours, Double totalScheduledHours, boolean isTotalProRated)
	{
		this(queueID, queueName, activityID, totalRequiredHours, totalScheduledHours, isTotalProRated, new ArrayList<ProjectQueueRequirement>());
	}

	public ProjectQueuePeriod(ID queueID, String queueName, ID activityID, ProjectQueueHours totalHours)
	{
		this(queueID, queueName, activityID, totalHours, new ArrayList<ProjectQueueRequirement>());
	}

	public ProjectQueuePeriod(ID queueID, String queueName, ID activityID, ProjectQueueHours totalHours, List<ProjectQueueRequirement> requiredRanges)
	{
		// Only the values of totalHours are read, so later changes to that object do not reach
		// this period.
		this(queueID, queueName, activityID, totalHours.getRequiredHours(), totalHours.getScheduledHours(), totalHours.isProRated(), requiredRanges);
	}

	public ProjectQueuePeriod(ID queueID, String queueName, ID activityID, Double totalRequiredHours, Double totalScheduledHours, boolean isTotalProRated, List<ProjectQueueRequirement> requiredRanges)
	{
		this.queueID = queueID;
		this.queueName = queueName;
		this.activityID = activityID;
		this.hourTotals = new ProjectQueueHours(queueID, totalRequiredHours, totalScheduledHours, isTotalProRated);
		this.requiredRanges = requiredRanges;
	}
	
	public void addRange(ProjectQueueRequirement pqr)
	{
		this.requiredRanges.add(pqr);
		// For example, totals of 10 required and 6 scheduled plus a range of 4 and 4 give 14 and
		// 10 with delta -4.
		incrementValues(pqr.getHours());
	}

	public void incrementValues(ProjectQueueHours hours)
	{
		// Adds to the totals without recording a range. The hours must hold non-null values
		// because they are unboxed.
		this.hourTotals.incrementValues(hours.getRequiredHours(), hours.getScheduledHours(), hours.isProRated());
	}
	
	public int compareTo(Object obj)
	{
		ProjectQueuePeriod pqp = (ProjectQueuePeriod) obj;

		// Descending by the absolute delta of the totals, with ties returning 0.
		return this.hourTotals.compareTo(pqp.getHourTotals());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activityID == null) ? 0 : activityID.hashCode());
		result = prime * result + ((hourTotals == null) ? 0 : hourTotals.hashCode());
		result = prime * result + ((queueName == null) ? 0 : queueName.hashCode());
		// queueID is left out here and in equals. The list comparison matches ranges in order
		// using their own equals.
		result = prime * result + ((requiredRanges == null) ? 0 : requiredRanges.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ProjectQueuePeriod))
			return false;
		ProjectQueuePeriod other = (ProjectQueuePeriod) obj;
		if (activityID == null)
		{
			if (other.activityID != null)
				return false;
		}
		else if (!activityID.equals(other.activityID))
			return false;
		if (hourTotals == null)
		{
			if (other.hourTotals != null)
				return false;
		}
		else if (!hourTotals.equals(other.hourTotals))
			return false;
		if (queueName == null)
		{
			if (other.queueName != null)
				return false;
		}
		else if (!queueName.equals(other.queueName))
			return false;
		if (requiredRanges == null)
		{
			if (other.requiredRanges != null)
				return false;
		}
		else if (!requiredRanges.equals(other.requiredRanges))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "ProjectQueuePeriod [queueID=" + queueID + ", queueName=" + queueName + ", activityID=" + activityID + ", hourTotals=" + hourTotals + ", requiredRanges=" + requiredRanges + "]";
	}

	public ID getQueueID()
	{
		return queueID;
	}

	public void setQueueID(ID qID)
	{
		this.queueID = qID;
	}

	public String getQueueName()
	{
		return queueName;
	}

	public void setQueueName(String queueName)
	{
		this.queueName = queueName;
	}

	public ID getActivityID()
	{
		return activityID;
	}

	public void setActivityID(ID activityID)
	{
		this.activityID = activityID;
	}

	public ProjectQueueHours getHourTotals()
	{
		return hourTotals;
	}

	public void setHourTotals(ProjectQueueHours hourTotals)
	{
		// Replaces the totals object, and later addRange calls add to the new one.
		this.hourTotals = hourTotals;
	}

	public List<ProjectQueueRequirement> getRequiredRanges()
	{
		return requiredRanges;
	}

	public void setRequiredRanges(List<ProjectQueueRequirement> requiredRanges)
	{
		this.requiredRanges = requiredRanges;
	}
	
}
