/*
 * Holds one SHIFTGROUPSHIFT row, which ties a shift to a shift group with a day sequence, an
 * integer value and audit fields. Each accessor maps to one ShiftGroupShiftFieldInfo index. The
 * class extends ValueObjectBase rather than ValueObjectRich and declares no related-object
 * methods. ShiftGroup holds a collection of these objects.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ShiftGroupShift extends ValueObjectBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance, and getFieldInfo returns this one object.
     */
    private static FieldInfo m_fieldInfo = new ShiftGroupShiftFieldInfo();

    protected FieldInfo getFieldInfo() { return m_fieldInfo; }

    /**
     * Gets day sequence field
     * @return int day sequence
     */
    public int getDaySequence()
    {
        // Read from the DAYSEQ column at index 1 as an int.
        return getFieldValueInt(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_DAYSEQ);
    }

    /**
     * Sets day sequence
     * @param daySequence int
     */
    public void setDaySequence(int daySequence)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_DAYSEQ, daySequence);
    }


    /**
     * Stored in the VALUE column at index 2 as an int. This class gives it no further meaning.
     */
    public int getValue()
    {
        return getFieldValueInt(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_VALUE);
    }

    public void setValue(int value)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_VALUE, value);
    }


    public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_MODIFIEDBY, modifiedBy);
    }

    /**
     * SHIFTGROUPID is the column named in ShiftGroup.SHIFTGROUPSHIFT_RELATIONSHIP_KEY, so this
     * value links the row to its group.
     */
    public ID getShiftGroupID()
    {
        return getFieldValueID(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_SHIFTGROUPID);
    }

    public void setShiftGroupID(ID shiftGroupID)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_SHIFTGROUPID, shiftGroupID);
    }

    /**
     * Stored in the SHIFTID column at index 7.
     */
    public ID getShiftID()
    {
        return getFieldValueID(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_SHIFTID);
    }

    public void setShiftID(ID shiftID)
    {
        setFieldValue(ShiftGroupShiftFieldInfo.SHIFTGROUPSHIFT_SHIFTID, shiftID);
    }

}
