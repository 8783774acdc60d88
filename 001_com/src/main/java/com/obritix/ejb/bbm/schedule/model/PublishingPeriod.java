/*
 * Holds one publishing period (work resource, start, end and publish times, and a partial-publish
 * flag) as a value object whose storage lives in ValueObjectBase. Each accessor passes a
 * PublishingPeriodFields index constant to the base getters and setters. The static field layout
 * returned by getFieldInfo tells the base class which column each index means.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class PublishingPeriod extends ValueObjectBase {
	static final long serialVersionUID = -1410362669689034873L;
	/**
	 * Shared by every instance, so the field layout is built once per class rather than once per
	 * object.
	 */
	private static FieldInfo m_fieldInfo = new PublishingPeriodFields();

	@Override
    protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getWorkResourceID() {
		return getFieldValueID(PublishingPeriodFields.WORKRESOURCEID);
	}

	public Date getStartTime() {
		return getFieldValueDate(PublishingPeriodFields.STARTTIME);
	}

	public Date getEndTime() {
		return getFieldValueDate(PublishingPeriodFields.ENDTIME);
	}

	public Date getPublishTime() {
		return getFieldValueDate(PublishingPeriodFields.PUBLISHTIME);
	}

	public boolean isPartialPublish() {
		return getFieldValueBoolean(PublishingPeriodFields.ISPARTIALPUBLISH);
	}

	public void setWorkResourceID(ID id) {
		setFieldValue(PublishingPeriodFields.WORKRESOURCEID, id);
	}

	public void setStartTime(Date dt) {
		setFieldValue(PublishingPeriodFields.STARTTIME, dt);
	}

	public void setEndTime(Date dt) {
		setFieldValue(PublishingPeriodFields.ENDTIME, dt);
	}

	public void setPublishTime(Date dt) {
		setFieldValue(PublishingPeriodFields.PUBLISHTIME, dt);
	}

	public void setIsPartialPublish(boolean value) {
		setFieldValue(PublishingPeriodFields.ISPARTIALPUBLISH, value);
	}
}
