/*
 * Describes the storage layout of a swap item: the SHIFTSWAPITEM table, eleven field slots
 * addressed by the index constants, and slot 0 as the ID field. RequestUtil.initFieldInfoEntries
 * fills the slot array once, when the class initializes, and every getter returns the same shared
 * name and array.
 */
package com.obritix.ejb.rm.requests.swap.shiftitem.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Meta data for shift swap shiftitem
 */
public class ShiftSwapItemFieldInfo extends FieldInfo {

  public static final int SHIFTSWAPITEM_I_ID = 0;
  public static final int SHIFTSWAPITEM_I_EMPLOYEEID = 1;
  public static final int SHIFTSWAPITEM_D_STARTTIME = 2;
  public static final int SHIFTSWAPITEM_D_ENDTIME = 3;
  public static final int SHIFTSWAPITEM_D_EXPIRATIONDATE = 4;
  public static final int SHIFTSWAPITEM_S_SHIFTTYPE = 5;
  public static final int SHIFTSWAPITEM_B_ISNEGOTIATIONREQUIRED = 6;
  public static final int SHIFTSWAPITEM_B_ISPARTIAL = 7;
  public static final int SHIFTSWAPITEM_B_ISPARTIALSWAPALLOWED = 8;
  public static final int SHIFTSWAPITEM_N_HASHCODE = 9;
  public static final int SHIFTSWAPITEM_I_SHIFTID = 10;

  /**
   * Sizes the array, so it must be at least one more than the highest index, 10, for every slot to
   * fit.
   */
  private static final int SHIFTSWAPITEMNUMOFFIELDS = 11;
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ SHIFTSWAPITEMNUMOFFIELDS ];
  private static String m_strTableName = "SHIFTSWAPITEM";



  static {
    // Runs after the array above exists, since static initializers run in text order; it receives
    // the prefix shared by the index constants and the slot count.
    RequestUtil.initFieldInfoEntries( m_arrFieldInfo, ShiftSwapItemFieldInfo.class, "SHIFTSWAPITEM_", SHIFTSWAPITEMNUMOFFIELDS );
  }


  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    return SHIFTSWAPITEM_I_ID;
  }

  @Override
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }
}
