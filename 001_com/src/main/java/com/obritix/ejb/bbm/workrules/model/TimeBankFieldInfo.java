/*
 * Describes the TIMEBANK table for the value-object base. A static array maps each field index to
 * a column name and type code. A static child array declares the two one-to-many lists that
 * TimeBank reaches through CHILD_TARGETMINS and CHILD_INTERPERIOD. All state is static, so every
 * TimeBank shares these arrays.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeBankFieldInfo extends FieldInfo
  {
    private static final long serialVersionUID = 1;
    /**
     * Field indices double as positions in m_arrFieldInfo and run from 0 to 10 without gaps.
     */
    public static final int TIMEBANK_ID = 0;
    public static final int TIMEBANK_NAME = 1;
    public static final int TIMEBANK_DESCRIPTION = 2;
    public static final int TIMEBANK_STARTDATE = 3;
    public static final int TIMEBANK_ENDDATE = 4;
    public static final int TIMEBANK_TOTALTARGETMINUTES = 5;
    public static final int TIMEBANK_ORGANIZATIONID = 6;
    public static final int TIMEBANK_SINGLEWEEKTARGETS = 7;
    public static final int TIMEBANK_MODIFIEDBY = 8;
    public static final int TIMEBANK_MODIFIEDDATE = 9;
    public static final int TIMEBANK_ISLOCKED = 10;    
    /**
     * Must stay one greater than the highest field index, or the static block throws
     * ArrayIndexOutOfBoundsException when the class loads.
     */
    private static final int TIMEBANK_NUMOFFIELDS = 11;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEBANK_NUMOFFIELDS];
    private static String m_strTableName = "TIMEBANK";
    /**
     * Entries are assigned by index, so their order in this block does not matter. The type codes
     * follow the accessor kinds in TimeBank: ID fields use 13, String fields 6, the int field 2,
     * Date fields 9 and boolean fields 0.
     */
    static 
    {
      m_arrFieldInfo[TIMEBANK_ID] = new FieldInfoEntry("ID", 13);
      m_arrFieldInfo[TIMEBANK_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
      m_arrFieldInfo[TIMEBANK_NAME] = new FieldInfoEntry("NAME", 6);
      m_arrFieldInfo[TIMEBANK_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
      // The field constant and the column name differ here: TIMEBANK_SINGLEWEEKTARGETS maps to the
      // column ISSINGLEWEEK.
      m_arrFieldInfo[TIMEBANK_SINGLEWEEKTARGETS] = new FieldInfoEntry("ISSINGLEWEEK", 0);
      m_arrFieldInfo[TIMEBANK_TOTALTARGETMINUTES] = new FieldInfoEntry("TOTALTARGETMINUTES", 2);
      m_arrFieldInfo[TIMEBANK_STARTDATE] = new FieldInfoEntry("STARTDATE", 9);
      m_arrFieldInfo[TIMEBANK_ENDDATE] = new FieldInfoEntry("ENDDATE", 9);
      m_arrFieldInfo[TIMEBANK_MODIFIEDDATE] = new FieldInfoEntry("MODIFIEDDATE", 9);
      m_arrFieldInfo[TIMEBANK_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
      m_arrFieldInfo[TIMEBANK_ISLOCKED] = new FieldInfoEntry("ISLOCKED", 0);
    }

    public String getTableName()
    {
        return m_strTableName;
    }

    public int getIDFieldIndex()
    {
        return TIMEBANK_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
    
    /**
     * The child slot constants are positions in m_arrChildInfo: slot 0 holds target minutes and
     * slot 1 inter periods, so reordering the array would swap the two lists.
     */
    public static final int CHILD_TARGETMINS = 0;
    public static final int CHILD_INTERPERIOD = 1;

    static private ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[]
      {
         ChildInfoEntry.oneToManyChild(), // time bank target minutes
         ChildInfoEntry.oneToManyChild() // time bank inter period 
      };

    public ChildInfoEntry[] getChildInfo()
    {
        return m_arrChildInfo;
    }
  }
