/*
 * Maps the columns of an event project row, which ties one project ID to one assignment.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CalendarEventProjectFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int _ID = 0;
	public static final int CALENDAREVENTASSIGNMENTID = 1;

	public static final int PROJECTID = 2;


	static private FieldInfoEntry[]	m_arrFields = {
			new FieldInfoEntry("ID",13),
			new FieldInfoEntry("CALENDAREVENTASSIGNMENTID",13),
			new FieldInfoEntry("PROJECTID",13)
		};

    public String getTableName() {
        return "CALENDAREVENTPROJECT";
    }

    public int getIDFieldIndex() {
        return _ID;
    }

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFields;
	}

    /**
     * The assignment ID column is the parent link, so each project row belongs to one assignment;
     * PROJECTID at index 2 is the value CalendarEventProject reads.
     */
    public int getParentIDFieldIndex() {
        return CALENDAREVENTASSIGNMENTID;
    }

    public CalendarEventProjectFields() {
    }
}
