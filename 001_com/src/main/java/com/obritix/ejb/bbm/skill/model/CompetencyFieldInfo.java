/*
 * CompetencyFieldInfo describes the COMPETENCY table for Competency. A static array maps each
 * column number to a FieldInfoEntry holding a column name and a numeric code. The instance methods
 * return the table name, the ID column index and that array. The static initializer fills the
 * array once, so every instance shares the same entries.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CompetencyFieldInfo extends FieldInfo {

    private static final long serialVersionUID = 1L;
    //column numbers
    public static final int COMPETENCY_ID = 0;
    public static final int COMPETENCY_EXTERNALIDENT = 1;
    public static final int COMPETENCY_NAME = 2;
    public static final int COMPETENCY_DESCRIPTION = 3;
    public static final int COMPETENCY_CREATIONTIME = 4;
    public static final int COMPETENCY_MODIFICATIONTIME = 5;
    public static final int COMPETENCY_ISDELETED = 6;


    //this variable and method are used for
    //getting column name for a specified column number.
    //the column number starts from 0 which is the ID column.
    private static final int COMPETENCY_NUMOFFIELDS = 7;
    /**
     * Its length is COMPETENCY_NUMOFFIELDS, and each slot position must equal the public constant
     * for the same column, or the accessors in Competency would read the wrong column.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[COMPETENCY_NUMOFFIELDS];
    private static String m_strTableName = "COMPETENCY";
    static
    {
        m_arrFieldInfo[0]  = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[1]  = new FieldInfoEntry("EXTERNALIDENT",6);
        m_arrFieldInfo[2]  = new FieldInfoEntry("NAME",6);
        m_arrFieldInfo[3]  = new FieldInfoEntry("DESCRIPTION",6);
        m_arrFieldInfo[4]  = new FieldInfoEntry("CREATIONTIME",9);
        m_arrFieldInfo[5]  = new FieldInfoEntry("MODIFICATIONTIME",9);
        m_arrFieldInfo[6]  = new FieldInfoEntry("ISDELETED",0);

    }
    public CompetencyFieldInfo()
    {
    }
    public String getTableName()
    {
        return m_strTableName;
    }
    public int getIDFieldIndex()
    {
        return COMPETENCY_ID;
    }
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
    /**
     *  Get a column name by the column number.
     */
    public static String getColumnName(int columnNo)
    {
        // Column numbers at or past the array length return an empty string instead of an
        // exception; for example 7 returns it, while 2 returns NAME.
        if(columnNo >= m_arrFieldInfo.length)
            return "";
        return(m_arrFieldInfo[columnNo].getFieldName());
    }//getColumnName()

}
