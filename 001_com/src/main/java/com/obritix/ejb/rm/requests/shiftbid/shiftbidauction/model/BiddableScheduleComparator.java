/*
 * Orders BiddableSchedule objects by one sort key and direction, and falls back to further
 * comparators when two schedules tie. Each instance holds a key code and a direction.
 * addComparator links instances into a singly linked chain. compare evaluates its own key and
 * returns the result adjusted for direction when the schedules differ; otherwise it passes the
 * pair to the next link. Key codes below 9 compare whole-schedule values. Higher codes name a day
 * and week and compare that day's shift through compareBidSchedule, using two static helpers that
 * skip a leading activity -4001 event.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.text.Collator;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class BiddableScheduleComparator implements Comparator
{
    /**
     * Fetched from WfmManagerFactory on the first template-name lookup. Because the field is
     * static, every comparator instance then shares it.
     */
    private static ScheduleAccessManager m_saMgr = null;
    /**
     * Next link in the tie-breaking chain. When it is null the chain ends and a tie returns 0.
     */
    private BiddableScheduleComparator m_next = null;
    /**
     * Calendar with the time zone. It is passed through unchanged to the day-of-week shift lookup.
     */
    private Calendar m_calWithTZ = null;

    /**
     * The collator is taken from this localizer the first time template names are compared, and
     * reused after that.
     */
    private Localizer m_localizer = null;
    private Collator  m_collator = null;

    /**
     * A code below 9 selects a case in compare. A code of 9 or above is decoded by
     * BiddableSchedule into a type, a day and a week.
     */
    int m_sortBy = -1;
    /**
     * A value of 0 keeps the natural order; any other value negates a non-zero result.
     */
    int m_sortDir = -1;
    /**
     * Indexed by the week number decoded from m_sortBy. When this is null, the shift lookups get a
     * null week range.
     */
    TimeRange[] m_weekRanges = null;

    //constructors
    public BiddableScheduleComparator(int sortBy, int sortDir, Localizer localizer, Calendar calWithTZ, TimeRange[] weekRanges)
    {
        m_sortBy = sortBy;
        m_sortDir = sortDir;
        m_localizer = localizer;
        m_calWithTZ = calWithTZ;
        m_weekRanges = weekRanges;
    }
    //end of constructors

    public void addComparator(BiddableScheduleComparator next)
    {
        // Appends next at the tail of the chain. Each node it passes checks next against its own
        // key and direction, so a duplicate of any link already in the chain is dropped. The same
        // key with the other direction is still appended, and a null argument is ignored.
        if(next == null)
            return;
        if(m_sortBy == next.m_sortBy && m_sortDir == next.m_sortDir)
            return;

        if(m_next == null)
            m_next = next;
        else
            m_next.addComparator(next);
    }

    //methods for comparison
    public synchronized String getTemplateName(BiddableSchedule bidSched)
    {
        // Builds the sort text from the employee of the first available instance: the template
        // name followed directly by the employee name, with no separator. A missing template gives
        // an empty string. Any exception on the way, including a missing instance or employee,
        // also gives an empty string, so all such schedules compare equal to one another.
        try
        {
           Phantom ph = bidSched.getOptMethods().getFirstAvailBiddableSchedInst().getOptMethods().getEmployee();
           if(m_saMgr == null)
              m_saMgr = WfmManagerFactory.getScheduleAccessManager();

            ID id = ph.getEmployeeTemplateID();
            EmployeeTemplate emp = m_saMgr.getEmployeeTemplateByID(id);
            if(emp == null)
                return "";

            return emp.getName() + ph.getName();
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    public int compare(Object o1, Object o2)
    {
        BiddableSchedule bidSched1 = (BiddableSchedule)o1;
        BiddableSchedule bidSched2 = (BiddableSchedule)o2;

        int retval = -1;    //-1 a comes before b, 0 equal, 1 a comes after b
        // sort keys below 9 are single-value keys, the rest are per-day shift keys
        if (m_sortBy < 9)
        {
           switch (m_sortBy)
           {
               case 2: // agent template name
                    // The collator is created lazily, so names are ordered by locale rules rather
                    // than by raw character codes.
                    m_collator = m_collator==null? m_localizer.getCollator() : m_collator;
                    String phanName1 = getTemplateName(bidSched1);
                    String phanName2 = getTemplateName(bidSched2);
                    retval = m_collator.compare(phanName1, phanName2);
                 break;
               case 3: // preference
                    ShiftBidRequest bidSched1Req = bidSched1.getOptMethods().getShiftBidRequestForShiftBidder();
                    ShiftBidRequest bidSched2Req = bidSched2.getOptMethods().getShiftBidRequestForShiftBidder();
                    // Before direction is applied, a schedule with no request for the current
                    // bidder sorts after one that has a request, so in descending order it comes
                    // first. For example, preferences 2 and 5 give -3, which stays -3 ascending
                    // and becomes 3 descending.
                    if (bidSched1Req == null && bidSched2Req == null)
                        retval = 0;
                    else if (bidSched1Req == null)
                        retval = 1;
                    else if (bidSched2Req == null)
                        retval = -1;
                    else
                        retval = bidSched1Req.getPreference() - bidSched2Req.getPreference();
                    break;
               case 4: // available instances
                    // Counts are compared by subtraction and only the sign is used. For example, 4
                    // and 7 available instances give -3, so the first schedule comes first when
                    // ascending.
                    retval = bidSched1.getNumOfAvailableInstances() - bidSched2.getNumOfAvailableInstances();
                    break;
               case 5: // submitted bids
                    int bidSched1NumSubmitted = bidSched1.getOptMethods().getNumberOfBids();
                    int bidSched2NumSubmitted = bidSched2.getOptMethods().getNumberOfBids();
                    retval = bidSched1NumSubmitted - bidSched2NumSubmitted;
                    break;
               case 6: // bid rank with bonus
                    // Each rank pair holds two Integers and is compared lexicographically: the
                    // first element decides, and the second breaks a tie. For example, (1,3)
                    // against (1,5) gives -1, and (2,0) against (1,9) gives 1.
                    Pair bidSched1Rank = bidSched1.getOptMethods().getBidRankForShiftBidderWithBonus();
                    Pair bidSched2Rank = bidSched2.getOptMethods().getBidRankForShiftBidderWithBonus();
                    int bidSched1RankFirst = ((Integer)bidSched1Rank.getFirst()).intValue();
                    int bidSched1RankSecond = ((Integer)bidSched1Rank.getSecond()).intValue();
                    int bidSched2RankFirst = ((Integer)bidSched2Rank.getFirst()).intValue();
                    int bidSched2RankSecond = ((Integer)bidSched2Rank.getSecond()).intValue();
                    if (bidSched1RankFirst < bidSched2RankFirst)
                        retval = -1;
                    else if (bidSched1RankFirst > bidSched2RankFirst)
                        retval = 1;
                    else if (bidSched1RankSecond < bidSched2RankSecond)
                        retval = -1;
                    else if (bidSched1RankSecond > bidSched2RankSecond)
                        retval = 1;
                    else
                        retval = 0;
                    break;
               case 7: // bonus points
                    retval = bidSched1.getBonusPoints() - bidSched2.getBonusPoints();
                    break;
               case 8: // duration
                    BiddableScheduleInstance bidSchedInst1 = bidSched1.getOptMethods().getFirstAvailBiddableSchedInst();
                    BiddableScheduleInstance bidSchedInst2 = bidSched2.getOptMethods().getFirstAvailBiddableSchedInst();
                    // A schedule with no available instance sorts after one that has one,
                    // before the direction is applied.
                    if (bidSchedInst1 == null && bidSchedInst2 == null)
                        retval = 0;
                    else if (bidSchedInst1 == null)
                        retval = 1;
                    else if (bidSchedInst2 == null)
                        retval = -1;
                    else
                    {
                        int bidSched1Duration = bidSchedInst1.getOptMethods().getDuration();
                        int bidSched2Duration = bidSchedInst2.getOptMethods().getDuration();
                        retval = bidSched1Duration - bidSched2Duration;
                    }
                    break;
               default:
                    // Codes 0 and 1, and any other unlisted code below 9, are rejected with an
                    // IllegalArgumentException built from the code's text.
                    throw RequestUtil.createIllegalArgumentException(new Integer(m_sortBy).toString(), null);
           }
        }
        else
        {
            // For codes of 9 and above, BiddableSchedule decodes a comparison type: 0, 1 or 2
            // matches the start, end or duration mode in compareBidSchedule. Any other type is
            // rejected.
            int sortType = BiddableSchedule.getType(m_sortBy);
            if(sortType == 0)
                retval = compareBidSchedule(bidSched1, bidSched2, 0);
            else if(sortType == 1)
                retval = compareBidSchedule(bidSched1, bidSched2, 1);
            else if(sortType == 2)
                retval = compareBidSchedule(bidSched1, bidSched2, 2);
            else
                throw RequestUtil.createIllegalArgumentException(new Integer(m_sortBy).toString(), null);
        }

        // On a tie the next link decides, and its result is returned as it is because that link
        // has already applied its own direction. A non-zero result is flipped here only for this
        // link's direction.
        if (retval == 0)
             return m_next != null ? m_next.compare(o1,o2) : 0;
        else
             return m_sortDir == 0 ? retval : -retval;
    }

    /**
     * Compares the shifts that the first available instances of the two schedules hold on the day
     * and week encoded in m_sortBy. The result is not yet adjusted for direction; compare does
     * that.
     */
    private int compareBidSchedule(BiddableSchedule bidSched1, BiddableSchedule bidSched2, int mode)
    {
        int retval = -1;    //-1 a comes before b, 0 equal, 1 a comes after b

        BiddableScheduleInstance bidSchedInst1 = bidSched1.getOptMethods().getFirstAvailBiddableSchedInst();
        BiddableScheduleInstance bidSchedInst2 = bidSched2.getOptMethods().getFirstAvailBiddableSchedInst();
        // When both instances are missing, the result stays 0 so that compare can fall through to
        // the next link.
        if (bidSchedInst1 == null && bidSchedInst2 == null)
        {
            retval = 0;
        }
        if(retval != 0)     //0 goes to the next one if specified
        {
            // When only one instance is missing, the method returns at once and the schedule
            // without an instance goes after.
            if (bidSchedInst1 == null)
                return 1;
            else if (bidSchedInst2 == null)
                return -1;

            int dayOfWeek = BiddableSchedule.getDayOfWeek(m_sortBy);
            int weekNum = BiddableSchedule.getWeek(m_sortBy);

            TimeRange weekRange = null;
            // weekNum indexes the array directly, so when ranges are supplied they must cover
            // every week that the key codes can name.
            if(m_weekRanges != null)
                weekRange = m_weekRanges[weekNum];

            ShiftAssignment bidSched1SA = bidSchedInst1.getOptMethods().getShiftAssignmentForDayOfWeek(dayOfWeek, weekRange, m_calWithTZ);
            ShiftAssignment bidSched2SA = bidSchedInst2.getOptMethods().getShiftAssignmentForDayOfWeek(dayOfWeek, weekRange, m_calWithTZ);

            // A schedule with no shift on that day goes after one that has a shift, and two
            // schedules without shifts tie.
            if (bidSched1SA == null && bidSched2SA == null)
            {
                retval = 0;
            }

            if(retval != 0) //0 goes to the next one if specified
            {
                if (bidSched1SA == null)
                {
                   retval = 1;
                }
                else if (bidSched2SA == null)
                {
                    retval = -1;
                }
                else
                {
                   switch (mode)
                   {
                      case 0: // start time
                          // Start times use the display start, which skips a leading -4001 event;
                          // the end times below are compared as stored.
                          retval = getDisplayStartTime(bidSched1SA).compareTo(getDisplayStartTime(bidSched2SA));
                          break;
                      case 1: // end time
                          retval = bidSched1SA.getEndTime().compareTo(bidSched2SA.getEndTime());
                          break;
                      case 2: // duration
                          // Durations also use the display value, with the leading -4001 event
                          // subtracted.
                          retval = getDisplayDuration(bidSched1SA) - getDisplayDuration(bidSched2SA);
                          break;
                      default:
                   }
                }
            }
        }
        return retval;
    }
    //end of methods for comparison

    //methods for finding shift start time and duration, leaving out an activity -4001 event that begins the shift
    public static Date getDisplayStartTime(ShiftAssignment sa)
    {
       // Starts from the value in field 1 of the assignment. If a child event with activity -4001
       // starts exactly when the assignment does, the method returns that event's end time
       // instead, and only the first such event counts. For example, an assignment starting 08:00
       // whose -4001 child runs from 08:00 to 08:30 reports 08:30. With no children, the field
       // value is returned unchanged.
       Date startTime = sa.getFieldValueDate(1);
       Collection shiftEventAssignments = sa.getChildren();
       if (shiftEventAssignments == null || shiftEventAssignments.isEmpty())
          return startTime;

       for (Iterator it = shiftEventAssignments.iterator(); it.hasNext();)
       {
          ShiftEventAssignment sea = (ShiftEventAssignment)it.next();
          if ( sea.getActivityID().toInt() == -4001
                && sea.getStartTime().equals(sa.getStartTime()))
          {
             startTime = sea.getEndTime();
          break;
          }
       }
       return startTime;
    }

    public static int getDisplayDuration(ShiftAssignment sa)
    {
       // Subtracts the duration of the first child event with activity -4001 that starts with the
       // assignment from the value in field 2. For example, 480 with a 30-long leading event gives
       // 450. An event that starts later is ignored, and the result stays 480.
       int duration = sa.getFieldValueInt(2);
       Collection shiftEventAssignments = sa.getChildren();
       if (shiftEventAssignments == null || shiftEventAssignments.isEmpty())
        return duration;

       for (Iterator it = shiftEventAssignments.iterator(); it.hasNext();)
       {
          ShiftEventAssignment sea = (ShiftEventAssignment)it.next();
          if (sea.getActivityID().toInt() == -4001
               && sea.getStartTime().equals(sa.getStartTime()))
          {
             duration -= sea.getDuration();
          break;
          }
       }
       return duration;
    }
    //end of methods for finding shift start time and duration
}
