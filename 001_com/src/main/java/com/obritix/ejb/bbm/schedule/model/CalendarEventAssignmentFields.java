/*
 * Maps the columns and child lists of a calendar event assignment row; CalendarEventAssignment
 * reads its values through one shared static instance. Each index constant is a position in
 * m_arrFields, and each CHILD_ constant is a position in m_arrChildInfo, so a constant and its
 * entry must change together.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * This is the field info for the CalendarEventAssignment which is the root of Event.
 * It encapsulates the fields needed for the event assignment,
 * such as overlap type, is locked, description, event template id.
 */
public class CalendarEventAssignmentFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Must stay 0, because CalendarEventAssignment.deepCopy copies field indices from 1 upward and
	 * so leaves the ID out of the clone.
	 */
	public static final int _ID = 0;
	public static final int TEMPLATEID = 1;
	public static final int ACTIVITYID = 2;
	public static final int OVERLAPTYPE = 3;
	public static final int STARTTIME = 4;
	public static final int DURATION  = 5;
	public static final int ISLOCKED   = 6;
	public static final int DESCRIPTION   = 7;
	public static final int PRECEDENCE = 8;
	public static final int EVENTTYPE = 9;
	public static final int COUNTSMINSTOWARDSRULES = 10;
	public static final int TIMEOFFRULE = 11;
	public static final int SHIFTASSIGNMENTID = 12;
	/**
	 * getEndTime ignores this field and adds DURATION minutes to STARTTIME; for example, 09:00
	 * plus 90 minutes gives 10:30.
	 */
	public static final int ENDTIME = 13;

	static private FieldInfoEntry[]	m_arrFields = {
			new FieldInfoEntry("ID",13),
			new FieldInfoEntry("CALENDAREVENTTEMPLATEID",13),
			new FieldInfoEntry("ACTIVITYID",13),
			new FieldInfoEntry("OVERLAPTYPE",1),
			new FieldInfoEntry("STARTTIME",9),
			new FieldInfoEntry("DURATION",2),
			new FieldInfoEntry("ISLOCKED",0),
			new FieldInfoEntry("DESCRIPTION",6),
			new FieldInfoEntry("PRECEDENCE",1),
			new FieldInfoEntry("EVENTTYPE",2),
			new FieldInfoEntry("COUNTSMINSTOWARDSRULES",2),
			new FieldInfoEntry("TIMEOFFRULE",1),
			new FieldInfoEntry("SHIFTASSIGNMENTID",13),
			new FieldInfoEntry("ENDTIME",9)
		};

    public String getTableName() {
        return "CALENDAREVENTASSIGNMENT";
    }

    public int getIDFieldIndex() {
        return _ID;
    }

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFields;
	}

    /**
     * The template ID is the parent link, so an assignment's parent is its event template.
     */
    public int getParentIDFieldIndex() {
        return CalendarEventAssignmentFields.TEMPLATEID;
    }

    public static final int CHILD_ATTENDEE = 0;
    public static final int CHILD_PROJECT = 1;

    /**
     * Both lists are one-to-many, but getProjectID reads only the first project.
     */
    static private ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[] {
    	ChildInfoEntry.oneToManyChild(),
    	ChildInfoEntry.oneToManyChild()
    };

    public ChildInfoEntry[] getChildInfo() {
        return m_arrChildInfo;
    }

    public CalendarEventAssignmentFields() {
    	setNotifiable(true);		// CalendarEventAssignment objects are NOTIFIABLE.
    }
}
