package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

/**
 * Data access for SHIFTEVENTACTIVITY rows. The base class does the work; this supplies the layout
 * and a blank object to fill.
 */
public class ShiftEventActivityDAO extends DAOBase<ShiftEventActivity> {

    /** static field information */
    private static FieldInfo m_fieldInfo = new ShiftEventActivityFieldInfo();
    
    /**
     * Get field information
     */
    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    /**
     * Constructor
     * @param dmo {@link Jdmo} data Manipulation Object
     */
    public ShiftEventActivityDAO( Jdmo dmo ) {
        super( dmo );
    }

    /**
     * Create the ShiftEventActivity object
     */
    @Override
    protected ShiftEventActivity createValueObject() {
        // A new, empty object for each row; the base class fills in its fields.
        return new ShiftEventActivity();
    }
}
