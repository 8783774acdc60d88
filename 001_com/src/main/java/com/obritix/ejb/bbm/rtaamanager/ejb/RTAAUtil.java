package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDay;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class RTAAUtil
{
    public static final ID ID_0 = new ID(0);
    public static final int NUM_OF_MILLI_SEC_IN_A_DAY = 86400000;
    public static final int THIRTY_DAYS = 30;

    /**
     * Gives the parent's event type for a given event
     *
     * @param event Event
     * @return int the parent's event type, or -1 if there is none
     */
    public static int getParentEventType(Event event)
    {
        switch (event.getEventType())
        {
            case 8:
                return 4;
            case 256:
                return 128;
            default:
                return -1;
        }
    }

    /**
     * Get overlap based on the workresource ID
     *
     * @param hmOverlaps the overlap hashmap, which has workresourceID as the key
     * and collection as value
     * @param workresourceID ID
     * @return the first overlap of the workresource, or null
     */
    public static Object getOverlap(HashMap hmOverlaps, ID workresourceID)
    {
        Object obj = hmOverlaps.get(workresourceID);
        if (obj == null)
        {
            return null;
        }

        ArrayList list = (ArrayList) obj;
        if (list.isEmpty())
        {
            return null;
        }
        else
        {
            return list.iterator().next();
        }
    }

    /**
     * A generic function to get all of the eventIDs of regardless the type of event
     *
     * @param groupedEvents HashMap
     * @return Collection
     */
    public static Collection getEventIDs(HashMap groupedEvents)
    {
        ArrayList ids = new ArrayList();
        Collection events = null;
        ValueObjectBase obj = null;
        for (Iterator i = groupedEvents.values().iterator(); i.hasNext(); )
        {
            events = (Collection) i.next();
            if (events != null)
            {
                for (Iterator iterEvent = events.iterator(); iterEvent.hasNext(); )
                {
                    obj = (ValueObjectBase) iterEvent.next();
                    ids.add(obj.getID());
                }
            }
        }
        return ids;
    }

    public static int getNumberOfValues(HashMap map)
    {
        int num = 0;
        Collection col = null;
        for(Iterator i = map.values().iterator(); i.hasNext();)
        {
            col = (Collection)i.next();
            if(col != null)
            {
                num += col.size();
            }
        }
        return num;
    }

    /**
     * Unlike the DAO version, an org day with a null end time is passed straight to before(), so
     * it must have an end.
     */
    public static ID findOverlapOrgDayID(Collection orgDays, Date timespot)
    {
        OrganizationDay orgDay = null;
        if(orgDays != null && !orgDays.isEmpty())
        {
            for(Iterator i = orgDays.iterator(); i.hasNext();)
            {
                orgDay = (OrganizationDay)i.next();
                if(timespot.before(orgDay.getEndTime()) && !timespot.before(orgDay.getStartTime()))
                {
                    return orgDay.getID();
                }
            }
            return RTAAUtil.ID_0;
        }
        return RTAAUtil.ID_0;
    }

   static boolean isDSTTransitionGreaterThanMonthApart( Date currentTransitionDate, Date previousTransitionDate)
    {
        boolean result = false;
        long diff = currentTransitionDate.getTime() - previousTransitionDate.getTime();

        // Integer division drops partial days: a gap of 30 days and 23 hours counts as 30 and
        // returns false; a negative gap is never greater.
        if( diff/NUM_OF_MILLI_SEC_IN_A_DAY > THIRTY_DAYS )
        {
            result = true;
        }

        return result;

    }

}
