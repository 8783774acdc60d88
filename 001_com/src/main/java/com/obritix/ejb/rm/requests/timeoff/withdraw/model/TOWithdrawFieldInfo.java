/*
 * Describes the TIMEOFFWITHDRAWALREQUEST table for TOWithdraw: the index constants name positions
 * in a seven-entry FieldInfoEntry array, a static block fills that array through RequestUtil, and
 * the overridden methods hand the table name, the array, the field count and the ID and parent ID
 * indexes to the FieldInfo base.
 */
package com.obritix.ejb.rm.requests.timeoff.withdraw.model;

import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field indexes and table metadata for TOWithdraw.
 */
public class TOWithdrawFieldInfo
    extends com.obritix.ejb.bbm.vo.FieldInfo
{

    //**********************************************************************
    // field index enumeration
    //**********************************************************************
    public static final int TIMEOFFWITHDRAWALREQUEST_I_ID = 0; 
    public static final int TIMEOFFWITHDRAWALREQUEST_D_CREATEDON = 1;
    public static final int TIMEOFFWITHDRAWALREQUEST_I_CREATORID = 2;
    public static final int TIMEOFFWITHDRAWALREQUEST_D_LASTMODIFIEDAT = 3;
    public static final int TIMEOFFWITHDRAWALREQUEST_I_MODIFIEDBY = 4;
    public static final int TIMEOFFWITHDRAWALREQUEST_I_TIMEOFFREQUESTID = 5;
    public static final int TIMEOFFWITHDRAWALREQUEST_S_REQUESTSTATUS = 6;
    /**
     * Must be one past the highest index above (0 to 6 gives 7) because it sizes the entry array,
     * so a new field needs both a new index and a larger count.
     */
    private static final int TIMEOFFWITHDRAWALREQUEST_NUM_OF_FIELDS = 7;
    
    private static String m_strTableName = "TIMEOFFWITHDRAWALREQUEST";
    private static FieldInfoEntry[] m_arrFieldInfo =
        new FieldInfoEntry[TIMEOFFWITHDRAWALREQUEST_NUM_OF_FIELDS];

    static
    {
        // Runs once when the class loads, so the array is filled before any getFieldInfo call; the
        // prefix string matches the shared start of the index constant names.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo,
        		TOWithdrawFieldInfo.class,
            "TIMEOFFWITHDRAWALREQUEST_",
            TIMEOFFWITHDRAWALREQUEST_NUM_OF_FIELDS);
    }

    /**
     * @return table name as String.
     */
    public String getTableName()
    {
        return m_strTableName;
    }

    /**
    *@see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
    */
    public int getIDFieldIndex()
    {
        return TIMEOFFWITHDRAWALREQUEST_I_ID;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

    /**
    *@see com.obritix.ejb.bbm.vo.FieldInfo#getNumFields()
    */
    protected int getNumFields()
    {
        return TIMEOFFWITHDRAWALREQUEST_NUM_OF_FIELDS;
    }

    
    /**
    *@see com.obritix.ejb.bbm.vo.FieldInfo#getParentIDFieldIndex()
    */
    public int getParentIDFieldIndex()
    {
        // The parent is the time off request this withdrawal belongs to, held at field index 5.
        return TIMEOFFWITHDRAWALREQUEST_I_TIMEOFFREQUESTID;
    }

}
