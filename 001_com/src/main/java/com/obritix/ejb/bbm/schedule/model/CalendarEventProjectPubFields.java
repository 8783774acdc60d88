/*
 * Maps event project rows for the pub tables, keeping the same index values as
 * CalendarEventProjectFields.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Extends FieldInfo directly rather than CalendarEventProjectFields, so these index constants are
 * separate copies of the same values.
 */
public class CalendarEventProjectPubFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int _ID = 0;

	public static final int CALENDAREVENTASSIGNMENTID = 1;

	public static final int PROJECTID = 2;


	/**
	 * Here the parent column is named CALENDAREVENTASSIGNMENTPUBID.
	 */
	static private FieldInfoEntry[]	m_arrFields = {
			new FieldInfoEntry("ID",13),
			new FieldInfoEntry("CALENDAREVENTASSIGNMENTPUBID",13),
			new FieldInfoEntry("PROJECTID",13)
		};

    public int getIDFieldIndex() {
        return _ID;
    }

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFields;
	}

    public int getParentIDFieldIndex() {
        return CALENDAREVENTASSIGNMENTID;
    }

    public CalendarEventProjectPubFields() {
    }
    public String getTableName() {
        return "CALENDAREVENTPROJECTPUB";
    }
}
