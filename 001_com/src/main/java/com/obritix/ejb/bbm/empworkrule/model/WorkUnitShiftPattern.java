/*
 * Value object for one row tying a shift pattern to a work unit for a given week, with audit dates
 * and user names. Each accessor passes a WorkUnitShiftPatternFieldInfo index to the base class,
 * which stores and converts the values.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class WorkUnitShiftPattern extends ValueObjectBase
{
    private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance, since all of them map to the same WORKUNITSHIFTPATTERN columns.
	 */
	private static FieldInfo m_fieldInfo = new WorkUnitShiftPatternFieldInfo();
    
    @Override
    protected FieldInfo getFieldInfo()
    {
    	return m_fieldInfo;
    }
    
    public int getWeek()
    {
    	// Reads the WEEK column as an int. Neither this getter nor setWeek checks its range.
    	return getFieldValueInt(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_WEEK);
    }
    
    public void setWeek(int week)
    {
    	setFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_WEEK, week);
    }
    
    public ID getShiftPatternID()
    {
    	return getFieldValueID(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_SHIFTPATTERNID);
    }
    
    public ID getWorkUnitID()
    {
    	return getFieldValueID(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_WORKUNITID);
    }
    
    public java.util.Date getCreatedDate()
    {
    	// Dates pass through the base as java.util.Date in both directions, with no conversion in
    	// this class.
    	return getFieldValueDate(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_CREATED);
    }

    public void setCreatedDate(java.util.Date createdDate)
    {
        setFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        // Returns the base class's formatted text for the column rather than a raw value, as
        // getModifiedBy also does.
        return getFormattedFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_CREATEDBY, createdBy);
    }

    public java.util.Date getModifiedDate()
    {
    	return getFieldValueDate(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_MODIFIED);
    }

    public void setModifiedDate(java.util.Date modifiedDate)
    {
        setFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(WorkUnitShiftPatternFieldInfo.WORKUNITSHIFTPATTERN_MODIFIEDBY, modifiedBy);
    }
}
