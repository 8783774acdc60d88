/*
 * Value object for one FORECASTINSTANCE row. Each typed getter and setter maps to a slot constant
 * from ForecastInstanceFieldInfo and delegates storage and conversion to ValueObjectBase. The base
 * class learns the column layout through getFieldInfo(), which returns one layout shared by all
 * instances.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ForecastInstance extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so every ForecastInstance shares one layout object, and slot numbers must match
	 * ForecastInstanceFieldInfo's array.
	 */
	private static FieldInfo m_fieldInfo = new ForecastInstanceFieldInfo();
	
	@Override protected FieldInfo getFieldInfo() 
	{	    	
		return m_fieldInfo;
	}

	/**
	 * Reads slot 0 (ID). The layout reports slot 8 (SID) as its identifier field, and no accessor
	 * in this class reads or writes SID.
	 */
	public ID getId()
	{
		return getFieldValueID(ForecastInstanceFieldInfo.FORECASTINSTANCE_ID);
	}
	
	public void setId(ID val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_ID, val);
	}

	public ID getSpId()
	{
		return getFieldValueID(ForecastInstanceFieldInfo.FORECASTINSTANCE_SPID);
	}
	
	public void setSpId(ID val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_SPID, val);
	}
	
	public boolean getIsBase()
	{
		return getFieldValueBoolean(ForecastInstanceFieldInfo.FORECASTINSTANCE_ISBASE);
	}
	
	public void setIsBase(boolean val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_ISBASE, val);
	}

	/**
	 * Text fields come back through getFormattedFieldValue, so the result is the base class's
	 * string rendering of the stored value rather than a raw stored object.
	 */
	public String getDescription()
	{
		return getFormattedFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_DESCRIPTION);
	}
	
	public void setDescription(String val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_DESCRIPTION, val);
	}
	
	/**
	 * Converted to a Date by the base class from slot 4. getModified works the same way on slot 6.
	 */
	public Date getCreated()
	{
		return getFieldValueDate(ForecastInstanceFieldInfo.FORECASTINSTANCE_CREATED);
	}
	
	public void setCreated(Date val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_CREATED, val);
	}

	public String getCreatedBy()
	{
		return getFormattedFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_CREATEDBY);
	}
	
	public void setCreatedBy(String val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_CREATEDBY, val);
	}
	
	public Date getModified()
	{
		return getFieldValueDate(ForecastInstanceFieldInfo.FORECASTINSTANCE_MODIFIED);
	}
	
	public void setModified(Date val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_MODIFIED, val);
	}
	
	public String getModifiedBy()
	{
		return getFormattedFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_MODIFIEDBY);
	}
	
	public void setModifiedBy(String val)
	{
		setFieldValue(ForecastInstanceFieldInfo.FORECASTINSTANCE_MODIFIEDBY, val);
	}
	
}
