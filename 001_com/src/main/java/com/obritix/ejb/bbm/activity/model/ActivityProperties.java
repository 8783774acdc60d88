/*
 * Value object for one activity's properties row, with four fields: the activity ID, two time-off
 * pool flags and a flex time-off number. The fields are stored by index in the inherited field
 * store and described by a shared ActivityPropertiesFieldInfo. It serializes through
 * ValueObjectUtil's default Externalizable routines.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ActivityProperties extends ValueObjectBase implements
Externalizable {

	/**
	 * One static FieldInfo shared by every instance; getFieldInfo hands it to the base class.
	 */
	private static FieldInfo m_fieldInfo = new ActivityPropertiesFieldInfo();
	public static final int FLEX_TIME = 1;
	public static final int TIME_OFF_TIME = 0;
	public static final int FLEX_TIME_INVALID = -1;
	
	
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public void setActivityId (ID idActivityID) {
		// Literal index 0 must match ActivityPropertiesFieldInfo.ACTIVITYPROPERTIES_ID; likewise
		// 1, 2 and 3 below must match USEDAILYTOPOOL, USEINTERVALTOPOOL and FLEXTIMEOFF.
		setFieldValue(0, idActivityID);
	}
	
	public ID getActivityId () {
		return getFieldValueID (0);
	}
	public void setUseDailyTOPool(boolean isUseDailyTOPool) {
		setFieldValue(1, isUseDailyTOPool);
	}
	
	public boolean isUseDailyTOPool() {
		return getFieldValueBoolean(1);
	}

	public void setUseIntervalTOPool(boolean isUseIntervalTOPool) {
		setFieldValue(2, isUseIntervalTOPool);
	}
	
	public boolean isUseIntervalTOPool() {
		return getFieldValueBoolean(2);
	}
	
	public void setTimeoffWithFlex(int timeoffWithFlex) {
		setFieldValue(3, timeoffWithFlex);
	}

	public int getTimeoffWithFlex() {
		return getFieldValueInt(3);
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Paired with writeExternal below; both delegate to ValueObjectUtil with this object.
		ValueObjectUtil.defaultReadExternal(this, in);
	} 

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	} 
}
