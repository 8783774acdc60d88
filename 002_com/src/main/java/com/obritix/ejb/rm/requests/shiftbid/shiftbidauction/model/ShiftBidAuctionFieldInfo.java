package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Maps the auction's column indexes to field entries for the SHIFTBIDAUCTION table. Each index
 * constant must be unique and fall below SHIFTBIDAUCTIONNUM_OF_FIELDS, because it is used directly
 * as an array position.
 */
public class ShiftBidAuctionFieldInfo extends FieldInfo
{

    // Columns
    public static final int SHIFTBIDAUCTION_I_ID = 0;
    public static final int SHIFTBIDAUCTION_I_SPID = 1;
    public static final int SHIFTBIDAUCTION_D_CREATIONTIME = 2;
    public static final int SHIFTBIDAUCTION_D_DEADLINETIME = 3;
    public static final int SHIFTBIDAUCTION_S_NAME = 4;

    // Auction is for a single shift schedule, not for a whole schedule
    public static final int SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS = 5;

    // Creator of the auction
    public static final int SHIFTBIDAUCTION_I_CREATORID = 6;

    // Indicates whether bids are only allowed to the requesting organization
    // or others can bid as well.
    public static final int SHIFTBIDAUCTION_B_ISNATIVEORGANIZATION = 7;

    // Indicates whether employees can give their bid on a particular schedule
    // instance (largest bids chosen) or just either give a bid (first come first
    // served), or not.
    public static final int SHIFTBIDAUCTION_B_ISSCORED = 8;

    // Indicates the number of points deducted from the 'I hate the world' counter
    // if the employee submits a bid and fails to acquire ANY of the required
    // schedules.
    public static final int SHIFTBIDAUCTION_N_BONUSFORNOBIDS = 9;

    // Number of Schedule instances considered/to be considered in the auction model
    public static final int SHIFTBIDAUCTION_N_NUMOFBIDDABLESCHEDINST = 10;

    // Number of bidders for the auction
    public static final int SHIFTBIDAUCTION_N_NUMOFBIDDERS = 11;

    // Status of the auction (open, closed, or pending approval...etc.).
    public static final int SHIFTBIDAUCTION_N_STATUS = 12;

    // Start time of the auction. Needs to be greater/equal to that of the Campaign
    // associated to it
    public static final int SHIFTBIDAUCTION_D_STARTTIME = 13;

    // End time of the auction. Needs to be less/equal to that of the Campaign
    // associated to it
    public static final int SHIFTBIDAUCTION_D_ENDTIME = 14;

    // Campaign that the auction belongs to (for the sake of planning and auction)
    public static final int SHIFTBIDAUCTION_I_CAMPAIGNID = 15;

    // Flag identifying whether the user is allowed to bid on multi shift or not.
    public static final int SHIFTBIDAUCTION_B_ISMULTISHIFT = 16;

    // Flag identifying whether the auction will select winners who have a minimum
    // bids.
    public static final int SHIFTBIDAUCTION_B_ISREQUIREDBIDS = 17;

    // Minimum required bids that an employee submit to join the auction.
    public static final int SHIFTBIDAUCTION_N_NUMOFBIDSUBMISSIONS = 18;

    // Flag identifying whether the Weekly bid values will be displayed per
    // value specified by valueDisplayBasedOn;
    public static final int SHIFTBIDAUCTION_B_ISDISPLAYBASEDON = 19;

    // Value to display the round table hours based on.
    public static final int SHIFTBIDAUCTION_N_VALUEDISPLAYBASEDON = 20;

    // Minimum daily hour that employees can bid to work.
    public static final int SHIFTBIDAUCTION_N_MINHOURSPERDAY = 21;

    // Maximum daily hour that employees can bid to work.
    public static final int SHIFTBIDAUCTION_N_MAXHOURSPERDAY = 22;

    // Maximum number of shift blocks per bid.
    public static final int SHIFTBIDAUCTION_N_MAXSHIFTBLOCKSPERBID = 23;

    // Flag identified whether to consider employee's previous schedule or not.
    public static final int SHIFTBIDAUCTION_B_INCPREVSCHEDEMP = 24;

    // Maximum consecutive work days that employee can submit on a bid.
    public static final int SHIFTBIDAUCTION_N_MAXCONSECDAYSPERBID = 25;

    // Organization id
    public static final int SHIFTBIDAUCTION_N_ORGANIZATIONID = 26;

    // Employee type sid
    public static final int SHIFTBIDAUCTION_N_EMPLOYEETYPESID = 27;

    // End of fields
    public static final int SHIFTBIDAUCTIONNUM_OF_FIELDS = 28;

    /**
     * Sized from the field count, so adding a column means adding its index constant and raising
     * the count together.
     */
    private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[SHIFTBIDAUCTIONNUM_OF_FIELDS];

    public static String m_strTableName = "SHIFTBIDAUCTION";

    /**
     * Fills the entries by matching constants on this class against the "SHIFTBIDAUCTION_" prefix,
     * built from the table name plus an underscore. The prefix-matching naming pattern of the
     * constants has to be kept for this to work.
     */
    static
    {
        RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, ShiftBidAuctionFieldInfo.class, m_strTableName
                .toUpperCase()
                + '_', ShiftBidAuctionFieldInfo.SHIFTBIDAUCTIONNUM_OF_FIELDS);
    }

    public String getTableName()
    {
        return m_strTableName;
    }

    /**
     * Static initializers run in textual order. These column names read entries that the static
     * block above fills, so they must stay below that block.
     */
    public static final String COLNAME_SPID = m_fieldInfoEntries[SHIFTBIDAUCTION_I_SPID].getFieldName();
    public static final String COLNAME_CAMPAIGNID = m_fieldInfoEntries[SHIFTBIDAUCTION_I_CAMPAIGNID].getFieldName();

    /**
     * Index 0 holds the row's id column.
     */
    public int getIDFieldIndex()
    {
        return SHIFTBIDAUCTION_I_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_fieldInfoEntries;
    }
}
