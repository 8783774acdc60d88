/*
 * Value object for one serialized auction row. It holds the auction ID, the current bidder and
 * that bidder's deadline, the per-bidder time limit, an enabled flag and a ranking method. Every
 * getter and setter reads or writes a numbered slot in ValueObjectNode. The slot numbers and table
 * layout come from SerializedAuctionFieldInfo through getFieldInfo.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Date;

public class SerializedAuction extends ValueObjectNode
{
   /**
    * A single layout instance is shared by all auctions; it holds no data of its own per object.
    */
   private static final SerializedAuctionFieldInfo m_fieldInfo = new SerializedAuctionFieldInfo();

   public SerializedAuction()
   {
   }

   /**
    * Sets four of the seven fields. The row ID, the current bidder and the deadline stay unset
    * until their setters are called.
    */
   public SerializedAuction(ID auctionID, int bidderTimeLimit, int rankBy, boolean isEnabled)
   {
      setAuctionID(auctionID);
      setBidderTimelimit(bidderTimeLimit);
      setIsEnabled(isEnabled);
      setRankMethod(rankBy);
   }

   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   public ID getID()
   {
      return getFieldValueID(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_ID);
   }


   public ID getAuctionID()
   {
      return getFieldValueID(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_AUCTIONID);
   }


   public ID getCurrentBidderID()
   {
     return getFieldValueID(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_CURRENTBIDDERID);
   }


   public boolean getIsEnabled()
   {
      return getFieldValueBoolean(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_B_ISENABLED);
   }


   public Date getCurrentBidderDeadline()
   {
      return getFieldValueDate(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_D_CURRENTBIDDERDEADLINE);
   }


   public int getBidderTimelimit()
   {
      return getFieldValueInt(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_N_BIDDERTIMELIMIT);
   }


   /**
    * Reads the same slot that setRankMethod and the constructor's rankBy argument write.
    */
   public int getRankingMethod()
   {
      return getFieldValueInt(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_N_RANKMETHOD);
   }


   public void setID(ID id)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_ID, id);
   }


   public void setAuctionID(ID auctionID)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_AUCTIONID, auctionID);
   }


   /**
    * This ID field is also the key of the one-to-one shift bidder child declared in
    * SerializedAuctionFieldInfo.
    */
   public void setCurrentBidderID(ID currBidderID)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_I_CURRENTBIDDERID, currBidderID);
   }

   public void setIsEnabled(boolean isEnabled)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_B_ISENABLED, isEnabled);
   }


   public void setCurrentBidderDeadline(Date currBidderDeadline)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_D_CURRENTBIDDERDEADLINE, currBidderDeadline);
   }


   public void setBidderTimelimit(int timeLimit)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_N_BIDDERTIMELIMIT, timeLimit);
   }


   public void setRankMethod(int rankMethod)
   {
      setFieldValue(SerializedAuctionFieldInfo.SERIALIZEDAUCTION_N_RANKMETHOD, rankMethod);
   }
}
