/*
 * Reads and writes calendar event template attendees, identified by the pair of work resource ID
 * and parent template ID. It gives DAOBase field metadata and a factory for empty objects, and
 * overrides only deletion. CalendarEventTemplateDAO creates it as its child DAO on the same Jdmo.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateAttendee;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateAttendeeFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.Iterator;

/**
 * The DAO class for CalendarEventTemplateAttendee.
 */
class CalendarEventTemplateAttendeeDAO extends DAOBase {
    private static FieldInfo m_fieldInfo =
            new CalendarEventTemplateAttendeeFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventTemplateAttendeeDAO() {
        super();
    }

    public CalendarEventTemplateAttendeeDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new CalendarEventTemplateAttendee();
    }

    @Override
    public void deleteObjects(Collection objs) throws BbmRemoveException {
        // Null or empty input returns at once with nothing run.
        if ((objs == null) || (objs.isEmpty())) {
            return;
        }

        // The first element chooses the path: an ID sends the whole collection to the base class,
        // and anything else builds per-attendee statements.
        Object obj = objs.iterator().next();
        if (obj instanceof ID) {
            super.deleteObjects(objs);
        }
        else {
            try {
                Iterator it = objs.iterator();
                while (it.hasNext()) {
                    obj = it.next();
                    // Non-attendee elements are skipped, and each attendee adds one DELETE
                    // matching its work resource and template pair.
                    if (obj instanceof CalendarEventTemplateAttendee) {
                        CalendarEventTemplateAttendee attendee =
                                (CalendarEventTemplateAttendee)obj;

                        StringBuffer sqlBuf = new StringBuffer();
                        sqlBuf.append("DELETE FROM CALENDAREVENTTEMPLATEATTENDEE ");
                        sqlBuf.append("WHERE ");
                        sqlBuf.append("WORKRESOURCEID = ");
                        sqlBuf.append(attendee.getWorkResourceID());
                        sqlBuf.append(" AND CALENDAREVENTTEMPLATEID = ");
                        sqlBuf.append(attendee.getParentID());
                        m_dmo.addBatch(sqlBuf.toString());
                    }
                }
                // All statements run in one batch call; any JdmoException becomes
                // BbmRemoveException.
                m_dmo.executeBatch();
            }
            catch(JdmoException e) {
                throw new BbmRemoveException(e);
            }
        }
    }

   
}
