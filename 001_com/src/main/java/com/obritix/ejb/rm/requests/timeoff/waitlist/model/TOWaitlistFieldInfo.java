package com.obritix.ejb.rm.requests.timeoff.waitlist.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * This class describes the TIMEOFFWAITLIST object.
 */
public class TOWaitlistFieldInfo extends FieldInfo
{
  /* Constants for the various fields of the TOWaitlist */
  public static final int TIMEOFFWAITLIST_I_ID = 0;
  /**
   * Indexes must stay 0-based and contiguous because they address the entry array built in the
   * static block.
   */
  public static final int TIMEOFFWAITLIST_D_CREATEDON = 1;
  public static final int TIMEOFFWAITLIST_D_EXPIRYDATE = 2;
  public static final int TIMEOFFWAITLIST_I_CREATORID = 3;
  public static final int TIMEOFFWAITLIST_D_LASTMODIFIEDAT = 4;
  public static final int TIMEOFFWAITLIST_I_MODIFIEDBY = 5;
  public static final int TIMEOFFWAITLIST_I_TIMEOFFREQUESTID = 6;
  public static final int TIMEOFFWAITLIST_B_ISMANUALLYADDED = 7;
  
  /**
   * Must equal the highest index plus one; adding a field means bumping this, or the array is too
   * short for the new index.
   */
  private final static int TIMEOFFWAITLIST_NUM_OF_FIELDS = 8;
 
  /* set the TO Waitlist table name in the data base*/
  private static String m_strTableName = "TIMEOFFWAITLIST";

  /* the field info entries for the object */
  private static FieldInfoEntry m_arrFieldInfo[] = new FieldInfoEntry[TOWaitlistFieldInfo.TIMEOFFWAITLIST_NUM_OF_FIELDS];

  /* initialize the field info */
  static
  {
    // Fills the entries using the constants whose names start with this prefix; renaming a
    // constant away from the prefix drops it from the mapping.
    RequestUtil.initFieldInfoEntries(m_arrFieldInfo, TOWaitlistFieldInfo.class, "TIMEOFFWAITLIST_", TIMEOFFWAITLIST_NUM_OF_FIELDS);
  }

  /**
   * Get the name of the table for TO Waitlist object.
   * @return the name of the table in the data base for the TO Waitlist object
   */
  public String getTableName()
  {
    return TOWaitlistFieldInfo.m_strTableName;
  }

  /**
   * Get the ID field index for the TO Waitlist object.
   * @return the ID field index for the TO Waitlist object
   */
  public int getIDFieldIndex()
  {
    return TIMEOFFWAITLIST_I_ID;
  }

  /**
   * Get the info about each field in the TO Waitlist object.
   * @return the array representing the field info about the TO Waitlist object fields
   */
  public FieldInfoEntry[] getFieldInfo()
  {
    return TOWaitlistFieldInfo.m_arrFieldInfo;
  }

  /**
   * Get the number of fields in the TO Waitlist object.
   * @return the number of fields in the TO Waitlist object
   */
  protected int getNumFields()
  {
    return TOWaitlistFieldInfo.TIMEOFFWAITLIST_NUM_OF_FIELDS;
  }

  /**
   * Get the column that references the TO Time-off ID. This is the 'parent' of the TO
   * Waitlist Info records.
   * @return the index of the TIME OFF REQUEST ID column in the table.
   */
  public int getParentIDFieldIndex()
  {
    // The DAO finders that look records up by parent ID match on this time-off request column.
    return TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_TIMEOFFREQUESTID;
  }
}
