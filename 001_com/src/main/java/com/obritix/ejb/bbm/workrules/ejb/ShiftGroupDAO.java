/*
 * Persists shift groups with RichObjectDAO and declares one one-to-many relationship. Through it,
 * child ShiftGroupShift rows are matched to the group by their SHIFTGROUPID column. Created
 * children get creator and creation-date stamps; updated children get modifier and modified-date
 * stamps from the caller principal and the current time. The child DAO exists only after
 * buildDBRelationships runs, and it works through the same Jdmo as this DAO.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.OneToManyRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.ShiftGroup;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupShift;

import java.util.Date;

public class ShiftGroupDAO extends RichObjectDAO<ShiftGroup>{
    private static FieldInfo m_fieldInfo = new ShiftGroupFieldInfo();    

    /**
     * Assigned in buildDBRelationships, so it is null until that method has run.
     */
    private ShiftGroupShiftDAO sgsDAO;

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    public ShiftGroupDAO() {
    }

    public ShiftGroupDAO(Jdmo dmo) {
        super(dmo);
    }    
    
    protected ShiftGroup createValueObject() {
        return new ShiftGroup();
    } 
    
    @Override
    protected void buildDBRelationships() {
        // Sharing m_dmo keeps child rows on the same Jdmo as their group.
        sgsDAO = new ShiftGroupShiftDAO(m_dmo);
        addRelationship(new OneToManyRelationship(this, 
                                                  sgsDAO, 
                                                  getFieldInfo().getIDFieldIndex(), 
                                                  sgsDAO.getFieldInfo().getFieldIndexByName("SHIFTGROUPID"),
                                                  ShiftGroup.SHIFTGROUPSHIFT_RELATIONSHIP_KEY));
    }
    
    /**
     * relationshipKey and shiftGroup are ignored. Any child that is not a ShiftGroupShift throws
     * ClassCastException at the cast.
     */
    @Override
    public void setChildFieldsOnCreate(String relationshipKey, ShiftGroup shiftGroup, ValueObjectBase childObject) {
        ShiftGroupShift sgs = (ShiftGroupShift) childObject;
        
        sgs.setCreatedBy(getCallerPrincipal());
        sgs.setCreatedDate(new Date(System.currentTimeMillis()));
    }
    
    /**
     * Only the modifier fields are set here, so created-by and created-date keep the values
     * stamped at creation.
     */
    @Override
    public void setChildFieldsOnUpdate(String relationshipKey, ShiftGroup shiftGroup, ValueObjectBase childObject) {
        ShiftGroupShift sgs = (ShiftGroupShift) childObject;
        
        sgs.setModifiedBy(getCallerPrincipal());
        sgs.setModifiedDate(new Date(System.currentTimeMillis()));
    }   
}
