package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Bundles one calculation request: the employees, per-employee data, activity mappings and
 * activities, and the date range. Maps and collections are stored as passed, not copied, so later
 * changes by the caller show through.
 */
public class RTAADataIn implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	** CTOR - CTOR
	*/
	public RTAADataIn(Collection<ID> colEmployeeIDs, HashMap hmEmployeeDataIn, HashMap hmActivityMappings,
						HashMap hmActivities, Date dateStart, Date dateEnd)
	{
		m_colEmployeeIDs = colEmployeeIDs;
		m_hmEmployeeDataIn = hmEmployeeDataIn;
		m_hmActivityMappings = hmActivityMappings;
		m_hmActivities = hmActivities;
		m_dateStart = dateStart;
		m_dateEnd = dateEnd;
	}
	
	/**
	** getEmployeeDataIn - Gets the Employee data in structure
	*/
	public HashMap getEmployeeDataIn()
	{
		return (m_hmEmployeeDataIn);
	}
	
	/**
	** getActivityMappings - Gets the Activity Mapping structure
	*/
	public HashMap getActivityMappings()
	{
		return (m_hmActivityMappings);
	}
	
	/**
	** getActivities - Gets the Activity
	*/
	public HashMap getActivities()
	{
		return (m_hmActivities);
	}
	
	/**
	** getStartTime - Gets the start date
	*/
	public Date getStartTime()
	{
		return (m_dateStart);
	}
	
	/**
	** getEndTime - Gets the end date
	*/
	public Date getEndTime()
	{
		return (m_dateEnd);
	}

	/**
	** getEmployeeIDs - The IDs of the employees.
	*/
	public Collection getEmployeeIDs()
	{
		return (m_colEmployeeIDs);
	}

	/**
	** Private attributes
	*/
	private HashMap m_hmEmployeeDataIn;
	private HashMap m_hmActivityMappings;
	private HashMap m_hmActivities;
	private Date m_dateStart;
	private Date m_dateEnd;
	private Collection<ID> m_colEmployeeIDs;
}
