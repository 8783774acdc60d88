package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.TimeRange;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Date;

/**
 * CachedEventsPerWorkResource represents a set of calendar events in the Schedule Manager cache per work
 * resource
 */
public class CachedEventsPerWorkResource extends TimeRange implements Externalizable
{
    private Collection m_listEvents;

    static final long serialVersionUID = -1410362669689034999L;

    /**
     * Public no-arg constructor is required by Externalizable; the range starts empty and
     * readExternal fills it.
     */
    public CachedEventsPerWorkResource()
    {
        super(0L, 0L);
    }
    
    /**
     * Constructor CachedEventsPerWorkResource.
     * @param dtStart
     * @param dtEnd
     */
    public CachedEventsPerWorkResource(Date dtStart, Date dtEnd,
            Collection listEvents)
    {
        super(dtStart, dtEnd);
        m_listEvents = listEvents;
    }

        
    /**
     * @return Collection
     */
    public Collection getEvents()
    {
        return m_listEvents;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Prints the whole event list, which may be long.
        return super.toString() + ". With Schedules " + m_listEvents;
    }
    
    /** This method is used for serialisation
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    { 
        m_startDate = in.readLong();
        m_endDate = in.readLong();
        m_listEvents = (Collection)in.readObject();
        
    }

    /** This method is used for serialisation
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeLong(m_startDate);
        out.writeLong(m_endDate);
        // Every element of the collection must itself be serializable.
        out.writeObject(m_listEvents);
    }

}
