/*
 * Describes the PERSONCONTACT table layout used by PersonContact: eleven column entries held in a
 * static array whose positions are the public index constants, plus which indexes hold the row ID
 * and the parent ID. The static block fills the array once at class load, and every instance
 * returns that same array and table name.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class PersonContactFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int PERSONCONTACT_ID = 0;
    public static final int PERSONCONTACT_PERSONID = 1;
    public static final int PERSONCONTACT_CONTACTMETHODID = 2;
    public static final int PERSONCONTACT_PRIORITY = 3;
    public static final int PERSONCONTACT_STARTDAYOFFSET = 4;
    public static final int PERSONCONTACT_ENDDAYOFFSET = 5;
    public static final int PERSONCONTACT_VALUE = 6;
    public static final int PERSONCONTACT_ISACTIVE = 7;
    public static final int PERSONCONTACT_DESCRIPTION = 8;
    public static final int PERSONCONTACT_CONTACTLOCATIONID = 9;
    public static final int PERSONCONTACT_CONTACTMETHODNAME = 10;
    /**
     * The count is derived from the last index, 10 + 1 = 11, so it grows only when a new column
     * becomes the highest index.
     */
    public static final int PERSONCONTACT_NUMOFFIELDS = PERSONCONTACT_CONTACTMETHODNAME + 1;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PERSONCONTACT_NUMOFFIELDS];
    private static String m_strTableName = "PERSONCONTACT";

    // second argument is the data type code of the column
    static
    {
        // Each entry goes into the slot named by its constant, so the array position, not the
        // order in this block, ties an entry to the index PersonContact passes to the base class.
        m_arrFieldInfo[PERSONCONTACT_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[PERSONCONTACT_PERSONID] = new FieldInfoEntry("PERSONID", 13);
        m_arrFieldInfo[PERSONCONTACT_CONTACTMETHODID] =
                new FieldInfoEntry("CONTACTMETHODID", 13);
        m_arrFieldInfo[PERSONCONTACT_PRIORITY] = new FieldInfoEntry("PRIORITY", 2);
        m_arrFieldInfo[PERSONCONTACT_STARTDAYOFFSET] =
                new FieldInfoEntry("STARTDAYOFFSET", 2);
        m_arrFieldInfo[PERSONCONTACT_ENDDAYOFFSET] =
                new FieldInfoEntry("ENDDAYOFFSET", 2);
        m_arrFieldInfo[PERSONCONTACT_VALUE] = new FieldInfoEntry("VALUE", 6);
        m_arrFieldInfo[PERSONCONTACT_ISACTIVE] = new FieldInfoEntry("ISACTIVE", 0);
        m_arrFieldInfo[PERSONCONTACT_DESCRIPTION] =
                new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[PERSONCONTACT_CONTACTLOCATIONID] =
                new FieldInfoEntry("CONTACTLOCATIONID", 13);
        // Only this entry passes the extra false argument; the other ten use the two-argument
        // constructor.
        m_arrFieldInfo[PERSONCONTACT_CONTACTMETHODNAME] =
                new FieldInfoEntry("CONTACTMETHODNAME", 6, false);
    }

    @Override
    public String getTableName()
    {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex()
    {
        return PERSONCONTACT_ID;
    }

    @Override
    public int getParentIDFieldIndex()
    {
        // Index 1, the PERSONID column, is reported as the parent ID field.
        return PERSONCONTACT_PERSONID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

}
