package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

/**
** EmployeeDataIn - Per employee data required by the RTAA engine to perform it's calulation.
*/
public class EmployeeDataIn implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	** CTOR - ctor
	*/
	public EmployeeDataIn(ID idEmployee, Collection colPlannedEvents, Collection colActualEvents, Collection colPlannedChangedIntervals, Collection colActualChangedIntervals, Collection adheranceOverrides, Collection colExceptionChangedIntervals)
	{
      m_idEmployee = idEmployee;
      m_colPlannedEvents = colPlannedEvents;
      m_colActualEvents = colActualEvents;
      m_colPlannedChangedIntervals = colPlannedChangedIntervals;
      m_colActualChangedIntervals = colActualChangedIntervals;
      m_colExceptionChangedIntervals = colExceptionChangedIntervals;
      m_colAdheranceOverrides = adheranceOverrides;
      // This constructor takes no unpublished intervals or activity ID collections; they stay null
      // until their setters are called.
      m_colUnpublishedPlannedChangedIntervals = null;
   }

   /**
    * Only the employee ID is set; every collection starts as null.
    */
   public EmployeeDataIn(ID idEmployee)
   {
      m_idEmployee = idEmployee;
   }

	/**
	** getPlannedEvents - Returns the planned events for an employee
	*/
	public Collection getPlannedEvents()
	{
		return(m_colPlannedEvents);
	}

	/**
	** getActualEvents - Returns the actuals events for an employee
	*/
	public Collection getActualEvents()
	{
		return(m_colActualEvents);
	}

	/**
	** getPlannedChangedIntervals - Returns the planned rtaa data structures for an employee
	*/
	public Collection getPlannedChangedIntervals()
	{

		return(m_colPlannedChangedIntervals);
	}
	
	/**
	 * Stays null unless setUnpublishedPlannedChangedIntervals is called, since neither constructor
	 * fills it.
	 */
	public Collection getUnpublishedPlannedChangedIntervals()
	{

		return(m_colUnpublishedPlannedChangedIntervals);
	}

   /**
    ** getActualChangedIntervals - Returns the actual rtaa data structures for an employee
    */
   public Collection getActualChangedIntervals()
   {
      return(m_colActualChangedIntervals);
   }
   
   public Collection getExceptionChangedIntervals()
   {
      return(m_colExceptionChangedIntervals);
   }

   public Collection getAdheranceOverrides()
   {
      return(m_colAdheranceOverrides);
   }

	/**
	** getEmployeeID - The ID of the employee
	*/
	public ID getEmployeeID()
	{
		return(m_idEmployee);
	}
	
	/**
	 * These three activity ID collections are set only through their setters, never through a
	 * constructor.
	 */
	public Collection getUnpublishedPlannedActivityIDs()
	{
		return(m_colUnpublishedPlannedActivityIDs);
	}
	
	public Collection getPlannedActivityIDs()
	{
		return(m_colPlannedActivityIDs);
	}
	
	public Collection getActualActivityIDs()
	{
		return(m_colActualActivityIDs);
	}

	/**
	** setPlannedEvents - Update the planned events collection for this employee
	*/
	public void setPlannedEvents(Collection colPlannedEvents)
	{
		m_colPlannedEvents = colPlannedEvents;
	}

	/** 
	** setActualEvents - Update the actual events collection for this employee
	*/
	public void setActualEvents(Collection colActualEvents)
	{
		m_colActualEvents = colActualEvents;
	}

	/**
	** setPlannedChangedIntervals - Update the planned rtaa data structures for this employee
	*/
	public void setPlannedChangedIntervals(Collection colChangedIntervals)
	{
		m_colPlannedChangedIntervals = colChangedIntervals;
	}
	
	/**
	** setUnpublishedPlannedChangedIntervals - Update the planned rtaa data structures for this employee
	*/
	public void setUnpublishedPlannedChangedIntervals(Collection colChangedIntervals)
	{
		m_colUnpublishedPlannedChangedIntervals = colChangedIntervals;
	}

	/**
	** setActualChangedIntervals - Update the actual rtaa data structures for this employee
	*/
	public void setActualChangedIntervals(Collection colChangedIntervals)
	{
		m_colActualChangedIntervals = colChangedIntervals;
	}

   public void setAdheranceOverrides(Collection colAdheranceOverrides)
   {
      m_colAdheranceOverrides = colAdheranceOverrides;
   }
   
	public void setExceptionChangedIntervals(Collection colChangedIntervals)
	{
		m_colExceptionChangedIntervals = colChangedIntervals;
	}
	
	public void setUnpublishedPlannedActivityIDs(Collection colActivityIDs) 
	{
		m_colUnpublishedPlannedActivityIDs = colActivityIDs;
	}
	
	public void setPlannedActivityIDs(Collection colActivityIDs) 
	{
		m_colPlannedActivityIDs = colActivityIDs;
	}
	
	public void setActualActivityIDs(Collection colActivityIDs) 
	{
		m_colActualActivityIDs = colActivityIDs;
	}

	/**
	** Private attributes
	*/
	private Collection m_colPlannedEvents = null;
	private Collection m_colActualEvents = null;
	private Collection m_colPlannedChangedIntervals = null;
	private Collection m_colUnpublishedPlannedChangedIntervals = null;
	private Collection m_colActualChangedIntervals = null;
	private Collection m_colExceptionChangedIntervals = null;
	private Collection m_colAdheranceOverrides = null;
	private Collection m_colUnpublishedPlannedActivityIDs = null;
	private Collection m_colPlannedActivityIDs = null;
	private Collection m_colActualActivityIDs = null;

	/**
	** Employee ID. everything in this Employee structure is for this ID
	*/
	private ID m_idEmployee = null;
}
