/*
 * Models one shift-bid auction as a row of indexed column values kept in the ValueObjectNode
 * store, with ShiftBidAuctionFieldInfo supplying the slot indexes and the table layout through
 * getFieldInfo. Plain getters and setters each read or write one slot by its index, sometimes
 * converting the value, as with the inverted single-shift flag. The related Campaign and
 * SchedulingPeriod objects live in ordinary fields outside that store. Less common accessors sit
 * in two inner classes that are created on first request and reached through getOptMethods and
 * getSetters. A detail-level bit mask passed to the constructor is kept alongside for callers to
 * read back.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Date;

/**
 * Inherits the field store and its typed readers such as getFieldValueInt and getFieldValueDate
 * from ValueObjectNode; every index constant used below selects a slot in that store.
 */
public class ShiftBidAuction extends ValueObjectNode implements Cloneable
{
    /**
     * One static layout object serves every instance, so all auctions share the same column
     * indexes and table name.
     */
    private static final ShiftBidAuctionFieldInfo m_fieldInfo = new ShiftBidAuctionFieldInfo();

    /**
     * Non-static inner class, so each instance reads the fields of the auction that created it
     * rather than holding copies.
     */
    public class ShiftBidAuctionOptMethods
    {
        /**
         * Returns null until a campaign has been stored through getSetters().setCampaign; this
         * object is not part of the indexed field store.
         */
        public Campaign getCampaign()
        {
            return m_campaign;
        }

        public SchedulingPeriod getSP()
        {
            return m_schedulingPeriod;
        }

        /**
         * Read from the field store, independently of m_campaign, so nothing here keeps this ID
         * and the held Campaign object in step.
         */
        public ID getCampaignID()
        {
            return getFieldValueID(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_I_CAMPAIGNID);
        }

    }

    /**
     * Writes into both the indexed store and the plain object fields of the enclosing auction;
     * callers obtain it via getSetters.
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
         * Writes the same slot that getStartTime reads, so the scheduling-period start and the
         * auction start are one stored value.
         */
        public void setSchedulingPeriodStartTime(Date startTime)
        {
            setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_D_STARTTIME, startTime);
        }

        /**
         * Likewise shares its slot with getEndTime.
         */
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

    /**
     * Detail levels are bit flags meant to be OR-ed, for example DL_BASIC | DL_CAMPAIGN gives 1 +
     * 4096 = 4097.
     */
    public static final long DL_BASIC = 1L;
    public static final long DL_CAMPAIGN = 4096L;
    /**
     * The shift is evaluated as an int, 8388608, and then widened to long; it stays below the int
     * sign bit, so the value is positive.
     */
    public static final long DL_EXCLUDE_EXPIRED_AUCTION = 1 << 23;

    /**
     * The constructor shown replaces this default with its argument, so DL_BASIC only holds until
     * that assignment runs.
     */
    private long m_detailLevel = DL_BASIC;

    // Optional fields and their holder methods
    private SchedulingPeriod m_schedulingPeriod;
    /**
     * Like m_schedulingPeriod, this is held by reference, is not stored in a field slot, and is
     * set only through the inner setters class.
     */
    private Campaign m_campaign;
    /**
     * Transient, so it is not serialized; after deserialization it is null and getOptMethods
     * rebuilds it on the next call.
     */
    private transient ShiftBidAuctionOptMethods m_shiftBidAuctionOptMethods;
    private transient ShiftBidAuctionSetters m_shiftBidAuctionSetters;

    // Direct Getters
    @Override
    protected FieldInfo getFieldInfo()
    {
        // Lets the base class find slot types and the table name for this class.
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
        // Uses the base class's formatted reader for the name slot rather than a raw string
        // getter.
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

    /**
     * Any stored status other than 1 or 2 makes both isStatusOpen and isStatusClosed return false.
     */
    public static final int STATUS_CLOSED_FOR_BIDDING = 1;
    public static final int STATUS_OPEN_FOR_BIDDING = 2;

    public int getStatus()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_STATUS);
    }

    public boolean getIsAuctionOpen()
    {
        // Gives the same result as isStatusOpen.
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

    public int getMaxShiftBlocksPerBid()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXSHIFTBLOCKSPERBID);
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
        // The stored flag marks single-shift auctions, so this returns its negation: a stored true
        // gives false here.
        return !getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS);
    }

    public boolean getIsMultiShift()
    {
        return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISMULTISHIFT);
    }

    public boolean getIsRequiredBids()
    {
        return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISREQUIREDBIDS);
    }

    public int getNumOfBidSubmissions()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDSUBMISSIONS);
    }

    public boolean getIsDisplayBasedOn()
    {
        return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISDISPLAYBASEDON);
    }

    public int getValueDisplayBasedOn()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_VALUEDISPLAYBASEDON);
    }

    public int getMinHoursPerDay()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MINHOURSPERDAY);
    }

    public int getMaxHoursPerDay()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXHOURSPERDAY);
    }

    public boolean getIncPrevSchedEmp()
    {
        return getFieldValueBoolean(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_INCPREVSCHEDEMP);
    }

    public int getMaxConsecDaysPerBid()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXCONSECDAYSPERBID);
    }

    /**
     * @return the organizationId
     */
    public int getOrganizationId()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_ORGANIZATIONID);
    }

    /**
     * @return the employeeTypeSid
     */
    public int getEmployeeTypeSid()
    {
        return getFieldValueInt(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_EMPLOYEETYPESID);
    }

    /**
     * True only for full-period auctions that name an organization or an employee type. Example:
     * full period with organization 0 and employee type 5 gives true, while a single-shift auction
     * with organization 7 gives false.
     */
    public boolean isConcurrentAuction()
    {
        if (getIsFullPeriodSchedule())
        {
            // Zero in either column counts as not set; one non-zero value is enough.
            if (getOrganizationId() != 0 || getEmployeeTypeSid() != 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    // ~ Standard Getters -----------------------------------------------------

    public long getDetailLevel()
    {
        return m_detailLevel;
    }

    public ShiftBidAuctionOptMethods getOptMethods()
    {
        // Built on first call and then reused, so repeated calls return the same instance until
        // the transient field is lost through serialization.
        m_shiftBidAuctionOptMethods = (m_shiftBidAuctionOptMethods == null) ? new ShiftBidAuctionOptMethods() : m_shiftBidAuctionOptMethods;
        return m_shiftBidAuctionOptMethods;
    }

    public ShiftBidAuctionSetters getSetters()
    {
        // Same lazy creation as getOptMethods, for the setters holder.
        m_shiftBidAuctionSetters = (m_shiftBidAuctionSetters == null) ? new ShiftBidAuctionSetters() : m_shiftBidAuctionSetters;
        return m_shiftBidAuctionSetters;
    }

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
        // Stores the inverse because the column records single-shift auctions;
        // setIsFullPeriodSchedule(true) writes false.
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISFORSINGLESHIFTS, !isFullPeriodSched);
    }

    public void setIsMultiShift(boolean isMultiShift)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISMULTISHIFT, isMultiShift);
    }

    public void setIsRequiredBids(boolean val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISREQUIREDBIDS, val);
    }

    public void setNumOfBidSubmissions(int val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_NUMOFBIDSUBMISSIONS, val);
    }

    public void setIsDisplayBasedOn(boolean val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_ISDISPLAYBASEDON, val);
    }

    public void setValueDisplayBasedOn(int val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_VALUEDISPLAYBASEDON, val);
    }

    public void setMinHoursPerDay(int hours)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MINHOURSPERDAY, hours);
    }

    public void setMaxHoursPerDay(int hours)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXHOURSPERDAY, hours);
    }

    public void setMaxShiftBlocksPerBid(int maxShiftBlocks)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXSHIFTBLOCKSPERBID, maxShiftBlocks);
    }

    public void setIncPrevSchedEmp(boolean incPrevSchedEmp)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_B_INCPREVSCHEDEMP, incPrevSchedEmp);
    }

    public void setMaxConsecDaysPerBid(int maxConsecDays)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_MAXCONSECDAYSPERBID, maxConsecDays);
    }

    /**
     * @param val the organizationId to set
     */
    public void setOrganizationId(int val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_ORGANIZATIONID, val);
    }

    /**
     * @param val the employeeTypeSid to set
     */
    public void setEmployeeTypeSid(int val)
    {
        setFieldValue(ShiftBidAuctionFieldInfo.SHIFTBIDAUCTION_N_EMPLOYEETYPESID, val);
    }

    /**
     * Only records the detail mask after the base constructor runs; no field slots are filled
     * here.
     */
    public ShiftBidAuction(long detailLevel)
    {
        super();
        m_detailLevel = detailLevel;
    }

    public static void main(String[] args)
    {
        return;
    }
}
