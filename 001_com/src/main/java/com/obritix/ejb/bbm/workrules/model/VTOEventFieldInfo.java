/*
 * Describes the VTOEVENT table for VTOEvent. Thirteen field indices map by position to column
 * names and type codes in a static array. The table name and the ID index are returned to the
 * value-object base. Unlike the time bank tables, it defines no parent ID field and no child
 * lists.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class VTOEventFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1;
    /**
     * Indices 0 to 12 fill m_arrFieldInfo in order; VTOEVENT_NUMOFFIELDS must stay one above the
     * last index, so adding a field means raising it too.
     */
    public static final int VTOEVENT_ID = 0;
    public static final int VTOEVENT_ACTIVITYID = 1;
    public static final int VTOEVENT_CAMPAIGNID = 2;
    public static final int VTOEVENT_ORGANIZATIONID = 3;
    public static final int VTOEVENT_NAME = 4;
    public static final int VTOEVENT_MINDURATION = 5;
    public static final int VTOEVENT_MAXDURATION = 6;
    public static final int VTOEVENT_DESCRIPTION = 7;
    public static final int VTOEVENT_DELETEONDATE = 8;
    public static final int VTOEVENT_CREATED = 9;
    public static final int VTOEVENT_CREATEDBY = 10;
    public static final int VTOEVENT_MODIFIED = 11;
    public static final int VTOEVENT_MODIFIEDBY = 12;
    
    public static final int VTOEVENT_NUMOFFIELDS = 13;
    /**
     * A limit tied to the NAME field; the FieldInfoEntry for NAME is built from only a column name
     * and a type code, so this value is not carried in the table.
     */
    public static final int VTOEVENT_NAME_MAX_LENGTH = 50;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[VTOEVENT_NUMOFFIELDS];
    
    private static String m_strTableName = "VTOEVENT";
    
    /**
     * The type codes follow the accessor kinds in VTOEvent: the four ID columns use 13, the four
     * text columns 6, the two durations 2 and the three dates 9.
     */
    static
    {
        m_arrFieldInfo[VTOEVENT_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[VTOEVENT_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
        m_arrFieldInfo[VTOEVENT_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
        m_arrFieldInfo[VTOEVENT_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[VTOEVENT_NAME] = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[VTOEVENT_MINDURATION] = new FieldInfoEntry("MINDURATION", 2);
        m_arrFieldInfo[VTOEVENT_MAXDURATION] = new FieldInfoEntry("MAXDURATION", 2);
        m_arrFieldInfo[VTOEVENT_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);            
        m_arrFieldInfo[VTOEVENT_DELETEONDATE] = new FieldInfoEntry("DELETEONDATE", 9);
        m_arrFieldInfo[VTOEVENT_CREATED] = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[VTOEVENT_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[VTOEVENT_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[VTOEVENT_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);            
    }
    
    public String getTableName()
    {
        return m_strTableName;
    }

    public int getIDFieldIndex()
    {
        return VTOEVENT_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
}
