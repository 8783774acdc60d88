/*
 * Holds one employee pooling rule as indexed fields (employee ID, start, end and a minute count),
 * read and written through the base field store at the indexes defined in EmpPoolingRuleFieldInfo.
 * A list of secondary org IDs is kept alongside these fields, outside that layout.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class EmpPoolingRule extends ValueObjectEffectivity {

	private static final long serialVersionUID = 1L;

	// field information
	private static FieldInfo m_fieldInfo = new EmpPoolingRuleFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public ID getEmployeeID()
	{
		return getFieldValueID(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_EMPLOYEEID);
	}

	public Date getStartTime()
	{
		return getFieldValueDate(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_STARTTIME);
	}

	public Date getEndTime()
	{
		return getFieldValueDate(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_ENDTIME);
	}

	public int getMinMinutes()
	{
		return getFieldValueInt(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_MINMINUTES);
	}

	/**
	 * Writes the EMPLOYEEID field, the same field getEmployeeID reads.
	 */
	public void setWorkResourceID(ID id)
	{
		setFieldValue(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_EMPLOYEEID, id);
	}

	public void setStartTime(Date dt)
	{
		setFieldValue(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_STARTTIME, dt);
	}

	public void setEndTime(Date dt)
	{
		setFieldValue(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_ENDTIME, dt);
	}

	public void setMinMinutes(int iValue)
	{
		setFieldValue(EmpPoolingRuleFieldInfo.EMPPOOLINGRULE_MINMINUTES, iValue);
	}

	/**
	 * Copies employee, start, end and minutes into a new rule. The ID field and the secondary org
	 * list are not carried over, so the copy starts with an empty list.
	 */
	public TimePeriod cloneTimePeriod()
	{
		EmpPoolingRule item = new EmpPoolingRule();
		item.setWorkResourceID(getEmployeeID());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		item.setMinMinutes(getMinMinutes());
		return item;
	}

	// secondary Org related information
	ArrayList<ID> m_aOrgs = new ArrayList<ID>();

	/**
	 * Returns the held list itself, so changes the caller makes show up in this rule.
	 */
	public ArrayList<ID> getSecondaryOgs()
	{
		return m_aOrgs;
	}

	public void setSecondaryOgs(Collection<ID> orgs)
	{
		// Copies the collection, so later changes to the argument don't reach this rule. A null
		// argument throws NullPointerException from the ArrayList constructor.
		m_aOrgs = new ArrayList<ID>(orgs);
	}

}
