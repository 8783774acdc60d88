/*
 * Field layout for EmployeeOTVTOPref: six indexes, each given a column name of the
 * EMPLOYEEOTVTOPREF table in the static block, with index 0 as the ID field.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeOTVTOPrefFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    public static final int EMPLOYEEOTVTOPREF_ID = 0;
    public static final int EMPLOYEEOTVTOPREF_EMPLOYEEID = 1;
    public static final int EMPLOYEEOTVTOPREF_OTBEFORE = 2;
    public static final int EMPLOYEEOTVTOPREF_OTAFTER = 3;
    public static final int EMPLOYEEOTVTOPREF_VTOATBEGINNING = 4;
    public static final int EMPLOYEEOTVTOPREF_VTOATEND = 5;
    /**
     * Sizes m_arrFieldInfo; the constants 0 to 5 must stay below it, and each slot is filled in
     * the static block.
     */
    public static final int NUMOFFIELDS = 6;


    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    private static String m_strTableName = "EMPLOYEEOTVTOPREF";

    static {
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        // The four numeric columns are declared alike, and EmployeeOTVTOPref reads each one with
        // getFieldValueInt.
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_OTBEFORE] = new FieldInfoEntry("OTBEFORE", 2);
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_OTAFTER] = new FieldInfoEntry("OTAFTER", 2);
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_VTOATBEGINNING] = new FieldInfoEntry("VTOATBEGINNING", 2);
        m_arrFieldInfo[EMPLOYEEOTVTOPREF_VTOATEND] = new FieldInfoEntry("VTOATEND", 2);
    }

    public String getTableName() {
        return m_strTableName;
    }
    public int getIDFieldIndex() {
        return EMPLOYEEOTVTOPREF_ID;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
}
