/*
 * Describes how the shift bid request and biddable schedule link row is stored: its table name,
 * four field indexes, two one-to-one child types, and two shared instances. The two instances
 * differ only in the field index passed to the superclass as the parent key.
 * ShiftBidRequestBiddableSchedule calls getFieldInfoForParentType from its constructor to pick one
 * of them.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfoConfigParent;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftBidRequestBiddableScheduleFieldInfo extends FieldInfoConfigParent
{
    /**
     * Static fields initialize in textual order, so these two instances are built before the
     * entries array and the static block. getFieldInfo reads the static array when it is called,
     * so later calls see the filled entries.
     */
    private final static ShiftBidRequestBiddableScheduleFieldInfo m_fieldInfoShiftBidRequestParentType = new
    		ShiftBidRequestBiddableScheduleFieldInfo(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID);
    private final static ShiftBidRequestBiddableScheduleFieldInfo m_fieldInfoBiddableScheduleParentType = new
    		ShiftBidRequestBiddableScheduleFieldInfo(ShiftBidRequestBiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID);

    private final static String m_tableName = "ShiftBidReqstBiddableSchedule";    public String getTableName(){ return m_tableName; }

    // id field
    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_I_ID = 0;
    public int getIDFieldIndex(){ return SHIFTBIDREQUESTBIDDABLESCHEDULE_I_ID; }
    
    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID 	= 1; //int

    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID 	= 2;
    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_N_ITEMORDER 	= 3;
    
    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULENUM_OF_FIELDS = 4;
    /**
     * Has one slot per field index, 0 to 3. SHIFTBIDREQUESTBIDDABLESCHEDULENUM_OF_FIELDS must stay
     * one above the highest index.
     */
    protected static final FieldInfoEntry[] m_arrFieldInfoEntries = new FieldInfoEntry[SHIFTBIDREQUESTBIDDABLESCHEDULENUM_OF_FIELDS];

    static
    {
        // Passes this class, the constant prefix and the count to RequestUtil, which fills the
        // array.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfoEntries, ShiftBidRequestBiddableScheduleFieldInfo.class, "SHIFTBIDREQUESTBIDDABLESCHEDULE_", SHIFTBIDREQUESTBIDDABLESCHEDULENUM_OF_FIELDS);
    }
    public FieldInfoEntry[] getFieldInfo(){ return m_arrFieldInfoEntries; }
    
    public static final int BIDDABLESCHEDULE_CHILD_TYPE	 = 0;
    public static final int SHIFTBIDREQUEST_CHILD_TYPE = 1;
    
    /**
     * Array positions must match the child type constants. Entry 0, the BiddableSchedule, is keyed
     * by field 2; entry 1, the ShiftBidRequest, is keyed by field 1.
     */
    public static ChildInfoEntry[] m_childInfoEntries = 
    {
    	ChildInfoEntry.oneToOneChild(SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID),
    	ChildInfoEntry.oneToOneChild(SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID)        
    };
    public ChildInfoEntry[] getChildInfo(){ return m_childInfoEntries; }

    /**
     * fkIndex is the index of the field that holds the parent ID.
     */
    protected ShiftBidRequestBiddableScheduleFieldInfo(int fkIndex)
    {
    	super(fkIndex);
    }

    // The parent type is the index of the field holding the parent ID; -1 falls back to the ShiftBidRequest parent.
    public static ShiftBidRequestBiddableScheduleFieldInfo getFieldInfoForParentType(int ppType)
    {
    	// Indexes -1 and 1 return the same ShiftBidRequest instance, and 2 returns the
    	// BiddableSchedule instance. Any other value, such as 3, throws with the message
    	// "parentIDFieldIndex = 3".
    	if(ppType==-1)
    		return m_fieldInfoShiftBidRequestParentType;
    	if(ppType==SHIFTBIDREQUESTBIDDABLESCHEDULE_I_SHIFTBIDREQUESTID)
    		return m_fieldInfoShiftBidRequestParentType;
    	if(ppType==SHIFTBIDREQUESTBIDDABLESCHEDULE_I_BIDDABLESCHEDULEID)
    		return m_fieldInfoBiddableScheduleParentType;
    	throw new IllegalArgumentException("parentIDFieldIndex = "+ppType);
    }

}
