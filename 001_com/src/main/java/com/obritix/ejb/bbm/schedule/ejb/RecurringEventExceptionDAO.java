/*
 * Reads and deletes recurring-event exception rows using SQL it builds itself through the Jdmo
 * handle. One query finds which work resources have an exception for a template on an exact date.
 * The other deletes the single row matching a resource, a template and a date.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventExceptionFields;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Date;
import java.util.HashSet;

/**
*   This class maps entity and value object methods to JDMO insert, get, update methods
*/
class RecurringEventExceptionDAO extends DAOBase<RecurringEventException> {

    /**
     * One static field descriptor is shared by every instance of this DAO.
     */
    private static FieldInfo m_fieldInfo = new RecurringEventExceptionFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public RecurringEventExceptionDAO() {
    }

    public RecurringEventExceptionDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected RecurringEventException createValueObject() {
        return new RecurringEventException();
    }

    /**
     * Returns all exceptions records that have the given template ID and have the exception
     * date. Returns Set of work resource ID.
     */
    public HashSet<ID> getExceptionsOnDate(ID templateID, Date exceptionDate)
    throws JdmoException {
        StringBuffer buf = new StringBuffer(100);
        buf.append("SELECT WORKRESOURCEID ");
        buf.append("FROM RECURRINGEVENTEXCEPTION ");
        // The template ID is appended by its string form, without quotes.
        buf.append("WHERE RECURRINGEVENTTEMPLATEID = ").append(templateID);
        // The date must match exactly after the same database string formatting used for other
        // date filters.
        buf.append(" AND EXCEPTIONDATE = '");
        buf.append(JdmoUtil.formatDBString(exceptionDate)).append("'");

        HashSet<ID> workResourceIDs = new HashSet<ID>();

        JdmoRowset rs = m_dmo.createRowset(buf.toString());
        while (rs.next())
            workResourceIDs.add(rs.getID(1));
        // The rowset is closed only after every row has been read.
        rs.close();

        return workResourceIDs;
    }

    public void deleteRecurringException(ID workResourceID, ID templateID, Date exceptionDate)
    throws JdmoException {
        StringBuffer buf = new StringBuffer(100);
        buf.append("DELETE FROM RECURRINGEVENTEXCEPTION ");
        // A row is deleted only when the resource, the template and the date all match.
        buf.append("WHERE WORKRESOURCEID = ").append(workResourceID);
        buf.append(" AND RECURRINGEVENTTEMPLATEID = ").append(templateID);
        buf.append(" AND EXCEPTIONDATE = '");
        buf.append(JdmoUtil.formatDBString(exceptionDate)).append("'");

        m_dmo.executeCommand(buf.toString());
    }
}
