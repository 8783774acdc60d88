package com.obritix.ejb.bbm.timerecord.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EmployeeEvent;
import com.obritix.ejb.bbm.activity.model.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * A time record of one employee (a row of TIMERECORD) with its children. The type tells the
 * children apart: Event.EVENT_TYPE_TIME_ENTRY (8) for punches (TimeRecordEntry),
 * Event.EVENT_TYPE_TIME_INTERVAL (16) for intervals (TimeInterval) and 32 for punches merged by
 * category. A record of punches is closed by an entry of Activity.ACTIVITY_NONE; without it, it
 * is an open shift. Deleted children stay in the list, flagged, until compacted, so positions
 * (1-based in the managers) keep pointing at the same entry.
 * The start and end are worked out from the children and kept until setNeedCal is called or the
 * children change through this record.
 */
public class TimeRecord implements EmployeeEvent, Comparable, Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_ID;
	private ID m_employeeID;
	private ID m_remarkEmployeeID;
	private String m_remarkEmployeeName;
	private Date m_lastModifiedTime;
	private String m_approverName;
	private Date m_approveTime;
	private String m_description;
	private boolean m_approve;
	// posted to payroll (ISPOSTED)
	private boolean m_locked;
	private int m_type = Event.EVENT_TYPE_TIME_ENTRY;
	private long m_version;
	private short m_syncStatus;
	private boolean m_overlap;
	private ID m_orgID;
	private String m_orgName;
	private String m_timeZone;
	private String m_empFirstName;
	private String m_empLastName;
	private int m_dayBoundaryOffset;
	/**
	 * Mixes TimeRecordEntry and TimeInterval children; the methods that cast every child to
	 * TimeRecordEntry expect a record of punches only.
	 */
	private ArrayList m_children = new ArrayList();

	private boolean m_needCal = true;
	private Date m_startTime;
	private Date m_endTime;

	public TimeRecord()
	{
	}

	public TimeRecord(ID employeeID)
	{
		m_employeeID = employeeID;
	}

	public TimeRecord(ID id, ID employeeID, ID remarkEmployeeID, Date lastModifiedTime,
					  String approverName, Date approveTime, String description,
					  boolean approve, boolean locked)
	{
		m_ID = id;
		m_employeeID = employeeID;
		m_remarkEmployeeID = remarkEmployeeID;
		m_lastModifiedTime = lastModifiedTime;
		m_approverName = approverName;
		m_approveTime = approveTime;
		m_description = description;
		m_approve = approve;
		m_locked = locked;
	}

	public ID getID()
	{
		return m_ID;
	}

	public void setID(ID id)
	{
		m_ID = id;
	}

	public ID getEmployeeID()
	{
		return m_employeeID;
	}

	public ID getRemarkEmployeeID()
	{
		return m_remarkEmployeeID;
	}

	public void setRemarkEmployeeID(ID id)
	{
		m_remarkEmployeeID = id;
	}

	public void setRemarkEmployeeName(String name)
	{
		m_remarkEmployeeName = name;
	}

	public Date getLastModifiedTime()
	{
		return m_lastModifiedTime;
	}

	public void setLastModifiedTime(Date date)
	{
		m_lastModifiedTime = date;
	}

	public String getApproverName()
	{
		return m_approverName;
	}

	public void setApproverName(String name)
	{
		m_approverName = name;
	}

	public Date getApproveTime()
	{
		return m_approveTime;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public boolean getApprove()
	{
		return m_approve;
	}

	public void setApprove(boolean approve)
	{
		m_approve = approve;
	}

	/**
	 * A record posted to payroll can no longer be changed.
	 */
	public boolean isLocked()
	{
		return m_locked;
	}

	public int getType()
	{
		return m_type;
	}

	public void setType(int type)
	{
		m_type = type;
	}

	public long getVersion()
	{
		return m_version;
	}

	public void setVersion(long version)
	{
		m_version = version;
	}

	public short getSyncStatus()
	{
		return m_syncStatus;
	}

	public void setSyncStatus(short status)
	{
		m_syncStatus = status;
	}

	public boolean getOverlap()
	{
		return m_overlap;
	}

	public void setOverlap(boolean overlap)
	{
		m_overlap = overlap;
	}

	public void setOrgID(ID id)
	{
		m_orgID = id;
	}

	public void setOrgName(String name)
	{
		m_orgName = name;
	}

	public void setTimeZone(String timeZone)
	{
		m_timeZone = timeZone;
	}

	public void setEmpFirstName(String name)
	{
		m_empFirstName = name;
	}

	public void setEmpLastName(String name)
	{
		m_empLastName = name;
	}

	public void setDayBoundaryOffset(int offset)
	{
		m_dayBoundaryOffset = offset;
	}

	// ----- children -----

	public ArrayList getChild()
	{
		// Returns the list itself, not a copy; changes made through it do not reset the cached
		// span, so call setNeedCal afterwards.
		return m_children;
	}

	public Collection getChildren()
	{
		return m_children;
	}

	public void replaceChild(ArrayList children)
	{
		// The children are not adopted, so they keep the parent and employee IDs they already
		// have.
		m_children = children;
		m_needCal = true;
	}

	public void addChild(TimeRecordEntry entry)
	{
		adopt(entry);
		// Appended unsorted and not chained; unlike addEntry, no end times change.
		m_children.add(entry);
		m_needCal = true;
	}

	public void addChild(TimeInterval interval)
	{
		interval.setParentID(this);
		// Adding any interval turns the record into type 16, so from then on isOpenShift returns
		// false.
		m_type = Event.EVENT_TYPE_TIME_INTERVAL;
		m_children.add(interval);
		m_needCal = true;
	}

	/**
	 * Adds a punch after the entries that start at or before it.
	 */
	public void addEntry(TimeRecordEntry entry)
	{
		adopt(entry);
		int pos = m_children.size();
		// Walks back over later starts only, so equal starts stay in front: with starts 8:00,
		// 9:00, 9:00 a new 9:00 goes to index 3 and a new 8:30 to index 1. Deleted entries still
		// count.
		while (pos > 0 && TimeRecordEntry.compareDates(((TimeRecordEntry) m_children.get(pos - 1)).getStartTime(), entry.getStartTime()) > 0) {
			pos--;
		}
		m_children.add(pos, entry);
		chainEntry();
	}

	/**
	 * Inserts a punch after the first pos children (0 puts it first).
	 */
	public void addEntry(TimeRecordEntry entry, int pos)
	{
		adopt(entry);
		// The position is clamped, so -1 puts the entry first and a position past the end appends
		// it.
		m_children.add(Math.max(0, Math.min(pos, m_children.size())), entry);
		chainEntry();
	}

	/**
	 * Replaces the child at the 1-based position; the new entry keeps the stored entry's ID and
	 * is written as a change.
	 */
	public void updateEntry(TimeRecordEntry entry, int pos)
	{
		// pos is 1-based: 0 or more than the size throws IndexOutOfBoundsException.
		TimeRecordEntry old = (TimeRecordEntry) m_children.get(pos - 1);
		// Taking over the stored ID makes the new entry a change to the stored row instead of a
		// new one.
		if (entry.getID() == null) {
			entry.setID(old.getID());
		}
		adopt(entry);
		// Needed because an entry built with an ID starts clean and would not be written.
		entry.markDirty();
		m_children.set(pos - 1, entry);
		chainEntry();
	}

	/**
	 * Replaces the child with the entry's ID.
	 * @throws IllegalArgumentException when the record has no such entry.
	 */
	public void updateEntry(TimeRecordEntry entry)
	{
		// indexOf matches entries only, and only by ID; an entry without an ID always fails here.
		int index = indexOf(entry.getID());
		if (index < 0) {
			throw new IllegalArgumentException("Entry " + entry.getID() + " is not in time record " + m_ID);
		}
		// Unlike the positional updateEntry, the entry's dirty flag is left as it is.
		adopt(entry);
		m_children.set(index, entry);
		chainEntry();
	}

	/**
	 * Takes over the values of a copy of one of the entries.
	 * @return false when the record has no entry with its ID.
	 */
	public boolean refreshEntry(TimeRecordEntry entry)
	{
		int index = indexOf(entry.getID());
		if (index < 0) {
			return false;
		}
		((TimeRecordEntry) m_children.get(index)).refresh(entry);
		chainEntry();
		return true;
	}

	/**
	 * Flags the child at the 1-based position deleted. With direction true the following entry
	 * takes over its time (it starts where the removed one started); otherwise the preceding
	 * entry runs on over it.
	 */
	public void removeEntry(int pos, boolean direction)
	{
		Object child = m_children.get(pos - 1);
		if (child instanceof TimeInterval) {
			((TimeInterval) child).setDeleted(true);
		} else {
			TimeRecordEntry entry = (TimeRecordEntry) child;
			entry.setDeleted(true);
			if (direction) {
				// i = pos is the 0-based index of the child after the removed one. With punches at
				// 8:00, 9:00 and 10:00, removing position 2 with direction true moves the third to
				// 9:00; without it the first runs on to 10:00.
				for (int i = pos; i < m_children.size(); i++) {
					TimeRecordEntry next = (TimeRecordEntry) m_children.get(i);
					if (!next.isDeleted()) {
						next.setStartTime(entry.getStartTime());
						break;
					}
				}
			}
			// Only punches are chained; an interval keeps its own end.
			chainEntry();
		}
		m_needCal = true;
	}

	/**
	 * Drops the children flagged deleted.
	 */
	public void compactChild()
	{
		// After this, 1-based positions taken earlier may point at a different child.
		for (Iterator it = m_children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			if (isDeleted(child)) {
				it.remove();
			}
		}
		m_needCal = true;
	}

	/**
	 * Each punch runs to the start of the next live one; the closing punch has no length.
	 */
	public void chainEntry()
	{
		TimeRecordEntry previous = null;
		for (Iterator it = m_children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			// Deleted entries keep their old end; each live punch ends where the next live one
			// starts.
			if (!(child instanceof TimeRecordEntry) || isDeleted(child)) {
				continue;
			}
			TimeRecordEntry entry = (TimeRecordEntry) child;
			if (previous != null) {
				previous.setEndTime(entry.getStartTime());
			}
			previous = entry;
		}
		// A closing punch ends where it starts (length 0); an open last punch keeps whatever end
		// it had, for example one set by setDuration.
		if (previous != null && Activity.ACTIVITY_NONE.equals(previous.getActivityID())) {
			previous.setEndTime(previous.getStartTime());
		}
		m_needCal = true;
	}

	/**
	 * Takes back an end given to the open last punch, so it ends at its own start again.
	 */
	public void unChainEntry()
	{
		TimeRecordEntry last = getLastEntry();
		// A closing last punch already ends at its own start, so only an open one is reset.
		if (last != null && !Activity.ACTIVITY_NONE.equals(last.getActivityID())) {
			last.setEndTime(last.getStartTime());
		}
		m_needCal = true;
	}

	/**
	 * The last live punch, or null.
	 */
	public TimeRecordEntry getLastEntry()
	{
		// Scans from the end, skipping intervals and deleted entries.
		for (int i = m_children.size() - 1; i >= 0; i--) {
			Object child = m_children.get(i);
			if (child instanceof TimeRecordEntry && !isDeleted(child)) {
				return (TimeRecordEntry) child;
			}
		}
		return null;
	}

	/**
	 * A record of punches whose last punch does not close it.
	 */
	public boolean isOpenShift()
	{
		if (m_type == Event.EVENT_TYPE_TIME_INTERVAL) {
			return false;
		}
		TimeRecordEntry last = getLastEntry();
		// A record of punches with no live punch is not an open shift either.
		return last != null && !Activity.ACTIVITY_NONE.equals(last.getActivityID());
	}

	/**
	 * Checks the children: there is at least one live child, each has an activity and a start,
	 * punches follow each other in time and intervals do not end before they start. With
	 * recalculate the punch end times and the record's span are worked out again first.
	 */
	public boolean validate(boolean recalculate)
	{
		if (recalculate) {
			// Chaining first makes the ends match the current starts before the check.
			chainEntry();
		}
		Date previousStart = null;
		int live = 0;
		for (Iterator it = m_children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			if (isDeleted(child)) {
				continue;
			}
			live++;
			if (child instanceof TimeInterval) {
				TimeInterval interval = (TimeInterval) child;
				if (interval.getActivityID() == null || interval.getStartTime() == null
					|| (interval.getEndTime() != null && interval.getEndTime().before(interval.getStartTime()))) {
					return false;
				}
			} else {
				TimeRecordEntry entry = (TimeRecordEntry) child;
				if (entry.getActivityID() == null || entry.getStartTime() == null) {
					return false;
				}
				// Equal starts pass; only a live punch that starts before the previous live one
				// fails. Intervals are not checked against each other.
				if (previousStart != null && entry.getStartTime().before(previousStart)) {
					return false;
				}
				previousStart = entry.getStartTime();
			}
		}
		// An empty record, or one whose children are all deleted, is invalid.
		return live > 0;
	}

	/**
	 * Marks the start and end to be worked out again from the children.
	 */
	public void setNeedCal()
	{
		m_needCal = true;
	}

	public Date getStartTime()
	{
		calculate();
		return m_startTime;
	}

	public Date getEndTime()
	{
		calculate();
		return m_endTime;
	}

	private void calculate()
	{
		// Cached: changes made directly on a child, for example through its setters, are not seen
		// until setNeedCal.
		if (!m_needCal) {
			return;
		}
		Date start = null;
		Date end = null;
		for (Iterator it = m_children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			if (isDeleted(child)) {
				continue;
			}
			Event event = (Event) child;
			Date childStart = event.getStartTime();
			// A child without an end counts as ending at its start.
			Date childEnd = event.getEndTime() != null ? event.getEndTime() : childStart;
			if (childStart != null && (start == null || childStart.before(start))) {
				start = childStart;
			}
			if (childEnd != null && (end == null || childEnd.after(end))) {
				end = childEnd;
			}
		}
		m_startTime = start;
		m_endTime = end;
		m_needCal = false;
	}

	private void adopt(TimeRecordEntry entry)
	{
		// The entry takes the record's ID as it is now, null for an unsaved record; unlike an
		// interval, it does not follow a later setID on the record.
		entry.setParentID(m_ID);
		// An employee already set on the entry is kept.
		if (entry.getEmployeeID() == null) {
			entry.setEmployeeID(m_employeeID);
		}
	}

	private int indexOf(ID entryID)
	{
		if (entryID == null) {
			return -1;
		}
		for (int i = 0; i < m_children.size(); i++) {
			Object child = m_children.get(i);
			if (child instanceof TimeRecordEntry && entryID.equals(((TimeRecordEntry) child).getID())) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isDeleted(Object child)
	{
		return (child instanceof TimeRecordEntry) ? ((TimeRecordEntry) child).isDeleted()
			: (child instanceof TimeInterval) && ((TimeInterval) child).isDeleted();
	}

	// ----- EmployeeEvent -----

	public ID getTimeRecordID()
	{
		return m_ID;
	}

	public Date getSortTime()
	{
		return getStartTime();
	}

	/**
	 * The time source of the first child, 0 without children.
	 */
	public int getTimeSourceCode()
	{
		if (m_children.isEmpty()) {
			return 0;
		}
		// The first child is used even when it is flagged deleted; any child that is not a punch
		// is cast to TimeInterval.
		Object child = m_children.get(0);
		return (child instanceof TimeRecordEntry) ? ((TimeRecordEntry) child).getTimeSourceCode()
			: ((TimeInterval) child).getTimeSourceCode();
	}

	public int getEventType()
	{
		return EVENT_TYPE_TIME_RECORD;
	}

	/**
	 * Minutes from start to end.
	 */
	public int getDuration()
	{
		Date start = getStartTime();
		Date end = getEndTime();
		// Truncated to whole minutes: 8:00 to 9:59:59 gives 119.
		return (start == null || end == null) ? 0 : (int) ((end.getTime() - start.getTime()) / 60000L);
	}

	public ID getActivityID()
	{
		return null;
	}

	public ID getParentID()
	{
		return null;
	}

	public Collection<ID> getWorkResourceIDs()
	{
		// An immutable list, unlike the ArrayList that entries and intervals return.
		return Collections.singletonList(m_employeeID);
	}

	public int getOverlayPrecedence()
	{
		return 0;
	}

	/**
	 * Paid when any live child is paid.
	 */
	public boolean getPaid()
	{
		for (Iterator it = m_children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			if (!isDeleted(child) && ((Event) child).getPaid()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Orders by start time (records without one first), then by ID.
	 */
	public int compareTo(Object o)
	{
		TimeRecord other = (TimeRecord) o;
		int result = TimeRecordEntry.compareDates(getStartTime(), other.getStartTime());
		// Equal starts with a missing ID compare as 0, so two unsaved records with the same start
		// count as equal, and a TreeSet keeps only one of them.
		if (result != 0 || m_ID == null || other.m_ID == null) {
			return result;
		}
		return m_ID.compareTo(other.m_ID);
	}

	public String toString()
	{
		return "TimeRecord[id=" + m_ID + ", employee=" + m_employeeID + ", type=" + m_type
			+ ", approved=" + m_approve + ", posted=" + m_locked + ", version=" + m_version
			+ ", children=" + m_children + "]";
	}
}
