/*
 * Reads and writes unpublished shift assignments through the shared m_dmo by building SQL where
 * clauses and UPDATE statements for SHIFTASSIGNMENT, SHIFTASSIGNMENTPUB and SHIFTEVENTASSIGNMENT.
 * Child shift events, the published copy and calendar events are reached through other DAOs built
 * on the same m_dmo. The main logic is conflict checking. Each given shift first gets its overlay
 * precedence computed. It is then compared with the stored shifts of the same work resource in a
 * window widened by a day, with the organization day it starts in, with its own child events and
 * with the resource's calendar events. createObject and updateObject recompute the end time before
 * the superclass stores the row. Lock, unlock and campaign unlinking rewrite columns directly.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.jdmo.SPMultiUserChangedException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignmentFields;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShiftAssignmentDAO extends EventAssignmentUnpubDAO<ShiftAssignment>
        implements ScheduleConflictChecker<ShiftAssignment> {
    /**
     * Static, so every instance shares one field description; getFieldInfo hands it to the
     * superclass for mapping value-object fields.
     */
    private static FieldInfo m_fieldInfo = new ShiftAssignmentFields();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ShiftAssignmentDAO() {
    }

    public ShiftAssignmentDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ShiftAssignment createValueObject() {
        return new ShiftAssignment();
    }

    /**
     * The type argument is ignored: each call returns a new ShiftEventAssignmentDAO over this
     * DAO's m_dmo.
     */
    protected DAOBase createChildDAO(int iType) {
        return new ShiftEventAssignmentDAO(m_dmo);
    }

    /**
     * A fresh published-table DAO per call, built on the same m_dmo as this one.
     */
    @Override
    protected ShiftAssignmentPubDAO getPublishedDAO() {
        return new ShiftAssignmentPubDAO(m_dmo);
    }

    @Override
    protected void calcAndSetEventPrecedence(ShiftAssignment objValue) throws Exception {
        ShiftAssignment event = objValue;
        int precedence = EventPrecedenceRule.getEventOverlayPrecedence(event);
        event.setOverlayPrecedence(precedence);
        Collection<ShiftEventAssignment> children = event.getChildren();
        ShiftEventAssignment shiftEvent = null;
        // event and its children can have different activityIDs.
        // have to calc the precedence for each child.
        Iterator<ShiftEventAssignment> i = children.iterator();
        while (i.hasNext()) {
            shiftEvent = i.next();
            // A child without an activity ID gets the one from its stored row, loaded by its own
            // ID. This fills the caller's child object before its precedence is computed.
            if (shiftEvent.getActivityID() == null) {
                // if activity not set take it from the stored child
                ShiftEventAssignment oldEvent = (ShiftEventAssignment) createChildDAO(0).getObjectByID(shiftEvent.getID());
                shiftEvent.setActivityID(oldEvent.getActivityID());
            }
            precedence = EventPrecedenceRule.getEventOverlayPrecedence(shiftEvent);
            shiftEvent.setOverlayPrecedence(precedence);
        }
    }

    /**
     * Runs one correlated query for all given resources and returns the matching shifts indexed by
     * field 7 through ValueObjectUtil.indexBy. Any JdmoException while building the clause becomes
     * a BbmFinderException.
     */
    public HashMap<ID, ShiftAssignment> getLastShiftAssignments(Collection<ID> workResourceIDs)
            throws BbmFinderException {
        try {
            StringBuffer buf = new StringBuffer(200);
            // get last shift assignment of each employee where
            // shift assignment start time is the latest.
            buf.append("A.WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs));
            // Comparing with >= against the MAX start of the same resource keeps only rows whose
            // start equals that maximum. If two shifts of one resource share the latest start,
            // both rows are fetched.
            buf.append(" AND A.STARTTIME >= ");
            buf.append("(SELECT MAX(B.STARTTIME) FROM SHIFTASSIGNMENT B ");
            buf.append(" WHERE B.WORKRESOURCEID = A.WORKRESOURCEID)");
            Collection<ShiftAssignment> listShifts = getObjects(buf.toString());
            return ValueObjectUtil.indexBy(listShifts, 7);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    // implements ScheduleConflictChecker
    public Collection<BbmScheduleConflict> getConflictsForNewScheduleObject(ShiftAssignment obj)
            throws BbmFinderException {
        // The single-object variants wrap the shift in a singleton. New and updated checks differ
        // only in the flag, which decides whether a stored shift with the same ID as a given one
        // is skipped.
        return getConflictsForScheduleObjects(Collections.singleton(obj), true);
    }

    // implements ScheduleConflictChecker
    public Collection<BbmScheduleConflict> getConflictsForUpdatedScheduleObject(ShiftAssignment obj)
            throws BbmFinderException {
        return getConflictsForScheduleObjects(Collections.singleton(obj), false);
    }

    public Collection<BbmScheduleConflict> getConflictsForNewScheduleObjects(Collection<ShiftAssignment> listEvents)
            throws BbmFinderException {
        return getConflictsForScheduleObjects(listEvents, true);
    }

    public Collection<BbmScheduleConflict> getConflictsForUpdatedScheduleObjects(Collection<ShiftAssignment> listEvents)
            throws BbmFinderException {
        return getConflictsForScheduleObjects(listEvents, false);
    }

    /**
     * Returns an empty immutable list for null or empty input. Any exception in the steps below is
     * wrapped in a BbmFinderException, including those from precedence calculation and the manager
     * calls, so callers see either a complete list or an exception.
     */
    private Collection<BbmScheduleConflict> getConflictsForScheduleObjects(
            Collection<ShiftAssignment> listEvents, boolean isNewObject)
            throws BbmFinderException {
        if (listEvents == null || listEvents.isEmpty())
            return Collections.emptyList();

        List<BbmScheduleConflict> listConflicts = new ArrayList<BbmScheduleConflict>();

        try {
            // first find out the overall date range and also the set of workresources
            Date dtEarliestStart = null;
            Date dtLatestEnd = null;
            Set<ID> setWorkResources = new HashSet<ID>();
            Map<ID, ShiftAssignment> mapEvents = new HashMap<ID, ShiftAssignment>();
            List<Pair<ID, Date>> listPairs = new ArrayList<Pair<ID, Date>>(listEvents.size());
            ShiftAssignment saNext = null;
            ID workResourceID = null;
            Iterator<ShiftAssignment> it = listEvents.iterator();
            while (it.hasNext()) {
                saNext = it.next();
                // Precedence must be set before the later checks, because the child-overlap and
                // calendar comparisons only report pairs with equal overlay precedence.
                calcAndSetEventPrecedence(saNext);
                // Only the first work resource of each shift is used. A shift with no work
                // resource makes next() throw, and that ends up as a BbmFinderException.
                workResourceID = saNext.getWorkResourceIDs().iterator().next();
                if (dtEarliestStart == null || dtEarliestStart.after(saNext.getStartTime()))
                    dtEarliestStart = saNext.getStartTime();
                if (dtLatestEnd == null || dtLatestEnd.before(saNext.getEndTime()))
                    dtLatestEnd = saNext.getEndTime();
                setWorkResources.add(workResourceID);
                mapEvents.put(saNext.getID(), saNext);
                // These pairs ask for each shift's organization. The result is later read by
                // position alongside listEvents, so it is treated as one organization ID per given
                // shift, in the same order, possibly null.
                listPairs.add(new Pair<ID, Date>(workResourceID, saNext.getStartTime()));
            }
            // look for all existing shift assignments for those employees as well,
            // with the date range extended by 1 day before and after the given shift assignments.
            // Step1: find out each employee's organization date boundary info
            // need the timezone info of the organization
            WorkResourceManager workResourceManager = getWorkResourceManager();
            List<ID> listOrgIDs = workResourceManager.getEmployeeOrganizations(listPairs);
            // Null organization IDs are left out of the bulk lookup; their shifts later get no
            // calendar and no organization-day check.
            Set<ID> setOrgIDs = new HashSet<ID>();
            Iterator<ID> orgIt = listOrgIDs.iterator();
            while (orgIt.hasNext()) {
                ID orgID = orgIt.next();
                if (orgID != null)
                    setOrgIDs.add(orgID);
            }

            Collection<Organization> listOrgs = workResourceManager.getOrganizationsByIDs(setOrgIDs);
            Map<ID, Organization> mapOrgs = ValueObjectUtil.indexBy(listOrgs, 0);
            // Step2: adjust date range to catch all events that day of dtStart and dtEnd.
            // so just go 1 day before and 1 day after the original range
            // to ensure we catch all events that fall on day of dtStart/dtEnd.
            dtEarliestStart = new Date(dtEarliestStart.getTime() - 86400000L);
            dtLatestEnd = new Date(dtLatestEnd.getTime() + 86400000L);
            // Step3: Now that we have date range and list of employees get all shifts
            // of these work resources, one collection per work resource.
            Collection<Collection<ShiftAssignment>> listShifts =
                    getEventsForWorkResources(setWorkResources, dtEarliestStart, dtLatestEnd);
            // Step4: build map of work resources (key) and its shifts (value)
            Map<ID, Collection<ShiftAssignment>> mapShifts = new HashMap<ID, Collection<ShiftAssignment>>();
            Iterator<Collection<ShiftAssignment>> wrkShiftsIt = listShifts.iterator();
            Iterator<ID> workResourceIt = setWorkResources.iterator();
            Collection<ShiftAssignment> listWrkShifts = null;
            // Pairing stops at the shorter sequence. Resources with a null or empty list are not
            // put in the map, so a later lookup for them returns null and their checks are
            // skipped.
            while (wrkShiftsIt.hasNext() && workResourceIt.hasNext()) {
                listWrkShifts = wrkShiftsIt.next();
                workResourceID = workResourceIt.next();
                if (listWrkShifts != null && !listWrkShifts.isEmpty()) {
                    mapShifts.put(workResourceID, listWrkShifts);
                }
            }

            // Step-5: look at all of the given shifts and check for conflicts
            //  within each employee's existing shift assignments AND with other shift assignments within the list
            ShiftEventAssignment shiftEvent1 = null;
            ShiftEventAssignment shiftEvent2 = null;
            Object[] arChildren = null;
            Iterator<ShiftAssignment> eventIt = listEvents.iterator();
            // The iterator is reused for organization IDs, which advance in step with listEvents
            // as described above.
            workResourceIt = listOrgIDs.iterator();
            // cal stays null until a shift with a known organization is reached. While it is null,
            // extensions are not applied and the organization-day check is skipped.
            Calendar cal = null;
            Calendar calEnd = null;
            while (eventIt.hasNext() && workResourceIt.hasNext()) {
                saNext = eventIt.next();
                ID orgID = workResourceIt.next();
                workResourceID = saNext.getWorkResourceIDs().iterator().next();
                // need the timezone, dayBoundaryOffset info of the organization
                int dayOffset = 0;
                int startHour = 0;
                Organization org = null;
                if (orgID != null) {
                    org = mapOrgs.get(orgID);
                    if (org != null) {
                        cal = Calendar.getInstance(org.getTimeZone());
                        dayOffset = org.getDayBoundaryOffset();
                    }
                }
                Date saNextStartTime = saNext.getStartTime();
                Date saNextEndTime = saNext.getEndTime();
                // apply this shift's extension before/after
                if (saNext.getExtensionBefore() > 0 && cal != null) {
                    cal.setTime(saNextStartTime);
                    cal.add(Calendar.MINUTE, saNext.getExtensionBefore());
                    saNextStartTime = cal.getTime();
                }
                if (saNext.getExtensionAfter() > 0 && cal != null) {
                    cal.setTime(saNextEndTime);
                    cal.add(Calendar.MINUTE, -saNext.getExtensionAfter());
                    saNextEndTime = cal.getTime();
                }
                Date orgDayStart = null;
                Date orgDayEnd = null;
                // organization day bounds around the shift's start time, in the organization's timezone
                if (cal != null) {
                    // getOrgDayStart must run first, because getOrgDayEnd continues from the
                    // organization day start that getOrgDayStart leaves in cal.
                    orgDayStart = getOrgDayStart(dayOffset, cal, saNextStartTime);
                    orgDayEnd = getOrgDayEnd(dayOffset, cal, saNextStartTime);
                }

                // Stored shifts of this resource within the widened window. When updating, this
                // includes the stored copy of the given shift.
                listWrkShifts = mapShifts.get(workResourceID);
                if (listWrkShifts != null && !listWrkShifts.isEmpty()) {
                    Iterator<ShiftAssignment> wrkIt = listWrkShifts.iterator();
                    while (wrkIt.hasNext()) {
                        // first check for conflict with this shift assignment and this employee's existing shift assignments
                        ShiftAssignment saNext2 = wrkIt.next();
                        Date saNext2StartTime = saNext2.getStartTime();
                        Date saNext2EndTime = saNext2.getEndTime();
                        // existing shift's extension before/after
                        if (saNext2.getExtensionBefore() > 0 && cal != null) {
                            cal.setTime(saNext2StartTime);
                            cal.add(Calendar.MINUTE, saNext2.getExtensionBefore());
                            saNext2StartTime = cal.getTime();
                        }
                        if (saNext2.getExtensionAfter() > 0 && cal != null) {
                            cal.setTime(saNext2EndTime);
                            cal.add(Calendar.MINUTE, -saNext2.getExtensionAfter());
                            saNext2EndTime = cal.getTime();
                        }
                        // an updated event is not compared with its stored copy
                        if ((isNewObject || !saNext.getID().equals(saNext2.getID()))
                                && saNextStartTime.before(saNext2EndTime)
                                && saNextEndTime.after(saNext2StartTime)) {
                            listConflicts.add(new BbmScheduleConflict(saNext, saNext2));
                        }
                        // the second shift conflicts if it starts within the organization day of the first shift
                        if ((isNewObject || !saNext.getID().equals(saNext2.getID()))
                                && orgDayStart != null && orgDayEnd != null
                                && saNext2StartTime.compareTo(orgDayEnd) < 0
                                && saNext2StartTime.compareTo(orgDayStart) >= 0) {
                            listConflicts.add(new BbmScheduleConflict(saNext, saNext2, orgDayStart));
                        }
                    }
                }

                // now check for conflict between child shift events within the shift event in the given list
                Collection<ShiftEventAssignment> listChildren = saNext.getChildren();
                // Only children with equal overlay precedence can conflict. The outer loop
                // condition and the inner break together stop after the first overlapping pair, so
                // each given shift adds at most one child conflict.
                if (listChildren.size() > 1) {
                    boolean bFoundOverlappingSE = false;
                    arChildren = listChildren.toArray();
                    for (int i = 0; i < arChildren.length && !bFoundOverlappingSE; i++) {
                        shiftEvent1 = (ShiftEventAssignment) arChildren[i];
                        for (int j = i + 1; j < arChildren.length; j++) {
                            shiftEvent2 = (ShiftEventAssignment) arChildren[j];
                            if (shiftEvent1.getOverlayPrecedence() == shiftEvent2.getOverlayPrecedence()
                                    && shiftEvent1.getStartTime().before(shiftEvent2.getEndTime())
                                    && shiftEvent1.getEndTime().after(shiftEvent2.getStartTime())) {
                                listConflicts.add(new BbmScheduleConflict(saNext));
                                // once we find one conflict we don't need any more for this given event
                                bFoundOverlappingSE = true;
                                break;
                            }
                        }
                    }
                }
            }

            // Step-6: Finally check for conflicts between each given shift assignment
            //  with the employee's calendar events.
            CalendarEventAssignmentDAO daoCalendarEvent = getCalendarEventAssignmentDAO();
            // Uses the same widened range and resource set. The result is matched to resources by
            // position, as in Step 4.
            Collection<Collection<CalendarEventAssignment>> listCalEvents =
                    daoCalendarEvent.getAllAttendingEventsForWorkResources(
                            setWorkResources, dtEarliestStart, dtLatestEnd);
            Map<ID, Collection<CalendarEventAssignment>> mapCalEvents =
                    new HashMap<ID, Collection<CalendarEventAssignment>>();
            Iterator<Collection<CalendarEventAssignment>> calEventsIt = listCalEvents.iterator();
            workResourceIt = setWorkResources.iterator();
            Collection<CalendarEventAssignment> listWrkEvents = null;
            while (calEventsIt.hasNext() && workResourceIt.hasNext()) {
                listWrkEvents = calEventsIt.next();
                workResourceID = workResourceIt.next();
                if (listWrkEvents != null && !listWrkEvents.isEmpty()) {
                    mapCalEvents.put(workResourceID, listWrkEvents);
                }
            }

            // now, for each given shift assignment, check if its overlapping with workresource's calendar event
            // Note: here the shift extensions are not considered.
            for (ShiftAssignment saGiven : listEvents) {
                workResourceID = saGiven.getWorkResourceIDs().iterator().next();
                listWrkEvents = mapCalEvents.get(workResourceID);
                if (listWrkEvents != null && !listWrkEvents.isEmpty()) {
                    for (CalendarEventAssignment ceNext : listWrkEvents) {
                        if (saGiven.getOverlayPrecedence() == ceNext.getOverlayPrecedence()
                                && saGiven.getStartTime().before(ceNext.getEndTime())
                                && saGiven.getEndTime().after(ceNext.getStartTime())) {
                            listConflicts.add(new BbmScheduleConflict(saGiven, ceNext));
                        }
                    }
                }
            }

            // Go thru list to find employee names
            ScheduleDAOUtil.findEmployeeNames(listConflicts);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }

        return listConflicts;
    }

    /**
     * Sets cal to midnight plus dayOffset minutes on the start's date in cal's zone; a lenient
     * Calendar rolls minutes above 59 into hours. If the shift starts earlier than that, the day
     * began on the previous date. Example: with dayOffset 360 (06:00), a 03:00 start gives 06:00
     * on the previous day. The returned value is left in cal.
     */
    protected Date getOrgDayStart(int dayOffset, Calendar cal, Date saNextStartTime) {
        cal.setTime(saNextStartTime);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, dayOffset);
        Date orgDayStart = cal.getTime();
        // if the shift's start date is before dayBoundaryOffset, it should be counted in the day before
        if (saNextStartTime.before(orgDayStart)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            orgDayStart = cal.getTime();
        }
        return orgDayStart;
    }

    // expects cal to hold the organization day start
    protected Date getOrgDayEnd(int dayOffset, Calendar cal, Date saNextStartTime) {
        int startHour = 0;
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(saNextStartTime);
        // the day before the shift's start
        calEnd.add(Calendar.DAY_OF_MONTH, -1);
        calEnd.set(Calendar.MILLISECOND, 0);
        calEnd.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.HOUR_OF_DAY, 0);
        calEnd.set(Calendar.MINUTE, dayOffset);
        // get the hour after add the dayOffset
        startHour = calEnd.get(Calendar.HOUR_OF_DAY);
        // if the original time > startHour, the endtime should be a real day end, -1 hour
        if (cal.get(Calendar.HOUR_OF_DAY) > startHour) {
            cal.add(Calendar.HOUR_OF_DAY, -1);
        }
        cal.add(Calendar.MINUTE, -1);
        return cal.getTime();
    }

    // unlock shift assignments and/or shift events of the given work resources
    // during the time range.
    public void unlockEvents(int eventTypeMask,
                             Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws BbmUpdateException {
        lockOrUnlockEvents(
                eventTypeMask, workResourceIDs, dtStart, dtEnd, false/*bLock*/);
    }

    // lock shift assignments and/or shift events of the given work resources
    // during the time range.
    public void lockEvents(int eventTypeMask,
                           Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
            throws BbmUpdateException {
        lockOrUnlockEvents(eventTypeMask, workResourceIDs, dtStart, dtEnd, true/*bLock*/);
    }

    /**
     * Bit 0x80 selects shift assignments and bit 0x100 selects shift events. Both can be set, and
     * with neither set nothing is changed. Rows match when they end after dtStart and start at or
     * before dtEnd; the dates are inserted as quoted strings formatted by JdmoUtil.formatDBString.
     */
    private void lockOrUnlockEvents(int eventTypeMask,
                                    Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, boolean bLock)
            throws BbmUpdateException {
        try {
            // shift assignments
            if ((eventTypeMask & 0x80) != 0) {
                StringBuffer buf = new StringBuffer(200);
                buf.append("UPDATE SHIFTASSIGNMENT ");
                buf.append("SET ISLOCKED = ").append(bLock ? "1 " : "0 ");
                buf.append("WHERE ENDTIME ");
                buf.append(" > '" + JdmoUtil.formatDBString(dtStart));
                buf.append("' AND STARTTIME <= '" + JdmoUtil.formatDBString(dtEnd));
                buf.append("' AND WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs));
                m_dmo.executeCommand(buf.toString());
            }
            // shift events
            if ((eventTypeMask & 0x100) != 0) {
                ShiftEventAssignmentDAO daoChild = new ShiftEventAssignmentDAO(m_dmo);
                // Shift events are updated by the child DAO with the same resources, range and
                // flag.
                daoChild.lockOrUnlockEvents(workResourceIDs, dtStart, dtEnd, bLock);
            }
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * byStartTime chooses which inherited where-clause builder decides the time match. Optional
     * campaign and unlocked-only filters are then appended using alias A, and the inherited method
     * deletes the matching rows.
     */
    public void deleteEventsForWorkResources(Collection<ID> workResourceIDs, Date startTime, Date endTime, ID campaignID, boolean unlockedOnly, boolean byStartTime)
            throws BbmRemoveException {
        try {
            // build where clause
            StringBuffer strWhere = new StringBuffer(200);
            if (byStartTime) {
                strWhere.append(getWhereClauseForGetEventsQueryByStartTime(workResourceIDs, startTime, endTime));
            } else {
                strWhere.append(getWhereClauseForGetEventsQuery(workResourceIDs, startTime, endTime));
            }
            if (campaignID != null) {
                strWhere.append(" AND A.SPID = ").append(campaignID);
            }
            if (unlockedOnly) {
                strWhere.append(" AND A.ISLOCKED = 0");
            }
            deleteEventsGivenWhereClause(strWhere.toString());
        } catch (JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }

    /**
     * @param cShiftAssignmentIDs
     * @param bShiftEventAssignmentsOnly if true, then only SHIFTEVENTASSIGNMENTS are
     *                                   unlocked
     * @throws BbmUpdateException
     * @throws BbmFinderException
     */
    public void unlockShiftAssignmentsByIDs(Collection<ID> cShiftAssignmentIDs,
                                            boolean bShiftEventAssignmentsOnly) throws BbmUpdateException, BbmFinderException {
        // One IN clause is built and reused for the check and both updates. Shift events are
        // always unlocked; the shift rows themselves only when the flag is false.
        try {
            String shiftAssignmentInClause = m_dmo.createInClause(cShiftAssignmentIDs);
            // If any listed shift is custom (SHIFTID IS NULL), the exception is thrown before any
            // update runs, so nothing in the batch is unlocked.
            if (includesCustomShiftAssignment(shiftAssignmentInClause)) {
                // custom shifts must stay locked
                throw new BbmUpdateException("Unlocking custom shifts is not allowed");
            }
            if (!bShiftEventAssignmentsOnly) {
                String sQuery = "UPDATE SHIFTASSIGNMENT SET ISLOCKED = 0 "
                        + "WHERE ID IN " + shiftAssignmentInClause;
                m_dmo.execute(sQuery);
            }
            String sQuery = "UPDATE SHIFTEVENTASSIGNMENT SET ISLOCKED = 0 "
                    + "WHERE SHIFTASSIGNMENTID IN " + shiftAssignmentInClause;
            m_dmo.execute(sQuery);
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    private boolean includesCustomShiftAssignment(String shiftAssignmentInClause)
            throws BbmFinderException {
        // Loads the matching objects only to test whether any exist.
        return !getObjects("SHIFTID IS NULL AND ID IN " + shiftAssignmentInClause).isEmpty();
    }

    /**
     * Set campaign value to null if the current campaign is spID.
     */
    public void unlinkShiftAssignmentFromCampaign(
            Collection<ID> workResourceIDs, ID spID)
            throws BbmUpdateException, MultiUserException {
        // update both shiftassignment and shiftassignmentpub.
        try {
            // A null campaign returns without changes. The unpublished table is updated first,
            // then the published one. A multi-user change is reported as a MultiUserException
            // carrying the user who made the change.
            if (spID == null)
                return;
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENT", workResourceIDs, spID));
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENTPUB", workResourceIDs, spID));
        } catch (SPMultiUserChangedException e) {
            throw new MultiUserException(e.getUpdateUser(), true);
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    private String getStmtForUnlinkShiftAssignment(
            String tableName, Collection<ID> workResourceIDs, ID spID)
            throws JdmoException {
        StringBuffer sb = new StringBuffer(200);
        sb.append("UPDATE ").append(tableName).append(" SET SPID = NULL WHERE SPID = ").append(spID.toString());
        // With a null or empty resource list no resource filter is added, so every row in the
        // table with that SPID is unlinked.
        if (workResourceIDs != null && !workResourceIDs.isEmpty()) {
            sb.append(" AND WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs));
        }
        return sb.toString();
    }

    /**
     * Set campaign value to null for shift assignments specified by IDs
     */
    public void unlinkShiftAssignmentFromCampaign(Collection<ID> shiftAssignmentIDs)
            throws BbmUpdateException, MultiUserException {
        // update both shiftassignment and shiftassignmentpub.
        try {
            // Null or empty IDs return early, so no IN clause is built from an empty list.
            if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
                return;
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENT", shiftAssignmentIDs));
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENTPUB", shiftAssignmentIDs));
        } catch (SPMultiUserChangedException e) {
            throw new MultiUserException(e.getUpdateUser(), true);
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    private String getStmtForUnlinkShiftAssignment(
            String tableName, Collection<ID> shiftAssignmentIDs)
            throws JdmoException {
        StringBuffer sb = new StringBuffer(200);
        sb.append("UPDATE ").append(tableName).append(" SET SPID = NULL WHERE ID IN ").append(m_dmo.createInClause(shiftAssignmentIDs));
        return sb.toString();
    }

    /**
     * Set campaign value to null if the current campaign is spID for org orgID.
     */
    public void unlinkShiftAssignmentFromCampaign(ID orgID, ID spID)
            throws BbmUpdateException, MultiUserException {
        // update both shiftassignment and shiftassignmentpub.
        try {
            // With a null orgID the statements below clear the campaign on every row; otherwise
            // only on rows whose resource belongs to the organization.
            if (spID == null)
                return;
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENT", orgID, spID));
            m_dmo.execute(getStmtForUnlinkShiftAssignment("SHIFTASSIGNMENTPUB", orgID, spID));
        } catch (SPMultiUserChangedException e) {
            throw new MultiUserException(e.getUpdateUser(), true);
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    private String getStmtForUnlinkShiftAssignment(
            String tableName, ID orgID, ID spID) throws JdmoException {
        StringBuffer sb = new StringBuffer(200);
        sb.append("UPDATE ").append(tableName).append(" SET SPID = NULL WHERE SPID = ").append(spID.toString());
        // Limits rows to resources linked to the organization, through a subquery on
        // WORKRESOURCEORGANIZATION.
        if (orgID != null) {
            sb.append(" AND WORKRESOURCEID IN ");
            sb.append("(SELECT WORKRESOURCEID FROM WORKRESOURCEORGANIZATION ");
            sb.append(" WHERE ORGANIZATIONID = ").append(orgID.toString()).append(")");
        }
        return sb.toString();
    }

    // recalculate the end time from start time and duration
    public ID createObject(ShiftAssignment objValue,
                           boolean bBatched) throws BbmCreateException {
        ShiftAssignment shift = objValue;
        // Only when fields 1 and 2 are both set, field 17 is rewritten as start plus duration in
        // minutes. Example: 08:00 plus 480 gives 16:00. Multiplying by 60000L makes the arithmetic
        // long, so large durations do not overflow int.
        if (objValue.isFieldValueSet(1) &&
                objValue.isFieldValueSet(2)) {
            shift.setFieldValue(17,
                    new Date(shift.getStartTime().getTime() + shift.getDuration() * 60000L));
        }
        return super.createObject(objValue, bBatched);
    }

    public void updateObject(ShiftAssignment objValue)
            throws MultiUserException, BbmUpdateException {
        ShiftAssignment event = objValue;
        // The same end-time recalculation as createObject is applied before the superclass update.
        if (objValue.isFieldValueSet(1) &&
                objValue.isFieldValueSet(2)) {
            event.setFieldValue(17,
                    new Date(event.getStartTime().getTime() + event.getDuration() * 60000L));
        }
        super.updateObject(objValue);
    }

    /**
     * Get a hash map from employee ID to StartTime of its last shift assignment (the one with the
     * latest start time)
     */
    public HashMap<ID, Timestamp> getLastShiftAssignmentStartTime(
            Collection<ID> workResourceIDs) throws BbmFinderException {
        try {
            // Resources without any shift do not appear in the map. The grouping yields one
            // maximum start per resource, read from columns 1 and 2.
            HashMap<ID, Timestamp> map = new HashMap<ID, Timestamp>(workResourceIDs.size());
            StringBuffer sb = new StringBuffer(200);
            sb.append(" select WORKRESOURCEID, MAX(STARTTIME) from SHIFTASSIGNMENT ");
            sb.append(" where WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs));
            sb.append(" group by WORKRESOURCEID");
            JdmoRowset rs = m_dmo.createRowset(sb.toString());
            while (rs.next()) {
                map.put(rs.getID(1), rs.getTimestamp(2));
            }
            return map;
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    public Collection<ShiftAssignment> getShiftAssignmentInSP(
            ID spID, Collection<ID> workResourceIDs, Date startTime, Date endTime)
            throws BbmFinderException {
        return getShiftAssignmentInSP(spID, workResourceIDs, startTime, endTime, false/*unlockedOnly*/);
    }

    public Collection<ShiftAssignment> getShiftAssignmentInSP(
            ID spID, Collection<ID> workResourceIDs, Date startTime, Date endTime, boolean unlockedOnly)
            throws BbmFinderException {
        // A null spID adds no campaign filter. Clause-building errors are wrapped here, and
        // getObjects itself declares BbmFinderException.
        StringBuilder strWhere = new StringBuilder(200);
        try {
            strWhere.append(getWhereClauseForGetEventsQuery(workResourceIDs, startTime, endTime));
            if (spID != null) {
                strWhere.append(" AND A.SPID = ").append(spID);
            }
            if (unlockedOnly) {
                strWhere.append(" AND A.ISLOCKED = 0");
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
        return getObjects(strWhere.toString());
    }

    /**
     * The shift assignments of resources, without requiring these shifts
     * to be in a given campaign.
     */
    public Collection<ShiftAssignment> getShiftAssignments(
            Collection<ID> workResourceIDs, Date startTime, Date endTime)
            throws BbmFinderException {
        StringBuilder strWhere = new StringBuilder(200);
        try {
            // Same time filter as getShiftAssignmentInSP, with no campaign or lock filter.
            strWhere.append(getWhereClauseForGetEventsQuery(workResourceIDs, startTime, endTime));
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
        return getObjects(strWhere.toString());
    }

    WorkResourceManager getWorkResourceManager() {
        // The per-EJB-method cache is preferred when present. Otherwise the factory is asked, and
        // null is returned if it throws, so callers must handle a null manager.
        CachePerEJBMethod cache = CachePerEJBMethod.getCache();
        if (cache != null)
            return cache.getWorkResourceManager();

        try {
            return BbmManagerFactory.getWorkResourceManager(false);
        } catch (Exception e) {
            // no manager available
            return null;
        }
    }

    CalendarEventAssignmentDAO getCalendarEventAssignmentDAO() {
        // A new DAO per call, sharing this DAO's m_dmo.
        return new CalendarEventAssignmentDAO(m_dmo);
    }

    /**
     * Gather a list of unpublished shift assignments based on IDs
     *
     * @param shiftAssignmentIds
     * @return List<ShiftAssignment> unpubShiftAssg
     * @throws BbmFinderException
     */
    public List<ShiftAssignment> getShiftAssignmentByIDs(List<ID> shiftAssignmentIds) throws BbmFinderException {
        try {
            // The result is copied into a new ArrayList so callers get a List in the order
            // getObjects returned.
            Collection<ShiftAssignment> unpubShiftAssg = this.getObjects(" ID in " + m_dmo.createInClause(shiftAssignmentIds));
            return new ArrayList<ShiftAssignment>(unpubShiftAssg);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }

    }

}
