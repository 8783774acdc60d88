/*
 * Splits a mixed list of scheduled events into shift assignments and calendar-event assignments
 * and converts each to its serializable form. convertListGroup does this for a list of such lists,
 * giving one group per sub-list in the same order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CFEventCollection implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    // group to hold shift list and calendar event list
    public CFShiftAssignment[] shiftList;

    public CFCalendarEventAssignment[] calendarEventList;

    public static CFEventCollection convert(Collection from)
    {
        if (from == null) return null;

        CFEventCollection to = new CFEventCollection();
        Object obj = null;

        ArrayList<CFShiftAssignment> sa = new ArrayList<CFShiftAssignment>();
        ArrayList<CFCalendarEventAssignment> sea = new ArrayList<CFCalendarEventAssignment>();

        for (Iterator i = from.iterator(); i.hasNext();)
        {
            obj = i.next();
            // Anything that is not a ShiftAssignment is cast to CalendarEventAssignment, so an
            // element of a third type throws ClassCastException.
            if (obj instanceof ShiftAssignment)
                sa.add(CFShiftAssignment.convert((ShiftAssignment) obj));
            else
                sea.add(CFCalendarEventAssignment.convert((CalendarEventAssignment) obj));
        }

        // An empty side stays null rather than a zero-length array; e.g. three shifts and no
        // calendar events give a shiftList of length 3 and a null calendarEventList.
        if (sa.size() > 0)
        {
            to.shiftList = new CFShiftAssignment[sa.size()];
            to.shiftList = sa.toArray(to.shiftList);
        }

        if (sea.size() > 0)
        {
            to.calendarEventList = new CFCalendarEventAssignment[sea.size()];
            to.calendarEventList = sea.toArray(to.calendarEventList);
        }

        return to;
    }

    public static CFEventCollection[] convertListGroup(Collection from)
    {
        if (from == null) return null;

        CFEventCollection[] to = new CFEventCollection[from.size()];
        ArrayList subList = null;
        int ix = 0;
        for (Iterator i = from.iterator(); i.hasNext();)
        {
            // Each element must be an ArrayList, or the cast throws.
            subList = (ArrayList) i.next();
            to[ix] = convert(subList);
            ix++;
        }

        return to;
    }

}
