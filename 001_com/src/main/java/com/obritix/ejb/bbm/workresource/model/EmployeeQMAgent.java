/*
 * Value object for an employee's row in EMPLOYEEQMAGENT, also exposed to JAXB as an XML root
 * element. The employee ID and two flags live in base-class field slots indexed by
 * EmployeeQMAgentFieldInfo. The two ultra IDs are plain fields kept beside the field table.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class EmployeeQMAgent extends ValueObjectBase 
{
	private static final long serialVersionUID = -1320271361103646032L;
    private static FieldInfo m_fieldInfo = new EmployeeQMAgentFieldInfo();
    
    protected FieldInfo getFieldInfo() 
    {
        return m_fieldInfo;
    }
	//--------------------- standard interface ------------------------------------------//
    /**
	 *  field accessors and modifiers
	 */
    
	@XmlElement
    public ID getEmployeeID()
    {
		return getFieldValueID(EmployeeQMAgentFieldInfo.EMPLOYEE_ID);
	}
	
	public void setEmployeeID(ID value)
    {
		setFieldValue(EmployeeQMAgentFieldInfo.EMPLOYEE_ID, value);
	}
    
	@XmlElement
    public boolean getIsQMGroupMember()
    {
		return getFieldValueBoolean(EmployeeQMAgentFieldInfo.IS_QM_GROUP_MEMBER);
	}
	 
	public void setIsQMGroupMember(boolean value)
    {
		setFieldValue(EmployeeQMAgentFieldInfo.IS_QM_GROUP_MEMBER, value);
	}
    
	/**
	 * Returns the same value as getIsQMGroupMember under an is-style name. It carries no XML
	 * annotation, so the flag is bound only once.
	 */
	public boolean isQMGroupMember()
    {
		return getIsQMGroupMember();
	} 
	 
	public boolean hasOwnQMProperties()
    {
		return getFieldValueBoolean(EmployeeQMAgentFieldInfo.HAS_OWN_QM_PROPERTIES);
	}
	 
	public void setHasOwnQMProperties(boolean value)
    {
		setFieldValue(EmployeeQMAgentFieldInfo.HAS_OWN_QM_PROPERTIES, value);
	}

	/**
	 * The ultra IDs are held outside the field slots, so they are not among the table's columns
	 * and change only through their setters.
	 */
	private ID ultraEmployeeID = null;

	@XmlElement
	public ID getUltraEmployeeID()
	{
		return ultraEmployeeID;
	}

	public void setUltraEmployeeID(ID value)
	{
		ultraEmployeeID = value;
	}

	private ID ultraGroupID = null;

	@XmlElement
	public ID getUltraGroupID()
	{
		return ultraGroupID;
	}

	public void setUltraGroupID(ID value)
	{
		ultraGroupID = value;
	}
    
}
