/*
 * Holds one shift bid auction: its scheduling period bounds, times, name, creator, scoring and
 * bonus settings, counts, status and campaign. Most values live in numbered ValueObjectNode slots
 * described by ShiftBidAuctionFieldInfo. The loaded Campaign and SchedulingPeriod objects are kept
 * in plain fields instead. Extra reads and writes go through two helper objects from getOptMethods
 * and getSetters, created lazily; as inner classes they act directly on this auction's fields.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Date;

public class ShiftBidAuction extends ValueObjectNode implements Cloneable
{

    private static final ShiftBidAuctionFieldInfo m_fieldInfo = new ShiftBidAuctionFieldInfo();
    /**
     * Each detail-level flag uses a separate bit, so flags can be combined with bitwise OR and
     * tested with AND.
     */
    static public final long DL_BASIC = 0x1L;
    static public final long DL_CAMPAIGN = 0x1000L;
    static public final long DL_EXCLUDE_EXPIRED_AUCTION = 0x800000L;

    /**
     * These are filled only through the setters helper. They are not field slots, so they stay
     * null unless set.
     */
    private Campaign         m_campaign;
    private SchedulingPeriod m_schedulingPeriod;

    /**
     * Values stored in the status slot. Any other value makes both isStatusOpen and isStatusClosed
     * return false.
     */
    public static final int STATUS_CLOSED_FOR_BIDDING = 1;
    public static final int STATUS_OPEN_FOR_BIDDING = 2;

    /**
     * Kept exactly as the constructor received it; nothing in this class changes it afterwards.
     */
    private long m_detailLevel = DL_BASIC;

//opt methods classes
    private transient ShiftBidAuctionOptMethods m_shiftBidAuctionOptMethods;
    /**
     * Each instance of this inner class is bound to one auction and reads that auction's slots and
     * fields.
     */
    public class ShiftBidAuctionOptMethods
    {
        public Campaign getCampaign()
        {
           return m_campaign;
        }

        public SchedulingPeriod getSP()
        {
           return m_schedulingPeriod;
        }

        public ID getCampaignID()
        {
           return getFieldValueID(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_CAMPAIGNID);
        }
    }
//end of opt methods classes

//setter methods class
    private transient ShiftBidAuctionSetters m_shiftBidAuctionSetters;
    /**
     * Writes counts, period bounds and the campaign. The campaign ID slot and the Campaign object
     * are set by separate calls, and this class does not keep them in step.
     */
    public class ShiftBidAuctionSetters
    {
        public void setNumOfBiddableScheduleInstances(int numOfBiddableScheds)
        {
           setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDDABLESCHEDINST, numOfBiddableScheds);
        }

        public void setNumBidders(int numBidding)
        {
            setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDDERS, numBidding);
        }

        /**
         * Writes the same slots that getStartTime and getEndTime read.
         */
        public void setSchedulingPeriodStartTime(Date startTime)
        {
            setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_STARTTIME, startTime);
        }

        public void setSchedulingPeriodEndTime(Date endTime)
        {
            setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_ENDTIME, endTime);
        }

        public void setCampaign(Campaign camp)
        {
            m_campaign = camp;
        }

        public void setSP(SchedulingPeriod sp)
        {
            m_schedulingPeriod = sp;
        }

        public void setCampaignID(ID campID)
        {
           setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_CAMPAIGNID, campID);
        }
    }
//end of setter methods class

    //constructors
    public ShiftBidAuction(long detailLevel)
    {
        m_detailLevel = detailLevel;
    }
    //end of constructors

//methods on private fields
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   public ID getCreatorID()
   {
      return getFieldValueID(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_CREATORID);
   }

   public ID getSPID()
   {
      return getFieldValueID(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_SPID);
   }

   public String getName()
   {
      // Returns the formatted form of the name slot rather than the raw value.
      return getFormattedFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_S_NAME);
   }

   public Date getAuctionDeadLine()
   {
      return getFieldValueDate(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_DEADLINETIME);
   }

   public Date getCreationTime()
   {
      return getFieldValueDate(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_CREATIONTIME);
   }

   public Date getStartTime()
   {
      return getFieldValueDate(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_STARTTIME);
   }

   public Date getEndTime()
   {
      return getFieldValueDate(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_ENDTIME);
   }

   public int getStatus()
   {
      return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_STATUS);
   }

   public boolean getIsAuctionOpen()
   {
      // Performs the same test as isStatusOpen.
      return getStatus() == STATUS_OPEN_FOR_BIDDING;
   }

   public int getBonusForNoBidsAccepted()
   {
      return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_BONUSFORNOBIDS);
   }

   public int getNumOfBiddableScheduleInstances()
   {
      return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDDABLESCHEDINST);
   }

   public int getNumOfBidders()
   {
      return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDDERS);
   }

   public boolean getUsesScoring()
   {
      return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISSCORED);
   }

   public boolean getBidsOnlyWithinOrg()
   {
      return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISNATIVEORGANIZATION);
   }

   public boolean getIsFullPeriodSchedule()
   {
      // The slot stores the opposite flag, single shifts, so it is negated here and in
      // setIsFullPeriodSchedule. Setting true stores false, which reads back as true.
      return !getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS);
   }

   //depth is indicated by the DL constants
   public long getDetailLevel()
   {
      return m_detailLevel;
   }
//end of methods on private fields

//gets
   public ShiftBidAuctionOptMethods getOptMethods()
   {
       // Creates the helper on first use and caches it. Because the field is transient, it is null
       // again after deserialization and is rebuilt on the next call.
       return m_shiftBidAuctionOptMethods = m_shiftBidAuctionOptMethods == null ? new ShiftBidAuctionOptMethods() : m_shiftBidAuctionOptMethods;
   }

   public ShiftBidAuctionSetters getSetters()
   {
       return m_shiftBidAuctionSetters = m_shiftBidAuctionSetters == null ? new ShiftBidAuctionSetters() : m_shiftBidAuctionSetters;
   }
//end of gets

//sets
    public void setCreatorID(ID id)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_CREATORID, id);
    }

    public void setSPID(ID id)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_SPID, id);
    }

    public void setName(String name)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_S_NAME, name);
    }

   public boolean isStatusClosed()
   {
      return getStatus() == STATUS_CLOSED_FOR_BIDDING;
   }

   public boolean isStatusOpen()
   {
      return getStatus() == STATUS_OPEN_FOR_BIDDING;
   }



   public void setDeadlineDate(Date eDate)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_DEADLINETIME, eDate);
   }

   public void setCreationTime(Date eDate)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_CREATIONTIME, eDate);
   }

   public void setStatus(int status)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_STATUS, status);
   }

   public void setBonusForNoBidsAccepted(int bonus)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_BONUSFORNOBIDS, bonus);
   }

   public void setUsesScoring(boolean usesScoring)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISSCORED, usesScoring);
   }

   public void setBidsOnlyWithinOrg(boolean bidsWithinOrg)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISNATIVEORGANIZATION, bidsWithinOrg);
   }

   public void setIsFullPeriodSchedule(boolean isFullPeriodSched)
   {
      setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS, !isFullPeriodSched);
   }
//end of sets

    public static void main(String[] args) {

    }
}
