/*
 * Holds one time-bank adjustment for an employee: a minute amount applied on a date. It is kept as
 * indexed fields in the layout from EmpTimeBankAdjustFieldInfo. Unlike EmpTimeBank it extends
 * ValueObjectBase, not ValueObjectEffectivity, and carries no time period.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class EmpTimeBankAdjust extends ValueObjectBase
{

	//--------------------------------------------------------------------------
	// VARIABLES

	private static final long serialVersionUID = 1L;

	// field information
	private static FieldInfo m_fieldInfo = new EmpTimeBankAdjustFieldInfo();

	//--------------------------------------------------------------------------
	// PROTECTED METHODS

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	//--------------------------------------------------------------------------
	// PUBLIC METHODS

	public ID getID()
	{
		// Builds the ID from the formatted text of the ID field instead of calling
		// getFieldValueID. That field is declared with a different type code than EMPLOYEEID, and
		// there is no setter for it here.
		return new ID(getFormattedFieldValue(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_ID));
	}

	public ID getEmployeeID()
	{
		return getFieldValueID(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_EMPLOYEEID);
	}

	public int getAdjustMinute()
	{
		return getFieldValueInt(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_ADJUSTMINUTES);
	}

	public Date getAdjustDate()
	{
		return getFieldValueDate(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_ADJUSTDATE);
	}

	public void setEmployeeID(ID value)
	{
		setFieldValue(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_EMPLOYEEID, value);
	}

	public void setAdjustMinute(int value)
	{
		setFieldValue(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_ADJUSTMINUTES, value);
	}

	public void setAdjustDate(Date value)
	{
		setFieldValue(EmpTimeBankAdjustFieldInfo.EMPTIMEBANKADJUST_ADJUSTDATE, value);
	}
}
