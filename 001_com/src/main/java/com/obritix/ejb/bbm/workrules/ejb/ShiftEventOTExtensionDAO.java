/*
 * A minimal DAOBase for ShiftEventOTExtension rows. It supplies the shared static field info and
 * blank value objects, and leaves querying and persistence to DAOBase; its only constructor needs
 * a Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEventOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftEventOTExtensionFieldInfo;

public class ShiftEventOTExtensionDAO extends DAOBase<ShiftEventOTExtension>{
    private static FieldInfo m_fieldInfo = new ShiftEventOTExtensionFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ShiftEventOTExtensionDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ShiftEventOTExtension createValueObject() {
        return new ShiftEventOTExtension();
    }
}
