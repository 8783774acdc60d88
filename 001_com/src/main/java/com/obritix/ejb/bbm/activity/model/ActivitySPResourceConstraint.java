/*
 * Value object for an ACTIVITYSPRESOURCECONSTRAINT row, holding an SPSID, an activity ID, minimum
 * and maximum chair counts, and modification details. Every accessor maps to an index constant in
 * ActivitySPResourceConstraintFieldInfo and goes through the base class's typed getters and
 * setters. All instances share one static FieldInfo built at class load. Unlike ActivityQueue, it
 * does not implement Externalizable.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ActivitySPResourceConstraint  extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in the static block below before any instance can call getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = null;
	
	static {
		m_fieldInfo = new ActivitySPResourceConstraintFieldInfo();
	}
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getSpID() {
		return getFieldValueID(ActivitySPResourceConstraintFieldInfo.SPSID);
	}
	
	public void setSpID(ID spID) {
		setFieldValue(ActivitySPResourceConstraintFieldInfo.SPSID, spID);
	}
	public ID getActivityID() {
		return getFieldValueID(ActivitySPResourceConstraintFieldInfo.ACTIVITYID);
	}
	public void setActivityID(ID id) {
		setFieldValue(ActivitySPResourceConstraintFieldInfo.ACTIVITYID, id);
	}
	public int getMinChair() {
		return getFieldValueInt(ActivitySPResourceConstraintFieldInfo.MINCHAIR);
	}
	public void setMinChair(int minChair) {
		setFieldValue(ActivitySPResourceConstraintFieldInfo.MINCHAIR, minChair);
	}
	public int getMaxChair() {
		return getFieldValueInt(ActivitySPResourceConstraintFieldInfo.MAXCHAIR);
	}
	public void setMaxChair(int maxChair) {
		setFieldValue(ActivitySPResourceConstraintFieldInfo.MAXCHAIR, maxChair);
	}
	
	public void setModified (Date dtModified)
	{
		this.setFieldValue(ActivitySPResourceConstraintFieldInfo.MODIFIED, dtModified);
	}
	
	public Date getModified ()
	{
		return getFieldValueDate(ActivitySPResourceConstraintFieldInfo.MODIFIED);
	}
	
	public void setModifiedBy (String strValue)
	{
		setFieldValue(ActivitySPResourceConstraintFieldInfo.MODIFIEDBY, strValue);
	}
	
	public String getModifiedBy ()
	{
		// Returns the formatted field value rather than a raw typed value, the only getter here
		// that does so.
		return getFormattedFieldValue(ActivitySPResourceConstraintFieldInfo.MODIFIEDBY);
	}

}
