/*
 * Value object for one exception to a recurring event, tied to a work resource and a date. Storage
 * and field lookup go through ValueObjectBase using RecurringEventExceptionFields indexes.
 * Serialization is Externalizable and hands both directions to ValueObjectUtil.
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
import java.util.Date;

/**
 * Externalizable needs a public no-argument constructor to rebuild the object. The class declares
 * no constructor, so the implicit one serves.
 */
public class RecurringEventException extends ValueObjectBase implements Externalizable {
	private static FieldInfo m_fieldInfo = new RecurringEventExceptionFields();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public ID getWorkResourceID() {
		return getFieldValueID(RecurringEventExceptionFields.WORKRESOURCEID);
	}
	
	public void setWorkResourceID(ID workResourceID) {
		setFieldValue(RecurringEventExceptionFields.WORKRESOURCEID, workResourceID);
	}
	
	public Date getExceptionDate() {
		return getFieldValueDate(RecurringEventExceptionFields.EXCEPTIONDATE);
	}
	
	public void setExceptionDate(Date exceptionDate) {
		setFieldValue(RecurringEventExceptionFields.EXCEPTIONDATE, exceptionDate);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this, in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	}
}
