/*
 * Maps published shift event assignment rows to ShiftEventAssignment objects through the published
 * field set; all queries and writes come from DAOBase. ShiftAssignmentPubDAO creates it as its
 * child DAO, passing in its own Jdmo.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignmentPubFields;
import com.obritix.ejb.bbm.vo.FieldInfo;

/**
 * DAO for published shift event assignments.
 */
class ShiftEventAssignmentPubDAO extends DAOBase<ShiftEventAssignment> {
    private static FieldInfo m_fieldInfo =
            new ShiftEventAssignmentPubFields();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ShiftEventAssignmentPubDAO() {
        super();
    }

    public ShiftEventAssignmentPubDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ShiftEventAssignment createValueObject() {
        return new ShiftEventAssignment();
    }

}
