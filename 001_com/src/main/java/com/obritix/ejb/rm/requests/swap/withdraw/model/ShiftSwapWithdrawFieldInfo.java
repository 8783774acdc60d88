/*
 * Describes the storage layout of a shift swap withdraw request: the SHIFTSWAPWITHDRAWALREQUEST
 * table, seven field slots, slot 0 as the ID and slot 5 as the parent link.
 * RequestUtil.initFieldInfoEntries fills the shared slot array once at class initialization, and
 * the getters return that same array, name and count.
 */
package com.obritix.ejb.rm.requests.swap.withdraw.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ShiftSwapWithdrawFieldInfo extends FieldInfo {

  public static final int SHIFTSWAPWITHDRAWALREQUEST_I_ID = 0;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_D_CREATEDON = 1;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_I_CREATORID = 2;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_D_LASTMODIFIEDAT =  3;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_I_MODIFIEDBY = 4;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_I_SHIFTSWAPREQUESTID = 5;
  public static final int SHIFTSWAPWITHDRAWALREQUEST_S_REQUESTSTATUS = 6;


  /**
   * Sizes the array and is what getNumFields reports, so it must exceed the highest index, 6.
   */
  private static final int SHIFTSWAPWITHDRAWALREQUEST_NUM_OF_FIELDS = 7;
  private static String m_strTableName = "SHIFTSWAPWITHDRAWALREQUEST";
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ SHIFTSWAPWITHDRAWALREQUEST_NUM_OF_FIELDS ];


  static {
    // Runs after both static fields above are set, as static initializers run in text order.
    RequestUtil.initFieldInfoEntries( m_arrFieldInfo, ShiftSwapWithdrawFieldInfo.class, "SHIFTSWAPWITHDRAWALREQUEST_", SHIFTSWAPWITHDRAWALREQUEST_NUM_OF_FIELDS );
  }

  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    return SHIFTSWAPWITHDRAWALREQUEST_I_ID;
  }

  @Override
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }

  protected int getNumFields() {
    return SHIFTSWAPWITHDRAWALREQUEST_NUM_OF_FIELDS;
  }

  //Declares the Parent Field Index
  @Override
  public int getParentIDFieldIndex() {
    // Names the shift swap request ID as the parent, the field that
    // ShiftSwapWithdrawDAO.getWithdrawReqByShiftSwapRequestId searches through
    // getObjectsByParentID.
    return SHIFTSWAPWITHDRAWALREQUEST_I_SHIFTSWAPREQUESTID;
  }

}
