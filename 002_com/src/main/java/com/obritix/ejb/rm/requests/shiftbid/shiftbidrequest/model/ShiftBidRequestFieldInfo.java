/*
 * Describes the shift-bid request table for the field API: column indexes 0 to 6, the table name,
 * column names read from the field entries, and three kinds of children. The static blocks fill
 * the shared arrays once when the class loads, and the getters return those arrays.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftBidRequestFieldInfo extends FieldInfo
{
	public static final int SHIFTBIDREQUEST_I_ID = 0;
	public static final int SHIFTBIDREQUEST_I_SHIFTBIDDERID = 1;
	public static final int SHIFTBIDREQUEST_N_PREFERENCE = 2;
	public static final int SHIFTBIDREQUEST_S_NAME = 3;
	public static final int SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID = 4;
	public static final int SHIFTBIDREQUEST_B_ISBONUSUSED = 5;
    public static final int SHIFTBIDREQUEST_N_ASSIGNEDPOINTSBEFOREAPPROVAL = 6;
	/**
	 * Must be one more than the highest column index, because it sizes the entry array and tells
	 * initFieldInfoEntries how many entries to fill.
	 */
	public static final int SHIFTBIDREQUESTNUMOFFIELDS = 7;

	private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[SHIFTBIDREQUESTNUMOFFIELDS];

	public static String m_strTableName = "SHIFTBIDREQUEST";

	public static final String COLNAME_PREFERENCE;
	public static final String COLNAME_SHIFTBIDDERID;
	public static final String COLNAME_NAME;
	public static final String COLNAME_AUCTIONID;

	static
	{
		// Static blocks run in source order, so the entries exist before the column-name lookups
		// below read them.
		RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, ShiftBidRequestFieldInfo.class, "SHIFTBIDREQUEST_", SHIFTBIDREQUESTNUMOFFIELDS);

		COLNAME_PREFERENCE = m_fieldInfoEntries[SHIFTBIDREQUEST_N_PREFERENCE].getFieldName();
		COLNAME_SHIFTBIDDERID = m_fieldInfoEntries[SHIFTBIDREQUEST_I_SHIFTBIDDERID].getFieldName();
		COLNAME_NAME = m_fieldInfoEntries[SHIFTBIDREQUEST_S_NAME].getFieldName();
		COLNAME_AUCTIONID = m_fieldInfoEntries[SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID].getFieldName();
	}
	
	/**
	 * Each child type is a position in m_childInfoEntries, so these values and the array order
	 * must match.
	 */
	public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILDTYPE = 0;
	public static final int SHIFTBIDDER_CHILDTYPE				  = 1;
	public static final int SHIFTBIDAUCTION_CHILDTYPE             = 2;

	private static ChildInfoEntry[] m_childInfoEntries = null;
	
	static
	{
	    // Schedule links are one-to-many, while the bidder and the auction are one-to-one children
	    // keyed by field indexes 1 and 4.
	    m_childInfoEntries = new ChildInfoEntry[] { ChildInfoEntry.oneToManyChild(),   //SHIFTBIDREQUESTBIDDABLESCHEDULE
					                                ChildInfoEntry.oneToOneChild(SHIFTBIDREQUEST_I_SHIFTBIDDERID),  //Shiftbidder
					                                ChildInfoEntry.oneToOneChild(SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID),//SHIFTBIDAUCTION
	    };
	}
	
	@Override
	public String getTableName()
	{
		return m_strTableName;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		// Returns the shared static array itself, so a change to an entry affects every request.
		return m_fieldInfoEntries;
	}

    @Override
    public int getIDFieldIndex()
    {
        return SHIFTBIDREQUEST_I_ID;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getChildInfo()
     */
    @Override
    public ChildInfoEntry[] getChildInfo()
    {
        return m_childInfoEntries;
    }
}
