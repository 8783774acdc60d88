/*
 * Reduces a mixed collection of planned events to SimpleTimeOff records, each carrying the minutes
 * that count toward rules. getSimpleTimeOffEvents picks type-1 events that have positive
 * getMinsTowardsMinMax. It also picks type-512 events, taking their own counted minutes when the
 * time-off rule is 2 and otherwise the paid minutes that getPaidOverlap works out from type-128
 * events in the same collection. SimpleTimeOff is itself an Event whose setters do nothing and
 * whose fixed answers report it as paid, unlocked, childless and of type 0.
 */
package com.obritix.ejb.bbm.schedule.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ImportedEvent;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class SimpleTimeOff
    implements Event, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Create a list of time-off events from a list of PlannedEvents.
     *  
     */
    public static Collection getSimpleTimeOffEvents(Collection cPlannedEvents)
    {
        LinkedList llEvents = new LinkedList();
        for (Iterator i = cPlannedEvents.iterator(); i.hasNext();)
        {
            Event pEvent = (Event) i.next();

            if (pEvent.getEventType() == 1)
            {
                ImportedEvent pImport = (ImportedEvent) pEvent;
                if (pImport.getMinsTowardsMinMax() > 0)
                {
                    llEvents.add(new SimpleTimeOff(pImport.getWorkResourceIDs(), 
                            pImport.getStartTime(), pImport.getEndTime(), 
                            pImport.getMinsTowardsMinMax(), 
                            pImport.getActivityID(), pImport.getDescription()));
                }
            } else if (pEvent.getEventType() == 512)
            {
                TimeOffEvent pTimeOff = (TimeOffEvent) pEvent;
                // With rule 2 the event's own counted minutes are used as they are; with any other
                // rule the minutes come from overlapping type-128 events.
                if (pTimeOff.getTimeOffRule() == 2)
                {
                    //  This is paid time-off
                    llEvents.add(new SimpleTimeOff(pTimeOff.getWorkResourceIDs(), pTimeOff.getStartTime(), 
                            pTimeOff.getEndTime(), pTimeOff.getCountsMinutesTowardsRules(), pTimeOff.getActivityID(), 
                            pTimeOff.getDescription()));
                } else
                {
                    //  May not be paid time-off, TimeOffEvent's can overlap events marked as paid.
                    int nOverlap = getPaidOverlap(pTimeOff.getStartTime(), pTimeOff.getEndTime(), cPlannedEvents);
                    // Only a positive result yields a record, so time-off with no overlap, or with
                    // the overlap wholly taken up by unpaid children, is dropped.
                    if (nOverlap > 0)
                    {
                        llEvents.add(new SimpleTimeOff(pTimeOff.getWorkResourceIDs(), pTimeOff.getStartTime(), 
                                pTimeOff.getEndTime(), nOverlap, pTimeOff.getActivityID(), 
                                pTimeOff.getDescription()));
                    }
                }
            }
        }

        return llEvents;
    }

    /**
     * Minutes of the given period covered by overlapping events, less their unpaid children.
     */
    private static int getPaidOverlap(Date dtStart, Date dtEnd, Collection cEvents)
    {
        int nOverlap = 0;

        for (Iterator i = cEvents.iterator(); i.hasNext();)
        {
            Event pEvent = (Event) i.next();

            if (pEvent.getEventType() == 128)
            {
                //  If the shift overlaps, consider this period to be paid time-off.
                if (pEvent.getStartTime().before(dtEnd) && pEvent.getEndTime().after(dtStart))
                {
                    Date dtOverlapStart = dtStart;
                    if (pEvent.getStartTime().after(dtStart))
                        dtOverlapStart = pEvent.getStartTime();

                    Date dtOverlapEnd = dtEnd;
                    if (pEvent.getEndTime().before(dtEnd))
                        dtOverlapEnd = pEvent.getEndTime();

                    // The long result is narrowed to int by the compound assignment, and integer
                    // division drops partial minutes, so 90 seconds counts as 1.
                    nOverlap += (dtOverlapEnd.getTime() - dtOverlapStart.getTime()) / 60000;

                    //  Look for children which may be considered non-paid time-off.
                    for (Iterator j = pEvent.getChildren().iterator(); j.hasNext();)
                    {
                        Event pChild = (Event) j.next();

                        if (!pChild.getPaid())
                        {
                            // Children are clipped to the time-off period, not to their parent
                            // shift.
                            if (pChild.getStartTime().before(dtEnd) && pChild.getEndTime().after(dtStart))
                            {
                                dtOverlapStart = dtStart;
                                if (pChild.getStartTime().after(dtStart))
                                    dtOverlapStart = pChild.getStartTime();

                                dtOverlapEnd = dtEnd;
                                if (pChild.getEndTime().before(dtEnd))
                                    dtOverlapEnd = pChild.getEndTime();

                                nOverlap -= (dtOverlapEnd.getTime() - dtOverlapStart.getTime()) / 60000;
                            }
                        }
                    }
                }
            }
        }

        return nOverlap;
    }

    /**
     * Fields are package-private and set only by the constructor; the work resource collection is
     * held as passed in.
     */
    Collection m_cidWorkResource = null;

    Date m_dtStart = null;

    Date m_dtEnd = null;

    int m_nMinutes = 0;

    ID m_idActivity = null;

    String m_sDescription = "";

    public SimpleTimeOff(Collection cidWorkResource, Date dtStart, Date dtEnd, int nMinutes, ID idActivity, String sDescription)
    {
        m_dtStart = dtStart;
        m_dtEnd = dtEnd;
        m_cidWorkResource = cidWorkResource;
        m_nMinutes = nMinutes;
        m_idActivity = idActivity;
        m_sDescription = sDescription;
    }

    /**
     * Returns the minutes given at construction, which can differ from getDuration's span from
     * start to end.
     */
    public int getMinutesTowardsRules()
    {
        return m_nMinutes;
    }

    //  following functions are to satisfy the Event interface
    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getEventType()
     */
    public int getEventType()
    {
        // The fixed type 0 means getSimpleTimeOffEvents never picks up records of this class
        // again, since it handles only types 1 and 512.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getDescription()
     */
    public String getDescription()
    {
        return m_sDescription;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#isLocked()
     */
    public boolean isLocked()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getStartTime()
     */
    public Date getStartTime()
    {
        return m_dtStart;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getEndTime()
     */
    public Date getEndTime()
    {
        return m_dtEnd;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getActivityID()
     */
    public ID getActivityID()
    {
        return m_idActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getParentID()
     */
    public ID getParentID()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getChildren()
     */
    public Collection getChildren()
    {
        // Returns the shared immutable empty list, so callers cannot add children.
        return Collections.EMPTY_LIST;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getWorkResourceIDs()
     */
    public Collection getWorkResourceIDs()
    {
        return m_cidWorkResource;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getOverlayPrecedence()
     */
    public int getOverlayPrecedence()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getID()
     */
    public ID getID()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getDuration()
     */
    public int getDuration()
    {
        // Whole minutes between end and start, truncated; throws NullPointerException if either
        // date is null.
        return (int) ((m_dtEnd.getTime() - m_dtStart.getTime()) / 60000);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#getPaid()
     */
    public boolean getPaid()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.activity.model.Event#setDescription(java.lang.String)
     */
    public void setDescription(String strDescription)
    {
    }

    /**
     * These setters, like setDescription above, ignore their arguments, so the values fixed at
     * construction never change.
     */
    public void setLocked(boolean bLocked)
    {
    }

    public void setStartTime(Date startTime)
    {
    }

    public void setDuration(int lMinutes)
    {
    }
    
    public void setActivityID(ID activityID)
    {
    }    

    public void setParentID(ID parentID)
    {
    }

    public void setOverlayPrecedence(int precedence)
    {
    }

    public void addWorkResourceID(ID workResourceID)
    {
    }

    public void removeWorkResourceID(ID workResourceID)
    {
    }

    /**
     * Runs the conversion on an empty collection, so nothing is printed; for each record it would
     * print start, end and counted minutes.
     */
    public static void main(String[] args)
    {
        try
        {
            Collection cEvents = new LinkedList();

            Collection cTimeOffEvents = SimpleTimeOff.getSimpleTimeOffEvents(cEvents);
            for (Iterator i = cTimeOffEvents.iterator(); i.hasNext();)
            {
                SimpleTimeOff pOff = (SimpleTimeOff) i.next();
                System.out.println("Start " + pOff.getStartTime() + " End " + pOff.getEndTime() + " Counts "
                        + pOff.getMinutesTowardsRules());
            }

        } catch (Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
}
