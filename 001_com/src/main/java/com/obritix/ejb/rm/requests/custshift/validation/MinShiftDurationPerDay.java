/*
 * Checks a custom shift request against a per-organization minimum of paid shift time, read as two
 * rule parameters looked up by RULE_ID. validate takes the org, the schedule access manager and
 * the new shift assignment from the request's validation cache. It then chooses one of two checks
 * by the unit parameter: a fixed org day shifted by the org's day boundary offset, or any 24-hour
 * window found by sliding in 15-minute steps. Both checks fetch the employee's published events
 * over a wider range, drop those starting strictly inside the day being checked, add the new
 * assignment, and sum paid minutes per window through getPaidDurationForSegment. A shortfall
 * yields a soft validation result; otherwise null is returned.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MinShiftDurationPerDay implements Validator {

  private static final String m_className = MinShiftDurationPerDay.class.getName();

  private static final Category m_cat = Log.initCategory(m_className);

  public static final String CS_MIN_SHIFT_DURATION_VALUE = "CS_MIN_SHIFT_DURATION_VALUE";

  public static final String CS_MIN_SHIFT_DURATION_UNIT = "CS_MIN_SHIFT_DURATION_UNIT";

  public static final int DURATION_UNIT_24HOURS = 1;

  public static final int DURATION_UNIT_ORGHOO = 0;

  /**
   * Identifies this rule when its parameters are looked up for an organization.
   */
  public static final ID RULE_ID = new ID(-194049);

  /* (non-Javadoc)
   * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
   */
  @Override
  public ValidationResult validate(Validatable validatable) throws Exception {
    String methodName = "validate";
    if (m_cat.isDebugEnabled()) {
      m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
    }
    CustShiftReq custShiftReq = (CustShiftReq) validatable;
    CustShiftValidationCache cache = (CustShiftValidationCache) custShiftReq
        .getValidationCache();
    ID orgID = custShiftReq.getValidationCache().getOrg().getID();
    ValidationRuleManager valMan = RmManagerFactory.getInstance()
        .getValidationRuleManager();
    // Both keys must be in the returned map; a missing one makes the intValue unboxing below throw
    // NullPointerException.
    Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
    int minDuration = ((Integer) ruleParams.get(CS_MIN_SHIFT_DURATION_VALUE)).intValue();
    int unit = ((Integer) ruleParams.get(CS_MIN_SHIFT_DURATION_UNIT)).intValue();

    ScheduleAccessManager sam = cache.getScheduleAccessManager();

    // May be null, in which case both checks sum only the published assignments that survive
    // filtering.
    ShiftAssignment sa = cache.getNewShiftAssignToBeCreated(custShiftReq, sam);

    // Unit 0 matches DURATION_UNIT_ORGHOO; any other value, not only DURATION_UNIT_24HOURS, takes
    // the sliding 24-hour check.
    if (unit == 0) {
      return verifyOrgDayShiftDuration(minDuration, sam, custShiftReq, sa);
    } else {
      return verify24HourShiftDuration(minDuration, sam, custShiftReq, sa);
    }
  }

  /**
   * Sums paid minutes of the employee's shifts within one org day and fails softly when the sum is
   * below minDuration. Example: with a day boundary offset of 360 minutes and a request starting
   * at 14:00, the window runs from 06:00 that day to 06:00 the next.
   */
  private ValidationResult verifyOrgDayShiftDuration(int minDuration,
      ScheduleAccessManager sam, CustShiftReq custShiftReq, ShiftAssignment sa)
      throws Exception {
    ValidationResult result = null;
    CustShiftValidationCache cache = (CustShiftValidationCache) custShiftReq
        .getValidationCache();
    Organization org = cache.getOrg();

    // Determine org day start and end including the day boundary offset
    Calendar startCal = Calendar.getInstance(org.getTimeZone());
    startCal.setTime(custShiftReq.getStartTime());
    startCal.set(Calendar.HOUR_OF_DAY, 0);
    startCal.set(Calendar.MINUTE, 0);
    startCal.set(Calendar.SECOND, 0);
    startCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());

    Calendar endCal = Calendar.getInstance(org.getTimeZone());
    endCal.setTime(startCal.getTime());
    endCal.add(Calendar.HOUR, 24);

    // Get all assignments for the employee for the org day
    Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(
        128, custShiftReq.getEmployeeID(), startCal
            .getTime(), endCal.getTime());
    int shiftDuration = 0;
    // Published shifts starting strictly inside the window are dropped, but one starting exactly
    // at a bound is kept. The new assignment is added after filtering, so it is never removed.
    Collection saColl = removeShiftStartingOnDay(origSaColl, startCal.getTime(),
        endCal.getTime());
    if (sa != null) {
      saColl.add(sa);
    }
    Iterator it = saColl.iterator();
    ShiftAssignment sAssgn;
    // Sum the paid time of the assignments that overlap the org day
    while (it.hasNext()) {
      sAssgn = (ShiftAssignment) it.next();
      // Only shifts that overlap the window count; getPaidDurationForSegment clips each one to the
      // window.
      if (TimePeriodUtil.overlap(sAssgn.getStartTime(), sAssgn.getEndTime(),
          startCal.getTime(), endCal.getTime())) {
        shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), endCal
            .getTime());
      }
    }
    if (shiftDuration < minDuration) {
      // The message gets the summed minutes, the required minutes, the request start and the
      // employee's name.
      result = ValidationUtil.setSoftValidationResult(custShiftReq,
          "CS_SHIFT_MIN_DURATION_ORG_DAY", String.valueOf(shiftDuration),
          String.valueOf(minDuration), custShiftReq.getStartTime(), cache
              .getEmployeeNameByID(custShiftReq.getEmployeeID()), m_className);
    }
    return result;
  }

  /**
   * Passes when at least one 24-hour window, sliding in 15-minute steps, holds minDuration paid
   * minutes. Windows begin 24 hours before the start of the first fetched shift ending strictly
   * inside the request. They stop once a window start reaches the end of the first fetched shift
   * starting strictly inside it. Either bound falls back to the request's own start or end.
   */
  private ValidationResult verify24HourShiftDuration(int minDuration,
      ScheduleAccessManager sam, CustShiftReq custShiftReq, ShiftAssignment sa)
      throws Exception {
    ValidationResult result = null;
    CustShiftValidationCache cache = (CustShiftValidationCache) custShiftReq
        .getValidationCache();
    Organization org = cache.getOrg();

    Calendar startCal = Calendar.getInstance(org.getTimeZone());
    startCal.setTime(custShiftReq.getStartTime());
    // Clear time fields to get org day without offset.
    startCal.set(Calendar.HOUR_OF_DAY, 0);
    startCal.set(Calendar.MINUTE, 0);
    startCal.set(Calendar.SECOND, 0);
    // Calendar midnight of the request start, without the day boundary offset; used only to pick
    // which published shifts are dropped.
    Date orgDayStart = startCal.getTime();
    Calendar orgDayEnd = Calendar.getInstance(org.getTimeZone());
    orgDayEnd.setTime(orgDayStart);
    orgDayEnd.add(Calendar.HOUR, 24);

    // Back Start time back by 24 hours and end time forward by 24 hours 
    // Get all assignments for the employee for the org day
    startCal.add(Calendar.HOUR, -24);
    Calendar endCal = Calendar.getInstance(org.getTimeZone());
    endCal.setTime(custShiftReq.getEndTime());
    endCal.add(Calendar.HOUR, 24);
    // The fetch runs from the calendar midnight before the request's day to 24 hours past the
    // request end.
    Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(
        128, custShiftReq.getEmployeeID(), startCal
            .getTime(), endCal.getTime());

    // 24 hour period starts 24 hours before the beginning of the first segment
    // that ends within the shift request.
    startCal.setTime(getPeriodStartDate(origSaColl, custShiftReq));
    startCal.add(Calendar.HOUR, -24);
    // iterCal stays 24 hours after startCal, so each pass measures the window from startCal to
    // iterCal. Example: a period start of 08:00 and an end of 20:00 the same day give windows
    // starting from 08:00 the day before; that is 36 hours, or 144 passes.
    Calendar iterCal = Calendar.getInstance(org.getTimeZone());
    iterCal.setTime(startCal.getTime());
    iterCal.add(Calendar.HOUR, 24);

    // Period ends at the end of the first segment that starts within
    // the shift request.
    Date endPeriod = getPeriodEndDate(origSaColl, custShiftReq);

    // Filtering is by calendar day, not by each sliding window, while the period bounds above were
    // taken from the unfiltered list.
    Collection saColl = removeShiftStartingOnDay(origSaColl, orgDayStart, orgDayEnd
        .getTime());
    if (sa != null) {
      saColl.add(sa);
    }

    ShiftAssignment sAssgn;
    boolean foundA24HourPeriodThatSatisfiesMinDuration = false;
    // slide a 24 hour window in 15 minute increments within the period
    while (startCal.getTime().before(endPeriod)) {
      int shiftDuration = 0;

      Iterator it = saColl.iterator();
      // include all assignment for the day
      while (it.hasNext()) {
        sAssgn = (ShiftAssignment) it.next();
        shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), iterCal
            .getTime());
      }
      // Once set, the flag stays true for the remaining windows.
      if (shiftDuration >= minDuration) {
        foundA24HourPeriodThatSatisfiesMinDuration = true;
      }
      startCal.add(Calendar.MINUTE, 15);
      iterCal.add(Calendar.MINUTE, 15);
    }
    if (!foundA24HourPeriodThatSatisfiesMinDuration) {
      // Unlike the org-day message, this one carries only the required minutes and the employee's
      // name.
      result = ValidationUtil.setSoftValidationResult(custShiftReq,
          "CS_SHIFT_MIN_DURATION", String.valueOf(minDuration), cache
              .getEmployeeNameByID(custShiftReq.getEmployeeID()), m_className);
    }
    return result;
  }

  /**
   * Returns a new list and leaves the input unchanged. A shift is kept when its start equals
   * either bound or lies outside them.
   */
  private Collection removeShiftStartingOnDay(Collection saColl, Date start, Date end) {
    Collection col = new ArrayList();
    Iterator it = saColl.iterator();
    ShiftAssignment sAssgn;
    while (it.hasNext()) {
      sAssgn = (ShiftAssignment) it.next();
      if (!(sAssgn.getStartTime().after(start) && sAssgn.getStartTime().before(end))) {
        col.add(sAssgn);
      }
    }
    return col;
  }

  /**
   * Takes the first shift in iteration order whose start lies strictly between the request's start
   * and end; otherwise it falls back to the request end.
   */
  private Date getPeriodEndDate(Collection saColl, CustShiftReq custShiftReq) {
    Iterator it = saColl.iterator();
    ShiftAssignment sAssgn;
    while (it.hasNext()) {
      sAssgn = (ShiftAssignment) it.next();
      if (sAssgn.getStartTime().after(custShiftReq.getStartTime()) && sAssgn.getStartTime().before(custShiftReq.getEndTime())) {
        return sAssgn.getEndTime();
      }
    }
    return custShiftReq.getEndTime();
  }

  /**
   * Takes the first shift in iteration order whose end lies strictly between the request's start
   * and end; otherwise it falls back to the request start.
   */
  private Date getPeriodStartDate(Collection saColl, CustShiftReq custShiftReq) {
    Iterator it = saColl.iterator();
    ShiftAssignment sAssgn;
    while (it.hasNext()) {
      sAssgn = (ShiftAssignment) it.next();
      if (sAssgn.getEndTime().after(custShiftReq.getStartTime())
          && sAssgn.getEndTime().before(custShiftReq.getEndTime())) {
        return sAssgn.getStartTime();
      }
    }
    return custShiftReq.getStartTime();
  }

  /**
   * Returns the minutes of sa within the period, less its unpaid child events there. A shift lying
   * inside the period counts its own getDuration(), and one spanning the whole period counts the
   * period length. One crossing an edge counts only the part inside. Example: a 22:00–06:00 shift
   * against a midnight-to-midnight period starts before it and ends inside, giving 360 minutes.
   */
  private int getPaidDurationForSegment(ShiftAssignment sa, Date startPeriod,
      Date endPeriod) {
    int paidDuration = 0;
    if (TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(), startPeriod,
        endPeriod)) {
      paidDuration = sa.getDuration();
    } else if (sa.getStartTime().before(startPeriod)
        && sa.getEndTime().after(endPeriod)) {
      paidDuration = (int) (endPeriod.getTime() - startPeriod.getTime()) / 60000;
    }else if (sa.getStartTime().after(startPeriod)
        && sa.getStartTime().before(endPeriod) && sa.getEndTime().after(endPeriod)) {
      paidDuration = (int) (endPeriod.getTime() - sa.getStartTime().getTime()) / 60000;
    }else if (sa.getEndTime().after(startPeriod)
        && sa.getEndTime().before(endPeriod) && sa.getStartTime().before(startPeriod)) {
      paidDuration = (int) (sa.getEndTime().getTime() - startPeriod.getTime()) / 60000;
    }
    
    // Each unpaid child event that overlaps the period is clipped to it with the same four cases
    // and its minutes are subtracted; paid events change nothing.
    Iterator itr = sa.getChildren().iterator();
    ShiftEventAssignment shiftEventAssn;
    // Subtract unpaid events that overlap the period
    while (itr.hasNext()) {
      shiftEventAssn = (ShiftEventAssignment) itr.next();
      if (TimePeriodUtil.overlap(startPeriod, endPeriod, shiftEventAssn.getStartTime(),
          shiftEventAssn.getEndTime())) {
        if (!shiftEventAssn.getPaid()) {
          if (TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn
              .getEndTime(), startPeriod, endPeriod)) {
            paidDuration -= shiftEventAssn.getDuration();
          } else if (shiftEventAssn.getStartTime().before(startPeriod)
              && shiftEventAssn.getEndTime().after(endPeriod)) {
            paidDuration -= (int) (endPeriod.getTime() - startPeriod.getTime()) / 60000;
          } else if (shiftEventAssn.getStartTime().after(startPeriod)
              && shiftEventAssn.getStartTime().before(endPeriod)
              && shiftEventAssn.getEndTime().after(endPeriod)) {
            paidDuration -= (int) (endPeriod.getTime() - shiftEventAssn.getStartTime()
                .getTime()) / 60000;
          } else if (shiftEventAssn.getEndTime().after(startPeriod)
              && shiftEventAssn.getEndTime().before(endPeriod)
              && shiftEventAssn.getStartTime().before(startPeriod)) {
            paidDuration -= (int) (shiftEventAssn.getEndTime().getTime() - startPeriod
                .getTime()) / 60000;
          }
        }
      }

    }
    return paidDuration;
  }
}
