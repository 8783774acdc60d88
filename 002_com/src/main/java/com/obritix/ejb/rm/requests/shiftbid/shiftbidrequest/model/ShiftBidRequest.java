/*
 * A shift-bid request value object that keeps its own columns by field index through the
 * RequestAggregate field API, and its related records as child objects: schedule links, one shift
 * bidder and one auction. The inner ShiftBidRequestOptMethods class builds derived lists in a
 * chain and caches each one in a transient field of the outer object: sorted link children, then
 * biddable schedules, then sorted shift assignments. getEmpIDTimeRangePairs turns those
 * assignments and the auction window into the one employee time range that validation uses. The
 * inner ShiftBidRequestSetters class attaches the bidder and auction children and raises the
 * detail-level bits that the OptMethods getters assert, so attach children before reading anything
 * derived from them.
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
import java.util.List;

/**
* ShiftBidRequest value object
*/
public class ShiftBidRequest extends RequestAggregate
{
    /**
     * Passed as the first constructor argument of every schedule-link child created in
     * setBiddableScheduleIDs.
     */
    private static final String m_DAOClassName = ShiftBidRequestDAO.class.getName();
    
    //validation cache
    private transient ShiftBidRequestValidationCache m_cachedSBRValidationCache;

    /**
     * Each constant is a single bit, so levels combine with | and are tested with &;
     * addDetailLevel ORs bits in, and the OptMethods getters assert the bit for the child they
     * read.
     */
    public static final long DL_BASIC                               = 0x0000000000000001L; //1 -- Basic
    public static final long DL_SHIFT_ASSIGNMENTS_COLL              = 0x0000000000000004L;
    public static final long DL_EMPLOYEE                            = 0x0000000000000008L; //8
    public static final long DL_SHIFTBIDDER                         = 0x0000000000000010L; //16
    public static final long DL_SHIFTBID_AUCTION                    = 0x0000000000000020L; //32
    /**
     * Raised by setBiddableScheduleIDs once the link children have been created.
     */
    public static final long DL_BIDDABLESCHEDULE_IDS                = 0x0000000000020000L; //131072
    public static final long DL_BONUSTOBEAWARDED_FOR_SHIFTBID_REQUEST = 0x0000000000000100L; //256
    public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST         = 0x0000000000000400L; //1024
	
    /**
     * One shared instance describes the table layout for every request, so getFieldInfo allocates
     * nothing.
     */
    private static final ShiftBidRequestFieldInfo m_fieldInfo  = new ShiftBidRequestFieldInfo();
    
    /**
     * OptionalMethods
     */
    public class ShiftBidRequestOptMethods
    {
        /**
         * @return the set of shiftbid request biddable schedule
         */
        public List<ShiftBidRequestBiddableSchedule> getShiftBidRequestBiddableSchedules()
        {
            // Built on the first call and then returned on every later call, so the order is fixed
            // by ShiftBidRequestBiddableScheduleComparator at that moment.
            if (m_cachedShiftBidRequestBiddableSchedules != null)
                return m_cachedShiftBidRequestBiddableSchedules;
            
            // Storing the immutable empty list first means a request with no link children is also
            // cached, and later calls return it without reading the children again.
            m_cachedShiftBidRequestBiddableSchedules = Collections.emptyList();
            
            Collection<ShiftBidRequestBiddableSchedule> sbrBSColl = getChildObjects(ShiftBidRequestFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILDTYPE);
            
            if (!sbrBSColl.isEmpty())
            {
                // Copied into an ArrayList because the child collection is only a Collection and
                // Collections.sort needs a mutable List; a single element needs no sort.
                m_cachedShiftBidRequestBiddableSchedules = new ArrayList<ShiftBidRequestBiddableSchedule>(sbrBSColl);
                if (m_cachedShiftBidRequestBiddableSchedules.size() > 1)
                     Collections.sort(m_cachedShiftBidRequestBiddableSchedules, new ShiftBidAuctionUtil.ShiftBidRequestBiddableScheduleComparator());                
            }

            return m_cachedShiftBidRequestBiddableSchedules;
        }
        
        public List<BiddableSchedule> getBiddableSchedules()
        {
            // Maps each sorted link to its BiddableSchedule, keeping the link order;
            // getShiftAssignments skips any null entry in this list.
            if (m_cachedBiddableSchedules != null)
                return m_cachedBiddableSchedules;
                        
            m_cachedBiddableSchedules = Collections.emptyList();

            List<ShiftBidRequestBiddableSchedule> sbrBSList = getShiftBidRequestBiddableSchedules();

            if (!sbrBSList.isEmpty())
            {
                // The capacity of 5 is only a sizing hint; the list grows as needed.
                m_cachedBiddableSchedules = new ArrayList<BiddableSchedule>(5);

                for (ShiftBidRequestBiddableSchedule sbrBS : sbrBSList)
                {
                    BiddableSchedule bidSched = sbrBS.getBiddableSchedule();
                    m_cachedBiddableSchedules.add(bidSched);
                }
                    
            }
            return m_cachedBiddableSchedules;
        }

        public void setBiddableSchedules(List<BiddableSchedule> schedules)
        {
            // The caller's list itself becomes the cache, and the ID cache is rebuilt from it, so
            // later getBiddableSchedules calls return exactly this list; a null argument throws at
            // size().
            m_cachedBiddableSchedules = schedules;
            m_cachedBiddableScheduleIDs = new ArrayList<ID>(schedules.size());

            for (BiddableSchedule sch : schedules)
            {
                m_cachedBiddableScheduleIDs.add(sch.getID());
            }
        }
        
        public List<ID> getBiddableScheduleIDs()
        {
            // IDs come from the sorted link list, so they follow comparator order, unlike the
            // outer getBiddableScheduleIDs, which keeps raw child order and caches nothing.
            if (m_cachedBiddableScheduleIDs != null)
                return m_cachedBiddableScheduleIDs;
                        
            m_cachedBiddableScheduleIDs = Collections.emptyList();

            List<ShiftBidRequestBiddableSchedule> sbrBSList = getShiftBidRequestBiddableSchedules();

            // field index 2 of the child holds the biddable schedule id
            if (!sbrBSList.isEmpty())
                m_cachedBiddableScheduleIDs = RequestUtil.getListOfFieldValuesFromVOBases(sbrBSList, 2);

            return m_cachedBiddableScheduleIDs;
        }
        
        public List<ShiftAssignment> getShiftAssignments()
        {
            // Concatenates every schedule's assignments into one list, sorts it and caches it; the
            // outer getEmpIDTimeRangePairs depends on this ordering.
            if (m_cachedShiftAssignments != null)
                return m_cachedShiftAssignments;
            
            m_cachedShiftAssignments = Collections.emptyList();            
            m_cachedShiftAssignments = new ArrayList<ShiftAssignment>(7);

            for (BiddableSchedule bidSched : getBiddableSchedules())
            {
                if (bidSched != null)
                    m_cachedShiftAssignments.addAll(bidSched.getShiftAssignments());
            }

            // Sorting matters because getEmpIDTimeRangePairs takes the start of element 0 and the
            // end of the last element as the assigned span.
            if (m_cachedShiftAssignments.size() > 1)
                Collections.sort(m_cachedShiftAssignments, new ShiftBidAuctionUtil.ShiftAssignmentComparator());
        
            return m_cachedShiftAssignments;
        }
        
        public List<ShiftAssignment> getStitchedShiftAssignments() throws Exception
        {
        	// Returns the same cached, sorted list as getShiftAssignments.
        	return getShiftAssignments();
        }
        
        public Employee getEmployee()
        {
            // The assertion runs only when the JVM has assertions enabled; the lookup itself goes
            // through getShiftBidder, which throws unless there is exactly one bidder child.
            assert((getDetailLevel() & DL_EMPLOYEE) != 0) : "(getDetailLevel() & DL_EMPLOYEE) != 0: " + getDetailLevel();

            ShiftBidder shiftBidder = getShiftBidder();
            
            return shiftBidder == null ? null : shiftBidder.getOptMethods().getEmployee();
        }
        
        /**
         * Returns the shiftbidder objectfor this shiftbidrequest
         * Throws error if shiftBidder is not initialized or if shiftbidders.size() != 1
         * @return the shiftbidder object
         */        
        public ShiftBidder getShiftBidder()
        {
            // After the first successful read the bidder stays cached and setShiftBidder does not
            // reset it, so attach the bidder before the first read.
            if (m_cachedShiftBidder != null)
                return m_cachedShiftBidder;
            
            assert((getDetailLevel() & DL_EMPLOYEE) != 0) : "(getDetailLevel() & DL_EMPLOYEE) != 0: " + getDetailLevel();

            Collection<ShiftBidder> shiftBidders = getChildObjects(ShiftBidRequestFieldInfo.SHIFTBIDDER_CHILDTYPE);
            
            // Zero bidder children, or more than one, fail here with IllegalArgumentException
            // instead of returning null.
            if (shiftBidders.size() != 1)
                throw new IllegalArgumentException("shiftBidders.size() != 1" + shiftBidders.size());
            
            m_cachedShiftBidder = shiftBidders.iterator().next();
            
            // Checks, under -ea only, that the bidder belongs to the same employee as this
            // request.
            assert(m_cachedShiftBidder.getEmployeeID().equals(getEmployeeID())) : "m_cachedShiftBidder.getEmployeeID().equals(getEmployeeID()): " + m_cachedShiftBidder.getEmployeeID() + ',' + getEmployeeID();
            
            return m_cachedShiftBidder;
        }

        /**
         * Returns the shiftBidAuction parameter and throw exception at run time if it is not initialized
         * @return the shiftBidAuction object
         */        
        public ShiftBidAuction getShiftBidAuction()
        {
            // Not cached, so the child collection is read on every call; with assertions off, an
            // empty collection makes next() throw NoSuchElementException, and with several
            // children the first one is returned.
            assert((getDetailLevel() & DL_SHIFTBID_AUCTION) != 0) : "(getDetailLevel() & DL_SHIFTBID_AUCTION) != 0: " + getDetailLevel();
            Collection<ShiftBidAuction> auctions = getChildObjects(ShiftBidRequestFieldInfo.SHIFTBIDAUCTION_CHILDTYPE);

            assert (auctions.size() == 1) : "auctions.size() == 1: " + auctions.size();
            return auctions.iterator().next();
        }
        
        public Pair<Integer, Integer> getRankWithoutBonus()
        {
            return m_rankWithoutEmpPoints;
        }
        
        public Pair<Integer, Integer> getRankWithBonus()
        {
            return m_rankWithEmpPoints;
        }
    };

    /**
     * Both pairs stay (0,0) until the setters run; toString prints them.
     */
    private Pair<Integer, Integer> m_rankWithoutEmpPoints = new Pair<Integer, Integer>(0,0); //this is set for sbrequest which is queried
    private Pair<Integer, Integer> m_rankWithEmpPoints    = new Pair<Integer, Integer>(0,0); //this is set for sbrequest which is queried

    /**
     * Setter Methods
     */
    public class ShiftBidRequestSetters
    {
        public void setRankWithoutBonus(Pair<Integer, Integer> rankWithoutBonus)
        {
            m_rankWithoutEmpPoints = rankWithoutBonus;
        }
        
        public void setRankWithBonus(Pair<Integer, Integer> rankWithBonus)
        {
            m_rankWithEmpPoints = rankWithBonus;
        }
        
        public void setShiftBidAuction(ShiftBidAuction sbAuction)
        {
            // The auction window feeds the cached employee time range, so that cache is dropped
            // whenever the auction is replaced.
            m_cachedEmpIDTimeRangePairs = null;
            fillChildObject(ShiftBidRequestFieldInfo.SHIFTBIDAUCTION_CHILDTYPE, sbAuction);
            // Raises the bit that getShiftBidAuction asserts.
            addDetailLevel(DL_SHIFTBID_AUCTION);
        }

        public void setShiftBidder(ShiftBidder shiftBidder)
        {
            fillChildObject(ShiftBidRequestFieldInfo.SHIFTBIDDER_CHILDTYPE, shiftBidder);
            // Both bits are raised because getShiftBidder and getEmployee assert DL_EMPLOYEE
            // rather than DL_SHIFTBIDDER.
            addDetailLevel(DL_SHIFTBIDDER);
            addDetailLevel(DL_EMPLOYEE);
        }
    };
    
    /**
     * Returns the required detail level for validation
     * @return DL_BASIC | DL_SHIFT_ASSIGNMENTS_COLL | DL_EMPLOYEE | DL_SHIFTBIDDER | DL_SHIFTBID_AUCTION
     */
    public static long getDetailLevelForValidation()
    {
        // Evaluates to 1|4|8|16|32 = 61, which covers every child that getEmpIDTimeRangePairs and
        // the bidder lookups read.
        return DL_BASIC | DL_SHIFT_ASSIGNMENTS_COLL | DL_EMPLOYEE | DL_SHIFTBIDDER | DL_SHIFTBID_AUCTION;
    }
    
    /**
     * Constructor
     * @param detailLevel the detail level
     */
    public ShiftBidRequest(long detailLevel)
    {
        // Fixes the request type string for every instance; the detail level starts as given and
        // grows through addDetailLevel.
        super("shift-bid", detailLevel);
    }
    
    /**
     * Returns the name
     * @return the name
     */
    public String getName()
    {
        return getFormattedFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_S_NAME);
    }

    /**
     * Returns the shiftbidderid
     * @return the shiftbidderid
     */
    public ID getShiftBidderID()
    {
        return getFieldValueID(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_I_SHIFTBIDDERID);
    }

    /**
     * Returns the priority of preference
     * @return the priority of preference
     */
    public int getPreference()
    {
        return getFieldValueInt(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_N_PREFERENCE);
    }

    /**
     * Returns the flag for bonus
     * @return the flag for bonus
     */
    public boolean getIsBonusUsed()
    {
        return getFieldValueBoolean(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_B_ISBONUSUSED);
    }
        
    /**
     * Returns the shiftbidAuctionid
     * @return the shiftbidAuctionid
     */
    public ID getShiftBidAuctionID()
    {
        return getFieldValueID(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID);
    }

    /**
     * Holds the single employee time-range pair; only setShiftBidAuction resets it.
     */
    private transient Collection<Pair<ID, TimeRange>> m_cachedEmpIDTimeRangePairs = null;
    
    @Override
    public Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs()
    {
        // Builds a range that covers both the assigned shifts and the auction window. Example:
        // assignments run from Mon 08:00 to Wed 16:00 and the auction runs from Mon 00:00 to Sun
        // 23:59; the start widens to Mon 00:00 and the end to Sun 23:59. The auction is read in
        // both branches, so DL_SHIFTBID_AUCTION must be set.
        if (m_cachedEmpIDTimeRangePairs != null)
            return m_cachedEmpIDTimeRangePairs;
        
        ID empID                              =  getEmployeeID();
        List<ShiftAssignment> shiftAssns      =  getOptMethods().getShiftAssignments();
        Pair<ID, TimeRange> empIDTimeRangePair = null;
        
        if (shiftAssns.isEmpty())
        {
            //consider shiftbidAuction for interval
            ShiftBidAuction sbAuction = getOptMethods().getShiftBidAuction();
            // With no assignments the auction window alone is the range, and the widening steps
            // below change nothing.
            empIDTimeRangePair = new Pair<ID, TimeRange>(empID, new TimeRange(sbAuction.getStartTime(), sbAuction.getEndTime()));
        }
        else
        { //has been assigned
            // Takes the start of the earliest sorted assignment and the end of the last one.
            empIDTimeRangePair = new Pair<ID, TimeRange>(empID, new TimeRange(shiftAssns.get(0).getStartTime(), shiftAssns.get(shiftAssns.size()-1).getEndTime()));
        }

        ShiftBidAuction sbAuction = getOptMethods().getShiftBidAuction();
        TimeRange timeRange = empIDTimeRangePair.getSecond();

        if (sbAuction.getStartTime().before(timeRange.getStartDate()))
        {
             // Widens the range in place, so the TimeRange held by the pair is itself changed.
             timeRange.setStartDate(sbAuction.getStartTime());
        }

        if (sbAuction.getEndTime().after(timeRange.getEndDate()))
        {
             timeRange.setEndDate(sbAuction.getEndTime());
        }
        
        empIDTimeRangePair.setSecond(timeRange);
        
        // The singleton list is immutable and always holds one pair, which getValidationTimeRanges
        // asserts.
        m_cachedEmpIDTimeRangePairs = Collections.singletonList(empIDTimeRangePair);

        return m_cachedEmpIDTimeRangePairs;
    }
    
    /**
     * The helpers are transient because they are inner-class objects bound to this instance; they
     * are recreated lazily after deserialization.
     */
    private transient ShiftBidRequestOptMethods m_shiftBidRequestOptMethods = null;
    private transient ShiftBidRequestSetters    m_shiftBidRequestSetters    = null;
    
    public ShiftBidRequestOptMethods getOptMethods()
    {
        // Creates the helper once and reuses it; it reads and writes this object's cache fields.
        return m_shiftBidRequestOptMethods = (m_shiftBidRequestOptMethods == null ? new ShiftBidRequestOptMethods() : m_shiftBidRequestOptMethods);
    }
    
    public ShiftBidRequestSetters getSetters()
    {
          return m_shiftBidRequestSetters = (m_shiftBidRequestSetters == null ? new ShiftBidRequestSetters() : m_shiftBidRequestSetters);
    }
    
    /**
     * Sets the name
     * @param name the name
     */
    public void setName(String name)
    {
        setFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_S_NAME, name);
    }

    /**
     * Sets the shiftbidderid
     * @param id the shiftbidderid
     */
    public void setShiftBidderID(ID id)
    {
        setFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_I_SHIFTBIDDERID, id);
    }

    /**
     * Sets the priority of preference
     * @param preference the priority of preference
     */
    public void setPreference(int preference)
    {
        setFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_N_PREFERENCE, preference);
    }

    /**
     * Sets the bonusused flag
     * @param isBonusUsed the bonusused flag
     */
    public void setIsBonusUsed(boolean isBonusUsed)
    {
        setFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_B_ISBONUSUSED, isBonusUsed);
    }
        
    /**
     * All derived caches are transient, so they are not serialized and are rebuilt on demand after
     * deserialization.
     */
    private transient List<BiddableSchedule> m_cachedBiddableSchedules = null;
    private transient List<ShiftAssignment>  m_cachedShiftAssignments  = null;
    private transient List<ID>                m_cachedBiddableScheduleIDs    = null;
    private transient List<ShiftBidRequestBiddableSchedule> m_cachedShiftBidRequestBiddableSchedules = null;
    private transient ShiftBidder                           m_cachedShiftBidder                      = null;

    /**
     * Sets the biddableSchedules
     * @param    biddableScheduleIDs the biddable schedule ids
     */
    public void setBiddableScheduleIDs(List<ID> biddableScheduleIDs)
    {
        //clear cached biddableSchedules
        m_cachedBiddableScheduleIDs      = null;
        // The ID and schedule caches are reset before the new link children are added.
        m_cachedBiddableSchedules        = null;

        for (int i = 0; i < biddableScheduleIDs.size(); i++)
        {
            ID bidSchedID = biddableScheduleIDs.get(i);
        
            // Each new link child is created at detail level 1L (DL_BASIC) and carries one
            // schedule ID.
            ShiftBidRequestBiddableSchedule sbReqBidSched = new ShiftBidRequestBiddableSchedule(m_DAOClassName, 1L);
            sbReqBidSched.setBiddableScheduleID(bidSchedID);

            createChildObject(ShiftBidRequestFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILDTYPE, sbReqBidSched);
        }
        addDetailLevel(DL_BIDDABLESCHEDULE_IDS);
    }

    /**
     * Returns the list of biddable schedule ids
     * @return the  the list of biddable schedule ids
     */
    public List<ID> getBiddableScheduleIDs()
    {
        // Reads the raw child order without sorting or caching, and copes with a null child
        // collection.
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

    /**
     * Sets the shiftbidAuctionid
     * @param auctionID the shiftbidAuctionid
     */
    public void setShiftBidAuctionID(ID auctionID)
    {
        setFieldValue(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_I_SHIFTBIDAUCTIONID, auctionID);
    }
    
    /**
     * Returns the FieldInfo
     * @return the Fieldnifo
     */
    @Override
    public FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    @Override
    public ValidationCache getValidationCache()
    {
        // Hands back the shift-bid specific cache, built lazily by getValidationCacheSBR.
        return getValidationCacheSBR();
    }
    
    @Override
    public Collection<TimeRange> getValidationTimeRanges()
    {
        Collection<Pair<ID, TimeRange>> empIDTimeRangePairs = getEmpIDTimeRangePairs();        
        
        assert(empIDTimeRangePairs.size() == 1) : "empIDTimeRangePairs.size() = " + empIDTimeRangePairs.size();
        // Returns the same TimeRange object held in the cached pair, so changing it also changes
        // the cached range.
        return Collections.singletonList(empIDTimeRangePairs.iterator().next().getSecond());
    }
    
    public ShiftBidRequestValidationCache getValidationCacheSBR()
    {
        // The validation cache is built once per request and bound to it; being transient, it is
        // rebuilt after deserialization.
        if (m_cachedSBRValidationCache != null)
            return m_cachedSBRValidationCache;
        
        return m_cachedSBRValidationCache = new ShiftBidRequestValidationCache(this);
    }
    
    @Override
    public ID getRequestSubType()
    {
        // Shift-bid requests have no subtype.
        return null;
    }
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The capacity of base length + 128 leaves room for the two rank lines appended after the
        // base text.
        String voBaseStr = super.toString();
        StringBuilder sb = new StringBuilder(voBaseStr.length() + 128);
        
        sb.append(voBaseStr);
        sb.append("m_rankWithoutEmpPoints = ").append(m_rankWithoutEmpPoints).append('\n');
        sb.append("m_rankWithEmpPoints = ").append(m_rankWithEmpPoints).append('\n');
        return sb.toString();
    }

    @Override
    public boolean isGetRequestPostProcNeeded()
    {
        // Post-processing is needed for every status other than "withdrawn", including a null
        // status, because "withdrawn".equals(null) is false.
        return !"withdrawn".equals(getRequestStatus());
    }
    
    /**
     * Update Request Methods
     */
    public boolean isRequestPending()
    {
        // Only the exact status "pending" counts; any other value or null gives false.
        return "pending".equals(getRequestStatus());
    }

    public int getAssignedPointsBeforeApproval()
    {
        // Reads field index 6 of the request's own columns.
        return getFieldValueInt(ShiftBidRequestFieldInfo.SHIFTBIDREQUEST_N_ASSIGNEDPOINTSBEFOREAPPROVAL);
    }
    

    private static final long serialVersionUID = 6452019921167641752L;

    /**
     * A plain field outside the indexed field storage, so FieldInfo does not describe it; it
     * defaults to 0 and, not being transient, is serialized.
     */
    private int score;


    public int getScore() {
        return score;
    }
    public void setScore(int scoreWithBonus) {
        this.score = scoreWithBonus;
    }
    

}
