/*
 * Serializable holder describing a change to a recurring event occurrence: the template, the
 * resources and start date before and after, the new duration, a lock flag, an activity ID and a
 * description. Every field is final and set once in the constructor; collections and dates are
 * kept as the references passed in, so a caller that mutates them later changes what this object
 * reports.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class RecurringEventUpdateInfo implements Serializable
{
	private static final long serialVersionUID = -3611561545432675377L;

	private final ID templateID;
	private final Collection<ID> originalWorkResourceIDs;
	private final Collection<ID> newWorkResourceIDs;
	private final Date originalStartDate;
	private final Date newStartDate;
	private final int newDuration;
	private final boolean isNewEventLocked;
	private final ID eventActivityID;
	private final String newEventDescription;

	/**
	 * No argument is checked or copied, so null is accepted for every reference; serializing
	 * succeeds only if the IDs and collections passed are themselves serializable.
	 */
	public RecurringEventUpdateInfo(ID templateID, Collection<ID> originalWorkResourceIDs, Collection<ID> newWorkResourceIDs,
									Date originalStartDate, Date newStartDate, int newDuration, boolean isNewEventLocked,
									ID eventActivityID, String newEventDescription)
	{
		this.templateID = templateID;
		this.originalWorkResourceIDs = originalWorkResourceIDs;
		this.newWorkResourceIDs = newWorkResourceIDs;
		this.originalStartDate = originalStartDate;
		this.newStartDate = newStartDate;
		this.newDuration = newDuration;
		this.isNewEventLocked = isNewEventLocked;
		this.eventActivityID = eventActivityID;
		this.newEventDescription = newEventDescription;
	}

	public ID getTemplateID()
	{
		return templateID;
	}

	public Collection<ID> getOriginalWorkResourceIDs()
	{
		return originalWorkResourceIDs;
	}

	public Collection<ID> getNewWorkResourceIDs()
	{
		return newWorkResourceIDs;
	}

	public Date getOriginalStartDate()
	{
		return originalStartDate;
	}

	public Date getNewStartDate()
	{
		return newStartDate;
	}

	public int getNewDuration()
	{
		return newDuration;
	}

	public boolean isNewEventLocked()
	{
		return isNewEventLocked;
	}

	public ID getEventActivityID()
	{
		return eventActivityID;
	}

	public String getNewEventDescription()
	{
		return newEventDescription;
	}

	@Override
	public String toString()
	{
		// Collections and dates print through their own toString; only the description is quoted,
		// so an empty or blank description stays visible in the output.
		return "RecurringEventUpdateInfo{" +
				"templateID=" + templateID +
				", originalWorkResourceIDs=" + originalWorkResourceIDs +
				", newWorkResourceIDs=" + newWorkResourceIDs +
				", originalStartDate=" + originalStartDate +
				", newStartDate=" + newStartDate +
				", newDuration=" + newDuration +
				", isNewEventLocked=" + isNewEventLocked +
				", eventActivityID=" + eventActivityID +
				", newEventDescription='" + newEventDescription + '\'' +
				'}';
	}
}
