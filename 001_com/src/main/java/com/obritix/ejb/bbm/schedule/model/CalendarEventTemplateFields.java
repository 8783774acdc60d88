/*
 * Describes the calendar event template table: ten columns with type codes, which index holds the
 * row ID, and one one-to-many child list that CalendarEventTemplateImpl uses for attendees. The
 * constructor marks each instance notifiable.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CalendarEventTemplateFields extends FieldInfo
{
	private static final long serialVersionUID = 1L;
/**
 * Each constant is a position in m_arrFields, so the array order must match these values.
 */
public final static int _ID = 0;
public final static int TEMPLATETYPE = 1;
public final static int DURATION = 2;
public final static int OVERLAPTYPE = 3;
public final static int DESCRIPTION = 4;
public final static int ACTIVITYID = 5;
public final static int EVENTTYPE = 6;
public final static int PRECEDENCE = 7;
public final static int COUNTSMINSTOWARDSRULES = 8;
public final static int TIMEOFFRULE = 9;

// column name and type code of each field
protected static FieldInfoEntry[] m_arrFields =
{
	new FieldInfoEntry("ID",13),
	new FieldInfoEntry("TEMPLATETYPE",1),
	new FieldInfoEntry("DURATION",2),
	new FieldInfoEntry("OVERLAPTYPE",1),
	new FieldInfoEntry("DESCRIPTION",6),	
	new FieldInfoEntry("ACTIVITYID",13),
	new FieldInfoEntry("EVENTTYPE",2),
	new FieldInfoEntry("PRECEDENCE", 1),
	new FieldInfoEntry("COUNTSMINSTOWARDSRULES",2),
	new FieldInfoEntry("TIMEOFFRULE",1)
};

	/**
	 * Position of the attendee entry in m_arrChildInfo, passed to the child-object calls in
	 * CalendarEventTemplateImpl.
	 */
	public static final int CHILD_ATTENDEE = 0;
	private static ChildInfoEntry[] m_arrChildInfo = { ChildInfoEntry.oneToManyChild() };


	public String getTableName()
{
	return "CALENDAREVENTTEMPLATE";
}

public int getIDFieldIndex()
{
	return _ID;
}

public FieldInfoEntry[] getFieldInfo()
{
	return m_arrFields;
}

	public ChildInfoEntry[] getChildInfo() 
	{
		return m_arrChildInfo;
	}
	
public CalendarEventTemplateFields()
{
	setNotifiable(true);
}

}
