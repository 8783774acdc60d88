package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A group to apply activities to
 * @see com.obritix.ejb.bbm.activity.model.Activity
 */
public class ActivityCategory extends ValueObjectBase implements Externalizable {

    /**
     * Special ActivityCategoryID for retrieving all ActivityCategories that are
     * defined by the system.
     */
    public static final ID SYSTEM_DEFINED = new ID(-5001);
    //Object Type Table
    public static final String OBJECT_TYPE_ACTIVITYCATEGORY = "ACTIVITYCATEGORY";
    /**
     * One FieldInfo instance is shared by every ActivityCategory, so the field layout is the same
     * for all instances and is built only once, when the class loads.
     */
    private static FieldInfo m_fieldInfo = new ActivityCategoryFieldInfo();
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    /**
     * @return The Id of this Category.
     */
    public ID getId() {
        // Index 0 is ActivityCategoryFieldInfo.ACTIVITYCATEGORY_ID. The getters and setters mix
        // raw indexes with named constants, so a renumbering in ActivityCategoryFieldInfo must
        // also be made here.
        return this.getFieldValueID(0);
    }
    public void setId(ID id) {
        this.setFieldValue(0, id);
    }
    /**
     * This group's description.
     * 
     * @param strValue The Description of this Category.
     */
    public void setDescription(String strValue) {
        // Index 2 is ActivityCategoryFieldInfo.DESCRIPTION. It is the same index that
        // writeExternal treats specially.
        this.setFieldValue(2, strValue);
    }
    /**
     * This group's description.
     * 
     * @return The Description of this Category.
     */
    public String getDescription() {
        return (String) getFieldValue(2);
    }
    public void setDeleted(boolean isDeleted) {
        this.setFieldValue(ActivityCategoryFieldInfo.ISDELETED, isDeleted);
    }
    public boolean isDeleted() {
        return this.getFieldValueBoolean(ActivityCategoryFieldInfo.ISDELETED);
    }
    public void setVisibleToTimeCollection(boolean isVisibleTimeCollection) {
        this.setFieldValue(
            ActivityCategoryFieldInfo.ISVISIBLETOTIMECOLLECTION,
            isVisibleTimeCollection);
    }
    public boolean isVisibleToTimeCollection() {
        return this.getFieldValueBoolean(
            ActivityCategoryFieldInfo.ISVISIBLETOTIMECOLLECTION);
    }

    /**
     * @param strValue The Name of this Category; For example:
     *                 Payroll Activites
     */
    public void setName(String strValue) {
        // Index 1 is ActivityCategoryFieldInfo.ACTIVITYCATEGORY_NAME.
        this.setFieldValue(1, strValue);
    }
    /**
     * @return The Name of this Category; For example:
     *          Payroll Activites
     */
    public String getName() {
        return (String) getFieldValue(1);
    }

    /**
     * Each group is associated with one organization.
     * @param id The Organization of this activity category.
     */
    public void setOrganizationId(ID id) {
        // Index 3 is ActivityCategoryFieldInfo.ORGANIZATION_ID.
        this.setFieldValue(3, id);
    }
    /**
     * Each group is associated with one organization.
     * @return The Organization of this activity category.
     */
    public ID getOrganizationId() {
        return getFieldValueID(3);
    }
    /**
     * @see com.obritix.ejb.bbm.vo.ValueObjectUtil#readExternal
     */
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        // Reading is delegated to the shared helper, so the number and order of objects read must
        // match what writeExternal below writes: one object per field, in index order.
        ValueObjectUtil.defaultReadExternal(this, in);
    }
    /**
     * Writes every field; the description is always written as its raw value.
     *
     * @see com.obritix.ejb.bbm.vo.ValueObjectUtil#writeExternal
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        int i;

        // Exactly getFieldCount() objects are written, one per field index from 0 upward. With the
        // nine fields now defined, that is nine writeObject calls.
        for (i = 0; i < getFieldInfo().getFieldCount(); i++) {
            // The description skips the null and multi-value checks below, so its current value is
            // written even when the field is null or multi-valued. Any change here must stay
            // readable by defaultReadExternal.
            if (i == 2) {
                out.writeObject(this.getFieldValue(i));
            } else if (this.isFieldNull(i)) {
                // A null field is written as the shared null marker object, not as a Java null, so
                // the reader can tell "unset" apart from a value.
                out.writeObject(ValueObjectBase.m_nullObject);
            } else if (this.isFieldMultiValue(i)) {
                // A field holding several values is written as the shared multi-value marker in
                // place of its contents.
                out.writeObject(ValueObjectBase.m_multiValueObject);
            } else {
                out.writeObject(this.getFieldValue(i));
            }
        }
    }

    public void setTOAllotment(boolean isTOAllotment) {
        // Stored at index 6, which the field table maps to the ISTIMEOFFWITHALLOTMENT column.
        this.setFieldValue(ActivityCategoryFieldInfo.ISTIMEOFFWITHALLOTMENT,isTOAllotment);    
    }

    public boolean isTOAllotment() {
        return this.getFieldValueBoolean(ActivityCategoryFieldInfo.ISTIMEOFFWITHALLOTMENT);
    }

    public void setTOAccrualSchedule(int accrualSchedule) {
        // Stored at index 7, which maps to the ACCRUALSCHEDULE column. The int is passed to the
        // generic setFieldValue.
        this.setFieldValue(ActivityCategoryFieldInfo.TOACCRUALSCHEDULE,accrualSchedule);
    }
    public int getTOAccrualSchedule() {
        return this.getFieldValueInt(ActivityCategoryFieldInfo.TOACCRUALSCHEDULE);
    }
    public void setTOAccrualPolicy(int accrualPolicy) {
        // Stored at index 8, which maps to the ACCRUALPOLICY column.
        this.setFieldValue(ActivityCategoryFieldInfo.TO_ACCRUAL_POLICY,accrualPolicy);
    }
    public int getTOAccrualPolicy() {
        return this.getFieldValueInt(ActivityCategoryFieldInfo.TO_ACCRUAL_POLICY);
    }
}
