/*
 * Plain DAO for the rows that link work units to shift patterns, used by WorkUnitDAO as a
 * junction; WorkUnitDAO.setJunctionFieldsOnCreate fills their week and audit fields when they are
 * created.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitShiftPattern;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitShiftPatternFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

public class WorkUnitShiftPatternDAO extends DAOBase<WorkUnitShiftPattern> {

    private static FieldInfo m_fieldInfo = new WorkUnitShiftPatternFieldInfo();

    public WorkUnitShiftPatternDAO(Jdmo dmo) {
        super(dmo);
    }

    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    @Override
    protected WorkUnitShiftPattern createValueObject() {
        return new WorkUnitShiftPattern();
    }

}
