/*
 * Stores a service period's attributes in the ValueObjectBase field storage, with each property
 * bound to a fixed field index from 0 to 21. Every getter reads its index through a typed
 * base-class accessor (ID, Date, boolean, int or formatted String), and every setter writes the
 * same index with setFieldValue. Field metadata comes from one static SPFieldInfo shared by all
 * instances and handed to the base class through getFieldInfo. The class and its id accessors are
 * marked deprecated.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

@Deprecated
public class SP extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Created once when the class loads and shared by every SP, so getFieldInfo returns the same
	 * object for all instances.
	 */
	private static FieldInfo m_fieldInfo = new SPFieldInfo();

	@Override
    protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Deprecated
    public ID getId()
	{
		// Index 0 holds the id, and setId writes that same slot, so the two indices must stay in
		// step if either changes.
		return getFieldValueID(0);
	}

	@Deprecated
    public void setId(ID val)
	{
		setFieldValue(0, val);
	}

	public ID getParentSpId()
	{
		return getFieldValueID(1);
	}

	public void setParentSpId(ID val)
	{
		setFieldValue(1, val);
	}

	public ID getCampaignId()
	{
		return getFieldValueID(2);
	}

	public void setCampaignId(ID val)
	{
		setFieldValue(2, val);
	}

	/**
	 * Text properties (name, description, absenteeism, created-by, modified-by) are read with
	 * getFormattedFieldValue but written as plain Strings.
	 */
	public String getName()
	{
		return getFormattedFieldValue(3);
	}

	public void setName(String val)
	{
		setFieldValue(3, val);
	}

	public String getDescription()
	{
		return getFormattedFieldValue(4);
	}

	public void setDescription(String val)
	{
		setFieldValue(4, val);
	}

	public Date getFromDate()
	{
		return getFieldValueDate(5);
	}

	public void setFromDate(Date val)
	{
		setFieldValue(5, val);
	}

	public Date getToDate()
	{
		return getFieldValueDate(6);
	}

	public void setToDate(Date val)
	{
		setFieldValue(6, val);
	}

	public boolean getIs24Hour()
	{
		return getFieldValueBoolean(7);
	}

	public void setIs24Hour(boolean val)
	{
		setFieldValue(7, val);
	}

	public int getWeekStart()
	{
		return getFieldValueInt(8);
	}

	public void setWeekStart(int val)
	{
		setFieldValue(8, val);
	}

	public int getFteShifts()
	{
		return getFieldValueInt(9);
	}

	public void setFteShifts(int val)
	{
		setFieldValue(9, val);
	}

	public int getFteWorkHours()
	{
		return getFieldValueInt(10);
	}

	public void setFteWorkHours(int val)
	{
		setFieldValue(10, val);
	}

	public String getDailyEmployeeAbsenteeism()
	{
		return getFormattedFieldValue(11);
	}

	public void setDailyEmployeeAbsenteeism(String val)
	{
		setFieldValue(11, val);
	}

	public int getFtePaidHours()
	{
		return getFieldValueInt(12);
	}

	public void setFtePaidHours(int val)
	{
		setFieldValue(12, val);
	}

	public int getFtePhoneHours()
	{
		return getFieldValueInt(13);
	}

	public void setFtePhoneHours(int val)
	{
		setFieldValue(13, val);
	}

	/**
	 * The wage is held as an int at index 14, so fractional amounts cannot be set through this
	 * setter.
	 */
	public int getFteWage()
	{
		return getFieldValueInt(14);
	}

	public void setFteWage(int val)
	{
		setFieldValue(14, val);
	}

	public boolean getIsSkillBased()
	{
		return getFieldValueBoolean(15);
	}

	public void setIsSkillBased(boolean val)
	{
		setFieldValue(15, val);
	}

	public boolean getAllowedItInGoFar()
	{
		return getFieldValueBoolean(16);
	}

	public void setAllowedItInGoFar(boolean val)
	{
		setFieldValue(16, val);
	}

	public boolean getIsManualArMode()
	{
		return getFieldValueBoolean(17);
	}

	public void setIsManualArMode(boolean val)
	{
		setFieldValue(17, val);
	}

	public Date getCreated()
	{
		return getFieldValueDate(18);
	}

	public void setCreated(Date val)
	{
		setFieldValue(18, val);
	}

	public String getCreatedBy()
	{
		return getFormattedFieldValue(19);
	}

	public void setCreatedBy(String val)
	{
		setFieldValue(19, val);
	}

	public Date getModified()
	{
		return getFieldValueDate(20);
	}

	public void setModified(Date val)
	{
		setFieldValue(20, val);
	}

	public String getModifiedBy()
	{
		return getFormattedFieldValue(21);
	}

	/**
	 * Index 21 is the last one used, and each index from 0 to 21 belongs to exactly one getter and
	 * setter pair here.
	 */
	public void setModifiedBy(String val)
	{
		setFieldValue(21, val);
	}
	
}
