/*
 * Keeps the published copy of planned events in step with the working copy held by the unpublished
 * DAO. publishSchedule acts only for out-of-sync work resources. It takes their pending events,
 * either from the caller or from the unpublished DAO's query. It then deletes the published events
 * for the requested window and for each pending event's own window. Finally it inserts clones of
 * the pending events and audits them with code 4. The unpublish paths delete by ID and audit with
 * code 5. Subclasses supply the unpublished DAO and may override the resource-aware hooks for
 * publishing and deleting.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.SupportMultiUserAccess;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

abstract class EventAssignmentPubDAO<T extends ValueObjectBase & PlannedEvent>
    extends EventAssignmentDAO<T>
{
    public EventAssignmentPubDAO() { super(); }
    public EventAssignmentPubDAO(Jdmo jdmo) {super(jdmo);}

    /**
     * Returns the working-table DAO that publishSchedule reads pending events from when the caller
     * passes none.
     */
    protected abstract EventAssignmentUnpubDAO<T> getUnpublishedDAO();

    @SuppressWarnings("rawtypes")
	public HashMap getSerializableState(T objValue, boolean bNew) {

        HashMap hmap = super.getSerializableState(objValue, bNew);
        if (hmap.isEmpty()) { return hmap; }

        SupportMultiUserAccess item = (SupportMultiUserAccess)objValue;

        String strModifiedBy = item.getUpdateUser();
        // A null update user is stored as an empty string, so MODIFIEDBY is always present in a
        // non-empty map.
        if (strModifiedBy == null) { strModifiedBy = ""; }
        hmap.put("MODIFIEDBY", strModifiedBy);

        return hmap;
    }

    ScheduleChangeDetails publishSchedule(Date dtStart, Date dtEnd,
            boolean bPublishedPeriodsOnly, Collection<ID> workResourceIDs, 
            Collection<ID> outOfSyncWrkIds) 
        throws BbmSchedulePublishingException {
		// Passing null makes the main overload query the unpublished DAO for the pending events.
		return publishSchedule(dtStart, dtEnd, bPublishedPeriodsOnly, workResourceIDs,
				outOfSyncWrkIds, null);
	}

	ScheduleChangeDetails publishSchedule(Date dtStart, Date dtEnd,
			boolean bPublishedPeriodsOnly, Collection<ID> workResourceIDs,
			Collection<ID> outOfSyncWrkIds, Collection<Collection<T>> eventToBePublished)
        throws BbmSchedulePublishingException
    {
        ScheduleChangeDetails changeDetails = null;

        try
        {
            // With no out-of-sync resources nothing is read or deleted, and the method returns
            // null.
            if(!outOfSyncWrkIds.isEmpty())
            {
                //Retrieve Activity Assignments from Unpublished Table 
                EventAssignmentUnpubDAO<T> daoUnpub = getUnpublishedDAO();
				// A caller-supplied list skips the query. The flag decides whether the query
				// covers only published periods.
				if (eventToBePublished == null) {
					eventToBePublished = daoUnpub.getEventsToBePublished(
							outOfSyncWrkIds, dtStart, dtEnd, bPublishedPeriodsOnly);
				}
                // Clears the requested window in the published table first, and keeps what was
                // deleted as the old side of the returned change details.
                Collection<Collection<T>> listOldEvents = 
                    unPublishSchedule(outOfSyncWrkIds, dtStart, dtEnd, bPublishedPeriodsOnly);

                //Events to publish that lie outside the requested period also get their own period unpublished.
				if (eventToBePublished != null && !eventToBePublished.isEmpty()) {
					for (Collection<T> events : eventToBePublished) {
						if (events != null) {
							for (T sa : events) {
								// An event whose start or end differs from the window also has its
								// own span unpublished. For example, with a window of 09:00–17:00,
								// an event from 10:00 to 11:00 triggers a second unpublish for
								// 10:00–11:00. An event exactly matching both bounds is skipped
								// because the first call already covered it. The cast requires
								// each T to be an Event.
								if (sa != null
										&& (!(dtStart.equals(((Event) sa).getStartTime())) || !(dtEnd.equals(((Event) sa).getEndTime())))) {
									// Appends to the first result, or starts a new collection from
									// this call if the first result was null.
									if (listOldEvents != null) {
										listOldEvents.addAll(unPublishSchedule(
												outOfSyncWrkIds, ((Event) sa).getStartTime(),
												((Event) sa).getEndTime(),
												bPublishedPeriodsOnly));
									} else {
										listOldEvents = unPublishSchedule(
												outOfSyncWrkIds, ((Event) sa).getStartTime(),
												((Event) sa).getEndTime(),
												bPublishedPeriodsOnly);
									}
								}
							}
						}
					}
				}
                //Clone the events and insert them into the published table.
                Collection<T> listEventsToPublish = publishSchedule(eventToBePublished, outOfSyncWrkIds);
    
                //Build the change details returned to the calling method.
                changeDetails = 
                    new ScheduleChangeDetails(
                        outOfSyncWrkIds, dtStart, dtEnd, listOldEvents, 
                        ScheduleDAOUtil.groupEventsByWorkResources(listEventsToPublish, outOfSyncWrkIds) 
                    );
            }
			// Null here means there were no out-of-sync resources; otherwise it holds the
			// resources, the window, the deleted events and the new events grouped by resource.
			return changeDetails;
        }
        catch(BbmFinderException e) { throw new BbmSchedulePublishingException(e); }
    }

	/**
	 * Hook for subclasses that need the resource IDs; by default they are ignored.
	 */
	protected Collection<T> publishSchedule(Collection<Collection<T>> listNewEvents,
	        Collection<ID> outOfSyncWrkIds)
		throws BbmSchedulePublishingException
	{
		return publishSchedule(listNewEvents);
	}

	/**
	 * Clones rather than inserts the passed objects. Any failure in cloning, inserting or auditing
	 * is rethrown as a BbmSchedulePublishingException.
	 */
	protected Collection<T> publishSchedule(Collection<Collection<T>> listNewEvents)
	    throws BbmSchedulePublishingException
	{
		Collection<T> listEventsToPublish = null;
		try {
            listEventsToPublish = ScheduleDAOUtil.cloneEventsForPublishing(listNewEvents);

            createObjects(listEventsToPublish);

            // Audit code 4 marks this path, distinct from the code 5 used by both
            // unPublishSchedule overloads.
            getEventHandler().createAuditTrailEntryForPublishing(listEventsToPublish, 
				(short) 4);
		}
		catch(Exception e) {
			throw new BbmSchedulePublishingException(e);
		} 

		return listEventsToPublish;
	}
	 
	/**
	 * Hook read by the unpublished DAO when reverting. By default it returns every event in the
	 * window, with no published-period filter.
	 */
	protected Collection<Collection<T>> getEventsToBeReverted(Collection<ID> workResourceIDs,
	        Date dtStart, Date dtEnd)
		throws BbmFinderException
	{
		return getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
	}

    /**
     * Deletes the events found for the given resources and window, then audits them, and returns
     * the nested per-resource result including any repeats.
     */
    public Collection<Collection<T>> unPublishSchedule(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, boolean bPublishedPeriodsOnly)
        throws BbmSchedulePublishingException
    {

            try 
            {
                Collection<Collection<T>> listOldEvents = 
					(bPublishedPeriodsOnly)
						? getEventsForWorkResourcesInPublishedPeriodsOnly(workResourceIDs, dtStart, dtEnd)
						: getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);

				Collection<T> uniqueEvents = ScheduleDAOUtil.getUniqueEvents(listOldEvents);
				
                // Keying by ID means an event listed under several resources is deleted and
                // audited only once.
                HashMap<ID, T> mapEvents = ValueObjectUtil.getIDObjectMap(uniqueEvents);
                deleteObjects(mapEvents.keySet(), workResourceIDs);

                getEventHandler().createAuditTrailEntryForPublishing(
                    mapEvents.values(), workResourceIDs, (short) 5
                );

                return listOldEvents;
            }
            catch(Exception e) { throw new BbmSchedulePublishingException(e); }
    }

    /**
     * Unlike the window-based overload, this acts on an explicit list and audits that list as
     * given.
     */
    public Collection<T> unPublishSchedule(Collection<T> eventList, Collection<ID> workResourceIDs)
        throws BbmSchedulePublishingException
    {

            try 
            {
                HashMap<ID, T> idObjects = ValueObjectUtil.getIDObjectMap(eventList);
                deleteObjects(idObjects.keySet(), workResourceIDs);

                getEventHandler().createAuditTrailEntryForPublishing(
						eventList, workResourceIDs, (short) 5
                );

                return eventList;
            }
            catch(Exception e) { throw new BbmSchedulePublishingException(e); }
    }

	/**
	 * Hook for resource-aware deletion; by default it deletes by ID alone.
	 */
	protected void deleteObjects(Collection<ID> colIDs, Collection<ID> workResourceIDs)
	    throws BbmRemoveException
	{
		deleteObjects(colIDs);
	}

	ScheduleEventHandler getEventHandler()
	{
		// The handler comes from the per-EJB-method cache, so it is shared with other DAOs running
		// in the same call.
		return CachePerEJBMethod.getCache().getEventHandler();
    }

}
