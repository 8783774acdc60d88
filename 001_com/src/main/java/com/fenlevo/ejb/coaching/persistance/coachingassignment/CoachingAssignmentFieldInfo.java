/*
 * Describes the COACHINGASSIGNMENT table for the value object layer. Each public constant is both
 * the slot index used by CoachingAssignment's accessors and the position in m_arrFieldInfo of that
 * column's entry. The static block fills the array once when the class loads.
 */
package com.fenlevo.ejb.coaching.persistance.coachingassignment;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * <p>Title: CoachingAssignmentFieldInfo</p>
 *
 * <p>Description: Critical information about fields in the CoachingAssignment table.
 *
 */

public class CoachingAssignmentFieldInfo extends FieldInfo
{
    public static final int COACHINGASSIGNMENT_ID = 0;
    public static final int COACHINGASSIGNMENT_WORKRRESOURCEID = 1;
    public static final int COACHINGASSIGNMENT_COACHINGSESSIONID = 2;
    public static final int COACHINGASSIGNMENT_MAXSESSIONLENGTH = 3;
    public static final int COACHINGASSIGNMENT_TIMETOSCHEDWEEK = 4;
    /**
     * This must equal the number of index constants; a new column needs this raised and a matching
     * entry added, or the assignment in the static block overruns the array.
     */
    private static final int  COACHINGASSIGNMENT_NUMOFFIELDS = 5;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ COACHINGASSIGNMENT_NUMOFFIELDS ];
    private static String m_strTableName = "COACHINGASSIGNMENT";

    static
    {
        m_arrFieldInfo[ COACHINGASSIGNMENT_ID ] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[ COACHINGASSIGNMENT_WORKRRESOURCEID ] = new FieldInfoEntry("WORKRESOURCEID", 13);
        m_arrFieldInfo[ COACHINGASSIGNMENT_COACHINGSESSIONID ] = new FieldInfoEntry("COACHINGSESSIONID", 13);
        m_arrFieldInfo[ COACHINGASSIGNMENT_MAXSESSIONLENGTH ] = new FieldInfoEntry("MAXSESSIONLENGTH", 2);
        m_arrFieldInfo[ COACHINGASSIGNMENT_TIMETOSCHEDWEEK ] = new FieldInfoEntry("TIMETOSCHEDWEEK", 2);
    }

  public String getTableName()
  {
    return m_strTableName;
  }

  public int getIDFieldIndex()
  {
    // The ID column sits at index 0.
    return this.COACHINGASSIGNMENT_ID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    // Returns the static array itself, so any change a caller makes is seen by every user of this
    // class.
    return this.m_arrFieldInfo;
  }

}
