/*
 * Holds one row of the SHIFTEVENTSHIFT table, linking a shift to a shift event with created and
 * modified audit fields. Each accessor maps to a column index from ShiftEventShiftFieldInfo and
 * goes through the base class's typed field getters and setters. Those read the layout from the
 * static field info that getFieldInfo returns.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ShiftEventShift extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances and built once when the class loads.
	 */
	private static FieldInfo m_fieldInfo = new ShiftEventShiftFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getShiftID()
	{
		return getFieldValueID( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_SHIFTID );
	}

	public ID getShiftEventID()
	{
		return getFieldValueID( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_SHIFTEVENTID );
	}

	public void setShiftID( ID shiftID )
	{
		setFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_SHIFTID, shiftID );
	}

	public Date getCreatedDate()
	{
		return getFieldValueDate( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_CREATED );
	}

	public void setCreatedDate( Date createdDate )
	{
		setFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_CREATED, createdDate );
	}

	public String getCreatedBy()
	{
		// The audit user values come back as text from getFormattedFieldValue, while the dates
		// come back as Date objects from getFieldValueDate.
		return getFormattedFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_CREATEDBY );
	}

	public void setCreatedBy( String createdBy )
	{
		setFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_CREATEDBY, createdBy );
	}

	public Date getModifiedDate()
	{
		return getFieldValueDate( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_MODIFIED );
	}

	public void setModifiedDate( Date modifiedDate )
	{
		setFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_MODIFIED, modifiedDate );
	}

	public String getModifiedBy()
	{
		return getFormattedFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_MODIFIEDBY );
	}

	public void setModifiedBy( String modifiedBy )
	{
		setFieldValue( ShiftEventShiftFieldInfo.SHIFTEVENTSHIFT_MODIFIEDBY, modifiedBy );
	}
}
