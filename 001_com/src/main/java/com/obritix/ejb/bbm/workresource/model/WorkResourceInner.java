/*
 * Value object holding a work resource's type string in the field slots that
 * WorkResourceInnerFieldInfo describes; getType and setType read and write slot WRINNER_TYPE.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class WorkResourceInner extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new WorkResourceInnerFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

	/**
	 * Known type strings; setType stores any string without checking it against these.
	 */
	public static String TYPE_EMPLOYEE = "employee";
	public static String TYPE_EMPTEMPLATE = "template";
	public static String TYPE_PHANTOM = "phantom";

	/**
	 * Returns the workResType field object.
	 */
	public String getType()
	{
		return getFormattedFieldValue( WorkResourceInnerFieldInfo.WRINNER_TYPE );
	}

	/**
	 * Sets <code>strValue</code> as the value of the workResType field
	 */
	public void setType( String strValue )
	{
		setFieldValue( WorkResourceInnerFieldInfo.WRINNER_TYPE, strValue );
	}
}
