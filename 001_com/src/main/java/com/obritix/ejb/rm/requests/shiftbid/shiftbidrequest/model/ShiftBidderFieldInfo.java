/*
 * Describes how a ShiftBidder is stored: the table name, seven field indexes, one Employee child
 * keyed by the employee ID field, and column-name constants. The static block fills the entries
 * array through RequestUtil, then copies each column name out of it. The table name and the
 * entries array are declared above the block, so both are set when it runs, since static
 * initializers execute in textual order.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * This is a BBM class for ShiftBidder.class value object.
 * It contains information required by BBM to be able to
 * persist concrete BBM-derived value objects to the DB.
 */
public class ShiftBidderFieldInfo extends FieldInfo
{

    public static final int SHIFTBIDDER_I_ID  = 0;        
    public static final int SHIFTBIDDER_I_EMPLOYEEID  = 1;        
    public static final int SHIFTBIDDER_I_SHIFTBIDAUCTIONID  = 2;        
    public static final int SHIFTBIDDER_D_DEADLINETIME  = 3;        
    public static final int SHIFTBIDDER_N_STATUS = 4;
    public static final int SHIFTBIDDER_N_BONUSTHISAUCTION = 5;	
    public static final int SHIFTBIDDER_B_ISSERIALIZEDBIDDER = 6;	
    
    /**
     * Must stay one above the highest index, 6, because it sizes the entries array and bounds
     * copyUnsetFields in ShiftBidder.
     */
    public static final int SHIFTBIDDERNUM_OF_FIELDS = 7;

    private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[SHIFTBIDDERNUM_OF_FIELDS];
    public static final String m_strTableName = "SHIFTBIDDER";
    
    public int getIDFieldIndex(){ return SHIFTBIDDER_I_ID; }

    //#############################################################################
    public final static int EMPLOYEE_CHILDTYPE  = 0;
    public String getTableName(){ return m_strTableName; }
    /**
     * Entry 0 matches EMPLOYEE_CHILDTYPE and is keyed by field 1, the employee ID.
     */
    protected static final ChildInfoEntry[] m_childInfoEntries = 
    {
        ChildInfoEntry.oneToOneChild(SHIFTBIDDER_I_EMPLOYEEID),
    };
    public ChildInfoEntry[] getChildInfo(){ return m_childInfoEntries; }

    
    
    // Assigned in the static block once the field info entries are filled in
    public final static String COLNAME_ID;
    public final static String COLNAME_EMPID;
    public final static String COLNAME_AUCTIONID;
    public final static String COLNAME_DEADLINE;
    public final static String COLNAME_ISSERIALIZEDAUCTIONBIDDER;
    public final static String COLNAME_STATUS;
    public final static String COLNAME_BONUSTHISAUCTION;

    public FieldInfoEntry[] getFieldInfo(){ return m_fieldInfoEntries; }


    static
    {
        // The prefix is built from the table name: "SHIFTBIDDER" upper-cased plus '_' gives
        // "SHIFTBIDDER_", the prefix the index constants carry.
        RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, ShiftBidderFieldInfo.class, m_strTableName.toUpperCase()+ '_', SHIFTBIDDERNUM_OF_FIELDS);
        // Each read depends on the init call above having filled that slot.
        COLNAME_ID  = m_fieldInfoEntries[SHIFTBIDDER_I_ID].getFieldName();
        COLNAME_EMPID  = m_fieldInfoEntries[SHIFTBIDDER_I_EMPLOYEEID].getFieldName();
        COLNAME_AUCTIONID  = m_fieldInfoEntries[SHIFTBIDDER_I_SHIFTBIDAUCTIONID].getFieldName();
        COLNAME_DEADLINE  = m_fieldInfoEntries[SHIFTBIDDER_D_DEADLINETIME].getFieldName();
        COLNAME_ISSERIALIZEDAUCTIONBIDDER  = m_fieldInfoEntries[SHIFTBIDDER_B_ISSERIALIZEDBIDDER].getFieldName();
        COLNAME_STATUS  = m_fieldInfoEntries[SHIFTBIDDER_N_STATUS].getFieldName();
        COLNAME_BONUSTHISAUCTION  = m_fieldInfoEntries[SHIFTBIDDER_N_BONUSTHISAUCTION].getFieldName();
    }

} // end ShiftBidderFieldInfo
