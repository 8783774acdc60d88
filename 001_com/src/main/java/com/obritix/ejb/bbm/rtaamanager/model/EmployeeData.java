/*
 * Holds one employee's real-time adherence view as a mutable, serializable bean: planned,
 * unpublished and original planned event collections, actual events, adherence violations, an
 * activity map, actual and planned time bounds, an approval flag and a non-adherence duration.
 * Either constructor fills part of the state and the setters fill the rest, and no method derives
 * one field from another. Collections and the map are kept by reference as passed, so later
 * changes made by the caller show through the getters.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Serializing an instance succeeds only if every held collection, map, ID and EmployeeName, and
 * the elements inside them, are serializable themselves.
 */
public class EmployeeData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Collection m_colPlannedEvents = null;
	private Collection m_colUnpublishedPlannedEvents = null;
	private Collection m_colOriginalPublishedPlannedEvents = null;
	private Collection m_colOriginalUnpublishedPlannedEvents = null;
	private Collection m_colActualEvents = null;
	private Collection m_colAdheranceViolations = null;
	private HashMap m_hmActivities = null;
	private EmployeeName m_employeeName = null;

	private boolean m_bIsApproved = false;
	private Date m_dateActualMinTime = null;
	private Date m_dateActualMaxTime = null;
	private Date m_datePlannedMinTime = null;
	private Date m_datePlannedMaxTime = null;
	private int m_nNonAdheranceDuration = 0;
	private ID m_idEmployee = null;

	/**
	 * Fills every field except the unpublished and the two original planned-event collections,
	 * which stay null until their setters are called.
	 */
	public EmployeeData( ID idEmployee,
						 EmployeeName employeeName,
						 Collection colPlannedEvents,
						 Collection colActualEvents,
						 Collection colAdheranceViolations,
						 HashMap hmActivities,
						 Date dateActualMinTime,
						 Date dateActualMaxTime,
						 Date datePlannedMinTime,
						 Date datePlannedMaxTime,
						 boolean bIsApproved,
						 int nNonAdheranceDuration )
	{
		m_employeeName = employeeName;
		m_colPlannedEvents = colPlannedEvents;
		m_colUnpublishedPlannedEvents = null;
		m_colActualEvents = colActualEvents;
		m_colAdheranceViolations = colAdheranceViolations;
		m_hmActivities = hmActivities;
		m_dateActualMinTime = dateActualMinTime;
		m_dateActualMaxTime = dateActualMaxTime;
		m_datePlannedMinTime = datePlannedMinTime;
		m_datePlannedMaxTime = datePlannedMaxTime;
		m_bIsApproved = bIsApproved;
		m_nNonAdheranceDuration = nNonAdheranceDuration;
		m_idEmployee = idEmployee;
		m_colOriginalPublishedPlannedEvents = null;
		m_colOriginalUnpublishedPlannedEvents = null;
	}

	/**
	 * Creates a shell holding only the employee ID: every other reference starts null, the flag
	 * false and the duration 0, so readers must check for null before use.
	 */
	public EmployeeData( ID idEmployee )
	{
		m_employeeName = null;
		m_colPlannedEvents = null;
		m_colUnpublishedPlannedEvents = null;
		m_colActualEvents = null;
		m_colAdheranceViolations = null;
		m_hmActivities = null;
		m_dateActualMinTime = null;
		m_dateActualMaxTime = null;
		m_datePlannedMinTime = null;
		m_datePlannedMaxTime = null;
		m_bIsApproved = false;
		m_nNonAdheranceDuration = 0;
		m_idEmployee = idEmployee;
	}

	public Collection getPlannedEvents()
	{ return m_colPlannedEvents; }

	public Collection getUnpublishedPlannedEvents()
	{ return m_colUnpublishedPlannedEvents; }

	public Collection getOriginalUnpublishedPlannedEvents()
	{ return m_colOriginalUnpublishedPlannedEvents; }

	public Collection getOriginalPublishedPlannedEvents()
	{ return m_colOriginalPublishedPlannedEvents; }

	public Collection getActualEvents()
	{ return m_colActualEvents; }

	public Collection getAdheranceViolations()
	{ return m_colAdheranceViolations; }

	public HashMap getActivities()
	{ return m_hmActivities; }

	public ID getEmployeeID()
	{ return m_idEmployee; }

	/**
	 * Returns the actual minimum, the same value as getActualMinTime, not the planned bound.
	 */
	public Date getMinTime()
	{ return m_dateActualMinTime; }

	/**
	 * Returns the actual maximum, the same value as getActualMaxTime.
	 */
	public Date getMaxTime()
	{ return m_dateActualMaxTime; }

	public Date getActualMinTime()
	{ return m_dateActualMinTime; }

	public Date getActualMaxTime()
	{ return m_dateActualMaxTime; }

	public Date getPlannedMinTime()
	{ return m_datePlannedMinTime; }

	public Date getPlannedMaxTime()
	{ return m_datePlannedMaxTime; }

	public EmployeeName getEmployeeName()
	{ return m_employeeName; }

	public boolean isApproved()
	{ return m_bIsApproved; }

	/**
	 * Returned as stored and never computed from the violations collection here, so whoever
	 * replaces the violations must set this value separately.
	 */
	public int getNonAdheranceDuration()
	{ return m_nNonAdheranceDuration; }

	public void setPlannedEvents( Collection colPlannedEvents )
	{ m_colPlannedEvents = colPlannedEvents; }

	/**
	 * The full constructor leaves this collection unset, so this setter is the only way to supply
	 * unpublished events.
	 */
	public void setUnpublishedPlannedEvents( Collection colUnpublishedPlannedEvents )
	{ m_colUnpublishedPlannedEvents = colUnpublishedPlannedEvents; }

	public void setOriginalUnpublishedPlannedEvents( Collection col )
	{ m_colOriginalUnpublishedPlannedEvents = col; }

	/**
	 * Together with setOriginalUnpublishedPlannedEvents, this is the only way to fill the original
	 * collections, which both constructors leave null.
	 */
	public void setOriginalPublishedPlannedEvents( Collection col )
	{ m_colOriginalPublishedPlannedEvents = col; }

	public void setActualEvents( Collection colActualEvents )
	{ m_colActualEvents = colActualEvents; }

	public void setAdheranceViolations( Collection colAdheranceViolations )
	{ m_colAdheranceViolations = colAdheranceViolations; }

	public void setActualMinTime(Date dateActualMinTime) {
		m_dateActualMinTime = dateActualMinTime;
	}

	public void setActualMaxTime(Date dateActualMaxTime) {
		m_dateActualMaxTime = dateActualMaxTime;
	}

	public void setPlannedMinTime(Date datePlannedMinTime) {
		m_datePlannedMinTime = datePlannedMinTime;
	}

	public void setPlannedMaxTime(Date datePlannedMaxTime) {
		m_datePlannedMaxTime = datePlannedMaxTime;
	}

	public void setEmployeeName( EmployeeName employeeName )
	{ m_employeeName = employeeName; }

	public void setIsApproved( boolean bIsApproved )
	{ m_bIsApproved = bIsApproved; }

	public void setActivities( HashMap hmActivities )
	{ m_hmActivities = hmActivities; }

	public void setNonAdheranceDuration( int nNonAdheranceDuration )
	{ m_nNonAdheranceDuration = nNonAdheranceDuration; }
}
