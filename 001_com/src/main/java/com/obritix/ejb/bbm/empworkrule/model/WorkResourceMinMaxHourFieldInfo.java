/*
 * Maps the min/max-hours value object's ten field slots to columns of the
 * WORKRESOURCEMINMAXMINUTES table. The index constants are positions in m_arrFieldInfo, and the
 * static block fills those positions in the same order. The base class reads the array through
 * getFieldInfo and treats slot 0 as the record ID.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class WorkResourceMinMaxHourFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    public static final int WKRESMINMAXHOUR_ID = 0;
    public static final int WKRESMINMAXHOUR_WORKRESOURCEID = 1;
    public static final int WKRESMINMAXHOUR_STARTTIME = 2;
    public static final int WKRESMINMAXHOUR_ENDTIME = 3;
    public static final int WKRESMINMAXHOUR_MINMINUTES = 4;
    public static final int WKRESMINMAXHOUR_MAXMINUTES = 5;
    public static final int WKRESMINMAXHOUR_MAXOTMINSPERDAY = 6;
    public static final int WKRESMINMAXHOUR_MAXOTMINSPERWEEK = 7;
    public static final int WKRESMINMAXHOUR_MAXVTOHOURSPERDAY = 8;
    public static final int WKRESMINMAXHOUR_MAXVTOHOURSPERWEEK = 9;
    public static final int WKRESMINMAXHOUR_NUMOFFIELDS = 10;

    /**
     * Sized by WKRESMINMAXHOUR_NUMOFFIELDS, so adding a column means raising that count as well as
     * adding an index constant and an entry.
     */
    private static FieldInfoEntry m_arrFieldInfo[] = new FieldInfoEntry[WKRESMINMAXHOUR_NUMOFFIELDS];
    private static String m_strTableName = "WORKRESOURCEMINMAXMINUTES";

    static {
        // Entries are placed by incrementing i from 0, so their order must match the index
        // constants exactly. Swapping two lines would make a getter read the wrong column.
        int i = WKRESMINMAXHOUR_ID;
        m_arrFieldInfo[i] = new FieldInfoEntry("ID", 13);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("WORKRESOURCEID", 13);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("STARTTIME", 9);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("ENDTIME", 9);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MINMINUTES", 2);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MAXMINUTES", 2);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MAXOTMINSPERDAY", 2);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MAXOTMINSPERWEEK", 2);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MAXVTOHOURSPERDAY", 2);
        i++;
        m_arrFieldInfo[i] = new FieldInfoEntry("MAXVTOHOURSPERWEEK", 2);
    }

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return WKRESMINMAXHOUR_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
}
