/*
 * Defines the column layout of the pay period hour table. Each index constant names one slot, and
 * the static block fills the entry array with a column name and type code per slot. The getters
 * return the table name, the ID slot and that array.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class WorkResourcePayPeriodHourFieldInfo extends FieldInfo{

    private static final long serialVersionUID = 1L;

    public static final int WKRESPAYPERIODHOUR_ID = 0;
    public static final int WKRESPAYPERIODHOUR_WORKRESOURCEID = 1;
    public static final int WKRESPAYPERIODHOUR_STARTTIME = 2;
    public static final int WKRESPAYPERIODHOUR_ENDTIME = 3;
    /**
     * Although named REQUIREDHOUR, this slot maps to the PAYPERIODHOUR column.
     */
    public static final int WKRESPAYPERIODHOUR_REQUIREDHOUR = 4;
    /**
     * Sizes the entry array, so a new field needs an index below this value and this count raised
     * by one.
     */
    public static final int WKRESPAYPERIODHOUR_NUMOFFIELDS = 5;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[WKRESPAYPERIODHOUR_NUMOFFIELDS];
    private static String m_strTableName = "WORKRESOURCEPAYPERIODHOUR";
    public WorkResourcePayPeriodHourFieldInfo(){}

    static
    {
        m_arrFieldInfo[WKRESPAYPERIODHOUR_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[WKRESPAYPERIODHOUR_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
        m_arrFieldInfo[WKRESPAYPERIODHOUR_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[WKRESPAYPERIODHOUR_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[WKRESPAYPERIODHOUR_REQUIREDHOUR] = new FieldInfoEntry("PAYPERIODHOUR", 2);
    }

    public String getTableName()
    {
      return m_strTableName;
    }

    public int getIDFieldIndex()
    {
      return WKRESPAYPERIODHOUR_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
      // Returns the shared static array itself, so a change to one of its entries affects every
      // user of this layout.
      return m_arrFieldInfo;
    }
}
