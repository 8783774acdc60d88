/*
 * Maps ShiftPatternShift records through the inherited DAOBase methods, supplying only the shared
 * static field description and an empty value-object factory. Both constructors go straight to the
 * base, one of them with a given Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShift;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftFieldInfo;

/**
 * DAO for ShiftPatternShift
 */
public class ShiftPatternShiftDAO extends DAOBase<ShiftPatternShift> {


    private static FieldInfo m_fieldInfo = new ShiftPatternShiftFieldInfo();
    protected FieldInfo getFieldInfo() { return m_fieldInfo; }


    /*
     *  Chain the base construct
     */
    public ShiftPatternShiftDAO() {
        super();
    }

    public ShiftPatternShiftDAO(Jdmo dmo) {
        super(dmo);
    }

	@Override
	protected ShiftPatternShift createValueObject() {
		return new ShiftPatternShift();
	}
}
