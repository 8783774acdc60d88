/*
 * Reads and writes work-resource pay-period-hour assignments by adapting the generic effectivity
 * DAO base class to WorkResourcePayPeriodHour. The base class gets its field metadata from
 * getFieldInfo and new empty instances from createValueObject. Every public method forwards
 * straight to a base-class routine, the effectivity ones with the fixed integer arguments seen
 * below.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHourFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WorkResourcePayPeriodHourDAO extends DAOEffectivity<WorkResourcePayPeriodHour>
{
    /**
     * Static, so all DAO instances share the single field-info object, which is created once when
     * the class loads.
     */
    private static FieldInfo m_fieldInfo = new WorkResourcePayPeriodHourFieldInfo();
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public WorkResourcePayPeriodHourDAO()
    {
    }

    /**
     * Hands the given Jdmo to the base class; the no-argument constructor above leaves that to the
     * base class's own default.
     */
    public WorkResourcePayPeriodHourDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected WorkResourcePayPeriodHour createValueObject()
    {
        return new WorkResourcePayPeriodHour();
    }

    /**
     * Returns pay-period-hour objects for one work resource, using the same base routine name and
     * the constant 1 as the batch finder below.
     */
    public Collection<WorkResourcePayPeriodHour> getMinMaxHourAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException
    {
       return super.getEffectivityAssignments(idWorkResource, 1, dtStart, dtEnd);
    }

    public Map<ID, List<WorkResourcePayPeriodHour>> getPayPeriodHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
    {
       return super.getEffectivityAssignments(colWorkResourceIDs, 1, dtStart, dtEnd);
    }

    public ID createPayPeriodHourAssignment(WorkResourcePayPeriodHour objValue) throws BbmCreateException
    {
        // Create and update both pass 1 and -1 to the base no-overlap routines; change them
        // together so both writes apply the same settings.
        return super.createNoOverlapAssignment(objValue, 1, -1);
    }

    public void updatePayPeriodHourAssignment(WorkResourcePayPeriodHour objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException
    {
        super.updateNoOverlapAssignment(objValue, 1, -1, bSaveAsNew);
    }

    public void deletePayPeriodHourAssignments(Collection<ID> colIDAssignments) throws BbmRemoveException
    {
        // Deletes by assignment ID through the base class, with no effectivity constants involved.
        super.deleteObjects(colIDAssignments);
    }

    public Collection<WorkResourcePayPeriodHour> getPayPeriodHourAssignmentsByIDs(Collection<ID> colIDSAs) throws BbmFinderException
    {
        return super.getObjectsByIDs(colIDSAs);
    }
}
