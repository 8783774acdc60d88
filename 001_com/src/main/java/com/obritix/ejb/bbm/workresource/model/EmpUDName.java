/*
 * User property value object holding a property number, name and description, plus a one-to-many
 * set of EmpUDTranslatedName children. Each child method passes CHILD_LNAME, index 0 in the child
 * table of EmpUDNameFieldInfo, to the ValueObjectNode child operations, so adding, updating,
 * finding and removing a translation all address the same child slot.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;

public class EmpUDName extends ValueObjectNode
{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new EmpUDNameFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public int getPropertyNumber()
	{
		return getFieldValueInt( EmpUDNameFieldInfo.EMPUDNAME_PROPERTYNUMBER );
	}	

	public String getName()
	{
		return getFormattedFieldValue( EmpUDNameFieldInfo.EMPUDNAME_NAME );
	}	

	public String getDescription()
	{
		return getFormattedFieldValue( EmpUDNameFieldInfo.EMPUDNAME_DESCRIPTION );
	}	

	public void setPropertyNumber(int iValue)
	{
		setFieldValue( EmpUDNameFieldInfo.EMPUDNAME_PROPERTYNUMBER, iValue );
	}	

	public void setName(String strValue)
	{
		setFieldValue( EmpUDNameFieldInfo.EMPUDNAME_NAME, strValue );
	}
	
	public void setDescription(String strValue)
	{
		setFieldValue( EmpUDNameFieldInfo.EMPUDNAME_DESCRIPTION, strValue );
	}
	
	public Collection getTranslatedNames()
	{
		return getChildObjects(EmpUDNameFieldInfo.CHILD_LNAME);
	}
	
	/**
	 * Casts the child found by ID to EmpUDTranslatedName, so any object stored under CHILD_LNAME
	 * must be of that type, or a ClassCastException follows.
	 */
	public EmpUDTranslatedName getTranslatedNameByID(ID id)
	{
		return (EmpUDTranslatedName)getChildObjectByID(EmpUDNameFieldInfo.CHILD_LNAME, id);
	}
	
	public void addTranslatedName(EmpUDTranslatedName objValue)
	{
		createChildObject(EmpUDNameFieldInfo.CHILD_LNAME, objValue);
	}
	
	public void updateTranslatedName(EmpUDTranslatedName objValue)
	{
		updateChildObject(EmpUDNameFieldInfo.CHILD_LNAME, objValue);
	}
	
	/**
	 * Removes a translation by its ID rather than by object, so the caller must know that ID.
	 */
	public void removeTranslatedName(ID id)
	{
		deleteChildObject(EmpUDNameFieldInfo.CHILD_LNAME, id);
	}
}
