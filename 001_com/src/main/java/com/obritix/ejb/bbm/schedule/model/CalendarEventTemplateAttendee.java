/*
 * Holds one work resource linked to an event template, stored and streamed through the shared
 * value-object base.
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

public class CalendarEventTemplateAttendee extends ValueObjectBase implements Externalizable {
	private static FieldInfo m_fieldInfo = new CalendarEventTemplateAttendeeFields();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * The getter and the setter both use the literal field index 1, so a change to the field
	 * layout means updating both.
	 */
	public ID getWorkResourceID() {
		return getFieldValueID(1);
	}

	public void setWorkResourceID(ID workResourceID) {
		setFieldValue(1,workResourceID);
	}

	
	/**
	 * Streaming delegates to the ValueObjectUtil defaults.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this,in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this,out);
	}
}
