package com.obritix.ejb.am.timecollection.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * Ordering uses only the punch timestamp, while equals also compares type, activity and employee.
 * Entries at the same instant compare as 0 but need not be equal.
 */
public class HAATimeEntry implements Serializable,Comparable{
    static final long serialVersionUID = -8992049173432266554L;
    private ID    m_ID;
    private ID m_dsFailureID;
    private ID    m_EmployeeID;
    private ID    m_ActivityID;
    private int 	m_PunchTypeCode;
    private Date    m_PunchTime;
    private long    m_PunchTimestamp;
    private volatile int m_Hash = 0;

    public HAATimeEntry()
    {
    }

    public HAATimeEntry(final ID employeeID , final ID activityID ,final Date punchTime ,final int punchType)
    {
        super();

        m_EmployeeID       = employeeID;
        m_ActivityID       = activityID;
        m_PunchTime        = punchTime;
        // The Date and the timestamp are stored separately. Comparison, equality and hashing use
        // only the timestamp, so the two setters must be kept in step by the caller.
        m_PunchTimestamp   = punchTime.getTime();
        m_PunchTypeCode    = punchType;

    }

    public HAATimeEntry(
    	final ID id,
    	final ID dsFailureID,
    	final ID employeeID,
        final ID activityID,
        final long punchTimestamp ,
        final int punchType)
    {
        super();
        m_ID               = id;
        m_dsFailureID	   = dsFailureID;
        m_EmployeeID       = employeeID;
        m_ActivityID       = activityID;
        m_PunchTime        = new Date(punchTimestamp);
        m_PunchTimestamp   = punchTimestamp;
        m_PunchTypeCode    = punchType;
    }

 	/**
 	 * Compares the punch times. The earlies times are first in the list. 
 	 */
    public int compareTo(Object o)
    {
        // A non-HAATimeEntry always sorts after this one, so compareTo is not symmetric for mixed
        // types.
        if ( o instanceof HAATimeEntry )
        {
            HAATimeEntry oa = (HAATimeEntry)o;
            if (oa.getPunchTimestamp() < this.getPunchTimestamp())
            {
                return 1;
            }
            else if (oa.getPunchTimestamp() > this.getPunchTimestamp())
            {
                return -1;
            }
            else
            {
                return 0;
            }
            
        }
        return 1;

    }

    public boolean equals(Object o)
    {
        if ( o instanceof HAATimeEntry )
        {
            HAATimeEntry oa = (HAATimeEntry)o;
            // A null activity ID or employee ID on the other entry throws a NullPointerException
            // here.
            return oa.getPunchTimestamp() == this.getPunchTimestamp() &&
                     oa.getPunchTypeCode() == this.getPunchTypeCode() &&
                     oa.getActivityID().equals(this.getActivityID()) &&
                     oa.getEmployeeID().equals(this.getEmployeeID());

        }

        return false;
    }

    /**
     * This is a cached hashCode. If any references are changed
     * (such as EmployeeID's)
     * but shouldnt affect the hashCode computation, then atleast make sure
     * to set m_Hash to zero. consider this when overriding this method
     */
    public int hashCode()
    {
        // The hash is computed once and cached. Setters do not reset m_Hash, so changing a field
        // after the first call leaves a stale value. A computed hash of 0 is recomputed on every
        // call.
        if (m_Hash == 0)
        {
            StringBuffer hash = new StringBuffer();
            // Only the fields that equals compares are hashed, so equal entries hash alike
            // whatever their IDs.
            hash.append(getPunchTimestamp());
            hash.append(getPunchTypeCode());
            hash.append(getActivityID());
            hash.append(getEmployeeID());

            m_Hash = hash.toString().hashCode();
        }

        return m_Hash;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(80);
        if (this.getID() != null)
        {
            sb.append("ID is ").append(this.getID());
        }
        if (this.getEmployeeID() != null)
        {
            sb.append(" For Employee ID ").append(this.getEmployeeID());
        }

        if (this.getPunchTime() != null)
        {
            sb.append(" Punch at ").append(getPunchTime()).append(" , milliseconds format " ).append(this.getPunchTimestamp());
        }
        sb.append(" PuncType is ").append(this.getPunchTypeCode());

        return sb.toString();
    }

    /**
     * @return The EmployeeID
     */
    public ID getEmployeeID() { return m_EmployeeID; }
    /**
     * @param employeeID
     */
    public void setEmployeeID(ID employeeID)
    {
        m_EmployeeID = employeeID;
    }

    /**
     * @return The primary key for the activity for which this record was collected.
     */
    public ID getActivityID() { return m_ActivityID; }
    /**
     * @param activityID
     */
    public void setActivityID(ID activityID)    { m_ActivityID = activityID; }

    /**
     * @return The id for this entry
     */
    public ID getID() { return m_ID; }
    /**
     * @param id
     */
    public void setID(ID id)    {
    	m_ID = id;
    	}
    /**
     * @return The timestamp in milliseconds since the unix epoch
     */
    private long getPunchTimestamp() { return m_PunchTimestamp; }
    /**
     * Changing the timestamp does not update m_PunchTime or clear the cached hash.
     */
    public void setPunchTimestamp( long pucnchTimestamp )   {
    	m_PunchTimestamp = pucnchTimestamp;
    }
    /**
     * @return The time of this punch
     */
    public Date getPunchTime()   { return m_PunchTime; }
	/**
	 * @param punchTime The time of this punch
	 */
	public void setPunchTime(Date punchTime)   { m_PunchTime = punchTime; }

    /**
     * @return The punch type code
     */
    public int getPunchTypeCode()
    {
        return m_PunchTypeCode;
    }

    public void setPunchTypeCode(int punchTypeCode) {
    	m_PunchTypeCode = punchTypeCode;
    }

	public void setDSFailureID(ID id)
	{
		m_dsFailureID = id;
	}
	
	public ID getDSFailureID()
	{
		return m_dsFailureID;
	}
	    
}
