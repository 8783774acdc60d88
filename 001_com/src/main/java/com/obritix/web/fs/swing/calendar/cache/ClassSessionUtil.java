/*
 * Finds which resources of a class template are not yet placed in any of its sessions, by copying
 * the template's resource IDs and removing those of each session that the cache maps to the
 * template's ID.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;

import java.util.ArrayList;
import java.util.Collection;

public class ClassSessionUtil {
    public static Collection<ID> getUnassignedClassAttendees(CalendarViewCache cache, FloatingEventTemplate targetClass) {
        // Removals work on this copy, so the template's own ID collection is left unchanged.
        Collection<ID> unassignedIDs = new ArrayList<ID>(targetClass.getWorkResourceIDs());
        // A template with no mapped sessions returns all of its resources.
        if (cache.getClassTemplateIDAndSession().get(targetClass.getID()) != null) {
            // Remove the resources already assigned to a session of this class.
            for (Event childEvent : (Collection<Event>) (Collection) cache.getClassTemplateIDAndSession().get(targetClass.getID())) {
                // Every mapped session must be a CalendarEventAssignment, or this cast throws
                // ClassCastException.
                CalendarEventAssignment session = (CalendarEventAssignment) childEvent;
                // removeAll also drops duplicate occurrences of an ID.
                unassignedIDs.removeAll(session.getWorkResourceIDs());
            }
        }
        return unassignedIDs;
    }

}
