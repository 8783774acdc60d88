/*
 * Represents one junction row that links a shift pattern to a shift OT extension, carrying the
 * start time as an integer column. ShiftPattern.getJunctionFields reads getOTExtensionStartTime
 * from these rows under the OT extension relationship and stores the result keyed by the related
 * extension. Field access goes through the indexes in ShiftPatternOTExtensionFieldInfo, whose
 * single static instance is shared by all rows.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/*
 * This table links Shift Pattern to Shift OT Extensions and adds the Start Time
 */
public class ShiftPatternOTExtension extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	private static FieldInfo m_fieldInfo = new ShiftPatternOTExtensionFieldInfo ();
	@Override
	protected FieldInfo getFieldInfo ()
	{
		return m_fieldInfo;
	}
	
	public ID getShiftPatternID()
	{
		// The same column name appears after the bar in ShiftPattern's
		// SHIFT_OT_EXTENSION_RELATIONSHIP_KEY.
		return getFieldValueID (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_SHIFTPATTERNID);
	}
	public void setShiftPatternID (ID shiftPatternID)
	{
		setFieldValue (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_SHIFTPATTERNID, shiftPatternID);
	}
	
	public ID getShiftOTExtensionID()
	{
		return getFieldValueID (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_SHIFTOTEXTENSIONID);
	}
	public void setShiftOTExtensionID (ID shiftOTExtensionID)
	{
		setFieldValue (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_SHIFTOTEXTENSIONID, shiftOTExtensionID);
	}
	
	public ShiftPattern.StartTime getOTExtensionStartTime ()
	{
		// Converts the stored integer through fromIntVal, so a stored value other than 0, 1 or 2
		// comes back as StartOrEndOfShift, with a message on standard error.
		return ShiftPattern.StartTime.fromIntVal (getFieldValueInt (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_OTEXTSTARTTIMES));
	}
	
	public void setOTExtensionStartTime (ShiftPattern.StartTime starttime)
	{
		// A null start time is ignored, and the column keeps whatever value it already held.
		if (starttime != null)
			setFieldValue (ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_OTEXTSTARTTIMES, starttime.getIntVal ());
	}
	
	public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftPatternOTExtensionFieldInfo.SHIFTPATTERNOTEXTENSION_MODIFIEDBY, modifiedBy);
    }
}
