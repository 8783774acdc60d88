/*
 * Holds a phantom record as a value object with three table columns (ID, name, employee template
 * ID) and two extra fields kept outside the table. The field accessors send indexes below 3 to the
 * ValueObjectNode storage and higher indexes to the local m_fields_ext array, shifted down by 3.
 * extractExtendedFieldsAfterLoad fills the two extra fields from the loaded WorkResourceAssignment
 * and WorkResourcePayPolicy children and then drops those children. So it has to run after the
 * children are loaded and before the organization or pay policy getters are read.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;

/**
 * Value object for a phantom record. The organization ID and pay policy ID
 * are kept as extended fields, filled from the first child of each kind after load.
 *
 */
public final class Phantom extends ValueObjectNode {
    private static final long serialVersionUID = 1L;

    /**
     * One PhantomFieldInfo template is shared by all Phantom instances. It tells the base class
     * which three columns exist.
     */
    private static FieldInfo m_fieldInfo = new PhantomFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public String getName() {
        return getFormattedFieldValue(PhantomFieldInfo.PHANTOM_NAME);
    }

    public ID getEmployeeTemplateID() {
        return getFieldValueID(PhantomFieldInfo.PHANTOM_EMPLOYEETEMPLATEID);
    }

    public void setName(String strValue) {
        setFieldValue(PhantomFieldInfo.PHANTOM_NAME, strValue);
    }

    public void setEmployeeTemplateID(ID idValue) {
        setFieldValue(PhantomFieldInfo.PHANTOM_EMPLOYEETEMPLATEID, idValue);
    }

    // storage for the fields beyond the table columns
    private Object[] m_fields_ext = new Object[PhantomFieldInfo.NUMOFFIELDS_EXT];

    /**
     * Must equal PhantomFieldInfo.PHANTOM_NUMOFFIELDS (3); the two are not linked, so changing the
     * column count means updating both.
     */
    private static int NFIELDS = 3;

    public Object getFieldValue(int iField) {
        // Example: index 4 (PHANTOM_PAYPOLICYID) reads m_fields_ext[1]. Indexes 5 and above go
        // beyond the two-slot array and throw ArrayIndexOutOfBoundsException.
        return (iField < NFIELDS) ? super.getFieldValue(iField) : m_fields_ext[iField - NFIELDS];
    }

    public void setFieldValue(int iField, Object objValue) {
        if (iField < NFIELDS) {
            super.setFieldValue(iField, objValue);
        } else {
            m_fields_ext[iField - NFIELDS] = objValue;
        }
    }

    public void setFieldNull(int iField) {
        if (iField < NFIELDS) {
            super.setFieldNull(iField);
        } else {
            // Marks the slot with the shared null sentinel, so isFieldNull can tell it apart from
            // a slot that was never set. A never-set slot holds Java null, and instanceof returns
            // false for it.
            m_fields_ext[iField - NFIELDS] = m_nullObject;
        }

    }

    public boolean isFieldNull(int iField) {
        if (iField < NFIELDS) {
            return super.isFieldNull(iField);
        } else {
            return m_fields_ext[iField - NFIELDS] instanceof ValueObjectBase.NullObject;
        }
    }

    public void setFieldMultiValue(int iField) {
        if (iField < NFIELDS) {
            super.setFieldMultiValue(iField);
        } else {
            // Same approach as setFieldNull: a sentinel that isFieldMultiValue recognises by its
            // type.
            m_fields_ext[iField - NFIELDS] = m_multiValueObject;
        }
    }

    public boolean isFieldMultiValue(int iField) {
        if (iField < NFIELDS) {
            return super.isFieldMultiValue(iField);
        } else {
            return m_fields_ext[iField - NFIELDS] instanceof ValueObjectBase.MultiValueObject;
        }
    }

    public ID getOrganizationID() {
        // PHANTOM_NUMOFFIELDS equals PHANTOM_ORGANIZATIONID (3), so this reads m_fields_ext[0]. It
        // returns null until it is set or filled after load.
        return (ID) getFieldValue(PhantomFieldInfo.PHANTOM_NUMOFFIELDS);
    }

    public void setOrganizationID(ID idValue) {
        setFieldValue(PhantomFieldInfo.PHANTOM_NUMOFFIELDS, idValue);
    }
    public ID getPayPolicyID() {
        return (ID) getFieldValue(PhantomFieldInfo.PHANTOM_NUMOFFIELDS + 1);
    }

    public void setPayPolicyID(ID idValue) {
        setFieldValue(PhantomFieldInfo.PHANTOM_NUMOFFIELDS + 1, idValue);
    }
  
    /**
     * Only the first child of each kind is used and any others are ignored. If a child list is
     * null or empty, that field keeps its previous value.
     */
    public void extractExtendedFieldsAfterLoad() {
        Collection col = getChildObjects(PhantomFieldInfo.CHILD_WRASSIGNMENT);
        if (col != null && !col.isEmpty()) {
            WorkResourceAssignment wrAssignment = (WorkResourceAssignment) col.iterator().next();
            setOrganizationID(wrAssignment.getOrganizationID());
        }
        // The child map is cleared even when it was empty, so the assignment objects are not kept
        // once the ID has been copied.
        clearChildObjectMap(PhantomFieldInfo.CHILD_WRASSIGNMENT);
        col = getChildObjects(PhantomFieldInfo.CHILD_PAYPOLICY);
        if (col != null && !col.isEmpty()) {
            WorkResourcePayPolicy payPolicy = (WorkResourcePayPolicy) col.iterator().next();
            setPayPolicyID(payPolicy.getPayPolicyID());
        }
        clearChildObjectMap(PhantomFieldInfo.CHILD_PAYPOLICY);
    }
}
