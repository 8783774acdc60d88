/*
 * Holds one time-tracking entry as a serializable bean: an employee's activity over a start and
 * end time, tagged with a datasource ID and its own ID. Ordering, equality and hashing all use
 * only the start time. Two events with the same start therefore compare equal even when their IDs
 * differ, and a sorted set or hash set keeps only one of them. The no-arg constructor stamps the
 * current time as the start, and the copy constructor copies each field from another event.
 */
package com.obritix.ejb.bbm.timerecord.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

public class TimeTrackingEvent implements Comparable, Serializable{
	static final long serialVersionUID = 3116005448760481130L;

	Date m_startTime;
	Date m_endTime;
	ID m_activityID;
	ID m_empID;
	ID m_dsID;                    // the datasource ID associated with this event
	ID m_ID;



	/**
	 * The start time defaults to now, so compareTo and hashCode have a start value right after
	 * construction; the end time stays null until set.
	 */
	public TimeTrackingEvent(){
		setStartTime(new java.util.Date());

	}

/**
 * Each getter returns the stored reference and each setter stores it as given, so the copy shares
 * the same Date and ID objects with the original.
 */
public TimeTrackingEvent(TimeTrackingEvent cur) {
	this.setActivityID(cur.getActivityID());
	this.setDataSourceID(cur.getDataSourceID());
	this.setEmployeeID(cur.getEmployeeID());
	this.setStartTime(cur.getStartTime());
	this.setEndTime(cur.getEndTime());
	this.setID(cur.getID());
  }

	public java.util.Date getStartTime() {
		return m_startTime;
	}


public void setStartTime(java.util.Date date) {
	m_startTime = date;
}



public java.util.Date getEndTime() {
	return m_endTime;
}



public void setEndTime(Date date) {
	m_endTime = date;
}



public com.obritix.common.datatypes.ID getDataSourceID() {
	return m_dsID;
}

public void setDataSourceID(com.obritix.common.datatypes.ID id) {
	m_dsID = id;
}

public com.obritix.common.datatypes.ID getActivityID() {
	return m_activityID;
}



public void setActivityID(com.obritix.common.datatypes.ID id) {
	m_activityID = id;
}



public com.obritix.common.datatypes.ID getEmployeeID() {
	return m_empID;
}



public void setEmployeeID(com.obritix.common.datatypes.ID id) {
	m_empID = id;
}



public com.obritix.common.datatypes.ID getID() {
	return m_ID;
}


public void setID(com.obritix.common.datatypes.ID id) {
	m_ID = id;
}


/**
 * Compares objects according to their startTime (the earlier sorts first)
 * Note: can throw NullPointerException
 */
public int compareTo(Object obj)
{
	// A non-TimeTrackingEvent argument fails here with ClassCastException.
	TimeTrackingEvent tr = (TimeTrackingEvent)obj;
	 
	//only the start time is compared, not the ID
	return getStartTime().compareTo(tr.getStartTime());	
	
}

/**
 * Because equals also compares only start times, equal events always produce the same hash.
 */
public int hashCode() {
	//only the start time is used, not the ID
	
	return getStartTime().hashCode();
	
}

/**
 * Delegates to compareTo, so an argument of another type throws ClassCastException rather than
 * returning false.
 */
public boolean equals(Object obj) {
	return this.compareTo(obj) == 0;
}

/**
 * Unset fields print as "null", since StringBuffer.append(Object) writes that for null references.
 */
public String toString() {
	StringBuffer sb = new StringBuffer(200);
	sb.append("[ID=");
	sb.append(getID());
    sb.append(" empID=");
    sb.append(getEmployeeID());
    sb.append(" activityID=");
    sb.append(getActivityID());
	sb.append(" start=");
	sb.append(getStartTime());
	sb.append(" end=");
	sb.append(getEndTime());
	sb.append(" dsID=");
	sb.append(getDataSourceID());
	sb.append("]");
	return sb.toString();
}

}
