/*
 * SkillAssignmentFieldInfo describes the WORKRESOURCESKILL table for SkillAssignment with eight
 * FieldInfoEntry slots, each a column name and a numeric code. The slots are filled once in a
 * static initializer and shared by all instances. Besides the table name and the ID index, the
 * class reports the work resource column as the parent ID index, which ties each assignment row to
 * its work resource.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SkillAssignmentFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    //column numbers
    public static final int SKILLASSIGNMENT_ID=0;
    public static final int SKILLASSIGNMENT_WORKRESOURCEID=1;
    public static final int SKILLASSIGNMENT_SKILLID=2;
    public static final int SKILLASSIGNMENT_STARTTIME=3;
    public static final int SKILLASSIGNMENT_ENDTIME=4;
    public static final int SKILLASSIGNMENT_PROFICIENCY=5;
    public static final int SKILLASSIGNMENT_PRIORITY=6;
    public static final int SKILLASSIGNMENT_RESERVELEVEL = 7;
    public static final int SKILLASSIGNMENT_NUMOFFIELDS=8;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SKILLASSIGNMENT_NUMOFFIELDS];
    private static String m_strTableName = "WORKRESOURCESKILL";
    
    static
    {
        m_arrFieldInfo[0]  = new FieldInfoEntry("ID",6);
        m_arrFieldInfo[1]  = new FieldInfoEntry("WORKRESOURCEID",13);
        m_arrFieldInfo[2]  = new FieldInfoEntry("SKILLID",6);
        // The start and end slots map to columns named STARTDATE and ENDDATE, although the
        // constants and the SkillAssignment accessors call them times.
        m_arrFieldInfo[3]  = new FieldInfoEntry("STARTDATE",9);
        m_arrFieldInfo[4]  = new FieldInfoEntry("ENDDATE",9);
        m_arrFieldInfo[5]  = new FieldInfoEntry("PROFICIENCY",5);
        m_arrFieldInfo[6]  = new FieldInfoEntry("PRIORITY",2);
        m_arrFieldInfo[7]  = new FieldInfoEntry("RESERVELEVEL",2);
    }
  
    public SkillAssignmentFieldInfo(){}
    
    public String getTableName(){return m_strTableName;}
    
    public int getIDFieldIndex(){return SKILLASSIGNMENT_ID;}
    
    public int getParentIDFieldIndex(){return SKILLASSIGNMENT_WORKRESOURCEID;}
    
    public FieldInfoEntry[] getFieldInfo(){return m_arrFieldInfo;}
}
