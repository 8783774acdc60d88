/*
 * Describes the slot layout behind AppliedFilingRule. Each public constant is a slot index, the
 * count sizes the shared entry array, and the static block fills that array once at class load
 * through RequestUtil, using this class and the column prefix.
 */
package com.obritix.ejb.rm.setup.filingrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class AppliedFilingRuleFieldInfo extends FieldInfo {
    public static final int APPLIEDFILINGRULE_I_ID = 0;
    public static final int APPLIEDFILINGRULE_I_REQUESTFILINGRULEID = 1;
    public static final int APPLIEDFILINGRULE_B_ISAPPLIED = 2;
    public static final int APPLIEDFILINGRULE_I_ORGANIZATIONID = 3;
    /**
     * Must equal the highest index plus one. A new field needs both a new index constant and a
     * larger count, or the entry array is too small to hold it.
     */
    protected static final int APPLIEDFILINGRULE_NUMOFFIELDS = 4;

    private static FieldInfoEntry[] m_arrFieldInfo = 
      new FieldInfoEntry[APPLIEDFILINGRULE_NUMOFFIELDS];
    private static String m_strTableName = "APPLIEDFILINGRULE";


    static {
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, 
                                         AppliedFilingRuleFieldInfo.class, 
                                         "APPLIEDFILINGRULE_", 
                                         APPLIEDFILINGRULE_NUMOFFIELDS);
    }

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return APPLIEDFILINGRULE_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    public AppliedFilingRuleFieldInfo() {
        
    }
}
