/*
 * Describes how a shift bid request is stored: its table name, seven field indexes, the
 * column-name constants and three child types. The static block first fills the entries array
 * through RequestUtil, then reads four column names out of it. That order matters because the
 * COLNAME constants are final and take their values from the filled entries.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftBidRequestFieldInfo extends FieldInfo
{
    public static final int SHIFTBIDREQUEST_I_ID  = 0;        
    public static final int SHIFTBIDREQUEST_I_SHIFTBIDDERID  = 1;        
    public static final int SHIFTBIDREQUEST_N_PREFERENCE  = 2;        
    public static final int SHIFTBIDREQUEST_S_NAME  = 3;        
    public static final int SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID        = 4;    
    public static final int SHIFTBIDREQUEST_B_ISBONUSUSED        = 5;    
    public static final int SHIFTBIDREQUEST_N_SCORE        = 6;    
    
    /**
     * Must stay one above the highest field index, 6, because it sizes the entries array.
     */
    public static final int SHIFTBIDREQUESTNUMOFFIELDS  = 7;
    
    public int getIDFieldIndex(){ return SHIFTBIDREQUEST_I_ID; }
    /**
     * Indexed by the SHIFTBIDREQUEST_ constants 0 to 6, and empty until the static block runs.
     */
    private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[SHIFTBIDREQUESTNUMOFFIELDS];
    public static String m_strTableName = "SHIFTBIDREQUEST";
    
    // Assigned in the static block once the field info entries are filled in
    public final static String COLNAME_PREFERENCE;
    public final static String COLNAME_SHIFTBIDDERID;
    public final static String COLNAME_NAME;
    public final static String COLNAME_AUCTIONID;


    
    static
    {
        RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, ShiftBidRequestFieldInfo.class, "SHIFTBIDREQUEST_", SHIFTBIDREQUESTNUMOFFIELDS);
        // These reads must follow the init call, because before it the array slots are empty.
        COLNAME_PREFERENCE  = m_fieldInfoEntries[SHIFTBIDREQUEST_N_PREFERENCE].getFieldName();
        COLNAME_SHIFTBIDDERID  = m_fieldInfoEntries[SHIFTBIDREQUEST_I_SHIFTBIDDERID].getFieldName();
        COLNAME_NAME  = m_fieldInfoEntries[SHIFTBIDREQUEST_S_NAME].getFieldName();
        COLNAME_AUCTIONID  = m_fieldInfoEntries[SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID].getFieldName();
    }
    public String getTableName(){ return m_strTableName; }
    public FieldInfoEntry[] getFieldInfo(){ return m_fieldInfoEntries; }
    

    //#############################################################################
    public final static int SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILDTYPE  = 0;
    public final static int SHIFTBIDDER_CHILDTYPE  = 1;
    public final static int SHIFTBIDAUCTION_CHILDTYPE  = 2;
    /**
     * Array positions must match the CHILDTYPE constants. Entry 0 is a one-to-many child built
     * with no field index, for the link rows. Entries 1 and 2 are keyed by the bidder ID and
     * auction ID fields.
     */
    private static ChildInfoEntry[] m_childInfoEntries = 
    {
    		ChildInfoEntry.oneToManyChild(),
    		ChildInfoEntry.oneToOneChild(SHIFTBIDREQUEST_I_SHIFTBIDDERID),
            ChildInfoEntry.oneToOneChild(SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID),
    };
    public ChildInfoEntry[] getChildInfo(){ return m_childInfoEntries; }

    
}
