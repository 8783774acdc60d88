/*
 * Translated text entry for a user property, exposing the language identifier and translated text
 * in the TRANSLATION layout of EmpUDTranslatedNameFieldInfo.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * Neither the ID slot nor the BPROWID slot has an accessor here; only the language and the text
 * are read or set.
 */
public class EmpUDTranslatedName extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new EmpUDTranslatedNameFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public String getLanguageIdent()
	{
		return getFormattedFieldValue( EmpUDTranslatedNameFieldInfo.EMPUDLNAME_LANGUAGEIDENT );
	}	

	public String getTranslatedText()
	{
		return getFormattedFieldValue( EmpUDTranslatedNameFieldInfo.EMPUDLNAME_TRANSLATEDTEXT );
	}	

	public void setLanguageIdent(String strValue)
	{
		setFieldValue( EmpUDTranslatedNameFieldInfo.EMPUDLNAME_LANGUAGEIDENT, strValue );
	}

	public void setTranslatedText(String strValue)
	{
		setFieldValue( EmpUDTranslatedNameFieldInfo.EMPUDLNAME_TRANSLATEDTEXT, strValue );
	}
}
