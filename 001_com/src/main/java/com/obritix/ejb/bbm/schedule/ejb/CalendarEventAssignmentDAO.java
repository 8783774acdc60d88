/*
 * Data access for unpublished calendar event assignments. It reads, writes, locks and deletes rows
 * of CALENDAREVENTASSIGNMENT, and links them to work resources through CALENDAREVENTATTENDEE. Rows
 * become CalendarEvent, TimeOffEvent or UnavailabilityEvent objects, chosen by their EVENTTYPE
 * value. Most finders build a SQL where-clause fragment and pass it to the inherited getObjects.
 * ScheduleDAOUtil then groups the results per work resource and merges them with recurring
 * instances from RecurringEventTemplateDAO. Conflict checks first set the event's overlay
 * precedence. They then collect template-exception, overlapping-event and shift conflicts into one
 * list. revertToPublishedSchedule deletes the current events and rebuilds them from clones of the
 * published ones.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignmentFields;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unpublished-schedule DAO for calendar, time-off and unavailability events that also serves as
 * the conflict checker for them. All helper DAOs it creates receive the same m_dmo, so every query
 * in one call runs through one Jdmo.
 */
class CalendarEventAssignmentDAO
        extends EventAssignmentUnpubDAO<CalendarEventAssignment>
        implements ScheduleConflictChecker<CalendarEventAssignment> {

    /**
     * One field-metadata instance shared by every DAO of this class and returned by getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new CalendarEventAssignmentFields();

    public CalendarEventAssignmentDAO() {
        super();
    }

    /**
     * The given Jdmo is handed to the base class, and from there it reaches every child or helper
     * DAO built here.
     */
    public CalendarEventAssignmentDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * The concrete value type comes from the row's EVENTTYPE: 64 gives a CalendarEvent, 512 a
     * TimeOffEvent and 1024 an UnavailabilityEvent. Any other value logs a localized error with
     * the number and returns null instead of throwing.
     */
    @Override
    protected CalendarEventAssignment createValueObject(JdmoRowset rs) throws Exception {
        int eventType = rs.getInt("EVENTTYPE");
        switch (eventType) {
            case 64:
                return new CalendarEvent();
            case 512:
                return new TimeOffEvent();
            case 1024:
                return new UnavailabilityEvent();
            default:
                ScheduleAccessManagerEJB.m_cat.l7dError("SCHEDULE_UNKNOWN_EVENT_TYPE", new Object[]{NumberFactory.newInteger(eventType)});
                return null;
        }
    }

    /**
     * No instance can be made without a row, because the subclass depends on EVENTTYPE, so this
     * variant returns null.
     */
    @Override
    protected CalendarEventAssignment createValueObject() {
        return null;
    }

    // child type 0 is the attendee DAO, anything else the project DAO
    protected DAOBase createChildDAO(int iType) {
        // Index 0 matches the child list read through getChildObjects(0) and
        // getCreatedChildObjects(0) in this class, which holds CalendarEventAttendee objects.
        if (iType == 0) {
            return new CalendarEventAttendeeDAO(m_dmo);
        }
        return new CalendarEventProjectDAO(m_dmo);
    }

    @Override
    protected CalendarEventAssignmentPubDAO getPublishedDAO() {
        // A fresh published-side DAO is built on each call, sharing this DAO's Jdmo.
        return new CalendarEventAssignmentPubDAO(m_dmo);
    }

    @Override
    protected void calcAndSetEventPrecedence(CalendarEventAssignment eventAssignment)
            throws Exception {
        // The conflict checks compare this stored precedence, so it must be set before they run;
        // getConflictsForScheduleObject does this first.
        int precedence = EventPrecedenceRule.getEventOverlayPrecedence(eventAssignment);
        eventAssignment.setOverlayPrecedence(precedence);
    }

    @Override
    public ID createObject(CalendarEventAssignment eventAssignment, boolean bBatched)
            throws BbmCreateException {
        // Before the insert, field 9 is filled from the object's own event type, so the stored row
        // carries the type that createValueObject later reads back.
        eventAssignment.setFieldValue(9,
                eventAssignment.getEventType());
        // derive the end time from start time and duration (minutes)
        if (eventAssignment.isFieldValueSet(4)
                && eventAssignment.isFieldValueSet(5)) {
            // Duration is in minutes: start 09:00 with duration 90 gives 90 * 60000 ms and an end
            // of 10:30. The end is only recomputed when both start and duration are set; otherwise
            // whatever end is already present is kept.
            eventAssignment.setFieldValue(13,
                    new Date(eventAssignment.getStartTime()
                            .getTime() + eventAssignment.getDuration() * 60000L));
        }
        return super.createObject(eventAssignment, bBatched);
    }

    @Override
    public Collection<BbmScheduleConflict>
    getConflictsForNewScheduleObject(CalendarEventAssignment eventAssignment)
            throws BbmFinderException {
        // A new object has no stored row of its own, so isNewObject=true keeps the self-match skip
        // in the overlap check switched off.
        return getConflictsForScheduleObject(eventAssignment, true);
    }

    public Collection<BbmScheduleConflict>
    getConflictsForNewScheduleObjects(Collection<CalendarEventAssignment> eventAssignments)
            throws BbmFinderException {
        List<BbmScheduleConflict> conflicts = new ArrayList<>();
        // A null collection yields an empty list, not an exception.
        if (eventAssignments == null)
            return conflicts;

        // Each assignment is checked on its own against stored data, and the results are appended
        // in the order of the input collection.
        Iterator<CalendarEventAssignment> i = eventAssignments.iterator();
        while (i.hasNext()) {
            conflicts.addAll(
                    getConflictsForScheduleObject(i.next(), true,
                            null
                    ));
        }
        return conflicts;
    }

    @Override
    public Collection<BbmScheduleConflict>
    getConflictsForUpdatedScheduleObject(CalendarEventAssignment eventAssignment)
            throws BbmFinderException {
        // For an update, false lets the overlap check skip the event's own stored row, which would
        // otherwise always overlap itself.
        return getConflictsForScheduleObject(eventAssignment, false, null);
    }

    public Collection<BbmScheduleConflict>
    getConflictsForScheduleObject(CalendarEventAssignment eventAssignment, boolean isNewObject)
            throws BbmFinderException {
        // Convenience form with no recurring template to ignore.
        return getConflictsForScheduleObject(eventAssignment, isNewObject, null);
    }

    public Collection<BbmScheduleConflict>
    getConflictsForScheduleObject(CalendarEventAssignment eventAssignment, boolean isNewObject,
                                  ID recurringTemplateID)
            throws BbmFinderException {
        // Precedence is set first because the overlap and shift checks below compare it. Any
        // failure is rethrown as a BbmFinderException.
        try {
            //Need to figure the overlay precedence for the current event.
            calcAndSetEventPrecedence(eventAssignment);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }

        // The same resource list drives both the overlap query and the shift query, so both checks
        // look at the same employees and time window.
        Collection<ID> workResourceIDs = eventAssignment.getWorkResourceIDs();
        List<BbmScheduleConflict> listConflicts = new ArrayList<>();
        List<CalendarEventAssignment> conflictEvents = new ArrayList<>();
        //We could be creating an event through a recurring instance that is breaking its link as it overlaps
        //with an existing event on one of the attendees. Check to see if this is true
        getAlreadyAttendingConflictsForScheduleObject(isNewObject, eventAssignment, listConflicts);
        //Check if any event assignment objects overlap
        getOverlapConflictsForScheduleObject(isNewObject, recurringTemplateID, eventAssignment, workResourceIDs, listConflicts,
                conflictEvents
        );
        //Get any shift with the same overlay precedence
        getSamePrecedenceShiftAssignmentConflictsForScheduleObject(eventAssignment, workResourceIDs, listConflicts);
        //Find the employee names for all the conflicts
        ScheduleDAOUtil.findEmployeeNames(listConflicts);
        // Conflicts appear in check order: template exceptions first, then overlapping events,
        // then shifts. Employee names have been filled in by this point.
        return listConflicts;
    }

    private void getAlreadyAttendingConflictsForScheduleObject(boolean isNewObject, CalendarEventAssignment event,
                                                               List<BbmScheduleConflict> listConflicts)
            throws BbmFinderException {
        // Only an existing event built from a template can produce this conflict. A new object, or
        // one with no template ID, adds nothing.
        ID tplID = event.getEventTemplateID();
        if (!isNewObject) {
            if (tplID != null) { // OK, we may have a broken link past the template creation date.
                // get event's template type from a specialized DAO
                CalendarEventTemplateDAO tplDao = new CalendarEventTemplateDAO(m_dmo);
                short rc = tplDao.getTemplateTypeByID(tplID);
                // Only template type 3 is examined here, and only when attendees were added to the
                // event in this change (getCreatedChildObjects).
                if (rc == 3) {
                    @SuppressWarnings("unchecked")
                    Collection<CalendarEventAttendee> createdAttendees = event.getCreatedChildObjects(0);
                    if (createdAttendees != null && !createdAttendees.isEmpty()) {
                        // if event has children attendees created
                        // then retrieve the template
                        RecurringEventTemplateDAO recTplDao = new RecurringEventTemplateDAO(m_dmo);
                        RecurringEventTemplateBase recTemplate = recTplDao.getObjectByID(tplID);
                        Collection<ID> templateWorkResources = recTemplate.getWorkResourceIDs();
                        // construct a HashSet of existing resources of the current template
                        HashSet<ID> existingTemplateWorkResources = new HashSet<>();
                        existingTemplateWorkResources.addAll(templateWorkResources);
                        // construct a HashSet of workresource ids for the conflict event
                        // get list of workresources for those not existing in current template
                        Collection<ID> conflictWorkResources = new HashSet<>();
                        for (CalendarEventAttendee createdAttendee : createdAttendees) {
                            // An added attendee counts as a conflict only if it is absent from the
                            // template's own resources and the template has an exception for that
                            // resource on the event's start date.
                            ID workResourceID = createdAttendee.getWorkResourceID();
                            // check for whether resource id also existed in the current template
                            if (!existingTemplateWorkResources.contains(workResourceID)) {
                                // fetch the exceptions and see if any exception date matches
                                // and contains the current workresource
                                // if so, then this is one more conflict workresources
                                if (recTemplate.existsExceptionOnDate(event.getStartTime(), workResourceID))
                                    conflictWorkResources.add(workResourceID);
                            }
                        }
                        // if we have any conflict workresources, we have a conflict
                        // so, just insert into the listConflicts
                        if (!conflictWorkResources.isEmpty()) {
                            // All offending resources go into one conflict entry for the event,
                            // not one entry per resource.
                            BbmScheduleConflict schConflict = new BbmScheduleConflict(event, conflictWorkResources);
                            listConflicts.add(schConflict);
                        }
                    }
                }
            }
        }
    }

    private void getOverlapConflictsForScheduleObject(boolean isNewObject, ID recurringTemplateID, CalendarEventAssignment event,
                                                      Collection<ID> workResourceIDs, List<BbmScheduleConflict> listConflicts,
                                                      List<CalendarEventAssignment> conflictEvents)
            throws BbmFinderException {
        @SuppressWarnings("unchecked")
        Collection<CalendarEventAttendee> attendees = event.getChildObjects(0);
        // Maps each attendee's resource ID to its attending flag. The overlap check below only
        // reports resources whose flag is true.
        Map<ID, Boolean> workResourceAttendeesMap = new HashMap<>();
        //What work resources in the list of employees are non attendees?
        for (CalendarEventAttendee attendee : attendees) {
            workResourceAttendeesMap.put(attendee.getWorkResourceID(), attendee.isAttending());
        }
        //Retrieve list of events for all work resources to see if there is overlap with the current event.
        Collection<Collection<CalendarEventAssignment>> listEvents = getAllAttendingEventsForWorkResources(workResourceIDs,
                event.getStartTime(), event.getEndTime());
        // Groups come back per work resource and may be null or empty, which are skipped.
        for (Collection<CalendarEventAssignment> wrkEvents : listEvents) {
            if (wrkEvents != null && !wrkEvents.isEmpty()) {
                for (CalendarEventAssignment event2 : wrkEvents) {
                    // Skips are checked in order: same floating-template instance, same recurring
                    // template as given, the event's own row when updating, then differing
                    // precedence. Only events with equal precedence can conflict.
                    if (isInstanceForSameFloatingTemplate(event, event2))
                        continue;   // for instances of same floating template, don't consider
                    if (recurringTemplateID != null && recurringTemplateID.equals(event2.getEventTemplateID()))
                        continue; //If the instance is from the same template, ignore it.
                    if (!isNewObject && event.getID().equals(event2.getID()))
                        continue; //Same event should always overlap with itself. So continue
                    // For example, an event with precedence 2 never conflicts with one of
                    // precedence 3, even when their times overlap.
                    if (event.getOverlayPrecedence() != event2.getOverlayPrecedence()) {
                        //No conflict. Continue;
                        continue;
                    }
                    //Check if this conflict is for any work resource which we care about.
                    for (ID workResourceID : workResourceIDs) {
                        if (event2.getWorkResourceIDs().contains(workResourceID)) {
                            // Only resources marked attending on the checked event count, so a
                            // shared but non-attending resource causes no conflict.
                            if (workResourceAttendeesMap.get(workResourceID)) {
                                // One overlapping event can appear in several resource groups.
                                // conflictEvents holds it once, so it yields a single conflict.
                                if (!conflictEvents.contains(event2)) {
                                    conflictEvents.add(event2);
                                    listConflicts.add(new BbmScheduleConflict(event, event2));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method gets any shift for the list of given work resource IDs
     * with the same overlay precedence.
     */
    private void
    getSamePrecedenceShiftAssignmentConflictsForScheduleObject(CalendarEventAssignment event, Collection<ID> workResourceIDs,
                                                               List<BbmScheduleConflict> listConflicts)
            throws BbmFinderException {
        // Shifts in the same time window are read for the same resources, and any shift whose
        // precedence equals the event's becomes a conflict.
        ShiftAssignmentDAO daoShift = new ShiftAssignmentDAO(m_dmo);
        Collection<Collection<ShiftAssignment>> shifts = daoShift.getEventsForWorkResources(workResourceIDs, event.getStartTime(),
                event.getEndTime());
        for (Collection<ShiftAssignment> wrkShifts : shifts) {
            if (wrkShifts != null && !wrkShifts.isEmpty()) {
                for (ShiftAssignment shift : wrkShifts) {
                    if (shift.getOverlayPrecedence() == event.getOverlayPrecedence()) {
                        //This conflicts with the event. So we could add it to the conflict list.
                        listConflicts.add(new BbmScheduleConflict(shift, event));
                    }
                }
            }
        }
    }

    protected boolean
    isInstanceForSameFloatingTemplate(CalendarEventAssignment event1, CalendarEventAssignment event2) throws BbmFinderException {
        // Both events must share a non-null parent ID. Only then is the template type looked up,
        // because && short-circuits.
        ID parentID1 = event1.getParentID();
        ID parentID2 = event2.getParentID();
        return ((parentID1 != null) && (parentID2 != null) && parentID1.equals(parentID2))
                && isAtLeaseOneFloatingEvent(event1, event2);
    }

    protected boolean
    isAtLeaseOneFloatingEvent(CalendarEventAssignment event1, CalendarEventAssignment event2) throws BbmFinderException {
        // get event's template type from a specialized DAO
        CalendarEventTemplateDAO tplDao = new CalendarEventTemplateDAO(m_dmo);
        // One template DAO serves both lookups. If the first event is floating, the second lookup
        // is skipped.
        return isFloatingEvent(event1, tplDao) || isFloatingEvent(event2, tplDao);
    }

    protected boolean isFloatingEvent(CalendarEventAssignment event, CalendarEventTemplateDAO tplDao)
            throws BbmFinderException {
        ID templateID = event.getEventTemplateID();
        if (templateID != null) {
            // Template types 2 and 4 count as floating here. An event with no template ID is never
            // floating.
            short templateType = tplDao.getTemplateTypeByID(templateID);
            if (templateType == 2
                    || templateType == 4)
                return true;
        }
        return false;
    }

    protected StringBuffer
    getWhereClauseForGetEventsQuery(int eventTypeBitMask, Collection<ID> workResourceIDs,
                                    Date dtStart, Date dtEnd)
            throws JdmoException {
        // Adds an event-type filter to the general clause. For example, mask 0x240 yields "... AND
        // (EVENTTYPE = 64 OR EVENTTYPE = 512 )".
        StringBuffer strSQL = getWhereClauseForGetEventsQuery(workResourceIDs, dtStart,
                dtEnd
        );
        strSQL.append(" AND (");
        strSQL.append(getEventTypeWhereClause(eventTypeBitMask));
        strSQL.append(" )");
        return strSQL;
    }

    @Override
    protected StringBuffer
    getWhereClauseForGetEventsQuery(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws JdmoException {
        // The general events clause includes attendees whatever their attending flag.
        return getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd,
                false
        );
    }

    protected StringBuffer
    getWhereClauseForGetAttendingEventsQuery(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws JdmoException {
        // Same clause, restricted to attendee rows with ISATTENDING = 1.
        return getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd,
                true
        );
    }

    private StringBuffer
    getWhereClauseForGetEventsQuery(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd,
                                    boolean isAttendingOnly)
            throws JdmoException {
        String strTableName = "IDS";
        // The resource IDs are written into a temporary table through the Jdmo, and its returned
        // name is joined in the subquery below. This avoids listing the IDs inline.
        String tempTableName = m_dmo.insertIDs(strTableName, workResourceIDs);
        StringBuffer strSQL = new StringBuffer();
        // The overlap test is strict on both sides: an event ending exactly at dtStart, or
        // starting exactly at dtEnd, is excluded.
        strSQL.append(" A.ENDTIME > '")
                .append(JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        // With a null dtEnd the range is open-ended, and every event ending after dtStart
        // qualifies.
        if (dtEnd != null) {
            strSQL.append(" A.STARTTIME < '")
                    .append(JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        // The subquery selects events that have an attendee row for any listed resource. The
        // temporary table's bpid column carries those resource IDs.
        strSQL.append(" A.ID in  (SELECT CALENDAREVENTASSIGNMENTID")
                .append(" FROM CALENDAREVENTATTENDEE, ").append(tempTableName)
                .append(" where ").append(tempTableName).append(".bpid = CALENDAREVENTATTENDEE.workresourceid ");
        if (isAttendingOnly) {
            strSQL.append("  AND CALENDAREVENTATTENDEE" + ".ISATTENDING = 1 ");
        }
        strSQL.append(")");
        return strSQL;
    }

    @Override
    protected StringBuffer
    getWhereClauseForGetEventsInPublishedPeriodsQuery(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws JdmoException {
        // Events qualify only if they overlap the date range and also overlap a publishing period
        // of one of the listed resources they are attending.
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" A.ENDTIME > '")
                .append(JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        if (dtEnd != null) {
            strSQL.append(" A.STARTTIME < '")
                    .append(JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        // The EXISTS form requires only one matching period and attendee per event, so an event is
        // not duplicated when several match.
        strSQL.append(" EXISTS (SELECT 1 ");
        strSQL.append(" FROM PUBLISHINGPERIOD B, CALENDAREVENTATTENDEE C ");
        strSQL.append(" WHERE C.WORKRESOURCEID = B.WORKRESOURCEID AND ");
        strSQL.append(" A.STARTTIME < B.ENDTIME AND ");
        strSQL.append(" A.ENDTIME > B.STARTTIME AND ");
        // Unlike the other clauses, this one lists the resource IDs inline with an IN clause
        // instead of a temporary table.
        strSQL.append(" C.WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs))
                .append(" AND ");
        strSQL.append(" C.CALENDAREVENTASSIGNMENTID = A.ID) ");
        return strSQL;
    }

    public Collection<Collection<CalendarEventAssignment>>
    getEventsForWorkResources(int eventTypeBitMask, Collection<ID> workResourceIDs, Date dtStart,
                              Date dtEnd)
            throws BbmFinderException {
        try {
            // Only stored one-off events are read here. Recurring instances are added separately
            // by the getAll... variants.
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(eventTypeBitMask, workResourceIDs,
                    dtStart, dtEnd
            );
            // The flat result is split into one collection per work resource for the given IDs.
            return ScheduleDAOUtil.groupEventsByWorkResources(getObjects(
                    strSQL.toString()
            ), workResourceIDs
            );
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    public Collection<Collection<CalendarEventAssignment>>
    getAllEventsForWorkResources(int eventTypeBitMask, Collection<ID> workResourceIDs, Date dtStart,
                                 Date dtEnd)
            throws BbmFinderException {
        //get all the regular events
        Collection<Collection<Collection<CalendarEventAssignment>>> allEvents = new ArrayList<>();
        // Stored events and recurring instances go into two separate per-resource collections,
        // which combineEventCollections merges per resource.
        allEvents.add(getEventsForWorkResources(eventTypeBitMask, workResourceIDs, dtStart, dtEnd));
        //get recurring events using a different DAO
        RecurringEventTemplateDAO daoRecurring = new RecurringEventTemplateDAO(m_dmo);
        allEvents.add(daoRecurring.getEventsForWorkResources(eventTypeBitMask, workResourceIDs, dtStart, dtEnd));
        //combine all the events before you return.
        return ScheduleDAOUtil.combineEventCollections(
                workResourceIDs, allEvents);

    }

    public Collection<Collection<CalendarEventAssignment>>
    getAllAttendingEventsForWorkResources(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws BbmFinderException {
        // Attending-only applies only to stored events. The recurring part is read the same way in
        // both variants.
        return getAllEventsForWorkResources(workResourceIDs, dtStart, dtEnd, true);
    }

    public Collection<Collection<CalendarEventAssignment>>
    getAttendingEventsForWorkResources(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws BbmFinderException {
        try {
            // The where-clause has the ISATTENDING = 1 restriction.
            StringBuffer strSQL = getWhereClauseForGetAttendingEventsQuery(workResourceIDs, dtStart,
                    dtEnd
            );
            return ScheduleDAOUtil.groupEventsByWorkResources(getObjects(
                    strSQL.toString()
            ), workResourceIDs
            );
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    public Collection<Collection<CalendarEventAssignment>>
    getAllEventsForWorkResources(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws BbmFinderException {
        // Includes non-attending attendees.
        return getAllEventsForWorkResources(workResourceIDs, dtStart, dtEnd, false);
    }

    private Collection<Collection<CalendarEventAssignment>>
    getAllEventsForWorkResources(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd,
                                 boolean isAttendingOnly)
            throws BbmFinderException {
        //get all the regular events
        Collection<Collection<Collection<CalendarEventAssignment>>> allEvents = new ArrayList<>();
        // The flag chooses which query reads the stored events. The recurring instances below are
        // read without it.
        if (!isAttendingOnly) {
            allEvents.add(getEventsForWorkResources(workResourceIDs, dtStart, dtEnd));
        } else {
            allEvents.add(getAttendingEventsForWorkResources(workResourceIDs, dtStart, dtEnd));
        }
        //get recurring events using a different DAO
        RecurringEventTemplateDAO daoRecurring = new RecurringEventTemplateDAO(m_dmo);
        allEvents.add(daoRecurring.getEventsForWorkResources(workResourceIDs, dtStart, dtEnd));
        //combine all the events before you return.
        return ScheduleDAOUtil.combineEventCollections(workResourceIDs,
                allEvents
        );
    }

    /*
     *
     * This method sends a specific sql statement to update the events locked status wrt  a set of work resources
     * and a particular event type.
     *
     * @param eventTypeMask : should be a 'or'ed value of the event types we care about
     * @param bLock true mean locking, false means unlocking
     */
    public void lockOrUnlockEvents(int eventTypeMask, Collection<ID> workResourceIDs, Date dtStart, Date dtEnd,
                                   boolean bLock, String extraCondition)
            throws BbmUpdateException {
        try {
            // One bulk UPDATE sets or clears ISLOCKED, without loading objects.
            StringBuilder buf = new StringBuilder();
            buf.append("UPDATE CALENDAREVENTASSIGNMENT ");
            buf.append("SET ISLOCKED = ").append(bLock ? "1 " : "0 ");
            buf.append("WHERE (").append(getEventTypeWhereClause(eventTypeMask)).append(")");
            buf.append(" AND ENDTIME > '").append(JdmoUtil.formatDBString(dtStart));
            // Unlike the finders, the upper bound here is inclusive: an event starting exactly at
            // dtEnd is still locked or unlocked.
            buf.append("' AND STARTTIME <= '").append(JdmoUtil.formatDBString(dtEnd));
            buf.append("' AND ID IN ");
            buf.append(" (SELECT CALENDAREVENTASSIGNMENTID ");
            buf.append("  FROM CALENDAREVENTATTENDEE ");
            buf.append("  WHERE WORKRESOURCEID IN ");
            buf.append(m_dmo.createInClause(workResourceIDs)).append(")");
            // The extra condition is appended as is, with no joining keyword, so it must start
            // with its own AND or OR. A blank string adds nothing.
            if (extraCondition.trim().length() > 0) {
                buf.append(extraCondition);
            }
            // Affects every row matching the type mask, time window and at least one listed
            // attendee.
            m_dmo.executeCommand(buf.toString());
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    @Override
    public Collection<ID> revertToPublishedSchedule(Collection<ID> workResourceIDs, Date dtStart,
                                                    Date dtEnd)
            throws BbmSchedulePublishingException {
        // The revert runs in order: delete current events, delete the matching recurring
        // instances, recreate events from published clones, publish the periods, then cut holes
        // into recurring templates.
        try {
            //delete events for all work resources in the current transaction.
            deleteEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
            //delete recurring instances as well.
            RecurringEventTemplateDAO daoRecTemplate = new RecurringEventTemplateDAO(m_dmo);
            //for every instance found, we need to break the link too.
            Collection<Collection<CalendarEventAssignment>> recInstances = daoRecTemplate.getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
            Collection<CalendarEventAssignment> recPerEmp = null;
            // For each recurring instance found, only the resources being reverted are passed, so
            // other attendees keep their instance.
            for (Collection<CalendarEventAssignment> recInstance : recInstances) {
                recPerEmp = recInstance;
                if (recPerEmp != null && !recPerEmp.isEmpty()) {
                    for (CalendarEventAssignment event : recPerEmp) {
                        Collection<ID> attendees = event.getWorkResourceIDs();
                        //just keep those in the current list of employee ids.
                        attendees.retainAll(workResourceIDs);
                        daoRecTemplate.deleteRecurringEventInstance(event.getParentID(), attendees, event.getStartTime());
                    }
                }
            }
            //get all the published events for current employees for the period.
            CalendarEventAssignmentPubDAO daoPub = getPublishedDAO();
            // The published events for the same resources and period are the source the
            // unpublished schedule is rebuilt from.
            Collection<Collection<CalendarEventAssignment>> listPublishedEvents = daoPub.getEventsToBeReverted(workResourceIDs, dtStart, dtEnd);
            // Clones are created, so the published rows themselves are not changed by the attendee
            // removals below.
            Collection<CalendarEventAssignment> listEventsToCreate = ScheduleDAOUtil.cloneEventsForPublishing(listPublishedEvents);
            //now with the list of events we have found, we need to loop through and get the list of
            //recurring instances we need to make holes with as they can only come from recurring templates
            Collection<ID> recTemplateIDs = new HashSet<>();
            // All recurring template IDs are loaded, so a clone can be recognized as a recurring
            // instance by its parent ID.
            JdmoRowset rs = m_dmo.createRowset("SELECT ID FROM RECURRINGEVENTTEMPLATE");
            while (rs.next()) {
                recTemplateIDs.add(rs.getID(1));
            }
            Set<CalendarEventAssignment> recInstanceToMakeHole = new HashSet<>(recTemplateIDs.size());
            CalendarEventAssignment cea = null;
            for (CalendarEventAssignment aListEventsToCreate : listEventsToCreate) {
                cea = aListEventsToCreate;
                // Clones whose parent is a recurring template are recorded here. Their template
                // instance must later be removed so it does not show up next to the recreated
                // event.
                if (cea.getParentID() != null && recTemplateIDs.contains(cea.getParentID())) {
                    recInstanceToMakeHole.add(cea);
                }
                @SuppressWarnings("unchecked")
                Collection<CalendarEventAttendee> attendees = cea.getChildObjects(0);
                // For example, if a published event had attendees A, B and C and only A and B are
                // reverted, C is removed from the clone. The recreated event then lists only A and
                // B.
                for (CalendarEventAttendee attendee : attendees) {
                    ID wrkrId = attendee.getWorkResourceID();
                    //if we find any work resource which needs to be deleted, there is no point in keeping that attendee.
                    if (!workResourceIDs.contains(wrkrId)) {
                        // Attendees not being reverted are removed from the clone, so that only the
                        // reverted attendees end up on the recreated event.
                        cea.deleteChildObject(0, attendee.getID());
                    }
                }
            }
            //at this point, we have all the events we need to write for the current period and for the given
            //work resources passed in
            Collection<ID> eventIds = createObjects(listEventsToCreate);
            //finally call update publishing date for the current periods.
            PublishingPeriodDAO daoPubPeriod = new PublishingPeriodDAO(m_dmo);
            // The covered periods are marked published only after the events have been recreated.
            daoPubPeriod.publishPeriods(workResourceIDs, dtStart, dtEnd);
            //create the holes finally.
            for (CalendarEventAssignment event : recInstanceToMakeHole) {
                // Holes are cut last, once the clones exist, for the reverted resources only, at
                // each instance's start time.
                Collection<ID> attendees = event.getWorkResourceIDs();
                //just keep those in the current list of employee ids.
                attendees.retainAll(workResourceIDs);
                daoRecTemplate.deleteRecurringEventInstance(event.getParentID(), attendees, event.getStartTime());
            }
            // Returns the IDs of the recreated events. Any JDMO or BBM failure along the way is
            // rethrown as a publishing exception.
            return eventIds;
        } catch (JdmoException | BbmException e) {
            throw new BbmSchedulePublishingException(e);
        }
    }

    public Collection<CalendarEventAssignment> getEventsByTemplateID(ID templateID)
            throws BbmFinderException {
        // The template ID is placed into the where clause in its string form.
        return getObjects("CALENDAREVENTTEMPLATEID"
                + " = " + templateID);
    }

    @Override
    protected Collection<Collection<CalendarEventAssignment>>
    getEventsToBePublished(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd,
                           boolean bPublishedPeriodsOnly)
            throws BbmFinderException {
        // Without the published-periods restriction, every stored and recurring event in the range
        // is returned, including non-attending ones.
        if (!bPublishedPeriodsOnly)
            return getAllEventsForWorkResources(workResourceIDs, dtStart, dtEnd, false);

        // With the restriction, stored events and recurring instances are each limited to existing
        // publishing periods before being merged per resource.
        Collection<Collection<Collection<CalendarEventAssignment>>> allEvents = new ArrayList<>();
        // first, retrieve events that fall in any existing publish period
        allEvents.add(getEventsForWorkResourcesInPublishedPeriodsOnly(workResourceIDs, dtStart, dtEnd));
        // second, retrieve recurring event instances that fall in any existing publish period
        RecurringEventTemplateDAO daoRecurring =
                new RecurringEventTemplateDAO(m_dmo);
        allEvents.add(daoRecurring.getEventsToBePublishedInPublishedPeriodsOnly(workResourceIDs, dtStart, dtEnd));
        return ScheduleDAOUtil.combineEventCollections(workResourceIDs, allEvents);
    }

    @Override
    public void
    updateObject(CalendarEventAssignment eventAssignment) throws MultiUserException, BbmUpdateException {
        // derive the end time from start time and duration (minutes)
        if (eventAssignment.isFieldValueSet(4)
                && eventAssignment.isFieldValueSet(5)) {
            // Same derivation as on create, so an update that changes start or duration keeps the
            // stored end time consistent.
            eventAssignment.setFieldValue(13,
                    new Date(eventAssignment.getStartTime()
                            .getTime() + eventAssignment.getDuration() * 60000L));
        }
        super.updateObject(eventAssignment);
    }

    /**
     * Builds an OR list of EVENTTYPE tests from the mask. Only bits 0x40, 0x200 and 0x400 are
     * read; other bits are ignored. A mask with none of these bits returns an empty string.
     */
    public static String getEventTypeWhereClause(int eventTypeBitMask) {
        StringBuilder sb = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        if ((eventTypeBitMask & 0x40) != 0)
            list.add(64);
        if ((eventTypeBitMask & 0x200) != 0)
            list.add(512);
        if ((eventTypeBitMask & 0x400) != 0)
            list.add(1024);
        // Types are listed in fixed order 64, 512, 1024. For example, mask 0x440 gives "EVENTTYPE
        // = 64 OR EVENTTYPE = 1024".
        Iterator<Integer> i = list.iterator();
        while (i.hasNext()) {
            Integer type = i.next();
            sb.append("EVENTTYPE = ").append(type.intValue());
            if (i.hasNext())
                sb.append(" OR ");
        }
        return sb.toString();
    }

    public void deleteObjects(Collection<ID> colIDs, Collection<ID> idsExistingInAttendee) throws BbmRemoveException {
        try {
            StringBuilder stmt = new StringBuilder();
            // Attendee rows are removed first, and only when both ID lists are non-empty, for the
            // given resources within the given events.
            if (idsExistingInAttendee != null && !idsExistingInAttendee.isEmpty() && colIDs != null && !colIDs.isEmpty()) {
                stmt.append("DELETE CALENDAREVENTATTENDEE WHERE WORKRESOURCEID IN ")
                        .append(m_dmo.createInClause(idsExistingInAttendee))
                        .append(" AND CALENDAREVENTASSIGNMENTID IN")
                        .append(m_dmo.createInClause(colIDs));
                m_dmo.execute(stmt.toString());
            }
            // With no event IDs there is nothing more to delete, so the method returns.
            if (colIDs == null || colIDs.isEmpty())
                return;
            stmt = new StringBuilder();
            // An event row is removed only once it has no attendee rows left. For example, event E
            // with attendees A and B, deleted for A only, survives with B.
            stmt.append("DELETE CALENDAREVENTASSIGNMENT WHERE ID  IN ")
                    .append(m_dmo.createInClause(colIDs))
                    .append(" AND NOT EXISTS (SELECT 1 FROM CALENDAREVENTATTENDEE WHERE CALENDAREVENTATTENDEE.CALENDAREVENTASSIGNMENTID = CALENDAREVENTASSIGNMENT.ID)");
            m_dmo.execute(stmt.toString());

        } catch (Exception ex) {
            throw new BbmRemoveException(ex);
        }
    }

    public BbmScheduleConflict getConflict(CalendarEventAssignment event1, Collection<CalendarEventAssignment> overlapEvents, boolean isNewObject)
            throws BbmFinderException {
        // Returns the first conflicting event found, or null. If any overlapping event is an
        // instance of the same floating template, null is returned at once, even if a later event
        // would conflict.
        for (CalendarEventAssignment event2 : overlapEvents) {
            if (isInstanceForSameFloatingTemplate(event1, event2))
                return null;    // it is duplicated creation, not check conflicts
            // Because && binds tighter than ||, an event is skipped when it is the same stored
            // event during an update, or when the precedences differ.
            if (!isNewObject && event1.getID() != null && event1.getID().equals(event2.getID())
                    || event1.getOverlayPrecedence() != event2.getOverlayPrecedence())
                continue;
            // The event's resources are intersected with the overlapping event's resources. Any
            // shared resource makes it a conflict.
            Collection<ID> workResourceIDs = event1.getWorkResourceIDs();
            workResourceIDs.retainAll(event2.getWorkResourceIDs());
            if (!workResourceIDs.isEmpty())
                return new BbmScheduleConflict(event1, event2);
        }
        return null;
    }

    public BbmScheduleConflict getConflict(CalendarEventAssignment event, Collection<ShiftAssignment> overlapShifts) {
        // Returns a conflict for the first shift whose precedence equals the event's, or null if
        // none matches.
        for (ShiftAssignment shift : overlapShifts) {
            if (shift.getOverlayPrecedence() == event.getOverlayPrecedence())
                return new BbmScheduleConflict(shift, event);
        }
        return null;
    }

    public List<Collection<CalendarEventAssignment>>
    getAllEventsForWorkResources(int eventTypeBitMask, Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, String strNativeTempName)
            throws BbmFinderException {
        //get all the regular events
        Collection<Collection<Collection<CalendarEventAssignment>>> allEvents = new ArrayList<>();
        // The named native temporary table holds rows of workresourceid, starttime and endtime, so
        // each resource is matched against its own time window. dtStart and dtEnd are used only
        // for the recurring part.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(" calendareventassignmentid in (")
                .append("select c.id from calendareventassignment c , calendareventattendee a, ")
                .append(strNativeTempName)
                .append(" t where c.id = a.calendareventassignmentid and a.workresourceid = t.workresourceid and c.starttime < t.endtime and c.endtime > t.starttime and (")
                .append(getEventTypeWhereClause(eventTypeBitMask)).append(")")
                .append(")");
        // Attendees are loaded in a separate query, so events can be read without children and
        // then filled in without loading each event's children one by one.
        CalendarEventAttendeeDAO dao = (CalendarEventAttendeeDAO) createChildDAO(0);
        Collection<CalendarEventAttendee> caAttendees = dao.getObjects(strSQL.toString());
        Map<ID, List<CalendarEventAttendee>> attendeeMap = new HashMap<>();
        for (CalendarEventAttendee caAttendee : caAttendees) {
            ID eventID = caAttendee.getParentID();
            // Attendees are bucketed by their parent event ID, which is the key used to attach
            // them below.
            List<CalendarEventAttendee> attendeeList = attendeeMap.computeIfAbsent(eventID, k -> new ArrayList<>());
            attendeeList.add(caAttendee);
        }
        strSQL = new StringBuilder();
        strSQL.append(" id in (")
                .append("select c.id from calendareventassignment c , calendareventattendee a, ")
                .append(strNativeTempName)
                .append(" t where c.id = a.calendareventassignmentid and a.workresourceid = t.workresourceid and c.starttime < t.endtime and c.endtime > t.starttime and (")
                .append(getEventTypeWhereClause(eventTypeBitMask)).append(")")
                .append(")");
        // Same join and filters as the attendee query, so each event here matches the attendee set
        // collected above.
        Collection<CalendarEventAssignment> caEvents = getObjectsWithoutChild(strSQL.toString());
        for (CalendarEventAssignment caEvent : caEvents) {
            // Events with no collected attendee keep an empty child list.
            List<CalendarEventAttendee> attendeeList = attendeeMap.get(caEvent.getID());
            if (attendeeList != null) {
                for (CalendarEventAttendee anAttendeeList : attendeeList) {
                    caEvent.fillChildObject(0,
                            anAttendeeList);
                }
            }
        }
        // Grouped per resource using the passed IDs, which should match the resources in the
        // temporary table.
        allEvents.add(ScheduleDAOUtil.groupEventsByWorkResources(caEvents, workResourceIDs));
        //get recurring events using a different DAO
        RecurringEventTemplateDAO daoRecurring = new RecurringEventTemplateDAO(m_dmo);
        // Recurring instances still use the plain date range, not the per-resource windows of the
        // temporary table.
        allEvents.add(daoRecurring.getEventsForWorkResources(eventTypeBitMask, workResourceIDs, dtStart, dtEnd));
        //combine all the events before you return.
        return ScheduleDAOUtil.combineEventCollections(workResourceIDs, allEvents);
    }

    protected Collection<ID> getCalendarEventAssignmentsForSelectedActivities(Collection<ID> colWorkResourceIDs, Date start, Date end, Collection<ID> activityIDs)
            throws JdmoException {
        Collection<ID> ids = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Returns only IDs, using the same attendee subquery and time filter as the event finders.
        sb.append("SELECT A.ID FROM CALENDAREVENTASSIGNMENT A WHERE ");
        // A null or empty activity list adds no activity filter.
        if (activityIDs != null && !activityIDs.isEmpty()) {
            sb.append(" A.ACTIVITYID IN ")
                    .append(m_dmo.createInClause(activityIDs))
                    .append(" AND ");
        }
        // Uses the variant that does not check the attending flag, and it also fills the temporary
        // ID table for the subquery.
        sb.append(getWhereClauseForGetEventsQuery(colWorkResourceIDs, start, end).toString());

        // Each returned row gives one event ID. Events are not loaded as objects.
        JdmoRowset rs = m_dmo.createRowset(sb.toString());

        while (rs.next()) {
            ids.add(rs.getID(1));
        }

        return ids;
    }

}
