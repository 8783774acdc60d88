/*
 * Describes the calendar event template attendee table for the value-object framework: its three
 * columns with type codes, which index holds the row ID, and the parent link back to the owning
 * template.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CalendarEventTemplateAttendeeFields extends FieldInfo
{
	private static final long serialVersionUID = 1L;
public final static int _ID = 0;
public final static int WORKRESOURCEID = 1;
public final static int TEMPLATEID = 2;

// column name and type code of each field
private static FieldInfoEntry[] m_arrFields =
{
	new FieldInfoEntry("ID",13),	
	new FieldInfoEntry("WORKRESOURCEID",13),
	new FieldInfoEntry("CALENDAREVENTTEMPLATEID",13)
};
public String getTableName()
{
	return "CALENDAREVENTTEMPLATEATTENDEE";
}

public int getIDFieldIndex()
{
	return _ID;
}

public FieldInfoEntry[] getFieldInfo()
{
	return m_arrFields;
}


/**
 * Index 2 maps to the CALENDAREVENTTEMPLATEID column.
 */
public int getParentIDFieldIndex()
{
	return CalendarEventTemplateAttendeeFields.TEMPLATEID;
}

}
