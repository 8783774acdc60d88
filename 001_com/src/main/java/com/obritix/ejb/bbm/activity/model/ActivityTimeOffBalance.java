/*
 * Value object for one time-off balance row: a work resource's maximum balance and maximum
 * carry-over for an activity and activity category. Fields live in the inherited store, indexed by
 * ActivityTimeOffBalanceFieldInfo constants. getDefault builds a balance with both limits set to
 * the sentinel MAX_BALANCE_NA, which maxCarryOverNotApplicable then recognizes.
 * getActivity_ActCategoryComb passes the activity and category IDs to Activity's static method of
 * the same name.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public final class ActivityTimeOffBalance extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = null;
	
	static {
		m_fieldInfo = new ActivityTimeOffBalanceFieldInfo();
	}
	
	/**
	 * Sentinel stored in the double limit fields and read back by maxCarryOverNotApplicable; it
	 * fits in an int, so the int casts below compare exactly.
	 */
	public static final int MAX_BALANCE_NA = 999999999;
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getID ()
	{
		return this.getFieldValueID(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ID);
	}
	
	public void setID (ID idEmployee)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ID, idEmployee);
	}
	
	public ID getWorkResourceID ()
	{
		return this.getFieldValueID(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_WORKRESOURCEID);
	}
	
	public ID getActivityID ()
	{
		return this.getFieldValueID(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ACTIVITYID);
	}
	
	public void setActivityCategoryId (ID id)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ACTIVITYCATEGORYID, id);
	}
	
	public ID getActivityCategoryId ()
	{
		return this.getFieldValueID(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ACTIVITYCATEGORYID);
	}
	
	public double getMaxBalance ()
	{
		return this.getFieldValueDouble(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MAXBALANCE);
	}
	
	public double getMaxCarryOver ()
	{
		return this.getFieldValueDouble(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MAXCARRYOVER);
	}
	
	public boolean isZeroMaxCarryOver ()
	{
		// The cast truncates toward zero, so a carry-over of 0.9 gives 0 and counts as zero, while
		// 1.2 gives 1 and does not.
		return (int)this.getMaxCarryOver() == 0;
	}
	
	public boolean maxCarryOverNotApplicable ()
	{
		// True for the default built by getDefault, since 999999999.0 casts back to 999999999
		// exactly; values above Integer.MAX_VALUE cast to Integer.MAX_VALUE and do not match.
		return (int)this.getMaxCarryOver() == MAX_BALANCE_NA;
	}
	
	public void setWorkResourceID (ID empID)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_WORKRESOURCEID, empID);
	}
	
	public void setActivityID (ID idActivityID)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_ACTIVITYID, idActivityID);
	}
	
	public void setModifiedBy (String strValue)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MODIFIEDBY, strValue);
	}
	
	public String getModifiedBy ()
	{
		return this.getFormattedFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MODIFIEDBY);
	}
	
	public void setMaxBalance (double dblValue)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MAXBALANCE, dblValue);
	}
	
	public void setMaxCarryOver (double dblValue)
	{
		this.setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_MAXCARRYOVER, dblValue);
	}
	
	public void setLastModifiedDate (Date modifiedDate)
	{
		setFieldValue(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_LASTMODIFIEDAT, modifiedDate);
	}
	
	public Date getLastModifiedDate ()
	{
		return getFieldValueDate(ActivityTimeOffBalanceFieldInfo.ACT_TMOFF_BAL_LASTMODIFIEDAT);
	}
	
	public static ActivityTimeOffBalance getDefault (ID empID, ID activityID, ID actCatID)
	{
		// The row ID and last-modified fields are left unset; only the three keys and the two
		// sentinel limits are filled.
		ActivityTimeOffBalance bal = new ActivityTimeOffBalance();
		bal.setWorkResourceID(empID);
		bal.setActivityCategoryId(actCatID);
		bal.setActivityID(activityID);
		bal.setMaxBalance(MAX_BALANCE_NA);
		bal.setMaxCarryOver(MAX_BALANCE_NA);
		return bal;
	}
	
	public String getActivity_ActCategoryComb ()
	{
		return Activity.getActivity_ActCategoryComb(getActivityID(), getActivityCategoryId());
	}
}
