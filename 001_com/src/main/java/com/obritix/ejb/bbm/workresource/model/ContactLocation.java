/*
 * Contact location value object with a name field described by ContactLocationFieldInfo, plus
 * fixed negative IDs and a static lookup that turns an ID into a display label.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectSimpleRoot;

public final class ContactLocation extends ValueObjectSimpleRoot
{
	private static final long serialVersionUID = 1L;

	/**
	 * ID_DEFAULT and ID_HOME both wrap -9901, so the default location resolves to "Home".
	 */
	public static final ID ID_DEFAULT = new ID(-9901);
	public static final ID ID_HOME = new ID(-9901);
	public static final ID ID_OFFICE = new ID(-9902);
	public static final ID ID_MOBILE = new ID(-9903);
	
	public static final String HOME_LOCATION = "Home";
	public static final String OFFICE_LOCATION = "Office";
	public static final String MOBILE_LOCATION = "Cell";

	private static FieldInfo m_fieldInfo = new ContactLocationFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getName()
	{
		return getFormattedFieldValue( ContactLocationFieldInfo.CONTACTLOCATION_NAME );
	}	

	public void setName(String strName)
	{
		setFieldValue( ContactLocationFieldInfo.CONTACTLOCATION_NAME, strName );
	}	
	
	/**
	 * Switches on the ID's int value: for example, -9902 gives "Office", and any value outside
	 * -9901 to -9903 gives "Unknown".
	 */
	public static String getContactLocation(ID contactLocationID)
	{
		switch(contactLocationID.toInt())
		{
		case -9901:
			return HOME_LOCATION;
		case -9902:
			return OFFICE_LOCATION;
		case -9903:
			return MOBILE_LOCATION;	
		}

		return "Unknown";
	}
}
