/*
 * Describes the LEARNINGASSIGNMENT table layout as five entries, each pairing a slot index with a
 * column name and a numeric type code. The static block fills the shared array once, when the
 * class loads. The getters expose the table name, the ID slot (0) and the array itself.
 */
package com.obritix.ejb.bbm.elearning.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class LearningAssignmentFieldInfo extends

FieldInfo {

	public static final int LEARNINGASSIGNMENT_ID = 0;

	public static final int LEARNINGASSIGNMENT_WORKRRESOURCEID = 1;

	public static final int LEARNINGASSIGNMENT_LESSONID = 2;

	public static final int LEARNINGASSIGNMENT_MAXSESSIONLENGTH = 3;

	public static final int LEARNINGASSIGNMENT_TIMETOSCHEDWEEK = 4;

	/**
	 * Must equal the highest slot index plus one, or the static block overruns the array; adding a
	 * field means bumping it.
	 */
	private static final int LEARNINGASSIGNMENT_NUMOFFIELDS = 5;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[LEARNINGASSIGNMENT_NUMOFFIELDS];

	private static String m_strTableName = "LEARNINGASSIGNMENT";

	static {

		m_arrFieldInfo[LEARNINGASSIGNMENT_ID] = new FieldInfoEntry("ID",
				13);

		m_arrFieldInfo[LEARNINGASSIGNMENT_WORKRRESOURCEID] = new FieldInfoEntry(
				"WORKRESOURCEID", 13);

		m_arrFieldInfo[LEARNINGASSIGNMENT_LESSONID] = new FieldInfoEntry(
				"LESSONID", 13);

		m_arrFieldInfo[LEARNINGASSIGNMENT_MAXSESSIONLENGTH] = new FieldInfoEntry(
				"MAXSESSIONLENGTH", 2);

		m_arrFieldInfo[LEARNINGASSIGNMENT_TIMETOSCHEDWEEK] = new FieldInfoEntry(
				"TIMETOSCHEDWEEK", 2);

	}

	public String getTableName() {

		return m_strTableName;

	}

	public int getIDFieldIndex() {

		return LEARNINGASSIGNMENT_ID;

	}

	public FieldInfoEntry[] getFieldInfo() {

		// Returns the shared static array itself, so a caller that changes an element changes it
		// for every user.
		return m_arrFieldInfo;

	}

}
