/*
 * Reads, writes and publishes calendar event assignments kept in the CALENDAREVENTASSIGNMENTPUB
 * table, with their attendees in CALENDAREVENTATTENDEEPUB. The finders build SQL WHERE fragments
 * that select events overlapping a time window and having an attendee among the given work
 * resources. They then group the rows per work resource and, in the attending variants, drop
 * events that a resource does not attend. Publishing starts in the package-level publishSchedule:
 * it loads events from the unpublished DAO, loads and sorts the published ones, unpublishes those,
 * and then either merges each new event into a matching published event or inserts it. Deletion
 * removes attendee rows first and then any events left with no attendee.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignmentPubFields;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Overrides the protected factory methods (field metadata, value objects, child DAOs, unpublished
 * DAO) and adds event-specific finders, publishing and deletion on top of them.
 */
class CalendarEventAssignmentPubDAO extends EventAssignmentPubDAO<CalendarEventAssignment>
{
    private static FieldInfo m_fieldInfo = new CalendarEventAssignmentPubFields();//Thread Safe since read only

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public CalendarEventAssignmentPubDAO()
    {
    }

    public CalendarEventAssignmentPubDAO(Jdmo dmo)
    {
        super(dmo);
    }

    /**
     * Child type 0 yields the attendee DAO and any other value yields the project DAO; both are
     * built on this DAO's Jdmo.
     */
    protected DAOBase createChildDAO(int iType)
    {
        if (iType == 0)
            return new CalendarEventAttendeePubDAO(m_dmo);
        else
            return new CalendarEventProjectPubDAO(m_dmo);
    }

    /**
     * Any EVENTTYPE value other than the three listed falls through and returns null rather than
     * throwing.
     */
    protected CalendarEventAssignment createValueObject(JdmoRowset rs) throws Exception
    {
        switch (rs.getInt("EVENTTYPE"))
        {
            case 64:
                return new CalendarEvent();
            case 512:
                return new TimeOffEvent();
            case 1024:
                return new UnavailabilityEvent();
        }

        return null;
    }

    protected CalendarEventAssignment createValueObject()
    {
        return null; // to force the method above to get called
    }

    /**
     * Each call builds a new unpublished DAO on the same Jdmo, so unpublished reads go through the
     * same data access object as this DAO.
     */
    protected CalendarEventAssignmentDAO getUnpublishedDAO()
    {
        return new CalendarEventAssignmentDAO(m_dmo);
    }

    /**
     * Before delegating to the base insert, copies the event type into field 9 and, when fields 4
     * and 5 are both set, derives field 13 from the start time and duration.
     */
    public ID createObject(CalendarEventAssignment objValue, boolean bBatched) throws BbmCreateException
    {
        CalendarEventAssignment event = objValue;
        event.setFieldValue(9, event.getEventType());

        // we also need to auto fill the end time since the field is not available 
        // on the client
        if (objValue.isFieldValueSet(4) && objValue.isFieldValueSet(5))
        {
            // Duration is taken in minutes and converted to milliseconds. A start of 10:00 with
            // duration 90 adds 90*60*1000 = 5,400,000 ms, giving 11:30; the long literals keep the
            // product in long arithmetic.
            event.setFieldValue(13, new Date(event.getStartTime().getTime() + (event.getDuration() * 60L * 1000L)));
        }

        return super.createObject(objValue, bBatched);
    }

    /**
     * The bit-mask overloads combine the window-and-attendee clause with
     * CalendarEventAssignmentDAO's event type clause; the private flag picks whether only
     * attending attendee rows count.
     */
    protected StringBuffer getWhereClauseForGetEventsQuery(int eventTypeBitMask, Collection<ID> workResourceIDs,
                                                           Date dtStart, Date dtEnd) throws JdmoException
    {
        return getWhereClauseForGetEventsQuery(eventTypeBitMask, workResourceIDs, dtStart, dtEnd, false);
    }

    protected StringBuffer getWhereClauseForGetAttendingEventsQuery(int eventTypeBitMask,
                                                                    Collection<ID> workResourceIDs,
                                                                    Date dtStart, Date dtEnd) throws JdmoException
    {
        return getWhereClauseForGetEventsQuery(eventTypeBitMask, workResourceIDs, dtStart, dtEnd, true);
    }

    private StringBuffer getWhereClauseForGetEventsQuery(int eventTypeBitMask, Collection<ID> workResourceIDs,
                                                         Date dtStart, Date dtEnd, boolean isAttendingOnly) throws JdmoException
    {

        StringBuffer strSQL = new StringBuffer();
        if (!isAttendingOnly)
            strSQL.append(getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd));
        else
            strSQL.append(getWhereClauseForGetAttendingEventsQuery(workResourceIDs, dtStart, dtEnd));
        // The event type clause is wrapped in parentheses so its own operators stay grouped apart
        // from the AND chain before it.
        strSQL.append(" AND (");
        strSQL.append(CalendarEventAssignmentDAO.getEventTypeWhereClause(eventTypeBitMask));
        strSQL.append(" )");
        return strSQL;
    }

    protected StringBuffer getWhereClauseForGetEventsQuery(Collection<ID> workResourceIDs,
                                                           Date dtStart, Date dtEnd) throws JdmoException
    {
        return getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd, false);
    }

    protected StringBuffer getWhereClauseForGetAttendingEventsQuery(Collection<ID> workResourceIDs,
                                                                    Date dtStart, Date dtEnd) throws JdmoException
    {
        return getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd, true);
    }

    /**
     * Overlap test: an event qualifies when it ends strictly after dtStart and, if dtEnd is given,
     * starts strictly before dtEnd. For a 09:00–17:00 window, an event from 08:00 to 09:00 is
     * excluded because its end is not after 09:00. With dtEnd null, the window has no upper bound.
     */
    private StringBuffer getWhereClauseForGetEventsQuery(Collection<ID> workResourceIDs,
                                                         Date dtStart, Date dtEnd, boolean isAttending) throws JdmoException
    {
        StringBuffer strSQL = new StringBuffer(200);

        strSQL.append(" A.ENDTIME > '" + JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        if (dtEnd != null)
        {
            strSQL.append(" A.STARTTIME < '" + JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        // The EXISTS subquery correlates on A.ID, keeping events that have at least one attendee
        // row for any listed work resource; with isAttending set, that row must also have
        // ISATTENDING = 1.
        strSQL.append(" EXISTS ");
        strSQL.append(" (SELECT ID ");
        strSQL.append("  FROM CALENDAREVENTATTENDEEPUB ");
        strSQL.append("  WHERE WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
        if (isAttending)
            strSQL.append("  AND ISATTENDING = 1 ");
        strSQL.append("  AND CALENDAREVENTASSIGNMENTID = A.ID) ");
        return strSQL;
    }

    /**
     * Same window test, but the event must also overlap a PUBLISHINGPERIOD row that belongs to one
     * of its own attendees who is in the list. For example, an attendee period of 08:00–12:00
     * admits an event from 11:00 to 13:00 but not one from 12:00 to 13:00, since both comparisons
     * are strict.
     */
    protected StringBuffer getWhereClauseForGetEventsInPublishedPeriodsQuery(Collection<ID> workResourceIDs,
                                                                             Date dtStart, Date dtEnd) throws JdmoException
    {
        StringBuffer strSQL = new StringBuffer(200);

        strSQL.append(" A.ENDTIME > '" + JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        if (dtEnd != null)
        {
            strSQL.append(" A.STARTTIME < '" + JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        strSQL.append(" EXISTS (SELECT 1 ");
        strSQL.append(" FROM PUBLISHINGPERIOD B ");
        strSQL.append(" WHERE A.STARTTIME < B.ENDTIME AND ");
        strSQL.append(" A.ENDTIME > B.STARTTIME AND ");
        strSQL.append(" B.WORKRESOURCEID IN (SELECT WORKRESOURCEID FROM CALENDAREVENTATTENDEEPUB C WHERE C.CALENDAREVENTASSIGNMENTID=A.ID ");
        strSQL.append(" AND C.WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
        strSQL.append(" )) ");

        return strSQL;
    }

    /**
     * Selects events that at least one listed resource attends and groups them per resource
     * through groupNFilterEvents. It then removes from each resource's group the events that
     * resource itself does not attend.
     */
    public Collection<Collection<CalendarEventAssignment>> getAttendingEventsForWorkResources(
            int eventTypeBitMask, Collection<ID> workResourceIDs,
            Date dtStart, Date dtEnd)
            throws BbmFinderException
    {
        try
        {
            StringBuffer strSQL = getWhereClauseForGetAttendingEventsQuery(eventTypeBitMask,
                    workResourceIDs,
                    dtStart, dtEnd);
            Collection<Collection<CalendarEventAssignment>> events = groupNFilterEvents(workResourceIDs, dtStart, dtEnd, strSQL.toString());

            // now, we filter out the event that is not being attended
            filterOutNotAttendingEvent(workResourceIDs, events);


            return events;
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Uses the same attending filter, but returns the flat result of getObjects without grouping
     * per resource or removing events a given resource does not attend.
     */
    public Collection<CalendarEventAssignment> exportStaffingProfiles(
            int eventTypeBitMask, Collection<ID> workResourceIDs,
            java.util.Date dtStart, java.util.Date dtEnd)
            throws BbmFinderException
    {
        try
        {
            StringBuffer strSQL = getWhereClauseForGetAttendingEventsQuery(eventTypeBitMask,
                    workResourceIDs,
                    dtStart, dtEnd);
            return getObjects(strSQL.toString());
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Attendance is not checked here: any attendee row for a listed resource qualifies the event.
     * The result holds one group per resource as built by
     * ScheduleDAOUtil.groupEventsByWorkResources.
     */
    public Collection<Collection<CalendarEventAssignment>> getEventsForWorkResources(
            int eventTypeBitMask, Collection<ID> workResourceIDs,
            Date dtStart, Date dtEnd)
            throws BbmFinderException
    {
        try
        {
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(eventTypeBitMask,
                    workResourceIDs,
                    dtStart, dtEnd);
            return ScheduleDAOUtil.groupEventsByWorkResources(getObjects(strSQL.toString()), workResourceIDs);
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Runs in two steps. First it deletes the attendee rows that link the given work resources to
     * the given events. Then, among the given events, it removes those left with no attendee at
     * all through deleteObjects(String). The first step runs only when both collections are
     * non-empty. A null or empty colIDs ends the method before the second step, while an empty
     * idsExistingInAttendee still lets orphaned events be removed.
     */
    public void deleteObjects(Collection<ID> colIDs, Collection<ID> idsExistingInAttendee) throws BbmRemoveException
    {
        try
        {
            StringBuffer stmt = new StringBuffer(100);
            if (idsExistingInAttendee != null && !idsExistingInAttendee.isEmpty() && colIDs != null && !colIDs.isEmpty())
            {
                stmt.append("DELETE CALENDAREVENTATTENDEEPUB WHERE WORKRESOURCEID IN "
                        + m_dmo.createInClause(idsExistingInAttendee))
                        .append(" AND CALENDAREVENTASSIGNMENTID IN " + m_dmo.createInClause(colIDs));
                m_dmo.execute(stmt.toString());


            }

            //After delete, delete CalendarEventAssignment with no attendees
            if (colIDs == null || colIDs.isEmpty())
            {
                return;
            }
            stmt = new StringBuffer(100);
            stmt.append(new StringBuilder().append(" SELECT CALENDAREVENTASSIGNMENTPUB.ID FROM CALENDAREVENTASSIGNMENTPUB WHERE CALENDAREVENTASSIGNMENTPUB.ID IN ").append(m_dmo.createInClause(colIDs)).append(" ")
                    .append(" AND NOT EXISTS (SELECT 1 FROM CALENDAREVENTATTENDEEPUB WHERE CALENDAREVENTATTENDEEPUB.CALENDAREVENTASSIGNMENTID = CALENDAREVENTASSIGNMENTPUB.ID\t)").toString());
            deleteObjects(stmt.toString());


        }
        catch (Exception ex)
        {
            // Any failure in either step is rethrown wrapped as BbmRemoveException; nothing in
            // this method undoes the attendee delete if the later step fails.
            throw new BbmRemoveException(ex);
        }
    }

    /**
     * @param listOldEvents      sorted list of unique event
     */
    protected Collection<CalendarEventAssignment> publishSchedule(Collection<Collection<CalendarEventAssignment>> listNewEvents, List<CalendarEventAssignment> listOldEvents, Collection<ID /*WorkResourceID*/> wrkIds) throws BbmSchedulePublishingException
    {
        // For each unique new event, the attendees are narrowed to wrkIds and a matching published
        // event is looked up. A match is updated in place: its description is replaced and the
        // eligible attendees are added with their attending flags. Otherwise the event's attendee
        // child maps (type 0, as in createChildDAO) are cleared and the narrowed attendees are
        // re-added, so it is inserted holding only the resources being published. Updates run as
        // one batch, inserts go through publishSchedule(Collection), and the result lists updated
        // events before inserted ones.
        Collection<CalendarEventAssignment> listEventsToPublish = new ArrayList<CalendarEventAssignment>();
        Collection<CalendarEventAssignment> listEventsToUpdate = new ArrayList<CalendarEventAssignment>();
        Collection<Collection<CalendarEventAssignment>> listEventsToInsert = new ArrayList<Collection<CalendarEventAssignment>>();


        try
        {
            Collection<ID> attendees = null;
            boolean isFullPublish = false; // currently, the used of this method is always partial publish only. Therefore, isFullPublish will be false
            for (CalendarEventAssignment event : ScheduleDAOUtil.getUniqueEvents(listNewEvents))
            {
                attendees = event.getWorkResourceIDs();
                attendees.retainAll(wrkIds); // make sure we are only go get the eligble attendees
                CalendarEventAssignment pubEvent = findPartialPublishedEventInSortedList(listOldEvents, event, wrkIds);
                if (pubEvent != null)
                {
                    Collection<ID> eligibleWrks = event.getWorkResourceIDs();
                    eligibleWrks.retainAll(wrkIds);
                    pubEvent.setDescription(event.getDescription()); // set the latest description
                    addWorkResourcesToEvent(pubEvent, eligibleWrks, event);
                    listEventsToUpdate.add(pubEvent);
                }
                else
                {
                    event.clearChildObjectMap(0);
                    event.clearCreatedChildObjectMap(0);
                    for (ID attendeeID : attendees)
                    {
                        event.addWorkResourceID(attendeeID);
                    }
                    Collection<CalendarEventAssignment> eventCollection = new ArrayList<CalendarEventAssignment>();
                    eventCollection.add(event);
                    // Each new event gets its own inner collection, matching the grouped shape
                    // that publishSchedule(Collection) takes.
                    listEventsToInsert.add(eventCollection);
                }
            }


            if (listEventsToUpdate != null && !listEventsToUpdate.isEmpty())
            {
                updateObjects(listEventsToUpdate);

                // audit trail AFTER update
                createAuditForPublish(wrkIds, listEventsToUpdate);

                listEventsToPublish.addAll(listEventsToUpdate);
            }


            if (listEventsToInsert != null && !listEventsToInsert.isEmpty())
            {
                listEventsToPublish.addAll(publishSchedule(listEventsToInsert));
            }


            return listEventsToPublish;
        }
        catch (Exception e)
        {
            throw new BbmSchedulePublishingException(e);
        }
    }


    /**
     * Anything the event handler throws propagates to publishSchedule, which wraps it in
     * BbmSchedulePublishingException.
     */
    protected void createAuditForPublish(Collection<ID> wrkIds, Collection<CalendarEventAssignment> listEventsToUpdate) throws Exception
    {
        CachePerEJBMethod.getCache().getEventHandler().createAuditTrailEntryForPublishing(listEventsToUpdate, wrkIds, (short) 4);
    }

    /**
     * Returns null without touching any data when outOfSyncWrkIds is empty. When
     * eventToBePublished is null, the events are loaded from the unpublished DAO for the same
     * window, limited to published periods if bPublishedPeriodsOnly is set. A null outOfSyncWrkIds
     * throws NullPointerException inside the try, so it is wrapped like any other failure.
     */
    ScheduleChangeDetails publishSchedule(Date dtStart, Date dtEnd,
                                          boolean bPublishedPeriodsOnly,
                                          Collection<ID>/*WorkResource*/ workResourceIDs,
                                          Collection<ID>/*WorkResource*/ outOfSyncWrkIds,
                                          Collection<Collection<CalendarEventAssignment>> eventToBePublished
    )
            throws BbmSchedulePublishingException
    {
        ScheduleChangeDetails changeDetails = null;
        try
        {
            if (!outOfSyncWrkIds.isEmpty())
            {
                CalendarEventAssignmentDAO daoUnpub = getUnpublishedDAO();

                if (eventToBePublished == null)
                {
                    eventToBePublished = daoUnpub.getEventsToBePublished(outOfSyncWrkIds,
                            dtStart,
                            dtEnd,
                            bPublishedPeriodsOnly);
                }

                // retrieve the old events which have been publisheds
                Collection<Collection<CalendarEventAssignment>> listOldEvents = bPublishedPeriodsOnly ?
                        getEventsForWorkResourcesInPublishedPeriodsOnly(outOfSyncWrkIds, dtStart, dtEnd)
                        : getEventsForWorkResources(outOfSyncWrkIds, dtStart, dtEnd);

                // Old events are de-duplicated across resources and sorted before both the
                // unpublish step and the merge pass receive them. The merge pass scans this list
                // in order and returns the first match.
                List<CalendarEventAssignment> oldEvents = new ArrayList<CalendarEventAssignment>(ScheduleDAOUtil.getUniqueEvents(listOldEvents));
                Collections.sort(oldEvents);
                // remove the old events
                unPublishSchedule(oldEvents, outOfSyncWrkIds);

                // insert the new events
                Collection<CalendarEventAssignment> listEventsToPublish = publishSchedule(eventToBePublished, oldEvents, outOfSyncWrkIds);

                // The change record pairs the old events as loaded, grouped per resource, with the
                // published result regrouped per out-of-sync resource.
                changeDetails = new ScheduleChangeDetails(outOfSyncWrkIds,
                        dtStart, dtEnd, listOldEvents, ScheduleDAOUtil.groupEventsByWorkResources(listEventsToPublish, outOfSyncWrkIds));
            }

            return changeDetails;
        }
        catch (BbmSchedulePublishingException e)
        {
            // Publishing exceptions are rethrown unchanged so the generic handler below does not
            // wrap them a second time.
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new BbmSchedulePublishingException(e);
        }
    }

    /**
     * Scans every old event and returns the first with the same activity, start and end that also
     * passes isEventBePartiallyPublished. If none matches and the event's attendee collection does
     * not equal attendees, it queries the published events of the event's own attendees. If the
     * collections are equal, it returns null and the caller inserts the event.
     */
    protected CalendarEventAssignment findPartialPublishedEventInSortedList(List<CalendarEventAssignment> listOldEvents,
                                                                            CalendarEventAssignment event,
                                                                            Collection<ID> attendees) throws BbmFinderException
    {

        for (CalendarEventAssignment e : listOldEvents)
        {
            if (isSameEvent(event, e))
            {
                if (isEventBePartiallyPublished(e.getWorkResourceIDs(), event, attendees))
                {
                    return e;
                }
            }
        }

        if (!isPublishAllAttendees(event.getWorkResourceIDs(), attendees))
        {
            return getPublishedEventForOtherEmployeesIfThereIs(event);
        }
        else
        {
            return null;
        }
    }

    private boolean isPublishAllAttendees(Collection<ID> allEventAttendees, Collection<ID> toPubAttendees)
    {
        return allEventAttendees.equals(toPubAttendees);
    }

    /**
     * Events match when activity ID, start time and end time are all equal. A null in any of these
     * on the first argument makes them differ, even when the second also holds null.
     */
    private boolean isSameEvent(Event event, Event e)
    {
        return ((event.getActivityID() != null) &&
                event.getActivityID().equals(e.getActivityID()))
                && ((event.getStartTime() != null) &&
                event.getStartTime().equals(e.getStartTime()))
                && ((event.getEndTime() != null) &&
                event.getEndTime().equals(e.getEndTime()));


    }

    /**
     * Runs a fresh query using the event's own type as the bit mask, its attendees, and its exact
     * start and end. It returns the first de-duplicated result that passes isSameEvent, or null.
     */
    private CalendarEventAssignment getPublishedEventForOtherEmployeesIfThereIs(Event event) throws BbmFinderException
    {
        Collection<Collection<CalendarEventAssignment>> pubEvents = getEventsForWorkResources(event.getEventType(), event.getWorkResourceIDs(), event.getStartTime(), event.getEndTime());
        Collection<CalendarEventAssignment> pubEventsForOthers = ScheduleDAOUtil.getUniqueEvents(pubEvents);
        for (CalendarEventAssignment pubEvent : pubEventsForOthers)
        {
            if (isSameEvent(pubEvent, event))
                return pubEvent;
        }

        return null;
    }

    /**
     * @param outOfSyncWRKIDs  entirely out of sync after this sync
     */
    private boolean isEventBePartiallyPublished(Collection allEventAttendee, Event eventToPub, Collection outOfSyncWRKIDs)
    {
        // Returns true only when the event to publish shares at least one attendee with the
        // published event, and the published event keeps at least one attendee outside
        // outOfSyncWRKIDs. With published {A, B}, new {A} and out of sync {A}, the overlap {A} is
        // non-empty and {B} remains, so the published event is reused. With out of sync {A, B},
        // nothing remains and the result is false.
        boolean isSameEvent = false;
        Collection<ID> unpubEventAttendee = new ArrayList<ID>(eventToPub.getWorkResourceIDs());
        unpubEventAttendee.retainAll(allEventAttendee);
        if (!unpubEventAttendee.isEmpty())
            isSameEvent = true;

        boolean isAllPublishedAttendeeWillBeRePublished = false;
        Collection<ID> pubEventAttendee = new ArrayList<ID>(allEventAttendee);
        pubEventAttendee.removeAll(outOfSyncWRKIDs);
        if (pubEventAttendee.isEmpty())
            isAllPublishedAttendeeWillBeRePublished = true;

        return isSameEvent && !isAllPublishedAttendeeWillBeRePublished;

    }

    /**
     * Each eligible resource is added to the published event and given the same attending flag it
     * has on the unpublished event, so a resource not attending in the new data stays marked not
     * attending.
     */
    private void addWorkResourcesToEvent(Event pubEvent, Collection<ID> wrks, Event unPubEvent)
    {
        for (ID wrkrId : wrks)
        {
            ((CalendarEventAssignment) pubEvent).addWorkResourceID(wrkrId);

            ((CalendarEventAssignment) pubEvent).markWorkResourceAttending(wrkrId, ((CalendarEventAssignment) unPubEvent).isWorkResourceAttending(wrkrId));
        }
    }

    /**
     * Derives the end time the same way createObject does, but does not rewrite field 9 here.
     */
    public void updateObject(CalendarEventAssignment objValue) throws MultiUserException, BbmUpdateException
    {

        // we also need to auto fill the end time since the field is not available
        // on the client
        CalendarEventAssignment event = objValue;
        if (objValue.isFieldValueSet(4) && objValue.isFieldValueSet(5))
        {
            event.setFieldValue(13, new Date(event.getStartTime().getTime() + (event.getDuration() * 60L * 1000L)));
        }


        super.updateObject(objValue);

    }

    /**
     * Joins against the named temp table, whose rows pair a work resource with a start and end
     * time, so each resource has its own window. The same subquery drives two loads: first all
     * attendee rows of the qualifying events, grouped by parent event ID, then the events
     * themselves without children. Because attendance is checked only on the joining row, the
     * first load returns every attendee of a qualifying event, attending or not.
     */
    public Collection<Collection<CalendarEventAssignment>> getAttendingEventsForWorkResources(int eventTypeBitMask, Collection<ID> workResourceIDs, String strNativeTempName) throws BbmFinderException
    {
        StringBuffer strSQL = new StringBuffer(200);
        strSQL.append(" calendareventassignmentid in (select c.id from calendareventassignmentpub c , calendareventattendeepub a, "
                + strNativeTempName + " t where c.id = a.calendareventassignmentid and a.isattending=1 and a.workresourceid = t.workresourceid and c.starttime < t.endtime and c.endtime > t.starttime and ("
                + CalendarEventAssignmentDAO.getEventTypeWhereClause(eventTypeBitMask) + "))");


        CalendarEventAttendeePubDAO dao = (CalendarEventAttendeePubDAO) createChildDAO(0);
        Collection<CalendarEventAttendee> caAttendees = dao.getObjects(strSQL.toString());
        CalendarEventAttendee attendee = null;
        // Attendee rows are indexed by their parent event ID so that each event loaded without
        // children can be filled from memory in the loop below.
        Map<ID, List<CalendarEventAttendee>> attendeeMap = new HashMap<ID, List<CalendarEventAttendee>>();
        List<CalendarEventAttendee> attendeeList = null;
        for (java.util.Iterator<CalendarEventAttendee> i = caAttendees.iterator(); i.hasNext(); )
        {
            attendee = i.next();
            ID eventID = attendee.getParentID();
            attendeeList = attendeeMap.get(eventID);
            if (attendeeList == null)
            {
                attendeeList = new ArrayList<CalendarEventAttendee>();
                attendeeMap.put(eventID, attendeeList);
            }
            attendeeList.add(attendee);
        }

        strSQL = new StringBuffer(200);
        // The first clause filtered attendee rows by their calendareventassignmentid column; this
        // one filters events by their own id, using the same subquery.
        strSQL.append(" id in (select c.id from calendareventassignmentpub c , calendareventattendeepub a, "
                + strNativeTempName + " t where c.id = a.calendareventassignmentid and a.isattending=1 and a.workresourceid = t.workresourceid and c.starttime < t.endtime and c.endtime > t.starttime and ("
                + CalendarEventAssignmentDAO.getEventTypeWhereClause(eventTypeBitMask) + "))");


        Collection<CalendarEventAssignment> caEvents = this.getObjectsWithoutChild(strSQL.toString());

        CalendarEventAssignment event = null;

        for (java.util.Iterator<CalendarEventAssignment> i = caEvents.iterator(); i.hasNext(); )
        {
            event = i.next();

            // An event with no entry in the map is left with no attendee children.
            attendeeList = attendeeMap.get(event.getID());

            if (attendeeList != null)
            {
                for (java.util.Iterator<CalendarEventAttendee> ii = attendeeList.iterator(); ii.hasNext(); )
                {
                    event.fillChildObject(0, ii.next());
                }
            }

        }


        Collection<Collection<CalendarEventAssignment>> events = ScheduleDAOUtil.groupEventsByWorkResources(caEvents, workResourceIDs);

        // now, we filter out the event that is not being attended
        filterOutNotAttendingEvent(workResourceIDs, events);

        return events;
    }

    /**
     * @param allEvents       - collection of collection of calendareventassignment
     */
    private void filterOutNotAttendingEvent(Collection<ID> workResourceIDs, Collection<Collection<CalendarEventAssignment>> allEvents)
    {
        // now, we filter out the event that is not being attended
        if (workResourceIDs == null || workResourceIDs.size() <= 1) return;


        // Reached only with two or more resources; with a null or single-resource list, nothing is
        // removed. The resource IDs and the event groups are walked side by side, so group n must
        // belong to the n-th resource, and there must be at least as many groups as IDs, or next()
        // throws NoSuchElementException. Events the paired resource does not attend are removed in
        // place from its group.
        Iterator<ID> itIDs = workResourceIDs.iterator();
        Iterator<Collection<CalendarEventAssignment>> itEvents = allEvents.iterator();
        ID workresourceID = null;
        Collection<CalendarEventAssignment> events = null;
        CalendarEventAssignment event = null;
        while (itIDs.hasNext())
        {
            workresourceID = itIDs.next();
            events = itEvents.next();

            // A null or empty group is skipped, but both iterators have already advanced together,
            // so the pairing still holds for the next resource.
            if (events == null || events.isEmpty()) continue;

            for (Iterator<CalendarEventAssignment> i = events.iterator(); i.hasNext(); )
            {
                event = i.next();

                if (!event.isWorkResourceAttending(workresourceID))
                {
                    i.remove();
                }
            }
        }
    }
}
