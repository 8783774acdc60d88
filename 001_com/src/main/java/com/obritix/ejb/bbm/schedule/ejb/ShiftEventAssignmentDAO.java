package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignmentFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class ShiftEventAssignmentDAO extends DAOBase<ShiftEventAssignment> {
    private static FieldInfo m_fieldInfo = new ShiftEventAssignmentFields();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Each DAO instance holds its own precedence rule, used to derive overlay precedence on every
     * create and on updates that change field 5.
     */
    private EventPrecedenceRule m_rulePrecedence = new EventPrecedenceRule();

    ShiftEventAssignmentDAO() {
        super();
    }

    ShiftEventAssignmentDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ShiftEventAssignment createValueObject() {
        return new ShiftEventAssignment();
    }

    @Override
    public ID createObject(ShiftEventAssignment event,
            boolean bBatched) throws BbmCreateException {

        // Don't allow a SPID of 0; store null instead
        if (event.getSPID() != null && event.getSPID().isInt()
                && event.getSPID().toInt() == 0) {
            event.setSPID(null);
        }

        // fill the overlay precedence
        try {
            // Precedence is always recomputed on create, overwriting any value already set on the
            // event.
            final int precedence = m_rulePrecedence.getEventOverlayPrecedence(event);
            event.setOverlayPrecedence(precedence);
        } catch (Exception e) {
            throw new BbmCreateException(e);
        }

        return super.createObject(event, bBatched);
    }

    @Override
    public void updateObject(ShiftEventAssignment event)
            throws MultiUserException, BbmUpdateException {

        // Must update only if changed
        if (event.isFieldValueSet(5)) {
            // fill the overlay precedence
            try {
                final int precedence = m_rulePrecedence
                        .getEventOverlayPrecedence(event);
                event.setOverlayPrecedence(precedence);
            } catch (Exception e) {
                throw new BbmUpdateException(e);
            }
        }

        super.updateObject(event);
    }

    /**
     * Lock or unlock all shift events for the given work resources within the
     * given time period.
     *
     * @throws BbmUpdateException
     */
    public void lockOrUnlockEvents(Collection workResourceIDs, Date dtStart,
            Date dtEnd, boolean bLock) throws BbmUpdateException {
        try {
            StringBuffer buf = new StringBuffer(200);

            buf.append("UPDATE SHIFTEVENTASSIGNMENT ");
            // Lock state is set in bulk with one SQL UPDATE, without loading the individual event
            // objects.
            buf.append("SET ISLOCKED = ").append(bLock ? "1 " : "0 ");

            buf.append("WHERE ");
            buf.append("SHIFTASSIGNMENTID IN ");
            buf.append("(SELECT ID FROM SHIFTASSIGNMENT A ");
            buf.append("WHERE ");
            // A shift is included when its end (start plus duration in minutes) is after dtStart
            // and it starts no later than dtEnd, so shifts that only partly overlap are also
            // locked or unlocked.
            buf.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
            buf.append(" > '" + JdmoUtil.formatDBString(dtStart));
            buf.append("' AND A.STARTTIME <= '" + JdmoUtil.formatDBString(dtEnd));
            buf.append("' AND A.WORKRESOURCEID IN ");
            buf.append(m_dmo.createInClause(workResourceIDs)).append(")");

            m_dmo.executeCommand(buf.toString());
        } catch (final JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Get the shift event assignments for the given work resources within the
     * given time range.
     */
    Collection<ShiftEventAssignment> getShiftAssignmentsForWorkResources(
            final Collection<ID> workResourceIDs, final Date dtStart,
            final Date dtEnd) throws BbmFinderException {

        try {

            final StringBuffer strSQL =
                    getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd);

            return getObjects(strSQL.toString());

        } catch (final JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    protected StringBuffer getWhereClauseForGetEventsQuery(final Collection<ID> workResourceIDs,
            final Date dtStart, final Date dtEnd) throws JdmoException {

        // Every condition from the time range clause ends with "AND", so the work resource
        // condition must be appended after it; with no resources and no start date the clause is
        // empty.
        final StringBuffer strSQL = getWhereClauseForGetEventsQueryByTimeRange(dtStart, dtEnd);

        if (workResourceIDs != null && !workResourceIDs.isEmpty()) {
            strSQL.append(" A.WORKRESOURCEID IN ");
            strSQL.append(m_dmo.createInClause(workResourceIDs));
        } else if (strSQL.length() > 0) {
            strSQL.setLength(strSQL.length() - "AND ".length());
        }

        return strSQL;
    }

    /**
     * Since a shift can span days, getting a shift by a time range is
     * not so straight forward.
     *
     * @throws JdmoException
     */
    private StringBuffer getWhereClauseForGetEventsQueryByTimeRange(final Date dtStart,
            final Date dtEnd) throws JdmoException {

        final StringBuffer strSQL = new StringBuffer(100);

        // With a null dtStart no time filter is added at all, and dtEnd is then ignored.
        if (dtStart != null) {

            // The below logic only finds shifts that started less than
            // one day before dtStart.

            strSQL.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
            strSQL.append(" > '" + JdmoUtil.formatDBString(dtStart));
            strSQL.append("' AND ");

            // Subtract one day from the dtStart date and use
            // that as the lower limit for the query. This lower
            // limit can possibly result in many more shifts being
            // retrieved then required. So later the date intersection
            // logic further eliminates them.
            Calendar aCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            aCalendar.setTime(dtStart);
            aCalendar.add(Calendar.DATE, -1);
            final Date oneDayBack = aCalendar.getTime();

            strSQL.append(" A.STARTTIME > '"
                    + JdmoUtil.formatDBString(oneDayBack));
            strSQL.append("' AND ");

            if (dtEnd != null) {
                // Here the end bound is strict, unlike the inclusive bound used when locking
                // events.
                strSQL.append(" A.STARTTIME < '" + JdmoUtil.formatDBString(dtEnd));
                strSQL.append("' AND ");
            }

        }

        return strSQL;
    }

}
