/*
 * Gives DAOBase the CalendarEventAttendeePubFields metadata and a factory for empty
 * CalendarEventAttendee objects, with no overrides of reads or writes. It shares the value object
 * type with CalendarEventAttendeeDAO but keeps its own static field info, so the two work on
 * different field sets.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendeePubFields;
import com.obritix.ejb.bbm.vo.FieldInfo;

/**
 * The DAO class CalendarEventAttendeePub.
 */
class CalendarEventAttendeePubDAO extends DAOBase<CalendarEventAttendee> {
    private static FieldInfo m_fieldInfo =
            new CalendarEventAttendeePubFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventAttendeePubDAO() {
        super();
    }

    public CalendarEventAttendeePubDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected CalendarEventAttendee createValueObject() {
        return new CalendarEventAttendee();
    }
}
