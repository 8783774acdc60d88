/*
 * Scans a collection of Event objects once, collecting the union of their work resource IDs, the
 * earliest start time and the latest end time. A null or empty input yields null rather than an
 * empty object. The class also has a static helper that splits two collections into the items only
 * in the first, the items in both, and the items only in the second.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Encapsulates a set of workresources and the time range they cover. The time
 * range is determined by the earliest event start and the latest event end.
 */
class WorkResourcesAndTimeRange {

    private final Set<ID> m_setWorkresources;
    private Date m_dtMinStart;
    private Date m_dtMaxEnd;

    WorkResourcesAndTimeRange() {
        m_setWorkresources = new HashSet<ID>();
        m_dtMinStart = null;
        m_dtMaxEnd = null;
    }

    static WorkResourcesAndTimeRange get(Collection listEvents) {

        if (listEvents == null || listEvents.isEmpty()) {
            return null;
        }

        final WorkResourcesAndTimeRange obj =
                new WorkResourcesAndTimeRange();

        final Iterator it = listEvents.iterator();

        while (it.hasNext()) {
            final Event event = (Event) it.next();
            obj.m_setWorkresources.addAll(event.getWorkResourceIDs());

            final Date dtEventStart = event.getStartTime();
            // The first event seeds both bounds; later events replace the minimum only when they
            // start strictly earlier.
            if (obj.m_dtMinStart == null || obj.m_dtMinStart.after(dtEventStart)) {
                obj.m_dtMinStart = dtEventStart;
            }

            final Date dtEventEnd = event.getEndTime();
            // Likewise, the maximum is replaced only by an end time strictly after the current
            // one.
            if (obj.m_dtMaxEnd == null || obj.m_dtMaxEnd.before(dtEventEnd)) {
                obj.m_dtMaxEnd = dtEventEnd;
            }

        }

        return obj;
    }

    Collection<ID> getWorkResources() {
        // This returns the internal set itself, so callers who change it change this object's
        // state.
        return m_setWorkresources;
    }

    Date getMinStart() {
        return m_dtMinStart;
    }

    Date getMaxEnd() {
        return m_dtMaxEnd;
    }

    public static Collection[] splitCollections(Collection c1, Collection c2) {

        // Each slot stays null when no item belongs to it, so callers must check for null rather
        // than for an empty list; e.g. c1 = [a, b], c2 = [b, c] gives [a], [b], [c].
        final ArrayList[] rc = new ArrayList[3];
        rc[2] = null; // Items in C2 which are not in C1
        rc[1] = null; // Intersection of C1 and C2
        rc[0] = null; // Items in C1 which are not in C2

        // Populate rc[0], rc[1]
        final Iterator it = c1.iterator();
        while (it.hasNext()) {
            final Object item = it.next();

            if (c2.contains(item)) {
                if (rc[1] == null) {
                    rc[1] = new ArrayList();
                }
                rc[1].add(item);
            } else {
                if (rc[0] == null) {
                    rc[0] = new ArrayList();
                }
                rc[0].add(item);
            }
        }

        // Populate rc[2]
        if ((rc[1] == null) || (rc[1].size() != c2.size())) {
            final Iterator it1 = c2.iterator();

            while (it1.hasNext()) {
                final Object item = it1.next();

                if (!c1.contains(item) && rc[2] == null) {
                    rc[2] = new ArrayList();
                    rc[2].add(item);
                } else if (!c1.contains(item) && rc[2] != null) {
                    rc[2].add(item);
                }
            }
        }

        return rc;
    }

}
