/*
 * Describes the sixteen-slot layout behind RequestFilingRule. Each public constant is the index
 * that the rule's getters and setters pass to the base class, and the count sizes the shared entry
 * array. The static block fills that array once when the class loads, through RequestUtil with
 * this class and the column prefix.
 */
package com.obritix.ejb.rm.setup.filingrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class RequestFilingRuleFieldInfo extends FieldInfo {
    /**
     * getIDFieldIndex reports slot 0 as the identifier slot, so the id must stay at this index.
     */
    public static final int REQUESTFILINGRULE_I_ID = 0;
    public static final int REQUESTFILINGRULE_I_ORGANIZATIONID = 1;
    public static final int REQUESTFILINGRULE_I_ACTIVITYID = 2;
    public static final int REQUESTFILINGRULE_S_REQUESTTYPE = 3;
    public static final int REQUESTFILINGRULE_S_TIMETYPE = 4;
    public static final int REQUESTFILINGRULE_S_DATECOMPARISON = 5;
    public static final int REQUESTFILINGRULE_D_FILEBYDATE = 6;
    public static final int REQUESTFILINGRULE_S_INTERVALTYPE = 7;
    public static final int REQUESTFILINGRULE_N_INTERVALDAYS = 8;
    public static final int REQUESTFILINGRULE_S_DAYRANGE = 9;
    public static final int REQUESTFILINGRULE_S_DAYTYPE = 10;
    public static final int REQUESTFILINGRULE_D_STARTDATE = 11;
    public static final int REQUESTFILINGRULE_D_ENDDATE = 12;
    public static final int REQUESTFILINGRULE_N_TIMELINE = 13;
    public static final int REQUESTFILINGRULE_S_ORGSCOPE = 14;
    public static final int REQUESTFILINGRULE_N_REQUESTSUBTYPE = 15;
    
    /**
     * Must stay one past the last index, 15. Adding a field means a new constant and raising this
     * count, since the entry array below is sized from it.
     */
    protected static final int REQUESTFILINGRULE_NUMOFFIELDS = 16;

    private static FieldInfoEntry[] m_arrFieldInfo = 
      new FieldInfoEntry[REQUESTFILINGRULE_NUMOFFIELDS];
    private static String m_strTableName = "REQUESTFILINGRULE";


    static {
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, 
                                         RequestFilingRuleFieldInfo.class, "REQUESTFILINGRULE_", 
                                         REQUESTFILINGRULE_NUMOFFIELDS);
    }

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return REQUESTFILINGRULE_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    public RequestFilingRuleFieldInfo() {
        
    }
}
