/*
 * Holds one employee-to-time-bank assignment over a date range: employee ID, time bank ID, start
 * and end. These are stored as indexed fields whose layout EmpTimeBankFieldInfo supplies through
 * getFieldInfo. The start and end accessors override inherited ones so they map to this table's
 * columns. cloneTimePeriod returns a copy typed as TimePeriod.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class EmpTimeBank extends ValueObjectEffectivity
{

	//--------------------------------------------------------------------------
	// VARIABLES

	private static final long serialVersionUID = 1L;

	// field information
	private static FieldInfo m_fieldInfo = new EmpTimeBankFieldInfo();

	//--------------------------------------------------------------------------
	// PROTECTED METHODS

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	//--------------------------------------------------------------------------
	// PUBLIC METHODS

	public ID getEmployeeID()
	{
		return getFieldValueID(EmpTimeBankFieldInfo.EMPTIMEBANK_EMPLOYEEID);
	}

	public ID getTimeBankID()
	{
		return getFieldValueID(EmpTimeBankFieldInfo.EMPTIMEBANK_TIMEBANKID);
	}

	@Override
	public Date getStartTime()
	{
		return getFieldValueDate(EmpTimeBankFieldInfo.EMPTIMEBANK_STARTTIME);
	}

	@Override
	public Date getEndTime()
	{
		return getFieldValueDate(EmpTimeBankFieldInfo.EMPTIMEBANK_ENDTIME);
	}

	public void setEmployeeID(ID id)
	{
		setFieldValue(EmpTimeBankFieldInfo.EMPTIMEBANK_EMPLOYEEID, id);
	}

	public void setTimeBankID(ID id)
	{
		setFieldValue(EmpTimeBankFieldInfo.EMPTIMEBANK_TIMEBANKID, id);
	}

	@Override
	public void setStartTime(Date dt)
	{
		setFieldValue(EmpTimeBankFieldInfo.EMPTIMEBANK_STARTTIME, dt);
	}

	@Override
	public void setEndTime(Date dt)
	{
		setFieldValue(EmpTimeBankFieldInfo.EMPTIMEBANK_ENDTIME, dt);
	}

	/**
	 * The copy takes employee, time bank, start and end, but leaves the ID field unset.
	 */
	@Override
	public TimePeriod cloneTimePeriod()
	{
		EmpTimeBank item = new EmpTimeBank();
		item.setEmployeeID(getEmployeeID());
		item.setTimeBankID(getTimeBankID());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		return item;
	}

}
