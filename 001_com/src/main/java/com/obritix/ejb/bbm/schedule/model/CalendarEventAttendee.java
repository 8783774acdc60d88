package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This is the DB implementation of an CalendarEventAttendee.
 */
public class CalendarEventAttendee extends ValueObjectBase implements Externalizable {
	/**
	 * The field layout is shared by all attendees.
	 */
	private static FieldInfo m_fieldInfo = new CalendarEventAttendeeFields();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getWorkResourceID() {
		return getFieldValueID(CalendarEventAttendeeFields.WORKRESOURCEID);
	}

	public void setWorkResourceID(ID workResourceID) {
		setFieldValue(CalendarEventAttendeeFields.WORKRESOURCEID, workResourceID);
	}

	public boolean isLocked() {
		return getFieldValueBoolean(CalendarEventAttendeeFields.ISLOCKED);
	}

	public void setLocked(boolean bLocked) {
		setFieldValue(CalendarEventAttendeeFields.ISLOCKED,bLocked);
	}

	public boolean isAttending() {
		// An unset attending flag is read through getFieldValueBoolean here.
		// CalendarEventAssignment.isWorkResourceAttending reads the raw value and treats null as
		// attending.
		return getFieldValueBoolean(CalendarEventAttendeeFields.ISATTENDING);
	}

	public void setAttending(boolean bAttending) {
		setFieldValue(CalendarEventAttendeeFields.ISATTENDING,bAttending);
	}


	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this,in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this,out);
	}

	/**
	 * Clone the CalendarEventAttendee. The returned value will have
	 * DIRTY flag set for all the properties set, except the ID.
	 * So if the object is checked out, using this clone, it will be check-in as a new
	 * CalendarEventAttendee
	 */
	public CalendarEventAttendee clone() {
		// The ID and parent assignment ID are not copied, so the clone is saved as a new attendee
		// row.
		CalendarEventAttendee clone = new CalendarEventAttendee();

		clone.setAttending(isAttending());
		clone.setWorkResourceID(getWorkResourceID());
		clone.setLocked(isLocked());
		return clone;
	}

}
