/*
 * Describes the SHIFTBIDAUCTION table. It holds the sixteen field indexes that ShiftBidAuction
 * uses, the entry array built from them, and column names for the scheduling period ID and the
 * campaign ID. The static block fills the entries by passing this class and a prefix derived from
 * the table name to RequestUtil.initFieldInfoEntries.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftBidAuctionFieldInfo extends FieldInfo
{
    public static final int SHIFTBIDAUCTION_I_ID = 0;
    public static final int SHIFTBIDAUCTION_I_SPID = 1;
    public static final int SHIFTBIDAUCTION_D_CREATIONTIME = 2;      //creation time
    public static final int SHIFTBIDAUCTION_D_DEADLINETIME = 3;      //deadline for bids
    public static final int SHIFTBIDAUCTION_S_NAME = 4;
    public static final int SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS = 5; //1 = single shifts, 0 = full period
    public static final int SHIFTBIDAUCTION_I_CREATORID = 6;     //creator
    public static final int SHIFTBIDAUCTION_B_ISNATIVEORGANIZATION = 7;      //bids only with participating organization
    public static final int SHIFTBIDAUCTION_B_ISSCORED = 8;
    public static final int SHIFTBIDAUCTION_N_BONUSFORNOBIDS = 9;
    public static final int SHIFTBIDAUCTION_N_NUMOFBIDDABLESCHEDINST = 10;
    public static final int SHIFTBIDAUCTION_N_NUMOFBIDDERS = 11;
    public static final int SHIFTBIDAUCTION_N_STATUS = 12;
    public static final int SHIFTBIDAUCTION_D_STARTTIME = 13;
    public static final int SHIFTBIDAUCTION_D_ENDTIME = 14;
    public static final int SHIFTBIDAUCTION_I_CAMPAIGNID = 15;
    
    /**
     * Sets the size of the entry array, so indexes 0 to 15 must stay contiguous, and a new field
     * needs this count raised.
     */
    public static final int SHIFTBIDAUCTIONNUM_OF_FIELDS = 16;

    private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[SHIFTBIDAUCTIONNUM_OF_FIELDS];
    /**
     * Public and not final. The entries are built from this value when the class initializes, so
     * changing it later alters getTableName but not the prefix already used.
     */
    public static String m_strTableName = "SHIFTBIDAUCTION";

    static
    {
       // The char '_' is appended to the uppercased name, which gives the prefix SHIFTBIDAUCTION_.
       RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, ShiftBidAuctionFieldInfo.class, m_strTableName.toUpperCase() + '_', SHIFTBIDAUCTIONNUM_OF_FIELDS);
    }

    /**
     * Must follow the static block, because initializers run in text order and the entries would
     * otherwise still be null.
     */
    public static final String COLNAME_SPID = m_fieldInfoEntries[SHIFTBIDAUCTION_I_SPID].getFieldName();
    public static final String COLNAME_CAMPAIGNID = m_fieldInfoEntries[SHIFTBIDAUCTION_I_CAMPAIGNID].getFieldName();


    public String getTableName()
    {
       return m_strTableName;
    }


    public int getIDFieldIndex()
    {
       return SHIFTBIDAUCTION_I_ID;
    }


    public FieldInfoEntry[] getFieldInfo()
    {
       return m_fieldInfoEntries;
    }

}
