package com.obritix.ejb.facade.staffing.util;

import com.obritix.bpxCommon.common.Base.StopWatch;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.FacadeException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.datasourcegroup.ejb.GroupManager;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.people.ejb.PeopleFacade;
import com.obritix.ejb.bbm.queuegroup.ejb.QueueGroupManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueSkill;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class StaffingCalculator {

  /**
   * Staffing slot length in minutes. DEFAULT_INTERVAL_MILLIS is 15 * 60 * 1000 = 900,000 ms.
   */
  public static final int DEFAULT_INTERVAL = 15;
  public static final long DEFAULT_INTERVAL_MILLIS = DEFAULT_INTERVAL * 60L * 1000L;

  private static String ejbTrace = "_EJB_";

  private Category cat;

  private EventAuditTrailManager m_auditmgr = null;

  private StopWatch stw;

  private StaffingInfo m_info;

  /**
      Construct the base calculator object.
      @param category logging category.
  */
  public StaffingCalculator(Category category) {
    cat = category;
    stw = new StopWatch(category);
  }

  /**
      Clean up resources during shutdown.
  */
  public void shutdown() {
    // Audit manager removal failures are ignored so that the StaffingInfo managers are still
    // released.
    try {
      if (m_auditmgr != null) {
        m_auditmgr.remove();
      }
    } catch (Exception ex) {
    }
    if (m_info != null) {
      m_info.shutdown();
    }
  }

  /**
      Calculate staffing for the input interval.
      @param dsColl collection of data source IDs.
      @param startDate start date for staffing calculation.
      @param endDate end date for staffing calculation.
      @param lookBackDays look back interval in days.
      @param empChunkSize only process 'n' employees at a time to avoid
             memory overhead.
  */
  public void calculateStaffing(Collection dsColl, Date startDate, Date endDate,
                                long lookBackDays, long empChunkSize) throws FacadeException,
                                                                             RemoteException {
    this.calculateStaffing(dsColl, startDate, endDate, startDate, lookBackDays, empChunkSize);
  }

  /**
      Calculate staffing for the input interval taking into account
      any changes that were made for any work resource since the last
      query date.
      @param dsColl collection of data source IDs.
      @param startDate start date for staffing calculation.
      @param endDate end date for staffing calculation.
      @param lastQueryDate date of the last staffing query, used to find
             changed intervals.
      @param lookBackDays look back interval in days.
      @param empChunkSize only process 'n' employees at a time to avoid
             memory overhead.
  */
  public void calculateStaffing(Collection dsColl, Date startDate, Date endDate,
                                Date lastQueryDate, long lookBackDays,
                                long empChunkSize) throws FacadeException,
                                                          RemoteException {
     this.calculateStaffing(dsColl, startDate, endDate, lastQueryDate, lookBackDays, empChunkSize, false);
  }


  /**
      Calculate staffing for the input interval. Enables profiling when
      profilingEnabled is set to true. Profiler output can be viewed
      in the log file.
      @param dsColl collection of data source IDs.
      @param startDate start date for staffing calculation.
      @param endDate end date for staffing calculation.
      @param lookBackDays look back interval in days.
      @param empChunkSize only process 'n' employees at a time to avoid
             memory overhead.
  */
  public void calculateStaffing(Collection dsColl, Date startDate, Date endDate, Date lastQueryDate,
                                long lookBackDays, long empChunkSize, boolean profilingEnabled) throws FacadeException,
                                                                                   RemoteException {

    this.calculateStaffing(dsColl, startDate, endDate, lastQueryDate, lookBackDays, empChunkSize, profilingEnabled, false);
  }


  /**
      Calculate staffing for the input interval. Enables profiling when
      profilingEnabled is set to true. Profiler output can be viewed
      in the log file.
      @param dsColl collection of data source IDs.
      @param startDate start date for staffing calculation.
      @param endDate end date for staffing calculation.
      @param lastQueryDate date of the last staffing query, used to find
             changed intervals.
      @param lookBackDays look back interval in days.
      @param empChunkSize only process 'n' employees at a time to avoid
             memory overhead.
      @param computeActual when set to true staffing is the number of
             employees in a queue instead of being derived from their
             working durations.
  */
  public void calculateStaffing(Collection dsColl, Date startDate, Date endDate, Date lastQueryDate,
                                long lookBackDays, long empChunkSize, boolean profilingEnabled,
                                boolean computeActual) throws FacadeException,  RemoteException {

    stw.setIsEnabled(profilingEnabled);

    stw.start("Begin staffing calculator");

    // Without the audit manager the calculation returns early, and the error is only logged.
    try {
      m_auditmgr = BbmManagerFactory.getEventAuditTrailManager();
    } catch (Exception ex) {
      cat.l7dError(ex.getMessage(), ex);
      return;
    }
    m_info = new StaffingInfo(cat, stw);

    // if input lastQueryDate is before input start date and look back
    // is enabled, then use lastQueryDate as startDate, otherwise use
    // input start date
    if ((lastQueryDate != null) && (lastQueryDate.before(startDate)) && (lookBackDays > 0)) {
      m_info.startDate = lastQueryDate;
    } else {
      m_info.startDate = startDate;
    }
    m_info.endDate = endDate;
    m_info.lastQueryDate = lastQueryDate;
    m_info.lookBackDays = lookBackDays;
    m_info.empChunkSize = empChunkSize;
    m_info.computeActual = computeActual;

    try {

      // get employees
      Collection empColl = getEmployeeIDs(m_info.endDate);
      // Employees are looked up as of the end date.
      if ((empColl == null) || (empColl.size() <= 0)) {
        stw.logDebug("calculateStaffing(): No employees found");
        return;
      }

      // get corresponding queues for the input data sources
      Collection dsqColl = m_info.getDatasource2Queues(dsColl);
      if ((dsqColl == null) || (dsqColl.size() == 0)) {
        stw.logDebug("calculateStaffing(): No queues mapped for datasources");
        return;
      }

      m_info.allEmpColl = empColl;
      m_info.dsColl = dsColl;
      m_info.dsqColl = dsqColl;

      // get union of changed intervals that need processing
      Collection intvlColl = getIntervalsToProcess(m_info);
      Iterator iter = intvlColl.iterator();

      // for each interval calculate staffing
      while (iter.hasNext()) {
        TimeRange tr = (TimeRange) iter.next();
        m_info.startDate = tr.getStartDate();
        m_info.endDate = tr.getEndDate();
        calculateStaffing(m_info);
      }

    } catch (Exception ex) {
      // Any failure, including a checked or runtime exception from a single interval, stops all
      // remaining intervals and is rethrown wrapped.
      throw new FacadeException(ex);
    } finally {
      stw.stop();
      stw.logObjectDuration();
    }
  }

  /**
      Computes all the intervals that need to be processed taking
      into account look back interval if any.
  */
  private Collection getIntervalsToProcess(StaffingInfo info) throws RemoteException,
                                                                     BbmFinderException,
                                                                     BbmEJBCreateException {
    stw.start("getIntervalsToProcess");

    try {
      ArrayList retVal = new ArrayList();

      // add the current interval to list
      retVal.add(new TimeRange(info.startDate, info.endDate));

      // no look back specified return now
      if (info.lookBackDays <= 0) {
        return retVal;
      }

      // compute look back time interval
      long millis = info.lookBackDays * 24L * 60L * 60L * 1000L;
      long startMillis = info.startDate.getTime();
      long newMillis = startMillis - millis;

      // compute look back start date and end
      Date newStartDate = new Date(newMillis);
      Date newEndDate = info.startDate;

      // With no last query date, changes since the start of the look back window are requested.
      if (info.lastQueryDate == null) {
        info.lastQueryDate = newStartDate;
      }

      cat.l7dInfo("getIntervalsToProcess(): ******* newStart=" + newStartDate + " newEndDate=" + newEndDate + " lastQueryDate=" + info.lastQueryDate);
      stw.start("EJB getChangedIntervalsForWorkResource", ejbTrace);
      HashMap hmEmpTr = m_auditmgr.getChangedIntervalsForWorkResource(info.allEmpColl,
                                                              3,
                                                              0,
                                                              newStartDate, newEndDate,
                                                              info.lastQueryDate, "<anonymous>");
      stw.stop();

      // With no change map, only the current interval is processed.
      if (hmEmpTr == null) {
        return retVal;
      }

      Iterator iter = hmEmpTr.values().iterator();
      while (iter.hasNext()) {
        Collection trColl = (Collection) iter.next();
        retVal.addAll(trColl);
      }

      cat.l7dInfo("getIntervalsToProcess(): Getting union start=" + newStartDate.toString()
                       + " end=" + info.endDate.toString() + " retVal=" + retVal.toString());
      // The union spans from the look back start to the current end date, so changed ranges and
      // the current interval are merged into one sorted list.
      retVal = (ArrayList) getUnionOfChangedIntervals(newStartDate, info.endDate, retVal);
      return retVal;

    } finally {
      stw.stop();
    }
  }

  /**
      Computes the union of intervals that have changed.
  */
  public Collection getUnionOfChangedIntervals(Date startDate, Date endDate, Collection trColl) {
    stw.start("getUnionOfChangedIntervals");

    cat.l7dInfo("getUnionOfChangedIntervals(): Intervals to unify=" + trColl.toString());

    ArrayList retVal = new ArrayList();

    // Zero or one range is returned unchanged, without filtering by endDate and without dropping
    // instants.
    if (trColl.size() > 1) {
      // The TreeSet orders ranges by TimeRange's natural ordering, and the merge below depends on
      // that order being by start time. Ranges that compare equal are kept only once.
      TreeSet tsChg = new TreeSet();
      Iterator trIter = trColl.iterator();
      while (trIter.hasNext()) {
        TimeRange tr = (TimeRange) trIter.next();
        Date trStart = tr.getStartDate();

        // Ranges starting at or after endDate lie outside the processed window and are dropped.
        if ((trStart.after(endDate)) || (trStart.equals(endDate))) {
          continue;
        }

        if (tr.isInstant()) {
          continue;
        }
        tsChg.add(tr);
      }

      TimeRange startCmp = null;
      Iterator chgIter = tsChg.iterator();

      while (chgIter.hasNext()) {
        TimeRange cmp = (TimeRange) chgIter.next();

        if (startCmp == null) {
          startCmp = cmp;
          continue;
        }

        long start = startCmp.getStartDate().getTime();
        long end = startCmp.getEndDate().getTime();
        long m_start = cmp.getStartDate().getTime();
        long m_end = cmp.getEndDate().getTime();

        // Overlapping or touching ranges are merged by extending the current range's end. For
        // example, 10:00-10:30 and 10:15-11:00 become 10:00-11:00, and a following 11:30-12:00
        // starts a new range. The TimeRange objects passed in are changed in place.
        if ((m_start >= start) && (m_start <= end)) {
          if (m_end <= end) {
          } else {
            startCmp.setEndDate(cmp.getEndDate());
          }

        } else {
          retVal.add(startCmp);
          startCmp = cmp;
        }
      }

      if (startCmp != null) {
        retVal.add(startCmp);
      }

    } else {
      retVal.addAll(trColl);
    }
    cat.l7dInfo("getUnionOfChangedIntervals(): Unified intervals=" + retVal.toString());
    stw.stop();
    return retVal;
  }

  /**
      Calculates staffing for the input interval. Splits each interval into
      15 minute intervals.
  */
  private void calculateStaffing(StaffingInfo info) throws Exception {
    stw.start("calculateStaffing");

    try {

      long intervalMillis = DEFAULT_INTERVAL_MILLIS;

      // A reversed range is skipped without raising an error.
      if (info.startDate.after(info.endDate)) {
        stw.logDebug("calculateStaffing(): Invalid start/end dates: start=" + info.startDate + " end=" + info.endDate);
        return;
      }

      // An empty range becomes the 15 minutes ending at endDate.
      if (info.startDate.equals(info.endDate)) {
        info.startDate = new Date(info.endDate.getTime() - intervalMillis);
      }

      // Ranges shorter than one interval are extended by a full interval at the end, so at least
      // one slot is computed.
      if ((info.endDate.getTime() - info.startDate.getTime()) < DEFAULT_INTERVAL_MILLIS) {
        info.endDate = new Date(info.endDate.getTime() + DEFAULT_INTERVAL_MILLIS);
      }
      // ensure start date tally with time record trace boundary
      info.startDate = TraceUtil.snapDate(info.startDate);

      // adjust end date to tally with 15 minute boundary
      Calendar cal = Calendar.getInstance();
      cal.setTime(info.endDate);
      int min = cal.get(Calendar.MINUTE);
      // An end that is not on a quarter hour is pushed forward by 15 minutes before snapping. For
      // example, 10:07 becomes 10:22 and is then snapped, so the partial slot is still covered.
      int rem = min % DEFAULT_INTERVAL;
      if (rem != 0) {
        cal.set(Calendar.MINUTE, min + DEFAULT_INTERVAL);
        info.endDate = cal.getTime();
      }
      info.endDate = TraceUtil.snapDate(info.endDate);

      // get number of 15 minute intervals to process
      long count = (info.endDate.getTime() - info.startDate.getTime()) / intervalMillis;
      stw.logDebug("calculateStaffing(): No of intervals to calculate staffing=" + count + " start=" + info.startDate + " end=" + info.endDate);
      long startMillis = info.startDate.getTime();


      // split the intervals into 15 minutes and compute staffing values
      for (int i = 0; i < count; i++) {
        info.startDate = new Date(startMillis);
        info.endDate = new Date(startMillis + intervalMillis);
        // Per-interval accumulators are reset before each slot. Queue, skill and activity caches
        // persist across slots.
        info.init();

        calculateStaffingForInterval(info);
        startMillis = info.endDate.getTime();
      }
    } finally {
      stw.stop();
    }
  }

  /**
      Calculates staffing for a 15 minute interval of time. Breaks up the
      work resources into chunks to avoid memory overhead.
  */
  private void calculateStaffingForInterval(StaffingInfo info) throws RemoteException,
                                                                      BbmFinderException,
                                                                      BbmEJBCreateException,
                                                                      FacadeException,
                                                                      BbmCreateException {
    stw.start("calculateStaffingForInterval");

    try {

      stw.logDebug("calculateStaffing():********** STAFFING start="+ info.startDate + " millis=" + info.startDate.getTime() + " end=" + info.endDate + " empCount=" + info.allEmpColl.size());

      // A single iterator walks the copied list across all chunks, so each chunk continues where
      // the last one stopped.
      ArrayList empColl = new ArrayList(info.allEmpColl);
      Iterator iter = empColl.iterator();
      int fromIndex = 0;
      int toIndex = 0;

      for (fromIndex = 0; fromIndex < empColl.size(); fromIndex = toIndex) {
        ArrayList empList = new ArrayList();
        toIndex = fromIndex;

        // get a specific chunk of employees to process
        for (toIndex = fromIndex; toIndex < fromIndex + info.empChunkSize; toIndex++) {
          if (toIndex >= empColl.size()) {
            break;
          }
          empList.add(iter.next());
        }

        stw.logDebug("calculateStaffing():********** Processing  empStart=" + fromIndex + " empEnd=" + toIndex + " ***************");

        // process calculation for this employee chunk
        info.empColl = empList;
        // preFetch reloads campaigns, trace records and skills for this chunk only. Queue-related
        // maps keep growing across chunks.
        info.preFetch();

        // calculate staffing for this employee chunk
        calculateStaffingForEmployeeChunk(info);
      }

      // update que staffing for this interval
      updateStaffing(info);

    } finally {
      stw.stop();
    }
  }

  /**
      Calculates staffing for employee chunk. Records the employee durations
      for each queue in the info object.
  */
  private void calculateStaffingForEmployeeChunk(StaffingInfo info) throws RemoteException,
                                                                           BbmFinderException,
                                                                           BbmEJBCreateException {
    stw.start("calculateStaffingForEmployeeChunk");

    try {
      Iterator empIter = info.empColl.iterator();

      // compute media and durations for each employee
      while (empIter.hasNext()) {
        ID empID = (ID) empIter.next();
        Collection trColl = (Collection) info.hmTR.get(empID);

        if ((trColl == null) || (trColl.size() <= 0)) {
          stw.logDebug("calculateStaffing():No Time records found for empID=" + empID);
          continue;
        }

        Iterator recIter = trColl.iterator();
        while (recIter.hasNext()) {
          TimeRecord trec = (TimeRecord) recIter.next();
          Collection childColl = trec.getChildren();

          if ((childColl == null) || (childColl.size() <= 0)) {
            stw.logDebug("calculateStaffing():No Time entries found for empID=" + empID);
            continue;
          }

          stw.logDebug("calculateStaffing():************** EMPID " + empID + " ***************");

          // find media and duration mapping for each time entry for agent
          HashMap media2Duration = getMedia2Agents(childColl, info);
          if (media2Duration == null || media2Duration.size() < 1) {
            stw.logDebug("calculateStaffing():No valid time entries found for empID=" + empID);
            continue;
          }
          // Each time record overwrites the previous one for the same employee, so only the last
          // record with valid entries is kept.
          info.media2Duration.put(empID, media2Duration);
        }
      }

      // compute employee agent counts for each queue
      HashMap hmQueColl = getQueues(info);

      // Without any employee-queue match, every campaign queue and its parent still gets an empty
      // set so that a zero is written for them.
      if ((hmQueColl == null) || (hmQueColl.size() <= 0)) {
        // add empty staffing entries for all campaign queues
        // and their parent queues that have no agents yet.
        Long duration = new Long(0);
        Iterator iter = info.hmcamQColl.keySet().iterator();
        while (iter.hasNext()) {
          Collection queueColl = (Collection) info.hmcamQColl.get(iter.next());
          Iterator iterQueColl = queueColl.iterator();
          while (iterQueColl.hasNext()) {
            ID queID = (ID) iterQueColl.next();
            if (info.que2Agents.containsKey(queID)) {
              continue;
            }
            StaffingData data = new StaffingData();
            data.empID = null;
            data.queID = queID;
            data.duration = duration;
            updateQueCount(queID, info.que2Agents, data, info);
            // update parent queue count
            updateQueCount(info.getParentQueID(queID), info.que2Agents, data, info);
          }
        }
        return;
      }

      ArrayList updatedQueueIds = new ArrayList();

      // for each employee add context (queue and duration) to
      // staffing data objects.
      Iterator hmQueIter = hmQueColl.keySet().iterator();
      while (hmQueIter.hasNext()) {
        ID empID = (ID) hmQueIter.next();
        Collection queColl = (Collection) hmQueColl.get(empID);
        Iterator queIter = queColl.iterator();
        while (queIter.hasNext()) {
          StaffingData data = (StaffingData) queIter.next();
          ID id = data.queID;

          // collects all combined queues (combined queue and associated
          // regular queues) for updating staffing.
          ID spID = (ID) info.hmCombinedQue.get(id);
          if (spID != null) {
            HashSet hmCQ = (HashSet) info.hmCCQStaff.get(spID);
            if (hmCQ == null) {
              hmCQ = new HashSet();
              info.hmCCQStaff.put(spID, hmCQ);
            }
            hmCQ.add(data);
          }
          // update staffing for this queue
          updateQueCount(id, info.que2Agents, data, info);
          ID parQueID = info.getParentQueID(id);

          // update staffing for parent queue
          StaffingData parData = new StaffingData();
          parData.empID = data.empID;
          parData.queID = data.queID;
          parData.duration = data.duration;
          updateQueCount(parQueID, info.que2Agents, parData, info);
          stw.logDebug("calculateStaffing():Adding count empID=" + empID + " queID=" + id + " parQue=" + parQueID);

          updatedQueueIds.add(id);
        }

        // add empty staffing entries for campaign queues
        // that have no agents and were not updated.
        Long duration = new Long(0);
        Iterator iter = info.hmcamQColl.keySet().iterator();
        while (iter.hasNext()) {
          Collection queueColl = (Collection) info.hmcamQColl.get(iter.next());
          Iterator iterQueColl = queueColl.iterator();
          while (iterQueColl.hasNext()) {
            ID queID = (ID) iterQueColl.next();
            if (info.que2Agents.containsKey(queID)) {
              continue;
            }
            if (updatedQueueIds.contains(queID)) {
              continue;
            }
            StaffingData data = new StaffingData();
            data.empID = null;
            data.queID = queID;
            data.duration = duration;
            updateQueCount(queID, info.que2Agents, data, info);
          }
        }
      }

    } finally {
      stw.stop();
    }
  }

  /**
      Updates que staffing count for the input queue for a given employee
  */
  private void updateQueCount(ID queID, HashMap hmQue, StaffingData data, StaffingInfo info) {
    stw.start("updateQueCount");

    try {

      if (queID == null) {
        return;
      }

      if (data == null) {
        return;
      }

      // Null queue IDs or data are ignored, so callers may pass a missing parent directly.
      Queue que = (Queue) info.hmQueObj.get(queID);

      HashSet empColl = (HashSet) hmQue.get(queID);
      if (empColl == null) {
        empColl = new HashSet();
        hmQue.put(queID, empColl);
      }

      // Null-employee placeholders only ensure the queue has a set, so an empty set makes its
      // staffing zero.
      if (data.empID != null) {
        // A repeat employee in the same queue adds duration to the existing entry instead of
        // counting twice.
        if (empColl.contains(data)) {

          Iterator it = empColl.iterator();
          while (it.hasNext()) {
            StaffingData existingData = (StaffingData) it.next();

            if (existingData.empID.equals(data.empID) && existingData.queID.equals(data.queID)) {
              long duration = existingData.duration.longValue();
              duration = duration + data.duration.longValue();
              existingData.duration = new Long(duration);
              stw.logDebug("Summing duration for: que=" + queID + " emp=" + data.empID + " total duration =" + existingData.duration);
              break;
            }
          }
        } else {
          empColl.add(data);
        }
      }
      stw.logDebug("updateQueCount(): que=" + queID + " emp=" + data.empID + " numEmployees=" + empColl.size());
    } finally {
      stw.stop();
    }
  }

  /**
      Calculates number of servers needed for a given queue.
  */
  private Long computeStaffingValues(Collection coll, StaffingInfo info) {

    try {

      stw.start("computeStaffingValues(): ********* computing staffing values");

      if ((coll == null) || (coll.size() <= 0)) {
        return new Long(0);
      }

      // In actual mode the result is the number of distinct employees in the queue set, not one
      // derived from duration.
      if (coll.size() <= 0 || info.computeActual) {
        return new Long(coll.size());
      }

      ID queID = null;
      double totDuration = 0;

      // get the total duration for all employees
      Iterator iter = coll.iterator();
      while (iter.hasNext()) {
        StaffingData data = (StaffingData) iter.next();
        queID = data.queID;
        totDuration += data.duration.longValue();
      }

      // compute the total number of servers
      totDuration = totDuration/(double)DEFAULT_INTERVAL_MILLIS;

      // round to nearest whole number
      long staff = Math.round(totDuration);

      stw.logDebug("computeStaffingValues(): ********* que=" + queID + " totalDuration=" +
                   totDuration + " numEmployees=" + coll.size() + " staff=" + staff);
      return new Long(staff);

    } finally {
      stw.stop();
    }
  }

  /**
      Updates que staffing for the input que in the time series table.
  */
  private void updateStaffing(StaffingInfo info) throws RemoteException, BbmFinderException,
                                                        BbmEJBCreateException, BbmCreateException {
    stw.start("updateStaffing");

    try {
      TimeSeriesManager mgr = WfmManagerFactory.getTimeSeriesManager();
      WorkloadManager wlmgr = WfmManagerFactory.getWorkloadManager();

      ArrayList queColl = new ArrayList();
      HashMap hmCQueStaffing = new HashMap();
      // This is a copy, so removals while processing do not change info.hmCombinedQue, which is
      // reused across intervals.
      HashMap hmQue2SP = new HashMap(info.hmCombinedQue);

      Iterator iter = info.que2Agents.keySet().iterator();
      while (iter.hasNext()) {
        ID queID = (ID) iter.next();
        Long staff = new Long(0);
        Queue que = (Queue) info.hmQueObj.get(queID);

        // compute staffing
        staff = computeStaffingValues((Collection) info.que2Agents.get(queID), info);
        // A zero result while an unknown activity was seen in this interval is stored as
        // Integer.MIN_VALUE. calculateCombinedQStaffing checks for this marker and drops the agent
        // collection for such queues.
        if ((staff.longValue() == 0) && (info.isUnknownActivity)) {
          staff = new Long(Integer.MIN_VALUE);
        }

        queColl.clear();
        queColl.add(queID);

        // also update queue children
        if (que.getQueueType() == 2) {

          Iterator dsqIter = info.dsqColl.iterator();
          while (dsqIter.hasNext()) {
            ID dsQueID = (ID) dsqIter.next();
            Queue dsQue = (Queue) info.hmQueObj.get(dsQueID);
            if (dsQue == null) {
              continue;
            }
            ID parQueID = dsQue.getParentID();
            if (parQueID == null) {
              continue;
            }
            if (parQueID.equals(queID)) {
              queColl.add(dsQueID);
            }
          }
        }

        Iterator queIter = queColl.iterator();
        while (queIter.hasNext()) {
          stw.logDebug("updateStaffing(): ********* Updating que=" + queIter.next() +
                       " staff=" + staff + " startDate=" + info.startDate + " ************** ");
        }

        // update staffing for this queue and its children
        stw.start("EJB createActualTimeSeries", ejbTrace);
        mgr.createActualTimeSeries((short) 6,
                                   queColl, staff.intValue(), info.startDate);

        // Removing the queue from the copy leaves only combined queues that got no staffing this
        // interval. Those are then written with zero below.
        ID spID = (ID) hmQue2SP.get(queID);
        if (spID != null) {
          calculateCombinedQStaffingForSP(hmCQueStaffing, spID, staff, info, queID);
          hmQue2SP.remove(queID);
        }
        stw.stop();
      }

      // set all zeros for combined queues that are empty
      if (hmQue2SP.size() > 0) {
        Long zeoVal = new Long(0);
        Iterator hmque2SPiter = hmQue2SP.keySet().iterator();
        while (hmque2SPiter.hasNext()) {
          ID queID = (ID) hmque2SPiter.next();
          calculateCombinedQStaffingForSP(hmCQueStaffing, (ID) hmQue2SP.get(queID), zeoVal, info, queID);
        }
      }

      // update combined caller queue information for all
      // participating queues in a service processing assignment.
      if (hmCQueStaffing.size() > 0) {
        Iterator cqIter = hmCQueStaffing.values().iterator();
        while (cqIter.hasNext()) {
          Object[] value = (Object []) cqIter.next();
          ID spQueID = (ID) value[0];
          ID mediaID = (ID) value[1];
          Collection coll = (Collection) value[2];
          Long cqStaff = computeStaffingValues(coll, info);
          // Failures for one combined queue are ignored so the remaining combined queues are still
          // updated.
          try {
            stw.logDebug("updateStaffing(): ********* Updating combined queue spID=" + spQueID + " media=" + mediaID + " staff=" + cqStaff.longValue());
            wlmgr.updateCombinedQueueStaffing(spQueID, mediaID, cqStaff.floatValue(),
                                              info.startDate);
          } catch (Exception ex) {
          }
        }
      }
    } finally {
      stw.stop();
    }
  }

  /**
      Weed out the service processing assignment to get proper media type and stores
      it into the input hash map.
  */
  private void calculateCombinedQStaffingForSP(HashMap hmCQueStaffing, ID spQueID, Long staff, StaffingInfo info, ID queID) {
      Queue cque = (Queue) info.hmQueObj.get(queID);

      if (cque == null) {
        return;
      }

      // The media ID is built from the hash code of the trimmed media string, so equal strings
      // always give the same key.
      ID media = new ID(cque.getMediaStrID().trim().hashCode());
      calculateCombinedQStaffing(hmCQueStaffing, spQueID, media, staff, queID, info);
      // Each queue contributes to both the per-media entry and the all-media entry of its
      // service-processing assignment.
      calculateCombinedQStaffing(hmCQueStaffing, spQueID, null, staff, queID, info);
  }

  /**
      Weed out the service processing assignment to get proper media type and stores
      it into the input hash map.
  */
  private void calculateCombinedQStaffing(HashMap hmCQueStaffing, ID spQueID,
                                          ID mediaID, Long staff, ID queID,
                                          StaffingInfo info) {

    // The key is the service-processing ID alone for the all-media total, or the
    // service-processing ID followed by the media ID for the per-media total. Queues under one
    // service-processing assignment and media therefore share one entry.
    String key = spQueID.toString();

    if (mediaID != null) {
      key += mediaID.toString();
    }

    Collection coll = null;

    // Per-media entries take the queue's own agents. The all-media entry takes the combined set
    // gathered in hmCCQStaff for the whole service-processing assignment.
    if (mediaID != null) {
      coll = (Collection) info.que2Agents.get(queID);
    } else {
      coll = (HashSet) info.hmCCQStaff.get(spQueID);
    }

    // The MIN_VALUE marker from updateStaffing means no agents are recorded for this queue. An
    // existing entry keeps its collection, and a new entry is stored with a null collection.
    if (staff.longValue() == Integer.MIN_VALUE) {
      coll = null;
    } else if (coll == null) {
      coll = Collections.EMPTY_LIST;
    }

    Object[] value = (Object[]) hmCQueStaffing.get(key);

    if (value == null) {

      if (coll != null) {
        // The collection is copied into a TreeSet so that later addAll calls from other queues
        // merge employees without duplicates and do not change que2Agents.
        coll = new TreeSet(coll);
      }

      value = new Object[] {spQueID, mediaID, coll};
      hmCQueStaffing.put(key, value);
    } else {
      // The all-media entry is already complete from hmCCQStaff on first insert, so later queues
      // add nothing to it.
      if (mediaID == null) {
      } else {
        Collection sColl = (Collection) value[2];
        if (coll == null) {
        } else {
          if (sColl == null) {
            value[2] = sColl = new TreeSet();
          }
          sColl.addAll(coll);
        }
      }
    }
  }

  /**
      Get que for each employee for queues that have media and skill matching.
  */
  private HashMap getQueues(StaffingInfo info) throws RemoteException, BbmFinderException, BbmEJBCreateException {

    stw.start("getQueues");

    HashMap hmQueColl = new HashMap();

    // collect all campaigns for each media
    Iterator empIter = info.media2Duration.keySet().iterator();
    while (empIter.hasNext()) {
      // get media types for each employee
      ID empID = (ID) empIter.next();
      HashMap media2Duration = (HashMap) info.media2Duration.get(empID);
      ArrayList saIDColl = new ArrayList();

      // get skills for each employee
      Collection saColl = (Collection) info.hmsaColl.get(empID);

      if ((saColl == null) || (saColl.size() <= 0)) {
        stw.logDebug("getQueues(): No skills found for empId=" + empID);
      } else {
        // add non reserved skills
        Iterator saIter = saColl.iterator();
        while (saIter.hasNext()) {
          SkillAssignment sa = (SkillAssignment) saIter.next();
          // Reserve skills are ignored, so a queue that needs only such a skill rejects the agent.
          if (sa.isReserve()) {
            continue;
          }
          saIDColl.add(sa.getSkillID());
        }
      }

      ArrayList queColl = new ArrayList();

      // get campaigns for each employee
      Collection campColl = (Collection) info.hmcampColl.get(empID);
      if ((campColl == null) || (campColl.size() <= 0)) {
        stw.logDebug("getQueues(): No campaigns found for empID=" + empID);
        continue;
      }

      Iterator campIter = campColl.iterator();

      // iterate through all campaigns
      while (campIter.hasNext()) {
        CampaignWorkResource cw = (CampaignWorkResource) campIter.next();
        ID campID = cw.getCampaignID();

        // get queues for each campaign
        Collection cqColl = (Collection) info.hmcamQColl.get(campID);

        if ((cqColl == null) || (cqColl.size() <= 0)) {
          stw.logDebug("getQueues(): No queues mapped for campaign=" + campID);
          continue;
        }

        // data source queues
        Collection eqColl = info.dsqColl;

        Iterator cqIter = cqColl.iterator();

        while (cqIter.hasNext()) {
          ID queID = (ID) cqIter.next();

          // Only queues reachable from the requested data sources are staffed.
          if ((eqColl == null) || (eqColl.size() <= 0) || (!eqColl.contains(queID))) {
            stw.logDebug("getQueues(): ******* Employee ID=" + empID + " or Campaign queID=" + queID + " is not mapped to data source " + info.dsColl);
            continue;
          }

          Queue que = (Queue) info.hmQueObj.get(queID);

          // make sure employee has required skill sets
          boolean addQue = true;

          Collection qsColl = (Collection) info.hmqsColl.get(queID);

          if (qsColl != null) {
            Iterator qsIter = qsColl.iterator();
            while (qsIter.hasNext()) {
              QueueSkill qs = (QueueSkill) qsIter.next();

              if (qs == null) {
                stw.logDebug("getQueues(): Que " + queID + " does not have skill assignment");
                continue;
              }
              ID qsID = qs.getQueueID();
              // A skill requirement counts only when its queue was fetched. The agent must hold
              // every such non-reserve skill, or the queue is rejected.
              if ((info.hmQueObj.get(qsID) != null) && (!saIDColl.contains(qs.getSkillID()))) {
                addQue = false;
                stw.logDebug("getQueues(): Agent " + empID + " does not have skill=" + qs.getSkillID() + " rejected que=" + queID);
                break;
              }
            }
          }

          if (addQue) {
            ID mediaID = que.getMediaID();

            // determine which queues have matching media ID
            Iterator iter = media2Duration.keySet().iterator();
            while (iter.hasNext()) {
              CompoundKey actMedia = (CompoundKey) iter.next();

              if (actMedia.getKey1().equals(mediaID)) {

                // check if queue is queue hoping associated and reject if necessary
                Collection colQue = info.getActivityQueueHope(actMedia.getKey2());

                // An activity tied to specific queues adds time only to those queues. Activities
                // with no tie add time to every queue whose media matches.
                if ((colQue != null) && (colQue.size() > 0)) {
                  if ((colQue != null) && (colQue.contains(queID))) {

                    Long dur = (Long) media2Duration.get(actMedia);

                    // Zero or negative durations add no staffing data.
                    if ((dur != null) && (dur > 0)) {
                      StaffingData data = new StaffingData();
                      data.duration = dur;
                      data.queID = queID;
                      data.empID = empID;

                      queColl.add(data);
                      stw.logDebug("getQueues(): OK to add to que=" + queID + ", queue media=" + mediaID + ", actv=" + actMedia.getKey2() + " is queue hoping associate to this queue");
                    } else {
                      stw.logDebug("getQueues(): Queue Media=" + que.getMediaID() + " does not match activity media");
                    }
                  } else {
                    stw.logDebug("getQueues(): Not OK to add to que=" + queID + ", queue media=" + mediaID + ", actv=" + actMedia.getKey2() + " is queue hoping associate to other que");
                  }
                } else {
                  Long dur = (Long) media2Duration.get(actMedia);
                  if ((dur != null) && (dur > 0)) {
                    StaffingData data = new StaffingData();
                    data.duration = dur;
                    data.queID = queID;
                    data.empID = empID;

                    queColl.add(data);
                    stw.logDebug("getQueues():  OK to add to que=" + queID +
                                 ", queue media=" + mediaID + ", actv=" + actMedia.getKey2() +
                                 " is not queue hoping");
                  } else {
                    stw.logDebug("getQueues(): Queue Media=" + que.getMediaID() + " does not match activity media");
                  }
                }
              }
            }
          }
        }
      }

      if (queColl.size() <= 0) {
        continue;
      }

      hmQueColl.put(empID, queColl);
      stw.logDebug("Employee " + empID + " linked to " + hmQueColl + "queues");
    }
    stw.stop();
    return hmQueColl;
  }

  /**
      Add durations for distinct media types. Total duration for same media
      type is summed.
  */
  private HashMap getMedia2Agents(Collection treColl, StaffingInfo info) throws RemoteException,
                                                                     BbmFinderException,
                                                                     BbmEJBCreateException {
    stw.start("getMedia2Agents");

    try {
      HashMap media2Duration = new HashMap();

      // This is the interval length, normally 900,000 ms, and it caps each entry's duration.
      long interval = info.endDate.getTime() - info.startDate.getTime();

      HashMap actv2Media = new HashMap();

      Iterator childIter = treColl.iterator();
      while (childIter.hasNext()) {
        TimeRecordEntry tre = (TimeRecordEntry) childIter.next();

        stw.logDebug("getMedia2Agents(): **** TRE start=" + tre.getStartTime() + " sec=" + tre.getSeconds() + " activity=" + tre.getActivityID());

        long treStartMillis = tre.getStartTime().getTime();
        long startMillis = info.startDate.getTime();
        long endMillis = info.endDate.getTime();

        // if start after end date
        if (treStartMillis >= endMillis) {
          continue;
        }

        // compute event end time
        long eventDur = treStartMillis + tre.getSeconds() * 1000;

        // if end before start date
        if ((treStartMillis <= startMillis) && (eventDur <= startMillis)) {
          continue;
        }

        // determine the duration for the 15 minute interval
        long duration = getDuration(tre, info.startDate, info.endDate, interval);

        // gets the list of media types associated with an activity
        Collection mediaColl = (Collection) actv2Media.get(tre.getActivityID());

        // The activity-to-media lookup is cached per call, so repeated activities skip the
        // activity and media lookups.
        if (mediaColl == null) {
          // find the activity from cache/database
          Activity actv = info.getActivity(tre.getActivityID());
          if (actv == null) {
            continue;
          }
          // get a list of media for an activity
          mediaColl = info.getMedia(tre.getActivityID());

          if ((mediaColl == null) || (mediaColl.size() <= 0)) {
            stw.logDebug("getMedia2Agents(): Rejected activity since it does not contain media");
            // remember unknown activity.
            if (tre.getActivityID().equals(Activity.ACTIVITY_UNKNOWN)) {
              info.isUnknownActivity = true;
            }
            continue;
          }

          actv2Media.put(tre.getActivityID(), mediaColl);
          info.isUnknownActivity = false;
        }

        Iterator mediaIter = mediaColl.iterator();
        while (mediaIter.hasNext()) {
          ID id = (ID) mediaIter.next();
          CompoundKey mediaKey = new CompoundKey(id, tre.getActivityID());

          // get duration by media key
          Long dur = (Long) media2Duration.get(mediaKey);

          if (dur != null) {
            dur = new Long(dur.longValue() + duration);
          } else {
            dur = new Long(duration);
          }
          media2Duration.put(mediaKey, dur);
          stw.logDebug("getMedia2Agents(): Selected TRE start=" + tre.getStartTime() + " dur=" + dur.longValue() + " media=" + id + " activity=" + tre.getActivityID());
        }
      }
      return media2Duration;
    } finally {
      stw.stop();
    }
  }

  /**
      Get all employees for a given date from the work resources.
  */
  private Collection<ID> getEmployeeIDs(Date startDate) throws RemoteException,
                                                            BbmFinderException,
                                                            BbmEJBCreateException {
    stw.start("getEmployeeIDs");

    try {
      WorkResourceManager mgr = BbmManagerFactory.getWorkResourceManager();
      stw.start("EJB getEmployeeIds", ejbTrace);
      Collection<ID> empColl = mgr.getEmployeeIds(Organization.ROOT_ORG_ID_OBJ,
                                     startDate, 1L);
      stw.stop();
      return empColl;
    } finally {
      stw.stop();
    }
  }

  /**
      Computes the working duration of a time record entry between start and
      end dates, limited to the input interval.
  */
  private long getDuration(TimeRecordEntry tre, Date startDate, Date endDate, long interval) {
    long startDateMillis = startDate.getTime();
    long endDateMillis = endDate.getTime();

    long treStartMillis = tre.getStartTime().getTime();
    long treDuration = tre.getSeconds() * 1000;

    // Entries starting at or before the interval start are trimmed at the front, and any overrun
    // is then capped by the interval length.
    if (treStartMillis <= startDateMillis) {
      treDuration = treDuration - (startDateMillis - treStartMillis);
    } else {

      if ((treStartMillis + treDuration) > endDateMillis) {
        treDuration = endDateMillis - treStartMillis;
      }
    }

    if (treDuration > interval) {
      treDuration = interval;
    }
    return treDuration;
  }

  /**
      Inner class that holds the state and caches of a staffing calculation.
  */
  private class StaffingInfo {
    public Date startDate;
    public Date endDate;
    public Date lastQueryDate;

    public Collection allEmpColl;
    public Collection empColl;
    public Collection dsqColl;
    public Collection dsColl;

    long lookBackDays;
    long empChunkSize;
    Category cat;

    public boolean isUnknownActivity;
    public boolean computeActual = false;

    HashMap que2Agents = null;
    Map hmTR = null;
    HashMap media2Duration = null;

    HashMap hmActivities = new HashMap();
    HashMap hmMedia = new HashMap();
    HashMap hmActivityQueueHope = new HashMap();

    Map hmsaColl = null;
    Map hmcampColl = null;

    HashMap hmqsColl = new HashMap();
    HashMap hmcamQColl = new HashMap();
    HashMap hmQueObj = new HashMap();
    HashMap hmdsQue = new HashMap();
    HashMap hmparQColl = new HashMap();
    HashMap hmCombinedQue = new HashMap();
    HashMap hmCCQStaff = null;

    StopWatch stw;

    WorkloadManager wlMgr;
    SkillManager skillMgr;
    CampaignManager cmMgr;
    TimeRecordManager trMgr;
    PeopleFacade pf;
    GroupManager grpMgr;
    QueueGroupManager qgMgr;
    ActivityManager actvMgr;

    public StaffingInfo(Category category, StopWatch swatch) {
      cat = category;
      stw = swatch;

      // A failure to obtain a manager is only logged, so later calls on that manager fail when
      // used.
      try {
        stw.start("EJB getManagers", ejbTrace);
        skillMgr = WfmManagerFactory.getSkillManager();
        cmMgr = WfmManagerFactory.getCampaignManager();
        trMgr = WfmManagerFactory.getTimeRecordManager();
        pf = FacadeManagerFactory.getPeopleFacade();
        actvMgr = WfmManagerFactory.getActivityManager();
        grpMgr = BbmManagerFactory.getGroupManager();
        qgMgr = BbmManagerFactory.getQueueGroupManager();
        wlMgr = WfmManagerFactory.getWorkloadManager();
        stw.stop();
      } catch (Exception ex) {
        cat.l7dError(ex.getMessage(), ex);
      }
    }

    public void init() {
      media2Duration = new HashMap();
      que2Agents = new HashMap();
      isUnknownActivity = false;
      hmCCQStaff = new HashMap();
    }

    /**
     * Stops at the first failing remove. Managers after it in this order are not removed.
     */
    public void shutdown() {
      try {
        if (trMgr != null) {
          trMgr.remove();
        }
        if (cmMgr != null) {
          cmMgr.remove();
        }
        if (wlMgr != null) {
          wlMgr.remove();
        }
        if (skillMgr != null) {
          skillMgr.remove();
        }
        if (pf != null) {
          pf.remove();
        }
        if (grpMgr != null) {
          grpMgr.remove();
        }
        if (qgMgr != null) {
          qgMgr.remove();
        }
        if (actvMgr != null) {
          actvMgr.remove();
        }
      } catch (Exception ex) {
         cat.l7dError(ex.getMessage(), ex);
      }
    }

    public void preFetch() throws RemoteException,
                                             BbmFinderException,
                                             BbmEJBCreateException,
                                             FacadeException {

      stw.start("preFetch");

      try {

        HashSet campIDs = new HashSet();

        // get all campaigns for the input employees
        stw.start("EJB getWorkResourceCampaignAssignments", ejbTrace);
        hmcampColl = cmMgr.getWorkResourceCampaignAssignments(empColl, startDate, endDate);
        stw.stop();

        ArrayList empIDCamp = new ArrayList();
        Collection cqColl = new HashSet();

        Iterator cmIter = hmcampColl.keySet().iterator();
        while (cmIter.hasNext()) {
          ID empID = (ID) cmIter.next();
          Collection campColl = (Collection) hmcampColl.get(empID);
          if ((campColl == null) || (campColl.size() < 1)) {
            stw.logDebug("getQueues(): No campaigns found for empID=" + empID);
            continue;
          }

          empIDCamp.add(empID);

          // get queues for each campaign
          Iterator campIter = campColl.iterator();

          while (campIter.hasNext()) {
            CampaignWorkResource cw = (CampaignWorkResource) campIter.next();
            ID campID = cw.getCampaignID();
            Campaign camp = cmMgr.getCampaignByID(campID);

            // Campaigns already mapped in an earlier chunk are skipped, so their queues and
            // combined queues are not looked up again.
            if (hmcamQColl.containsKey(campID)) {
              continue;
            }

            stw.start("EJB getCampaignQueueAssignments", ejbTrace);
            Collection coll = cmMgr.getCampaignQueueAssignments(campID, startDate, endDate);
            stw.stop();

            if ((coll != null) && (coll.size() > 0)) {

              TreeSet parQueColl = new TreeSet();
              // find any combined queues
              Iterator cqIter = coll.iterator();
              while (cqIter.hasNext()) {
                CampaignQueue cq = (CampaignQueue) cqIter.next();
                ID queID = cq.getQueueID();
                // A queue is combined only when its service-processing ID equals the employee's
                // assignment. Its parent is then a candidate for the parent campaign's check.
                if ((cq.getSPID().equals(cw.getSPID()))) {
                  hmCombinedQue.put(queID, cq.getSPID());
                  ID parQueID = getParentQueID(queID);
                  if (parQueID != null) {
                    parQueColl.add(parQueID);
                  }
                }
              }

              // check if any campaign parent queue
              ID pCampID = camp.getParentID();

              if (pCampID != null) {
                Collection pCampQColl = cmMgr.getCampaignQueueAssignments(pCampID, startDate, endDate);
                if ((pCampQColl != null) && (pCampQColl.size() > 0)) {
                  Iterator pCampQCollIter = pCampQColl.iterator();

                  while (pCampQCollIter.hasNext()) {
                    CampaignQueue pcq = (CampaignQueue) pCampQCollIter.next();
                    ID parQueID = pcq.getQueueID();
                    ID parSPID = pcq.getSPID();
                    // A parent campaign queue is marked combined only if it is the parent of a
                    // combined child queue.
                    if (parQueColl.contains(parQueID)) {
                      hmCombinedQue.put(parQueID, parSPID);
                    }
                  }
                }
              }

              cqColl.addAll(coll);
              campIDs.add(cw.getSPID());
            } else {
              stw.logDebug("getQueues(): No queues mapped for campaign=" + campID);
            }
          }
        }


        Collection queIDs = new HashSet();

        // find qualifying queues and their skills
        Iterator cqIter = cqColl.iterator();

        while (cqIter.hasNext()) {
          CampaignQueue cq = (CampaignQueue) cqIter.next();
          ID queID = cq.getQueueID();
          ID campID = cq.getCampaignID();


          // Campaign queues outside the data-source queues are neither cached nor staffed.
          if (!dsqColl.contains(queID)) {
            stw.logDebug("getQueues(): Queue=" + queID + " not mapped to a datasource ");
            continue;
          }


          Collection queColl = (Collection) hmcamQColl.get(campID);
          if (queColl == null) {
            queColl = new HashSet();
            hmcamQColl.put(campID, queColl);
          }
          queColl.add(queID);

          // Skills are fetched only for queues not seen before in this run.
          if (!hmqsColl.containsKey(queID)) {
            queIDs.add(queID);
          }

        }

        if (queIDs.size() > 0) {

          // get qualifying skills for the qualifying queues
          stw.start("EJB getLinkedSkillIDsForQueues", ejbTrace);
          Map<ID, List<QueueSkill>> hmqs =  wlMgr.getLinkedSkillIDsForQueues(queIDs, campIDs);
          stw.stop();

          hmqsColl.putAll(hmqs);

          // pre-fetch all the queues in the input queue collections
          getQueues(queIDs);

          // pre-fetch all the parent queues for the child queues
          getParentQueIds(queIDs);
        }

        // pre-fetch trace data for employees participating in these campaigns
        if (empIDCamp.size() > 0) {

          // loads trace information for all time records for each work resource
          stw.start("EJB getEventsForWorkResourceFromCache", ejbTrace);
          hmTR = trMgr.getEventsForWorkResourceFromCache(empIDCamp, startDate, endDate, true);
          stw.stop();

          // loads skill assignments for each work resource
          stw.start("EJB getSkillAssignments", ejbTrace);
          hmsaColl = skillMgr.getSkillAssignments(empIDCamp, startDate, endDate);
          stw.stop();
        } else {
          hmTR = Collections.emptyMap();
          hmsaColl = Collections.emptyMap();
        }

      } finally {
        stw.stop();
      }
    }

    /**
        Prefetches all the parent que IDs and stores the mapping in a HashMap.
    */
    public Collection getParentQueIds(Collection queIDs) throws RemoteException,
                                                              BbmFinderException,
                                                              BbmEJBCreateException {
      ArrayList retVal = new ArrayList();
      ArrayList pqIds = new ArrayList();

      Collection queColl = getQueues(queIDs);

      Iterator iter = queColl.iterator();

      while (iter.hasNext()) {
        Queue que = (Queue) iter.next();
        ID id = que.getParentID();
        if (id == null) {
          continue;
        }
        retVal.add(id);
        hmparQColl.put(que.getID(), id);
        // Parents not yet cached are loaded too, so getParentQueID and hmQueObj cover one level
        // up.
        if ( hmQueObj.get(id) == null) {
          pqIds.add(id);
        }
      }
      if (pqIds.size() > 0) {
        getQueues(pqIds);
      }
      return retVal;
    }

    /**
        Prefetches all the queues for the input queue IDs and caches it
        into a Hashmap.
    */
    public Collection getQueues(Collection queIDs) throws RemoteException,
                                                          BbmFinderException,
                                                          BbmEJBCreateException {

      ArrayList retVal = new ArrayList();
      HashSet mQueIds = new HashSet();

      Iterator queIter = queIDs.iterator();
      while (queIter.hasNext()) {
        ID id = (ID) queIter.next();

        Queue que = (Queue) hmQueObj.get(id);
        if (que == null) {
          mQueIds.add(id);
        } else {
          retVal.add(que);
        }
      }

      if (mQueIds.size() > 0) {
        stw.start("EJB getQueuesByIDs", ejbTrace);
        Collection coll = wlMgr.getQueuesByIDs(mQueIds);
        stw.stop();

        // Only queues returned by the manager are cached, so IDs it does not return are looked up
        // again on the next call.
        if (coll != null) {
          Iterator collIter = coll.iterator();
          while (collIter.hasNext()) {
            Queue que = (Queue) collIter.next();
            if (que == null) { continue; }
            hmQueObj.put(que.getID(), que);
            retVal.add(que);
          }
        }
      }
      return retVal;
    }

    /**
        Gets parent que id for the input queue ID
    */
    public ID getParentQueID(ID queID) {
      return (ID) hmparQColl.get(queID);
    }


    /**
        Gets media IDs for input activity
    */
    public Collection getMedia(ID id) throws RemoteException,
                                             BbmFinderException,
                                             BbmEJBCreateException {
      stw.start("getMedia");
      try {
        Collection obj = (Collection) hmMedia.get(id);
        if (obj == null) {
          stw.start("EJB findMediaForActivity", ejbTrace);
          obj = actvMgr.findMediaForActivity(id);
          stw.stop();
          // A null result is cached as null and is therefore fetched again on every call.
          hmMedia.put(id, obj);
        }
        return obj;
      } finally {
        stw.stop();
      }
    }

    /**
        Gets queue hoping queues for input activity
    */
    public Collection getActivityQueueHope(ID id) throws RemoteException,
                                                  BbmFinderException,
                                                  BbmEJBCreateException {
      stw.start("getMedia");
      try {
        Collection obj = (Collection) hmActivityQueueHope.get(id);
        if (obj == null) {
          stw.start("EJB findQueueForActivity", ejbTrace);
          obj = actvMgr.findQueueForActivity(id);
          stw.stop();
          hmActivityQueueHope.put(id, obj);
        }
        return obj;
      } finally {
        stw.stop();
      }
    }


    /**
        Gets activity object by activity ID
    */
    public Activity getActivity(ID id) throws RemoteException,
                                              BbmFinderException,
                                              BbmEJBCreateException {
      stw.start("getActivity");
      try {
        Activity obj = (Activity) hmActivities.get(id);
        if (obj == null) {
          stw.start("EJB findActivityById", ejbTrace);
          obj = actvMgr.findActivityById(id);
          stw.stop();
          hmActivities.put(id, obj);
        }
        return obj;
      } finally {
        stw.stop();
      }
    }

    /**
        Returns a collection of qualifying queues by collection of input datasources.
    */
    public Collection getDatasource2Queues(Collection dsColl) throws RemoteException,
                                                              BbmFinderException,
                                                              BbmEJBCreateException {

      stw.start("getDatasource2Queues");

      try {

        HashSet retVal = new HashSet();

        if ((dsColl == null) || (dsColl.size() == 0)) {
          return retVal;
        }

        Iterator dsIter = dsColl.iterator();

        while (dsIter.hasNext()) {
          ID dsID = (ID) dsIter.next();

          // check if cached
          Collection queColl = (Collection) hmdsQue.get(dsID);
          if (queColl != null) {
            retVal.addAll(queColl);
            continue;
          }

          stw.start("EJB getGroupsByDatasource", ejbTrace);
          Collection grpColl = grpMgr.getGroupsByDatasource(dsID);
          stw.stop();

          if ((grpColl == null) || (grpColl.size() <= 0)) {
            stw.logDebug("getDatasource2Queues(): Could not find groups for dsId=" + dsID);
            continue;
          }

          Collection qgList = new HashSet();
          Iterator grpIter = grpColl.iterator();
          while (grpIter.hasNext()) {
            Group grp = (Group) grpIter.next();

            stw.start("EJB getLinkedQueueIDsForGroup", ejbTrace);
            Collection qgColl = qgMgr.getLinkedQueueIDsForGroup(grp.getID());
            stw.stop();

            if ((qgColl == null) || (qgColl.size() <= 0)) {
              stw.logDebug("getDatasource2Queues(): Could not find queue mapping for groupId=" + grp.getID());
              continue;
            }
            qgList.addAll(qgColl);
          }

          // also add parent queue since we compute staffing for parent also
          Collection parQueColl = getParentQueIds(qgList);
          qgList.addAll(parQueColl);

          hmdsQue.put(dsID, qgList);
          retVal.addAll(qgList);

          stw.logDebug("getDatasource2Queues(): Found the following queues for dsID=" + dsID.toString() +
                       " queues=" + qgList.toString());
        }

        return retVal;
      } finally {
        stw.stop();
      }
    }
  }

  /**
      Inner class that stores staffing data for each employee and queue
  */
  private class StaffingData implements Comparable {
    ID queID;
    ID empID;
    Long duration;

    public int hashCode() {
      return (empID != null) ? empID.hashCode() : super.hashCode();
    }

    /**
     * The cast throws ClassCastException when obj is not a StaffingData. Comparing a null empID
     * always gives false.
     */
    public boolean equals(Object obj) {
      StaffingData sd = (StaffingData) obj;
      return (empID == null) ? false : empID.equals(sd.empID);
    }

   /**
    * Ordering is by empID, with null empIDs last. A TreeSet of these therefore holds one entry per
    * employee, the same rule the HashSet follows.
    */
   public int compareTo(Object obj) {
     StaffingData sd = (StaffingData) obj;
     if (empID == null) {
       return 1;
     }

     if (sd.empID == null) {
       return -1;
     }
     return empID.compareTo(sd.empID);
   }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    buf.append("emp=");
    buf.append(empID);
    buf.append(" que=");
    buf.append(queID);
    buf.append(" dur=");
    buf.append(duration);
    buf.append("]");
    return buf.toString();
  }
 }

  /**
   * Pairs a media ID (key1) with an activity ID (key2) as the key of the per-employee
   * media-to-duration map. It defines no equals or hashCode, so two keys match only if they are
   * the same instance.
   */
  private class CompoundKey {

    private ID key1;
    private ID key2;

    public CompoundKey(ID k1, ID k2) {
      key1 = k1;
      key2 = k2;
    }

    public ID getKey1() {
      return key1;
    }

    public ID getKey2() {
      return key2;
    }
  }
}
