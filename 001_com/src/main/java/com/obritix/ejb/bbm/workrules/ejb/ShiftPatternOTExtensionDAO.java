/*
 * Maps ShiftPatternOTExtension records to and from the database through the inherited DAOBase
 * methods. The class supplies only the shared static field description and a factory for empty
 * value objects, and both constructors pass straight to the base, the second with a given Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternOTExtensionFieldInfo;

/**
 * DAO for ShiftPatternOTExtension
 */
public class ShiftPatternOTExtensionDAO extends DAOBase<ShiftPatternOTExtension> {

    private static FieldInfo m_fieldInfo = new ShiftPatternOTExtensionFieldInfo();
    protected FieldInfo getFieldInfo() { return m_fieldInfo; }

    /*
     *  Chain the base construct
     */
    public ShiftPatternOTExtensionDAO() {
        super();
    }
    public ShiftPatternOTExtensionDAO(Jdmo dmo) {
        super(dmo);
    }

	@Override
	protected ShiftPatternOTExtension createValueObject() {
		return new ShiftPatternOTExtension();
	}

}
