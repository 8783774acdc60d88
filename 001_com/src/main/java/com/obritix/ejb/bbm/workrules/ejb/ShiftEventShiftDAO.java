/*
 * A DAOBase for rows linking shift events to shifts. It supplies the static field info and blank
 * value objects, plus one finder that loads every link row whose SHIFTID is in a given set.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEventShift;
import com.obritix.ejb.bbm.workrules.model.ShiftEventShiftFieldInfo;

import java.util.Collection;

public class ShiftEventShiftDAO extends DAOBase<ShiftEventShift>{
    private static FieldInfo m_fieldInfo = new ShiftEventShiftFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ShiftEventShiftDAO(Jdmo dmo) {
        super(dmo);
    }    
    
    protected ShiftEventShift createValueObject() {
        return new ShiftEventShift();
    } 
    
    /**
     * Turns the IDs into an SQL list with JdmoUtil.createIDList and hands the "SHIFTID IN (...)"
     * condition to the inherited getObjects. Being protected, it can be called from this package's
     * other DAOs.
     */
    protected Collection<ShiftEventShift> getShiftEventShiftsByShifts(Collection<ID> shiftIDs) throws BbmFinderException {
        return getObjects("SHIFTID IN (" + JdmoUtil.createIDList(shiftIDs) + ")");
    }
}
