/*
 * Holds one employee's time-off allotment for a single calendar year. Each getter and setter reads
 * or writes one slot of the ValueObjectBase storage by an EmployeeTimeOffYearlyFieldInfo index. A
 * record can be keyed by an activity, an activity category, or both. getActivityName chooses which
 * stored name to show based on whether the activity ID is set, and getActivity_ActCategoryComb
 * passes both IDs to Activity. getDefault builds a starting record with the IDs filled in and the
 * accrual rate set to the not-applicable marker.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public final class EmployeeTimeOffYearly extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One layout instance shared by every record; getFieldInfo returns it, and each slot index
	 * used below refers into it.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeTimeOffYearlyFieldInfo();

	/**
	 * Marker that getDefault stores in the accrual rate slot; since the setter takes a double,
	 * getAccrualRateForYear reads it back as -1.0.
	 */
	public static int ACCRUAL_RATE_NA = -1;
	

	////////////////////////////////////////////////////////////////////////////
	//List of overridable methods first

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	////////////////////////////////////////////////////////////////////////////
	//CLIENT GETTERS
	public ID getEmployeeID()
	{
		return this.getFieldValueID(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_EMPLOYEEID);
	}

	public ID getActivityID()
	{
		return this.getFieldValueID(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYID);
	}
	

	/**Return for combined Activity Category	 */
	public ID getActivityCategoryID()
	{
		return this.getFieldValueID(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYID);
	}
	

	public String getActivityName()
	{
		// With an activity ID, the activity name in slot 6 is shown; without one, the category
		// name in slot 8 is used instead. So a record made by getDefault(emp, null, cat) reports
		// its category's name.
		int fieldPos = (getActivityID() != null ?  EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYNAME:  EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYNAME);
		return this.getFormattedFieldValue(fieldPos);
		

	}

	public double getHoursPerYear()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_HOURSPERYEAR);
	}

	public int getCalendarYear()
	{
		return getFieldValueInt(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CALENDARYEAR);
	}	

	public double getRemaining()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_REMAINING);
	}

	public double getCarryover()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CARRYOVER);
	}

	public double getUsed()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_USED);		
	}

	public double getScheduled()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_SCHEDULED);
	}

	public double getPending()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_PENDING);
	}

	/*****************************************************
	 * SETTERS
	 */
	public void setEmployeeID(ID idEmployee)
	{
		setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_EMPLOYEEID, idEmployee);
	}

	public void setActivityID(ID idActivityID)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYID, idActivityID);
	}

	
	/** Set for Activity Category	 */
	public void setActivityCategoryID(ID idActivityID)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYID, idActivityID);
	}

	public void setActivityName(String strValue)
	{
		// Writes only slot 6, and the category name in slot 8 has no setter here, so when the
		// activity ID is null this call does not change what getActivityName returns.
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYNAME, strValue);
	}

	public void setHoursPerYear(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_HOURSPERYEAR, dblValue);
	}

	public void setCalendarYear(int iYear)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CALENDARYEAR, iYear);
	}

	public void setAccrualRateForYear(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACCRUALRATE, dblValue);
	}

	public void setRemaining(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_REMAINING, dblValue);
	}

	public void setCarryover(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CARRYOVER, dblValue);
	}

	public void setUsed(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_USED, dblValue);
	}

	public void setScheduled(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_SCHEDULED, dblValue);
	}

	public void setPending(double dblValue)
	{
		this.setFieldValue(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_PENDING, dblValue);
	}

	
	public double getAccrualRateForYear()
	{
		return getFieldValueDouble(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACCRUALRATE);
	}

	public String getActivity_ActCategoryComb()
	{
		// Either ID may be null, as getDefault allows; how the two are combined is decided inside
		// Activity.
		return Activity.getActivity_ActCategoryComb(getActivityID(),getActivityCategoryID());
	}

public static EmployeeTimeOffYearly getDefault(ID empID, ID activityID, ID actCatID)
{
	EmployeeTimeOffYearly empTOYearly = new EmployeeTimeOffYearly();
	// The rate gets the -1 marker, while hours, year, remaining and the other amounts are left
	// unset.
	empTOYearly.setAccrualRateForYear(ACCRUAL_RATE_NA);
	empTOYearly.setEmployeeID(empID);
	empTOYearly.setActivityCategoryID(actCatID);
	// activityID may be null for a category-only record, which switches getActivityName to the
	// category name.
	empTOYearly.setActivityID(activityID);
	return empTOYearly;
}
}
