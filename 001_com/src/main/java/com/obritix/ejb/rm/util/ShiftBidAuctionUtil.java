/*
 * Groups the phantom schedules of a shift-bid auction into biddable schedules by MD5-hashing a
 * text signature of each schedule's org, sorted skills, shift times and event times, so phantoms
 * with the same signature share one biddable schedule with one instance each. Validation rehashes
 * stored instances and repairs schedules whose instances no longer match that hash. It also
 * computes bidder bonus and score, ranks shift-bid requests within each biddable schedule, and
 * advances serialized auctions by choosing the next valid bidder, setting a deadline that counts
 * only open hours and sending a notification. Lookups are memoised in caller-supplied maps or a
 * per-call SimpleCache.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.notification.model.SerializedAuctionDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.MD5;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.SerializedAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableShift;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestBiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import com.calbeno.ejb.wfm.cache.WfmCacheUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ShiftBidAuctionUtil
{

    /**
     * Assigned in the static initializer further down, which runs when the class loads and so
     * before any static method can log.
     */
    private static final Category LOG;
    public static final String CACHEKEY_PHANTOMS = "ShiftBidAuctionUtil.Phantoms";
    public static final String CACHEKEY_SKILL_ASSIGNMENTS_FOR_TEMPLATE = "ShiftBidAuctionUtil.SkillAssignmentsForTemplate";
    public static final int COLLTYPE_EMPS = 1;
    public static final int COLLTYPE_EMPIDS = 2;
    /**
     * Key under which getMaxRankNumberForEmps stores the maximum employee rank in a caller's data
     * map, so scoring many bidders with one shared map costs a single DAO query.
     */
    static final String CACHEKEY_MAXRANK = "CACHEKEY_MAXRANK";
    private static final String CLASS_NAME;
    /**
     * True when assertions are off for this class; every assertion check below tests it first, so
     * with assertions enabled those checks throw AssertionError and otherwise they are skipped.
     */
    private static final boolean assertionsDisabled;

    public ShiftBidAuctionUtil()
    {
    }

    /**
     * One phantom shift plus its sorted event assignments, tagged with the phantom employee and
     * org. In single-shift auctions it is the unit that gets hashed and grouped; in full-period
     * auctions a WeeklySchedule holds one of these per shift.
     */
    public static class SingleShiftSchedule
    {
        private ID phantomEmpID;
        private ID phantomEmpOrgID;
        private ShiftAssignment phantomShiftAssignment;
        private List shiftEventAssignments;

        public SingleShiftSchedule(ID aPhantomEmpID, ID aPhantomEmpOrgID, ShiftAssignment aPhantomShiftAssn, List aShiftEventAssns)
        {
            phantomEmpID = aPhantomEmpID;
            phantomEmpOrgID = aPhantomEmpOrgID;
            phantomShiftAssignment = aPhantomShiftAssn;
            shiftEventAssignments = aShiftEventAssns;
        }

        public String toString()
        {
            return "SingleShift Schedule: phantomEmpID, phantomOrgID, phantomShiftAssignment ID, start, end: "
                + getPhantomEmpID() + ',' + getPhantomEmpOrgID() + ',' + getPhantomShiftAssignment().getID() + ','
                + getPhantomShiftAssignment().getStartTime() + ',' + getPhantomShiftAssignment().getEndTime();
        }

        public ID getPhantomEmpID()
        {
            return phantomEmpID;
        }

        public void setPhantomEmpID(ID phantomEmpID)
        {
            this.phantomEmpID = phantomEmpID;
        }

        public ID getPhantomEmpOrgID()
        {
            return phantomEmpOrgID;
        }

        public void setPhantomEmpOrgID(ID phantomEmpOrgID)
        {
            this.phantomEmpOrgID = phantomEmpOrgID;
        }

        public List getShiftEventAssignments()
        {
            return shiftEventAssignments;
        }

        public void setShiftEventAssignments(List shiftEventAssignments)
        {
            this.shiftEventAssignments = shiftEventAssignments;
        }

        public ShiftAssignment getPhantomShiftAssignment()
        {
            return phantomShiftAssignment;
        }

        public void setPhantomShiftAssignment(ShiftAssignment phantomShiftAssignment)
        {
            this.phantomShiftAssignment = phantomShiftAssignment;
        }
    }

    /**
     * All shifts of one phantom for the auction period.
     * computeMD5AndCreateWeeklyOrSingleShiftSched appends one SingleShiftSchedule per shift in
     * sorted order, and createBiddableSchedVO turns each entry into a numbered BiddableShift.
     */
    public static class WeeklySchedule
    {
        private ID phantomEmpID;
        private ID phantomEmpOrgID;
        private List<SingleShiftSchedule> singleShiftSchedules = Collections.emptyList();

        public WeeklySchedule(ID aPhantomEmpID, ID orgID, List<SingleShiftSchedule> aSingleShiftSchedules)
        {
            phantomEmpID = aPhantomEmpID;
            phantomEmpOrgID = orgID;
            singleShiftSchedules = aSingleShiftSchedules;
        }

        public String toString()
        {
            return "Weekly Schedule: phantomEmpID, phantomOrgID, # of shifts: " + phantomEmpID + ',' + phantomEmpOrgID
                + ',' + singleShiftSchedules.size() + '\n' + RmUtil.dumpCollection(singleShiftSchedules);
        }

        public ID getPhantomEmpID()
        {
            return phantomEmpID;
        }

        public ID getPhantomEmpOrgID()
        {
            return phantomEmpOrgID;
        }

        public List getSingleShiftSchedules()
        {
            return singleShiftSchedules;
        }

        /**
         * Adds to whatever list the constructor received, so callers that fill a schedule must
         * pass a mutable list, as compileMD5MapForPhantomShiftAssns and fixBiddableScheduleInDB do
         * with a new ArrayList; createBiddableSchedVO wraps single shifts in a singleton list and
         * only reads it.
         */
        public void addSingleShiftSchedule(SingleShiftSchedule sched)
        {
            if(singleShiftSchedules != null)
                singleShiftSchedules.add(sched);
        }
    }

    /**
     * Puts a phantom's shifts in a fixed order before hashing; the long difference of the two
     * millisecond values is folded to -1, 0 or 1 so it cannot overflow an int.
     */
    public static class ShiftAssignmentComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            long diff = ((ShiftAssignment)o1).getStartTime().getTime() - ((ShiftAssignment)o2).getEndTime().getTime();
            return diff == 0L ? 0 : diff < 0L ? -1 : 1;
        }
    }

    /**
     * Sorts events by activity ID, then start, then end, so the same set of events yields the same
     * signature whatever order getChildren returns them in.
     */
    public static class ShiftEventAssignmentComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            ShiftEventAssignment event1 = (ShiftEventAssignment)o1;
            ShiftEventAssignment event2 = (ShiftEventAssignment)o2;
            long diff = event1.getActivityID().compareTo(event2.getActivityID());
            if(diff == 0L)
                diff = event1.getStartTime().getTime() - event2.getStartTime().getTime();
            if(diff == 0L)
                diff = event1.getEndTime().getTime() - event2.getEndTime().getTime();
            return diff == 0L ? 0 : diff < 0L ? -1 : 1;
        }
    }

    /**
     * Ascending by the 1-based order that createBiddableSchedVO assigns to each BiddableShift.
     */
    public static class BiddableShiftComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            return ((BiddableShift)o1).getOrder() - ((BiddableShift)o2).getOrder();
        }
    }

    public static class ShiftBidRequestBiddableScheduleComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            return ((ShiftBidRequestBiddableSchedule)o1).getOrder() - ((ShiftBidRequestBiddableSchedule)o2).getOrder();
        }
    }

    /**
     * Ascending by score, so the highest score sorts last; setSBReqRankWithAndWithoutBonus turns
     * that last place into rank 1 by counting from the end.
     */
    public static class ShiftBidRequestComparatorUsingScore implements Comparator
    {
        ID rankingForBidderID = null;
        boolean rankByScoreWithBonus = false;

        public ShiftBidRequestComparatorUsingScore(ID aRankingForBidderID, boolean withBonus)
        {
            rankingForBidderID = aRankingForBidderID;
            rankByScoreWithBonus = withBonus;
        }

        /**
         * Only requests of the bidder being ranked use the chosen with- or without-bonus score;
         * every other request uses the score picked by its own bonus flag, so the two sorted lists
         * differ only in where that bidder's requests land.
         */
        public int compare(Object o1, Object o2)
        {
            ShiftBidRequest sbReq1 = (ShiftBidRequest)o1;
            int score1 = 0;
            // the bidder being ranked is scored as requested, all others by their bonus flag
            if(rankingForBidderID != null && rankingForBidderID.equals(sbReq1.getShiftBidderID()))
                score1 = rankByScoreWithBonus ? sbReq1.getOptMethods().getScoreWithBonus() : sbReq1.getOptMethods().getScoreWithoutBonus();
            else
                score1 = sbReq1.getOptMethods().getScoreUsingIsBonusFlag();
            ShiftBidRequest sbReq2 = (ShiftBidRequest)o2;
            int score2 = 0;
            if(rankingForBidderID != null && rankingForBidderID.equals(sbReq2.getShiftBidderID()))
                score2 = rankByScoreWithBonus ? sbReq2.getOptMethods().getScoreWithBonus() : sbReq2.getOptMethods().getScoreWithoutBonus();
            else
                score2 = sbReq2.getOptMethods().getScoreUsingIsBonusFlag();
            return score1 - score2;
        }
    }

    /**
     * Same ascending score order as the parent; a tie between two requests of the same employee is
     * broken by preference, smaller value first, while ties across employees stay equal.
     */
    public static class ShiftBidRequestComparatorUsingScoreAndPrefASC extends ShiftBidRequestComparatorUsingScore
    {
        public ShiftBidRequestComparatorUsingScoreAndPrefASC(ID aRankingForBidderID, boolean withBonus)
        {
            super(aRankingForBidderID, withBonus);
        }

        public int compare(Object o1, Object o2)
        {
            int result = super.compare(o1, o2);
            if(result == 0)
            {
                ShiftBidRequest sbReq1 = (ShiftBidRequest)o1;
                ShiftBidRequest sbReq2 = (ShiftBidRequest)o2;
                if(sbReq1.getEmployeeID().equals(sbReq2.getEmployeeID()))
                    result = sbReq1.getPreference() - sbReq2.getPreference();
            }
            return result;
        }
    }

    /**
     * Negates the parent's result so the highest score comes first, but keeps the same ascending
     * preference tie-break for two requests of one employee.
     */
    public static class ShiftBidRequestComparatorUsingScoreAndPrefDESC extends ShiftBidRequestComparatorUsingScore
    {
        public ShiftBidRequestComparatorUsingScoreAndPrefDESC(ID aRankingForBidderID, boolean withBonus)
        {
            super(aRankingForBidderID, withBonus);
        }

        public int compare(Object o1, Object o2)
        {
            int result = -1 * super.compare(o1, o2);
            if(result == 0)
            {
                ShiftBidRequest sbReq1 = (ShiftBidRequest)o1;
                ShiftBidRequest sbReq2 = (ShiftBidRequest)o2;
                if(sbReq1.getEmployeeID().equals(sbReq2.getEmployeeID()))
                    result = sbReq1.getPreference() - sbReq2.getPreference();
            }
            return result;
        }
    }

    /**
     * rankBy picks the key: 1 seniority, 2 rank, 3 accumulated bonus, 4 score with bonus, 5 bonus
     * this auction. All sort ascending except 2, which is reversed so a smaller rank number sorts
     * later; addNextBidderToSerAucUpdateAndNotify walks the list from the end. Any other value
     * throws on the first comparison, so only when at least two bidders are sorted.
     */
    public static class ShiftBidderComparator implements Comparator
    {
        private int rankBy = -1;

        public ShiftBidderComparator(int aRankBy)
        {
            rankBy = aRankBy;
        }

        public int compare(Object o1, Object o2)
        {
            ShiftBidder bidder1 = (ShiftBidder)o1;
            ShiftBidder bidder2 = (ShiftBidder)o2;
            switch(rankBy)
            {
            case 1:
                return bidder1.getOptMethods().getEmployee().getSeniority() - bidder2.getOptMethods().getEmployee().getSeniority();
            case 2:
                return bidder2.getOptMethods().getEmployee().getRank() - bidder1.getOptMethods().getEmployee().getRank();
            case 3:
                return bidder1.getOptMethods().getAccumulatedBonus() - bidder2.getOptMethods().getAccumulatedBonus();
            case 4:
                return bidder1.getOptMethods().getScoreWithBonus() - bidder2.getOptMethods().getScoreWithBonus();
            case 5:
                return bidder1.getBonusThisAuction() - bidder2.getBonusThisAuction();
            default:
                throw RequestUtil.createIllegalArgumentException(null, LOG);
            }
        }
    }

    /**
     * Natural ID order of any value object.
     */
    public static class ValueObjectBaseIDComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            ID obj1ID = ((ValueObjectBase)o1).getID();
            ID obj2ID = ((ValueObjectBase)o2).getID();
            return obj1ID.compareTo(obj2ID);
        }
    }

    /**
     * Orders skills by skill ID so the skills part of the signature does not depend on the order
     * the skill manager returns them in.
     */
    public static class SkillAssignmentComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            ID skill1ID = ((SkillAssignment)o1).getSkillID();
            ID skill2ID = ((SkillAssignment)o2).getSkillID();
            return skill1ID.compareTo(skill2ID);
        }
    }

    /**
     * Turns the signature into a 32-character lowercase hex MD5. writeChars emits each char as two
     * bytes, high byte first, so the hash covers UTF-16 code units rather than a charset encoding.
     */
    private static String computeMD5Hash(StringBuffer signature)
        throws IOException
    {
        LOG.debug("computeMD5Hash for: " + signature);
        ByteArrayOutputStream byteOutStr = new ByteArrayOutputStream();
        DataOutputStream dataOutStream = new DataOutputStream(byteOutStr);
        dataOutStream.writeChars(signature.toString());
        dataOutStream.close();
        MD5 md5 = new MD5();
        md5.update(byteOutStr.toByteArray());
        byte md5Hash[] = new byte[16];
        md5.md5final(md5Hash);
        StringBuffer md5HashStrbuf = new StringBuffer(64);
        // Integer.toHexString sign-extends a byte: -1 gives "ffffffff", trimmed to "ff"; 10 gives
        // "a", padded below to "0a". Sixteen bytes of two digits each give the 32 characters the
        // assertion checks.
        for(int k = 0; k < md5Hash.length; k++)
        {
            String hexDigitStr = Integer.toHexString(md5Hash[k]);
            // negative bytes are sign-extended to "ffffffXX"; keep only the last two digits
            String negativePrefix = "ffffff";
            if(hexDigitStr.startsWith(negativePrefix))
                hexDigitStr = hexDigitStr.substring(negativePrefix.length());
            // Only values 0 to 15 produce a single digit and need the leading zero; every other
            // byte already yields two digits here.
            md5HashStrbuf.append(hexDigitStr.length() != 1 ? "" : "0").append(hexDigitStr);
        }

        if(!assertionsDisabled && md5HashStrbuf.length() != 32)
            throw new AssertionError((new StringBuilder()).append("md5HashStr.length() = ").append(md5HashStrbuf.length()).toString());
        else
            return md5HashStrbuf.toString();
    }

    /**
     * Returns one hash per biddable schedule instance in instance order, or only for the first
     * available instance when firstBidSchedInstOnly is set. An instance with no shifts yields
     * null, and a schedule without a first available instance yields an empty list. Each instance
     * is hashed with the schedule's org ID and the skills of its own phantom's template, so a
     * result that differs from the stored checksum means that instance's shifts, events or skills
     * changed.
     */
    public static List<String> computeMD5ForBiddableSched(BiddableSchedule bidSched, boolean firstBidSchedInstOnly, SimpleCache cache)
        throws Exception
    {
        ID phantomOrgID = bidSched.getOrgID();
        List bidSchedInsts = null;
        if(firstBidSchedInstOnly)
        {
            BiddableScheduleInstance firstAvailBidSchedInst = bidSched.getOptMethods().getFirstAvailBiddableSchedInst();
            if(firstAvailBidSchedInst == null)
                bidSchedInsts = Collections.emptyList();
            else
                bidSchedInsts = Collections.singletonList(firstAvailBidSchedInst);
        } else
        {
            bidSchedInsts = bidSched.getOptMethods().getBiddableScheduleInstances();
        }
        SkillManager skillMgr = WfmManagerFactory.getSkillManager();
        ScheduleAccessManager scheduleMgr = WfmManagerFactory.getScheduleAccessManager();
        // One current date serves every skill lookup in the pass, so all instances are compared
        // against the same skill assignments.
        Date currDate = new Date();
        // One buffer is reused for all instances and cleared before each; computeMD5Hash reads it
        // before the next clear.
        StringBuffer signature = new StringBuffer(256);
        List md5List = new ArrayList(5);
        for(Iterator bidSchedInstIter = bidSchedInsts.iterator(); bidSchedInstIter.hasNext();)
        {
            BiddableScheduleInstance bidSchedInst = (BiddableScheduleInstance)bidSchedInstIter.next();
            ID phantomEmpID = bidSchedInst.getPhantomEmployeeID();
            Phantom phantom = getPhantom(scheduleMgr, bidSchedInst, phantomEmpID, cache);
            Collection skillsColl = getSkillAssignmentsForTemplate(skillMgr, phantom.getEmployeeTemplateID(), currDate, cache);
            List phantomSkillsListSorted = getSkillsForPhantomSorted(phantomEmpID, skillsColl);
            signature.delete(0, signature.length());
            String md5 = computeMD5AndCreateWeeklyOrSingleShiftSched(bidSched.getIsFullPeriod(), signature, phantomEmpID, phantomOrgID, bidSchedInst.getOptMethods().getShiftAssignments(), false, phantomSkillsListSorted, null);
            md5List.add(md5);
        }

        return md5List;
    }

    /**
     * Memoises skill assignments per employee template in the pass's SimpleCache; containsKey is
     * used, so a null result is cached as well and not fetched again. Both date bounds are the
     * caller's current date.
     */
    private static Collection getSkillAssignmentsForTemplate(SkillManager skillMgr, ID employeeTemplateID, Date currDate, SimpleCache cache)
        throws BbmFinderException, RemoteException
    {
        Map skillAssignmentCache = cache.getMap("ShiftBidAuctionUtil.SkillAssignmentsForTemplate");
        if(skillAssignmentCache.containsKey(employeeTemplateID))
            return (Collection)skillAssignmentCache.get(employeeTemplateID);
        Collection skillAssignments = skillMgr.getSkillAssignmentsForTemplate(employeeTemplateID, currDate, currDate);
        skillAssignmentCache.put(employeeTemplateID, skillAssignments);
        return skillAssignments;
    }

    /**
     * Prefers the phantom already attached to the instance when the instance's detail level has
     * the 1048576 bit set and the phantom is present; otherwise it uses the cache, then the
     * schedule manager. A null from the manager is not cached, so it is looked up again next time.
     */
    private static Phantom getPhantom(ScheduleAccessManager scheduleMgr, BiddableScheduleInstance bidSchedInst, ID phantomEmpID, SimpleCache cache)
        throws BbmObjectNotFoundException, BbmFinderException, RemoteException
    {
        Phantom phantom = null;
        if((bidSchedInst.getDetailLevel() & 1048576L) != 0L)
        {
            phantom = bidSchedInst.getOptMethods().getEmployee();
            if(phantom != null)
                return phantom;
        }
        Map phantomCache = cache.getMap("ShiftBidAuctionUtil.Phantoms");
        if(phantomCache.containsKey(phantomEmpID))
            return (Phantom)phantomCache.get(phantomEmpID);
        phantom = scheduleMgr.getPhantomByID(phantomEmpID);
        if(phantom != null)
            phantomCache.put(phantomEmpID, phantom);
        return phantom;
    }

    /**
     * Null or empty input gives an immutable empty list and one element a singleton list, so the
     * result must not be modified; only two or more skills are copied and sorted by skill ID.
     */
    private static List getSkillsForPhantomSorted(ID phantomEmpID, Collection phanSkillsColl)
    {
        List phanSkillsSortedList;
        if(phanSkillsColl == null || phanSkillsColl.isEmpty())
            phanSkillsSortedList = Collections.emptyList();
        else
        if(phanSkillsColl.size() == 1)
        {
            phanSkillsSortedList = Collections.singletonList(phanSkillsColl.iterator().next());
        } else
        {
            phanSkillsSortedList = RequestUtil.getListFromCollection(phanSkillsColl);
            Collections.sort(phanSkillsSortedList, new SkillAssignmentComparator());
        }
        return phanSkillsSortedList;
    }

    /**
     * Builds the hash input and optionally the schedule objects for one phantom. Layout:
     * "orgid;<org>;", then "skillids;" with each sorted skill ID and ';' (left out when there are
     * none), then per shift "shiftassn;<startMs>;<endMs>;" followed by each sorted event as
     * "shifteventassn;<activity>;<startMs>;<endMs>;". A null signature skips hashing and only
     * fills the output; null or empty shifts return null without touching it.
     */
    public static String computeMD5AndCreateWeeklyOrSingleShiftSched(boolean isFullPeriodSched, StringBuffer signature, ID phantomEmpID, ID phantomOrgID, 
            List phantomShiftAssns, boolean areShiftAssnsSorted, List phantomSkillsSortedList, Object outputWeeklyOrSingleShiftSched)
        throws IOException
    {
        if(!isFullPeriodSched && !assertionsDisabled && phantomShiftAssns.size() > 1)
            throw new AssertionError("!isFullPeriodSchecule && phantomShiftAssns.size() <= 1");
        
        if(phantomShiftAssns != null && 
        !phantomShiftAssns.isEmpty()){
            // Sorting happens in place, so the caller's list is reordered; callers passing a
            // singleton list pass areShiftAssnsSorted as true.
            if(!areShiftAssnsSorted && phantomShiftAssns.size() > 1)
                Collections.sort(phantomShiftAssns, new ShiftAssignmentComparator());
            
            // A single-shift schedule must hash exactly one shift; since the list is non-empty
            // here, this rejects two or more.
            if(!isFullPeriodSched && phantomShiftAssns.size() != 1)
                throw new IllegalArgumentException((new StringBuilder()).append("isFullPeriodSched && phantomShiftAssns.size() != 1: ").append(phantomShiftAssns.size()).toString());
            // The output object is cast according to the schedule kind, a WeeklySchedule for full
            // period and otherwise a SingleShiftSchedule; passing null gives no output and only
            // the hash.
            WeeklySchedule outputWeeklySched = outputWeeklyOrSingleShiftSched == null || !isFullPeriodSched ? null : (WeeklySchedule)outputWeeklyOrSingleShiftSched;
            SingleShiftSchedule outputSingleShiftSched = outputWeeklyOrSingleShiftSched == null || isFullPeriodSched ? null : (SingleShiftSchedule)outputWeeklyOrSingleShiftSched;
            if(signature != null)
            {
                signature.append("orgid;").append(phantomOrgID).append(';');
                if(phantomSkillsSortedList != null)
                    appendSkillsSignature(phantomSkillsSortedList, signature);
            }
            for(int shiftAssnsIdx = 0; shiftAssnsIdx < phantomShiftAssns.size(); shiftAssnsIdx++)
            {
                ShiftAssignment shiftAssn = (ShiftAssignment)phantomShiftAssns.get(shiftAssnsIdx);
                ID empID = shiftAssn.getWorkResourceIDs().iterator().next();
                if(signature != null)
                    appendShiftAssnSignature(shiftAssn, signature);
                // Events are taken from the shift's children and sorted even when no signature is
                // built, because the same sorted list is stored in the output schedule.
                List shiftEventAssnList = RequestUtil.getListFromCollection(shiftAssn.getChildren());
                if(shiftEventAssnList.size() > 1)
                    Collections.sort(shiftEventAssnList, new ShiftEventAssignmentComparator());
                for(int shiftEventAssnIdx = 0; signature != null && shiftEventAssnList != null && shiftEventAssnIdx < shiftEventAssnList.size(); shiftEventAssnIdx++)
                {
                    ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment)shiftEventAssnList.get(shiftEventAssnIdx);
                    appendShiftEventAssnSignature(signature, shiftEventAssn);
                }

                // In full-period mode each shift becomes its own SingleShiftSchedule appended to
                // the weekly one; in single-shift mode the given schedule, which the assertions
                // expect to already carry phantom and org IDs, receives the one shift and its
                // events.
                if(outputWeeklySched != null)
                {
                    SingleShiftSchedule sss = new SingleShiftSchedule(phantomEmpID, phantomOrgID, shiftAssn, shiftEventAssnList);
                    outputWeeklySched.addSingleShiftSchedule(sss);
                } else
                if(outputSingleShiftSched != null)
                {
                    if(!assertionsDisabled && outputSingleShiftSched.getPhantomEmpID() == null)
                        throw new AssertionError();
                    if(!assertionsDisabled && outputSingleShiftSched.getPhantomEmpOrgID() == null)
                        throw new AssertionError();
                    outputSingleShiftSched.setPhantomShiftAssignment(shiftAssn);
                    outputSingleShiftSched.setShiftEventAssignments(shiftEventAssnList);
                }
            }

            String md5CheckSum = null;
            if(signature != null)
            {
                md5CheckSum = computeMD5Hash(signature);
                LOG.debug((new StringBuilder()).append("signature and computed MD5: ").append(signature).append(" => ").append(md5CheckSum).toString());
            }
            // Returns the hash only when a signature was requested; fixBiddableScheduleInDB passes
            // null because it already holds the hash.
            return signature != null ? md5CheckSum : null;
        } else
        {
            return null;
        }
    }

    private static void appendSkillsSignature(List phantomSkillsSortedList, StringBuffer signature)
    {
        if(phantomSkillsSortedList != null && !phantomSkillsSortedList.isEmpty())
        {
            signature.append("skillids;");
            for(Iterator phantomSkillsIter = phantomSkillsSortedList.iterator(); phantomSkillsIter.hasNext();)
            {
                SkillAssignment skillAssn = (SkillAssignment)phantomSkillsIter.next();
                signature.append(skillAssn.getSkillID()).append(';');
            }

        }
    }

    /**
     * Creates one new, unsaved BiddableSchedule for a group of schedules sharing md5Hash, with
     * zero bonus and zero available instances, which updateBiddableSchedsWithFirstAvailInstanceID
     * corrects later. Each group member becomes one instance with status 1 for its phantom, and
     * each shift a BiddableShift numbered from 1 in list order. Example: two phantoms with the
     * same three-shift week give one schedule with two instances of three shifts each, orders 1, 2
     * and 3.
     */
    public static BiddableSchedule createBiddableSchedVO(String md5Hash, ID auctionID, ID orgID, List singleShiftOrWeeklySchedList, boolean isFullPeriod)
    {
        BiddableSchedule biddableSched = new BiddableSchedule(1L);
        biddableSched.setBonusPoints(0);
        biddableSched.getSetters().setNumOfAvailInstances(0);
        biddableSched.getSetters().setBiddableScheduleChecksum(md5Hash);
        biddableSched.getSetters().setShiftBidAuctionID(auctionID);
        biddableSched.getSetters().setOrgID(orgID);
        biddableSched.getSetters().setIsFullPeriod(isFullPeriod);
        for(Iterator singleOrWeekSchedIter = singleShiftOrWeeklySchedList.iterator(); singleOrWeekSchedIter.hasNext();)
        {
            WeeklySchedule weeklySched = null;
            // A single-shift entry is wrapped as a one-shift week so both kinds share the
            // instance-building loop below.
            if(isFullPeriod)
            {
                weeklySched = (WeeklySchedule)singleOrWeekSchedIter.next();
            } else
            {
                SingleShiftSchedule singleShiftSched = (SingleShiftSchedule)singleOrWeekSchedIter.next();
                weeklySched = new WeeklySchedule(singleShiftSched.getPhantomEmpID(), singleShiftSched.getPhantomEmpOrgID(), Collections.singletonList(singleShiftSched));
            }
            BiddableScheduleInstance bidSchedInst = new BiddableScheduleInstance(1L);
            bidSchedInst.setStatus(1);
            bidSchedInst.setShiftBidAuctionID(auctionID);
            bidSchedInst.setPhantomEmployeeID(weeklySched.getPhantomEmpID());
            List singleShiftSchedules = weeklySched.getSingleShiftSchedules();
            for(int singleShiftSchedIdx = 0; singleShiftSchedIdx < singleShiftSchedules.size(); singleShiftSchedIdx++)
            {
                SingleShiftSchedule singleShiftSched = (SingleShiftSchedule)singleShiftSchedules.get(singleShiftSchedIdx);
                BiddableShift biddableShift = new BiddableShift(1L);
                biddableShift.setShiftAssignmentID(singleShiftSched.getPhantomShiftAssignment().getID());
                biddableShift.setOrder(singleShiftSchedIdx + 1);
                bidSchedInst.addBiddableShift(biddableShift);
            }

            bidSchedInst.getSetters().setBiddableScheduleCheckSum(md5Hash);
            biddableSched.getSetters().addBiddableScheduleInstance(bidSchedInst);
        }

        return biddableSched;
    }

    /**
     * Fills md5HashToWeeklyScheduleCollMap with hash to list of WeeklySchedule (full period) or
     * SingleShiftSchedule (one per shift). phanEmpIDs is iterated in step with the index into
     * phantomEmpsSchedForSP and phantomEmpOrgIDs, even for skipped phantoms, so all three must be
     * in the same phantom order. Phantoms with no shifts are skipped. Skills are found via
     * empTemplateMap (phantom ID to template ID) and phanTemplateSkillsMap (template ID to
     * skills).
     */
    public static void compileMD5MapForPhantomShiftAssns(Map md5HashToWeeklyScheduleCollMap, Collection phanEmpIDs, 
                    List phantomEmpOrgIDs, List phantomEmpsSchedForSP, Map phanTemplateSkillsMap, Map empTemplateMap, boolean isFullPeriodSched)
        throws IOException, Exception
    {
        String methodName = "compileMD5MapForPhantomShiftAssns(): ";
        if(LOG.isDebugEnabled())
            LOG.debug(RmUtil.dumpEnterMethod("compileMD5MapForPhantomShiftAssns(): ", new Object[] {
                RmUtil.dumpCollection(phanEmpIDs), new Boolean(isFullPeriodSched)
            }));
        Iterator phanEmpIDIter = phanEmpIDs.iterator();
        for(int schedCollsIdx = 0; schedCollsIdx < phantomEmpsSchedForSP.size(); schedCollsIdx++)
        {
            ID phantomEmpID = (ID)phanEmpIDIter.next();
            List empShiftAssnsForSP = (List)phantomEmpsSchedForSP.get(schedCollsIdx);
            if(empShiftAssnsForSP != null && !empShiftAssnsForSP.isEmpty())
            {
                ID phantomEmpOrgID = (ID)phantomEmpOrgIDs.get(schedCollsIdx);
                Collection phantomSkillsColl = (Collection)phanTemplateSkillsMap.get(empTemplateMap.get(phantomEmpID));
                List phantomSkillsSortedList = getSkillsForPhantomSorted(phantomEmpID, phantomSkillsColl);
                if(isFullPeriodSched)
                {
                    WeeklySchedule weeklySched = new WeeklySchedule(phantomEmpID, phantomEmpOrgID, new ArrayList());
                    StringBuffer signature = new StringBuffer(256);
                    String md5Hash = computeMD5AndCreateWeeklyOrSingleShiftSched(isFullPeriodSched, signature, phantomEmpID, phantomEmpOrgID, empShiftAssnsForSP, false, phantomSkillsSortedList, weeklySched);
                    addToHash(md5HashToWeeklyScheduleCollMap, md5Hash, weeklySched);
                } else
                {
                    // In single-shift mode one phantom's shifts can land in different groups, and
                    // two identical shifts of one phantom land in the same group as two entries.
                    StringBuffer signature = new StringBuffer(256);
                    for(int shiftAssnsIdx = 0; shiftAssnsIdx < empShiftAssnsForSP.size(); shiftAssnsIdx++)
                    {
                        ShiftAssignment phantomShiftAssn = (ShiftAssignment)empShiftAssnsForSP.get(shiftAssnsIdx);
                        SingleShiftSchedule singleShiftSched = new SingleShiftSchedule(phantomEmpID, phantomEmpOrgID, phantomShiftAssn, null);
                        signature.delete(0, signature.length());
                        String md5Hash = computeMD5AndCreateWeeklyOrSingleShiftSched(isFullPeriodSched, signature, phantomEmpID, phantomEmpOrgID, 
                            Collections.singletonList(phantomShiftAssn), true, phantomSkillsSortedList, singleShiftSched);
                        addToHash(md5HashToWeeklyScheduleCollMap, md5Hash, singleShiftSched);
                    }
                }
            }
        }

        LOG.debug(RmUtil.dumpExitMethod("compileMD5MapForPhantomShiftAssns(): "));
    }

    /**
     * Adds instances for one phantom's shifts to an auction. Each compiled schedule is matched by
     * hash against the auction's stored schedules: a match gets the new instance appended and is
     * updated, otherwise the schedule is created and its ID set from the returned IDs. The
     * available-instance count and first available instance are then corrected, for a matched
     * schedule only when it had no first available instance.
     */
    public static void createBidSchedInstancesForShiftAssns(ID auctionID, ID phantomID, Collection phanShiftAssns)
        throws Exception
    {
        BiddableScheduleDAO bidSchedDAO = null;
        try
        {
            bidSchedDAO = new BiddableScheduleDAO(1L);
            Collection bidSchedsToBeCreated = compileBiddableSchedsForShiftAssns(auctionID, phantomID, phanShiftAssns);
            for(Iterator iter = bidSchedsToBeCreated.iterator(); iter.hasNext();)
            {
                BiddableSchedule bidSchedToBeCreated = (BiddableSchedule)iter.next();
                BiddableSchedule bidSchedFromDB = bidSchedDAO.getBiddableScheduleForMD5(bidSchedToBeCreated.getBiddableScheduleCheckSum(), auctionID, 0x80001L);
                if(bidSchedFromDB != null)
                {
                    List bidSchedInstList = bidSchedToBeCreated.getOptMethods().getBiddableScheduleInstances();
                    // Only one phantom was compiled, so each group is expected to hold one
                    // instance; in single-shift mode two identical shifts of that phantom would
                    // produce two.
                    if(!assertionsDisabled && bidSchedInstList.size() != 1)
                        throw new AssertionError((new StringBuilder()).append("bidSchedInstList.size() == 1: ").append(bidSchedInstList.size()).toString());
                    BiddableScheduleInstance bidSchedInstToBeCreated = (BiddableScheduleInstance)bidSchedInstList.get(0);
                    bidSchedFromDB.getSetters().addBiddableScheduleInstance(bidSchedInstToBeCreated);
                    bidSchedDAO.updateBiddableSchedulesForAuction(Collections.singletonList(bidSchedFromDB));
                    // The stored schedule is reloaded at another detail level before its first
                    // available instance is set.
                    if(bidSchedFromDB.getFirstAvailBiddableSchedInstanceID() == null)
                    {
                        bidSchedFromDB = bidSchedDAO.getBiddableScheduleByID(bidSchedFromDB.getID(), 0x4001L);
                        updateBiddableSchedsWithFirstAvailInstanceID(bidSchedDAO, Collections.singletonList(bidSchedFromDB));
                    }
                } else
                {
                    Collection IDs = bidSchedDAO.createBiddableSchedules(Collections.singletonList(bidSchedToBeCreated));
                    bidSchedToBeCreated.setID((ID)IDs.iterator().next());
                    updateBiddableSchedsWithFirstAvailInstanceID(bidSchedDAO, Collections.singletonList(bidSchedToBeCreated));
                }
            }

        }
        finally
        {
            if(bidSchedDAO != null)
                bidSchedDAO.cleanUp();
        }
    }

    /**
     * Loads the auction for its period and full-period flag, the phantom's template skills over
     * that period and the phantom's org during it, then compiles this one phantom's shifts through
     * compileBiddableSchedules with one-element lists. Nothing is persisted here; the auction DAO
     * is cleaned up in finally.
     */
    public static Collection compileBiddableSchedsForShiftAssns(ID auctionID, ID phantomEmpID, Collection phanShiftAssns)
        throws Exception
    {
        String methodName = "compileBiddableSchedsForShiftAssns(): ";
        LOG.debug(RmUtil.dumpEnterMethod("compileBiddableSchedsForShiftAssns(): ", new Object[] {
            auctionID, phantomEmpID, phanShiftAssns
        }));
        ShiftBidAuctionDAO sbAuctionDAO = null;
        try
        {
            sbAuctionDAO = new ShiftBidAuctionDAO(1L);
            ShiftBidAuction sbAuction = sbAuctionDAO.getAuctionByID(auctionID, 1L);
            SkillManager skillMgr = WfmManagerFactory.getSkillManager();
            Date startDate = sbAuction.getStartTime();
            Date endDate = sbAuction.getEndTime();
            // The phantoms are used only to map phantom ID to template ID; the cast expects the
            // manager to return an ArrayList.
            ArrayList phantoms = (ArrayList)WfmManagerFactory.getScheduleAccessManager().getPhantomsByIDs(
                    Collections.singletonList(phantomEmpID));

            ArrayList empTemplateIDs = new ArrayList();
            HashMap empTemplateMap = new HashMap();
            Iterator i = phantoms.iterator();
            while (i.hasNext())
            {
                Phantom phantom = (Phantom)i.next();
                empTemplateIDs.add(phantom.getEmployeeTemplateID());
                empTemplateMap.put(phantom.getID(), phantom.getEmployeeTemplateID());
            }
            Map phanEmpTemplateIDToSkillsMap = skillMgr.getSkillAssignmentsForTemplates(empTemplateIDs, startDate, endDate);

            if(LOG.isDebugEnabled())
                LOG.debug((new StringBuilder()).append("Skills for phantom: ").append(RmUtil.dumpMap(phanEmpTemplateIDToSkillsMap)).toString());
            ID phantomOrgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(phantomEmpID, startDate, endDate);
            LOG.debug((new StringBuilder()).append("OrgID for phantom: ").append(phantomOrgID).toString());
            return compileBiddableSchedules(sbAuction.getIsFullPeriodSchedule(), auctionID, 
                    Collections.singletonList(phantomEmpID), Collections.singletonList(phantomOrgID), Collections.singletonList(phanShiftAssns), 
                phanEmpTemplateIDToSkillsMap, empTemplateMap);
        }
        finally
        {
            LOG.debug(RmUtil.dumpExitMethod("compileBiddableSchedsForShiftAssns(): "));
            if(sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
        }
    }

    /**
     * Compiles biddable schedules for every phantom of the auction's schedule period when
     * phanEmpIDs is null, or for the given ones. Org IDs are looked up at the auction start and
     * events of type 384 over the auction period, both for phanEmpIDs in its order, which
     * compileMD5MapForPhantomShiftAssns relies on to pair each phantom with its shifts and org.
     * The results are not persisted.
     */
    public static Collection compileBiddableSchedsForAuction(ShiftBidAuction auction, Collection phanEmpIDs, WorkResourceManager wrm)
        throws Exception
    {
        ID schedPeriodID = auction.getSPID();
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        // A missing WorkResourceManager is fetched from the factory, so callers may pass null.
        wrm = wrm == null ? BbmManagerFactory.getWorkResourceManager() : wrm;
        if(phanEmpIDs == null)
        {
            Collection phantoms = sam.getPhantoms(schedPeriodID);
            phanEmpIDs = RequestUtil.getListOfIDsFromVOBases(phantoms);
            if(LOG.isDebugEnabled())
                LOG.debug((new StringBuilder()).append("Following phantoms identified for auction: ").append(RmUtil.dumpCollection(phanEmpIDs)).toString());
        } else
        if(LOG.isDebugEnabled())
            LOG.debug((new StringBuilder()).append("compiling bidScheds for the specified phantom IDs: ").append(RmUtil.dumpCollection(phanEmpIDs)).toString());
        Date aucStartTime = auction.getStartTime();
        List phanEmpIDTimePairs = new ArrayList(phanEmpIDs.size());
        for(Iterator iter = phanEmpIDs.iterator(); iter.hasNext();)
        {
            ID phanEmpID = (ID)iter.next();
            phanEmpIDTimePairs.add(new Pair(phanEmpID, aucStartTime));
        }

        List orgIDs = wrm.getEmployeeOrganizations(phanEmpIDTimePairs);
        List phantomScheds = sam.getEventsForWorkResourcesByType(384, phanEmpIDs, aucStartTime, auction.getEndTime());
        SkillManager skillMgr = WfmManagerFactory.getSkillManager();
        ArrayList phantoms = (ArrayList)sam.getPhantomsByIDs(phanEmpIDs);

        ArrayList empTemplateIDs = new ArrayList();
        HashMap empTemplateMap = new HashMap();
        Iterator i = phantoms.iterator();
        while (i.hasNext())
        {
            Phantom phantom = (Phantom)i.next();
            empTemplateIDs.add(phantom.getEmployeeTemplateID());
            empTemplateMap.put(phantom.getID(), phantom.getEmployeeTemplateID());
        }
        Map phanTemplateSkillsMap = skillMgr.getSkillAssignmentsForTemplates(empTemplateIDs, auction.getStartTime(), auction.getEndTime());
        return compileBiddableSchedules(auction.getIsFullPeriodSchedule(), auction.getID(), phanEmpIDs, orgIDs, phantomScheds, phanTemplateSkillsMap, empTemplateMap);
    }

    /**
     * Groups schedules by hash, then builds one BiddableSchedule per hash; result order follows
     * HashMap key order, not phantom order. The org ID comes from the group's first entry; since
     * the org ID is part of each hashed signature, all entries of a group were hashed with the
     * same org.
     */
    protected static List compileBiddableSchedules(boolean isFullPeriod, ID auctionID, Collection phanEmpIDs, List phantomEmpOrgIDs, 
            List phantomEmpWeeklySchedules, Map phanTemplateSkillsMap, Map empTemplateMap)
        throws Exception
    {
        Map mapMD5CSumToSingleShiftOrWeeklySchedColl = new HashMap();
        compileMD5MapForPhantomShiftAssns(mapMD5CSumToSingleShiftOrWeeklySchedColl, phanEmpIDs, phantomEmpOrgIDs, phantomEmpWeeklySchedules, phanTemplateSkillsMap, empTemplateMap, isFullPeriod);
        List biddableScheds = new ArrayList();
        for(Iterator md5Iter = mapMD5CSumToSingleShiftOrWeeklySchedColl.keySet().iterator(); md5Iter.hasNext();)
        {
            String md5Hash = (String)md5Iter.next();
            List singleShiftOrWeeklyScheds = (List)mapMD5CSumToSingleShiftOrWeeklySchedColl.get(md5Hash);
            ID phantomOrgID = null;
            if(isFullPeriod)
                phantomOrgID = ((WeeklySchedule)singleShiftOrWeeklyScheds.get(0)).getPhantomEmpOrgID();
            else
                phantomOrgID = ((SingleShiftSchedule)singleShiftOrWeeklyScheds.get(0)).getPhantomEmpOrgID();
            BiddableSchedule biddableSched = createBiddableSchedVO(md5Hash, auctionID, phantomOrgID, singleShiftOrWeeklyScheds, isFullPeriod);
            biddableScheds.add(biddableSched);
        }

        return biddableScheds;
    }

    /**
     * Only actionType 4 validates; any other value returns an empty set without touching the
     * input. A schedule whose detail level has the 16384 bit has every instance rehashed; one with
     * any 0x200004 bit has only its first available instance rehashed; others are skipped.
     * Schedules changed in the database are collected, and with updateGivenBidSchedSet they
     * replace their old entries in givenBidSchedSet.
     */
    public static Collection validateBiddableSchedInstancesForBidScheds(BiddableScheduleDAO bidSchedDAO, Set givenBidSchedSet, long detailLevel, int actionType, boolean updateGivenBidSchedSet, SimpleCache cache)
        throws Exception
    {
        if(actionType != 4)
            return Collections.emptySet();
        LOG.debug((new StringBuilder()).append("Validating biddable schedule set: size = ").append(givenBidSchedSet.size()).toString());
        long detLevelShiftAssns = 0x200004L;
        HashSet updatedBidSchedSet = null;
        for(Iterator bidSchedIter = givenBidSchedSet.iterator(); bidSchedIter.hasNext();)
        {
            BiddableSchedule bidSched = (BiddableSchedule)bidSchedIter.next();
            if(bidSched == null)
                continue;
            ID bidSchedID = bidSched.getID();
            BiddableSchedule fixedBidSched = null;
            long bidSchedDetailLevel = bidSched.getDetailLevel();
            if((bidSchedDetailLevel & 16384L) != 0L)
                fixedBidSched = validateBSIsForBSWithDL_BSIs(bidSched, detailLevel, false, bidSchedDAO, cache);
            else
            if((bidSchedDetailLevel & 0x200004L) != 0L)
                fixedBidSched = validateBSIsForBSWithDL_SHIFTASSNS(bidSched, detailLevel, false, bidSchedDAO, cache);
            else
                LOG.debug((new StringBuilder()).append("BiddableSchedule not validated due to insufficent detailLevel: ID, detailLevel = ").append(bidSchedID).append(',').append(bidSchedDetailLevel).toString());
            if(fixedBidSched == null)
                continue;
            LOG.debug((new StringBuilder()).append("adding biddable schedule to update set: ID = ").append(bidSchedID).toString());
            updatedBidSchedSet = updatedBidSchedSet != null ? updatedBidSchedSet : new HashSet();
            updatedBidSchedSet.add(fixedBidSched);
        }

        if(updatedBidSchedSet != null && updateGivenBidSchedSet)
        {
            // removeAll followed by add relies on BiddableSchedule equality matching each changed
            // object with its original; a changed schedule left with zero available instances is
            // removed and not added back.
            givenBidSchedSet.removeAll(updatedBidSchedSet);
            for(Iterator iter = updatedBidSchedSet.iterator(); iter.hasNext();)
            {
                BiddableSchedule fixedBidSched = (BiddableSchedule)iter.next();
                if(fixedBidSched.getNumOfAvailableInstances() > 0)
                    givenBidSchedSet.add(fixedBidSched);
            }

            LOG.debug((new StringBuilder()).append("updated passed biddable sched collection with updated bid scheds = ").append(givenBidSchedSet.size()).toString());
        }
        // Changed schedules are returned only when the caller asked for the given set to be
        // updated; otherwise an empty list comes back even though the changes were written to the
        // database.
        return updatedBidSchedSet == null || !updateGivenBidSchedSet ? Collections.emptyList() : updatedBidSchedSet;
    }

    /**
     * Rehashes only the first available instance. An empty list (no available instance), a null
     * hash (instance without shifts) or a hash differing from the stored checksum calls
     * fixBiddableScheduleInDB with no hash list, so that method reloads and rehashes all instances
     * when detailLevel lacks its instance bits. Returns the rewritten schedule or null.
     */
    private static BiddableSchedule validateBSIsForBSWithDL_SHIFTASSNS(BiddableSchedule bidSched, long detailLevel, boolean moveMismatchedBSIOrCreateNewBS, 
            BiddableScheduleDAO bidSchedDAO, SimpleCache cache) throws Exception
    {
        ID bidSchedID = bidSched.getID();
        LOG.debug((new StringBuilder()).append("validating first biddable schedule instance associated with this biddable schedule: ID = ").append(bidSchedID).toString());
        List computedMD5List = computeMD5ForBiddableSched(bidSched, true, cache);
        String computedMD5 = null;
        boolean md5ListEmpty = computedMD5List.isEmpty();
        if(!md5ListEmpty){
            computedMD5 = (String)computedMD5List.get(0);
        }
        BiddableSchedule fixedBidSched = null;
        if(md5ListEmpty || computedMD5 == null || !computedMD5.equals(bidSched.getBiddableScheduleCheckSum()))
        {
            LOG.debug((new StringBuilder()).append("fixing biddable schedule: ID, md5ListEmpty, mismatchedMD5 = ").append(bidSchedID).append(',').append(md5ListEmpty).append(',').append(computedMD5).toString());
            fixedBidSched = fixBiddableScheduleInDB(bidSchedDAO, bidSched, detailLevel, null, moveMismatchedBSIOrCreateNewBS, cache);
        }
        return fixedBidSched;
    }

    /**
     * Rehashes every instance. If the number of hashes differs from the stored available-instance
     * count the schedule is repaired at once; otherwise the first hash that is null or differs
     * from the stored checksum triggers the repair and stops the scan. Example: stored count 3 but
     * two instances hashed triggers it immediately; three instances with the second mismatching
     * trigger it at index 1.
     */
    private static BiddableSchedule validateBSIsForBSWithDL_BSIs(BiddableSchedule bidSched, long detailLevel, 
            boolean moveMismatchedBSIOrCreateNewBS, BiddableScheduleDAO bidSchedDAO, SimpleCache cache) throws Exception
    {
        ID bidSchedID = bidSched.getID();
        LOG.debug((new StringBuilder()).append("validating all biddable schedule instances associated with this biddable schedule: ID = ").append(bidSchedID).toString());
        BiddableSchedule fixedBidSched = null;
        List computedMD5List = computeMD5ForBiddableSched(bidSched, false, cache);
        int md5ListSize = computedMD5List.size();
        int bidSchedNumOfAvailInst = bidSched.getNumOfAvailableInstances();
        boolean bidSchedInstCountMisMatch = md5ListSize != bidSchedNumOfAvailInst;
        if(!bidSchedInstCountMisMatch)
        {
            for(int computedMD5Idx = 0; computedMD5Idx < md5ListSize; computedMD5Idx++)
            {
                String computedMD5 = (String)computedMD5List.get(computedMD5Idx);
                if(computedMD5 == null || !computedMD5.equals(bidSched.getBiddableScheduleCheckSum()))
                {
                    LOG.debug((new StringBuilder()).append("fixing biddable schedule: ID, mismatchedMD5 = ").append(bidSchedID).append(',').append(computedMD5).toString());
                    fixedBidSched = fixBiddableScheduleInDB(bidSchedDAO, bidSched, detailLevel, computedMD5List, moveMismatchedBSIOrCreateNewBS, cache);
                    break;
                }
            }

        } else
        {
            LOG.debug((new StringBuilder()).append("BidSched.numOfAvailInstances does not match # of associated bidSchedInsts: ").append(md5ListSize).append(',').append(bidSchedNumOfAvailInst).toString());
            fixedBidSched = fixBiddableScheduleInDB(bidSchedDAO, bidSched, detailLevel, computedMD5List, moveMismatchedBSIOrCreateNewBS, cache);
            bidSchedNumOfAvailInst = bidSched.getNumOfAvailableInstances();
        }
        return fixedBidSched;
    }

    /**
     * Validation entry point for a loaded collection, skipped unless detailLevel has any 0x204004
     * bit. It works on a set copy with a new SimpleCache, so a template's skills are fetched once
     * per call and a found phantom is reused. When schedules changed and updateGivenBidSchedSet is
     * set, the caller's collection is cleared and refilled from the set, and with preserveOrder
     * restored to its original ID order, which needs givenBidScheds to be a List.
     */
    public static Collection validateBiddableScheds(BiddableScheduleDAO bidSchedDAO, Collection givenBidScheds, long detailLevel, 
            int actionType, boolean updateGivenBidSchedSet, boolean preserveOrder)
        throws Exception
    {
        Collection updatedBidScheds = null;
        long detLvlToChk = 0x204004L;
        if((detailLevel & detLvlToChk) != 0L)
        {
            List orderedBidSchedIDs = null;
            if(preserveOrder)
                orderedBidSchedIDs = RequestUtil.getListOfIDsFromVOBases(givenBidScheds);
            Set validatedBidSchedsSet = RequestUtil.getSetFromCollection(givenBidScheds);
            SimpleCache cache = new SimpleCache();
            updatedBidScheds = validateBiddableSchedInstancesForBidScheds(bidSchedDAO, validatedBidSchedsSet, detailLevel, actionType, updateGivenBidSchedSet, cache);
            if(updateGivenBidSchedSet && !updatedBidScheds.isEmpty())
            {
                LOG.debug("replacing passed bidScheds collection with updated bidScheds collection");
                givenBidScheds.clear();
                givenBidScheds.addAll(validatedBidSchedsSet);
                if(preserveOrder)
                    RequestUtil.orderVOsByGivenIDs(orderedBidSchedIDs, (List)givenBidScheds);
            }
        } else
        {
            LOG.debug((new StringBuilder()).append("Skipping validateBiddableScheds() method logic. Insufficient detailLevel ").append(detailLevel).toString());
        }
        return updatedBidScheds == null ? Collections.emptySet() : updatedBidScheds;
    }

    /**
     * For each schedule that has a checksum, asks it to correct its available-instance count and
     * first available instance against its current count; only changed schedules are written, in
     * one DAO update. Schedules without a checksum are skipped.
     */
    public static void updateBiddableSchedsWithFirstAvailInstanceID(BiddableScheduleDAO biddableSchedDao, Collection biddableScheds)
        throws Exception
    {
        Collection updatedBidScheds = null;
        for(Iterator biddableSchedsCollIter = biddableScheds.iterator(); biddableSchedsCollIter.hasNext();)
        {
            BiddableSchedule bidSched = (BiddableSchedule)biddableSchedsCollIter.next();
            if(bidSched.getBiddableScheduleCheckSum() == null)
                continue;
            boolean updated = bidSched.getSetters().fixNumOfAvailInstsAndFirstAvailBSIIDIfNecess(bidSched.getNumOfAvailableInstances());
            if(updated)
            {
                updatedBidScheds = updatedBidScheds != null ? updatedBidScheds : new ArrayList();
                updatedBidScheds.add(bidSched);
            }
        }

        if(updatedBidScheds != null)
            biddableSchedDao.updateBiddableSchedulesForAuction(updatedBidScheds);
    }

    /**
     * Repairs one stored schedule. When detailLevel lacks the 0x84000 bits it reloads the schedule
     * with its instances and rehashes them. It corrects the available count and first instance,
     * then compares each instance's hash with the schedule's checksum, deleting mismatched
     * instances; with moveMismatchedBSIOrCreateNewBS a mismatch that still has shifts goes to the
     * stored schedule with its new hash or to a newly created one. Returns the schedule only if it
     * was written, else null; a DAO it creates is cleaned up, a passed one is not.
     */
    private static BiddableSchedule fixBiddableScheduleInDB(BiddableScheduleDAO bidSchedDAO, BiddableSchedule origBidSched, long detailLevel, 
            List computedMD5List, boolean moveMismatchedBSIOrCreateNewBS, SimpleCache cache)
        throws Exception
    {
        String methodName = "fixBiddableScheduleInDB(): ";
        boolean DAONeedsAlloc = bidSchedDAO == null;
        if(LOG.isDebugEnabled())
            RmUtil.dumpEnterMethod("fixBiddableScheduleInDB(): ", new Object[] {
                origBidSched, new Long(detailLevel), RmUtil.dumpCollection(computedMD5List)
            });
        try
        {
            long detLevelShiftAssnsColl = 0x200004L;
            long detLevelBidSchedInsts = 0x84000L;
            // With assertions enabled this requires either instance bits in detailLevel together
            // with a hash list, or shift-assignment bits with no list; any other combination
            // throws.
            if(!assertionsDisabled && ((detailLevel & detLevelBidSchedInsts) == 0L || computedMD5List == null) && ((detailLevel & detLevelShiftAssnsColl) == 0L || computedMD5List != null))
                throw new AssertionError((new StringBuilder()).append("detailLevel, computedMD5List: ").append(detailLevel).append(',').append(computedMD5List).toString());
            if((detailLevel & detLevelBidSchedInsts) == 0L)
            {
                LOG.debug((new StringBuilder()).append(methodName).append(" Loading biddable schedule instances for bidSched: ID = ").append(origBidSched.getID()).toString());
                bidSchedDAO = bidSchedDAO != null ? bidSchedDAO : new BiddableScheduleDAO(detLevelBidSchedInsts);
                origBidSched = bidSchedDAO.getBiddableScheduleByIDIgnoreInvalidFirstInstance(origBidSched.getID(), 0x184000L);
                computedMD5List = computeMD5ForBiddableSched(origBidSched, false, cache);
            }
            boolean origBidSchedUpdated = false;
            int numOfBidSchedInsts = computedMD5List.size();
            // The count passed is the number of hashes, one per instance, including null hashes
            // for instances without shifts.
            origBidSchedUpdated = origBidSched.getSetters().fixNumOfAvailInstsAndFirstAvailBSIIDIfNecess(numOfBidSchedInsts);
            if(origBidSchedUpdated)
                LOG.debug("BidSched updated: numOfAvailInstances and/or firstAvailBidSchedInstID ");
            int bidSchedNumOfAvailInsts = origBidSched.getNumOfAvailableInstances();
            if(!origBidSched.getIsFullPeriod())
            {
                int origShiftAssnsSize = origBidSched.getOptMethods().getShiftAssignments().size();
                // For a single-shift schedule the assertion expects at most one shift assignment.
                if(!assertionsDisabled && origShiftAssnsSize > 1)
                    throw new AssertionError("(!origBidSched.getIsFullPeriod() && (origShiftAssnsSize <= 0))");
            }
            String origBidSchedMD5 = origBidSched.getBiddableScheduleCheckSum();
            List bidSchedInstList = origBidSched.getOptMethods().getBiddableScheduleInstances();
            for(int bidSchedInstIdx = 0; bidSchedInstIdx < bidSchedInstList.size(); bidSchedInstIdx++)
            {
                // Hashes and instances are paired by index, so the hash list must be in instance
                // order, as computeMD5ForBiddableSched produces it.
                String computedMD5ForThisBidSchedInst = (String)computedMD5List.get(bidSchedInstIdx);
                if(!origBidSchedMD5.equals(computedMD5ForThisBidSchedInst))
                {
                    BiddableScheduleInstance misMatchedBidSchedInst = (BiddableScheduleInstance)bidSchedInstList.get(bidSchedInstIdx);
                    bidSchedDAO = bidSchedDAO != null ? bidSchedDAO : new BiddableScheduleDAO(detailLevel);
                    LOG.debug((new StringBuilder()).append("origMD5, computedMD5: ").append(origBidSchedMD5).append(',').append(computedMD5ForThisBidSchedInst).toString());
                    BiddableSchedule newBidSched = null;
                    BiddableSchedule locatedBidSchedForMD5 = null;
                    // A null hash means the instance has no shifts left, so it is only deleted and
                    // never moved or given a new schedule.
                    if(computedMD5ForThisBidSchedInst == null)
                    {
                        LOG.debug((new StringBuilder()).append("BidSchedInst Mismatch found. Deleting biddable scheudle instance as no shifts associated with it. ID: ").append(misMatchedBidSchedInst.getID()).toString());
                        if(!assertionsDisabled && bidSchedNumOfAvailInsts <= 0)
                            throw new AssertionError("origBidSched.getNumOfAvailableInstances() > 0");
                        origBidSched.getSetters().deleteBiddableScheduleInstance(misMatchedBidSchedInst.getID());
                    } else
                    {
                        if(!assertionsDisabled && bidSchedNumOfAvailInsts <= 0)
                            throw new AssertionError("origBidSched.getNumOfAvailableInstances() > 0");
                        origBidSched.getSetters().deleteBiddableScheduleInstance(misMatchedBidSchedInst.getID());
                        if(moveMismatchedBSIOrCreateNewBS)
                        {
                            locatedBidSchedForMD5 = bidSchedDAO.getBiddableScheduleForMD5(computedMD5ForThisBidSchedInst, origBidSched.getShiftBidAuctionID(), 0x80001L);
                            if(locatedBidSchedForMD5 != null)
                            {
                                LOG.debug((new StringBuilder()).append("BidSchedInst Mismatch. Found another biddableSchedule which matchs this inst: inst ID, bidSched ID: ").append(misMatchedBidSchedInst.getID()).append(',').append(locatedBidSchedForMD5.getID()).toString());
                                locatedBidSchedForMD5.getSetters().addBiddableScheduleInstance(misMatchedBidSchedInst);
                            } else
                            {
                                LOG.debug((new StringBuilder()).append("BidSchedInst Mismatch. create new bidSchedule: inst ID: ").append(misMatchedBidSchedInst.getID()).toString());
                                Object singleShiftOrWeeklySched = null;
                                if(origBidSched.getIsFullPeriod())
                                    singleShiftOrWeeklySched = new WeeklySchedule(misMatchedBidSchedInst.getPhantomEmployeeID(), origBidSched.getOrgID(), new ArrayList());
                                else
                                    singleShiftOrWeeklySched = new SingleShiftSchedule(misMatchedBidSchedInst.getPhantomEmployeeID(), origBidSched.getOrgID(), null, null);
                                // With a null signature this call only fills the new weekly or
                                // single-shift schedule with the instance's shifts; the hash
                                // already computed goes to createBiddableSchedVO.
                                computeMD5AndCreateWeeklyOrSingleShiftSched(origBidSched.getIsFullPeriod(), null, misMatchedBidSchedInst.getPhantomEmployeeID(), origBidSched.getOrgID(), misMatchedBidSchedInst.getOptMethods().getShiftAssignments(), true, null, singleShiftOrWeeklySched);
                                newBidSched = createBiddableSchedVO(computedMD5ForThisBidSchedInst, origBidSched.getShiftBidAuctionID(), origBidSched.getOrgID(), Collections.singletonList(singleShiftOrWeeklySched), origBidSched.getIsFullPeriod());
                            }
                        }
                    }
                    // A new schedule is created and its first instance set right away; a located
                    // schedule already exists, so it only needs an update.
                    if(newBidSched != null)
                    {
                        bidSchedDAO = bidSchedDAO != null ? bidSchedDAO : new BiddableScheduleDAO(detailLevel);
                        List newBidScheds = Collections.singletonList(newBidSched);
                        bidSchedDAO.createBiddableSchedules(newBidScheds);
                        updateBiddableSchedsWithFirstAvailInstanceID(bidSchedDAO, newBidScheds);
                        LOG.debug((new StringBuilder()).append("new bidSched persisted in db and first avail bid sched inst updated: ID = ").append(newBidSched.getID()).toString());
                    }
                    if(locatedBidSchedForMD5 != null)
                    {
                        bidSchedDAO = bidSchedDAO != null ? bidSchedDAO : new BiddableScheduleDAO(detailLevel);
                        bidSchedDAO.updateBiddableSchedulesForAuction(Collections.singletonList(locatedBidSchedForMD5));
                        LOG.debug((new StringBuilder()).append("hosting bid sched updated and first avail bid sched inst updated: ID = ").append(locatedBidSchedForMD5.getID()).toString());
                    }
                }
            }

            BiddableSchedule fixedBidSched = null;
            // The original is written when instances were removed from it or its counts changed,
            // and that object is returned to the caller as the changed schedule.
            if(origBidSched.getOptMethods().getWereBiddableSchedInstancesDeleted() || origBidSchedUpdated)
            {
                bidSchedDAO = bidSchedDAO != null ? bidSchedDAO : new BiddableScheduleDAO(detailLevel);
                bidSchedDAO.updateBiddableSchedulesForAuction(Collections.singletonList(origBidSched));
                LOG.debug((new StringBuilder()).append("updating orig bid sched in the db: ID = ").append(origBidSched.getID()).toString());
                fixedBidSched = origBidSched;
            }
            return fixedBidSched;
        }
        finally
        {
            RmUtil.dumpExitMethod("fixBiddableScheduleInDB(): ");
            if(DAONeedsAlloc && bidSchedDAO != null)
                bidSchedDAO.cleanUp();
        }
    }

    /**
     * Groups schedules under their hash, starting a new list for the first schedule seen with that
     * hash.
     */
    private static void addToHash(Map md5HashToOrgIDShiftAssnCollMap, String md5Hash, Object schedule)
    {
        if(md5HashToOrgIDShiftAssnCollMap.containsKey(md5Hash))
        {
            ((List)md5HashToOrgIDShiftAssnCollMap.get(md5Hash)).add(schedule);
            LOG.debug((new StringBuilder()).append("For MD5: ").append(md5Hash).append(" add weeky/single shift schedule: ").append(schedule).toString());
        } else
        {
            List pairList = new ArrayList();
            pairList.add(schedule);
            md5HashToOrgIDShiftAssnCollMap.put(md5Hash, pairList);
            LOG.debug((new StringBuilder()).append("For MD5: ").append(md5Hash).append(" add weeky/single shift schedule: ").append(schedule).toString());
        }
    }

    /**
     * Times are epoch milliseconds, so the same wall-clock event on another date gives a different
     * signature.
     */
    private static void appendShiftEventAssnSignature(StringBuffer signature, ShiftEventAssignment shiftEventAssn)
    {
        signature.append("shifteventassn;");
        signature.append(shiftEventAssn.getActivityID()).append(";");
        signature.append(shiftEventAssn.getStartTime().getTime()).append(';');
        signature.append(shiftEventAssn.getEndTime().getTime()).append(';');
    }

    /**
     * Like events, shifts are identified only by their absolute start and end instants, not by
     * their own IDs.
     */
    private static void appendShiftAssnSignature(ShiftAssignment shiftAssn, StringBuffer signature)
    {
        signature.append("shiftassn;");
        signature.append(shiftAssn.getStartTime().getTime()).append(';');
        signature.append(shiftAssn.getEndTime().getTime()).append(';');
    }

    /**
     * Sets bonus and scores on a request and/or bidder; either sbReq, or both shiftBidder and
     * sbAuction, must be given, since missing ones are taken from the request. The computed bonus
     * always includes the employee's assigned points. If the auction does not use scoring, only
     * the bidder's scores are set to 0 and the request's are left as they were. Otherwise the
     * bidder's org and its setting are resolved and both scores are written to bidder and request.
     */
    public static void computeBonusAndScoreWithAndWithoutPoints(ShiftBidRequest sbReq, ShiftBidder shiftBidder, ShiftBidAuction sbAuction, 
            ID bidderOrgID, OrganizationSetting bidderOrgSetting, Map orgIDToOrgSettingCacheMap, Map dataCache)
        throws Exception
    {
        // ID 0 only labels the log lines when no request is given.
        ID reqID = sbReq == null ? new ID(0) : sbReq.getID();
        shiftBidder = shiftBidder == null ? sbReq.getOptMethods().getShiftBidder() : shiftBidder;
        ID bidderID = shiftBidder.getID();
        int computedBonus = computeBidderBonusAndEmpPointsSum(shiftBidder, true);
        if(sbReq != null)
            sbReq.getSetters().setBonusComputed(computedBonus);
        shiftBidder.getSetters().setBonusComputed(computedBonus);
        LOG.debug((new StringBuilder()).append("computed 'bonus this auction' for request/bidder: requestID, bidderID, computedBonus: ").append(reqID).append(',').append(bidderID).append(',').append(computedBonus).toString());
        sbAuction = sbAuction == null ? sbReq.getOptMethods().getShiftBidAuction() : sbAuction;
        if(!sbAuction.getUsesScoring())
        {
            LOG.debug((new StringBuilder()).append("No scores computed for request/bidder as scoring is disabled for the auction: requestid, bidderid: ").append(reqID).append(',').append(bidderID).toString());
            shiftBidder.getSetters().setScoreWithBonus(0);
            shiftBidder.getSetters().setScoreWithoutBonus(0);
            return;
        }
        ValidationCache valCache = sbReq == null ? null : sbReq.getValidationCache();
        // The org is the one the employee belongs to during the auction period, read through the
        // request's validation cache when there is one.
        if(bidderOrgID == null)
            if(valCache != null)
                bidderOrgID = valCache.getOrgIDForEmployeeDuringPeriod(shiftBidder.getEmployeeID(), sbAuction.getStartTime(), sbAuction.getEndTime());
            else
                bidderOrgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(shiftBidder.getEmployeeID(), sbAuction.getStartTime(), sbAuction.getEndTime());
        if(bidderOrgSetting == null)
        {
            // A setting fetched here is stored in the map, when one is given, so later bidders of
            // the same org reuse it.
            bidderOrgSetting = orgIDToOrgSettingCacheMap == null ? null : (OrganizationSetting)orgIDToOrgSettingCacheMap.get(bidderOrgID);
            if(bidderOrgSetting == null)
            {
                if(valCache != null)
                    bidderOrgSetting = valCache.getOrgSettingForOrgID(bidderOrgID);
                else
                    bidderOrgSetting = RequestUtil.getOrgSetting(bidderOrgID, null);
                if(orgIDToOrgSettingCacheMap != null)
                    orgIDToOrgSettingCacheMap.put(bidderOrgID, bidderOrgSetting);
            }
        }
        // The max rank comes from dataCache when given, so scoring many bidders with one map costs
        // a single query.
        int maxRankNumberForEmp = getMaxRankNumberForEmps(dataCache);
        int computedScore = computeScoreForBidder(shiftBidder, bidderOrgSetting, maxRankNumberForEmp, true);
        LOG.debug((new StringBuilder()).append("computed score with bonus for request/bidder: requestID, bidderID, computedScoreWithBonus: ").append(reqID).append(',').append(bidderID).append(',').append(computedScore).toString());
        if(sbReq != null)
            sbReq.getSetters().setScoreWithBonus(computedScore);
        shiftBidder.getSetters().setScoreWithBonus(computedScore);
        // The score without bonus still includes the bonus earned this auction; it only leaves out
        // the employee's assigned points.
        computedScore = computeScoreForBidder(shiftBidder, bidderOrgSetting, maxRankNumberForEmp, false);
        LOG.debug((new StringBuilder()).append("computed score without bonus for request/bidder: requestID, bidderID, computedScoreWithoutBonus: ").append(reqID).append(',').append(bidderID).append(',').append(computedScore).toString());
        if(sbReq != null)
            sbReq.getSetters().setScoreWithoutBonus(computedScore);
        shiftBidder.getSetters().setScoreWithoutBonus(computedScore);
    }

    /**
     * With a map, the first call stores the max rank under CACHEKEY_MAXRANK and later calls read
     * it back; without a map every call queries the bidder DAO. A DAO created here is cleaned up
     * in finally.
     */
    private static int getMaxRankNumberForEmps(Map dataCache)
        throws Exception
    {
        ShiftBidderDAO bidderDAO = null;
        try
        {
            int maxRank = 0;
            if(dataCache != null)
            {
                Integer maxRankInt = (Integer)dataCache.get("CACHEKEY_MAXRANK");
                if(maxRankInt == null)
                {
                    bidderDAO = bidderDAO != null ? bidderDAO : new ShiftBidderDAO(1L);
                    maxRank = bidderDAO.getMaxRankNumberForEmps();
                    maxRankInt = new Integer(maxRank);
                    dataCache.put("CACHEKEY_MAXRANK", maxRankInt);
                } else
                {
                    maxRank = maxRankInt.intValue();
                }
            } else
            {
                bidderDAO = bidderDAO != null ? bidderDAO : new ShiftBidderDAO(1L);
                maxRank = bidderDAO.getMaxRankNumberForEmps();
            }
            return maxRank;
        }
        finally
        {
            if(bidderDAO != null)
                bidderDAO.cleanUp();
        }
    }

    /**
     * Example: bonus this auction 3 and assigned points 10 give 13, or 3 when inclAccumPoints is
     * false.
     */
    protected static int computeBidderBonusAndEmpPointsSum(ShiftBidder shiftBidder, boolean inclAccumPoints)
    {
        return shiftBidder.getBonusThisAuction() + (inclAccumPoints ? shiftBidder.getOptMethods().getEmployee().getAssignedPoints() : 0);
    }

    /**
     * Score = (maxRank - rank) * rank factor + months since the employee's start * seniority
     * factor + bonus * bonus factor, truncated to int. Example: maxRank 10, rank 3, factor 1.0
     * gives 7; 24 months at 0.5 gives 12; bonus 5 at 2.0 gives 10; score 29. A smaller rank number
     * therefore scores higher, and the assertion expects rank not to exceed maxRank.
     */
    protected static int computeScoreForBidder(ShiftBidder shiftBidder, OrganizationSetting orgSetting, int maxRankNumber, boolean inclAccumPoints)
    {
        Employee emp = shiftBidder.getOptMethods().getEmployee();
        float seniorityMultiplier = orgSetting.getShiftBidSeniorityFactor();
        // Seniority counts months from the employee's start time to now, so the same bidder's
        // score grows over time.
        int seniorityInMonths = TimeZoneUtil.numberOfMonths(emp.getStartTime(), new Date());
        float rankMultiplier = orgSetting.getShiftBidRankFactor();
        int empRank = emp.getRank();
        if(!assertionsDisabled && maxRankNumber < empRank)
            throw new AssertionError((new StringBuilder()).append("maxBonus >= empRank: ").append(maxRankNumber).append(">=").append(empRank).toString());
        empRank = maxRankNumber - empRank;
        float bonusMultiplier = orgSetting.getShiftBidBonusPointFactor();
        int computedBonus = computeBidderBonusAndEmpPointsSum(shiftBidder, inclAccumPoints);
        return (int)((float)empRank * rankMultiplier + (float)seniorityInMonths * seniorityMultiplier + (float)computedBonus * bonusMultiplier);
    }

    /**
     * Returns when the next bidder's time runs out, counting only the org's open hours, or null
     * when the employee has no org at currDate or the org has no hours-of-operation assignment
     * then. Seconds are reset first. Example: now 16:00, close 17:00, limit 90 minutes: 17:30 is
     * past close, so 60 minutes are used, 30 remain, and with a 09:00 next opening the deadline is
     * 09:30.
     */
    public static Date getBidderDeadlineForSerAuction(ShiftBidder nextBidder, Date currDate, int bidderTimeLimit)
        throws Exception
    {
        currDate = RequestUtil.getDateWithSecondsReset(currDate);
        Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(nextBidder.getEmployeeID(), currDate, currDate);
        if(org == null)
            return null;
        Collection hoos = RequestUtil.getHooAssignmentsDuringPeriod(org, new TimeRange(currDate, currDate));
        if(hoos == null || hoos.isEmpty())
            return null;
        // The assertion expects exactly one hours assignment to cover the instant; only the first
        // is used.
        if(!assertionsDisabled && hoos.size() != 1)
            throw new AssertionError((new StringBuilder()).append("hoos.size() == 1: ").append(hoos.size()).toString());
        HOOAssignment hooAssn = (HOOAssignment)hoos.iterator().next();
        TimeZone orgTZ = org.getTimeZone();
        Calendar currDateCal = Calendar.getInstance(orgTZ);
        currDateCal.setTime(currDate);
        Date midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
        Date currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
        Date currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
        Calendar currDayCloseCal = Calendar.getInstance(orgTZ);
        // A day with no opening, or a time before opening or after closing, starts the count at
        // the next opening.
        if(currDayOpen == null || currDate.before(currDayOpen) || currDate.after(currDayClose))
        {
            currDate = getNextDayOpenForHOO(currDate, hooAssn, orgTZ);
            currDateCal.setTime(currDate);
            midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
            currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
            currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
            currDayCloseCal.setTime(currDayClose);
        } else
        {
            currDayCloseCal.setTime(currDayClose);
        }
        
        // consume the time limit in minutes, carrying the remainder over to the next opening
        while(bidderTimeLimit > 0)
        {
            // This adds the whole remaining limit in minutes to the current time.
            currDateCal.add(Calendar.MINUTE, bidderTimeLimit);
            // A result exactly at closing is not accepted; the minutes to closing are subtracted
            // instead, and if that uses up the limit the loop ends on the next opening.
            if(currDayClose.after(currDateCal.getTime()))
            {
                currDate = currDateCal.getTime();
                break;
            }
            // Whole minutes from the current position to closing, truncated, are taken off the
            // remaining limit.
            int minutesLeft = (int)((currDayClose.getTime() - currDate.getTime()) / 60000L);
            bidderTimeLimit -= minutesLeft;
            if(!assertionsDisabled && bidderTimeLimit < 0)
                throw new AssertionError((new StringBuilder()).append("bidderTimeLimit >= 0: ").append(bidderTimeLimit).toString());
            currDate = getNextDayOpenForHOO(currDate, hooAssn, orgTZ);
            currDateCal.setTime(currDate);
            midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
            currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
            currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
            currDayCloseCal.setTime(currDayClose);
        }

        return currDate;
    }

    /**
     * Moves forward one calendar day at a time in the org's time zone until a day opens later than
     * the given day's opening, and returns that opening. If the given day has no opening, the
     * first later day that has one is returned. Example: given Friday's opening with no hours on
     * Saturday and Sunday, Monday's opening is returned.
     */
    private static Date getNextDayOpenForHOO(Date currDate, HOOAssignment hooAssn, TimeZone orgTZ)
    {
        Date midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
        Calendar midnightForCurrDateCal = Calendar.getInstance(orgTZ);
        midnightForCurrDateCal.setTime(midnightForCurrDate);
        Date dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
        Date dayOpenForGivenDate = dayOpenForCurrDate;
        // skip days without opening hours until a day opens after the given day's opening
        while(dayOpenForCurrDate == null || (dayOpenForGivenDate != null && !dayOpenForCurrDate.after(dayOpenForGivenDate)))
        {
            TOCalcUtil.addDaysToCalendar(midnightForCurrDateCal, 1);
            midnightForCurrDate = midnightForCurrDateCal.getTime();
            dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
            currDate = dayOpenForCurrDate != null ? dayOpenForCurrDate : midnightForCurrDate;
        }

        // The opening is read again for the day of the last date reached, which the loop set to
        // that day's opening.
        midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
        dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
        return dayOpenForCurrDate;
    }

    /**
     * Returns the bidders not yet added to the serialized auction sorted ascending by rankBy, or
     * null if there are none. For rankBy 4 their scores are computed first because that comparator
     * sorts by score with bonus; the loaded auction and the org-setting and max-rank maps are
     * shared across those bidders.
     */
    private static List getSortedBiddersForSerAuction(ID auctionID, int rankBy, ShiftBidderDAO bidderDAO)
        throws Exception
    {
        boolean bidderDAOAllocNeeded = bidderDAO == null;
        ShiftBidAuctionDAO sbAucDAO = null;
        try
        {
            bidderDAO = bidderDAO != null ? bidderDAO : new ShiftBidderDAO(1L);
            Collection notAddedSerAucBidders = bidderDAO.getSerializedAuctionBiddersForAuction(auctionID, 9L);
            if(notAddedSerAucBidders.isEmpty())
            {
                return null;
            }
            if(!notAddedSerAucBidders.isEmpty() && rankBy == 4)
            {
                sbAucDAO = sbAucDAO != null ? sbAucDAO : new ShiftBidAuctionDAO(1L);
                ShiftBidAuction sbAuction = sbAucDAO.getAuctionByID(auctionID, 1L);
                Map orgIDToOrgSettingCacheMap = new HashMap(16);
                Map methodDataCacheMap = new HashMap(10);
                for(Iterator notAddedSerAucBiddersIter = notAddedSerAucBidders.iterator(); notAddedSerAucBiddersIter.hasNext();)
                {
                    ShiftBidder notAddedBidder = (ShiftBidder)notAddedSerAucBiddersIter.next();
                    computeBonusAndScoreWithAndWithoutPoints(null, notAddedBidder, sbAuction, null, null, orgIDToOrgSettingCacheMap, methodDataCacheMap);
                }

            }
            List notAddedBiddersList = RequestUtil.getListFromCollection(notAddedSerAucBidders);
            if(notAddedBiddersList.size() > 1)
                Collections.sort(notAddedBiddersList, new ShiftBidderComparator(rankBy));
            return notAddedBiddersList;
        }
        finally
        {
            if(bidderDAOAllocNeeded && bidderDAO != null)
                bidderDAO.cleanUp();
            if(sbAucDAO != null)
                sbAucDAO.cleanUp();
        }
    }

    /**
     * Returns a hard validation result only for the move from status 3 to 2; an unchanged status
     * or any other move passes with null. Status names for the message come from
     * ShiftBidder.STATUS_STRARR indexed by status value.
     */
    protected static ValidationResult validateShiftBidderStateTrans(ShiftBidder origBidderFromDB, int newStatus)
    {
        int origStatus = origBidderFromDB.getStatus();
        if(origStatus == newStatus)
            return null;
        if(origStatus == 3 && newStatus == 2)
        {
            String oldState = ShiftBidder.STATUS_STRARR[origStatus];
            String newState = ShiftBidder.STATUS_STRARR[newStatus];
            return ValidationUtil.setAndLogHardValidationResult(origBidderFromDB, "REQ_CANNOT_TRANSISTION_STATUS", "REQ_CANNOT_TRANSISTION_STATUS", new Serializable[] {
                oldState, newState, "n/a"
            }, CLASS_NAME);
        } else
        {
            return null;
        }
    }

    /**
     * For actionType 2 the given bidder is completed from its stored copy, the status move is
     * checked, and a bidder newly added after the auction deadline is rejected. For every action,
     * a deadline later than the auction's is cut back to it with a soft result, a status outside
     * 1..4 is rejected, a bidder whose employee's end time has passed is rejected when the detail
     * level has the 8 bit, and the scheduled-status check runs last. The first hard result is
     * returned.
     */
    public static ValidationResult validateShiftBidderAndUpdate(ShiftBidder givenBidder, ShiftBidder origBidderFromDB, int actionType, 
            ShiftBidAuction sbAuction, Map bidderEmpIDToNumOfShiftsMap)
        throws Exception
    {
        ID bidderID = givenBidder.getID();
        ValidationResult valResult = null;
        if(actionType == 2)
        {
            // Must run first, since the later checks read status and deadline that may only be set
            // on the stored copy.
            givenBidder.getSetters().copyUnsetFields(origBidderFromDB);
            valResult = validateShiftBidderStateTrans(origBidderFromDB, givenBidder.getStatus());
            if(valResult != null)
                return valResult;
            boolean bidderAddition = !origBidderFromDB.isStatusAdded() && givenBidder.isStatusAdded();
            Date currDate = new Date();
            if(bidderAddition)
                if(sbAuction != null && sbAuction.getAuctionDeadLine().before(currDate))
                    return ValidationUtil.setAndLogHardValidationResult(givenBidder, "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE", "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE", new Serializable[] {
                        origBidderFromDB.getID(), sbAuction.getID()
                    }, CLASS_NAME);
        }
        Date bidderDeadlineDate = givenBidder.getDeadlineDate();
        if(sbAuction != null && bidderDeadlineDate != null && bidderDeadlineDate.after(sbAuction.getAuctionDeadLine()))
        {
            Date aucDeadline = sbAuction.getAuctionDeadLine();
            givenBidder.setDeadlineDate(aucDeadline);
            LOG.l7dDebug("AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE", new Object[] {
                bidderID, aucDeadline
            });
            ValidationUtil.setSoftValidationResult(givenBidder, "AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE", CLASS_NAME);
        }
        if(givenBidder.getStatus() < 1 || givenBidder.getStatus() > 4)
            return ValidationUtil.setAndLogHardValidationResult(givenBidder, "AUC_INVALID_BIDDER_STATUS", "AUC_INVALID_BIDDER_STATUS", new Serializable[] {
                bidderID, NumberFactory.newInteger(givenBidder.getStatus())
            }, CLASS_NAME);
        if((givenBidder.getDetailLevel() & 8L) != 0L)
        {
            Employee emp = givenBidder.getOptMethods().getEmployee();
            if(emp.getEndTime() != null && emp.getEndTime().getTime() < System.currentTimeMillis())
                return ValidationUtil.setAndLogHardValidationResult(givenBidder, "EMP_HAS_BEEN_TERMINATED", "EMP_HAS_BEEN_TERMINATED", new Serializable[] {
                    bidderID, emp.getEndTime()
                }, CLASS_NAME);
        }
        valResult = validateShiftBidderForScheduled(givenBidder, bidderEmpIDToNumOfShiftsMap);
        if(valResult != null)
            return valResult;
        else
            return null;
    }

    /**
     * When a map of employee to number of shifts is given, a bidder whose employee is in it moves
     * to status 3 with its deadline cleared, and a status-3 bidder whose employee is absent moves
     * back to 1, each with a soft result. A null map changes nothing. Both moves go through
     * validateShiftBidderStateTrans first.
     */
    private static ValidationResult validateShiftBidderForScheduled(ShiftBidder givenBidder, Map bidderEmpIDToNumOfShiftsMap)
    {
        ID bidderEmpID = givenBidder.getEmployeeID();
        ID bidderID = givenBidder.getID();
        if(bidderEmpIDToNumOfShiftsMap != null && bidderEmpIDToNumOfShiftsMap.containsKey(bidderEmpID))
        {
            if(givenBidder.getStatus() != 3)
            {
                ValidationResult stateTransValRes = validateShiftBidderStateTrans(givenBidder, 3);
                if(stateTransValRes != null)
                    return stateTransValRes;
                givenBidder.getSetters().setStatus(3);
                givenBidder.setDeadlineDate(null);
                LOG.l7dDebug("AUC_UPDATED_BIDDER_STATUS", new Object[] {
                    bidderID, NumberFactory.newInteger(givenBidder.getStatus()), NumberFactory.newInteger(3)
                });
                ValidationUtil.setSoftValidationResult(givenBidder, "AUC_UPDATED_BIDDER_STATUS", CLASS_NAME);
            }
        } else
        if(bidderEmpIDToNumOfShiftsMap != null && !bidderEmpIDToNumOfShiftsMap.containsKey(bidderEmpID) && givenBidder.getStatus() == 3)
        {
            ValidationResult stateTransValRes = validateShiftBidderStateTrans(givenBidder, 1);
            if(stateTransValRes != null)
                return stateTransValRes;
            givenBidder.getSetters().setStatus(1);
            givenBidder.setDeadlineDate(null);
            LOG.l7dDebug("AUC_UPDATED_BIDDER_STATUS", new Object[] {
                bidderID, NumberFactory.newInteger(3), NumberFactory.newInteger(1)
            });
            ValidationUtil.setSoftValidationResult(givenBidder, "AUC_UPDATED_BIDDER_STATUS", CLASS_NAME);
        }
        return null;
    }

    /**
     * Validates each given bidder against its stored copy as an update (actionType 2) and removes
     * those with a hard result from givenBidders itself, so the caller can see which failed; the
     * rest are written in one update. The auction is loaded once for the deadline checks. Passed
     * DAOs are left open; created ones are cleaned up.
     */
    public static void validateShiftBiddersForUpdateActionAndUpdate(ID auctionID, Collection givenBidders, ShiftBidAuctionDAO sbAuctionDAO, ShiftBidderDAO bidderDAO)
        throws Exception
    {
        boolean bidderDAONeedsCreate = bidderDAO == null;
        boolean sbAuctionDAONeedsCreate = sbAuctionDAO == null;
        try
        {
            RequestUtil.getListOfIDsFromVOBases(givenBidders);
            sbAuctionDAO = sbAuctionDAONeedsCreate ? new ShiftBidAuctionDAO(1L) : sbAuctionDAO;
            ShiftBidAuction sbAuction = sbAuctionDAO.getAuctionByID(auctionID, 1L);
            bidderDAO = bidderDAONeedsCreate ? new ShiftBidderDAO(1L) : bidderDAO;
            List givenBidderIDs = RequestUtil.getListOfIDsFromVOBases(givenBidders);
            Collection biddersFromDB = bidderDAO.getShiftBiddersByIDs(givenBidderIDs, false, ShiftBidder.getDetailLevelForValidation());
            Map bidderIDTobidderFromDBMap = RequestUtil.getMapOfIDsForVOBases(biddersFromDB);
            for(Iterator givenBiddersIter = givenBidders.iterator(); givenBiddersIter.hasNext();)
            {
                ShiftBidder givenBidder = (ShiftBidder)givenBiddersIter.next();
                ValidationResult hardValResult = validateShiftBidderAndUpdate(givenBidder, 
                        (ShiftBidder)bidderIDTobidderFromDBMap.get(givenBidder.getID()), 2, sbAuction, null);
                if(hardValResult != null)
                {
                    LOG.debug(hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault()));
                    givenBiddersIter.remove();
                }
            }

            LOG.debug((new StringBuilder()).append("Updating shift bidders: size = ").append(givenBidders.size()).toString());
            bidderDAO.updateShiftBidders(givenBidders);
        }
        finally
        {
            if(bidderDAONeedsCreate && bidderDAO != null)
                bidderDAO.cleanUp();
            if(sbAuctionDAONeedsCreate && sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
        }
    }

    /**
     * Picks the next bidder of a serialized auction, persists the auction and sends a
     * notification. Bidders are tried from the end of the sorted list; one is skipped when no
     * deadline can be computed or validation rejects it, for example a stored status of 3, which
     * may not move to 2. The chosen one gets status 2 and its deadline, is written, and becomes
     * the current bidder. Returns null when no bidder is left or none passes; the auction is
     * created when it has no ID, else updated.
     */
    public static ShiftBidder addNextBidderToSerAucUpdateAndNotify(SerializedAuction serAuc, SerializedAuctionDAO serAucDAO, ShiftBidderDAO shiftBidderDAO)
        throws Exception
    {
        boolean serAucDaoCreateNeeded = serAucDAO == null;
        boolean shiftBidderDAOCreateNeeded = shiftBidderDAO == null;
        try
        {
            serAucDAO = serAucDaoCreateNeeded ? new SerializedAuctionDAO() : serAucDAO;
            shiftBidderDAO = shiftBidderDAOCreateNeeded ? new ShiftBidderDAO(1L) : shiftBidderDAO;
            // Set before a bidder is chosen; on the null returns below the flag stays on the
            // object but nothing is persisted.
            serAuc.setIsEnabled(true);
            ID serAucID = serAuc.getAuctionID();
            List sortedBiddersList = getSortedBiddersForSerAuction(serAucID, serAuc.getRankingMethod(), shiftBidderDAO);
            if(sortedBiddersList == null)
            {
                LOG.debug((new StringBuilder()).append("No bidder found (All bidders already added) for adding to the serialized auction: ").append(serAuc).toString());
                return null;
            }
            Date currDate = new Date();
            Date nextBidderAdditionDeadline = null;
            ShiftBidder topBidder = null;
            List topBidderSingletonList = new ArrayList(1);
            int i = 0;
            // try bidders from the best ranked down until one passes validation
            for(i = sortedBiddersList.size() - 1; i >= 0; i--)
            {
                topBidder = (ShiftBidder)sortedBiddersList.get(i);
                nextBidderAdditionDeadline = getBidderDeadlineForSerAuction(topBidder, currDate, serAuc.getBidderTimelimit());
                if(nextBidderAdditionDeadline == null)
                    continue;
                topBidder.getSetters().setStatus(2);
                topBidder.setDeadlineDate(nextBidderAdditionDeadline);
                // The one-element list is reused; validation removes a rejected bidder from it, so
                // it is empty again before the next candidate is added.
                topBidderSingletonList.add(topBidder);
                validateShiftBiddersForUpdateActionAndUpdate(serAucID, topBidderSingletonList, null, shiftBidderDAO);
                if(topBidderSingletonList.isEmpty())
                {
                    LOG.debug((new StringBuilder()).append("Bidder ID ").append(topBidder.getID()).append(" not added to auction ID ").append(serAucID).append(" due to bidder validation error").toString());
                    continue;
                }
                LOG.debug((new StringBuilder()).append("Added bidder ID ").append(topBidder.getID()).append(" to auction ID ").append(serAucID).toString());
                break;
            }

            // The loop leaves i at -1 only when every bidder was skipped.
            if(i < 0)
            {
                LOG.debug((new StringBuilder()).append("No valid bidders (from eligible bidders) found for adding to the serialized auction: ").append(serAuc).toString());
                return null;
            }
            serAuc.setCurrentBidderDeadline(nextBidderAdditionDeadline);
            serAuc.setCurrentBidderID(topBidder.getID());
            if(serAuc.getID() == null)
            {
                LOG.debug((new StringBuilder()).append("Creating serialized auction: ").append(serAuc).toString());
                serAucDAO.createSerializedAuction(serAuc);
            } else
            {
                LOG.debug((new StringBuilder()).append("updating serialized auction: ").append(serAuc).toString());
                serAucDAO.updateSerializedAuction(serAuc);
            }
            ShiftBidAuction sbAuction = _getAuctionByID(serAucID, 1L);
            fireSerAuctionNotification(serAuc, topBidder, sbAuction);
            return topBidder;
        }
        finally
        {
            if(serAucDaoCreateNeeded && serAucDAO != null)
                serAucDAO.cleanUp();
            if(shiftBidderDAOCreateNeeded && shiftBidderDAO != null)
                shiftBidderDAO.cleanUp();
        }
    }

    /**
     * Loads one auction at the given detail level and throws an RmException keyed AUC_NOT_FOUND
     * when none comes back; the DAO is cleaned up in every case.
     */
    public static ShiftBidAuction _getAuctionByID(ID auctionID, long detailLevel)
        throws Exception
    {
        ShiftBidAuctionDAO auctionDao = null;
        try
        {
            auctionDao = new ShiftBidAuctionDAO(detailLevel);
            Collection auctions = auctionDao.getAuctionsByIDs(Collections.singletonList(auctionID), detailLevel);
            if(auctions.isEmpty())
                throw RequestUtil.createRmException("AUC_NOT_FOUND", auctionID, LOG);
            else
                return (ShiftBidAuction)auctions.iterator().next();
        }
        finally
        {
            if(auctionDao != null)
                auctionDao.cleanUp();
        }
    }

    /**
     * Reads the current bidder's deadline and ID from serAuc, so it must run after they are set;
     * sends them with the employee ID and auction name through JMSNotifyUtil.
     */
    private static void fireSerAuctionNotification(SerializedAuction serAuc, ShiftBidder nextBidder, ShiftBidAuction sbAuction)
    {
        LOG.debug("fireSerAuctionNotification: Sending JMS message to Notification subsystem");
        SerializedAuctionDetail serAucDetail = new SerializedAuctionDetail();
        serAucDetail.setAuctionID(serAuc.getID());
        serAucDetail.setAuctionName(sbAuction.getName());
        serAucDetail.setNextEmployeeBidDeadline(serAuc.getCurrentBidderDeadline());
        serAucDetail.setNextEmployeeID(nextBidder.getEmployeeID());
        serAucDetail.setNextShiftBidderID(serAuc.getCurrentBidderID());
        JMSNotifyUtil.notifyOnUserAction(serAucDetail);
    }

    /**
     * Same as the five-argument overload with expired requests left out.
     */
    public static void computeRankForShiftBidRequest(ShiftBidRequest sbReqGiven, boolean isGivenSBReqPersisted, 
            Map bidSchedIDToBidSchedWithAssocBidReqsCache, BiddableScheduleDAO bidSchedDAO)
        throws Exception
    {
        computeRankForShiftBidRequest(sbReqGiven, isGivenSBReqPersisted, bidSchedIDToBidSchedWithAssocBidReqsCache, bidSchedDAO, false);
    }

    /**
     * Ranks one request within each biddable schedule it names and keeps, for each of the two
     * ranks, the worst position found across those schedules (see getLowerOfGivenRanks). Requests
     * outside the soft-validation states are ignored. A request not yet persisted is added to each
     * schedule's request list so it can be found there. A DAO created here is cleaned up; a cache
     * map created here is not seen by the caller.
     */
    public static void computeRankForShiftBidRequest(ShiftBidRequest sbReqGiven, boolean isGivenSBReqPersisted, 
            Map bidSchedIDToBidSchedWithAssocBidReqsCache, BiddableScheduleDAO bidSchedDAO, boolean incExpired)
        throws Exception
    {
        if(!RequestAuditTrail.SOFT_VALIDATION_STATES.contains(sbReqGiven.getRequestStatus()))
            return;
        boolean allocBidSchedDAO = bidSchedDAO == null;
        LOG.debug((new StringBuilder()).append("Computing rank for shift bid request: ID = ").append(sbReqGiven.getID()).toString());
        try
        {
        List bidSchedsFromReq = sbReqGiven.getOptMethods().getBiddableSchedules();
        for(Iterator bidSchedsFromReqIter = bidSchedsFromReq.iterator(); bidSchedsFromReqIter.hasNext();){
            BiddableSchedule bidSchedFromReq = (BiddableSchedule)bidSchedsFromReqIter.next();
            if(bidSchedFromReq == null)
                continue;
            bidSchedDAO = bidSchedDAO == null ? new BiddableScheduleDAO(1L) : bidSchedDAO;
            bidSchedIDToBidSchedWithAssocBidReqsCache = bidSchedIDToBidSchedWithAssocBidReqsCache != null ? bidSchedIDToBidSchedWithAssocBidReqsCache : new HashMap();
            Pair sortedSBReqsPair = getSortedSBReqsForBiddableSched(bidSchedFromReq, isGivenSBReqPersisted ? null : sbReqGiven, 
            sbReqGiven.getShiftBidderID(), true, bidSchedIDToBidSchedWithAssocBidReqsCache, bidSchedDAO, incExpired);
            List sbReqsForBidSchedSortedByScoreWithBonus = (List)sortedSBReqsPair.getFirst();
            List sbReqsForBidSchedSortedByScoreWithoutBonus = (List)sortedSBReqsPair.getSecond();
            setSBReqRankWithAndWithoutBonus(sbReqGiven, sbReqsForBidSchedSortedByScoreWithBonus, sbReqsForBidSchedSortedByScoreWithoutBonus);
        }
        }
        finally
        {
            if(allocBidSchedDAO && bidSchedDAO != null)
                bidSchedDAO.cleanUp();
        }
    }

    /**
     * Uses a fresh cache, so the schedule's requests are loaded and scored on every call.
     */
    public static void computeRankForBiddableSched(BiddableSchedule bidSched, ID bidderIDToBeRanked, BiddableScheduleDAO bidSchedDAO)
        throws Exception
    {
        LOG.debug((new StringBuilder()).append("Computing rank for bidSched, bidderIDToBeRanked: ").append(bidSched.getID()).append(',').append(bidderIDToBeRanked).toString());
        Map bidSchedIDToBidSchedWithAssocBidReqsCache = new HashMap(10);
        Pair sortedSBReqsPair = getSortedSBReqsForBiddableSched(bidSched, null, bidderIDToBeRanked, true, bidSchedIDToBidSchedWithAssocBidReqsCache, bidSchedDAO);
        List sbReqsForBidSchedSortedByScoreWithBonus = (List)sortedSBReqsPair.getFirst();
        List sbReqsForBidSchedSortedByScoreWithoutBonus = (List)sortedSBReqsPair.getSecond();
        setBidSchedRankWithAndWithoutBonus(bidSched, bidderIDToBeRanked, sbReqsForBidSchedSortedByScoreWithBonus, sbReqsForBidSchedSortedByScoreWithoutBonus);
    }

    /**
     * Unlike request ranks, the schedule's rank is index + 1 in the ascending lists, counted from
     * the lowest score: with 5 requests and the bidder's at index 3 the rank is 4/5. The index
     * comes from matching bidderIDToRank through RequestUtil.findInVOBaseListByFieldValue.
     */
    protected static void setBidSchedRankWithAndWithoutBonus(BiddableSchedule bidSched, ID bidderIDToRank, 
    List sbReqsForBidSchedSortedByScoreWithBonus, List sbReqsForBidSchedSortedByScoreWithoutBonus)
    {
        int listSize = sbReqsForBidSchedSortedByScoreWithBonus.size();
        int indexWithBonus = RequestUtil.findInVOBaseListByFieldValue(sbReqsForBidSchedSortedByScoreWithBonus, 1, bidderIDToRank);
        bidSched.getSetters().setBidRankForShiftBidderWithBonus(new Pair(new Integer(indexWithBonus + 1), new Integer(listSize)));
        LOG.debug((new StringBuilder()).append("Setting rank with bonus for bidSched: ID, rank: ").append(bidSched.getID()).append(',').append(indexWithBonus + 1).append('/').append(listSize).toString());
        int indexWithoutBonus = RequestUtil.findInVOBaseListByFieldValue(sbReqsForBidSchedSortedByScoreWithoutBonus, 1, bidderIDToRank);
        bidSched.getSetters().setBidRankForShiftBidderWithoutBonus(new Pair(new Integer(indexWithoutBonus + 1), new Integer(listSize)));
        LOG.debug((new StringBuilder()).append("Setting rank without bonus for bidSched: ID, rank: ").append(bidSched.getID()).append(',').append(indexWithoutBonus + 1).append('/').append(listSize).toString());
    }

    /**
     * Same as the seven-argument overload with expired requests left out.
     */
    protected static Pair getSortedSBReqsForBiddableSched(BiddableSchedule bidSched, ShiftBidRequest sbReqNotPersisted, 
            ID bidderIDToBeRanked, boolean onlyReqsWithSVS, Map BSIDToBSWithSBRsCacheMap, BiddableScheduleDAO bidSchedDAO)
        throws Exception
    {
        return getSortedSBReqsForBiddableSched(bidSched, sbReqNotPersisted, bidderIDToBeRanked, onlyReqsWithSVS, BSIDToBSWithSBRsCacheMap, bidSchedDAO, false);
    }

    /**
     * Returns the schedule's requests as a Pair of lists sorted ascending by score with bonus and
     * by score without bonus. On a cache miss the schedule is loaded with its requests unless its
     * detail level has the 512 bit (8704 when incExpired), an unpersisted request is appended,
     * bonus and scores are computed for all its requests, and it is cached by ID. On a hit the
     * stored requests are reused as scored before.
     */
    protected static Pair getSortedSBReqsForBiddableSched(BiddableSchedule bidSched, ShiftBidRequest sbReqNotPersisted, 
            ID bidderIDToBeRanked, boolean onlyReqsWithSVS, Map BSIDToBSWithSBRsCacheMap, BiddableScheduleDAO bidSchedDAO, 
            boolean incExpired)
        throws Exception
    {
        ID bidSchedID = bidSched.getID();
        LOG.debug((new StringBuilder()).append("Obtaining sorted SBReqs associated with biddableSchedule: ID = ").append(bidSchedID).toString());
        List sbReqsForBidSched = null;
        BiddableSchedule bidSchedWithAssocBidReqs = (BiddableSchedule)BSIDToBSWithSBRsCacheMap.get(bidSchedID);
        if(bidSchedWithAssocBidReqs == null)
        {
            bidSchedWithAssocBidReqs = bidSched;
            if((bidSchedWithAssocBidReqs.getDetailLevel() & 512L) == 0L)
            {
                long detailLevel = incExpired ? 8704L : 512L;
                bidSchedWithAssocBidReqs = bidSchedDAO.getBiddableScheduleByID(bidSchedID, detailLevel);
            }
            sbReqsForBidSched = onlyReqsWithSVS ? bidSchedWithAssocBidReqs.getOptMethods().getShiftBidRequestsForBSWithSoftValStates() : 
                bidSchedWithAssocBidReqs.getOptMethods().getShiftBidRequestsForBiddableSched();
            if(sbReqNotPersisted != null)
                sbReqsForBidSched.add(sbReqNotPersisted);
            computeBonusAndScoreForSBReqs(sbReqsForBidSched);
            BSIDToBSWithSBRsCacheMap.put(bidSchedWithAssocBidReqs.getID(), bidSchedWithAssocBidReqs);
        } else
        {
            sbReqsForBidSched = onlyReqsWithSVS ? bidSchedWithAssocBidReqs.getOptMethods().getShiftBidRequestsForBSWithSoftValStates() : 
                bidSchedWithAssocBidReqs.getOptMethods().getShiftBidRequestsForBiddableSched();
        }
        // The with-bonus list is the schedule's own list, sorted in place; the without-bonus list
        // is built from it before sorting, so the two orders are kept apart.
        List sbReqsForBidSchedSortedByScoreWithBonus = sbReqsForBidSched;
        List sbReqsForBidSchedSortedByScoreWithoutBonus = RequestUtil.getListFromCollection(sbReqsForBidSchedSortedByScoreWithBonus);
        if(sbReqsForBidSchedSortedByScoreWithBonus.size() > 1)
        {
            Collections.sort(sbReqsForBidSchedSortedByScoreWithBonus, new ShiftBidRequestComparatorUsingScore(bidderIDToBeRanked, true));
            Collections.sort(sbReqsForBidSchedSortedByScoreWithoutBonus, new ShiftBidRequestComparatorUsingScore(bidderIDToBeRanked, false));
        }
        LOG.debug((new StringBuilder()).append("Sorted SBReqs assoc with bidSched: bidSchedID, WithBonusSortedSize, WithoutBonusSortedSize: ").append(bidSchedID).append(',').append(sbReqsForBidSchedSortedByScoreWithBonus.size()).append(',').append(sbReqsForBidSchedSortedByScoreWithoutBonus.size()).toString());
        return new Pair(sbReqsForBidSchedSortedByScoreWithBonus, sbReqsForBidSchedSortedByScoreWithoutBonus);
    }

    /**
     * Computes bonus and scores for each request with one org-setting map and one data map shared
     * across them, so a found org setting and the max employee rank are reused for later requests.
     */
    public static void computeBonusAndScoreForSBReqs(Collection sbReqs)
        throws Exception
    {
        Map orgIDToOrgSettingCacheMap = new HashMap();
        Map methodDataCacheMap = null;
        for(Iterator sbReqsIter = sbReqs.iterator(); sbReqsIter.hasNext();)
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)sbReqsIter.next();
            methodDataCacheMap = methodDataCacheMap != null ? methodDataCacheMap : new HashMap(10);
            LOG.debug((new StringBuilder()).append("Computing score and bonus for SBReq: ID = ").append(sbReq.getID()).toString());
            computeBonusAndScoreWithAndWithoutPoints(sbReq, null, null, null, (OrganizationSetting)null, orgIDToOrgSettingCacheMap, methodDataCacheMap);
        }

    }

    /**
     * Rank is counted from the top of the ascending lists as size - index: with 5 requests, index
     * 3 gives 2/5 and index 4 gives 1/5. Throws an RmException when the request is not in a list.
     * The stored rank is replaced only when the new position is no better than the old one.
     */
    protected static void setSBReqRankWithAndWithoutBonus(ShiftBidRequest sbReqGiven, 
            List sbReqsSortedByScoreWithBonusForBidSched, List sbReqsSortedByScoreWithoutBonusForBidSched)
        throws RmException
    {
        ID sbReqID = sbReqGiven.getID();
        int index = RequestUtil.findInVOBaseListByID(sbReqsSortedByScoreWithBonusForBidSched, sbReqID);
        if(index < 0)
            throw RequestUtil.createRmException("SBR_NOT_FOUND_IN_WITHBONUS_LIST", sbReqID, new Integer(index), LOG);
        int sbrListSize = sbReqsSortedByScoreWithBonusForBidSched.size();
        Pair newRankWithBonus = new Pair(new Integer(sbrListSize - index), new Integer(sbrListSize));
        Pair lowerRank = getLowerOfGivenRanks(sbReqGiven.getOptMethods().getRankWithBonus(), newRankWithBonus);
        sbReqGiven.getSetters().setRankWithBonus(lowerRank);
        LOG.debug((new StringBuilder()).append("Setting rank with bonus for shiftBidReq: ID, rank: ").append(sbReqID).append(',').append(((Integer)lowerRank.getFirst()).intValue()).append('/').append(((Integer)lowerRank.getSecond()).intValue()).toString());
        index = RequestUtil.findInVOBaseListByID(sbReqsSortedByScoreWithoutBonusForBidSched, sbReqID);
        if(index < 0)
            throw RequestUtil.createRmException("SBR_NOT_FOUND_IN_WITHOUTBONUS_LIST", sbReqID, new Integer(index), LOG);
        sbrListSize = sbReqsSortedByScoreWithoutBonusForBidSched.size();
        Pair newRankWithoutBonus = new Pair(new Integer(sbrListSize - index), new Integer(sbrListSize));
        lowerRank = getLowerOfGivenRanks(sbReqGiven.getOptMethods().getRankWithoutBonus(), newRankWithoutBonus);
        sbReqGiven.getSetters().setRankWithoutBonus(lowerRank);
        LOG.debug((new StringBuilder()).append("Setting rank without bonus for shiftBidReq: ID, rank: ").append(sbReqID).append(',').append(((Integer)lowerRank.getFirst()).intValue()).append('/').append(((Integer)lowerRank.getSecond()).intValue()).toString());
    }

    /**
     * Keeps the pair with the larger rank/size fraction, the position further from the top.
     * Example: old 2/5 = 0.4 and new 3/4 = 0.75 give 3/4; with no old rank the new one is used,
     * and equal fractions keep the new pair.
     */
    protected static Pair getLowerOfGivenRanks(Pair oldRankPair, Pair newRankPair)
    {
        if(oldRankPair == null)
            return newRankPair;
        float oldRankFrac = (float)((Integer)oldRankPair.getFirst()).intValue() / (float)((Integer)oldRankPair.getSecond()).intValue();
        float newRankFrac = (float)((Integer)newRankPair.getFirst()).intValue() / (float)((Integer)newRankPair.getSecond()).intValue();
        return oldRankFrac > newRankFrac ? oldRankPair : newRankPair;
    }

    /**
     * Skill assignments of the request's employee over the auction period; a null from the skill
     * manager becomes an immutable empty list.
     */
    public static Collection getSkillAssnsForBidder(ShiftBidRequest sbReq)
        throws BbmEJBCreateException, BbmFinderException, RemoteException
    {
        ShiftBidAuction sbAuction = sbReq.getOptMethods().getShiftBidAuction();
        SkillManager skillMgr = WfmManagerFactory.getSkillManager();
        Collection skillAssnsForBidder = skillMgr.getSkillAssignments(sbReq.getEmployeeID(), sbAuction.getStartTime(), sbAuction.getEndTime());
        skillAssnsForBidder = skillAssnsForBidder != null ? skillAssnsForBidder : Collections.emptyList();
        return skillAssnsForBidder;
    }

    /**
     * Returns the IDs of the bidder's skills over the auction period that WfmCacheUtil reports as
     * not deleted, as a new mutable set.
     */
    public static Set<ID> getActiveSkillsForBidder(ShiftBidRequest request) throws Exception {
        Collection skillAssnsForBidder = getSkillAssnsForBidder(request);
        Collection<ID> skillIDsForBidder = RequestUtil.getListOfFieldValuesFromVOBases(skillAssnsForBidder,
                2);
        return new HashSet<>(WfmCacheUtil
                .getSkillIDsNotDeleted(skillIDsForBidder));
    }

    /**
     * Reads skills from the phantom's employee template; a null list becomes an immutable empty
     * list.
     */
    public static List getSkillAssignsForPhanID(ID phantomID, ScheduleAccessManager sam)
        throws BbmObjectNotFoundException, BbmFinderException, RemoteException
    {
        Phantom phantom = sam.getPhantomByID(phantomID);
        ID empTemplateID = phantom.getEmployeeTemplateID();
        EmployeeTemplate empTemplate = sam.getEmployeeTemplateByID(empTemplateID);
        List skillAssnsForPhantom = empTemplate.getSkillAssignments();
        skillAssnsForPhantom = skillAssnsForPhantom != null ? skillAssnsForPhantom : Collections.emptyList();
        return skillAssnsForPhantom;
    }

    /**
     * Runs when the class is loaded, so LOG, CLASS_NAME and the assertion flag are set before any
     * static method uses them.
     */
    static 
    {
        assertionsDisabled = !com.obritix.ejb.rm.util.ShiftBidAuctionUtil.class.desiredAssertionStatus();
        LOG = Log.initCategory(com.obritix.ejb.rm.util.ShiftBidAuctionUtil.class.getName());
        CLASS_NAME = com.obritix.ejb.rm.util.ShiftBidAuctionUtil.class.getName();
    }

    /**
     * Resolves the employee's bidder in the auction through the auction manager and delegates; any
     * exception is logged and rethrown unchecked.
     */
    public static int calculateShiftBidderMinimumNumberOfBidsForEmployee(ShiftBidAuction auction, ID employeeID) {
        try {
            ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
            ShiftBidder shiftBidder = sbAuctionMgr.getShiftBidderForEmpID(employeeID, auction.getID(), 1L);
            return calculateShiftBidderMinimumNumberOfBidsForBidder(auction, shiftBidder.getID());
        } catch(Exception e) {
            RmUtil.logException(e);
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    /**
     * It returns the right bound of the range where the bidder is placed. 
     * It has been calculated using the approval order which means that is the position of the bidder after be processed.
     * Also, adding the number of rounds, it returns the maximum ammount of bids that a bidder can place.
     * @param auction
     * @param bidderID
     * @return
     */
    private static int calculateShiftBidderMinimumNumberOfBidsForBidder(ShiftBidAuction auction, ID bidderID) {
        try {
            Pair<Integer,Integer> bidApprovalOrderPair = getShiftBidderApprovalOrder(auction.getID(),
                    bidderID, 2);
            // Example: an approval order of 4 and 3 allowed bid submissions give 7.
            Integer approvalOrder = bidApprovalOrderPair.getFirst();
            return approvalOrder + auction.getNumOfBidSubmissions();
        } catch(Exception e) {
            RmUtil.logException(e);
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    /**
     * Opens a DAO for each call and cleans it up in every case; any exception is rethrown
     * unchecked without logging.
     */
    public static Pair<Integer,Integer> getShiftBidderApprovalOrder(ID auctionID, ID shiftBidderID, int sortBy) {
        ShiftBidderDAO bidderDAO = new ShiftBidderDAO(1L);
        try {
            return bidderDAO.getShiftBidderApprovalOrder(auctionID, shiftBidderID, sortBy);
        } catch(Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        } finally {
            bidderDAO.cleanUp();
        }
    }
}
