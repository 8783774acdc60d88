/*
 * Value object linking an activity to a queue. Its ACTIVITYID and QUEUEID fields are read and
 * written through index constants from ActivityQueueFieldInfo and held in the inherited field
 * store. It serializes through ValueObjectUtil's default Externalizable routines.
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

public class ActivityQueue extends ValueObjectBase implements
Externalizable {

	/**
	 * Static and shared by all instances; the base class reaches it through getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new ActivityQueueFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public void setActivityId (ID idActivityID) {
		// Uses the named index constant, so it stays in step with the layout in
		// ActivityQueueFieldInfo.
		setFieldValue(ActivityQueueFieldInfo.ACTIVITYID, idActivityID);
	}
	
	public ID getActivityId () {
		return getFieldValueID (ActivityQueueFieldInfo.ACTIVITYID);
	}
	
	public void setQueueId (ID idQueueID) {
		setFieldValue(ActivityQueueFieldInfo.QUEUEID, idQueueID);
	}
	
	public ID getQueueId () {
		return getFieldValueID (ActivityQueueFieldInfo.QUEUEID);
	}
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Mirrors writeExternal; both hand this object to ValueObjectUtil.
		ValueObjectUtil.defaultReadExternal(this, in);
	} 

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	} 
}
