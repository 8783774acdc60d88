/*
 * Holds one row of the SHIFTEVENTOTEXTENSION table, which pairs a shift OT extension ID with a
 * shift event ID and carries created and modified audit fields. Every accessor forwards to the
 * base class's typed getFieldValue or setFieldValue with an index from
 * ShiftEventOTExtensionFieldInfo. That static field info therefore decides which column each call
 * touches.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ShiftEventOTExtension extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	/**
	 * One field info instance is shared by every object of this class, and the base class reads
	 * the layout through getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new ShiftEventOTExtensionFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * The row's own ID at index 0 has no typed accessor in this class; this pair works on index 1.
	 */
	public ID getShiftOTExtensionID()
	{
		return getFieldValueID( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_SHIFTOTEXTENSIONID );
	}

	public void setShiftOTExtensionID( ID shiftOTExtensionID )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_SHIFTOTEXTENSIONID, shiftOTExtensionID );
	}

	public ID getShiftEventID()
	{
		return getFieldValueID( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_SHIFTEVENTID );
	}

	public void setShiftEventID( ID shiftEventID )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_SHIFTEVENTID, shiftEventID );
	}

	public Date getCreatedDate()
	{
		return getFieldValueDate( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_CREATED );
	}

	public void setCreatedDate( Date createdDate )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_CREATED, createdDate );
	}

	public String getCreatedBy()
	{
		// The audit user values come back as text from getFormattedFieldValue, while the audit
		// dates come back as Date objects from getFieldValueDate.
		return getFormattedFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_CREATEDBY );
	}

	public void setCreatedBy( String createdBy )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_CREATEDBY, createdBy );
	}

	public Date getModifiedDate()
	{
		return getFieldValueDate( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_MODIFIED );
	}

	public void setModifiedDate( Date modifiedDate )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_MODIFIED, modifiedDate );
	}

	public String getModifiedBy()
	{
		return getFormattedFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_MODIFIEDBY );
	}

	public void setModifiedBy( String modifiedBy )
	{
		setFieldValue( ShiftEventOTExtensionFieldInfo.SHIFTEVENTOTEXTENSION_MODIFIEDBY, modifiedBy );
	}
}
