/*
 * Holds one interval of a time record: an activity with its start, end, counted minutes, paid flag
 * and time source, exposed as an EmployeeEvent. It keeps a reference to its owning TimeRecord
 * rather than copies of that record's values, so the parent ID, employee, lock state and work
 * resources are read from the record on each call. TimeRecord.addChild attaches an interval, and
 * removal only flags it deleted, leaving the record to drop it later.
 */
package com.obritix.ejb.bbm.timerecord.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.EmployeeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * An interval of a time record (a row of TIMERECORDADJUSTMENT): an activity from a start to an
 * end, with the minutes it counts towards the rules. The interval belongs to a record object, so
 * its parent ID is always that record's current ID.
 */
public class TimeInterval implements EmployeeEvent, Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_ID;
	private ID m_activityID;
	private ID m_activityCategoryID;
	private ID m_remarkerID;
	private String m_activityName;
	private String m_activityCategoryName;
	private String m_description;
	private Date m_startTime;
	private Date m_endTime;
	// the minutes counted towards the rules (COUNTTOWARDSMINUTES)
	private int m_duration;
	private int m_timeSourceCode;
	private boolean m_paid;
	private boolean m_deleted;
	/**
	 * Read on every call by getParentID, getEmployeeID and isLocked, so an ID given to the record
	 * after this interval was added still shows up here.
	 */
	private TimeRecord m_parent;

	public TimeInterval(ID activityID, Date start, Date end, int duration, int timeSourceCode,
						boolean paid, String description)
	{
		// Leaves the ID and parent null: until a record adopts it, getParentID and getEmployeeID
		// return null and isLocked returns false.
		this(null, activityID, start, end, duration, timeSourceCode, paid, description, null);
	}

	public TimeInterval(ID id, ID activityID, Date start, Date end, int duration,
						int timeSourceCode, boolean paid, String description, TimeRecord parent)
	{
		m_ID = id;
		m_activityID = activityID;
		m_startTime = start;
		m_endTime = end;
		m_duration = duration;
		m_timeSourceCode = timeSourceCode;
		m_paid = paid;
		m_description = description;
		m_parent = parent;
	}

	public ID getID()
	{
		return m_ID;
	}

	public void setID(ID id)
	{
		m_ID = id;
	}

	public ID getActivityID()
	{
		return m_activityID;
	}

	public ID getActivityCategoryID()
	{
		return m_activityCategoryID;
	}

	public void setActivityCategoryID(ID id)
	{
		m_activityCategoryID = id;
	}

	public void setActivityName(String name)
	{
		m_activityName = name;
	}

	public void setActivityCategoryName(String name)
	{
		m_activityCategoryName = name;
	}

	public ID getRemarkerID()
	{
		return m_remarkerID;
	}

	public void setRemarkerID(ID id)
	{
		m_remarkerID = id;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public Date getStartTime()
	{
		return m_startTime;
	}

	public Date getEndTime()
	{
		return m_endTime;
	}

	public int getDuration()
	{
		return m_duration;
	}

	public int getTimeSourceCode()
	{
		return m_timeSourceCode;
	}

	public boolean getPaid()
	{
		return m_paid;
	}

	public boolean isDeleted()
	{
		return m_deleted;
	}

	/**
	 * Package-private and called by TimeRecord.removeEntry; the interval stays in the record's
	 * list, skipped by its span and paid checks, until TimeRecord.compactChild removes it.
	 */
	void setDeleted(boolean deleted)
	{
		m_deleted = deleted;
	}

	/**
	 * Puts the interval under the given record.
	 */
	public void setParentID(TimeRecord parent)
	{
		m_parent = parent;
	}

	/**
	 * Takes the record's current ID, so this is still null while the record itself has none.
	 */
	public ID getParentID()
	{
		return m_parent == null ? null : m_parent.getID();
	}

	// ----- EmployeeEvent -----

	public ID getEmployeeID()
	{
		return m_parent == null ? null : m_parent.getEmployeeID();
	}

	public ID getTimeRecordID()
	{
		return getParentID();
	}

	/**
	 * The start time is used as the sort key, so intervals order among other events by when they
	 * begin.
	 */
	public Date getSortTime()
	{
		return m_startTime;
	}

	public int getEventType()
	{
		return EVENT_TYPE_TIME_INTERVAL;
	}

	public boolean isLocked()
	{
		return m_parent != null && m_parent.isLocked();
	}

	public Collection getChildren()
	{
		return null;
	}

	public Collection<ID> getWorkResourceIDs()
	{
		// Without a parent the list holds one null element rather than being empty.
		ArrayList<ID> ids = new ArrayList<ID>(1);
		ids.add(getEmployeeID());
		return ids;
	}

	public int getOverlayPrecedence()
	{
		return 0;
	}

	public String toString()
	{
		return "TimeInterval[id=" + m_ID + ", record=" + getParentID() + ", activity=" + m_activityID
			+ ", start=" + m_startTime + ", end=" + m_endTime + ", minutes=" + m_duration
			+ ", paid=" + m_paid + (m_deleted ? ", deleted" : "") + "]";
	}
}
