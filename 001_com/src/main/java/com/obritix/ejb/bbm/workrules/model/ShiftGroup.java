/*
 * Holds one SHIFTGROUP row as a rich value object. Each getter or setter reads or writes one
 * column by a ShiftGroupFieldInfo index. The group's member shifts are kept as related
 * ShiftGroupShift objects under one relationship key. The column layout comes from a single
 * ShiftGroupFieldInfo that all instances share.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Date;

public class ShiftGroup extends ValueObjectRich
{
    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new ShiftGroupFieldInfo();

    /**
     * The key pairs the SHIFTGROUPSHIFT table with its SHIFTGROUPID column, the same names that
     * ShiftGroupShiftFieldInfo declares for that table. The field is public and not final, so
     * reassigning it changes the key that both relationship methods use.
     */
    public static String SHIFTGROUPSHIFT_RELATIONSHIP_KEY = "SHIFTGROUPSHIFT|SHIFTGROUPID";

    /**
     * Gets name field
     * @return String name
     */
    public String getName()
    {
        return getFormattedFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_NAME);
    }

    /**
     * Sets name field
     * @param name String
     */
    public void setName(String name)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_NAME, name);
    }


    public int getBlocksize()
    {
        return getFieldValueInt(ShiftGroupFieldInfo.SHIFTGROUP_BLOCKSIZE);
    }

    public void setBlocksize(int blocksize)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_BLOCKSIZE, blocksize);
    }


    /**
     * The created and modified fields hold Dates, and the matching by fields hold Strings.
     */
    public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftGroupFieldInfo.SHIFTGROUP_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftGroupFieldInfo.SHIFTGROUP_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_MODIFIEDBY, modifiedBy);
    }

    public ID getShiftGroupTypeID()
    {
        return getFieldValueID(ShiftGroupFieldInfo.SHIFTGROUP_SHIFTGROUPTYPEID);
    }

    public void setShiftGroupTypeID(ID shiftGroupTypeID)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_SHIFTGROUPTYPEID, shiftGroupTypeID);
    }

    public ID getShiftPatternID()
    {
        return getFieldValueID(ShiftGroupFieldInfo.SHIFTGROUP_SHIFTPATTERNID);
    }

    public void setShiftPatternID(ID shiftPatternID)
    {
        setFieldValue(ShiftGroupFieldInfo.SHIFTGROUP_SHIFTPATTERNID, shiftPatternID);
    }

    /**
     * Gets the shifts of this shift group
     * @return Collection of ShiftGroupShift's
     */
    public Collection<ShiftGroupShift> getShiftGroupShifts()
    {
        // The cast to a typed collection is unchecked, so the element type depends on what was
        // stored under the key, for instance through setShiftGroupShifts.
        return (Collection<ShiftGroupShift>)getRelatedObjects(SHIFTGROUPSHIFT_RELATIONSHIP_KEY);
    }

    public void setShiftGroupShifts(Collection<ShiftGroupShift> groupShifts)
    {
        // Stores the collection under the same key that getShiftGroupShifts reads.
        setRelatedObjects(SHIFTGROUPSHIFT_RELATIONSHIP_KEY, groupShifts);
    }


    /**
     * Supplies the shared ShiftGroupFieldInfo. The SHIFTGROUP_* indexes used by the accessors
     * above are positions in that layout.
     */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

}
