package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;

import java.util.Collection;
import java.util.Date;

/**
 * The ScheduleEventRetrieval interface matches events to employees/work resources
 * over a given time range.
 */
public interface ScheduleEventRetrieval<T extends Event> {

    /**
     *     Loads all event occurrences for the given work resources.  Output Collection is of collections
     *     containing event occurrences, in order of the work resource IDs.
     * @param workResourceIDs Collection of work resources to search for.
     * @param searchFrom Time at which to start searching
     * @param searchTo Time at which to end searching.
     * @return A collection of collections of events, one set of events per work resource in the workResourceIDs 
     *           collection in the same order as the collection.
     * @throws BbmFinderException
     */
    Collection<Collection<T>> getEventsForWorkResources(Collection<ID> workResourceIDs, Date searchFrom, Date searchTo)
        throws BbmFinderException;
}
