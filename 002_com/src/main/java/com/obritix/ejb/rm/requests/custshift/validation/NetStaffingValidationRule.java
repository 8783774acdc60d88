/*
 * Checks whether a custom shift request improves net staffing enough to meet an organization's
 * rule. validate first returns a soft result when the cache reports no staffing for the period,
 * then gathers the request's time ranges (extension before, shift, extension after and gaps),
 * joins and sorts them, and compares pre- and post-approval net staffing cubes slot by slot in
 * 15-minute steps. The share of changed slots that improved is compared with the rule's
 * percentage; below it, the worsened slots and queue names are written into a soft result. If
 * either cube is null or the threshold is met, null is returned.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class NetStaffingValidationRule implements Validator
{
  private static final String className = NetStaffingValidationRule.class.getName();
  /**
   * Key of the rule parameter holding the minimum percentage of changed slots that must improve.
   */
  static final String CS_MIN_SHORTAGE_DURATION_VALUE = "CS_MIN_SHORTAGE_DURATION_VALUE";
  public static final ID RULE_ID = new ID( -194047);

  public NetStaffingValidationRule()
  {}

  protected static TimeSeriesManager getTimeSeriesManager() throws Exception
  {
    return WfmManagerFactory.getTimeSeriesManager( false);
  }

  public ValidationResult validate( Validatable validatable) throws Exception
  {
    ValidationResult result = null;

    CustShiftReq csr = (CustShiftReq) validatable;
    CustShiftValidationCache cache = csr.getCache();
    boolean stafingExists = cache.doesStaffingExistForPeriod( csr);
    if ( !stafingExists)
    {
      result = ValidationUtil.setSoftValidationResult( csr,
                                                       "CS_NETSTAFF_NOT_AVAILABLE",
                                                       className);
      return result;
    }

    List<TimeRange> trCol = new ArrayList<TimeRange>();
    Calendar cal = Calendar.getInstance( csr.getCache().getOrg().getTimeZone());
    if ( csr.getExtBeforeID() != null)
    {
      cal.setTime( csr.getStartTime());
      // The extension before runs forward from the request start; for example, a start of 08:00
      // with a duration of 30 gives 08:00 to 08:30.
      cal.add( Calendar.MINUTE, csr.getExtBeforeDuration());
      trCol.add( new TimeRange( csr.getStartTime(), cal.getTime()));
    }

    if ( csr.getShiftID() != null)
    {
      trCol.add( new TimeRange( csr.getShiftStartTime(), csr.getShiftEndTime()));
    }
    if ( csr.getExtAfterID() != null)
    {
      cal.setTime( csr.getEndTime());
      // The extension after runs backward from the request end by its duration in minutes.
      cal.add( Calendar.MINUTE, -1 * csr.getExtAfterDuration());
      trCol.add( new TimeRange( cal.getTime(), csr.getEndTime()));
    }

    Collection<CustShiftReqGap> gaps = csr.getChildObjects( 0);

    for ( CustShiftReqGap gap : gaps)
    {
      trCol.add( new TimeRange( gap.getExtGapStartTime(), gap.getExtGapEndTime()));
    }

    // Overlapping ranges are joined and sorted so the slot walk sees each moment at most once.
    trCol = ValidationUtil.joinAndSort( trCol);

    NetStaffingCube preNsCube = cache.getPreCSApprovalNetStaffingCube( csr, false);
    NetStaffingCube postNsCube = cache.getPostCSApprovalNetStaffingCube( csr);

    if ( preNsCube != null && postNsCube != null)
    {
      // The post-approval cube's queues supply the queue names shown in the shortage message.
      HashMap<ID, SPQueue> spQueueMap = postNsCube.getSPQueueMap();
      ArrayList<TimeRange> intervalsWorsened = new ArrayList<TimeRange>();
      int numIntervalsImproved = getNumIntervalsImproved( intervalsWorsened,
                                                          trCol,
                                                          preNsCube,
                                                          postNsCube, cache);

      int numIntervalsWorsened = intervalsWorsened.size();

      int numIntervalsChanged = numIntervalsImproved + numIntervalsWorsened;
      // With no changed slots the percentage is 0, which fails any positive threshold. Example: 3
      // improved and 1 worsened slot give 75.
      double percentOfIntervalsImproved = numIntervalsChanged == 0 ? 0 :
          ( (double) numIntervalsImproved / numIntervalsChanged * 100);
      ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
      Map<String, Integer> ruleParams =
          valMan.getValidationRuleParams( csr.getCache().getOrg().getID(), RULE_ID);
      int minReqdNetStaffShortagePercent =
          ruleParams.get( CS_MIN_SHORTAGE_DURATION_VALUE).intValue();
      if ( percentOfIntervalsImproved < minReqdNetStaffShortagePercent)
      {
        StringBuilder value = new StringBuilder();
        Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
        ResourceBundle bundle = localizer.getBundle( "com.obritix.ejb.rm.l10n.RmEjbBundle");
        // The worsened slots go through mergeAdjacentTimeRanges with 60000 as its second argument,
        // and each resulting range becomes one localized from-to line ending in <BR>.
        TreeSet violationTreeSet = TimeRange.mergeAdjacentTimeRanges( intervalsWorsened, 60000);
        Iterator iterator = violationTreeSet.iterator();
        while ( iterator.hasNext())
        {
          TimeRange tr = (TimeRange) iterator.next();
          String formatStDateTime = localizer.formatDateTime( tr.getStartDate(), cache.getOrg().
              getTimeZone());
          String formatEnDateTime = localizer.formatDateTime( tr.getEndDate(), cache.getOrg().
              getTimeZone());
          value.
              append( localizer.i18n( bundle, "TimePeriodFromToData", formatStDateTime,
                                      formatEnDateTime));
          value.append( "<BR>");
        }
        // The set taken from the post-approval cube's SPQueue values feeds getQueueNameDetails for
        // the message.
        Set qIDSet = TOHoursPerDayUtil.extractFieldSet( 2,
            spQueueMap.values());
        String qNameSB = getQueueNameDetails( qIDSet, localizer, bundle);
        result = ValidationUtil.
            setSoftValidationResult( csr, "CS_NETSTAFF_SHORTAGE", qNameSB, value.toString(),
                                     className);
      }
    }
    return result;
  }

  /**
   * Walks 15-minute slots from the start to the end of the joined request range, skipping slots
   * isValidInterval rejects, and returns how many improved. Worsened slots are appended to the
   * caller's list. A trailing remainder shorter than 15 minutes is never checked: for 08:00 to
   * 09:10 the slots are 08:00, 08:15, 08:30 and 08:45.
   */
  private int getNumIntervalsImproved( ArrayList<TimeRange> intervalsWorsened, List<TimeRange> trCol,
                                         NetStaffingCube preNsCube, NetStaffingCube postNsCube,
                                         CustShiftValidationCache cache)
  {
    int numIntervalsImproved = 0;
    if ( trCol != null && !trCol.isEmpty())
    {
      TimeRange requestDateRange = ValidationUtil.getRequestDateRange( trCol);
      Date curIntervalStart = requestDateRange.getStartDate();
      Date curIntervalEnd = new Date( curIntervalStart.getTime() + TimeUnit.MINUTES.toMillis( 15));
      while ( !curIntervalEnd.after( requestDateRange.getEndDate()))
      {
        boolean validInterval = ValidationUtil.isValidInterval( curIntervalStart, trCol);
        if ( validInterval)
        {
          boolean anyQueueImprovedInCurInterval = false, anyQueueWorsenedInCurInterval = false;
          HashMap<SPQueue, Double> spqIDToNSBeforeMap = ValidationUtil.getFTEDPastThreshold(
              preNsCube, curIntervalStart, curIntervalEnd, "PRE", cache);
          HashMap<SPQueue, Double> spqIDToNSAfterMap = ValidationUtil.getFTEDPastThreshold(
              postNsCube, curIntervalStart, curIntervalEnd, "POST", cache);
          for ( SPQueue spQueue : spqIDToNSBeforeMap.keySet())
          {
            // Each queue in the before map is read from the after map too, so both maps must hold
            // the same queues; a missing entry unboxes null.
            double netStaffBefore = Math.abs( spqIDToNSBeforeMap.get( spQueue)),
                netStaffAfter = Math.abs( spqIDToNSAfterMap.get( spQueue));
            // Absolute values are compared, so moving closer to zero counts as improvement for
            // both shortage and overage. One improved queue marks the whole slot improved and ends
            // the scan.
            if ( netStaffAfter < netStaffBefore)
            {
              numIntervalsImproved++;
              anyQueueImprovedInCurInterval = true;
              break;
            }
            else if ( netStaffAfter > netStaffBefore)
            {
              anyQueueWorsenedInCurInterval = true;
            }
          }
          // A slot counts as worsened only when no queue improved and at least one got further
          // from zero; unchanged slots count in neither total.
          if ( !anyQueueImprovedInCurInterval && anyQueueWorsenedInCurInterval)
          {
            intervalsWorsened.add( new TimeRange( curIntervalStart, curIntervalEnd));
          }
        }
        curIntervalStart = curIntervalEnd;
        curIntervalEnd = new Date( curIntervalEnd.getTime() + TimeUnit.MINUTES.toMillis( 15));
      }
    }
    return numIntervalsImproved;
  }

  /**
   * Builds a readable list such as "A, B and C" in the map's value order: with three names, index
   * 0 gets a comma, index 1 gets the localized "and", and the last gets nothing. A null or empty
   * set gives the localized combined queue label instead.
   */
  private String getQueueNameDetails( Set qIDSet, Localizer localizer, ResourceBundle bundle) throws
      BbmFinderException, BbmEJBCreateException, RemoteException
  {
    StringBuilder qNameSB = new StringBuilder();
    if ( qIDSet != null && !qIDSet.isEmpty())
    {
      Map queIDNameMap = WfmManagerFactory.getWorkloadManager().getQueueNamesByIDs( qIDSet);
      int count = 0;
      for ( Object o : queIDNameMap.values())
      {
        qNameSB.append( o);
        if ( count == queIDNameMap.size() - 2)
        {
          qNameSB.append( " ").append( localizer.i18n( bundle, "OperatorAnd")).append(
              " ");
        }
        else if ( count < queIDNameMap.size() - 2)
        {
          qNameSB.append( ", ");
        }
        count++;
      }
    }
    else
    {
      ResourceBundle bbmBundle = localizer.getBundle(
          "com.obritix.ejb.bbm.l10n.BbmEjbBundle");
      qNameSB.
          append( localizer.i18n( bbmBundle, "QUEUE_FILTER_COMBINED"));
    }
    return qNameSB.toString();
  }
}
