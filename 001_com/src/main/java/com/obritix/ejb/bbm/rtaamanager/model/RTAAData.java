/*
 * Serializable bundle of employee data with an activities map, a parent events map, optional
 * activity mappings and a time window from min to max, plus a timestamp, an employee ID collection
 * and authorization privileges that are set after construction. Every value is stored by reference
 * and returned unchanged.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

// RTAAData wraps the employee data together with activities and time range
public class RTAAData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Collection m_colEmployeeData = null;
	private Collection m_colEmployeeIDs = null;

	private HashMap m_hmParentEvents = null;
	private HashMap m_hmActivities = null;
	private HashMap m_hmActivityMappings = null;
	private Date m_dateMinTime = null;
	private Date m_dateMaxTime = null;
    private Date m_timestamp = null;
    private Collection m_authPrivs = null;

	/**
	 * Leaves the activity mappings null, so getActivityMappings returns null for objects built
	 * this way.
	 */
	public RTAAData( Collection colEmployeeData, HashMap hmActivities,
			Date dateMinTime, Date dateMaxTime, HashMap hmParentEvents )
	{
		m_colEmployeeData = colEmployeeData;
		m_hmActivities = hmActivities;
		m_dateMinTime = dateMinTime;
		m_dateMaxTime = dateMaxTime;
		m_colEmployeeIDs = null;
		m_hmParentEvents = hmParentEvents;
		m_hmActivityMappings = null;
	}

	/**
	 * Like the five-argument form, but also stores the activity mappings; employee IDs, timestamp
	 * and privileges still start null.
	 */
	public RTAAData( Collection colEmployeeData, HashMap hmActivities,
			Date dateMinTime, Date dateMaxTime, HashMap hmParentEvents, HashMap hmActivityMappings)
	{
		m_colEmployeeData = colEmployeeData;
		m_hmActivities = hmActivities;
		m_dateMinTime = dateMinTime;
		m_dateMaxTime = dateMaxTime;
		m_colEmployeeIDs = null;
		m_hmParentEvents = hmParentEvents;
		m_hmActivityMappings = hmActivityMappings;
	}

	public HashMap getParentEventsMap()
	{ return m_hmParentEvents; }

	public Collection getEmployeeData()
	{ return m_colEmployeeData; }

	public HashMap getActivities()
	{ return m_hmActivities; }

	public HashMap getActivityMappings()
	{ return m_hmActivityMappings; }

	public Date getMinTime()
	{ return m_dateMinTime; }

	public Date getMaxTime()
	{ return m_dateMaxTime; }

	public Collection getEmployeeIDs()
	{ return m_colEmployeeIDs; }

    public Date getTimestamp ()
    { return m_timestamp; }

	/**
	 * No constructor sets the employee IDs, so this setter is the only source for getEmployeeIDs.
	 */
	public void setEmployeeIDs(Collection colEmployeeIDs)
	{ m_colEmployeeIDs = colEmployeeIDs; }

    public void setTimestamp (Date timestamp)
    { m_timestamp = timestamp; }

    public void setAuthPrivs (Collection authPrivs)
    { m_authPrivs = authPrivs; }

    public Collection getAuthPrivs ()
    { return m_authPrivs; }
}
