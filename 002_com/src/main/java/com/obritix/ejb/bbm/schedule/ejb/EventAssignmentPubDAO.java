package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.SupportMultiUserAccess;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Published-event DAO: publishing replaces published rows with clones of unpublished ones, and
 * every removal or creation gets an audit trail entry.
 */
abstract class EventAssignmentPubDAO<T extends ValueObjectNode & PlannedEvent>
    extends EventAssignmentDAO<T>
{

    public EventAssignmentPubDAO() {
    super();
    }

    public EventAssignmentPubDAO(Jdmo dmo) {
    super(dmo);
    }

    /**
     * Gets the DAO for unpublished events.
     *
     * @return EventAssignmentUnpubDAO
     */
    protected abstract EventAssignmentUnpubDAO<T> getUnpublishedDAO();

    /**
     * Overrides the superclass implementation to also store the user who made the modification.
     */
    @Override
    public HashMap getSerializableState(T objValue, boolean bNew)
    {
        // Get the state to be stored
        HashMap hmap = super.getSerializableState(objValue, bNew);

        // An empty state means nothing is to be written, so MODIFIEDBY is not added.
        if ( hmap.isEmpty() ) {
            return(hmap);
        }

        // Add the user name that makes the change
        SupportMultiUserAccess item = (SupportMultiUserAccess)objValue;
        // The value object must implement SupportMultiUserAccess, otherwise this cast fails.
        String strModifiedBy = item.getUpdateUser();
        // A missing update user is stored as an empty string instead of null.
        if ( strModifiedBy == null ) {
            strModifiedBy = "";
        }
        hmap.put("MODIFIEDBY", strModifiedBy);

        return(hmap);
    }

    ScheduleChangeDetails publishSchedule(Date dtStart, Date dtEnd,
    boolean bPublishedPeriodsOnly, Collection<ID> workResourceIDs,
    Collection<ID> outOfSyncWrkIds) throws BbmSchedulePublishingException
    {
    return publishSchedule(dtStart, dtEnd, bPublishedPeriodsOnly, workResourceIDs, outOfSyncWrkIds, null);
    }

    /**
     * Does nothing and returns null when outOfSyncWrkIds is empty; a null outOfSyncWrkIds throws.
     * The order is fetch, delete old, delete differing ranges, then create, so the new rows never
     * sit next to the old ones.
     */
    ScheduleChangeDetails publishSchedule(Date dtStart, Date dtEnd,
    boolean bPublishedPeriodsOnly, Collection<ID> workResourceIDs,
    Collection<ID> outOfSyncWrkIds, Collection<Collection<T>> eventToBePublished)
    throws BbmSchedulePublishingException
    {
    ScheduleChangeDetails changeDetails = null;
    try {
        if (!outOfSyncWrkIds.isEmpty()) {
            EventAssignmentUnpubDAO<T> daoUnpub = getUnpublishedDAO();

            // Get actual activity assignments
            if (eventToBePublished == null)
                eventToBePublished =
                   daoUnpub.getEventsToBePublished(outOfSyncWrkIds, dtStart, dtEnd, bPublishedPeriodsOnly);

            // Delete old published activity assignments
            Collection<Collection<T>> listOldEvents =
                unPublishSchedule(outOfSyncWrkIds, dtStart, dtEnd, bPublishedPeriodsOnly);
            // Check to see if new added event has different start
            // and end date from the rest. If so un publish it.
            unPublishSchedule(eventToBePublished, dtStart, dtEnd, outOfSyncWrkIds,
                              listOldEvents, bPublishedPeriodsOnly);
            // Publish the new events
            Collection<T> listEventsToPublish = publishSchedule(eventToBePublished, outOfSyncWrkIds);
            // The change details hold the removed events and the newly published events grouped by
            // work resource.
            changeDetails =
                new ScheduleChangeDetails(outOfSyncWrkIds, dtStart, dtEnd,
                                         listOldEvents,
                                         ScheduleDAOUtil.groupEventsByWorkResources
                                             (listEventsToPublish, outOfSyncWrkIds));
            }
            return(changeDetails);
            }
            catch (BbmFinderException e) {
                throw new BbmSchedulePublishingException(e);
            }
    }

    /**
     * The work resource IDs are not used here; subclasses may override.
     */
    protected Collection<T> publishSchedule(
    Collection<Collection<T>> listNewEvents, Collection<ID> outOfSyncWrkIds)
    throws BbmSchedulePublishingException
    {
    return publishSchedule(listNewEvents);
    }

    protected Collection<T> publishSchedule(
    Collection<Collection<T>> listNewEvents) throws BbmSchedulePublishingException
    {
    Collection<T> listEventsToPublish = null;
    try {
        // Clones are created, not the unpublished objects, so the unpublished rows stay as they
        // are.
        listEventsToPublish = ScheduleDAOUtil.cloneEventsForPublishing(listNewEvents);
        createObjects(listEventsToPublish);
        // Code 4 is passed for publishing; unpublishing passes 5.
        getEventHandler().createAuditTrailEntryForPublishing(listEventsToPublish, (short) 4);
        return(listEventsToPublish);
        }
        catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
    }

    protected Collection<Collection<T>> getEventsToBeReverted(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
    throws BbmFinderException
    {
    return getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
    }

    /**
     * Removes the events of the given work resources in the time range from the published tables.
     *
     * The removal is audit trailed.
     *
     * @param workResourceIDs
     * @param dtStart
     * @param dtEnd
     * @param bPublishedPeriodsOnly only events overlapping publishing periods are removed
     * @return the removed events, grouped by work resource
     * @throws BbmSchedulePublishingException
     */
    public Collection<Collection<T>> unPublishSchedule(Collection<ID> workResourceIDs,
                                                       Date dtStart, Date dtEnd,
                                                       boolean bPublishedPeriodsOnly)
        throws BbmSchedulePublishingException
    {
        try {
            // Get actual activity assignments
            Collection<Collection<T>> listOldEvents =
                (bPublishedPeriodsOnly ?
                 getEventsForWorkResourcesInPublishedPeriodsOnly(workResourceIDs, dtStart, dtEnd) :
                 getEventsForWorkResources(workResourceIDs, dtStart, dtEnd));
            // Delete old published activity assignments
            Collection<T> uniqueEvents = ScheduleDAOUtil.getUniqueEvents(listOldEvents);
            // Mapping by ID removes duplicates, such as an event listed under more than one work
            // resource, so each row is deleted and audited once.
            HashMap<ID, T> mapEvents = ValueObjectUtil.getIDObjectMap(uniqueEvents);
            deleteObjects(mapEvents.keySet(), workResourceIDs);
            getEventHandler().createAuditTrailEntryForPublishing(mapEvents.values(), workResourceIDs, (short) 5);

            return(listOldEvents);
        }
        catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
    }

    /**
     * Un-Publish, for the out of sync work resources, the time ranges of those events whose
     * start or end differs from dtStart or dtEnd.
     * @param eventToBePublished
     * @param dtStart
     * @param dtEnd
     * @param outOfSyncWrkIds
     * @param listOldEvents the removed events are added to this collection
     * @param bPublishedPeriodsOnly
     * @return the removed events
     * @throws BbmSchedulePublishingException
     */
    public Collection<Collection<T>> unPublishSchedule(Collection<Collection<T>> eventToBePublished,
                                                       Date dtStart, Date dtEnd,
                                                       Collection<ID> outOfSyncWrkIds,
                                                       Collection<Collection<T>> listOldEvents,
                                                       boolean bPublishedPeriodsOnly) throws BbmSchedulePublishingException {
        try {
            if (eventToBePublished != null && !eventToBePublished.isEmpty()) {
                //eventToBePublished is a collection of collection of event objects.
                for (Iterator<Collection<T>> iter1 = eventToBePublished.iterator(); iter1.hasNext();) {
                    // The iterator is never null here, so these checks on the iterators have no
                    // effect.
                    if (iter1 == null) continue;
                    Collection<T> events = iter1.next();
                    if (events == null) continue;
                    for (Iterator<T> sas = events.iterator(); sas.hasNext() ;) {
                        if (sas == null) continue;
                        T sa = sas.next();
                        if (sa == null) continue;
                        // dtStart and dtEnd must not be null when any event is present, or this
                        // throws. Only events whose range matches exactly are skipped.
                        if (dtStart.equals(sa.getStartTime()) && dtEnd.equals(sa.getEndTime())) {
                            continue;
                        }
                        else {
                            // Removed events are appended to the caller's collection, which is
                            // changed in place; if it was null, a new collection is returned
                            // instead.
                            if (listOldEvents != null) {
                                listOldEvents.addAll(
                                    unPublishSchedule(outOfSyncWrkIds, sa.getStartTime(), sa.getEndTime(),
                                                      bPublishedPeriodsOnly));
                            }
                            else {
                                listOldEvents = unPublishSchedule(outOfSyncWrkIds, sa.getStartTime(), sa.getEndTime(),
                                                                  bPublishedPeriodsOnly);
                            }
                        }
                    }
                }
            }
            return(listOldEvents);
        }
        catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
           }


   /**
    * Un-Publish only those events which are specified in eventList
    * @param eventList
    * @param workResourceIDs
    * @return the removed events
    * @throws BbmSchedulePublishingException
    */
    public Collection<T> unPublishSchedule(Collection<T> eventList,
                                    Collection<ID> workResourceIDs)
        throws BbmSchedulePublishingException
    {
        try {
            // Duplicates in eventList are deleted once, but the full list, duplicates included, is
            // audited and returned.
            HashMap<ID, T> idObjects = ValueObjectUtil.getIDObjectMap(eventList);
            // Delete old published activity assignments
            deleteObjects(idObjects.keySet(), workResourceIDs);
            getEventHandler().createAuditTrailEntryForPublishing(eventList, workResourceIDs, (short) 5);

            return(eventList);
        }
        catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
    }


    protected void deleteObjects(Collection<ID> colIDs, Collection<ID> workResourceIDs)
    throws BbmRemoveException
    {
    // The work resource IDs are not used here; subclasses may override
    deleteObjects(colIDs);
    }

    /**
     * Requires a per-method cache to be set up; otherwise this call fails.
     */
    ScheduleEventHandler getEventHandler() {
    return(CachePerEJBMethod.getCache().getEventHandler());
    }

}
