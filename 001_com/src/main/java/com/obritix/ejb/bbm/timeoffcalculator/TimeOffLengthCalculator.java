/*
 * Calculates how many minutes of time off one employee takes on each organization day of a
 * time-off interval, and from those totals, hour buckets or a forced total. The constructor checks
 * its inputs and derives cut-off dates from the employee's last shift. It then builds four
 * one-minute TimeMap bitsets over the range widened to organization-day bounds: paid shift time,
 * reference shift time, workable time (hours of operation minus unavailabilities) and paid
 * holidays within workable time. calculateLength walks the interval one org day at a time. Days
 * before the cut-off week take shift minutes. Later days collect per-week workable minutes in an
 * OrgWeekDataDuringUnSchedPeriod, which spreads a weekly allotment over them when each org week
 * ends. Calls change shared fields (periodFlag, the last shift, the range start, the calendars)
 * that later calls read.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.CollectionUtil;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.core.CoreManagerFactory;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This is the core calculator class for timeoff length. Through its interface (public and package
 * visible methods) it provides the length of a time off instance.
 */
public class TimeOffLengthCalculator {
  private static final Category LOG = Log.initCategory(TimeOffLengthCalculator.class.getName());

  /**
   * Results of getEmployeeTerminationStatus. The two "before" values make calculateLength return
   * zeroed buckets or cut the interval at the termination date.
   */
  private static final int EMP_NOT_TERMINATED = 1;
  private static final int EMP_TERMINATED_BEFORE_TO_PERIOD_START = 2;
  private static final int EMP_TERMINATED_BEFORE_TO_PERIOD_END = 3;
  private static final int EMP_TERMINATED_AFTER_TO_PERIOD_END = 4;

  /**
   * Values of periodFlag, copied into each DailyHoursBuckets result. The calculation also stores
   * the literal 3 for days in an unpublished gap, and for days after the cut-off week when no
   * earlier day set 1 or 2.
   */
  public static final int PERIOD_PUBLISHED_UNKNOWN = 0;
  public static final int PERIOD_UNPUBLISHED = 1;
  public static final int PERIOD_PUBLISHED = 2;


  ID empId = null;
  Map allotmentMap = null; // a map of ActivityID to EmployeeTimeOffDefault

  Organization organization = null;
  TimeRange timeRange = null;
  /**
   * Cache filled on first use by getPublishedPeriods. It stays null while nothing is loaded or
   * after a failed load, so the lookup is retried on each later call.
   */
  Collection<PublishingPeriod> publishedPeriods = null;
  List<ShiftAssignment> shiftAssignments = null;
  /**
   * Loaded by setReferenceShiftAssignmentInMap only when the widened range is not inside one fully
   * published period. A null or empty list keeps calculateLength on the regular shift path.
   */
  List<ShiftAssignment> referenceShiftAssignments = null;
  Collection unavailabilityEvents = null;
  /**
   * Time-off events starting at or after the cut-off org week start. When null,
   * fillDailyBktsForUnSchedPerMinsForOtherTOEvents fetches published events from the schedule
   * access manager instead.
   */
  Collection m_TimeOffs = null;
  Collection orgHoursOfOperationAssignments = null;
  Collection holidays = null;


  /**
   * Shift whose start time fixes the cut-off day and cut-off week. Days up to its org day use
   * shift minutes; later days use the unscheduled-period allotment logic.
   */
  protected ShiftAssignment lastShiftAssignment = null;

  // org day start of the last published shift
  Date cutOffOrgDayStartTime = null;

  /**
   * Returns the end of the org day holding the last shift's start.
   * calculateDailyLengthsForPartialPeriod compares a partial start against it.
   */
  public Date getLastPublishedShiftDayEnd() {
    return cutOffOrgDayEndTime;
  }

  /**
   * The four cut-off values below, and cutOffOrgDayStartTime, are recomputed together by
   * setLastShift from the last shift's start time.
   */
  Date cutOffOrgDayEndTime = null;
  Date cutOffOrgDayNextStartTime = null;
  Date cutOffOrgWeekStartTime = null;
  Date cutOffOrgWeekEndTime = null;

  /**
   * Each TimeMap has one bit per minute between organizationDayStartForRange and
   * organizationDayEndForRange. countBitsOn over a span gives the minutes set in that span.
   */
  protected TimeMap shiftAssignmentMap = null;
  protected TimeMap referenceShiftAssignmentMap = null;
  // workableTimeMap has the org hours of operation set, with the bits turned off
  // wherever an unavailability is found.
  protected TimeMap workableTimeMap = null;
  /**
   * Paid holiday minutes ANDed with workableTimeMap, so only holiday minutes inside working hours
   * are set.
   */
  protected TimeMap holidayAssignmentMap = null;

  /**
   * The constructor's range widened outward to whole organization days. These two dates bound
   * every TimeMap and are the clamp used when filling them.
   */
  Date organizationDayStartForRange = null;
  Date organizationDayEndForRange = null;

  /**
   * One minute in milliseconds; the resolution of every TimeMap built here.
   */
  static final long MINUTES_IN_MILLISECS = 1000 * 60;

  private ScheduleAccessManager scheduleAccessManager = null;

  /**
   * Working state for the time off being calculated, overwritten by each calculateLength. The
   * other-time-off scan matches against it to skip the event itself.
   */
  private Date thisTimeOffEventStart = null;
  private Date thisTimeOffEventEnd = null;
  private ID thisTimeOffEventActivityID;
  // max minutes allocated per day based on the time off allocation.
  private int dayDefaultMins;

  public Date getEmpTerminationDate() {
    return empTerminationDate;
  }

  public void setEmpTerminationDate(Date aEmpTerminationDate) {
    empTerminationDate = aEmpTerminationDate;
  }

  /**
   * Two reusable calendars in the organization's time zone. getNumOfDaysForRange needs a start
   * calendar and an end calendar at once. getDayOfWeekInOrgTZ reuses the first, so both are
   * overwritten on each use.
   */
  Calendar calendarOrgTimeZone1 = null;
  Calendar calendarOrgTimeZone2 = null;
  private int periodFlag = PERIOD_PUBLISHED_UNKNOWN;
  private boolean isInUnpublishededGap = false;
  private Date empTerminationDate = null;
  private TimeOffHoursManagerBridge timeOffHoursManagerBridge = null;
  /**
   * Set at the start of each calculateLength and read by calculateLengthCurrentDay to route every
   * day to the reference-schedule path.
   */
  private boolean usingReferenceSchedules;

  /**
   * One day's bucket. The hours field holds a count of minutes: every total method sums it as
   * minutes, and getDailyHoursBuckets divides it by 60. hoursSource is 1 for minutes taken from
   * shifts, 2 for minutes defaulted from workable time, and 0 for none.
   */
  public static class HoursAndSource {
    int hours = 0;
    int hoursSource = 0;

  }

  /**
   * Fixed-size list of day buckets, index 0 being the org day that contains the time-off start.
   */
  public static class ListHoursAndSource {
    private List<HoursAndSource> list = new ArrayList<HoursAndSource>();

    /**
     * Creates size zeroed items, so every index can be read or set without a null check. A size of
     * 0 gives an empty list.
     */
    public ListHoursAndSource(int size) {
      list = new ArrayList<HoursAndSource>(size);

      for (int i = 0; i < size; i++) {
        HoursAndSource item = new HoursAndSource();
        list.add(item);

      }

      clear();
    }

    /**
     * Mutates the item already stored at index in place; the re-store and the asserts only confirm
     * it. An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void setAt(int index, int hours, int source) {
      HoursAndSource item = getAt(index);
      item.hours = hours;
      item.hoursSource = source;
      this.setAt(index, item);
      assert this.getAt(index).hours == hours;
      assert this.getAt(index).hoursSource == source;
    }

    /**
     * Stores the given object itself. When it comes from another list, as in
     * calculateDailyLengthsForPartialPeriod, both lists then share that item and see each other's
     * changes.
     */
    public void setAt(int i, HoursAndSource at) {
      list.set(i, at);
    }

    public HoursAndSource getAt(int index) {
      return list.get(index);
    }

    /**
     * Replaces only the minutes and keeps the day's source, as the forced-total adjustment needs.
     */
    public void updateHoursAt(int i, int hours) {
      HoursAndSource item = getAt(i);
      item.hours = hours;
      this.setAt(i, item);
    }

    public int getSize() {
      return list.size();
    }

    /**
     * Zeroes minutes and source in place without changing the list size.
     */
    public void clear() {
      for (HoursAndSource item : list) {
        item.hours = 0;
        item.hoursSource = 0;
      }

    }

    public void logDebug(String string) {
      LOG.debug("ListHoursAndSource: " + string + "\n");
      for (HoursAndSource item : list) {
        LOG.debug("hours= " + item.hours + " status= " + item.hoursSource + "\n");
      }
    }


    /**
     * Sum of the minutes of all days regardless of source. For example, buckets 480, 0, 240 give
     * 720.
     */
    public int getTotalMinutes() {
      int minutesTotal = 0;
      for (int i = 0; i < getSize(); i++) {
        HoursAndSource item = getAt(i);
        minutesTotal += item.hours;
      }
      return minutesTotal;
    }

    /**
     * Sums only days whose minutes were defaulted from workable time (source 2).
     */
    public int getTotalMinutesDefaulted() {
      int minutesTotal = 0;
      for (int i = 0; i < getSize(); i++) {
        HoursAndSource item = getAt(i);
        if (item.hoursSource == 2)
          minutesTotal += item.hours;

      }
      return minutesTotal;
    }

    /**
     * Sums only days whose minutes came from shift assignments (source 1).
     */
    public int getTotalMinutesFromShifts() {
      int minutesTotal = 0;
      for (int i = 0; i < getSize(); i++) {
        HoursAndSource item = getAt(i);
        if (item.hoursSource == 1)
          minutesTotal += item.hours;

      }
      return minutesTotal;
    }


  }

  /**
   * The order of steps below matters. The org day bounds need the organization and the range.
   * setLastShift must run before setTimeOffs, which filters on the cut-off week start, and before
   * initShiftAssignmentMaps, which may move the last shift to a later reference shift. The holiday
   * map is ANDed with the workable map, so it is built last. Null ID, organization or range throws
   * IllegalArgumentException; null collections become empty lists.
   */
  protected TimeOffLengthCalculator(ID aEmpId, Organization aOrg, TimeRange aRange, Collection<ShiftAssignment> aShiftAssignments,
                                    Collection aUnavailabilities, Collection aTimeOffs, Collection aOrgHOOAssignments,
                                    Collection aHolidays, ShiftAssignment aLastShift, Map aAllotmentMap, Date aEmpTerminationDate) {
    LOG.debug(TOCalcUtil.dumpEnterMethod("TimeOffLengthCalculator", new Object[]{aEmpId, aAllotmentMap, aOrgHOOAssignments, aLastShift, aRange, shiftAssignments, aUnavailabilities, aTimeOffs, aHolidays}));

    if (aEmpId == null) {
      throw new IllegalArgumentException("aEmpId == null");
    }

    if (aOrg == null) {
      throw new IllegalArgumentException("org == null");
    }

    // A missing last shift is replaced by the default from TOCalcUtil, so the cut-off fields are
    // always derived from some shift.
    if (aLastShift == null) {
      LOG.debug("lastShift == null.  Using a default last shift instead: " + aLastShift);
      aLastShift = TOCalcUtil.getDefaultLastShift();
    }

    if (aRange == null) {
      throw new IllegalArgumentException("aRange == null");
    }

    setEmpId(aEmpId);
    setAllotmentMap(aAllotmentMap);
    setOrg(aOrg);
    setOrgHOOAssignments(aOrgHOOAssignments);
    setShiftAssignments(aShiftAssignments);
    setUnavailabilities(aUnavailabilities);
    setHolidays(aHolidays);
    setEmpTerminationDate(aEmpTerminationDate);

    calendarOrgTimeZone1 = Calendar.getInstance(organization.getTimeZone());
    calendarOrgTimeZone2 = Calendar.getInstance(organization.getTimeZone());

    setRange(aRange);
    // Widen the range to org-day boundaries; these dates size every TimeMap built below.
    organizationDayStartForRange = getOrgDayStartTime(timeRange.getStartDate());
    organizationDayEndForRange = getOrgDayEndTime(timeRange.getEndDate());

    setLastShift(aLastShift);
    setTimeOffs(aTimeOffs);

    initShiftAssignmentMaps();
    setWorkableTimeMap();
    setHolidaysInMap();

    LOG.debug("TimeOffLengthCalculator created: " + this);
  }

  /**
   * Replaces the last shift and recomputes all cut-off dates from its start. It returns the
   * previous shift so a caller can put it back, as calculateDailyLengthsForGivenTotalLength does.
   */
  ShiftAssignment setLastShift(ShiftAssignment lastShift) {
    ShiftAssignment savedLastShift = lastShiftAssignment;
    lastShiftAssignment = lastShift;

    Date lastShiftStart = lastShiftAssignment.getStartTime();
    cutOffOrgDayStartTime = getOrgDayStartTime(lastShiftStart);
    cutOffOrgDayEndTime = getOrgDayEndTime(lastShiftStart);
    cutOffOrgDayNextStartTime = getNextOrgDayStartTime(lastShiftStart);
    cutOffOrgWeekStartTime = getOrgWeekStartTime(lastShiftStart);
    cutOffOrgWeekEndTime = getOrgWeekEndTime(lastShiftStart);

    return savedLastShift;
  }

  Date getLastShiftStartTime() {
    return lastShiftAssignment == null ? null : lastShiftAssignment.getStartTime();
  }

  /**
   * A null collection leaves m_TimeOffs null, which later makes the other-time-off scan query the
   * schedule access manager. A non-null but empty collection means there are no other time offs.
   */
  private void setTimeOffs(Collection timeOffs) {
    if (timeOffs == null) return;

    // keep only the time off events that start at or after the cut-off org week start
    m_TimeOffs = new ArrayList();
    Iterator it = timeOffs.iterator();
    while (it.hasNext()) {
      Event event = (Event) it.next();
      if (event.getStartTime().compareTo(cutOffOrgWeekStartTime) >= 0) {
        m_TimeOffs.add(event);
      }
    }
  }


  /**
   * Total length in hours of one time off. For example, 450 minutes of buckets gives 7.5. Any
   * failure is logged and rethrown wrapped in a TimeOffCalculatorException.
   */
  public float calculateTotalLength(Date toStartTime, Date toEndTime, ID activityID) throws TimeOffCalculatorException {
    try {

      ListHoursAndSource intervalDayBuckets =  calculateLength(toStartTime, toEndTime, activityID, true);
      int toMinTotal = intervalDayBuckets.getTotalMinutes();

      return toMinTotal / 60f;
    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new TimeOffCalculatorException(e, "UNLOCALIZED_MESSAGE", e.getMessage(), null);
    }
  }


  /**
   * Daily hour buckets for the part of a time off that falls within the cut-off (partial) dates.
   * The first branch recalculates on the intersection of the two intervals. The second calculates
   * the whole time off and copies a slice of its buckets. The result is always labeled with the
   * partial range, whichever branch ran.
   */
  public DailyHoursBuckets calculateDailyLengthsForPartialPeriod(Date toStartTime, Date toEndTime, ID activityID, Date toCutOffStartDate, Date toCutOffEndDate) throws TimeOffCalculatorException {
    String printStr = null;
    try {
      ListHoursAndSource returnBuckets = null;
      // Partial period starts before lastPublishedShiftDayEnd or not after the original start:
      // compute the daily lengths on the intersection of the original interval and the partial interval.
      // To do this, -
      //  assign the greater of the start of the original period and partial interval as the new start
      //  assign the smaller of the end of the original period and partial interval as the new end
      //  calculateLength using the resulting intersection for start and end intervals
      if (toCutOffStartDate != null && (toCutOffStartDate.before(getLastPublishedShiftDayEnd()) ||
              !toCutOffStartDate.after(toStartTime))) {

        // Intersection: the later of the two starts and the earlier of the two ends. A null end
        // keeps the original end.
        returnBuckets = calculateLength(
                toCutOffStartDate.after(toStartTime) ? toCutOffStartDate : toStartTime,
                (toCutOffEndDate != null && toCutOffEndDate.before(toEndTime)) ? toCutOffEndDate : toEndTime,
                activityID, true);
      } else {
        // Compute the intervalbuckets for the original interval
        // Trim the intervalbuckets to remove unwanted start and end of the original intervaltime period
        // and copy the result to the returnBuckets
        ListHoursAndSource intervalDayBuckets = calculateLength(toStartTime, toEndTime, activityID, true);

        //  Number of days from the original start to the partial period end,
        //  or all the buckets if the partial period does not end before the original end
        int endLength = ((toCutOffEndDate != null) && (toCutOffEndDate.before(toEndTime))) ?
                getNumOfDaysForRange(toStartTime, toCutOffEndDate) : intervalDayBuckets.getSize();

        //  Index of the bucket for the partial period start,
        //  0 if the partial period does not start after the original start
        int start = ((toCutOffStartDate != null) && (toCutOffStartDate.after(toStartTime))) ?
                intervalDayBuckets.getSize() - getNumOfDaysForRange(toCutOffStartDate, toEndTime) : 0;

        returnBuckets = new ListHoursAndSource(endLength - start);

        for (int i = start, x = 0; i < endLength && i < intervalDayBuckets.getSize(); i++) {
          // Builds diagnostic text only; the catch block logs it if copying fails.
          if (i >= intervalDayBuckets.getSize() || x >= returnBuckets.getSize()) {
            printStr = " (endLength - start)=" + (endLength - start) +
                    "\t: \tpartial interval=" + calculateLength(toCutOffStartDate, toCutOffEndDate, activityID, true).getSize() +
                    "\t: \tintervalDayBuckets=" + intervalDayBuckets.getSize() +
                    "\t:\ttoStartTime\t =" + toStartTime +
                    "\t:\ttoEndTime =" + toEndTime +
                    "\t:\ttoCutOffStartDate\t =" + toCutOffStartDate +
                    "\t:\ttoCutOffEndDate\t =" + toCutOffEndDate +
                    "\t:\tendLength\t =" + endLength +
                    "\t:\tstart\t\t =" + start;
          }

          // Copies item references, so returnBuckets shares its items with intervalDayBuckets.
          returnBuckets.setAt(x++, intervalDayBuckets.getAt(i));
        }
      }

      return getDailyHoursBuckets(new TimeRange(toCutOffStartDate, toCutOffEndDate), organization.getTimeZone(),
              organization.getDayBoundaryOffset(), returnBuckets);

    }
    catch (Exception e) {
      LOG.info("PARTIAL  LENGTH EXCEPTION =" + printStr);
      LOG.error(e.getMessage(), e);
      throw new TimeOffCalculatorException(e, "UNLOCALIZED_MESSAGE", e.getMessage(), null);
    }


  }


  /**
   * Total hours of the partial-period daily buckets, with failures wrapped like the public
   * methods.
   */
  private float calculatePartialLengthForTO(Date toStartTime, Date toEndTime, ID activityID, Date toCutOffStartDate, Date toCutOffEndDate) throws TimeOffCalculatorException {
    try {

      DailyHoursBuckets intervalDayBuckets = calculateDailyLengthsForPartialPeriod(toStartTime, toEndTime, activityID, toCutOffStartDate, toCutOffEndDate);

      return intervalDayBuckets.getTotalHours();
    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new TimeOffCalculatorException(e, "UNLOCALIZED_MESSAGE", e.getMessage(), null);
    }
  }

  /**
   * Adds up a plain array of day minutes.
   */
  private int getTotalMinutes(int[] intervalDayBuckets) {
    int toMinTotal = 0;
    for (int i = 0; i < intervalDayBuckets.length; i++) {
      toMinTotal += intervalDayBuckets[i];
    }
    return toMinTotal;
  }


  /**
   * Resetting periodFlag to unknown makes the flag stored in the result reflect only the days of
   * this call.
   */
  public DailyHoursBuckets calculateDailyLengths(Date start, Date end, ID activityID) throws TimeOffCalculatorException {
    try {
      setPeriodFlag(0);
      ListHoursAndSource intervalDayBuckets = calculateLength(start, end, activityID, true);

      return getDailyHoursBuckets(new TimeRange(start, end), organization.getTimeZone(),
              organization.getDayBoundaryOffset(), intervalDayBuckets);

    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new TimeOffCalculatorException(e, "UNLOCALIZED_MESSAGE", e.getMessage(), null);
    }
  }

  /**
   * Returns daily buckets whose minutes add up to givenTotalLenInMins. It tries, in turn, the
   * normal calculation, a recalculation treating everything after the default last shift as
   * unscheduled without other time offs, and finally a direct adjustment of days from the last one
   * backward.
   */
  public DailyHoursBuckets calculateDailyLengthsForGivenTotalLength(Date thisTOStart, Date thisTOEnd,
                                                                    ID activityID, int givenTotalLenInMins)
          throws TimeOffCalculatorException {
    String method = "calculateDailyLengthsForGivenTotalLength";
    LOG.debug(method + '(' + thisTOStart + ',' + thisTOEnd + ',' + activityID + ',' + givenTotalLenInMins + ')');

    try {
      ListHoursAndSource intervalDayBuckets = calculateLength(thisTOStart, thisTOEnd, activityID, true);

      int computedTotalMins = intervalDayBuckets.getTotalMinutes();
      int terminationStatus = getEmployeeTerminationStatus(thisTOStart, thisTOEnd);
      // When the employee was terminated before the time off ends, the computed buckets are
      // returned even if they do not match the given total.
      if (computedTotalMins == givenTotalLenInMins || terminationStatus == EMP_TERMINATED_BEFORE_TO_PERIOD_START
              || terminationStatus == EMP_TERMINATED_BEFORE_TO_PERIOD_END) {
        LOG.debug("computed length matches requested length without replacing last shift: " +
                computedTotalMins + ',' + givenTotalLenInMins);
        intervalDayBuckets.logDebug("intervalDayBuckets");
        return getDailyHoursBuckets(new TimeRange(thisTOStart, thisTOEnd), organization.getTimeZone(),
                organization.getDayBoundaryOffset(), intervalDayBuckets);
      }

      LOG.debug("computed length does not match requested length: " +
              computedTotalMins + ',' + givenTotalLenInMins);

      LOG.debug("Re-computing length using unscheduled region entirely (by replacing last shift) and not using 'otherTOEvts'");
      // Swaps in the default last shift and disables other-time-off processing for the second
      // attempt. The saved shift is restored before each return below.
      ShiftAssignment savedLastShift = setLastShift(TOCalcUtil.getDefaultLastShift());
      intervalDayBuckets = calculateLength(thisTOStart, thisTOEnd, activityID, false);
      computedTotalMins = intervalDayBuckets.getTotalMinutes();
      if (computedTotalMins == givenTotalLenInMins) {
        LOG.debug("Re-computed length matches requested length after replacing last shift: " +
                computedTotalMins + ',' + givenTotalLenInMins);
        setLastShift(savedLastShift);
        intervalDayBuckets.logDebug("intervalDayBuckets");
        return getDailyHoursBuckets(new TimeRange(thisTOStart, thisTOEnd), organization.getTimeZone(),
                organization.getDayBoundaryOffset(), intervalDayBuckets);
      }

      LOG.debug("Re-computed length does not match requested length after replacing last shift: " +
              computedTotalMins + ',' + givenTotalLenInMins);
      Date orgDayStartForThisTOStart = getOrgDayStartTime(thisTOStart);
      // Positive means minutes must be added, negative means removed. For example, given 960 and
      // computed 900 leaves 60 to add.
      int totalMinsToBeAdjusted = givenTotalLenInMins - computedTotalMins;
      LOG.debug("totalMinsToBeAdjusted = " + totalMinsToBeAdjusted);
      // Walks from the last day backward and stops once the difference is used up or the first day
      // is done.
      for (int i = intervalDayBuckets.getSize() - 1; i >= 0 && totalMinsToBeAdjusted != 0; i--) {
        int dayMins = intervalDayBuckets.getAt(i).hours;
        DateTimeUtil.getDateForDaysAfter(orgDayStartForThisTOStart, i, organization.getTimeZone());

        // adjust day mins for the day, at most a full day of minutes
        if (totalMinsToBeAdjusted > 0) {
          // A day holds at most 1440 minutes. For example, a day with 480 minutes and 60 still to
          // add becomes 540.
          int minsToBeAdded = Math.min(1440 - dayMins, totalMinsToBeAdjusted);
          LOG.debug("adding mins to day i = " + i + ',' + minsToBeAdded);
          dayMins += minsToBeAdded;
          totalMinsToBeAdjusted -= minsToBeAdded;
        } else {
          // Removal cannot take a day below zero, so any remainder moves on to earlier days.
          int minsToBeRemoved = Math.min(dayMins, -totalMinsToBeAdjusted);
          LOG.debug("removing mins from day i = " + i + ',' + minsToBeRemoved);
          dayMins -= minsToBeRemoved;
          totalMinsToBeAdjusted += minsToBeRemoved;
        }
        intervalDayBuckets.updateHoursAt(i, dayMins);
      }
      // With assertions on, this checks that the days could absorb the whole difference.
      assert totalMinsToBeAdjusted == 0 : "totalMinsToBeAdjusted == 0: " + totalMinsToBeAdjusted;
      setLastShift(savedLastShift);
      intervalDayBuckets.logDebug("intervalDayBuckets");
      return getDailyHoursBuckets(new TimeRange(thisTOStart, thisTOEnd), organization.getTimeZone(),
              organization.getDayBoundaryOffset(), intervalDayBuckets);
    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new TimeOffCalculatorException(e, "UNLOCALIZED_MESSAGE", e.getMessage(), null);
    }
  }

  /**
   * Opening time on the given date from the first hours-of-operation assignment, or null when
   * there are none.
   */
  private Date getDayOpen(Date date) {
    assert orgHoursOfOperationAssignments.size() == 1 : "orgHoursOfOperationAssignments.size() == 1: " + orgHoursOfOperationAssignments;
    if (orgHoursOfOperationAssignments == null ||
      orgHoursOfOperationAssignments.isEmpty()) {
      return null;
    }
    OrganizationHOO orgHOO = (OrganizationHOO) orgHoursOfOperationAssignments.iterator().next();
    return orgHOO.getDayOpen(date, organization.getTimeZone());
  }


  /**
   * Factory hook for the per-week state, so a subclass can supply its own
   * OrgWeekDataDuringUnSchedPeriod.
   */
  protected OrgWeekDataDuringUnSchedPeriod createOrgWeekDataDuringUnSchedPeriod(EmployeeTimeOffDefault activityAlloc, Date dateInOrgWeek) {
    return new OrgWeekDataDuringUnSchedPeriod(activityAlloc, dateInOrgWeek);

  }

  /**
   * Per-org-week state for days after the cut-off day, and for days in an unpublished gap. Day
   * handlers fill its seven day slots as the walk passes them. processUnscheduledPeriodHours then
   * spreads the weekly allotment over them into the time-off buckets. resetAndInitOrgWeekData
   * clears it for each new week.
   */
  class OrgWeekDataDuringUnSchedPeriod {
    static final int ORGWEEKTYPE_UNKNOWN = 0;
    static final int ORGWEEKTYPE_BEFORECUTOFF = 1;
    static final int ORGWEEKTYPE_DURINGCUTOFF = 2;
    static final int ORGWEEKTYPE_AFTERCUTOFF = 3;
    /**
     * Indexed by currentOrgWeekType in toString, so its order must match the constants above.
     */
    private String[] ORGWEEKTYPE_STRARR = {"ORGWEEKTYPE_UNKNOWN",
            "ORGWEEKTYPE_BEFORECUTOFF",
            "ORGWEEKTYPE_DURINGCUTOFF",
            "ORGWEEKTYPE_AFTERCUTOFF"
    };

    int currentOrgWeekType;
    Date currentOrgWeekStartTime;
    Date currentOrgWeekEndTime;

    // Minutes per day in this org week for days in the unscheduled period, and their source
    int[] unscheduledDailyBuckets = new int[7];
    /**
     * Source code per slot, with the same meaning as HoursAndSource.hoursSource.
     * processUnscheduledPeriodHours copies it into the time-off buckets.
     */
    int[] unscheduledDailyBucketsSource = new int[7];
    boolean isDayInWeekInUnpublishedGap = false;

    // Time/Date range for finding overlapping TO events
    private Date dateWeekOtherTOEventsStartTime;
    private Date dateWeekOtherTOEventsEndTime;

    // Minutes per day in this org week used by other TO events.
    int[] weekUnSchedPerDayBktsForOtherTOEvts = new int[7];

    // Current index into unscheduledDailyBuckets for the current org day in the org week being processed
    int curIdxForDayInUnSchedPerForOW = 0;

    // Maximum minutes per week based on the time off allocation.
    final int weekDefaultMinutes;
    /**
     * Weekly allotment minus the minutes already in every bucket of this time off, across all
     * weeks processed so far. It becomes the budget only in the cut-off week.
     */
    int weekDefaultMinutesProRated;

    /**
     * Holiday minutes falling on the unscheduled days of the week; they reduce the weekly budget.
     */
    private int weekHolidayMinsForUnSchedPerDays = 0;

    protected OrgWeekDataDuringUnSchedPeriod(EmployeeTimeOffDefault activityAlloc, Date dateInOrgWeek) {
      Arrays.fill(unscheduledDailyBuckets, 0);
      Arrays.fill(unscheduledDailyBucketsSource, 0);
      Arrays.fill(weekUnSchedPerDayBktsForOtherTOEvts, 0);
      isDayInWeekInUnpublishedGap = false;
      currentOrgWeekType = TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_UNKNOWN;

      // Truncating cast: 37.51 hours gives 2250 minutes.
      weekDefaultMinutes = (int) (activityAlloc.getHoursPerWeek() * 60.0);

      currentOrgWeekStartTime = getOrgWeekStartTime(dateInOrgWeek);
      currentOrgWeekEndTime = getOrgWeekEndTime(dateInOrgWeek);
    }

    /**
     * Starts a new org week at curDayStartTime. It clears all per-week arrays, then classifies the
     * week against the cut-off week and runs that type's setup. Weeks before the cut-off need no
     * setup, because their days write buckets directly.
     */
    void resetAndInitOrgWeekData(Date curDayStartTime, boolean enableOtherTOEvtsProcessing) throws Exception {
      currentOrgWeekStartTime = getOrgWeekStartTime(curDayStartTime);
      currentOrgWeekEndTime = getOrgWeekEndTime(curDayStartTime);
      curIdxForDayInUnSchedPerForOW = 0;

      Arrays.fill(unscheduledDailyBuckets, 0);
      Arrays.fill(unscheduledDailyBucketsSource, 0);
      isDayInWeekInUnpublishedGap = false;
      dateWeekOtherTOEventsEndTime = null;
      dateWeekOtherTOEventsStartTime = null;
      Arrays.fill(weekUnSchedPerDayBktsForOtherTOEvts, 0);
      weekHolidayMinsForUnSchedPerDays = 0;

      // Week types are told apart by comparing week start dates, which relies on
      // getOrgWeekStartTime returning equal dates for days in the same week.
      if (currentOrgWeekStartTime.before(cutOffOrgWeekStartTime)) {
        currentOrgWeekType = TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_BEFORECUTOFF;
      } else if (currentOrgWeekStartTime.equals(cutOffOrgWeekStartTime)) {
        currentOrgWeekType = TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_DURINGCUTOFF;
        // for the cut-off week
        initOrgWeekDataForCutOffOrgWeek(curDayStartTime, getDayDefaultMins(), enableOtherTOEvtsProcessing);
      } else {
        assert currentOrgWeekStartTime.after(cutOffOrgWeekStartTime) :
                "currentOrgWeekStartTime.after(cutOffOrgWeekStartTime): " +
                        currentOrgWeekStartTime.getTime() + "," + cutOffOrgWeekStartTime.getTime();
        currentOrgWeekType = TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_AFTERCUTOFF;
        // for any other week after the cut-off week
        initOrgWeekDataForAfterCutOffOrgWeek(curDayStartTime, getDayDefaultMins(), enableOtherTOEvtsProcessing);
      }
    }


    /**
     * In a week after the cut-off week, every day is unscheduled. Other time offs are counted from
     * the week start up to the current day, and the slot index is the current day's offset from
     * the week start. For example, the fourth day of the week gives 4 - 1 = 3.
     */
    private void initOrgWeekDataForAfterCutOffOrgWeek(Date thisTOEvtStartInOrgWeek,
                                                      int dailyDefaultMins, boolean enableOtherTOEvtsProcessing) throws Exception {
      assert currentOrgWeekType == TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_AFTERCUTOFF :
              "currentOrgWeekType == ORGWEEKTYPE_AFTERCUTOFF: " + currentOrgWeekType;

      weekHolidayMinsForUnSchedPerDays = holidayAssignmentMap.countBitsOn(currentOrgWeekStartTime, currentOrgWeekStartTime);
      if (enableOtherTOEvtsProcessing) {
        fillDailyBktsForUnSchedPerMinsForOtherTOEvents(currentOrgWeekStartTime, thisTOEvtStartInOrgWeek,
                dailyDefaultMins);
      }

      curIdxForDayInUnSchedPerForOW = getNumOfDaysForRange(currentOrgWeekStartTime, thisTOEvtStartInOrgWeek) - 1;

      LOG.debug("Exiting initAtOrgWeekEnterAfterCutOff()" + this);
    }

    /**
     * In the cut-off week only the days after the cut-off day are unscheduled. If the cut-off day
     * is the last day of the week, the index is set to 7 so no slot is written. For example, with
     * a week starting Sunday and a Tuesday cut-off, Wednesday is the first unscheduled day. A time
     * off starting Monday is then moved to Wednesday, giving index 3.
     */
    private void initOrgWeekDataForCutOffOrgWeek(Date thisTOEvtStartInOrgWeek, int dailyDefaultMins, boolean enableOtherTOEvtsProcessing) throws Exception {
      assert currentOrgWeekType == TimeOffLengthCalculator.OrgWeekDataDuringUnSchedPeriod.ORGWEEKTYPE_DURINGCUTOFF :
              "(currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF): " + currentOrgWeekType;

      boolean orgDayAfterCutOffInsideOW = cutOffOrgDayNextStartTime.before(currentOrgWeekEndTime);
      if (orgDayAfterCutOffInsideOW) {
        // The unscheduled period starts inside the cut-off week, on the day after the cut-off day
        getNumOfDaysForRange(cutOffOrgDayNextStartTime, cutOffOrgWeekEndTime);
        weekHolidayMinsForUnSchedPerDays = orgDayAfterCutOffInsideOW ?
                holidayAssignmentMap.countBitsOn(cutOffOrgDayNextStartTime, cutOffOrgWeekEndTime) : 0;

        // A time off starting on or before the cut-off day is treated as starting on the day after
        // it, since earlier days are scheduled.
        Date thisTOEvtStartInUnSchedPerOfOrgWeek = (thisTOEvtStartInOrgWeek.before(cutOffOrgDayNextStartTime)) ?
                cutOffOrgDayNextStartTime :
                thisTOEvtStartInOrgWeek;
        if (enableOtherTOEvtsProcessing) {
          fillDailyBktsForUnSchedPerMinsForOtherTOEvents(cutOffOrgDayNextStartTime,
                  thisTOEvtStartInUnSchedPerOfOrgWeek, dailyDefaultMins);
        }
        curIdxForDayInUnSchedPerForOW = getNumOfDaysForRange(currentOrgWeekStartTime, thisTOEvtStartInUnSchedPerOfOrgWeek) - 1;
      } else {
        // No unscheduled day in this week: set idx to the unscheduledDailyBuckets array length.
        curIdxForDayInUnSchedPerForOW = this.unscheduledDailyBuckets.length;
      }
      LOG.debug("Exiting initAtOrgWeekEnterForCutOffOrgWeek()" + this);
    }


    /**
     * Fills weekUnSchedPerDayBktsForOtherTOEvts from other time-off events that overlap the given
     * span and share this time off's activity. Events come from m_TimeOffs when supplied,
     * otherwise from published events of the employee fetched for the span.
     */
    protected void fillDailyBktsForUnSchedPerMinsForOtherTOEvents(Date otherTOEvtsStart, Date otherTOEvtsEnd, int dailyDefaultMins) throws Exception {
      dateWeekOtherTOEventsStartTime = otherTOEvtsStart;
      dateWeekOtherTOEventsEndTime = otherTOEvtsEnd;
      Collection otherTOEvents = null;
      if (m_TimeOffs != null) {
        otherTOEvents = m_TimeOffs;
      } else {
        ScheduleAccessManager sam = getScheduleAccessManager();

        otherTOEvents = sam.getPublishedEventsForWorkResourceByType(
                512,
                empId,
                dateWeekOtherTOEventsStartTime,
                dateWeekOtherTOEventsEndTime);
      }

      for (Iterator iter = otherTOEvents.iterator(); iter.hasNext();) {
        TimeOffEvent otherTOEvt = (TimeOffEvent) iter.next();
        // Events entirely outside the span, or for another activity, use none of this week's
        // allotment.
        if (otherTOEvt.getStartTime().after(dateWeekOtherTOEventsEndTime)
                || otherTOEvt.getEndTime().before(dateWeekOtherTOEventsStartTime)
                || !(otherTOEvt.getActivityID().equals(thisTimeOffEventActivityID))
                ) {
          continue;
        }

        // The employee of an event is taken from the first of its work resource IDs.
        ID otherTOEvtEmpID = otherTOEvt.getWorkResourceIDs().iterator().next();
        // skip "this" TOEvent
        if (otherTOEvt.getActivityID().equals(thisTimeOffEventActivityID) &&
                otherTOEvt.getStartTime().equals(thisTimeOffEventStart) &&
                otherTOEvt.getEndTime().equals(thisTimeOffEventEnd) &&
                otherTOEvtEmpID.equals(empId)) continue;


        fillDailyBktsForUnSchedPerMinsForTOEvt(otherTOEvt,
                weekUnSchedPerDayBktsForOtherTOEvts,
                dailyDefaultMins);
      }
    }

    /**
     * Adds one other event's workable minutes, less holiday minutes, to each day slot it covers.
     * Each slot is capped at the daily default, so overlapping events cannot push a day past it.
     * For example, a day with 600 workable minutes and a default of 480 gets 480, and a second
     * event on that day adds nothing.
     */
    private void fillDailyBktsForUnSchedPerMinsForTOEvt(TimeOffEvent otherTOEvt, int[] dailyBktsArr,
                                                        int dailyDefaultMins) {
      Date otherTOEvtsStartTime = dateWeekOtherTOEventsStartTime;
      Date otherTOEvtsEndTime = dateWeekOtherTOEventsEndTime;

      // clip the TOEvent start/end to the other-TO-events range
      Date adjTOEvtStart = otherTOEvt.getStartTime();
      // Clip the event to the span, so only the part inside this week counts.
      adjTOEvtStart = adjTOEvtStart.before(otherTOEvtsStartTime) ?
              otherTOEvtsStartTime : adjTOEvtStart;

      Date adjTOEvtEnd = otherTOEvt.getEndTime();
      adjTOEvtEnd = adjTOEvtEnd.after(otherTOEvtsEndTime) ?
              otherTOEvtsEndTime : adjTOEvtEnd;
      Date toEvtOrgDayEndTime = getOrgDayEndTime(adjTOEvtEnd);
      // The end is rounded to the map resolution only for a non-empty event. An empty one keeps
      // its raw end and contributes no days.
      if (adjTOEvtEnd.after(adjTOEvtStart)) {
        toEvtOrgDayEndTime = getOrgDayEndTime(
                TOCalcUtil.adjustDateUsingResolution(adjTOEvtEnd, shiftAssignmentMap.getResolution()));
      }

      Date curDayStart = adjTOEvtStart;
      Date curDayEnd = adjustCurDayEndToEarlierOfTheseTwo(adjTOEvtStart, adjTOEvtEnd, shiftAssignmentMap, organization);

      // Slot index of the event's first day within the current org week. The asserts require the
      // clipped event to stay inside the week's seven slots.
      int orgWeekDayIdxForTOEvt = getNumOfDaysForRange(currentOrgWeekStartTime, curDayStart) - 1;
      assert orgWeekDayIdxForTOEvt >= 0 : "orgWeekDayIdx >= 0: orgWeekDayIdx = " + orgWeekDayIdxForTOEvt;
      assert orgWeekDayIdxForTOEvt < 7 : "orgWeekDayIdx < 7: orgWeekDayIdx = " + orgWeekDayIdxForTOEvt;

      while (curDayStart.before(adjTOEvtEnd) && curDayStart.before(toEvtOrgDayEndTime)) {
        int workableMins = 0;
        int holidayMins = 0;
        try {
          workableMins = workableTimeMap.countBitsOn(curDayStart, curDayEnd);
          holidayMins = holidayAssignmentMap.countBitsOn(curDayStart, curDayEnd);
        }
        catch (IllegalArgumentException iae) {
          LOG.error(iae.getMessage(), iae);
        }

        // Holiday time is not charged against the allotment, and a day never goes below zero.
        workableMins = Math.max(workableMins - holidayMins, 0);
        dailyBktsArr[orgWeekDayIdxForTOEvt] += workableMins;
        dailyBktsArr[orgWeekDayIdxForTOEvt] = Math.min(dailyBktsArr[orgWeekDayIdxForTOEvt], dailyDefaultMins);

        curDayStart = getNextOrgDayStartTime(curDayStart);
        curDayEnd = adjustCurDayEndToEarlierOfTheseTwo(curDayStart, adjTOEvtEnd, shiftAssignmentMap, organization);

        orgWeekDayIdxForTOEvt++;
        assert orgWeekDayIdxForTOEvt >= 0 && orgWeekDayIdxForTOEvt < 7 :
                 "orgWeekDayIdx >= 0 && orgWeekDayIdx < 7: dayIdx = " + orgWeekDayIdxForTOEvt;
      }
    }

    /**
     * End of the org day containing startDate, or endDate rounded to the map resolution when that
     * comes first.
     */
    private Date adjustCurDayEndToEarlierOfTheseTwo(Date startDate, Date endDate, TimeMap map,
                                                    Organization aOrg) {
      Date curDayEnd = TOCalcUtil.getDateForOrgDayEnd(aOrg, startDate);
      curDayEnd = endDate.before(curDayEnd) ?
              TOCalcUtil.adjustDateUsingResolution(endDate, map.getResolution()) :
              curDayEnd;
      return curDayEnd;
    }


    /**
     * Spreads this week's allotment over the time off's buckets for the week's unscheduled days.
     * Budget = weekly default (prorated in the cut-off week) - holiday minutes - other time offs'
     * minutes. Each day takes the smaller of its slot (capped at the daily default) and what
     * remains. Once nothing remains, the rest of the week's days are set to zero. For example,
     * 2400 - 0 - 960 leaves 1440, so three 480-minute days are filled and later days zeroed.
     */
    void processUnscheduledPeriodHours(ListHoursAndSource listEventDayBuckets,
                                       Date toEvtBktsOrgDayStart,
                                       Date toEvtBktsOrgDayEnd,
                                       int dayMinsDefault,
                                       boolean enableOtherTOEvtsProcessing) {
      // Only weeks with an unscheduled period or an unpublished gap are processed.
      // A time off ending before the day after the cut-off day is processed only in an unpublished gap.

      if (!(this.isOrgWeekWithUnSchedPeriod() || isInUnpublishedGap())) {
        return;
      }

      boolean unpublishedGap = false;

      // A time off ending before the day after the cut-off day has no unscheduled days, unless its
      // week lies in an unpublished gap.
      if (toEvtBktsOrgDayEnd.before(cutOffOrgDayNextStartTime)) {
        if (isInUnpublishedGap()) {
          unpublishedGap = true;
        } else return;
      }


      if (currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF) {
        boolean orgDayAfterCutOffInsideOW = cutOffOrgDayNextStartTime.before(currentOrgWeekEndTime);

        if (!orgDayAfterCutOffInsideOW) {
          LOG.debug("day after cutOffOrgDay outside cutOffOrgWeek. No unsched period exists in cut-off org week.  No processing done for cut-off org week");
          return; // represents there exists no unsched period in cut-off org week
        }
      }
      weekDefaultMinutesProRated = weekDefaultMinutes;
      for (int i = 0; i < listEventDayBuckets.getSize(); i++) {

        HoursAndSource item = listEventDayBuckets.getAt(i);
        weekDefaultMinutesProRated -= item.hours;
      }
      long adjWeekDefMins = weekDefaultMinutes;
      if (currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF) {
        adjWeekDefMins = weekDefaultMinutesProRated;
      }
      adjWeekDefMins -= weekHolidayMinsForUnSchedPerDays;
      // A budget used up by proration or holidays leaves the buckets as the day handlers set them.
      if (adjWeekDefMins <= 0) {
        // nothing left to distribute in this week
        return;
      }

      if (enableOtherTOEvtsProcessing) {
        // Adjust weekDefaultMinutes to reflect the amount utilized by other TimeOff Events
        // thus, later processing below distributes remaining minutes.
        int unSchedPerMinsForotherTOEvtsTotal = 0;
        for (int i = 0; i < weekUnSchedPerDayBktsForOtherTOEvts.length; i++) {
          unSchedPerMinsForotherTOEvtsTotal += weekUnSchedPerDayBktsForOtherTOEvts[i];
        }
        adjWeekDefMins -= unSchedPerMinsForotherTOEvtsTotal;
        if (adjWeekDefMins <= 0) {
          // nothing to do, as unsched period completely utilized by "other" TimeOffs.

          return;
        }
      }

      int orgWeekDayBktsIdxForFirstUnSchedPerDayInOWForThisTOEvt = 0;
      int toEvtDayBktsIdxForFirstUSPerDayForThisTOEvt = 0;
      Date firstUnSchedPerDayInOWForThisTOEvt = null;
      // When the time off began in an earlier week, this week's unscheduled part starts at the
      // week start, or at the day after the cut-off day in the cut-off week. Otherwise it starts
      // at the later of the time-off start and that point.
      if (toEvtBktsOrgDayStart.before(currentOrgWeekStartTime)) {
        firstUnSchedPerDayInOWForThisTOEvt = (currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF) ?
                cutOffOrgDayNextStartTime :
                currentOrgWeekStartTime;
      } else {
        if (currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF) {
          firstUnSchedPerDayInOWForThisTOEvt = toEvtBktsOrgDayStart.after(cutOffOrgDayNextStartTime) ?
                  toEvtBktsOrgDayStart :
                  cutOffOrgDayNextStartTime;
        } else {
          if (unpublishedGap) {
            firstUnSchedPerDayInOWForThisTOEvt = toEvtBktsOrgDayStart.after(currentOrgWeekStartTime) ?
                    toEvtBktsOrgDayStart :
                    currentOrgWeekStartTime;
          } else {

            firstUnSchedPerDayInOWForThisTOEvt = toEvtBktsOrgDayStart.after(currentOrgWeekStartTime) ?
                    toEvtBktsOrgDayStart :
                    currentOrgWeekStartTime;
          }
        }
      }

      // Two indexes for the same day: its slot in the week and its bucket in the time off. For
      // example, for a time off starting on the previous Thursday and a week starting Sunday,
      // Sunday is week slot 0 and time-off bucket 3.
      orgWeekDayBktsIdxForFirstUnSchedPerDayInOWForThisTOEvt = getNumOfDaysForRange(currentOrgWeekStartTime, firstUnSchedPerDayInOWForThisTOEvt) - 1;
      toEvtDayBktsIdxForFirstUSPerDayForThisTOEvt = getNumOfDaysForRange(toEvtBktsOrgDayStart, firstUnSchedPerDayInOWForThisTOEvt) - 1;

      int numOfTOIntDayBkts = listEventDayBuckets.getSize();
      int offset = 0;
      boolean done = false;
      do {
        // Compute the corresponding indices in current Org week and time off event tables
        int orgWeekDayBktsIdx = orgWeekDayBktsIdxForFirstUnSchedPerDayInOWForThisTOEvt + offset;
        int dayMins = 0;
        int daySource = 2;
        // Past the seventh slot the day gets zero minutes, keeping the source-2 default.
        if (this.unscheduledDailyBuckets.length > orgWeekDayBktsIdx) {
          dayMins = Math.min(this.unscheduledDailyBuckets[orgWeekDayBktsIdx], dayMinsDefault);
          daySource = this.unscheduledDailyBucketsSource[orgWeekDayBktsIdx];
        }
        // No day may take more than the budget still left.
        dayMins = (int) Math.min(dayMins, adjWeekDefMins);

        int toIntDayBktsIdx = toEvtDayBktsIdxForFirstUSPerDayForThisTOEvt + offset;
        listEventDayBuckets.setAt(toIntDayBktsIdx, dayMins, daySource);
        adjWeekDefMins = adjWeekDefMins - dayMins;
        if (adjWeekDefMins <= 0) {
          // Budget exhausted: zero every remaining day of this week that both index ranges still
          // cover, with source 0.
          do {
            offset++;

            orgWeekDayBktsIdx = orgWeekDayBktsIdxForFirstUnSchedPerDayInOWForThisTOEvt + offset;
            toIntDayBktsIdx = toEvtDayBktsIdxForFirstUSPerDayForThisTOEvt + offset;
            if (!(toIntDayBktsIdx < numOfTOIntDayBkts) ||
                 !(orgWeekDayBktsIdx < this.unscheduledDailyBuckets.length)) {
              done = true;
            } else {
              listEventDayBuckets.setAt(toIntDayBktsIdx, 0, 0);   // set to zero
            }
          }
          while (!done);
        } else {
          // Stop when the budget is gone or either the week slots or the time-off buckets run out.
          done = adjWeekDefMins <= 0 ||
                  (toIntDayBktsIdx + 1) >= numOfTOIntDayBkts ||
                  (orgWeekDayBktsIdx + 1) >= this.unscheduledDailyBuckets.length;
          offset++;
        }

      }
      while (!done);

    }

    /**
     * True for the cut-off week and any week after it.
     */
    boolean isOrgWeekWithUnSchedPeriod() {
      // the cut-off week or any week after it
      return currentOrgWeekType == ORGWEEKTYPE_DURINGCUTOFF || currentOrgWeekType == ORGWEEKTYPE_AFTERCUTOFF;
    }

    @Override
    public String toString() {
      StringBuffer buf = new StringBuffer(256);
      buf.append("currentOrgWeekType = " + ORGWEEKTYPE_STRARR[currentOrgWeekType] + '\n');
      buf.append("currentOrgWeekStartTime = " + currentOrgWeekStartTime + '\n');
      buf.append("currentOrgWeekEndTime = " + currentOrgWeekEndTime + '\n');
      buf.append("unscheduledDailyBuckets = " + TimeOffLengthCalculator.dumpArray(unscheduledDailyBuckets) + '\n');

      buf.append("dateWeekOtherTOEventsStartTime = " + dateWeekOtherTOEventsStartTime + '\n');
      buf.append("dateWeekOtherTOEventsEndTime = " + dateWeekOtherTOEventsEndTime + '\n');

      buf.append("weekUnSchedPerDayBktsForOtherTOEvts = " +
              TimeOffLengthCalculator.dumpArray(weekUnSchedPerDayBktsForOtherTOEvts) + '\n');
      buf.append("curIdxForDayInUnSchedPerForOW = " + curIdxForDayInUnSchedPerForOW + '\n');
      buf.append("weekDefaultMinutes = " + weekDefaultMinutes + '\n');
      buf.append("weekDefaultMinutesProRated = " + weekDefaultMinutesProRated + '\n');
      buf.append("weekHolidayMinsForUnSchedPerDays = " + weekHolidayMinsForUnSchedPerDays + '\n');
      return buf.toString();

    }

    /**
     * Set by processOrgDayInUnpublishedGap when any day of this week falls in an unpublished gap.
     */
    public boolean isInUnpublishedGap() {
      return isDayInWeekInUnpublishedGap;
    }
  }

  /**
   * Classifies the termination date against the time-off interval. A date equal to the start
   * counts as before the end, and a date equal to the end counts as after it.
   */
  public int getEmployeeTerminationStatus(Date toStartTime, Date toEndTime) {
    if (empTerminationDate == null) {
      return EMP_NOT_TERMINATED;
    }
    if (empTerminationDate.before(toStartTime)) {
      return EMP_TERMINATED_BEFORE_TO_PERIOD_START;
    }
    if (empTerminationDate.before(toEndTime)) {
      // the time off hours are calculated up to termination
      return EMP_TERMINATED_BEFORE_TO_PERIOD_END;
    }
    return EMP_TERMINATED_AFTER_TO_PERIOD_END;
  }


  /**
   * Core calculation: one bucket per org day touched by [toStartTime, toEndTime]. Each day is
   * routed through calculateLengthCurrentDay. At each org week boundary and after the last day,
   * the week's unscheduled hours are spread into the buckets. The flag decides whether other time
   * offs of the same activity reduce the weekly allotment.
   */
  private ListHoursAndSource calculateLength(Date toStartTime, Date toEndTime, ID activityID,
                                             boolean enableOtherTOEvtsProcessing) throws Exception {
    String method = "calculateLength";
    LOG.debug(method + '(' + toStartTime + ',' + toEndTime + ',' + activityID + ')');

    int terminationStatus = getEmployeeTerminationStatus(toStartTime, toEndTime);
    // Terminated before the time off starts: return one zeroed bucket per org day, so callers
    // still get a full-size result.
    if (terminationStatus == TimeOffLengthCalculator.EMP_TERMINATED_BEFORE_TO_PERIOD_START) {
      int size = getNumOfDaysForRange(getOrgDayStartTime(toStartTime), getOrgDayEndTime(toEndTime));
      return new ListHoursAndSource(size);
    }

    if (terminationStatus == TimeOffLengthCalculator.EMP_TERMINATED_BEFORE_TO_PERIOD_END) {
      // Terminated during the time off: only the time up to the termination date is counted.
      toEndTime = new Date(empTerminationDate.getTime());
    }

    thisTimeOffEventStart = toStartTime;
    // A start before the range is accepted only when the gap comes from a DST change, and then the
    // range start moves back. The maps and the org-day range bounds keep their earlier values.
    if ( thisTimeOffEventStart.before(timeRange.getStartDate())) {
      // allowed only when the difference comes from a DST transition
      if (TOCalcUtil.isTimeDifferenceDueToDSTTransition(
        organization.getTimeZone(),thisTimeOffEventStart,timeRange.getStartDate())) {
        timeRange.setStartDate(new Date(thisTimeOffEventStart.getTime()));
      } else {
        throw new IllegalArgumentException("thisTimeOffEventStart, toEndTime, timeRange.getStartDate(), timeRange.getEndDate(): "
          + thisTimeOffEventStart + ',' + toEndTime + ',' + timeRange.getStartDate() + ',' + timeRange.getEndDate());
      }
    }

    thisTimeOffEventEnd =  toEndTime;
    // The end is rounded to the shift map's resolution, as done for other events, unless the
    // interval is empty.
    if ( thisTimeOffEventEnd.after(thisTimeOffEventStart)) {
      thisTimeOffEventEnd = TOCalcUtil.adjustDateUsingResolution(thisTimeOffEventEnd, shiftAssignmentMap.getResolution());
    }

    thisTimeOffEventActivityID = activityID;

    Date toEvtOrgDayStartTime = getOrgDayStartTime(thisTimeOffEventStart);

    Date toEvtOrgDayEndTime =  getOrgDayEndTime(thisTimeOffEventEnd);
    Date curOrgDayStartTime = toEvtOrgDayStartTime;
    Date curOrgDayEndTime = getOrgDayEndTime(thisTimeOffEventStart);

    Date curDayStartTime = thisTimeOffEventStart;
    LOG.debug("curDayStartTime = " + curDayStartTime);

    Date curDayEndTime = thisTimeOffEventEnd.before(curOrgDayEndTime) ?
                      thisTimeOffEventEnd : curOrgDayEndTime;
    LOG.debug("curDayEndTime = " + curDayEndTime);

    //method getNumOfDaysForRange() accounts for org TZ/DST changes
    int size = getNumOfDaysForRange(toEvtOrgDayStartTime, toEvtOrgDayEndTime);
    ListHoursAndSource listIntervalDayBuckets = new ListHoursAndSource(size);

    LOG.debug("ListHoursAndSource size = " + listIntervalDayBuckets.getSize());


    int toIntervalDayIdx = 0;
    // An activity missing from the allotment map gets a zero-hour default. Its unscheduled days
    // then receive no minutes.
    EmployeeTimeOffDefault activityAlloc = getAllocForActivity(activityID);
    setDayDefaultMins((int)(activityAlloc.getHoursPerDay()*60.0));
    OrgWeekDataDuringUnSchedPeriod orgWeekData =
            new OrgWeekDataDuringUnSchedPeriod(activityAlloc, thisTimeOffEventStart);

    orgWeekData.resetAndInitOrgWeekData(curDayStartTime, enableOtherTOEvtsProcessing);
    LOG.debug("weekData.currentOrgWeekStartTime = " + orgWeekData.currentOrgWeekStartTime);
    LOG.debug("weekData.currentOrgWeekEndTime = " + orgWeekData.currentOrgWeekEndTime);
    Date prevCurDayStartTime = curDayStartTime;
    int counter = 0;
    // Reference schedules are used only when they were loaded and no fully published period
    // overlaps this time off.
    usingReferenceSchedules = checkIfUsingReferenceSchedules(thisTimeOffEventStart, thisTimeOffEventEnd);
    
    // Each pass handles one org day: the first from the exact start, the last up to the exact end.
    while (curDayStartTime.before(thisTimeOffEventEnd) && curDayStartTime.before(toEvtOrgDayEndTime)) {

      // Guard against a day start that does not advance: after the same start is seen more than
      // twice, the walk ends with the buckets gathered so far.
      if (prevCurDayStartTime.equals(curDayStartTime)) {
        counter++;
      } else {
        prevCurDayStartTime = curDayStartTime;
        counter = 0;
      }

      if (counter > 2) {
        // the day start did not advance; stop to avoid an endless loop
        break;
      }

      int currentDayLength = calculateLengthCurrentDay(curDayStartTime, curDayEndTime, orgWeekData,
              listIntervalDayBuckets, toIntervalDayIdx);
      LOG.debug("curDayStartTime: " + curDayStartTime + " currentDayLength: " + currentDayLength);

      curDayStartTime = getNextOrgDayStartTime(curDayStartTime);
      curOrgDayStartTime = curDayStartTime;
      curOrgDayEndTime = getOrgDayEndTime(curOrgDayStartTime);
      curDayEndTime = curOrgDayEndTime.after(thisTimeOffEventEnd) ? thisTimeOffEventEnd : curOrgDayEndTime;
      toIntervalDayIdx++;

      // The new day lies past the current org week, so that week's unscheduled hours are settled
      // before the state is reset for the next week.
      if (curDayStartTime.after(orgWeekData.currentOrgWeekEndTime)) {
        // the org week is finished: distribute its unscheduled period hours, then start the next week
          if ((orgWeekData.isOrgWeekWithUnSchedPeriod() || orgWeekData.isInUnpublishedGap())) {
            orgWeekData.processUnscheduledPeriodHours(listIntervalDayBuckets, toEvtOrgDayStartTime, toEvtOrgDayEndTime,
                                                    getDayDefaultMins(), enableOtherTOEvtsProcessing);
          }
          orgWeekData.resetAndInitOrgWeekData(curDayStartTime, enableOtherTOEvtsProcessing);
      }
    }
    // Settles the last week reached, unless it starts after the time off's final org day.
    if ((orgWeekData.isOrgWeekWithUnSchedPeriod() || orgWeekData.isInUnpublishedGap()) &&
            !orgWeekData.currentOrgWeekStartTime.after(toEvtOrgDayEndTime))
      orgWeekData.processUnscheduledPeriodHours(listIntervalDayBuckets, toEvtOrgDayStartTime, toEvtOrgDayEndTime,
                                                getDayDefaultMins(), enableOtherTOEvtsProcessing);

    listIntervalDayBuckets.logDebug("listIntervalDayBuckets");
    return listIntervalDayBuckets;
  }

  /**
   * True only when reference schedules were loaded and no fully published, non-partial period
   * overlaps the interval.
   */
  boolean checkIfUsingReferenceSchedules(Date start, Date end){
    if (referenceShiftAssignments == null ||
        referenceShiftAssignments.isEmpty()){
      return false;
    }
    if (isPeriodPublishedAtAll(start, end)){
      return false;
    }
    return true;
  }

  /**
   * Computes one day's minutes by the day's position. Days use reference schedules, or lie before
   * the cut-off week, inside it, or after it. Days after it that have shift minutes are treated
   * like cut-off-week days. Days after it without shift minutes only fill the week data, and
   * processUnscheduledPeriodHours writes their buckets later.
   */
  int calculateLengthCurrentDay(Date curDayStartTime, Date curDayEndTime, OrgWeekDataDuringUnSchedPeriod orgWeekData, ListHoursAndSource listIntervalDayBuckets, int toIntervalDayIdx) {
    int currentDayLength = 0;
    if (usingReferenceSchedules) {
      currentDayLength = calculateLengthCurrentDayForReferenceSchedules(curDayStartTime, curDayEndTime, orgWeekData, listIntervalDayBuckets, toIntervalDayIdx);
    }
    else if (curDayStartTime.before(cutOffOrgWeekStartTime)) {
      // iteration in the weeks before the cut-off week.
      currentDayLength = calculateLengthCurrentDayBeforeCutOff(curDayStartTime, curDayEndTime, orgWeekData,
              listIntervalDayBuckets, toIntervalDayIdx);
    } else if (TOCalcUtil.dateBetween(curDayStartTime, cutOffOrgWeekStartTime, cutOffOrgWeekEndTime)) {
      // cut-off week
      setPeriodFlag(PERIOD_PUBLISHED);
      currentDayLength = processOneDayInOrgWeekDuringCutOff(curDayStartTime, curDayEndTime,
              getDayDefaultMins(), orgWeekData, listIntervalDayBuckets, toIntervalDayIdx);
    } else { // weeks after the cut-off week
      // a day with shift minutes is processed like a day in the cut-off week

      if (getPeriodFlag() == PERIOD_UNPUBLISHED || getPeriodFlag() == PERIOD_PUBLISHED) {
        setPeriodFlag(PERIOD_PUBLISHED);
      } else setPeriodFlag(3);
      int minutesInShift = getShiftAssignmentMap().countBitsOn(curDayStartTime, curDayEndTime);
      if (minutesInShift > 0) {
        setPeriodFlag(PERIOD_PUBLISHED);
        currentDayLength = processOneDayInOrgWeekDuringCutOff(curDayStartTime, curDayEndTime,
                getDayDefaultMins(), orgWeekData, listIntervalDayBuckets, toIntervalDayIdx);
      } else {
        currentDayLength = processOneDayInOrgWeekAfterCutOff(curDayStartTime, curDayEndTime,
                getDayDefaultMins(), orgWeekData);
      }
    }

    return currentDayLength;
  }

  /**
   * Before the cut-off week the day's shift minutes are the bucket (source 1). A day with no shift
   * minutes, outside any fully published period, is an unpublished gap. Its minutes then come from
   * workable time, as for unscheduled days.
   */
  private int calculateLengthCurrentDayBeforeCutOff(Date curDayStartTime, Date curDayEndTime, OrgWeekDataDuringUnSchedPeriod orgWeekData, ListHoursAndSource listIntervalDayBuckets, int toIntervalDayIdx) {
    int currentDayLength = 0;
    setPeriodFlag(PERIOD_UNPUBLISHED);
    currentDayLength = getShiftAssignmentMap().countBitsOn(curDayStartTime, curDayEndTime);
    listIntervalDayBuckets.setAt(toIntervalDayIdx, currentDayLength, 1);
    if (currentDayLength < 1) {
      if (!usingReferenceSchedules) {
        // no shift minutes on an unpublished day: the day is in an unpublished gap
        if (PERIOD_UNPUBLISHED == getPublishedPeriodStatus(curDayStartTime, curDayEndTime)) {
          setIsInUnpublishededGap(true);
          setPeriodFlag(3);
          currentDayLength = processOneDayInOrgWeekInUnpublishedGap(curDayStartTime, curDayEndTime, getDayDefaultMins(), orgWeekData, listIntervalDayBuckets, toIntervalDayIdx);
        }
      }
    }
    LOG.debug("Before cut off week: dayMins = " + currentDayLength);
    LOG.debug("Before cut off week: in Gap?  " + getIsInUnpublishededGap());
    return currentDayLength;
  }

  /**
   * Reference-schedule days take reference shift minutes less paid holiday minutes, never below
   * zero, with source 1. Without a reference map the day is 0 and no bucket is written.
   */
  private int calculateLengthCurrentDayForReferenceSchedules(
    Date curDayStartTime, Date curDayEndTime,
    OrgWeekDataDuringUnSchedPeriod orgWeekData,
    ListHoursAndSource listIntervalDayBuckets,
    int toIntervalDayIdx) {

    if (referenceShiftAssignmentMap ==null)return 0;

    setPeriodFlag(PERIOD_UNPUBLISHED);
    int currentDayLength =
      referenceShiftAssignmentMap.countBitsOn(curDayStartTime, curDayEndTime);

    if (currentDayLength > 0) {
      int holidayMins = holidayAssignmentMap.countBitsOn(curDayStartTime, curDayEndTime);
      currentDayLength = Math.max(currentDayLength - holidayMins, 0);
    }
    listIntervalDayBuckets.setAt(toIntervalDayIdx, currentDayLength, 1);
    LOG.debug("calculateLengthCurrentDayForReferenceSchedules: dayMins = " + currentDayLength);
    return currentDayLength;

    
  }


  /**
   * Looks up the activity's allotment and caches a zero-hour default for activities missing from
   * the map.
   */
  private EmployeeTimeOffDefault getAllocForActivity(ID activityID) {
    EmployeeTimeOffDefault activityAlloc =
            (EmployeeTimeOffDefault) allotmentMap.get(activityID);
    LOG.debug("activityAlloc = " + activityAlloc);
    if (activityAlloc == null) {
      activityAlloc = getDefaultActivityAlloc(empId, activityID);
      allotmentMap.put(activityID, activityAlloc);
    }
    return activityAlloc;
  }

  /**
   * Gap days write their workable minutes into the bucket at once (source 2) and also into the
   * week slots.
   */
  private int processOneDayInOrgWeekInUnpublishedGap(Date curDayStartTime, Date curDayEndTime,
                                                                    int dayDefaultMins,
                                                                    OrgWeekDataDuringUnSchedPeriod weekData,
                                                                    ListHoursAndSource listIntervalDayBuckets, int toIntervalDayIdx) {
    String prefix = "Unpublished Gap before cut off week: ";
    int workableMins = processOrgDayInUnpublishedGap(curDayStartTime, curDayEndTime, dayDefaultMins, weekData, prefix);
    listIntervalDayBuckets.setAt(toIntervalDayIdx, workableMins, 2);
    return workableMins;
  }

  /**
   * Writes no bucket; the slot filled here is distributed later by processUnscheduledPeriodHours.
   */
  private int processOneDayInOrgWeekAfterCutOff(Date curDayStartTime, Date curDayEndTime, int dayDefaultMins,
                                                OrgWeekDataDuringUnSchedPeriod weekData) {
    String prefix = "After  cut off week: ";
    int workableMins = processOrgDayAfterCutOffOrgDay(curDayStartTime, curDayEndTime, dayDefaultMins, weekData, prefix);

    return workableMins;
  }


  /**
   * Marks the week as in a gap, so processUnscheduledPeriodHours handles the week even though it
   * is before the cut-off week.
   */
  private int processOrgDayInUnpublishedGap(Date curDayStartTime, Date curDayEndTime,
                                                                    int dayDefaultMins,
                                                                    OrgWeekDataDuringUnSchedPeriod weekData, String prefix) {
    weekData.isDayInWeekInUnpublishedGap = true;
    return processOrgDayAfterCutOffOrgDay(curDayStartTime, curDayEndTime, dayDefaultMins, weekData, prefix);
  }

  /**
   * Fills the week slot for one day after the cut-off. Shift minutes, if any, are used as they are
   * (source 1). Otherwise workable minutes less holiday minutes are capped at the daily default
   * (source 2). For example, 600 workable, 120 holiday and a 480 default give 480; 600 workable
   * and 300 holiday give 300.
   */
  private int processOrgDayAfterCutOffOrgDay(Date curDayStartTime, Date curDayEndTime, int dayDefaultMins,
                                             OrgWeekDataDuringUnSchedPeriod weekData, String prefix) {
    int workableMins = 0;
    // Index 7 or above means the week's slots are used up, which a DST day can cause. The day is
    // logged and counts as 0.
    if (weekData.curIdxForDayInUnSchedPerForOW >= 7) {
      LOG.warn(" processOrgDayAfterCutOffOrgDay:\n Array index >= 7 condition encountered. " +
              "\n This may happen when switching to/from daylight saving time. " +
              "\n Warning: The calculated time off may be off by one hour. " +
              "\n Datailed Week Data for problematic condition: \n" +
              weekData.toString() + "\n" +
              " prefix= " + prefix + "\n" +
              " dayDefaultMins= " + dayDefaultMins + "\n" +
              " curDayStartTime= " + curDayStartTime + ", curDayEndTime= " + curDayEndTime + "\n" +
              ", EMPID=" + empId +
              "  , range=" + timeRange);
    } else {
      int minutesInShift = getShiftAssignmentMap().countBitsOn(curDayStartTime, curDayEndTime);
      if (minutesInShift > 0) {
        // the day has shift minutes: use them
        workableMins = minutesInShift;
        weekData.unscheduledDailyBuckets[weekData.curIdxForDayInUnSchedPerForOW] = workableMins;
        weekData.unscheduledDailyBucketsSource[weekData.curIdxForDayInUnSchedPerForOW] = 1;
      } else {
        int holidayMins = holidayAssignmentMap.countBitsOn(curDayStartTime, curDayEndTime);
        workableMins = workableTimeMap.countBitsOn(curDayStartTime, curDayEndTime);
        LOG.debug(prefix + "gross dayMins = " + workableMins + " holidayMins = " + holidayMins +
                " dayDefaultMins = " + dayDefaultMins);
        workableMins = Math.max(workableMins - holidayMins, 0);
        workableMins = Math.min(workableMins, dayDefaultMins);
        LOG.debug(prefix + "adjusted dayMins = " + workableMins);
        int idx = weekData.curIdxForDayInUnSchedPerForOW;
        // In a gap the slot comes from the day's date, since weeks before the cut-off do not set
        // up the running index.
        if (weekData.isInUnpublishedGap()) {
          idx = getNumOfDaysForRange(weekData.currentOrgWeekStartTime, curDayStartTime) - 1;
          assert idx < 7 : "getNumOfDaysForRange < 7: " + idx;
        }
        weekData.unscheduledDailyBuckets[idx] = workableMins;
        weekData.unscheduledDailyBucketsSource[idx] = 2;
      }
      weekData.curIdxForDayInUnSchedPerForOW++;
    }
    return workableMins;

  }

  /**
   * Cut-off week days up to the cut-off day take shift minutes as their bucket. Later days record
   * any shift minutes, then fill the week slot for later distribution.
   */
  private int processOneDayInOrgWeekDuringCutOff(Date curDayStartTime, Date curDayEndTime, int dayDefaultMins,
                                                 OrgWeekDataDuringUnSchedPeriod weekData,
                                                 ListHoursAndSource listIntervalDayBuckets, int toIntervalDayIdx) {
    String prefix = "During cut off week: ";
    int dayMins = 0;
    boolean pastCutOffDay = true;

    // A day counts as past the cut-off day once it starts at or after the end of the cut-off org
    // day.
    if (curDayStartTime.getTime() < cutOffOrgDayEndTime.getTime()) {
      pastCutOffDay = false;
    }

    LOG.debug(prefix + "pastCutOffDay = " + pastCutOffDay);
    dayMins = getShiftAssignmentMap().countBitsOn(curDayStartTime, curDayEndTime);
    if (!pastCutOffDay) {
      listIntervalDayBuckets.setAt(toIntervalDayIdx, dayMins, 1);
      LOG.debug(prefix + "dayMins = " + dayMins);
    } else {
      if (dayMins > 0) {
        listIntervalDayBuckets.setAt(toIntervalDayIdx, dayMins, 1);
      }
      dayMins = processOrgDayAfterCutOffOrgDay(curDayStartTime, curDayEndTime, dayDefaultMins, weekData, prefix);
    }
    return dayMins;
  }

  /**
   * Calendar.DAY_OF_WEEK in the organization's time zone, 1 for Sunday to 7 for Saturday. Reuses
   * calendarOrgTimeZone1.
   */
  private short getDayOfWeekInOrgTZ(Date date) {
    calendarOrgTimeZone1.setTime(date);
    return (short) calendarOrgTimeZone1.get(Calendar.DAY_OF_WEEK);
  }

  public Map getAllotmentMap() {
    return allotmentMap;
  }

  /**
   * A null map becomes a new HashMap, so getAllocForActivity can cache default allotments in it.
   */
  void setAllotmentMap(Map aAllotmentMap) {
    allotmentMap = aAllotmentMap;
    if (allotmentMap == null) {
      allotmentMap = new HashMap();
    }
  }

  public ID getEmpId() {
    return empId;
  }

  private void setEmpId(ID aEmpId) {
    empId = aEmpId;
    if (empId == null) {
      throw new IllegalArgumentException();
    }
  }

  public Organization getOrg() {
    return organization;
  }

  protected void setOrg(Organization aOrg) {
    if (aOrg == null) {
      throw new IllegalArgumentException();
    }
    organization = aOrg;
  }

  public Collection getOrgHOOAssignments() {
    return orgHoursOfOperationAssignments;
  }

  /**
   * Null becomes an empty list so the hours-of-operation loop needs no null check.
   */
  private void setOrgHOOAssignments(Collection orgHOOAssignments) {
    orgHoursOfOperationAssignments = orgHOOAssignments;
    if (orgHoursOfOperationAssignments == null) {
      orgHoursOfOperationAssignments = Collections.emptyList();
    }
  }

  public TimeRange getRange() {
    return timeRange;
  }

  private void setRange(TimeRange range) {
    if (range == null) {
      throw new IllegalArgumentException();
    }
    timeRange = range;
  }

  public Collection<ShiftAssignment> getShiftAssignments() {
    return shiftAssignments;
  }

  /**
   * The collection is cast to List; any other Collection type throws ClassCastException here.
   */
  private void setShiftAssignments(Collection<ShiftAssignment> aShiftAssignments) {
    shiftAssignments = (List) aShiftAssignments;
    if (shiftAssignments == null) {
      shiftAssignments = Collections.emptyList();
    }
  }

  public Collection getUnavailabilities() {
    return unavailabilityEvents;
  }

  private void setUnavailabilities(Collection unavailabilities) {
    unavailabilityEvents = unavailabilities;
    if (unavailabilityEvents == null) {
      unavailabilityEvents = Collections.emptyList();
    }
  }

  public Collection getHolidays() {
    return holidays;
  }

  private void setHolidays(Collection aHolidays) {
    holidays = aHolidays;
    if (holidays == null) {
      holidays = Collections.emptyList();
    }
  }


  /**
   * Calendar midnight of the date in the organization's time zone; unlike getOrgDayStartTime it
   * does not go through the organization's day-start rules.
   */
  protected Date getDayStart(Date date) {
    Calendar cal = Calendar.getInstance(organization.getTimeZone());
    cal.setTime(date);
    TOCalcUtil.setCalMinsOffsetFromMidnight(cal, 0);
    return cal.getTime();
  }

  protected Date getNextDay(Date date) {
    return TOCalcUtil.getDateForwardOneDay(date, organization.getTimeZone());
  }

  protected Date getOrgWeekStartTime(Date date) {
    return TOCalcUtil.getDateForOrgWeekStart(organization, date);
  }

  protected Date getOrgWeekEndTime(Date date) {
    return TOCalcUtil.getDateForOrgWeekEnd(organization, date);
  }

  protected Date getOrgDayStartTime(Date date) {
    return TOCalcUtil.getDateForOrgDayStart(organization, date);
  }

  /**
   * Org day start of the date plus one calendar day in the organization's time zone, so a DST day
   * is 23 or 25 hours long.
   */
  protected Date getNextOrgDayStartTime(Date date) {
    Calendar cal = Calendar.getInstance(organization.getTimeZone());
    cal.setTime(getOrgDayStartTime(date));
    TOCalcUtil.addDaysToCalendar(cal, 1);
    return cal.getTime();
  }

  protected Date getOrgDayEndTime(Date date) {
    return TOCalcUtil.getDateForOrgDayEnd(organization, date);
  }

  /**
   * Number of org days from the one holding aStart to the one holding aEnd, both included. The
   * count is taken from calendar days of the year, carried across year ends. For example, Jan 30
   * to Feb 2 gives 33 - 30 + 1 = 4, and Dec 30 to Jan 2 gives 2 + 1 + 1 = 4. A start after the end
   * is accepted only for a DST shift; otherwise it throws IllegalArgumentException.
   */
  public int getNumOfDaysForRange(Date aStart, Date aEnd) {
   Date start = getOrgDayStartTime(aStart);
   Date end = getOrgDayStartTime(aEnd);

    if (start.after(end)) {
      // allowed only when the difference comes from a DST transition
      if (TOCalcUtil.isTimeDifferenceDueToDSTTransition(organization.getTimeZone(),start,end)) {
        start = new Date(end.getTime());
      }else {
        throw new IllegalArgumentException("start after end: " + start + " after " + end);
      }
    }
    Calendar startCal = calendarOrgTimeZone1;
    startCal.setTime(start);
    Calendar endCal = calendarOrgTimeZone2;
    endCal.setTime(end);
    int endYear = endCal.get(Calendar.YEAR);
    int diffInDays = 0;

    // Each pass adds the days left in the start's year, including its current day, then moves the
    // start to January 1 of the next year.
    while (startCal.get(Calendar.YEAR) < endYear) {
      int dayInYear = startCal.get(Calendar.DAY_OF_YEAR);
      int lastDayOfYear = startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
      diffInDays += (lastDayOfYear - dayInYear + 1);
      startCal.roll(Calendar.YEAR, true);
      startCal.set(Calendar.MONTH, 0);
      startCal.set(Calendar.DAY_OF_MONTH, 1);
    }

    diffInDays += endCal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR);

    long offSetFromDayStartInMsForStartDate = getOffsetFromDayStartInMs(startCal);
    long offSetFromDayStartInMsForEndDate = getOffsetFromDayStartInMs(endCal);

    // The +1 for the inclusive count is dropped when the start's time of day is later than the
    // end's.
    if (offSetFromDayStartInMsForStartDate > offSetFromDayStartInMsForEndDate) {
      return diffInDays;
    } else return diffInDays + 1;
  }

  /**
   * Milliseconds since calendar midnight for the calendar's current time.
   */
  private int getOffsetFromDayStartInMs(Calendar cal) {
    return (cal.get(Calendar.HOUR_OF_DAY)) * 3600 * 1000 + (cal.get(Calendar.MINUTE)) * 60 * 1000 +
            (cal.get(Calendar.SECOND)) * 1000 + (cal.get(Calendar.MILLISECOND));
  }

  // daily minutes in dailyhoursAndSourceBuckets are converted to hours
  protected DailyHoursBuckets getDailyHoursBuckets(TimeRange range, TimeZone tz, int dayBoundaryOffset, ListHoursAndSource dailyhoursAndSourceBuckets) {
    DailyHoursBuckets dayBuckets = new DailyHoursBuckets(dayBoundaryOffset, tz, range);
    Date curDay = range.getStartDate();
    final float MINUTES_IN_HOUR = 60f;
    for (int i = 0; i < dailyhoursAndSourceBuckets.getSize(); i++) {
      HoursAndSource item = dailyhoursAndSourceBuckets.getAt(i);

      dayBuckets.addToBucket(curDay, item.hours / MINUTES_IN_HOUR, item.hoursSource);
      curDay = getNextDay(curDay);
      if (curDay.after(dayBuckets.getDHBRangeEndAsOrgDayEnd())) break;
    }

    // The result carries the flag left by the last calculation.
    dayBuckets.setPeriodFlag(getPeriodFlag()); // set getPeriodFlag() value as is in dayBuckets.
    return dayBuckets;
  }



  //set minutes -> bit on. Org hours get set in the workableTimeMap, and then nonworkable times get unset later.
  protected void setOrgHOOAssignmentsInMap() {
    for (Iterator it = orgHoursOfOperationAssignments.iterator(); it.hasNext();) {
      OrganizationHOO hoo = (OrganizationHOO) it.next();

      Date hooStart = hoo.getStartTime();
      if (hooStart == null) hooStart = new Date(0);
      hooStart = hooStart.before(organizationDayStartForRange) ? organizationDayStartForRange : hoo.getStartTime();

      Date hooEnd = hoo.getEndTime();
      // An open-ended assignment runs to the end of the range.
      hooEnd = hooEnd == null ? organizationDayEndForRange : hooEnd;
      hooEnd = hooEnd.after(organizationDayEndForRange) ? organizationDayEndForRange : hooEnd;

      for (Date midnightForCurDay = getDayStart(hooStart); midnightForCurDay.before(hooEnd); midnightForCurDay = getNextDay(midnightForCurDay)) {

        short dayOfWeek = getDayOfWeekInOrgTZ(midnightForCurDay);
        int dayOpenOffset = hoo.getDayOpen(dayOfWeek);

        if (dayOpenOffset >= 0) { //active org day
          int dayCloseOffset = hoo.getDayClose(dayOfWeek);

          long hooStartForCurDay = midnightForCurDay.getTime() + (dayOpenOffset * 60000L);
          hooStartForCurDay = hooStartForCurDay > organizationDayStartForRange.getTime() ? hooStartForCurDay : organizationDayStartForRange.getTime();
          hooStartForCurDay = hooStartForCurDay < organizationDayEndForRange.getTime() ? hooStartForCurDay : organizationDayEndForRange.getTime();

          long hooEndForCurDay = midnightForCurDay.getTime() + (dayCloseOffset * 60000L);
          hooEndForCurDay = hooEndForCurDay < organizationDayEndForRange.getTime() ? hooEndForCurDay : organizationDayEndForRange.getTime();
          hooEndForCurDay = hooEndForCurDay >= organizationDayStartForRange.getTime() ? hooEndForCurDay : organizationDayStartForRange.getTime();

          workableTimeMap.setRange(hooStartForCurDay, hooEndForCurDay);
        }
      }
    }
  }

  //clear workableTimeMap such that time spent in unavailability = 0
  protected void clearUnavailabilitiesInMap() {
    for (Iterator itr = unavailabilityEvents.iterator(); itr.hasNext();) {
      Event evt = (Event) itr.next();

      if (evt.getStartTime().after(organizationDayEndForRange) ||
              evt.getEndTime().before(organizationDayStartForRange)) continue;
      workableTimeMap.clearRange(Math.max(evt.getStartTime().getTime(), organizationDayStartForRange.getTime()),
              Math.min(evt.getEndTime().getTime(), organizationDayEndForRange.getTime()));
    }
  }

  /**
   * Workable time = hours of operation minus unavailabilities. The clear comes first because the
   * map is then built only by setting and clearing ranges.
   */
  protected void setWorkableTimeMap() {
    workableTimeMap = new TimeMap(MINUTES_IN_MILLISECS, organizationDayStartForRange, organizationDayEndForRange);
    workableTimeMap.clear();
    setOrgHOOAssignmentsInMap();
    clearUnavailabilitiesInMap();
  }

  // initialize shiftAssignmentMap and referenceShiftAssignmentMap
  void initShiftAssignmentMaps() {
    setShiftAssignmentsInMap();
    setReferenceShiftAssignmentInMap();
  }

  /**
   * Sets each shift overlapping the range, then clears its unpaid child events. For example, a
   * 09:00 to 17:00 shift with an unpaid 30-minute break counts 450 minutes.
   */
  void setShiftAssignmentsInMap() {
    long timeMapRes = MINUTES_IN_MILLISECS;
    shiftAssignmentMap = new TimeMap(MINUTES_IN_MILLISECS, organizationDayStartForRange, organizationDayEndForRange);

    for (ShiftAssignment shiftAssignment : shiftAssignments) {

      Date shiftAssnStart = shiftAssignment.getStartTime();
      Date shiftAssnEnd = shiftAssignment.getEndTime();

      if (!shiftAssnStart.after(organizationDayEndForRange) &&
          shiftAssnEnd.after(organizationDayStartForRange)) {

        shiftAssignmentMap.setRange(Math.max(shiftAssnStart.getTime(), organizationDayStartForRange.getTime()),
            Math.min(shiftAssnEnd.getTime(), organizationDayEndForRange.getTime()));

        for (Event shiftEvtAssn : shiftAssignment.getChildren()) {
          Date shiftEvtAssnStart = shiftEvtAssn.getStartTime();
          Date shiftEvtAssnEnd = shiftEvtAssn.getEndTime();

          if (shiftEvtAssnStart.after(organizationDayEndForRange) ||
            shiftEvtAssnEnd.before(organizationDayStartForRange)) {
            continue;
          }
          if (!shiftEvtAssn.getPaid()) {
            shiftAssignmentMap.clearRange(Math.max(shiftEvtAssnStart.getTime(), organizationDayStartForRange.getTime()),
              Math.min(shiftEvtAssnEnd.getTime(), organizationDayEndForRange.getTime()));
          }
        }
      }

    }

  }
  
  /**
   * Builds the reference shift map only when the range is not inside one fully published period. A
   * reference shift that starts after the current last shift becomes the new last shift, moving
   * the cut-off later. A load failure is logged and leaves the map empty.
   */
  void setReferenceShiftAssignmentInMap(){
    // Cleared here; calculateLength sets it again for each time off.
    usingReferenceSchedules = false;
    int publishedStatus = getPublishedPeriodStatus(organizationDayStartForRange,
                                                   organizationDayEndForRange);
    if (publishedStatus ==  PERIOD_PUBLISHED ){
      return;
    }
    referenceShiftAssignmentMap = new TimeMap(MINUTES_IN_MILLISECS,
      organizationDayStartForRange, organizationDayEndForRange);
    try{
      referenceShiftAssignments = getReferenceSchedules(organizationDayStartForRange,
          organizationDayEndForRange);
      if (referenceShiftAssignments == null ||
          referenceShiftAssignments.isEmpty()){
        return;
      }
      //set last shift assignment to last reference shift assignment
      ShiftAssignment lastShift = referenceShiftAssignments.get(referenceShiftAssignments.size()-1);
      if (lastShift!=null && lastShift.getStartTime().after(getLastShiftStartTime())){
        setLastShift(lastShift);
      }
    }catch (Exception e){
      LOG.error(e.getMessage(),e);
    }
    if (referenceShiftAssignments == null) {
      return;
    }
    
    // Same set-then-clear-unpaid filling as setShiftAssignmentsInMap.
    for (ShiftAssignment shiftAssignment : referenceShiftAssignments) {
      Date shiftAssnStart = shiftAssignment.getStartTime();
      Date shiftAssnEnd = shiftAssignment.getEndTime();
      if (!shiftAssnStart.after(organizationDayEndForRange) &&
        shiftAssnEnd.after(organizationDayStartForRange)) {
        referenceShiftAssignmentMap.setRange(
          Math.max(shiftAssnStart.getTime(), organizationDayStartForRange.getTime()),
          Math.min(shiftAssnEnd.getTime(), organizationDayEndForRange.getTime()));

        for (Event shiftEvtAssn : shiftAssignment.getChildren()) {
          Date shiftEvtAssnStart = shiftEvtAssn.getStartTime();
          Date shiftEvtAssnEnd = shiftEvtAssn.getEndTime();

          if (shiftEvtAssnStart.after(organizationDayEndForRange) ||
            shiftEvtAssnEnd.before(organizationDayStartForRange)) {
            continue;
          }
          if (!shiftEvtAssn.getPaid()) {
            referenceShiftAssignmentMap.clearRange(
              Math.max(shiftEvtAssnStart.getTime(), organizationDayStartForRange.getTime()),
              Math.min(shiftEvtAssnEnd.getTime(), organizationDayEndForRange.getTime()));
          }
        }
      }
    }
  }

  /**
   * Reference shifts for this employee come from the bridge configured in the GCR.
   */
  private List<ShiftAssignment> getReferenceSchedules(Date start, Date end) throws Exception{
    TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
    
    return bridge.getReferenceSchedules(this.organization,this.empId,start,end);
    
  }

  /**
   * Marks paid holidays in the org time zone, clamped to the range, then keeps only their minutes
   * inside workable time. Unpaid holidays are skipped.
   */
  protected void setHolidaysInMap() {
    holidayAssignmentMap = new TimeMap(MINUTES_IN_MILLISECS, organizationDayStartForRange, organizationDayEndForRange);
    for (Iterator hols = holidays.iterator(); hols.hasNext();) {
      Holiday hd = (Holiday) hols.next();
      if (!hd.isPaidHoliday()) continue;   //skip unpaid holidays
      TimeZone orgTZ = organization.getTimeZone();
      Date hdStart = hd.getStartDate().getTime(orgTZ);
      Date hdEnd = hd.getEndDate().getTime(orgTZ);

      // An end time at minute 59 (e.g. one minute before midnight, as in 24x7
      // organizations) is moved forward one minute so that full-day holidays are covered.
      Calendar calHdEnd = Calendar.getInstance(orgTZ);
      calHdEnd.setTime(hdEnd);
      if((calHdEnd.get(Calendar.MINUTE) == 59) && (calHdEnd.get(Calendar.SECOND) == 0)
         && (calHdEnd.get(Calendar.MILLISECOND) == 0)) {
        calHdEnd.add(Calendar.MINUTE, 1);
        hdEnd = calHdEnd.getTime();
      }


      if (hdStart.after(organizationDayEndForRange) || hdEnd.before(organizationDayStartForRange)) continue;

      holidayAssignmentMap.setRange(Math.max(hdStart.getTime(), organizationDayStartForRange.getTime()),
              Math.min(hdEnd.getTime(), organizationDayEndForRange.getTime()));
    }

    // After the AND, holiday minutes subtracted elsewhere can never exceed the workable minutes of
    // the same span.
    holidayAssignmentMap.and(workableTimeMap);
  }


  @Override
  public String toString() {

    StringBuffer strbuf = new StringBuffer();
    strbuf.append("*** empId *** = ").append(empId).append('\n');
    strbuf.append("*** org *** = ").append(organization).append('\n');
    strbuf.append("*** allotmentMap *** = ").append(TOCalcUtil.dumpMap(allotmentMap));
    strbuf.append("*** lastShiftAssignment *** = " + lastShiftAssignment).append('\n');
    strbuf.append("*** cutOffOrgDayStartTime *** = ").append(cutOffOrgDayStartTime).append('\n');
    strbuf.append("*** cutOffOrgDayEndTime *** = ").append(cutOffOrgDayEndTime).append('\n');
    strbuf.append("*** cutOffOrgWeekStartTime *** = ").append(cutOffOrgWeekStartTime).append('\n');
    strbuf.append("*** cutOffOrgWeekEndTime *** = ").append(cutOffOrgWeekEndTime).append('\n');
    strbuf.append("*** timeRange *** = " + timeRange.getStartDate() + " to " + timeRange.getEndDate()).append('\n');
    strbuf.append("*** organizationDayStartForRange *** = ").append(organizationDayStartForRange).append('\n');
    strbuf.append("*** organizationDayEndForRange *** = ").append(organizationDayEndForRange).append('\n');
    strbuf.append("*** unavailabilityEvents *** = " + CollectionUtil.dumpCollection(unavailabilityEvents));
    strbuf.append("*** orgHoursOfOperationAssignments *** = " + CollectionUtil.dumpCollection(orgHoursOfOperationAssignments));
    strbuf.append("*** workableTimeMap *** = " + workableTimeMap);
    strbuf.append("*** holidays *** = ").append(CollectionUtil.dumpCollection(holidays));
    strbuf.append("*** holidayAssignmentMap *** = ").append(holidayAssignmentMap);
    strbuf.append("*** shiftAssignments *** = ").append(CollectionUtil.dumpCollection(shiftAssignments));
    strbuf.append("*** shiftAssignmentMap *** = ").append(shiftAssignmentMap);
    return strbuf.toString();
  }

  /**
   * A zero allotment per day and per week, so unscheduled days of an activity without an allotment
   * get no minutes.
   */
  private EmployeeTimeOffDefault getDefaultActivityAlloc(ID empID, ID activityID) {
    EmployeeTimeOffDefault empTODef = new EmployeeTimeOffDefault();
    empTODef.setActivityID(activityID);
    empTODef.setEmployeeID(empID);
    empTODef.setHoursPerDay(0.0);
    empTODef.setHoursPerWeek(0.0);
    LOG.debug("Using default TO allocations (0.0/0.0) for employee ID " + empID + " with activity ID " + activityID);
    return empTODef;
  }

  /**
   * Created once through the factory and reused for later calls.
   */
  private ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
    if (scheduleAccessManager == null) {
      scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager();
    }

    return scheduleAccessManager;
  }

  /**
   * Debug text: the length followed by each element and a comma.
   */
  public static String dumpArray(int[] arr) {
    if (arr == null) return "null";
    StringBuffer buf = new StringBuffer();
    buf.append("arr.length = " + arr.length + ';');
    for (int i = 0; i < arr.length; i++) buf.append(arr[i] + ",");
    return buf.toString();
  }

  public boolean getIsInUnpublishededGap() {
    return isInUnpublishededGap;
  }

  public void setIsInUnpublishededGap(boolean aIsInUnpublishededGap) {
    isInUnpublishededGap = aIsInUnpublishededGap;
  }


  // returns
  // 0 - published periods could not be determined
  // 1 - the range is not inside a fully published period
  // 2 - the range is inside a fully published period
  protected int getPublishedPeriodStatus(Date startDateTime, Date endDateTime) {

    Collection<PublishingPeriod> published = getPublishedPeriods();
    if (published == null) {
      return PERIOD_PUBLISHED_UNKNOWN;
    }
    if (published.isEmpty()) {
      return PERIOD_UNPUBLISHED;
    }

    TimeRange range = new TimeRange(startDateTime, endDateTime);
    Iterator<PublishingPeriod> iter = published.iterator();
    while (iter.hasNext()) {
      PublishingPeriod publishingPeriod = iter.next();
      TimeRange publishedRange =
              new TimeRange(publishingPeriod.getStartTime(), publishingPeriod.getEndTime());
      if (!publishingPeriod.isPartialPublish() && range.isInside(publishedRange)) {
        return PERIOD_PUBLISHED;
      }
    }
    return PERIOD_UNPUBLISHED;
  }

  // true if a fully published period overlaps the range
  protected boolean isPeriodPublishedAtAll(Date startDateTime, Date endDateTime) {

    Collection<PublishingPeriod> published = getPublishedPeriods();
    if (published == null) {
      return false;
    }
    if (published.isEmpty()) {
      return false;
    }

    TimeRange range = new TimeRange(startDateTime, endDateTime);
    Iterator<PublishingPeriod> iter = published.iterator();
    while (iter.hasNext()) {
      PublishingPeriod publishingPeriod = iter.next();
      TimeRange publishedRange =
              new TimeRange(publishingPeriod.getStartTime(), publishingPeriod.getEndTime());
      if (!publishingPeriod.isPartialPublish() &&
            !publishedRange.isBefore(range) &&
            !publishedRange.isAfter(range)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Loads publishing periods once for this employee over the current range. The first list element
   * belongs to the single employee queried. A failure is logged and leaves the cache null, giving
   * PERIOD_PUBLISHED_UNKNOWN.
   */
  protected Collection<PublishingPeriod> getPublishedPeriods() {
    if (publishedPeriods != null) {
      return publishedPeriods;
    }
    try {
      ScheduleAccessManager sam = getScheduleAccessManager();
      TimeRange range = getRange();
      List<Collection<PublishingPeriod>> listOfPublishedPeriods = sam.getPublishedPeriods(Collections.singleton(getEmpId()), range.getStartDate(), range.getEndDate());
      publishedPeriods = listOfPublishedPeriods.get(0);
      if (publishedPeriods == null) {
        publishedPeriods = Collections.emptyList();
      }
    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return publishedPeriods;
  }

  private int getDayDefaultMins() {
    return dayDefaultMins;
  }

  public void setDayDefaultMins(int dayDefaultMins) {
    this.dayDefaultMins = dayDefaultMins;
  }

  public TimeMap getShiftAssignmentMap() {
    return shiftAssignmentMap;
  }

  public int getPeriodFlag() {
    return periodFlag;
  }

  private void setPeriodFlag(int aPeriodFlag) {
    periodFlag = aPeriodFlag;
  }

  public ListHoursAndSource getNewListHoursAndSource(int size) {
    return new ListHoursAndSource(size);
  }

  /**
   * Instantiates and caches the bridge. The class is named by the hook of the first GCR entry of
   * this type and is created through its no-argument constructor.
   */
  private TimeOffHoursManagerBridge getTimeOffHoursManagerBridge() throws Exception {
    if (timeOffHoursManagerBridge == null) {
      String gcrType = "TIMEOFFHOURSMANAGER_BRIDGE";
      GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
      Collection entries = gcrManager.getGCREntryOfType(gcrType);

      Class clazz = Class.forName(((GCREntry) (entries.iterator().next())).getHook());
      timeOffHoursManagerBridge = (TimeOffHoursManagerBridge) clazz.newInstance();
    }
    return timeOffHoursManagerBridge;
  }
}
