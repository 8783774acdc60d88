/*
 * Contact method value object whose name lives in the field table of ContactMethodFieldInfo, with
 * fixed negative IDs for phone, email, pager, fax and popup address and a static lookup from an ID
 * to its label.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectSimpleRoot;

public final class ContactMethod extends ValueObjectSimpleRoot
{
	private static final long serialVersionUID = 1L;

	/**
	 * ID_DEFAULT shares -9001 with ID_Phone, so the default method resolves to "Phone"; the popup
	 * address takes -9005, after fax at -9004.
	 */
	public static final ID ID_DEFAULT = new ID(-9001);
	public static final ID ID_Phone = new ID(-9001);
	public static final ID ID_Email = new ID(-9002);
	public static final ID ID_PopupAddress = new ID(-9005);
	public static final ID ID_Pager = new ID(-9003);
	public static final ID ID_Fax = new ID(-9004);
	
	private static final String METHOD_PHONE = "Phone";
	private static final String METHOD_EMAIL = "Email";
	private static final String METHOD_PAGER = "Pager";
	private static final String METHOD_FAX = "Fax";
	private static final String METHOD_POPUP = "PopupAddress";

	private static FieldInfo m_fieldInfo = new ContactMethodFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getName()
	{
		return getFormattedFieldValue( ContactMethodFieldInfo.CONTACTMETHOD_NAME );
	}	

	public void setName(String strName)
	{
		setFieldValue( ContactMethodFieldInfo.CONTACTMETHOD_NAME, strName );
	}	
	
	/**
	 * Matches on the raw int, so these cases must track the ID constants above; for example, -9004
	 * returns "Fax" and an unmatched value returns "Unknown".
	 */
	public static String getContactMethod(ID contactMethodID)
	{
		switch(contactMethodID.toInt())
		{
		case -9001:
			return METHOD_PHONE;
		case -9002:
			return METHOD_EMAIL;
		case -9003:
			return METHOD_PAGER;	
		case -9004:
			return METHOD_FAX;	
		case -9005:
			return METHOD_POPUP;	
		}

		return "Unknown";
	}
}
