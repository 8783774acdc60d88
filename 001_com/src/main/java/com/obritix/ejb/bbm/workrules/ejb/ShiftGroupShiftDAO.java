/*
 * A minimal DAOBase for ShiftGroupShift rows. It supplies the shared static field info and blank
 * value objects, and can be built with or without a Jdmo; ShiftGroupDAO uses it for its group's
 * children.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupShift;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupShiftFieldInfo;

public class ShiftGroupShiftDAO extends DAOBase<ShiftGroupShift>{
    private static FieldInfo m_fieldInfo = new ShiftGroupShiftFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    public ShiftGroupShiftDAO() {
    }

    public ShiftGroupShiftDAO(Jdmo dmo) {
        super(dmo);
    }    
    
    protected ShiftGroupShift createValueObject() {
        return new ShiftGroupShift();
    } 
}
