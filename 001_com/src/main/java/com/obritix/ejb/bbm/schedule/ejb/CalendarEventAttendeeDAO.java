/*
 * Reads and writes calendar event attendee rows, which are identified by the pair of work resource
 * ID and parent assignment ID rather than by one key. It plugs into DAOBase by supplying shared
 * field metadata and a factory for empty value objects. It overrides update and delete to build
 * statements that match on that pair. Update writes only the two flag columns, while delete either
 * passes an ID collection to the base class or batches one statement per attendee and runs the
 * batch once.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendeeFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Iterator;

class CalendarEventAttendeeDAO extends DAOBase<CalendarEventAttendee> {
    /**
     * Static, so every instance returns the same metadata object from getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new CalendarEventAttendeeFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventAttendeeDAO() {
        super();
    }

    public CalendarEventAttendeeDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected CalendarEventAttendee createValueObject() {
        return new CalendarEventAttendee();
    }

    @Override
    public void updateObject(CalendarEventAttendee objValue)
            throws MultiUserException, BbmUpdateException {
        // Only ISLOCKED and ISATTENDING are written, as 1 or 0; for example locked true and
        // attending false gives SET ISLOCKED = 1,ISATTENDING = 0. Every row with the same work
        // resource and assignment pair is updated, and a JdmoException is rethrown as
        // BbmUpdateException.
        try {
            CalendarEventAttendee attendee = objValue;
            StringBuffer sqlBuf = new StringBuffer(100);
            sqlBuf.append("UPDATE CALENDAREVENTATTENDEE ");
            sqlBuf.append("SET ISLOCKED = ").
                append(attendee.isLocked() ? "1" : "0");
            sqlBuf.append(",ISATTENDING = ").
                append(attendee.isAttending() ? "1" : "0");
            sqlBuf.append(" WHERE ");
            sqlBuf.append(" WORKRESOURCEID = ");
            sqlBuf.append(attendee.getWorkResourceID());
            sqlBuf.append(" AND CALENDAREVENTASSIGNMENTID = ");
            sqlBuf.append(attendee.getParentID());
            
            m_dmo.executeCommand(sqlBuf.toString());
        }
        catch(JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

    @Override
    public void deleteObjects(Collection objs) throws BbmRemoveException {
        // Null or empty input returns without touching the database.
        if ((objs == null) || (objs.isEmpty())) {
            return;
        }

        // Only the first element decides the path, so a collection starting with an ID goes wholly
        // to the base class.
        Object obj = objs.iterator().next();
        if (obj instanceof ID) {
            super.deleteObjects(objs);
        }
        else {
            try {
                Iterator it = objs.iterator();
                while (it.hasNext()) {
                    obj = it.next();
                    // Elements that are not attendees are skipped without error.
                    if (obj instanceof CalendarEventAttendee) {
                        CalendarEventAttendee attendee =
                                (CalendarEventAttendee)obj;

                        StringBuffer sqlBuf = new StringBuffer(100);
                        sqlBuf.append("DELETE FROM CALENDAREVENTATTENDEE ");
                        sqlBuf.append("WHERE ");
                        sqlBuf.append("WORKRESOURCEID = ");
                        sqlBuf.append(attendee.getWorkResourceID());
                        sqlBuf.append(" AND CALENDAREVENTASSIGNMENTID = ");
                        sqlBuf.append(attendee.getParentID());
                        m_dmo.addBatch(sqlBuf.toString());
                    }
                }
                // The batch runs once after every statement is added; a JdmoException from adding
                // or running becomes BbmRemoveException.
                m_dmo.executeBatch();
            }
            catch(JdmoException e) {
                throw new BbmRemoveException(e);
            }
        }
    }
   
}
