/*
 * Holds the project ID attached to an event assignment as a child row.
 * CalendarEventAssignment.setProjectID updates the first such row or creates one, and getProjectID
 * reads only the first.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CalendarEventProject  extends ValueObjectBase implements Externalizable {
	private static FieldInfo m_fieldInfo = new CalendarEventProjectFields();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getProjectID() {
		return getFieldValueID(CalendarEventProjectFields.PROJECTID);
	}

	public void setProjectID(ID projectID) {
		setFieldValue(CalendarEventProjectFields.PROJECTID,projectID);
	}

	/**
	 * Reading and writing both delegate to the ValueObjectUtil defaults, so the two must stay
	 * paired.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this, in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	}
}
