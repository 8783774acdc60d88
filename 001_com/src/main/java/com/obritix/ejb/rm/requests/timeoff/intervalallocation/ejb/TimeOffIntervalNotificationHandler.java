/*
 * Reacts to time-off notification messages by finding time-off choices whose paid segments may be
 * stale and having them recalculated. Schedule publish and unpublish messages find choices through
 * stored paid segments that match the changed employees and the date range. Reference-schedule
 * change messages find choices through reference schedule assignments from an as-of date, and hand
 * them to the hours-per-day manager first. Both paths end in TimeOffIntervalAllocationUtil
 * reprocessing. Other message kinds are ignored.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.util.PerformanceLog;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TimeOffIntervalNotificationHandler
{

  private static final Category LOG = Log.initCategory(TimeOffIntervalNotificationHandler.class.getName());

  /**
   * Supplied by the constructor and used only on the reference-schedule path.
   */
  TOHoursPerDayManager toHourPerDayManager;
  
  public TimeOffIntervalNotificationHandler(TOHoursPerDayManager mgr) {
    toHourPerDayManager = mgr;
  }
  
  public void onTONotifyMessage(TONotifyMessage message)  
  {
    try
    {
      // The schedule-change flag is checked first. A message flagged as both kinds is therefore
      // handled only as a schedule change.
      if (message.isScheduleChangeMessage())
      {
        onPublishUnPublishSchedules(message.getScheduleChangeDetails());
        return;
      }

      if (!message.isReferenceScheduleChangeMessage())
      {
        return;
      }

      onReferenceScheduleChange(message);
    }
    catch (Exception ex)
    {
      // Any failure while handling the message is logged here and not passed back to the caller.
      LOG.error("Error when handling time off notification", ex);
    }
  }

  private void onReferenceScheduleChange(TONotifyMessage message) throws Exception
  {
    PerformanceLog perf = new PerformanceLog();

    Date asOfDate = message.getStartDate();
    Collection<ID> employeeIDs = message.getEmployeeIDs();

    //whatever time off requests are using this reference schedule are potentially affected
    List<ID> choiceIDs = getAffectedRequestChoicesForRefScheduleChange(employeeIDs, asOfDate);
    // A null or empty result skips both steps. When choices are found, the hours-per-day manager
    // is updated before the segments are reprocessed.
    if (choiceIDs != null && !choiceIDs.isEmpty())
    {
      toHourPerDayManager.onReferenceScheduleChange(message, choiceIDs);
      reprocessTimeOffChoices(choiceIDs);
    }

    perf.logDuration("onReferenceScheduleChange");
  }

  private List<ID> getAffectedRequestChoicesForRefScheduleChange(Collection<ID> employeeIDs, Date asOfDate) throws BbmFinderException
  {
    ReferenceScheduleAssignmentsDAO dao = null;
    // There is no catch here, so DAO exceptions reach onTONotifyMessage unchanged and are logged
    // there.
    try
    {
      dao = new ReferenceScheduleAssignmentsDAO();
      return dao.getAffectedRequestChoices(employeeIDs, asOfDate);
    }
    finally
    {
      if (dao != null)
      {
        dao.cleanUp();
      }
    }
  }
  private void onPublishUnPublishSchedules(ScheduleChangeDetails changeDetails) throws BbmException
  {
    // Missing change details end the handling quietly, without a performance log entry.
    if (changeDetails == null)
      return;

    PerformanceLog perf = new PerformanceLog();

    Date start = changeDetails.getStartDate();
    Date end = changeDetails.getEndDate();
    Collection<ID> employeeIDs = changeDetails.getWorkResourceIDs();

    List<ID> choiceIDs = getAffectedRequestChoicesForScheduleChange(employeeIDs, start, end);
    reprocessTimeOffChoices(choiceIDs);

    perf.logDuration("onPublishUnPublishSchedules");
  }

  private List<ID> getAffectedRequestChoicesForScheduleChange(Collection<ID> employeeIDs, Date start, Date end) throws BbmFinderException
  {
    TimeOffIntervalPaidSegmentDAO dao = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      return dao.getAffectedRequestChoices(employeeIDs, start, end);
    }
    finally
    {
      if (dao != null)
      {
        dao.cleanUp();
      }
    }
  }

  private void reprocessTimeOffChoices(List<ID> timeOffChoiceIDs) throws BbmUpdateException{
    // A null or empty list returns before the util is called, so no recalculation runs when
    // nothing was affected.
    if (timeOffChoiceIDs == null || timeOffChoiceIDs.isEmpty())
      return;

    TimeOffIntervalAllocationUtil.updateTimeOffIntervalPaidSegmentsForTimeoffChoices(timeOffChoiceIDs);
  }

}
