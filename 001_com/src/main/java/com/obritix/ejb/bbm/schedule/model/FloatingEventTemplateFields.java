/*
 * Declares the column layout of the floating-template table. Each int constant is the position of
 * its entry in m_arrFields, which pairs a column name with a type code. FloatingEventTemplate
 * passes these constants to the generic field accessors. The seven start offsets precede the seven
 * end offsets, so a day's start and end indexes always differ by 7.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class FloatingEventTemplateFields extends FieldInfo {
	private static final long serialVersionUID = 1L;
	
	public static final int _ID = 0;
	public static final int DAY1STARTOFFSET = 1;
	public static final int DAY2STARTOFFSET = 2;
	public static final int DAY3STARTOFFSET = 3;
	public static final int DAY4STARTOFFSET = 4;
	public static final int DAY5STARTOFFSET = 5;
	public static final int DAY6STARTOFFSET = 6;
	public static final int DAY7STARTOFFSET = 7;
	public static final int DAY1ENDOFFSET = 8;
	public static final int DAY2ENDOFFSET = 9;
	public static final int DAY3ENDOFFSET = 10;
	public static final int DAY4ENDOFFSET = 11;
	public static final int DAY5ENDOFFSET = 12;
	public static final int DAY6ENDOFFSET = 13;
	public static final int DAY7ENDOFFSET = 14; 
	public static final int STARTDATE = 15;
	
	public static final int ENDDATE = 16;
	
	public static final int TIMEZONE = 17;

	public static final int ISCLASS = 18;
	public static final int MINNUMSESSIONS = 19;
	public static final int MAXNUMSESSIONS = 20;
	public static final int MINNUMATTENDEESINSESSION = 21;
	public static final int MAXNUMATTENDEESINSESSION = 22;
	public static final int MAXNUMSIMULTANEOUSSESSIONS = 23;
	/**
	 * NAME maps to the CLASSNAME column and PARENTTEMPLATEID to RECURRINGEVENTTEMPLATEID, so
	 * constant names and column names differ here.
	 */
	public static final int NAME = 24;
	public static final int SINGLEATTENDEE = 25;
	public static final int PARENTTEMPLATEID = 26;
	public static final int ISEXCEPTION = 27;
	
	/**
	 * Order is significant. Inserting or moving an entry shifts every index after it, so the
	 * constants above must change with it.
	 */
	private static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[] {
		new FieldInfoEntry("ID", 13),
		new FieldInfoEntry("FLOATDAY1STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY2STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY3STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY4STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY5STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY6STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY7STARTOFFSET", 2),
		new FieldInfoEntry("FLOATDAY1ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY2ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY3ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY4ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY5ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY6ENDOFFSET", 2),
		new FieldInfoEntry("FLOATDAY7ENDOFFSET", 2),
		new FieldInfoEntry("STARTDATE", 7),
		new FieldInfoEntry("ENDDATE", 7),
		new FieldInfoEntry("TIMEZONE", 6),
		new FieldInfoEntry("ISCLASS", 0),
		new FieldInfoEntry("MINNUMSESSIONS", 2),
		new FieldInfoEntry("MAXNUMSESSIONS", 2),
		new FieldInfoEntry("MINNUMATTENDEESINSESSION", 2),
		new FieldInfoEntry("MAXNUMATTENDEESINSESSION", 2),
		new FieldInfoEntry("MAXNUMSIMULTANEOUSSESSIONS", 2),
		new FieldInfoEntry("CLASSNAME", 6),
		new FieldInfoEntry("ISSINGLEATTENDEE", 0),
		new FieldInfoEntry("RECURRINGEVENTTEMPLATEID", 13),	
		new FieldInfoEntry("ISEXCEPTION", 0)	
	};

	public String getTableName() {
		return "FLOATINGEVENTTEMPLATE";
	}
	
	public int getIDFieldIndex() {
		return _ID;
	}
	
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFields;
	}
	
	/**
	 * Index 26 is the column that links a template row to its parent.
	 */
	public int getParentIDFieldIndex() {
		return PARENTTEMPLATEID;
	}
}
