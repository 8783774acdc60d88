/*
 * Loads and saves work units together with their related objects. buildDBRelationships registers
 * three relationships with the base class: shift patterns through the WorkUnitShiftPatternDAO
 * junction, time periods of day as a one-to-many child list, and activities through the
 * WorkUnitActivityDAO junction. getForeignKeyFieldInfo supplies field infos for fields 8 and 10,
 * and setJunctionFieldsOnCreate fills junction rows as they are created, choosing its branch by
 * relationship key string.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.ejb.ActivityDAO;
import com.obritix.ejb.bbm.dao.JunctionTableRelationship;
import com.obritix.ejb.bbm.dao.OneToManyOneWayRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDayFieldInfo;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitActivityFieldInfo;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitFieldInfo;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnitShiftPattern;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.ejb.ShiftPatternDAO;
import com.obritix.ejb.bbm.workrules.model.ShiftEventFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WorkUnitDAO extends RichObjectDAO<WorkUnit> {

    private static FieldInfo m_fieldInfo = new WorkUnitFieldInfo();

    public WorkUnitDAO(Jdmo dmo) {
        super(dmo);
    }

    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    @Override
    protected WorkUnit createValueObject() {
        return new WorkUnit();
    }

    @Override
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        // Builds a new map on each call, pairing this DAO's field indices 8 and 10 with shift and
        // shift event field info.
        Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
        retVal.put(8, new ShiftFieldInfo());
        retVal.put(10, new ShiftEventFieldInfo());
        return retVal;
    }

    protected void buildDBRelationships() {

        // Every related and junction DAO shares this DAO's Jdmo through getDMO(); the key strings
        // given here must match those tested in setJunctionFieldsOnCreate.
        addRelationship(new JunctionTableRelationship(this,
                new ShiftPatternDAO(getDMO()),
                new WorkUnitShiftPatternDAO(getDMO()), 0,
                7, 6, 0, "RELATIONSHIPKEY_SHIFTPATTERN"));

        addRelationship(new OneToManyOneWayRelationship(
                this, new TimePeriodOfDayDAO(getDMO()), 9, 
                TimePeriodOfDayFieldInfo.Column.ID.getIndex(),
                "RELATIONSHIPKEY_TIMEOFDAY"));

        addRelationship(new JunctionTableRelationship(this,
                new ActivityDAO(getDMO()),
                new WorkUnitActivityDAO(getDMO()), 0,
                WorkUnitActivityFieldInfo.Column.WorkUnitID.getIndex(),
                WorkUnitActivityFieldInfo.Column.ActivityID.getIndex(),
                0, "RELATIONSHIPKEY_WORKUNITACTIVITY"));
    }

    @Override
    public void setJunctionFieldsOnCreate(
            String relationshipKey, WorkUnit workUnit,
            ValueObjectBase junctionObject, ValueObjectBase relatedObject,
            int index) {

        // Shift pattern links take their week from index and fresh creation audit values, with the
        // modified fields cleared; a key that matches neither branch leaves the junction object
        // untouched.
        if ("RELATIONSHIPKEY_SHIFTPATTERN".equals(relationshipKey)) {
            WorkUnitShiftPattern wusp = (WorkUnitShiftPattern) junctionObject;
            wusp.setWeek(index);
            wusp.setCreatedBy(this.getCallerPrincipal());
            wusp.setCreatedDate(new Date());
            wusp.setModifiedBy(null);
            wusp.setModifiedDate(null);
        }

        if ("RELATIONSHIPKEY_WORKUNITACTIVITY".equals(relationshipKey)) {
            // Nothing to set here.
        }
    }

}
