/*
 * Schema for the PLANNEDEVENTTIMELINE table: each public constant is both a column's slot in the
 * static FieldInfoEntry array and the index PlannedEventTimeLine passes to the base class
 * accessors, and the getters return the table name, the ID slot and that array.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class PlannedEventTimeLineFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	/**
	 * The constants run from 0 to 17 without gaps, and each one must equal the slot its entry
	 * fills in the static block below.
	 */
	public static final int PETIMELINE_ID = 0;
	public static final int PETIMELINE_STARTTIME = 1;
    public static final int PETIMELINE_ENDTIME = 2;
    public static final int PETIMELINE_SHIFTSTARTTIME = 3;
    public static final int PETIMELINE_ACTIVITYID = 4;
	public static final int PETIMELINE_WORKRESOURCEID = 5;
    public static final int PETIMELINE_ISPAID = 6;
    public static final int PETIMELINE_ISWORK = 7;
    public static final int PETIMELINE_ISCALENDAR = 8;
    public static final int PETIMELINE_ISUNAVAILABILITY = 9;
    public static final int PETIMELINE_ISABSENCE = 10;
    public static final int PETIMELINE_ISBREAK = 11;
    public static final int PETIMELINE_ISUNPUBLISHED = 12;
    public static final int PETIMELINE_ISOVERTIME = 13;
    public static final int PETIMELINE_EVENTTYPE = 14;
	public static final int PETIMELINE_ORGANIZATIONDAYID = 15;
	public static final int PETIMELINE_SPDAYID = 16;
	public static final int PETIMELINE_SHIFTASSIGNMENTID = 17;

	/**
	 * One more than the highest constant, 17, so all 18 entries fit; adding a column needs a new
	 * constant, a larger count and an entry in the static block.
	 */
	private static final int PETIMELINE_NUMOFFIELDS = 18;
	/**
	 * Declared before the static block, so Java's textual initialization order creates the array
	 * before the block fills it.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PETIMELINE_NUMOFFIELDS];
	private static String m_strTableName = "PLANNEDEVENTTIMELINE";

	public PlannedEventTimeLineFieldInfo()
  	{ }

	static
	{
		// The second argument is a per-column code passed to FieldInfoEntry: columns read with the
		// same getter share one value, so a new column should copy the code of an existing column
		// of its type.
		m_arrFieldInfo[PETIMELINE_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[PETIMELINE_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[PETIMELINE_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
	    m_arrFieldInfo[PETIMELINE_SHIFTSTARTTIME] = new FieldInfoEntry("SHIFTSTARTTIME", 9);
        m_arrFieldInfo[PETIMELINE_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
		m_arrFieldInfo[PETIMELINE_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
        m_arrFieldInfo[PETIMELINE_ISPAID] = new FieldInfoEntry("ISPAID", 0);
        m_arrFieldInfo[PETIMELINE_ISWORK] = new FieldInfoEntry("ISWORK", 0);
        m_arrFieldInfo[PETIMELINE_ISCALENDAR] = new FieldInfoEntry("ISCALENDAR", 0);
	    m_arrFieldInfo[PETIMELINE_ISUNAVAILABILITY] = new FieldInfoEntry("ISUNAVAILABILITY", 0);
        m_arrFieldInfo[PETIMELINE_ISABSENCE] = new FieldInfoEntry("ISABSENCE", 0);
        m_arrFieldInfo[PETIMELINE_ISBREAK] = new FieldInfoEntry("ISBREAK", 0);
        m_arrFieldInfo[PETIMELINE_ISUNPUBLISHED] = new FieldInfoEntry("ISUNPUBLISHED", 0);
        m_arrFieldInfo[PETIMELINE_ISOVERTIME] = new FieldInfoEntry("ISOVERTIME", 0);
	    m_arrFieldInfo[PETIMELINE_EVENTTYPE] = new FieldInfoEntry("EVENTTYPE", 2);
        m_arrFieldInfo[PETIMELINE_ORGANIZATIONDAYID] = new FieldInfoEntry("ORGANIZATIONDAYID", 13);
        m_arrFieldInfo[PETIMELINE_SPDAYID] = new FieldInfoEntry("SPDAYID", 13);
		m_arrFieldInfo[PETIMELINE_SHIFTASSIGNMENTID] = new FieldInfoEntry("SHIFTASSIGNMENTID", 13);
	}

    public String getTableName()
	{
        return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return PETIMELINE_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
	 	return m_arrFieldInfo;
	}
}
