package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Minimal Event implementation for testing, defined only by a start and end time.
 */
public class TestEvent implements Event, Serializable {
	/**
	 * Event stub for testing: only the start and end times carry data; every other getter returns
	 * a fixed value and every setter does nothing.
	 */
	private static final long serialVersionUID = 1L;
	Date m_dtStart = null;
	Date m_dtEnd = null;
	
	/**
	 * Constructor initializes internal variables with given values.
	 * 
	 * @param dtStart
	 * @param dtEnd
	 */
	public TestEvent(
		Date dtStart,
		Date dtEnd
	) {
		m_dtStart = dtStart;
		m_dtEnd = dtEnd;
	}

	/**
	 * Returns the event type.
	 * 
	 * @return Always 0.
	 */
	public int getEventType() {
		return 0;
	}

	/**
	 * Gets the Description attribute of the TestEvent object
	 * 
	 * @return Always an empty string.
	 */
	public String getDescription() {
		return "";
	}

	/**
	 * Indicates whether the event is locked.
	 * 
	 * @return Always false.
	 */
	public boolean isLocked() {
		return false;
	}

	/**
	 * Start time of the event.
	 * 
	 * @return Date object representing the start time of the event.
	 */
	public Date getStartTime() {
		return m_dtStart;
	}

	/**
	 * End time of the event.
	 * 
	 * @return End time of event.
	 */
	public Date getEndTime() {
		return m_dtEnd;
	}

	/**
	 * Returns the ID of the activity associated with this event.
	 * 
	 * @return Always null.
	 */
	public ID getActivityID() {
		return null;
	}

	/**
	 * Returns the ID of the parent event.
	 * 
	 * @return Always null.
	 */
	public ID getParentID() {
		return null;
	}

	/**
	 * Returns the child events.
	 * 
	 * @return An empty list.
	 */
	public Collection getChildren() {
		// A new empty list on each call, so adding to it does not affect later calls.
		return new ArrayList();
	}

	/**
	 * Returns the IDs of the work resources assigned to this event.
	 * 
	 * @return Always null.
	 */
	public Collection getWorkResourceIDs() {
		// Null, not an empty collection, so callers must check before iterating.
		return null;
	}

	/**
	 * Returns overlay precedence where low value implies "behind" in terms of a
	 * visual representation of the event overlapping another.
	 * 
	 * @return Always 0.
	 */
	public int getOverlayPrecedence() {
		return 0;
	}

	/**
	 * Returns the ID of the event.
	 * 
	 * @return A fixed ID of 1.
	 */
	public ID getID() {
		// Every instance reports the same ID, so ID-keyed collections treat all TestEvents as one
		// event.
		return new ID(1);
	}

	/**
	 * Returns the duration of the event in minutes.
	 * 
	 * @return Number of minutes duration of event.
	 */
	public int getDuration() {
		// Whole minutes, truncated: a 90-second span gives 1. Both dates must be non-null or this
		// throws NullPointerException; an end before the start gives a negative value.
		return (int)((m_dtEnd.getTime()-m_dtStart.getTime())/60000);
	}

	/**
	 * Indicates whether the work represented by this event is paid.
	 * 
	 * @return Always true.
	 */
	public boolean getPaid() {
		return true;
	}

	/**
	 * Does nothing.
	 * 
	 * @param strDescription
	 */
	public void setDescription(String strDescription) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param bLocked
	 */
	public void setLocked(boolean bLocked) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param lMinutes
	 */
	public void setDuration(int lMinutes) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param activityID
	 */
	public void setActivityID(ID activityID) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param parentID
	 */
	public void setParentID(ID parentID) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param precedence
	 */
	public void setOverlayPrecedence(int precedence) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param workResourceID
	 */
	public void addWorkResourceID(ID workResourceID) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param workResourceID
	 */
	public void removeWorkResourceID(ID workResourceID) {
	}
}
