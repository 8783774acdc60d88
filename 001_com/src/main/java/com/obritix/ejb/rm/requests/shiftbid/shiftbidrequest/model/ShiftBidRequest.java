/*
 * Models a shift bid request as a request aggregate. Plain fields are read and written by numeric
 * index, and related objects sit in numbered child slots: slot 0 holds the links to biddable
 * schedules, slot 1 the bidder and slot 2 the auction. The inner OptMethods class derives lists
 * from those children and caches them in transient fields. The inner Setters class writes child
 * slots and scores and clears the caches that depend on what it changes. Detail-level bits record
 * which children are loaded, and assertions check those bits before a child is read.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.ShiftBidRequestValidationCache;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"RawUseOfParameterizedType","ClassWithoutLogger"})
public class ShiftBidRequest extends RequestAggregate {

    // Class name given to each biddable schedule link that setBiddableScheduleIDs creates.
    private static final String m_DAOClassName = ShiftBidRequestDAO.class.getName();
    // Built on first use by getValidationCacheSBR and dropped by replaceBidScheds, so the next
    // validation builds a fresh cache from the replaced schedules.
    private transient ShiftBidRequestValidationCache m_cachedSBRValidationCache;

    // Detail-level flags are distinct powers of two, so they can be OR-ed into one long and tested
    // with a bitwise AND; 131072 is bit 17.
    public static final long DL_BASIC = 1;
    public static final long DL_SHIFT_ASSIGNMENTS_COLL =  4;
    public static final long DL_EMPLOYEE = 8;
    public static final long DL_SHIFTBIDDER = 16;
    public static final long DL_SHIFTBID_AUCTION = 32;
    public static final long DL_BIDDABLESCHEDULE_IDS = 131072; // 1 << 17;
    public static final long DL_SCORECOMPUTED_FOR_SHIFTBID_REQUEST = 128;
    public static final long DL_BONUSTOBEAWARDED_FOR_SHIFTBID_REQUEST = 256;
    public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST = 1024;


    private static final ShiftBidRequestFieldInfo m_fieldInfo = new ShiftBidRequestFieldInfo();
    private static final long serialVersionUID = 6452019921167641752L;

    // A value of -1 means getBonusToBeAwarded has not summed yet; any value of zero or more is the
    // cached sum.
    private int m_bidSchedBonusesSum = -1;
    // Holds whatever setBonusComputed stores; nothing in this class computes it.
    private int m_bidderBonusAndEmpPointsSum = 0;

    private int m_scoreWithoutEmpPoints = 0;
    private int m_scoreWithEmpPoints = 0;
    // Ranks start as the pair (0, 0) and are replaced as given by the Setters, not copied.
    private Pair m_rankWithoutEmpPoints = new Pair(new Integer(0),new Integer(0));
    private Pair m_rankWithEmpPoints = new Pair(new Integer(0),new Integer(0));

    // Being transient, these helpers come back as null after deserialization; getOptMethods and
    // getSetters recreate them on demand.
    private transient ShiftBidRequestOptMethods m_shiftBidRequestOptMethods = null;
    private transient ShiftBidRequestSetters m_shiftBidRequestSetters = null;
    // In these caches null means not yet computed, while an empty list means computed and found
    // empty.
    private transient Collection m_cachedEmpIDTimeRangePairs = null;

    private transient List/*BiddableSchedules*/ m_cachedBiddableSchedules = null;
    private transient List/*ShiftAssignment*/ m_cachedShiftAssignments = null;
    private transient List/*BiddableScheduleIDs*/ m_cachedBiddableScheduleIDs = null;
    private transient List/*ShiftBidRequestBiddableSchedules*/ m_cachedShiftBidRequestBiddableSchedules = null;
    private transient ShiftBidder m_cachedShiftBidder = null;

    // The detail level starts as given; child setters later OR in the bits for what they fill.
    public ShiftBidRequest(long detailLevel) {
        super("shift-bid", detailLevel);
    }

    // Field indices: 1 bidder ID, 2 preference, 3 name, 4 auction ID, 5 bonus flag, 6 score; the
    // setters use the same numbers.
    public String getName() {
        return getFormattedFieldValue(3);
    }

    public ID getShiftBidderID() {
        return getFieldValueID(1);
    }

    public int getPreference() {
        return getFieldValueInt(2);
    }

    public boolean getIsBonusUsed() {
        return getFieldValueBoolean(5);
    }

    public ID getShiftBidAuctionID() {
        return getFieldValueID(4);
    }

    /**
     * Get the employee ids associated with this request's sub-objects
     * @return list of pairs of employeeIDs + respective time ranges where they assigned shifts
     */
    @Override
    public Collection getEmpIDTimeRangePairs() {
        // Cached result is returned until setShiftBidAuction or replaceBidScheds clears it.
        if (m_cachedEmpIDTimeRangePairs != null) {
            return m_cachedEmpIDTimeRangePairs;
        }
        long detailLevel = getDetailLevel();
        ID empID = getEmployeeID();
        
        // Needs the shift-assignment bit, which getShiftAssignments asserts; the list comes back
        // sorted, so its first and last entries give the span's ends.
        List shiftAssns = getOptMethods().getShiftAssignments();

        Pair empIDTimeRangePair = null;
        
        // With no assignments, the auction's own start and end become the range.
        if (shiftAssns.isEmpty())     // return time range of the shift bid auction
        {
            ShiftBidAuction sbAuction = getOptMethods().getShiftBidAuction();
            empIDTimeRangePair = new Pair(empID, new TimeRange(sbAuction.getStartTime(),sbAuction.getEndTime()));
        }
        else
        {
            empIDTimeRangePair = new Pair(empID, new TimeRange(
                ((ShiftAssignment)shiftAssns.get(0)).getStartTime(),
                ((ShiftAssignment)shiftAssns.get(shiftAssns.size()-1)).getEndTime()
                )
            );
        }

        // widen the time range so that it covers the whole shift bid auction
        ShiftBidAuction sbAuction = getOptMethods().getShiftBidAuction();
        // The range is widened to the union with the auction; for example, shifts Tue 08:00 to Thu
        // 18:00 inside an auction Mon 00:00 to Fri 00:00 give Mon 00:00 to Fri 00:00, while a
        // shift ending after the auction keeps its later end.
        TimeRange timeRange = (TimeRange)empIDTimeRangePair.getSecond();
        if (sbAuction.getStartTime().before(timeRange.getStartDate()))
            timeRange.setStartDate(sbAuction.getStartTime());
        if (sbAuction.getEndTime().after(timeRange.getEndDate()))
            timeRange.setEndDate(sbAuction.getEndTime());
        empIDTimeRangePair.setSecond(timeRange);
        
        // Exactly one pair is returned, and the singleton list cannot be changed by callers.
        m_cachedEmpIDTimeRangePairs = Collections.singletonList(empIDTimeRangePair);
        return m_cachedEmpIDTimeRangePairs;
    }

    public ShiftBidRequestOptMethods getOptMethods() {
        // Creates the read helper on first call and reuses it after that.
        return m_shiftBidRequestOptMethods = (m_shiftBidRequestOptMethods == null) ? new ShiftBidRequestOptMethods() : m_shiftBidRequestOptMethods;
    }

    public ShiftBidRequestSetters getSetters() {
        return m_shiftBidRequestSetters = (m_shiftBidRequestSetters == null) ? new ShiftBidRequestSetters() : m_shiftBidRequestSetters;
    }


    // A non-static inner class, so its methods read and fill the caches of the enclosing request.
    public class ShiftBidRequestOptMethods {
        
        public List getShiftBidRequestBiddableSchedules() {
            if (m_cachedShiftBidRequestBiddableSchedules != null)
               return m_cachedShiftBidRequestBiddableSchedules;

            // Starts as the shared empty list and is replaced only when child slot 0 has entries.
            m_cachedShiftBidRequestBiddableSchedules = Collections.emptyList();

            Collection sbrBSColl = getChildObjects(0);
            if(!sbrBSColl.isEmpty())
            {
                m_cachedShiftBidRequestBiddableSchedules = RequestUtil.getListFromCollection(sbrBSColl);
                // Sorts the cached list in place; getBiddableSchedules and getBiddableScheduleIDs
                // inherit this order.
                if(m_cachedShiftBidRequestBiddableSchedules.size() > 1)
                    Collections.sort(m_cachedShiftBidRequestBiddableSchedules,new ShiftBidAuctionUtil.ShiftBidRequestBiddableScheduleComparator());
            }
            return m_cachedShiftBidRequestBiddableSchedules;
        }


        /**
         * Sets the biddable schedules of the request as loaded elsewhere; the list is kept as
         * given.
         */
        public void setBiddableSchedules(List schedules) {
            // Caches computed from an earlier schedule list, such as shift assignments and the
            // bonus sum, keep their values.
            m_cachedBiddableSchedules = schedules;
        }

        public List getBiddableSchedules() {
            if ( m_cachedBiddableSchedules != null)
                 return m_cachedBiddableSchedules;

            m_cachedBiddableSchedules = Collections.emptyList();

            List sbrBSList = getShiftBidRequestBiddableSchedules();
            if(!sbrBSList.isEmpty())
            {
                // Schedules are added in link order, as returned by each link, so a null schedule
                // is kept; getShiftAssignments and getBonusToBeAwarded skip nulls.
                m_cachedBiddableSchedules = new ArrayList(5);

                Iterator sbrBSIter = sbrBSList.iterator();
                while(sbrBSIter.hasNext())
                {
                    ShiftBidRequestBiddableSchedule shiftBidRequestBiddableSchedule = (ShiftBidRequestBiddableSchedule)sbrBSIter.next();
                    BiddableSchedule bidSched = shiftBidRequestBiddableSchedule.getBiddableSchedule();
                    m_cachedBiddableSchedules.add(bidSched);
                }
            }
            return m_cachedBiddableSchedules;
        }

        /**
         * Cached IDs read from field 2 of each sorted link; unlike the outer
         * getBiddableScheduleIDs, this version is cached and ordered.
         */
        public List getBiddableScheduleIDs() {
            if (m_cachedBiddableScheduleIDs != null)
               return m_cachedBiddableScheduleIDs;

            m_cachedBiddableScheduleIDs = Collections.emptyList();
            List sbrBSList = getShiftBidRequestBiddableSchedules();
            if(!sbrBSList.isEmpty())
                m_cachedBiddableScheduleIDs = RequestUtil.getListOfFieldValuesFromVOBases(sbrBSList, 2);

            return m_cachedBiddableScheduleIDs;
        }


        public List/*ShiftAssignment*/ getShiftAssignments() {
           if (m_cachedShiftAssignments != null)
              return m_cachedShiftAssignments;
           m_cachedShiftAssignments = Collections.emptyList();
           // Checked only when assertions are enabled; without the bit, the schedules may hold no
           // assignments.
           assert (getDetailLevel() & DL_SHIFT_ASSIGNMENTS_COLL) != 0 : "(getDetailLevel() & DL_SHIFT_ASSIGNMENTS_COLL) != 0: " + getDetailLevel();

           // Merges assignments from every non-null schedule, then sorts them so that
           // getEmpIDTimeRangePairs can take the first and last entries.
           m_cachedShiftAssignments = new ArrayList(7);
           List biddableSchedules = getBiddableSchedules();
           for (int bidSchedIdx = 0; bidSchedIdx < biddableSchedules.size(); bidSchedIdx++) {
               BiddableSchedule bidSched = (BiddableSchedule) biddableSchedules.get(bidSchedIdx);
               if (bidSched != null)
                  m_cachedShiftAssignments.addAll(bidSched.getOptMethods().getShiftAssignments());
           }
           if (m_cachedShiftAssignments.size() > 1)
              Collections.sort(m_cachedShiftAssignments, new ShiftBidAuctionUtil.ShiftAssignmentComparator());

           return m_cachedShiftAssignments;
        }

        public Employee getEmployee() {
            // Reaches the employee through the cached bidder, so it is subject to the same
            // single-bidder check.
            assert (getDetailLevel() & DL_EMPLOYEE) != 0 : "(getDetailLevel() & DL_EMPLOYEE) != 0: " + getDetailLevel();
            ShiftBidder shiftBidder = getShiftBidder();
            return shiftBidder == null ? null : shiftBidder.getOptMethods().getEmployee();
        }

        public ShiftBidder getShiftBidder() {
            if (m_cachedShiftBidder != null)
               return m_cachedShiftBidder;

            assert (getDetailLevel() & DL_EMPLOYEE) != 0 : "(getDetailLevel() & DL_EMPLOYEE) != 0: " + getDetailLevel();

            // Slot 1 must hold exactly one bidder, otherwise an IllegalArgumentException reports
            // the count.
            Collection shiftBidders = getChildObjects(1);
            if (shiftBidders.size() != 1)
                throw new IllegalArgumentException("shiftBidders.size() != 1" + shiftBidders.size());

            // Cached after the first successful read and checked, when assertions are on, to
            // belong to this request's employee.
            m_cachedShiftBidder = (ShiftBidder)shiftBidders.iterator().next();
            assert m_cachedShiftBidder.getEmployeeID().equals(getEmployeeID()) : "m_cachedShiftBidder.getEmployeeID().equals(getEmployeeID()): " + m_cachedShiftBidder.getEmployeeID() + ',' + getEmployeeID();
            return m_cachedShiftBidder;
        }

        /**
         * Not cached: each call reads slot 2. If the slot is empty and assertions are off, next()
         * throws NoSuchElementException.
         */
        public ShiftBidAuction getShiftBidAuction() {
            assert (getDetailLevel() & DL_SHIFTBID_AUCTION) != 0 : "(getDetailLevel() & DL_SHIFTBID_AUCTION) != 0: " + getDetailLevel();
            Collection auctions = getChildObjects(2);
            assert auctions.size() == 1: "auctions.size() == 1: " + auctions.size();
            return (ShiftBidAuction)auctions.iterator().next();
        }
        
        public Pair getRankWithoutBonus(){
        	return m_rankWithoutEmpPoints;
        }
        
        public Pair getRankWithBonus(){
        	return m_rankWithEmpPoints;
        }

        public int getScoreWithoutBonus()
        {
            return m_scoreWithoutEmpPoints;
        }

        public int getScoreWithBonus()
        {
            return m_scoreWithEmpPoints;
        }

        /**
         * Chooses between the two stored scores using the bonus flag in field 5.
         */
        public int getScoreUsingIsBonusFlag()
        {
            return (getIsBonusUsed()) ? getScoreWithBonus() : getScoreWithoutBonus();
        }

        public int getBonusComputed()
        {
            return m_bidderBonusAndEmpPointsSum;
        }

        /**
         * Sums bonus points over the non-null biddable schedules once; for example, schedules
         * worth 3, null and 5 give 8, which later calls return without summing again.
         */
        public int getBonusToBeAwarded()
        {
            if(m_bidSchedBonusesSum >=0)
               return m_bidSchedBonusesSum;

            m_bidSchedBonusesSum = 0;
            List bidSchedsForReq = getBiddableSchedules();
            Iterator bidSchedsForReqIter = bidSchedsForReq.iterator();

            while (bidSchedsForReqIter.hasNext())
            {
                BiddableSchedule bidSchedFromReq = (BiddableSchedule)bidSchedsForReqIter.next();
                if (bidSchedFromReq != null) {
                     m_bidSchedBonusesSum = m_bidSchedBonusesSum + bidSchedFromReq.getBonusPoints();
                }
            }
            return m_bidSchedBonusesSum;
        }
        
    }

    // Writes the enclosing request's fields and child slots and resets the caches each change
    // affects.
    public class ShiftBidRequestSetters {
        
        public void setRankWithoutBonus(Pair rankWithoutBonus){
        	m_rankWithoutEmpPoints = rankWithoutBonus;
        }
        
        public void setRankWithBonus(Pair rankWithBonus){
        	m_rankWithEmpPoints = rankWithBonus;
        }
        
        public void setScoreWithoutBonus(int scoreWithoutBonus)
        {
            m_scoreWithoutEmpPoints = scoreWithoutBonus;
        }

        public void setScoreWithBonus(int scoreWithBonus)
        {
            m_scoreWithEmpPoints = scoreWithBonus;
        }

        public void setShiftBidAuction(ShiftBidAuction sbAuction) {
            // The time-range cache depends on the auction's start and end, so it is dropped before
            // the new auction is stored.
            m_cachedEmpIDTimeRangePairs = null;
            fillChildObject(2, sbAuction);
            addDetailLevel(DL_SHIFTBID_AUCTION);
        }

        public void setShiftBidder(ShiftBidder shiftBidder) {
            // Sets both bits because getShiftBidder and getEmployee assert DL_EMPLOYEE rather than
            // DL_SHIFTBIDDER.
            fillChildObject(1, shiftBidder);
            addDetailLevel(DL_SHIFTBIDDER);
            addDetailLevel(DL_EMPLOYEE);
        }

        public void setScore(int score) {
            setFieldValue(6 , score);
        }

        public void setBonusComputed(int bonusComputed)
        {
            m_bidderBonusAndEmpPointsSum = bonusComputed;
        }

        /**
         * Swaps each link's schedule for the one with the same ID in newBidScheds. The counts must
         * match and every link must find its ID, otherwise an IllegalArgumentException is thrown;
         * links replaced before a failure stay replaced and the caches are not cleared.
         */
        public void replaceBidScheds(List/*BiddableScheduleVOs*/ newBidScheds)
        {
            assert (getDetailLevel() & DL_BIDRANK_FOR_SHIFTBIDREQUEST) != 0 || (getDetailLevel() & DL_SHIFT_ASSIGNMENTS_COLL) != 0 : new Long(getDetailLevel());

            List sbReqBidScheds = getOptMethods().getShiftBidRequestBiddableSchedules();
            if (sbReqBidScheds.size() != newBidScheds.size())
                throw RequestUtil.createIllegalArgumentException(sbReqBidScheds.size() + " != " + newBidScheds.size(), null);

            // Maps each new schedule by its ID so that each link can look up its replacement.
            Map newBSIDToBidSchedMap = RequestUtil.getMapOfIDsForVOBases(newBidScheds);
            Iterator sbReqBidSchedsIter = sbReqBidScheds.iterator();
            while (sbReqBidSchedsIter.hasNext())
            {
                ShiftBidRequestBiddableSchedule sbReqBidSched = (ShiftBidRequestBiddableSchedule)sbReqBidSchedsIter.next();
                boolean replaced = sbReqBidSched.replaceBidSched(newBSIDToBidSchedMap);
                if(!replaced)
                    throw RequestUtil.createIllegalArgumentException(sbReqBidSched.getBiddableScheduleID().toString(), null);
            }

            // Every list cached from the old schedule objects is dropped so the next reads rebuild
            // from the replaced links.
            m_cachedBiddableScheduleIDs = null;
            m_cachedBiddableSchedules = null;
            m_cachedShiftAssignments = null;
            m_cachedSBRValidationCache = null;
            m_cachedShiftAssignments = null;
            m_cachedShiftBidRequestBiddableSchedules = null;
            m_cachedEmpIDTimeRangePairs = null;
        }
    }


    // 61 is 32 + 16 + 8 + 4 + 1: auction, bidder, employee, shift assignments and basic.
    public static long getDetailLevelForValidation() {
        return 61L;
    }



    public void setName(String name) {
        setFieldValue(3, name);
    }

    public void setShiftBidderID(ID id) {
        setFieldValue(1 , id);
    }

    public void setPreference(int preference) {
        setFieldValue(2 , preference);
    }

    public void setIsBonusUsed(boolean isBonusUsed){
        setFieldValue(5, isBonusUsed);
    }

    // Adds one new link child in slot 0 per ID, in list order. An empty list adds only the detail
    // bit.
    public void setBiddableScheduleIDs(List biddableScheduleIDs) {
        m_cachedBiddableScheduleIDs = null;
        m_cachedBiddableSchedules = null;
        for (int i=0; i<biddableScheduleIDs.size(); i++) {
            ID bidSchedID = (ID)biddableScheduleIDs.get(i);
            // Each link is created with detail level 1 and carries only its schedule ID.
            ShiftBidRequestBiddableSchedule sbReqBidSched = new ShiftBidRequestBiddableSchedule(m_DAOClassName,1L);
            sbReqBidSched.setBiddableScheduleID(bidSchedID);
            createChildObject(0, sbReqBidSched);
        }
        addDetailLevel(DL_BIDDABLESCHEDULE_IDS);
    }

    public void setShiftBidAuctionID(ID auctionID) {
        setFieldValue(4 , auctionID);
    }

    @Override
    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    @Override
    public ValidationCache getValidationCache() {
        // Returns the request-specific cache, which is typed as the general ValidationCache.
        return getValidationCacheSBR();
    }


    @Override
    public Collection getValidationTimeRanges() {
        // getEmpIDTimeRangePairs always yields one pair, so validation uses the single range
        // widened to cover the auction.
        Collection empIDTimeRangePairs = getEmpIDTimeRangePairs();
        assert empIDTimeRangePairs.size() == 1: "empIDTimeRangePairs.size() = " + empIDTimeRangePairs.size();
        return Collections.singletonList(((Pair)(empIDTimeRangePairs.iterator().next())).getSecond());
    }

    public ShiftBidRequestValidationCache getValidationCacheSBR() {
        if (m_cachedSBRValidationCache != null)
           return m_cachedSBRValidationCache;
        // Built from this request once and reused until replaceBidScheds clears it.
        return m_cachedSBRValidationCache = new ShiftBidRequestValidationCache(this);
    }

    @Override
    public ID getRequestSubType() {
        return null;
    }
    
    
    @Override
    public String toString()
    {
        String voBaseStr = super.toString();
        // Presizes the buffer with 128 extra characters for the appended score and rank lines.
        StringBuffer sb = new StringBuffer(voBaseStr.length()+128);
        sb.append(voBaseStr);

        sb.append("m_bidderBonusAndEmpPointsSum = ").append(m_bidderBonusAndEmpPointsSum).append('\n');
        sb.append("m_scoreWithoutEmpPoints = ").append(m_scoreWithoutEmpPoints).append('\n');
        sb.append("m_scoreWithEmpPoints = ").append(m_scoreWithEmpPoints).append('\n');
        sb.append("m_rankWithoutEmpPoints = ").append(m_rankWithoutEmpPoints).append('\n');
        sb.append("m_rankWithEmpPoints = ").append(m_rankWithEmpPoints).append('\n');
        sb.append("m_bidSchedBonusesSum = ").append(m_bidSchedBonusesSum).append('\n');
        return sb.toString();
    }
    
    
    @Override
    public boolean isGetRequestPostProcNeeded()
    {
        // Post-processing is skipped only for status "withdrawn"; any other status, including
        // null, needs it.
        return !"withdrawn".equals(getRequestStatus());        
    }


    /**
     * Returns the list of biddable schedule ids
     * @return the  the list of biddable schedule ids
     */
    public List<ID> getBiddableScheduleIDs()
    {
        // Reads slot 0 on every call without caching or sorting, so IDs come in the collection's
        // order; a null or empty slot gives an empty list.
        Collection<ShiftBidRequestBiddableSchedule> sbrBSColl = getChildObjects(ShiftBidRequestFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILDTYPE);

        if (sbrBSColl != null && !sbrBSColl.isEmpty())
        {
            List<ID> result = new ArrayList<ID>(sbrBSColl.size());
            for (ShiftBidRequestBiddableSchedule sbr : sbrBSColl)
                result.add(sbr.getBiddableScheduleID());

            return result;
        }
        
        return Collections.emptyList();
    }

    // Goes through the Setters so that both paths write field 6, which getScore reads.
    public void setScore(int score) {
        getSetters().setScore(score);
    }

    /**
     * @return the score set with setScore
     */
    public int getScore() {
        return getFieldValueInt(6);
    }
}
