/*
 * Describes the SERIALIZEDAUCTION table layout: seven field indexes, their entries and one child
 * link. A static block fills the entry array by passing this class and the prefix
 * SERIALIZEDAUCTION_ to RequestUtil.initFieldInfoEntries. The column-name constants are then read
 * from that array.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class SerializedAuctionFieldInfo extends FieldInfo
{
   private final static String m_tableName = "SERIALIZEDAUCTION";

   public static final int SERIALIZEDAUCTION_I_ID = 0;
   public static final int SERIALIZEDAUCTION_I_AUCTIONID = 1;
   public static final int SERIALIZEDAUCTION_I_CURRENTBIDDERID = 2;
   public static final int SERIALIZEDAUCTION_B_ISENABLED = 3;
   public static final int SERIALIZEDAUCTION_D_CURRENTBIDDERDEADLINE = 4;      //deadline for current bidder to submit bids by
   public static final int SERIALIZEDAUCTION_N_BIDDERTIMELIMIT = 5;         //time limit of bidders
   public static final int SERIALIZEDAUCTION_N_RANKMETHOD = 6;
   /**
    * Sets the size of the entry array, so indexes 0 to 6 above must stay contiguous and below this
    * count.
    */
   public static final int SERIALIZEDAUCTIONNUM_OF_FIELDS = 7;

   private static final FieldInfoEntry[] m_fieldInfoEntryArr = new FieldInfoEntry[SERIALIZEDAUCTIONNUM_OF_FIELDS];

   /**
    * Java runs static initializers in text order, so this block must stay above the COLNAME
    * constants, which read the entries it fills.
    */
   static
   {
      RequestUtil.initFieldInfoEntries(m_fieldInfoEntryArr, SerializedAuctionFieldInfo.class, "SERIALIZEDAUCTION_", SERIALIZEDAUCTIONNUM_OF_FIELDS);
   }

   public static final String COLNAME_CURRENTBIDDERDEADLINE = m_fieldInfoEntryArr[SERIALIZEDAUCTION_D_CURRENTBIDDERDEADLINE].getFieldName();
   public static final String COLNAME_AUCTIONID = m_fieldInfoEntryArr[SERIALIZEDAUCTION_I_AUCTIONID].getFieldName();

   public static final int CHILDTYPE_SHIFTBIDDER = 0;
   /**
    * Entry 0 matches CHILDTYPE_SHIFTBIDDER and links through the current bidder ID field.
    */
   private static final ChildInfoEntry[] childInfoEntryArr = new ChildInfoEntry[]
   {
      ChildInfoEntry.oneToOneChild(SERIALIZEDAUCTION_I_CURRENTBIDDERID)
   };


   public String getTableName()
   {
      return m_tableName;
   }


   public int getIDFieldIndex()
   {
      return SERIALIZEDAUCTION_I_ID;
   }


   public FieldInfoEntry[] getFieldInfo()
   {
      return m_fieldInfoEntryArr;
   }
}
