/*
 * GenericSkillAssignmentFieldInfo maps the six columns of WORKRESPROFICIENCY to FieldInfoEntry
 * objects, each with a name and a numeric code. It exposes the table name, the ID index and the
 * array to the value-object base class.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class GenericSkillAssignmentFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    //column numbers
    public static final int GSKILLASSIGNMENT_ID=0;
    public static final int GSKILLASSIGNMENT_WORKRESOURCEID=1;
    public static final int GSKILLASSIGNMENT_STARTTIME=2;
    public static final int GSKILLASSIGNMENT_ENDTIME=3;
    public static final int GSKILLASSIGNMENT_PROFICIENCY=4;
    public static final int GSKILLASSIGNMENT_NUMOFCHATSESSIONS = 5;
    /**
     * Unlike the competency and skill descriptors, this field count is public; it sizes the static
     * array, so adding a column means raising it and filling the new slot in the initializer.
     */
    public static final int GSKILLASSIGNMENT_NUMOFFIELDS=6;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[GSKILLASSIGNMENT_NUMOFFIELDS];
    private static String m_strTableName = "WORKRESPROFICIENCY";
    
    static
    {
        m_arrFieldInfo[0]  = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[1]  = new FieldInfoEntry("WORKRESOURCEID",13);
        m_arrFieldInfo[2]  = new FieldInfoEntry("STARTTIME",9);
        m_arrFieldInfo[3]  = new FieldInfoEntry("ENDTIME",9);
        m_arrFieldInfo[4]  = new FieldInfoEntry("PROFICIENCY",5);
        m_arrFieldInfo[5]  = new FieldInfoEntry("NUMOFCHATSESSIONS",2);
    }
  
    public GenericSkillAssignmentFieldInfo(){}
    
    public String getTableName(){return m_strTableName;}
    
    public int getIDFieldIndex(){return GSKILLASSIGNMENT_ID;}
    
    public FieldInfoEntry[] getFieldInfo(){return m_arrFieldInfo;}
}
