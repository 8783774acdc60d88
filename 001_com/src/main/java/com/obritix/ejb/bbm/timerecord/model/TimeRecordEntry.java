package com.obritix.ejb.bbm.timerecord.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.EmployeeEvent;
import com.obritix.ejb.bbm.paypolicy.model.RoundingMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * One punch of a time record (a row of TIMEENTRYEVENT). An entry is stored with its start time
 * only; its end time is the start of the next entry of the record, set when the record chains
 * its entries. An entry built without an ID is new; one with an ID comes from the database.
 * Changes to stored fields mark the entry dirty, so only dirty entries are written back.
 */
public class TimeRecordEntry implements EmployeeEvent, Comparable, Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_ID;
	private ID m_rawTimeEntryID;
	private ID m_activityID;
	private ID m_dataSourceID;
	private ID m_parentID;
	private ID m_employeeID;
	private ID m_remarkerID;
	private ID m_activityCategoryID;
	private String m_activityName;
	private String m_activityCategoryName;
	private String m_description;
	private String m_modifier;
	private Date m_startTime;
	private Date m_endTime;
	private Date m_sortTime;
	private Date m_lastModifiedTime;
	private int m_timeSourceCode;
	// minutes; -1 while neither a duration nor an end time is known
	private int m_duration = -1;
	private boolean m_paid;
	private boolean m_dirty;
	private boolean m_deleted;
	// how many entries were merged into this one (see aggregation of type 32 records)
	private int m_numOfEntries = 1;

	public TimeRecordEntry()
	{
		// Built empty, the entry counts as new and is dirty.
		m_dirty = true;
	}

	/**
	 * A new entry of a given length in minutes, starting at start.
	 */
	public TimeRecordEntry(ID activityID, Date start, int duration, int timeSourceCode,
						   boolean paid, String description)
	{
		// The end starts null so that setDuration can derive it; the start also serves as the sort
		// time.
		this(null, null, activityID, null, start, null, start, timeSourceCode, paid, description);
		setDuration(duration);
	}

	/**
	 * A new entry running from start to end; end may be null.
	 */
	public TimeRecordEntry(ID activityID, Date start, Date end, int timeSourceCode,
						   boolean paid, String description)
	{
		this(null, null, activityID, null, start, end, start, timeSourceCode, paid, description);
	}

	public TimeRecordEntry(ID id, ID rawTimeEntryID, ID activityID, ID dataSourceID, Date start,
						   Date end, Date sortTime, int timeSourceCode, boolean paid,
						   String description)
	{
		m_ID = id;
		m_rawTimeEntryID = rawTimeEntryID;
		m_activityID = activityID;
		m_dataSourceID = dataSourceID;
		m_startTime = start;
		m_endTime = end;
		m_sortTime = sortTime;
		m_timeSourceCode = timeSourceCode;
		m_paid = paid;
		m_description = description;
		// an entry read from the database starts clean
		m_dirty = (id == null);
	}

	/**
	 * An entry of the given record; it takes the record's ID and employee.
	 */
	public TimeRecordEntry(ID id, ID rawTimeEntryID, ID activityID, ID dataSourceID, Date start,
						   Date end, Date sortTime, int timeSourceCode, boolean paid,
						   String description, TimeRecord record)
	{
		this(id, rawTimeEntryID, activityID, dataSourceID, start, end, sortTime, timeSourceCode,
			 paid, description);
		if (record != null) {
			// The record's ID as it is at construction time; it is not updated if the record gets
			// an ID later.
			m_parentID = record.getID();
			m_employeeID = record.getEmployeeID();
		}
	}

	/**
	 * An entry of the given record read without its data source.
	 */
	public TimeRecordEntry(ID id, ID rawTimeEntryID, ID activityID, Date start, Date end,
						   Date sortTime, int timeSourceCode, boolean paid, String description,
						   TimeRecord record)
	{
		this(id, rawTimeEntryID, activityID, null, start, end, sortTime, timeSourceCode, paid,
			 description, record);
	}

	public ID getID()
	{
		return m_ID;
	}

	public void setID(ID id)
	{
		m_ID = id;
	}

	public ID getRawTimeEntryID()
	{
		return m_rawTimeEntryID;
	}

	public ID getActivityID()
	{
		return m_activityID;
	}

	public void setActivityID(ID id)
	{
		m_activityID = id;
		m_dirty = true;
	}

	public ID getDataSourceID()
	{
		return m_dataSourceID;
	}

	public ID getParentID()
	{
		return m_parentID;
	}

	public void setParentID(ID id)
	{
		// This setter, like the ones for employee, remarker, names, modifier, sort time and end,
		// leaves the dirty flag alone.
		m_parentID = id;
	}

	public ID getTimeRecordID()
	{
		return m_parentID;
	}

	public ID getEmployeeID()
	{
		return m_employeeID;
	}

	public void setEmployeeID(ID id)
	{
		m_employeeID = id;
	}

	public ID getRemarkerID()
	{
		return m_remarkerID;
	}

	public void setRemarkerID(ID id)
	{
		m_remarkerID = id;
	}

	public ID getActivityCategoryID()
	{
		return m_activityCategoryID;
	}

	public void setActivityCategoryID(ID id)
	{
		m_activityCategoryID = id;
	}

	public String getActivityName()
	{
		return m_activityName;
	}

	public void setActivityName(String name)
	{
		m_activityName = name;
	}

	public String getActivityCategoryName()
	{
		return m_activityCategoryName;
	}

	public void setActivityCategoryName(String name)
	{
		m_activityCategoryName = name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
		m_dirty = true;
	}

	public String getModifier()
	{
		return m_modifier;
	}

	public void setModifier(String modifier)
	{
		m_modifier = modifier;
	}

	public Date getStartTime()
	{
		return m_startTime;
	}

	public void setStartTime(Date start)
	{
		m_startTime = start;
		m_dirty = true;
	}

	public Date getEndTime()
	{
		return m_endTime;
	}

	/**
	 * The end is not stored with the entry, so setting it does not make the entry dirty.
	 */
	public void setEndTime(Date end)
	{
		m_endTime = end;
	}

	public Date getSortTime()
	{
		return m_sortTime;
	}

	public void setSortTime(Date sortTime)
	{
		m_sortTime = sortTime;
	}

	public Date getLastModifiedTime()
	{
		return m_lastModifiedTime;
	}

	public void setLastModifiedTime(Date date)
	{
		m_lastModifiedTime = date;
	}

	/**
	 * When the entry was last changed (LASTMODIFIEDAT); null if never set.
	 */
	public Date getLastUpdateTimestamp()
	{
		return m_lastModifiedTime;
	}

	public int getTimeSourceCode()
	{
		return m_timeSourceCode;
	}

	public void setTimeSourceCode(int code)
	{
		m_timeSourceCode = code;
		m_dirty = true;
	}

	public boolean getPaid()
	{
		return m_paid;
	}

	public void setPaid(boolean paid)
	{
		m_paid = paid;
		m_dirty = true;
	}

	/**
	 * Minutes from start to end; without an end, the duration given, or -1 if none was.
	 */
	public int getDuration()
	{
		if (m_startTime != null && m_endTime != null) {
			// After chaining, the end takes precedence over a given duration; the result is
			// truncated, so 8:00 to 8:29:59 gives 29.
			return (int) ((m_endTime.getTime() - m_startTime.getTime()) / 60000L);
		}
		return m_duration;
	}

	/**
	 * Sets the length in minutes; the end time follows from the start.
	 */
	public void setDuration(int duration)
	{
		m_duration = duration;
		// A negative duration or a missing start leaves the end as it is, and a later setStartTime
		// does not derive an end. This does not mark the entry dirty.
		if (m_startTime != null && duration >= 0) {
			// The long factor keeps the product from overflowing int; a start of 8:00 and 90
			// minutes give an end of 9:30.
			m_endTime = new Date(m_startTime.getTime() + duration * 60000L);
		}
	}

	/**
	 * The length in seconds, 0 when unknown.
	 */
	public long getSeconds()
	{
		if (m_startTime != null && m_endTime != null) {
			return (m_endTime.getTime() - m_startTime.getTime()) / 1000L;
		}
		// Both the -1 marker and 0 give 0 seconds.
		return m_duration > 0 ? m_duration * 60L : 0L;
	}

	public boolean getDirty()
	{
		return m_dirty;
	}

	public boolean isDeleted()
	{
		return m_deleted;
	}

	void markDirty()
	{
		m_dirty = true;
	}

	void setDeleted(boolean deleted)
	{
		m_deleted = deleted;
		// Dirty, so that the deletion is written back.
		m_dirty = true;
	}

	/**
	 * An entry with an ID has been stored.
	 */
	public boolean isFromDB()
	{
		return m_ID != null;
	}

	/**
	 * Counts one more entry merged into this one.
	 */
	public void addNumOfEntries()
	{
		m_numOfEntries++;
	}

	/**
	 * Rounds the start and end by a pay policy's rounding method (see RoundingMethod).
	 */
	public void adjustTime(int roundingMethod, int roundingMinutes)
	{
		// A rounding step of 0 or 1 minute leaves the times as they are. Rounding never marks the
		// entry dirty.
		if (roundingMinutes <= 1) {
			return;
		}
		if (m_startTime != null) {
			m_startTime = new Date(RoundingMethod.roundOff(m_startTime.getTime(), roundingMinutes, roundingMethod));
		}
		if (m_endTime != null) {
			m_endTime = new Date(RoundingMethod.roundOff(m_endTime.getTime(), roundingMinutes, roundingMethod));
		}
	}

	/**
	 * Takes over the punch values of another copy of this entry; ID, record and end stay.
	 */
	public void refresh(TimeRecordEntry entry)
	{
		m_rawTimeEntryID = entry.m_rawTimeEntryID;
		m_activityID = entry.m_activityID;
		m_dataSourceID = entry.m_dataSourceID;
		m_activityCategoryID = entry.m_activityCategoryID;
		m_activityName = entry.m_activityName;
		m_activityCategoryName = entry.m_activityCategoryName;
		m_description = entry.m_description;
		m_modifier = entry.m_modifier;
		m_remarkerID = entry.m_remarkerID;
		// A copy without a start keeps this entry's start.
		if (entry.m_startTime != null) {
			m_startTime = entry.m_startTime;
		}
		m_sortTime = entry.m_sortTime;
		m_lastModifiedTime = entry.m_lastModifiedTime;
		m_timeSourceCode = entry.m_timeSourceCode;
		// The dirty and deleted flags, the duration and the count of merged entries are not taken
		// over.
		m_paid = entry.m_paid;
	}

	// ----- Event -----

	public int getEventType()
	{
		return EVENT_TYPE_TIME_ENTRY;
	}

	public boolean isLocked()
	{
		// A punch is never locked on its own, unlike an interval, which asks its record.
		return false;
	}

	public Collection getChildren()
	{
		return null;
	}

	public Collection<ID> getWorkResourceIDs()
	{
		ArrayList<ID> ids = new ArrayList<ID>(1);
		ids.add(m_employeeID);
		return ids;
	}

	public int getOverlayPrecedence()
	{
		return 0;
	}

	/**
	 * Orders by start time, then by sort time; entries without a start come first.
	 */
	public int compareTo(Object o)
	{
		TimeRecordEntry other = (TimeRecordEntry) o;
		int result = compareDates(m_startTime, other.m_startTime);
		// Entries with the same start are ordered by sort time.
		return result != 0 ? result : compareDates(m_sortTime, other.m_sortTime);
	}

	static int compareDates(Date d1, Date d2)
	{
		if (d1 == null) {
			// Null sorts before any date; two nulls are equal.
			return d2 == null ? 0 : -1;
		}
		return d2 == null ? 1 : d1.compareTo(d2);
	}

	public String toString()
	{
		return "TimeRecordEntry[id=" + m_ID + ", record=" + m_parentID + ", activity=" + m_activityID
			+ ", start=" + m_startTime + ", end=" + m_endTime + ", paid=" + m_paid
			+ ", source=" + m_timeSourceCode + (m_deleted ? ", deleted" : "") + "]";
	}
}
