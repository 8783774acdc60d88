/*
 * Keeps one SCHEDULERUNSTATUS row per schedule run, keyed by the run's ID, holding its run status,
 * modifier and modification time. updateStatusForScheduleRun first probes for the row with a
 * one-row SQL query, then either updates the loaded record or, only for the start status, creates
 * a new one with the given ID. Queries go through the shared m_dmo and writes through the DAOBase
 * methods, and failures are rethrown wrapped in BbmException.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ScheduleRunStatus;
import com.obritix.ejb.bbm.schedule.model.ScheduleRunStatusFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.ResultSet;
import java.sql.Timestamp;

public class ScheduleRunStatusDAO extends DAOBase<ScheduleRunStatus>
{

    /**
     * Static, so one field description is shared by every instance of this DAO.
     */
    private static FieldInfo m_fieldInfo = new ScheduleRunStatusFields();

    /**
     * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
     */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public ScheduleRunStatusDAO()
    {
        super();
    }

    public ScheduleRunStatusDAO(Jdmo dmo)
    {
        // Hands the given Jdmo to DAOBase; existScheduleRunStatus runs its query through m_dmo.
        super(dmo);
    }

    /**
     * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
     */
    @Override
    public ScheduleRunStatus createValueObject()
    {
        return new ScheduleRunStatus();
    }

    /**
     * @see com.obritix.ejb.bbm.dao.DAOBase#allowCreateWithId()
     */
    protected boolean allowCreateWithId()
    {
        // The record created in updateStatusForScheduleRun gets its ID from the caller, so
        // creation with a preset ID is allowed here.
        return true;
    }

    /**
     * used to check if there's an existing record for a Schedule Run Status
     * 
     * @param sID
     * @return boolean
     * @throws JdmoException
     */
    private boolean existScheduleRunStatus(ID sID) throws JdmoException
    {
        JdmoQuery query = null;
        JdmoRowset rs = null;
        try
        {
            String strSQL = "SELECT 1 FROM SCHEDULERUNSTATUS WHERE ID = ?";
            query = m_dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
            query.setParID(1, sID);
            rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // True when at least one row matches, meaning a status record with this ID exists; no
            // column data is read.
            return rs.next();
        }
        finally
        {
            // Runs whether the lookup returned or threw, so the query and rowset are closed before
            // any JdmoException reaches the caller.
            if (query != null)
            {
                query.close();
            }
            if (rs != null)
            {
                rs.close();
            }
        }
    }

    /**
     * used to record that a schedule run is started and publishing is done
     * 
     * @param sid
     * @param status
     * @param modifiedBy
     * @throws BbmException
     */
    public void updateStatusForScheduleRun(ID sid, int status, String modifiedBy) throws BbmException
    {
        ScheduleRunStatus obj = null;
        boolean isExistScheduleRunStatus = false;
        try
        {
            // verify existence of scheduleRunStatus
            isExistScheduleRunStatus = existScheduleRunStatus(sid);
        }
        catch (JdmoException e1)
        {
            // A failed existence check stops the method before any write.
            throw new BbmException(e1);
        }
        try
        {
            // With no existing row, only STATUS_START creates one; any other status for an unknown
            // run does nothing and raises no error.
            if (isExistScheduleRunStatus)
            {
                obj = getObjectByID(sid);
                obj.setRunStatus(status);
                // A null modifiedBy leaves the stored modifier unchanged on update and unset on
                // create.
                if (modifiedBy != null)
                    obj.setModifiedBy(modifiedBy);
                obj.setModifiedDate(new Timestamp(System.currentTimeMillis()));
                updateObject(obj);
            }
            else if (status == ScheduleRunStatus.STATUS_START)
            {
                // start the run
                obj = new ScheduleRunStatus();
                // The caller's ID becomes the record ID, which relies on allowCreateWithId
                // returning true.
                obj.setID(sid);
                obj.setRunStatus(status);
                if (modifiedBy != null)
                    obj.setModifiedBy(modifiedBy);
                obj.setModifiedDate(new Timestamp(System.currentTimeMillis()));
                createObject(obj);
            }
        }
        catch (MultiUserException e)
        {
            // Each of the three write failures is rethrown as BbmException, so callers handle one
            // exception type.
            throw new BbmException(e);
        }
        catch (BbmUpdateException e)
        {
            throw new BbmException(e);
        }
        catch (BbmCreateException e)
        {
            throw new BbmException(e);
        }
    }

}
