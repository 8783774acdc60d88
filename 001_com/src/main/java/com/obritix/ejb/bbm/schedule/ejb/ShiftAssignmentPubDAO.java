/*
 * Reads and writes published shift assignments in SHIFTASSIGNMENTPUB, together with their child
 * shift events in SHIFTEVENTASSIGNMENTPUB. Queries are built as SQL text or where-clause fragments
 * and passed either to the inherited getObjects or straight to the shared Jdmo, whose exceptions
 * are wrapped in the Bbm finder, remove or update exceptions. Create and update first derive field
 * 17 from the start time and duration, then defer to the base class. Shift events are loaded
 * through a child DAO built on the same Jdmo and attached to their shifts by ScheduleUtil before
 * the shifts are grouped per work resource.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignmentPubFields;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

class ShiftAssignmentPubDAO extends EventAssignmentPubDAO<ShiftAssignment> {
    private static final FieldInfo FIELD_INFO = new ShiftAssignmentPubFields();

    /**
     * Constructor.
     */
    public ShiftAssignmentPubDAO() {
    }

    /**
     * Constructor with a DMO.
     */
    public ShiftAssignmentPubDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected FieldInfo getFieldInfo() {
        return FIELD_INFO;
    }

    @Override
    protected ShiftAssignment createValueObject() {
        return new ShiftAssignment();
    }

    /**
     * Type 0 is the only child kind, giving a published shift event DAO that shares this DAO's
     * Jdmo; any other value returns null.
     */
    protected DAOBase createChildDAO(int iType) {
        if (iType == 0) {
            return new ShiftEventAssignmentPubDAO(m_dmo);
        }

        return null;
    }

    @Override
    protected ShiftAssignmentDAO getUnpublishedDAO() {
        return new ShiftAssignmentDAO(m_dmo);
    }

    /**
     * Get a map going from WorkResourceID to the latest shift for that work
     * resource.
     */
    public HashMap<ID, ShiftAssignment> getLastShiftAssignments(
            final Collection<ID> workResourceIDs) throws BbmFinderException {
        try {

            // The same IN list is used twice below, in the outer filter and again inside the
            // subquery.
            final String inClauseForWorkResources = m_dmo.createInClause(workResourceIDs);

            StringBuilder buf = new StringBuilder(200);

            buf.append("A.WORKRESOURCEID IN ").append(inClauseForWorkResources).
                    append(" AND A.STARTTIME >= ");
            // The correlated subquery finds the latest start for A's own work resource, so only
            // rows starting at that maximum pass; two shifts with the same latest start both come
            // back.
            buf.append("(SELECT MAX(B.STARTTIME) FROM SHIFTASSIGNMENTPUB B ");
            buf.append(" WHERE B.WORKRESOURCEID = A.WORKRESOURCEID ");
            buf.append("  AND B.WORKRESOURCEID IN ").append(inClauseForWorkResources);
            buf.append(" )");

            final Collection<ShiftAssignment> listShifts = getObjects(buf.toString());

            // The shifts are keyed by their field 7 value.
            return ValueObjectUtil.indexBy(listShifts, 7);

        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Override in order to delete the child shift event assignment objects.
     */
    @Override
    public void deleteObjects(Collection<? extends ID> colIDs) throws BbmRemoveException {

        // A null or empty collection returns at once without touching the database.
        if (colIDs == null || colIDs.isEmpty()) {
            return;
        }

        try {
            StringBuilder stmt = new StringBuilder(100);
            // Child event rows are deleted before their parent shift rows, so no event is left
            // pointing at a removed shift.
            stmt.append("DELETE SHIFTEVENTASSIGNMENTPUB WHERE SHIFTASSIGNMENTID IN "
                    + m_dmo.createInClause(colIDs));
            m_dmo.execute(stmt.toString());

            stmt = new StringBuilder(100);
            stmt.append("DELETE SHIFTASSIGNMENTPUB WHERE ID IN "
                    + m_dmo.createInClause(colIDs));
            m_dmo.execute(stmt.toString());
        } catch (Exception ex) {
            throw new BbmRemoveException(ex);
        }

    }

    @Override
    public ID createObject(ShiftAssignment objValue, boolean bBatched) throws BbmCreateException {
        ShiftAssignment shift = objValue;

        // Field 17 is recomputed only when fields 1 and 2 are both set on this object, as duration
        // minutes times 60000 ms added to the start; e.g. a start of 08:00 with duration 90 gives
        // 09:30.
        if (objValue.isFieldValueSet(1) && objValue.isFieldValueSet(2)) {
            shift.setFieldValue(17, new Date(shift.getStartTime().getTime()
                    + shift.getDuration() * 60000L));
        }
        return super.createObject(objValue, bBatched);
    }

    @Override
    public void updateObject(ShiftAssignment objValue) throws MultiUserException, BbmUpdateException {
        ShiftAssignment event = objValue;

        // Same derivation as in createObject, so an update that changes only one of fields 1 and 2
        // leaves field 17 unchanged.
        if (objValue.isFieldValueSet(1) && objValue.isFieldValueSet(2)) {
            event.setFieldValue(17, new Date(event.getStartTime().getTime()
                    + event.getDuration() * 60000L));
        }
        super.updateObject(objValue);
    }

    /**
     * Get the latest shift start time for the given workresourceIDs. The map is
     * indexed by the workresourceID.
     *
     * @return WorkResourceID -> Timestamp
     * @throws BbmFinderException
     */
    public HashMap<ID, Timestamp> getLastPublishedShiftAssignmentStartTime(final Collection<ID> workResourceIDs)
            throws BbmFinderException {
        try {
            final HashMap<ID, Timestamp> map = new HashMap<ID, Timestamp>(workResourceIDs.size());

            final StringBuilder sb = new StringBuilder(200);

            // One row per work resource with its greatest start time; work resources with no
            // published shift are simply absent from the returned map.
            sb.append(" select WORKRESOURCEID, MAX(STARTTIME) from SHIFTASSIGNMENTPUB ");
            sb.append(" where WORKRESOURCEID IN ").append(m_dmo.createInClause(workResourceIDs));
            sb.append(" group by WORKRESOURCEID");

            JdmoRowset rs = m_dmo.createRowset(sb.toString());

            while (rs.next()) {
                map.put(rs.getID(1), rs.getTimestamp(2));
            }

            return map;
        } catch (final JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Get the published shift assignments, with their shift events, that overlap
     * the time ranges of their work resources in the given native temp table,
     * grouped by work resource.
     *
     * @throws BbmFinderException
     */
    public Collection<Collection<ShiftAssignment>> getEventsForWorkResources(
            final Collection<ID> workResourceIDs, final String strNativeTempName)
            throws BbmFinderException {

        StringBuilder strSQL = new StringBuilder(200);
        // The overlap test uses strict comparisons, so a shift ending exactly when the temp table
        // range starts is not matched; e.g. a shift 08:00-12:00 against a range 12:00-14:00. The
        // temp table must have workresourceid, starttime and endtime columns.
        strSQL.append(" shiftassignmentid in (select s.id from shiftassignmentpub s , " + strNativeTempName
                + " t where s.workresourceid = t.workresourceid and s.starttime < t.endtime and s.endtime > t.starttime)");
        Collection<ShiftEventAssignment> shiftEvents = getShiftEventAssignment(strSQL.toString());

        strSQL = new StringBuilder(200);
        strSQL.append(" id in (select s.id from shiftassignmentpub s , " + strNativeTempName
                + " t where s.workresourceid = t.workresourceid and s.starttime < t.endtime and s.endtime > t.starttime)");
        // Shifts are loaded without children because their events were fetched by the previous
        // query with the same overlap condition; they are joined in memory below.
        Collection<ShiftAssignment> shifts = getObjectsWithoutChild(strSQL.toString());

        return buildAndGroupShiftAssignment(workResourceIDs, shifts, shiftEvents);
    }

    static Collection<Collection<ShiftAssignment>> buildAndGroupShiftAssignment(
            final Collection<ID> workResourceIDs, final Collection<ShiftAssignment> shifts,
            final Collection<ShiftEventAssignment> shiftEvents) {

        // The events are attached to their shifts first, and only then are the shifts grouped by
        // the given work resource IDs.
        ScheduleUtil.buildShiftAssignment(shifts, shiftEvents);
        return ScheduleDAOUtil.groupEventsByWorkResources(shifts, workResourceIDs);
    }

    private Collection<ShiftEventAssignment> getShiftEventAssignment(final String sql) throws BbmFinderException {
        // The cast holds because createChildDAO returns a ShiftEventAssignmentPubDAO for type 0.
        final ShiftEventAssignmentPubDAO dao = (ShiftEventAssignmentPubDAO) createChildDAO(0);
        return dao.getObjects(sql);
    }

    /**
     * Find the published shift assignments with the given IDs.
     */
    public List<ShiftAssignment> getPublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIds) throws BbmFinderException {
        try {
            final Collection<ShiftAssignment> pubShiftAssg = getObjects(" ID in " + m_dmo.createInClause(shiftAssignmentIds));
            // The result is copied into a new ArrayList to satisfy the List return type.
            return new ArrayList<ShiftAssignment>(pubShiftAssg);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

}
