/*
 * Maps the columns of an event attendee row, which links one work resource to one assignment and
 * records whether that resource attends.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CalendarEventAttendeeFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int _ID = 0;
	public static final int WORKRESOURCEID = 1;
	public static final int EVENTASSIGNMENTID = 2;
	public static final int ISLOCKED   = 3;
	/**
	 * isWorkResourceAttending counts an unset value as attending, while the attendee's isAttending
	 * reads it through getFieldValueBoolean.
	 */
	public static final int ISATTENDING = 4;

	static private FieldInfoEntry[]	m_arrFields = {
			new FieldInfoEntry("ID",13),
			new FieldInfoEntry("WORKRESOURCEID",13),
			new FieldInfoEntry("CALENDAREVENTASSIGNMENTID",13),
			new FieldInfoEntry("ISLOCKED",0),
			new FieldInfoEntry("ISATTENDING",0)
		};

    public String getTableName() {
        return "CALENDAREVENTATTENDEE";
    }

    public int getIDFieldIndex() {
        return _ID;
    }

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFields;
	}

    /**
     * EVENTASSIGNMENTID is the parent link back to the owning assignment.
     */
    public int getParentIDFieldIndex() {
        return CalendarEventAttendeeFields.EVENTASSIGNMENTID;
    }

    public CalendarEventAttendeeFields() {
    }

}
