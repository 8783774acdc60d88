/*
 * Plain DAO for the rows that link work units to activities; WorkUnitDAO uses it as the junction
 * table of its activity relationship, and the base class performs all reads and writes using the
 * static field info.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitActivity;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitActivityFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

public class WorkUnitActivityDAO extends DAOBase<WorkUnitActivity> {

    private static WorkUnitActivityFieldInfo fieldInfo =
            new WorkUnitActivityFieldInfo();

    public WorkUnitActivityDAO() {
    }

    public WorkUnitActivityDAO(Jdmo dmo) {
        super(dmo);
    }

    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }


    @Override
    protected WorkUnitActivity createValueObject() {
        return new WorkUnitActivity();
    }

}
