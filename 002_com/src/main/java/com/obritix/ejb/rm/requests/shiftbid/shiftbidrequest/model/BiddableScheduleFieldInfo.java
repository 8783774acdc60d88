package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * This class defines biddable schedule table information. Every entry in this class represents
 * column of table BIDDABLESCHEDULE
 *
 *
 */

public class BiddableScheduleFieldInfo extends FieldInfo {

    /** Field BIDDABLESCHEDULE.ID which is an ID type */
    public static final int BIDDABLESCHEDULE_I_ID = 0;

    /** Field BIDDABLESCHEDULE.BONUSPOINTS which is an Integer type */
    public static final int BIDDABLESCHEDULE_N_BONUSPOINTS = BIDDABLESCHEDULE_I_ID + 1;

    /** Field BIDDABLESCHEDULE.SHIFTBIDAUCTIONID which is an ID type */
    public static final int BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID = BIDDABLESCHEDULE_N_BONUSPOINTS + 1;

    /** Field BIDDABLESCHEDULE.NUMOFAVAILINSTANCES which is an Integer type */
    public static final int BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES = BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID + 1;

    /** Field BIDDABLESCHEDULE.BIDDABLESCHEDCHECKSUM which is an String type */
    public static final int BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM = BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES + 1;

    /** Field BIDDABLESCHEDULE.ORGANIZATIONID which is an ID type */
    public static final int BIDDABLESCHEDULE_I_ORGANIZATIONID = BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM + 1;

    /** Field BIDDABLESCHEDULE.ISFORSINGLESHIFTS which is an Boolean type */
    public static final int BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS = BIDDABLESCHEDULE_I_ORGANIZATIONID + 1;
    
    /** Field BIDDABLESCHEDULE.DESCRIPTION which is an String type */
    public static final int BIDDABLESCHEDULE_S_DESCRIPTION = BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS + 1;
    
    /** Field BIDDABLESCHEDULE.TEMPLATENAME which is an String type */
    public static final int BIDDABLESCHEDULE_S_TEMPLATENAME = BIDDABLESCHEDULE_S_DESCRIPTION + 1;

    /** Number of Fields in the FieldInfo */
    public static final int BIDDABLESCHEDULENUM_OF_FIELDS = BIDDABLESCHEDULE_S_TEMPLATENAME + 1;

    /**
     * Filled by reflection in the static block, so its slots follow the numeric order of the
     * public index constants.
     */
    private static FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[BIDDABLESCHEDULENUM_OF_FIELDS];

    private static final String TABLE_NAME = "BIDDABLESCHEDULE";

    /**
     * The index of each entry must match its *_CHILD_TYPE constant below.
     */
    private static ChildInfoEntry[] childInfoEntries = new ChildInfoEntry[]
    {
        ChildInfoEntry.oneToManyChild(), //0
    };

    /**
     * Indexes childInfoEntries and is passed to getChildObjects.
     */
    public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILD_TYPE = 0;

    /** Column String for field BIDDABLESCHEDULE.SHIFTBIDAUCTIONID */
    public static final String COLNAME_SHIFTBIDAUCTIONID;

    /** Column String for field BIDDABLESCHEDULE.BIDDABLESCHEDCHECKSUM */
	public static final String COLNAME_BIDDABLESCHEDCHECKSUM;

    /** Column String for field BIDDABLESCHEDULE.ORGANIZATIONID */
    public static final String COLNAME_ORGANIZATIONID;
    
    /** Column String for field BIDDABLESCHEDULE.BONUSPOINTS */    
    public static final String COLNAME_BONUSPOINTS;    
    
    /** Column String for field BIDDABLESCHEDULE.NUMOFAVAILINSTANCES */
    public static final String COLNAME_NUMOFAVAILINSTANCES;
    
    /** Column String for field BIDDABLESCHEDULE.DESCRIPTION */
    public static final String COLNAME_DESCRIPTION; 

    static {
      // Initializing FieldInfoEntries array from public static fields from this class using Reflection
      RequestUtil.initFieldInfoEntries(fieldInfoEntries, BiddableScheduleFieldInfo.class, TABLE_NAME.toUpperCase() + '_', BIDDABLESCHEDULENUM_OF_FIELDS);
      // These reads depend on initFieldInfoEntries having run first, so they must stay after it in
      // the static block.
      COLNAME_SHIFTBIDAUCTIONID = fieldInfoEntries[BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID].getFieldName();
      COLNAME_BIDDABLESCHEDCHECKSUM = fieldInfoEntries[BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM].getFieldName();
      COLNAME_ORGANIZATIONID = fieldInfoEntries[BIDDABLESCHEDULE_I_ORGANIZATIONID].getFieldName();
      COLNAME_BONUSPOINTS = fieldInfoEntries[BIDDABLESCHEDULE_N_BONUSPOINTS].getFieldName();
      COLNAME_NUMOFAVAILINSTANCES = fieldInfoEntries[BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES].getFieldName();
      COLNAME_DESCRIPTION = fieldInfoEntries[BIDDABLESCHEDULE_S_DESCRIPTION].getFieldName();
    }
    
    /**
     * Returns the table name that this FieldInfo represents.
     */
    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Treats the auction as the parent row of a biddable schedule.
     */
    @Override
    public int getParentIDFieldIndex()
    {
     return BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID;
    }

    @Override
    public int getIDFieldIndex()
    {
        return BIDDABLESCHEDULE_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return fieldInfoEntries;
    }

    @Override
    public ChildInfoEntry[] getChildInfo()
    {
        return childInfoEntries;
    }
}
