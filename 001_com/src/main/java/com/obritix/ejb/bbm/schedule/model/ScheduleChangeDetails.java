package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * It returns the information about the schedule updated during the current change.
 */
public class ScheduleChangeDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public ScheduleChangeDetails(Collection workResourceIDs, Date startDate, Date endDate, Collection listOldEvents, Collection listNewEvents)
    {
        m_workResourceIDs = workResourceIDs;
        m_startDate = startDate;
        m_endDate = endDate;
        m_listOldEvents = listOldEvents;
        m_listNewEvents = listNewEvents;
    }
    
    Collection m_workResourceIDs;
    Date m_startDate;
    Date m_endDate;
    Collection m_listOldEvents;
    Collection m_listNewEvents;
    
    /**
     * Defaults to true; callers turn it off when the change need not be published.
     */
    boolean isPublish = true; // Is there any point publishing this set of events ? 
    
    public Collection getWorkResourceIDs()
    {
        return m_workResourceIDs;
    }

    public Date getStartDate()
    {
        return m_startDate;
    }

    public Date getEndDate()
    {
        return m_endDate;
    }

    /** 
     * Returns a list of lists. Each index in the outer list corresponds to a work resource id.
     * The inner list is the list of old objects for the given work resource during the time interval.
     */
    public Collection getOldEvents()
    {
        return m_listOldEvents;
    }        
    
    
    /** 
     * Returns a list of lists. Each index in the outer list corresponds to a work resource id.
     * The inner list is the list of new objects for the given work resource during the time interval.
     */
    public Collection getNewEvents()
    {
        return m_listNewEvents;
    }

    public boolean isPublish()
    {
        return isPublish;
    }

    public void setIsPublish(boolean bValue)
    {
        isPublish = bValue;
    }
    
    /**
     * Combine and collate the information from two ChangeDetails into
     * this one.
     * None of the above collections may be null. They may be empty however.
     * The ith index of each collection must correspond to the ith index of
     * the workresource collection in the same object.
     */     
    public void addMoreDetails(ScheduleChangeDetails moreDetails)
    {
        // Null adds nothing. Old and new events are merged per work resource ID, so duplicate IDs
        // end up as one entry.
        if (moreDetails != null)
        {
            HashSet setIDs = new HashSet();
            HashMap mapOldEvents = new HashMap();
            HashMap mapNewEvents = new HashMap();
                        
            Iterator itWrk = m_workResourceIDs.iterator(); 
            Iterator itOldEvents = m_listOldEvents.iterator();
            Iterator itNewEvents = m_listNewEvents.iterator(); 
            // If any one of these is exhausted, then either there's an implementation error 
            // or there's nothing left to add
            while (itWrk.hasNext() && itOldEvents.hasNext() && itNewEvents.hasNext())
            {
                ID workResourceID = (ID)itWrk.next(); 
                setIDs.add(workResourceID);
                mapOldEvents.put(workResourceID, itOldEvents.next());
                mapNewEvents.put(workResourceID, itNewEvents.next());
            }

            itWrk = moreDetails.getWorkResourceIDs().iterator(); 
            itOldEvents = moreDetails.getOldEvents().iterator();
            itNewEvents = moreDetails.getNewEvents().iterator(); 
            while (itWrk.hasNext() && itOldEvents.hasNext() && itNewEvents.hasNext())
            {
                ID workResourceID = (ID)itWrk.next(); 
                setIDs.add(workResourceID);
                
                Collection listOldEvents = (Collection)itOldEvents.next();
                Collection listNewEvents = (Collection)itNewEvents.next();

                // The first list seen for an ID is reused and grows in place, so lists from both
                // objects can be changed by the merge.
                Collection prevListOldEvents = (Collection)mapOldEvents.get(workResourceID);
                if (prevListOldEvents == null)
                    mapOldEvents.put(workResourceID, listOldEvents);
                else if (listOldEvents != null)
                    prevListOldEvents.addAll(listOldEvents);

                Collection prevListNewEvents = (Collection)mapNewEvents.get(workResourceID);
                if (prevListNewEvents == null)
                    mapNewEvents.put(workResourceID, listNewEvents);
                else if (listNewEvents != null)
                    prevListNewEvents.addAll(listNewEvents);
            }
            // The ID order after a merge follows HashSet iteration, not the order of either input;
            // the two event lists are rebuilt to match it index by index.
            m_workResourceIDs = new ArrayList(setIDs);

            m_listOldEvents = new ArrayList(m_workResourceIDs.size());
            for (Iterator it = m_workResourceIDs.iterator(); it.hasNext(); )
            {
                ID workResourceID = (ID)it.next();  
                m_listOldEvents.add(mapOldEvents.get(workResourceID));
            }

            m_listNewEvents = new ArrayList(m_workResourceIDs.size());
            for (Iterator it = m_workResourceIDs.iterator(); it.hasNext(); )
            {
                ID workResourceID = (ID)it.next();  
                m_listNewEvents.add(mapNewEvents.get(workResourceID));
            }
        }
    }

    @Override
    public String toString()
    {
        String str = "ScheduleChangeDetails - [" + m_startDate + "-" + m_endDate +"]";
        str += "\nWorkresourceIds: " + CollectionUtil.dumpCollection(m_workResourceIDs);
        str += "\nListOldEvents: " + CollectionUtil.dumpCollection(m_listOldEvents);
        str += "\nListNewEvents: " + CollectionUtil.dumpCollection(m_listNewEvents);
        return str;
    }
}
