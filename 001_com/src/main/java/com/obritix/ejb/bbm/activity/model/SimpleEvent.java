/*
 * Holds one timed event: start and end Dates, an ID of its own, activity and parent IDs, an event
 * type, overtime, paid and work flags, a collection of work resource IDs, an overlay precedence
 * and an SPID. Four of the six constructors draw the event's ID from a static counter shared by
 * all instances, and two take the ID from the caller. One constructor reuses fields for approval
 * data: the approver goes in the description and the approval in the work flag, which getApproveBy
 * and isApproved read back. getDuration and toString read both dates, so both must be set before
 * either is called.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public class SimpleEvent implements Event	, Serializable
{

	private static final long serialVersionUID = 1L;
	private String m_strDescription;
	private Date m_dateStart;
	private Date m_dateEnd;
	private ID m_id;
	private ID m_idActivity;
	private ID m_idParent;
	private int m_nEventType;
	/**
	 * Holds the collection object the caller passed in. getWorkResourceIDs hands out this same
	 * object, and the add and remove methods change it, so anyone holding it sees those changes.
	 */
	private Collection m_colWorkResourceIDs;
	private boolean m_bPaid;
	private boolean m_bIsWork;
	/**
	 * Constructors that take no precedence argument set this to Integer.MAX_VALUE.
	 */
	private int m_nOverlayPrecedence;
	/**
	 * Counter shared by every SimpleEvent in the class loader; it starts at 0, so the first
	 * generated ID is built from 0.
	 */
	private static int m_nUniqueID = 0;
	/**
	 * Synchronized on the class so concurrent constructors do not get the same value; returns the
	 * value before the increment, giving 0, then 1, then 2.
	 */
	private static synchronized int nextUniqueID()
	{
		return m_nUniqueID++;
	}
	private boolean m_bIsOvertime;
	private ID m_SPID;
	
	{
		// Runs before each constructor body, so events whose constructor sets no overtime flag,
		// such as the approval one, keep false from here.
		m_id = null;
		m_bIsOvertime = false;
	}
	
	/**
	 * Copies type, description, dates, activity, parent, flags, work resources and SPID through
	 * the SPID constructor. It then copies the overlay precedence, which that constructor resets
	 * to Integer.MAX_VALUE.
	 */
	public SimpleEvent(SimpleEvent oldEvent)
	{
		// The work resource collection is passed by reference, so the copy and the original share
		// one collection.
		this(oldEvent.getParentID(), 
			 oldEvent.getEventType(), 
			 oldEvent.getDescription(),
			 oldEvent.getStartTime(), 
			 oldEvent.getEndTime(),
			 oldEvent.getActivityID(),
			 oldEvent.getIsOvertime(),
			 oldEvent.getPaid(),
			 oldEvent.getIsWork(),
			 oldEvent.getWorkResourceIDs(),
			 oldEvent.getSPID()
			 );
		m_nOverlayPrecedence = oldEvent.getOverlayPrecedence();
		// Replaces the counter ID assigned by the delegated constructor with another fresh one, so
		// the copy gets a new counter-based ID rather than the original's.
		m_id     = new ID(nextUniqueID());
	}
	
	// The approver is kept in the description and the approval flag in the work flag.
	public SimpleEvent(Date dateStart, Date dateEnd, ID idPlannedActivity, 
						boolean bIsApproved, int nOverlayPrecedence, int nEventType, String approveBy)
	{
		m_nEventType    = nEventType;
		m_strDescription= approveBy;
		m_dateStart     = dateStart;
		m_dateEnd       = dateEnd;
		m_idActivity    = idPlannedActivity;
		// Counter-assigned ID. SPID is left unset and overtime stays false from the initializer.
		m_id            = new ID(nextUniqueID());
		m_idParent      = null;
		// Events built this way hold no work resource collection, so addWorkResourceID and
		// removeWorkResourceID need one set first.
		m_colWorkResourceIDs = null;
		m_bPaid			 = false;
		m_bIsWork       = bIsApproved;
		m_nOverlayPrecedence = nOverlayPrecedence;
	}

	/**
	 * Reads the same flag as getIsWork, so for events from the other constructors this reports the
	 * work flag.
	 */
	public boolean isApproved()
	{
		return m_bIsWork;
	}
	public ID getPlannedActivityID()
	{
		return m_idActivity;
	}
	public String getApproveBy()
	{
		return m_strDescription;
	}
	
	/**
	 * Takes the event's ID from the caller instead of the counter. SPID stays null and the overlay
	 * precedence defaults to Integer.MAX_VALUE.
	 */
	public SimpleEvent(ID             id,				// 0
					   ID             idParent,			// 1
					   int            nEventType,		// 2
					   String         strDescription,	// 3		
					   Date           dateStart,		// 4
					   Date           dateEnd,			// 5
					   ID             idActivity,		// 6
					   boolean		  bIsOvertime,		// 7
					   boolean		  bPaid,			// 8 
					   boolean		  bIsWork,			// 9 
					   Collection     colWorkResourceIDs// 10
					   )
	{
		m_nEventType    = nEventType;
		m_strDescription= strDescription;
		m_dateStart     = dateStart;
		m_dateEnd       = dateEnd;
		m_idActivity    = idActivity;
		m_id            = id;
		m_idParent      = idParent;
		m_colWorkResourceIDs = colWorkResourceIDs;
		m_bIsOvertime		 = bIsOvertime;
		m_bPaid			 = bPaid;
		m_bIsWork       = bIsWork;
		m_nOverlayPrecedence = Integer.MAX_VALUE;
	}

	/**
	 * Takes a caller-supplied ID and overlay precedence. No event type is passed, so getEventType
	 * returns the int default 0, and SPID stays null.
	 */
	public SimpleEvent(ID             id,				// 0
					   ID             idParent,			// 1
					   String         strDescription,	// 2		
					   Date           dateStart,		// 3
					   Date           dateEnd,			// 4
					   ID             idActivity,		// 5
					   boolean		  bIsOvertime,		// 6
					   boolean		  bPaid,			// 7 
					   boolean		  bIsWork,			// 8 
					   Collection     colWorkResourceIDs,// 9
					   int            nOverlayPrecedence // 10
					   )
	{
		m_strDescription= strDescription;
		m_dateStart     = dateStart;
		m_dateEnd       = dateEnd;
		m_idActivity    = idActivity;
		m_id            = id;
		m_idParent      = idParent;
		m_colWorkResourceIDs = colWorkResourceIDs;
		m_bIsOvertime		 = bIsOvertime;
		m_bPaid			 = bPaid;
		m_bIsWork        = bIsWork;
		m_nOverlayPrecedence = nOverlayPrecedence;
	}

	/**
	 * Uses a counter-assigned ID with an explicit event type and SPID, and defaults the overlay
	 * precedence to Integer.MAX_VALUE; the copy constructor delegates here.
	 */
	public SimpleEvent(ID             idParent,			// 0
					   int            nEventType,		// 1
					   String         strDescription,	// 2		
					   Date           dateStart,		// 3
					   Date           dateEnd,			// 4
					   ID             idActivity,		// 5
					   boolean		  bIsOvertime,		// 6
					   boolean		  bPaid,			// 7 
					   boolean		  bIsWork,			// 8 
					   Collection     colWorkResourceIDs,// 9
					   ID SPID)	// 10
					   
	{
		m_nEventType    = nEventType;
		m_strDescription= strDescription;
		m_dateStart     = dateStart;
		m_dateEnd       = dateEnd;
		m_idActivity    = idActivity;
		m_idParent      = idParent;
		m_colWorkResourceIDs = colWorkResourceIDs;
		m_bIsOvertime		 = bIsOvertime;
		m_bPaid			 = bPaid;
		m_bIsWork        = bIsWork;
		m_nOverlayPrecedence = Integer.MAX_VALUE;
		m_id     = new ID(nextUniqueID());
		m_SPID = SPID;
		
	}
	
	/**
	 * Uses a counter-assigned ID with an explicit precedence and SPID; with no event type
	 * argument, getEventType returns 0.
	 */
	public SimpleEvent(ID             idParent,			// 0
					   String         strDescription,	// 1		
					   Date           dateStart,		// 2
					   Date           dateEnd,			// 3
					   ID             idActivity,		// 4
					   boolean		  bIsOvertime,		// 5
					   boolean		  bPaid,			// 6 
					   boolean		  bIsWork,			// 7 
					   Collection     colWorkResourceIDs,// 8
					   int            nOverlayPrecedence, //9
					   ID SPID
					   )
	{
		m_strDescription= strDescription;
		m_dateStart     = dateStart;
		m_dateEnd       = dateEnd;
		m_idActivity    = idActivity;
		m_idParent      = idParent;
		m_colWorkResourceIDs = colWorkResourceIDs;
		m_bIsOvertime		 = bIsOvertime;
		m_bPaid			 = bPaid;
		m_bIsWork        = bIsWork;
		m_nOverlayPrecedence = nOverlayPrecedence;
		m_id     = new ID(nextUniqueID());
		m_SPID = SPID;
	}
	
	// Getters.
	public int getEventType()
	{
		return m_nEventType;
	}
	public void setIsOvertime(boolean isOvertm)
	{
		m_bIsOvertime = isOvertm;
	}
	public boolean isOvertime()
	{
		return m_bIsOvertime;
	}	
	public String getDescription()
	{
		return m_strDescription;
	}
	public boolean isLocked()
	{
		// Always reports the event as unlocked.
		return false;
	}
	public Date getStartTime()
	{
		return m_dateStart;
	}
	public Date getEndTime()
	{
		return m_dateEnd;
	}
	public ID getActivityID()
	{
		return m_idActivity;
	}
	public ID getParentID()
	{
		return m_idParent;
	}
	public Collection getChildren() 
	{
		// Returns a new empty list on each call, so anything added to it is not kept by the event.
		return new LinkedList();
	}
	public Collection getWorkResourceIDs()
	{
		// Returns the held collection itself, or null when none was given.
		return m_colWorkResourceIDs;
	}
	public int getOverlayPrecedence()
	{
		return m_nOverlayPrecedence;
	}
	public ID getID()
	{
		return m_id;
	}
	public ID getSPID()
	{
		return m_SPID;
	}
	
	public int getDuration()
	{
		// Elapsed whole minutes: the millisecond difference divided by 60,000 and truncated toward
		// zero. For example, 10:00 to 11:30 is 5,400,000 ms, which gives 90. An end before the
		// start gives a negative value.
		return (int)((m_dateEnd.getTime() - m_dateStart.getTime()) / (1000 * 60));
	}
	
	// Setters.
	public void setDescription(String strDescription)
	{
	}
	public void setLocked(boolean bLocked)
	{
	}
	public void setStartTime(Date dateStart)
	{
		// Moving either end changes what getDuration returns; nothing here checks that the start
		// stays before the end.
		m_dateStart = dateStart;
	}
	public void setEndTime(Date dateEnd)
	{
		m_dateEnd = dateEnd;
	}
	public void setDuration(int lMinutes) 
	{
	}
	public void setActivityID(ID idActivity)
	{
		m_idActivity = idActivity;
	}
	public void setParentID(ID parentID)
	{
	}
	public void setOverlayPrecedence(int nOverlayPrecedence)
	{
		m_nOverlayPrecedence = nOverlayPrecedence;
	}
	public void setSPID(ID SPID)
	{
		m_SPID = SPID;
	}
	public void addWorkResourceID(ID idWorkResource)
	{
		// Changes the collection shared with any copies and with callers of getWorkResourceIDs; a
		// non-null collection must be present.
		m_colWorkResourceIDs.add(idWorkResource);
	}
	public void removeWorkResourceID(ID idWorkResource)
	{
		m_colWorkResourceIDs.remove(idWorkResource);
	}
	
	public boolean getIsOvertime()
	{
		// Reads the same field as isOvertime.
		return m_bIsOvertime;
	}
	
	public boolean getPaid()
	{
		return m_bPaid;
	}
	
	public boolean getIsWork()
	{
		return m_bIsWork;
	}
	
	public String toString()
	{
		// Builds a tab-separated dump of all fields that starts on a new line. It calls
		// getDuration, so both dates must be set.
		StringBuffer sb = new StringBuffer(200);
		sb.append("\nSimpleEvent ID is: " + getID());
		sb.append("\t").append("Start: " + getStartTime());
		sb.append("\t").append("End: " + getEndTime());
		sb.append("\t").append("Duration: " + getDuration());
		// Employee IDs are written only when the collection exists and is not empty.
		if(getWorkResourceIDs()!=null && !getWorkResourceIDs().isEmpty()){
			sb.append("\tEmployee ID is: " + getWorkResourceIDs());
		}
		sb.append("\t").append("Activity ID is: " + getActivityID());
		sb.append("\t").append("Parent ID is: " + getParentID());
		sb.append("\t").append("IsOvertime is: " + getIsOvertime());
		sb.append("\t").append("IsPaid is: " + getPaid());
		sb.append("\t").append("IsWork is: " + getIsWork());
		sb.append("\t").append("Overlap Precedence is: " + getOverlayPrecedence());
		sb.append("\t").append("EventType: " + getEventType());
		sb.append("\t").append("Description: " + getDescription());
		sb.append("\t").append("SPID: " + getSPID());
		
		
		return sb.toString();
	}
}
