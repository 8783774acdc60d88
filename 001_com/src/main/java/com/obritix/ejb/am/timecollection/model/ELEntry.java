/*
 * Models a time entry that adds an optional end time to the raw entry it extends. It writes that
 * end time to Externalizable streams after the inherited fields, so reads and writes stay in step.
 */
package com.obritix.ejb.am.timecollection.model;

import com.obritix.common.datatypes.ID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class ELEntry extends RawTimeEntry {

    private Date m_EndTime;

	public ELEntry()
    {
        super();
    }

	/**
	 * Each constructor passes the employee id ahead of the activity id to the superclass, the
	 * reverse of its own parameter order. Each also calls startTime.getTime(), so a null start
	 * time throws NullPointerException.
	 */
	public ELEntry(ID pId, ID activityID, ID employeeID, ID dataSourceID, Date startTime)
    {
        super(pId, employeeID, activityID, null, dataSourceID, 0, null,0, startTime, startTime.getTime());
    }

    /**
     * Creates an entry without an id and without an end time.
     */
    public ELEntry(ID activityID, ID employeeID, ID dataSourceID, Date startTime)
    {
        super(null, employeeID, activityID, null, dataSourceID, 0, null,0, startTime, startTime.getTime());
    }

	/**
     * Creates an entry with an id and an end time.
     */
    public ELEntry(ID pId, ID activityID, ID employeeID, ID dataSourceID, Date startTime, Date endTime)
    {
        super(pId, employeeID, activityID, null, dataSourceID, 0, null, 0, startTime, startTime.getTime());
        m_EndTime = endTime;
    }

	/**
     * Creates an entry without an id but with an end time.
     */
    public ELEntry(ID activityID, ID employeeID, ID dataSourceID, Date startTime, Date endTime)
    {
        super(null, employeeID, activityID, null, dataSourceID, 0, null,0, startTime, startTime.getTime());
        m_EndTime = endTime;
    }

	public Date getEndTime()
    {
        // With no end time held, an entry started at 09:00 also reports 09:00 as its end.
        return m_EndTime == null ? getStartTime() : m_EndTime;
    }
	public void setEndTime(Date endTime)
    {
        m_EndTime = endTime;
    }

    /**
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        m_EndTime = (Date)in.readObject();
    }

	/**
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The end time must follow the superclass data both here and in readExternal; a null end
        // time is written as null and read back as null.
        super.writeExternal(out);
        out.writeObject(m_EndTime);
    }


	
}
