/*
 * Value object for one EMPLOYEEQMCCD row, tying an employee to a CCD ID and a value ID at a
 * numbered index, and bound to XML through JAXB. The index is stored as an int. getCCDString and
 * setCCDString convert it to and from text through the two static helpers.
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
public class EmployeeQMCCD extends ValueObjectBase
{
	private static final long serialVersionUID = 5030041250079795645L;
	/**
	 * Because access type is NONE, this field is bound through its own annotation. Like
	 * inheritOrgID, it lives outside the field slots, but inheritOrgID has no annotation and so is
	 * left out of the XML.
	 */
	@XmlElement
	ID ultraEmployeeId;

	ID inheritOrgID;

	public ID getInheritOrgID()
	{
		return inheritOrgID;
	}

	public void setInheritOrgID(ID inheritOrgID)
	{
		this.inheritOrgID = inheritOrgID;
	}

	private static FieldInfo m_fieldInfo = new EmployeeQMCCDFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Index 3 gives "PCD3"; zero or any negative index gives null.
	 */
	public static String convertCCDIndexToString(int ccdIndex)
	{
		String result = null;
		if (ccdIndex > 0)
		{
			result = new StringBuffer("PCD").append(ccdIndex).toString();
		}
		return result;
	}

	/**
	 * "PCD7" gives 7, while "PCD0", "PCD-2", "PCD" or "PCDx" give 0, and any three leading
	 * characters are accepted. A null string, or one shorter than three characters, throws,
	 * because only NumberFormatException is caught.
	 */
	public static int convertCCDStringToIndex(String ccdString)
	{
		int result = 0;
		try
		{
			// skip the three-letter prefix before the index
			int i = Integer.parseInt(ccdString.substring(3));
			if (i > 0)
				result = i;
		}
		catch (NumberFormatException e)
		{
		}
		return result;
	}

	/**
	 * Two entries match when their CCD ID and value ID agree. Employee and index are not compared,
	 * and null never matches.
	 */
	public boolean match(EmployeeQMCCD ccd)
	{
		if (ccd == null)
			return false;
		return getCCDID() == ccd.getCCDID() && getValueID() == ccd.getValueID();
	}

	@XmlElement
	public ID getEmployeeID()
	{
		return getFieldValueID(EmployeeQMCCDFieldInfo.EMPLOYEE_ID);
	}

	public void setEmployeeID(ID value)
	{
		setFieldValue(EmployeeQMCCDFieldInfo.EMPLOYEE_ID, value);
	}
	
	public ID getUltraEmployeeId()
	{
		return ultraEmployeeId;
	}

	public void setUltraEmployeeId(ID ultraEmployeeId)
	{
		this.ultraEmployeeId = ultraEmployeeId;
	}

	@XmlElement
	public int getCCDIndex()
	{
		return getFieldValueInt(EmployeeQMCCDFieldInfo.CCD_INDEX);
	}

	public void setCCDIndex(int value)
	{
		setFieldValue(EmployeeQMCCDFieldInfo.CCD_INDEX, value);
	}
    
	/**
	 * A stored index of 0 yields null here. setCCDString("PCD5") followed by getCCDString()
	 * returns "PCD5".
	 */
	@XmlElement
    public String getCCDString()
    {
    	return convertCCDIndexToString(getCCDIndex());
	}

	public void setCCDString(String value)
	{
		setCCDIndex(convertCCDStringToIndex(value));
	}
    
	@XmlElement
    public int getCCDID()
    {
		return getFieldValueInt(EmployeeQMCCDFieldInfo.CCD_ID);
	}
	 
	public void setCCDID(int value)
    {
		setFieldValue(EmployeeQMCCDFieldInfo.CCD_ID, value);
	}
    
	@XmlElement
    public int getValueID()
    {
		return getFieldValueInt(EmployeeQMCCDFieldInfo.VALUE_ID);
	}
	 
	public void setValueID(int value)
    {
		setFieldValue(EmployeeQMCCDFieldInfo.VALUE_ID, value);
	}
}
