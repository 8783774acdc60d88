/*
 * Address type value object whose name is read and written through the field table of
 * AddressTypeFieldInfo, addressed by its index constants; two fixed negative IDs mark the business
 * and home types.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public final class AddressType extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * One field table instance is shared by every AddressType object.
	 */
	private static FieldInfo m_fieldInfo = new AddressTypeFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public final static ID ID_BUSINESS_ADDRESS = new ID(-7001);
	public final static ID ID_HOME_ADDRESS = new ID(-7002);
	
	public String getName()
	{
		return getFormattedFieldValue( AddressTypeFieldInfo.ADDRESSTYPE_NAME );
	}
	
	public void setName(String strName)
	{
		setFieldValue(AddressTypeFieldInfo.ADDRESSTYPE_NAME, strName);
	}	
}
