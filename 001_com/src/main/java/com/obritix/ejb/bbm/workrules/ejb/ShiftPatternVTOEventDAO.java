/*
 * Maps ShiftPatternVTOEvent records through the inherited DAOBase methods. It provides just the
 * shared static field description and a factory for empty value objects, and each constructor
 * chains to the base, the second passing a given Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternVTOEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternVTOEventFieldInfo;

/**
 * DAO for ShiftPatternVTOEvent
 */
public class ShiftPatternVTOEventDAO extends DAOBase<ShiftPatternVTOEvent> {

    private static FieldInfo m_fieldInfo = new ShiftPatternVTOEventFieldInfo();
    protected FieldInfo getFieldInfo() { return m_fieldInfo; }
    
    /*
     *  Chain the base construct
     */
    public ShiftPatternVTOEventDAO(){
        super();
    }
    public ShiftPatternVTOEventDAO(Jdmo dmo){
        super(dmo);
    }

	@Override
	protected ShiftPatternVTOEvent createValueObject() {
		return new ShiftPatternVTOEvent();
	}

}
