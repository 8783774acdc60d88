/*
 * Maps CalendarEventProject objects through the raw DAOBase by supplying
 * CalendarEventProjectFields and a factory for empty objects. Its one behavioural override is
 * update, which rewrites the project ID of the row belonging to the object's parent assignment.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.CalendarEventProject;
import com.obritix.ejb.bbm.schedule.model.CalendarEventProjectFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

/**
 * The DAO class CalendarEventProject.
 */
public class CalendarEventProjectDAO extends DAOBase {
    private static FieldInfo m_fieldInfo = new CalendarEventProjectFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventProjectDAO() {
        super();
    }

    public CalendarEventProjectDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new CalendarEventProject();
    }

    @Override
    public void updateObject(ValueObjectBase objValue)
            throws MultiUserException, BbmUpdateException {
        try {
            // The cast fails with ClassCastException for any other value object type. Only
            // projectid is set, and the match is on CALENDAREVENTASSIGNMENTID alone, so every row
            // of that assignment gets the same project ID. A JdmoException becomes
            // BbmUpdateException.
            CalendarEventProject project = (CalendarEventProject)objValue;
            StringBuffer sqlBuf = new StringBuffer(100);
            sqlBuf.append("UPDATE CALENDAREVENTPROJECT ");
            sqlBuf.append("SET projectid = ").append(project.getProjectID());
            sqlBuf.append(" WHERE ");
            sqlBuf.append(" CALENDAREVENTASSIGNMENTID = ");
            sqlBuf.append(project.getParentID());

            m_dmo.executeCommand(sqlBuf.toString());
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
    }

}
