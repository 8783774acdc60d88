/*
 * Supplies DAOBase with CalendarEventProjectPubFields and creates empty CalendarEventProject
 * objects, leaving all reads and writes to the base class. Unlike CalendarEventProjectDAO it keeps
 * the inherited update rather than the statement keyed on the assignment ID.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.CalendarEventProject;
import com.obritix.ejb.bbm.schedule.model.CalendarEventProjectPubFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * The DAO class CalendarEventProjectPub.
 */
public class CalendarEventProjectPubDAO extends DAOBase {
    private static FieldInfo m_fieldInfo = new CalendarEventProjectPubFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventProjectPubDAO() {
        super();
    }

    public CalendarEventProjectPubDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new CalendarEventProject();
    }
}
