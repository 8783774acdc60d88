/*
 * Maps ShiftStart records through the inherited DAOBase methods, supplying the shared static field
 * description and a value-object factory, and adds one finder that selects start records by their
 * shift IDs.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.ejb.bbm.workrules.model.ShiftStartFieldInfo;

import java.util.Collection;

/**
 * DAO for ShiftStart
 */
public class ShiftStartDAO extends DAOBase<ShiftStart> {

    private static FieldInfo m_fieldInfo = new ShiftStartFieldInfo();
    
   /*
    *  Chain the base construct
    */
    public ShiftStartDAO() {
        super();
    }
    public ShiftStartDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ShiftStart createValueObject(){
        return new ShiftStart();
    }
        
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }
		
	/**
	 * Builds a SHIFTID IN (...) condition from the given IDs and lets getObjects run it; no
	 * delete-date filter is applied.
	 */
	public Collection<ShiftStart> getShiftStartsForShifts(Collection<ID> shiftIDs) 
		throws BbmFinderException {
		return getObjects("SHIFTID IN (" + JdmoUtil.createIDList (shiftIDs) + ")");
	}

}
