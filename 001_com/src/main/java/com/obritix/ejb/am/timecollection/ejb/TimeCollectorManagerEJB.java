/*
 * Records employee time punches into time records. Live punches, per-employee shift chunks, bulk
 * back-filled entries and unknown-activity markers are all turned into TimeRecordEntry rows
 * through the time record manager. When persistence of raw entries is licensed, each is also
 * written as a raw row through TimeCollectorDAO before its time record entry. Each path first
 * looks at the employee's last stored entry to pick a target record. It merges into a record
 * closed by an end-shift within the merge window, auto-closes a working record idle past the close
 * timeout, or starts a new record. The timeouts and switches come from static settings that the
 * first bean instance loads in ejbCreate and every instance then shares.
 */
package com.obritix.ejb.am.timecollection.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.LogMessage;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.base.AmNoTimeRecordException;
import com.obritix.ejb.am.base.AmNotLastEndShiftException;
import com.obritix.ejb.am.base.AmRawEndShiftException;
import com.obritix.ejb.am.base.AmTimeRecordEndShiftException;
import com.obritix.ejb.am.timecollection.model.PunchStatus;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.am.timecollection.model.RawTimeEntryHandler;
import com.obritix.ejb.am.timecollection.model.RawTimeEntrySort;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.EmployeeEvent;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.config.model.ConfigDAO;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingManager;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

/**
 * Manager references are per bean instance and set in ejbCreate. The static configuration fields
 * below are shared by every instance in the JVM, so changing one affects all beans at once.
 */
public class TimeCollectorManagerEJB extends SessionEJBBase {
  // Learning activities
  private static final ID GL = Activity.ACTIVITY_GENERAL_TRAINING;
  /**
   * A learning end entry is never stored as such. addEL replaces it with the activity and time
   * source code of the existing entry that precedes it, so the employee returns to what they were
   * doing before the learning block.
   */
  private static final ID GLENDS = Activity.ACTIVITY_LEARNING_END;
  /**
   * adjustELEntries treats existing entries with this activity the same as general training
   * entries when it collects the learning slots that new learning entries are aligned to.
   */
  private static final ID GLSTART = Activity.ACTIVITY_LEARNING_START;

  // Member Variables
  private TimeRecordManager m_timeRecordManager = null;
  /**
   * Used only by insertTimeEntries when entries are not meant for the primary timeline; they are
   * sent as tracking events instead of punches.
   */
  private TimeTrackingManager m_timeTrackingManager = null;
  private ActivityManager m_activityManager = null;
  private DBConfigManager m_DBConfigManager = null;
  private EventAuditTrailManager m_auditManager = null;
  /**
   * Supplies the bulk entries for one failure ID as a map from employee ID to a list of
   * RawTimeEntry.
   */
  private HAATimeEntryManager m_haaManager = null;
  /**
   * Supplies employee display names, which are needed for every audit trail entry this bean
   * creates.
   */
  private WorkResourceManager m_workResourceManager = null;
  /**
   * Activities that are not allowed to be inserted automatically by the
   * punches.
   */
  private static final ID[] ProhibitInsertActivities =
    {Activity.ACTIVITY_NONE, Activity.ACTIVITY_UNKNOWN};

  // config parms
  private static final boolean PerformAutoClose = true;
  /**
   * Guards the one-time load in ejbCreate. Because it is set in a finally block, a failed load is
   * not retried by later instances; they keep the defaults.
   */
  private static boolean IsConfigDataLoaded = false;
  private static boolean CreateTimeRecords = true;
  private static boolean PerformAutoMerge = true;
  private static boolean FixZeroDuration = true;
  /**
   * Default auto-close window of 600 minutes, that is 600 × 60,000 = 36,000,000 ms. A working
   * activity older than this when the next punch arrives gets an end-shift inserted one minute
   * after it.
   */
  private static int AutoCloseTimeoutInMillis = 600 * 60 * 1000;
  /**
   * Default auto-merge window of 120 minutes, that is 7,200,000 ms. A punch arriving within this
   * time after an end-shift continues the same record instead of starting a new one.
   */
  private static int AutoMergeTimeoutInMillis = 120 * 60 * 1000;
  /**
   * Set from a license check. When false, no raw rows are created, updated or deleted, and time
   * record entries carry no raw entry ID.
   */
  private static boolean NeedRawEntry = false;

  //Private members regarding activity
  private static final int PAID_ACTIVE = 1;
  /**
   * Paid flags come from isPaid() and isDeleted(). A deleted activity has 3 subtracted, giving 1 →
   * -2 and 0 → -3, and -1 means the activity was not found. Callers treat any negative value as
   * unusable for a live punch.
   */
  private static final int PAID_INACTIVE = -2;
  private static final int UNPAID_ACTIVE = 0;
  private static final int UNPAID_INACTIVE = -3;
  /**
   * Per instance, and set only inside the one-time load. When true, getIsPaidForActivity asks the
   * activity manager on every call instead of reading the timed table.
   */
  private boolean ActivityCached = false;
  private static final int MINUTE=60 * 1000;
  /**
   * The paid-flag table is rebuilt when it is older than 15 × 60,000 = 900,000 ms.
   */
  private static final int ACTIVITIES_ISPAID_TIMEOUT = 15 * MINUTE;
  /**
   * Time in ms at which the paid-flag table was last rebuilt; compared with the current time plus
   * ACTIVITIES_ISPAID_TIMEOUT.
   */
  private static long ActivitedIsPaidChecked = 0;
  private static Hashtable ActivitiesIsPaidCacheTable = null;

  /**
   * Half-width of the search window insertUnknownActivity uses when the last entry lies after the
   * given date. The default is 12 hours, or 43,200,000 ms, and it is overridden by a value in
   * minutes from configuration.
   */
  private static long UnknownEventInterval = 12*60*60*1000;
  private static final String clsName = TimeCollectorManagerEJB.class.getName();
  private static Category m_cat = Log.initCategory(clsName);

  /**
   * Returns the category for this item.
   * @return the category for this item.
   */
  protected Category getCategory() {
    return m_cat;
  }

  public TimeCollectorManagerEJB() {
    super.init(clsName);
  }

  // From SessionEJBBase

  public void ejbCreate() {
    // Obtains every manager first, then loads the shared configuration only if no earlier instance
    // has done so.
    try {
      m_timeRecordManager = WfmManagerFactory.getTimeRecordManager();
      m_timeTrackingManager = BbmManagerFactory.getTimeTrackingManager();
      m_activityManager = WfmManagerFactory.getActivityManager();
      m_DBConfigManager = BbmManagerFactory.getDBConfigManager();
      m_auditManager = BbmManagerFactory.getEventAuditTrailManager();
      m_haaManager = AmManagerFactory.getHAAManager();
      m_workResourceManager = BbmManagerFactory.getWorkResourceManager();

      if (!IsConfigDataLoaded) {
        // cache the config parameters.
        NeedRawEntry = CoreManagerFactory.getLicenseManager().isLicensed("Payroll");
        String valueStr = null;
        int valueInt = 0;
        // Only the value "false", in any case, turns record creation off; a missing or any other
        // value keeps it on. When off, insertRawTimeEntry returns before touching time records.
        valueStr = m_DBConfigManager.getValue("obritix/am/mytime/CreateTimeRecords");
        if (valueStr != null && valueStr.equalsIgnoreCase("false"))
          CreateTimeRecords = false;
        else
          CreateTimeRecords = true;

        // The value may come from a cache, so it is checked against a direct database read. If the
        // cached value is null, or a non-null database value differs from it ignoring case and
        // surrounding spaces, the database value is used. For example, cached "true" and stored
        // "false" give FixZeroDuration false.
        valueStr = m_DBConfigManager.getValue("obritix/am/timerecords/FixZeroDuration");
        ConfigDAO configDao = new ConfigDAO();
        try {
          String dbValue = configDao.GetValue("obritix/am/timerecords/FixZeroDuration");
          if (valueStr == null || (dbValue != null && !dbValue.trim().equalsIgnoreCase(valueStr))) {
            m_cat.error(" ******** Value of FixZeroDuration from DB=" + dbValue + " does not match cached value=" + valueStr + " using DB value");
            valueStr = dbValue;
          }
        } finally {
          // Released in finally so the DAO is cleaned up even when GetValue throws.
          configDao.cleanUp();
        }
        if (valueStr != null && valueStr.equalsIgnoreCase("false"))
          FixZeroDuration = false;
        else
          FixZeroDuration = true;
        m_cat.info(" ******** Value of FixZeroDuration=" + FixZeroDuration + " cacheUsed=" + m_DBConfigManager.cacheUsed());

        valueStr = m_DBConfigManager.getValue("obritix/am/timerecords/AutoMerge");
        if (valueStr != null && valueStr.equalsIgnoreCase("false"))
          PerformAutoMerge = false;
        else
          PerformAutoMerge = true;
        if (PerformAutoMerge) {
          // -999 means the setting is absent and the default stays. Otherwise the minutes are
          // converted, so 90 gives 5,400,000 ms. This timeout is read only when auto-merge is on.
          valueInt = m_DBConfigManager.getIntValue("obritix/am/timerecords/MergeWithTimeout");
          if (valueInt != -999) {
            AutoMergeTimeoutInMillis = valueInt * MINUTE; // convert to milliseconds
          }
        }
        // Same -999 convention as the merge timeout; for example 480 minutes gives 28,800,000 ms
        // for auto-close.
        valueInt = m_DBConfigManager.getIntValue("obritix/am/timerecords/TimeOut");
        if (valueInt != -999) {
          AutoCloseTimeoutInMillis = valueInt * MINUTE; // convert to milliseconds
        }

        if (ConfigCacheUtil.isCacheEnabled(m_DBConfigManager, "obritix/bbm/cache/ActivityCacheUsage"))
          ActivityCached = true;
        //check if the config value for unknown activity has been set
        valueStr = m_DBConfigManager.getValue("obritix/am/timerecords/UnkTimeRangeMin");
        // Any non-empty value is parsed as minutes, so 60 gives 3,600,000 ms. A non-numeric value
        // throws and ends up in the catch below, which resets the defaults.
        if (valueStr != null && valueStr.length() > 0) {
          UnknownEventInterval = Integer.parseInt(valueStr) * MINUTE;
        }

      }
    } catch (Exception e) {
      // Any failure resets only the four values in setBPConfigDefaults. FixZeroDuration,
      // NeedRawEntry, ActivityCached and the unknown interval keep whatever was set before the
      // failure.
      m_cat.l7dError("TIMECOLLECTOR_FAILURE_BP_CONFIG", e);
      //If there is an error in config settings set suitable defaults.
      setBPConfigDefaults();
    } finally {
      // Marks the load as done even after a failure, so later instances skip the load and use the
      // current static values.
      IsConfigDataLoaded = true;
    }
  }

  /**
   * Releases the managers in order. The first exception stops the remaining releases and is only
   * logged.
   */
  public void ejbRemove() {
    try {
      if (m_DBConfigManager != null) {
        m_DBConfigManager.remove();
      }
      if (m_activityManager != null) {
        m_activityManager.remove();
      }
      if (m_timeRecordManager != null) {
        m_timeRecordManager.remove();
      }
      if (m_auditManager != null) {
        m_auditManager.remove();
      }
      if (m_haaManager != null) {
        m_haaManager.remove();
      }

    } catch (Exception ignore) {
      m_cat.l7dError(ignore.getMessage());
    }
  }

  /**
   * Delegates the deletion to the DAO and wraps database errors in AmException after logging them.
   */
  @Deprecated
  public void deleteUnknownActivities(Date date) throws AmException {
    methodStart("deleteUnknownActivities", date);
    try {
      TimeCollectorDAO.deleteUnknownActivities(date);
    } catch (JdmoException e) {
      handleException(e, false);
      throw new AmException(e);
    } finally {
      methodFinish();
    }
  }

  /**
   * End the shift for an employee.
   *
   * @param timeRecordID - The time record.
   * @param employeeID - The employee who's ending the shift.
   * @param remarkerID - The remarker (maybe null).
   * @param endDate - The end time.
   * @param deviceID - The device.
   * @throws AmRawEndShiftException
   * @throws AmTimeRecordEndShiftException
   */
  public void manualEndShift(ID timeRecordID, ID employeeID, ID remarkerID, Date endDate, String deviceID)
      throws AmRawEndShiftException, AmTimeRecordEndShiftException, AmException {
    // The DAO call both checks that endDate fits the last entry of the record and ends it. A false
    // result raises AmNotLastEndShiftException, which is not caught here because only
    // JdmoException is handled by the outer catch.
    methodStart("manualEndShift", timeRecordID, employeeID, endDate, deviceID);
    try {
      // end the last entry if it is at the
      // right date. Otherwise throw out that date is not last entry.
      if (!TimeCollectorDAO.lastEntryAndEndShift(timeRecordID, endDate)) {
        throw new AmNotLastEndShiftException("TIMECOLLECTOR_NOT_LAST_END_SHIFT_ERROR");
      }

      // insert the raw time entry.
      ID rawEntryID = null;
      // The end-shift is built as an ACTIVITY_NONE raw entry with punch time code 12 and time
      // source code 1. Its time record entry is created as unpaid.
      RawTimeEntry rawTimeEntry = new RawTimeEntry(employeeID, Activity.ACTIVITY_NONE, timeRecordID, null,
                                                   12, endDate);
      rawTimeEntry.setTimeSourceCode(1);
      // Without raw persistence the raw entry is never stored, so the time record entry below is
      // created with a null raw entry ID.
      if (NeedRawEntry) {
        rawTimeEntry.setPunchStatus(1);
        rawEntryID = TimeCollectorDAO.createRawTimeEntry(rawTimeEntry);
        // set the new ID into the rawTimeEntry so the time record entry can get it.
        rawTimeEntry.setId(rawEntryID);
      }

      // create the time record entry
      try {
        // Any failure while converting or creating the time record entry becomes
        // AmTimeRecordEndShiftException. Database failures of the raw insert map to
        // AmRawEndShiftException instead.
        TimeRecordEntry timeRecordEntry = convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, remarkerID, false);
        m_timeRecordManager.createTimeRecordEntry(timeRecordID, timeRecordEntry);
      } catch (Exception e) {
        handleException(e);
        throw new AmTimeRecordEndShiftException("TIMECOLLECTOR_TIMERECORD_END_SHIFT_ERROR");
      }
    } catch (JdmoException e) {
      handleException(e);
      throw new AmRawEndShiftException("TIMECOLLECTOR_RAW_END_SHIFT_ERROR");
    } finally {
      methodFinish();
    }
  }

  /**
   * Reads the latest stored entry with no date limit. It returns null when there is none or it has
   * no activity, and otherwise looks the activity up by ID.
   */
  public Activity findCurrentActivity(ID employeeID) throws AmException {
    methodStart("findCurrentActivity", employeeID);
    try {
      // Get the EmployeeEvent from TimeRecordManager
      Event event = m_timeRecordManager.getLastEntry(employeeID, null);
      // if it is null return null
      if (event == null ||
          event.getActivityID() == null)
        return null;
      return m_activityManager.findActivityById(event.getActivityID());
    } catch (Exception e) {
      handleException(e, false);
      throw new AmException(e);
    } finally {
      methodFinish();
    }
  }

  public Collection findEventHistoryForEmployee(ID employeeID, Date startDate, Date endDate)
      throws AmException {
    methodStart("findEventHistoryForEmployee", employeeID, startDate, endDate);
    try {
      return m_timeRecordManager.getValidEventsForWorkResource(employeeID, startDate, endDate);
    }
    catch (Exception e) {
      handleException(e, false);
      throw new AmException(e);
    }
    finally {
      methodFinish();
    }
  }

  public Collection findPreceedingRawTimeEntries() throws AmException {
    methodStart("findPreceedingRawTimeEntries");
    try {
      return m_timeRecordManager.findLastEntries();
    }
    catch (Exception e) {
      handleException(e, false);
      throw new AmException(e);
    } finally {
      methodFinish();
    }
  }

  public Collection findPreceedingRawTimeEntries(Collection employeeIDs, ID dataSourceID, Date date) throws AmException {
    methodStart("findPreceedingRawTimeEntries", employeeIDs, dataSourceID, date);
    try {
      return m_timeRecordManager.findLastEntries(employeeIDs, dataSourceID, date);
    }
    catch (Exception e) {
      handleException(e, false);
      throw new AmException(e);
    } finally {
      methodFinish();
    }
  }

  public Collection findPunchErrorsForEmployee(ID employeeID) throws AmException {
    methodStart("findPunchErrorsForEmployee", employeeID);
    Collection collection = null;
    methodFinish();
    return collection;
  }

  public Collection findPunchErrorsForRawTimeEntryID(ID rawTimeEntryID) throws AmException {
    methodStart("findPunchErrorsForRawTimeEntryID", rawTimeEntryID);
    Collection collection = null;
    methodFinish();
    return collection;
  }

  public PunchStatus getPunchStatus(ID rawTimeEntryID) throws AmException {
    methodStart("findPunchStatus", rawTimeEntryID);
    PunchStatus status = null;
    methodFinish();
    return status;
  }

  /**
   * The learning variant. The employees processed are exactly the map's keys, and the eLearning
   * flag switches insertHAAEntries to its learning merge. An AmException passes through unchanged;
   * anything else is wrapped.
   */
  public void insertELEntries(Map empEntryMap, Date start, Date end) throws AmException {
    methodStart("insertELEntries", empEntryMap, start, end);
    try {
      insertHAAEntries(empEntryMap, empEntryMap.keySet(), start, end, true);
    } catch (AmException e) {
      throw e;
    } catch (Exception e) {
      throw new AmException(e);
    } finally {
      methodFinish();
    }
  }

  /**
   * Loads the bulk entries for the failure, then collects every employee linked to the data
   * source. Employees with no entries in the map are still passed on, so they still get an audit
   * entry.
   */
  public void insertHAAEntries(ID acdFailureID, ID dataSourceID, Date start, Date end) throws AmException {
    methodStart("insertHAAEntries", acdFailureID, dataSourceID, start, end);
    Jdmo jdmo = new Jdmo();
    try {
      HashMap haaEntryMap = m_haaManager.getHAATimeEntries(acdFailureID);
      // The set's initial capacity is the number of employees with entries, or 100 when the map is
      // empty.
      int empSize = 100;
      if (!haaEntryMap.isEmpty()) empSize = haaEntryMap.keySet().size();
      String strSQL = "SELECT EMPLOYEEID FROM EMPLOYEEDATASOURCE WHERE DATASOURCEID=?";
      HashSet empSet = new HashSet(empSize);
      JdmoQuery jQuery = jdmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
      jQuery.setParID(1, dataSourceID);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      while (rs.next()) {
        empSet.add(rs.getID(1));
      }
      rs.close();
      if (m_cat.isDebugEnabled()) m_cat.debug("Find following employees " + empSet + " associated with datasource " + dataSourceID);
      // Runs the non-learning merge. The Jdmo connection is released in finally whether or not
      // this throws.
      insertHAAEntries(haaEntryMap, empSet, start, end, false);
    } catch (AmException e) {
      throw e;
    } catch (Exception e) {
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }

  }

  /**
   * Aligns learning entries with existing general-training slots. The existing training entries
   * are collected in timeline order, and the learning entries are then read as begin/end pairs. A
   * begin earlier than the current slot is moved to the slot's time, and an end later than the
   * next slot is moved to one second before it. The start and end Dates passed in are changed in
   * place to the first moved begin and the last pair's end.
   */
  private void adjustELEntries(ArrayList extRecordList, Collection elEntries, Date start, Date end) {
    if (extRecordList == null || extRecordList.size() <= 0) return;
    if (elEntries == null || elEntries.size() <= 0) return;
    ArrayList gList = new ArrayList();
    for (int i = 0; i < extRecordList.size(); i++) {
      TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
      ArrayList entryList = curRecord.getChild();
      Iterator it = entryList.iterator();
      while (it.hasNext()) {
        TimeRecordEntry entry = (TimeRecordEntry) it.next();
        if (entry.getActivityID().equals(GL) || entry.getActivityID().equals(GLSTART)) gList.add(entry);
      }
    }
    if (gList.size() <= 0) return;
    Iterator iter = elEntries.iterator();
    RawTimeEntry beginEL = null;
    RawTimeEntry endEL = null;
    TimeRecordEntry glCur = null;
    TimeRecordEntry glNext = null;
    Date newEnd = null;
    Date newStart = null;
    Iterator gIter = gList.iterator();
    while (iter.hasNext()) {
      RawTimeEntry rte = (RawTimeEntry) iter.next();
      if (rte.getActivityID().equals(GLENDS))
        endEL = rte;
      else
        beginEL = rte;
      if (beginEL != null && endEL != null) {
        // Slots are drawn only when a pair is complete. After each pair the next slot becomes the
        // current one, so each training entry bounds the end of one pair and the begin of the
        // following pair.
        if (glCur == null && gIter.hasNext()) glCur = (TimeRecordEntry) gIter.next();
        if (glNext == null && gIter.hasNext()) glNext = (TimeRecordEntry) gIter.next();
        // Example: a begin at 09:00 with the current slot at 09:10 becomes 09:10, and newStart
        // records the first such moved begin.
        if (glCur != null && beginEL.getSortTime().before(glCur.getSortTime())) {
          beginEL.setPunchTimestamp(glCur.getSortTime().getTime());
          beginEL.setPunchDate(glCur.getSortTime());
          if (newStart == null) newStart = beginEL.getSortTime();
        }
        // Example: an end at 10:05 with the next slot at 10:00 becomes 09:59:59, one second before
        // the slot.
        if (glNext != null && endEL.getSortTime().after(glNext.getSortTime())) {
          Date endDate = new Date(glNext.getSortTime().getTime() - 1000);
          endEL.setPunchTimestamp(endDate.getTime());
          endEL.setPunchDate(endDate);
        }
        // Overwritten for every pair, so it ends as the end of the last complete pair, whether or
        // not that end was moved.
        newEnd = endEL.getSortTime();
        beginEL = null;
        endEL = null;
        glCur = glNext;
        glNext = null;
      }
    }
    // The callers' Dates are mutated. insertHAAEntries passes fresh copies per employee, so its
    // requested window stays intact.
    if (newStart != null) start.setTime(newStart.getTime());
    if (newEnd != null) end.setTime(newEnd.getTime());
  }

  /**
   * Treats the learning batch as already imported when every begin/end pair finds an existing
   * entry with the same activity and start time, and the same duration in minutes. Zero duration
   * matches any duration; an odd trailing entry with no end is not checked.
   */
  private boolean isDuplicate(ArrayList extRecordList, Collection elEntries, Date start, Date end) {
    // Entries are paired strictly in sequence, first with second and third with fourth, whatever
    // their activities. Each pair is matched at most once across all records.
    if (extRecordList == null || extRecordList.size() <= 0) return false;
    if (elEntries == null || elEntries.size() <= 0) return false;
    int matchCounter = 0;
    Iterator iter = elEntries.iterator();
    while (iter.hasNext()) {
      RawTimeEntry rteStart = (RawTimeEntry) iter.next();
      RawTimeEntry rteEnd = null;
      long duration = 0;
      if (iter.hasNext()) {
        rteEnd = (RawTimeEntry) iter.next();
        // Duration is in whole minutes by integer division: 90 seconds gives 1 and 59 seconds
        // gives 0. A zero result matches any stored duration.
        duration = (rteEnd.getPunchTimestamp() - rteStart.getPunchTimestamp()) / 60000;
      } else {
        break;
      }
      boolean matched = false;
      for (int i = 0; i < extRecordList.size() && !matched; i++) {
        TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
        ArrayList entryList = curRecord.getChild();
        Iterator it = entryList.iterator();
        while (it.hasNext()) {
          TimeRecordEntry entry = (TimeRecordEntry) it.next();
          if (entry.getActivityID().equals(rteStart.getActivityID())
              && entry.getStartTime().equals(rteStart.getStartTime())
              && (entry.getDuration() == duration || duration == 0)) {
            matchCounter++;
            matched = true;
            break;
          }
        }
      }
    }
    // Compared with half the entry count rounded down. With 5 entries, 2 pairs are checked and
    // both must match for the batch to count as a duplicate.
    if (matchCounter == elEntries.size()/2) return true;
    return false;
  }


  /**
   * This method adds a set of points in time to the set of entries
   * for each newly created (or updated) Time Entry Periods.
   * @param haaEntryMap map of employee ID to RawTimeEntries
   */
  public void insertHAAEntries(Map haaEntryMap, Collection empSet, Date start, Date end, boolean eLearning) throws AmException {
    // Merges a bulk list of entries per employee into the existing timeline. Per employee it finds
    // the existing entries just before and after the new ones and decides from the configured
    // windows whether to update, merge, close or create records. It then splits the combined,
    // sorted list into shifts and writes each to a record. Audit entries, unknown-entry cleanup
    // and a cache refresh follow for all employees.
    Jdmo jdmo = new Jdmo();
    try {
      //Loop through the list of employees and for each employee add entries
      // before first punch time and after last punch time

      // create a set of the empIDS, that will be used when we attempt to look
      // for unknown RTE's.
      HashSet empSetCopy = new HashSet(empSet);
      // Existing records overlapping the window, keyed by employee ID, each a list of TimeRecord
      // whose children are entries. The neighbour scans below rely on this list being in time
      // order.
      HashMap extRecordMap = m_timeRecordManager.getEventsForWorkResourceWithOpenShift(empSet,
        TimeZoneUtil.toTimestamp(start),TimeZoneUtil.toTimestamp(end));
      ArrayList eventAuditList = new ArrayList(empSet.size());
      HashMap mapEmpNames = m_workResourceManager.getEmployeeNamesByIDs(empSet);
      EmployeeName empName = null;
      AuditTrailEntry auditEntry;
      // The requested window is kept here. In learning mode start and end are replaced per
      // employee by adjusted copies and restored once the loop ends.
      Date reqStart = start;
      Date reqEnd = end;
      Iterator empIt = empSet.iterator();
      while (empIt.hasNext()) {
        ID empID = (ID) empIt.next();
        ArrayList haaEntryList = (ArrayList) haaEntryMap.get(empID);
        ArrayList extRecordList = (ArrayList) extRecordMap.get(empID);
        // In learning mode the batch is first aligned to existing training slots. An employee
        // whose batch is already present is skipped entirely, without an audit entry.
        if (eLearning) {
          start = new Date(reqStart.getTime());
          end = new Date(reqEnd.getTime());
          adjustELEntries(extRecordList, haaEntryList, start, end);
          if (isDuplicate(extRecordList, haaEntryList, start, end)) continue;
        }
        empName = (EmployeeName) mapEmpNames.get(empID);
        // The audit entry initially covers start to end. setImpactStart and setImpactEnd later
        // widen it when a neighbouring entry is updated, merged or auto-closed.
        auditEntry = new AuditTrailEntry((short) 3,
                                         (short) 2,
                                         empID,
                                         empName.getDisplayName(DefaultLocalizationManager.getDefaultInstance().getLocalizer()),
                                         start, end);
        auditEntry.addProperty("EVENT_TYPE",String.valueOf(4),"-1",false);
        eventAuditList.add(auditEntry);
        // if there are no time values in the list, skip this employee.
        if (haaEntryList == null || haaEntryList.isEmpty()) {
          continue;
        }
        // The batch is taken as time-ordered: the first and last elements bound the span that the
        // neighbour search looks around.
        RawTimeEntry firstEntry = (RawTimeEntry) haaEntryList.get(0);
        RawTimeEntry lastEntry = (RawTimeEntry) haaEntryList.get(haaEntryList.size() - 1);
        //first, find the immediate existing punch previous to the first punch
        ID prvTimeRecordID = null;
        ID prvActivityID = null;
        ID prvRawEntryID = null;
        ID prvEntryID = null;
        Date prvEntryStart = null;
        int prvEntryTimeSourceCode = 0;
        ID nxtTimeRecordID = null;
        ID nxtActivityID = null;
        Date nxtEntryStart = null;
        int recordSize = 0;
        // Scans the existing records for neighbours. prv ends as the latest entry before the first
        // new punch. nxt is taken from the first entry after the last new punch in a record, and
        // the break ends the scan of that record only.
        if (extRecordList != null && !extRecordList.isEmpty()) {
          recordSize = extRecordList.size();
          //locate time record entry just before start date in the extList
          //Code must be changed if the extList will not be sorted anymore
          for (int i = 0; i < recordSize; i++) {
            TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
            ArrayList entryList = curRecord.getChild();
            boolean foundPrv = false;
            Iterator it = entryList.iterator();
            while (it.hasNext()) {
              TimeRecordEntry entry = (TimeRecordEntry) it.next();
              if(!foundPrv && entry.getSortTime().before(firstEntry.getSortTime())) {
                prvTimeRecordID = curRecord.getID();
                prvActivityID = entry.getActivityID();
                prvEntryStart = entry.getSortTime();
                prvRawEntryID = entry.getRawTimeEntryID();
                prvEntryID = entry.getID();
              } else {
                foundPrv = true;
              }
              if (entry.getSortTime().after(lastEntry.getSortTime())) {
                nxtTimeRecordID = curRecord.getID();
                nxtActivityID = entry.getActivityID();
                nxtEntryStart = entry.getSortTime();
                break;
              }
            }
          }
        }
        // When no earlier entry lies in the window, the stored entry with the greatest
        // UPDATETIMESTAMP below the window start is used, compared as milliseconds. Only the first
        // row is read if several share that value.
        if (prvTimeRecordID == null) {
          String queryPrv = "select TIMERECORDID, ACTIVITYID, STARTTIME, RAWTIMEENTRYID, ID, TIMESOURCECODE from TIMEENTRYEVENT where UPDATETIMESTAMP="
            + "(select max(UPDATETIMESTAMP) from TIMEENTRYEVENT where UPDATETIMESTAMP<? and EMPLOYEEID=?) and EMPLOYEEID=?";
          JdmoQuery jQuery2 = jdmo.createQuery(queryPrv, JdmoQuery.TYPE_PREPARED);
          jQuery2.setParLong(1,start.getTime());
          jQuery2.setParID(2,empID);
          jQuery2.setParID(3,empID);
          JdmoRowset rs2 = jdmo.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          if (rs2.next()) {
            prvTimeRecordID = rs2.getID(1);
            prvActivityID = rs2.getID(2);
            prvEntryStart = TimeZoneUtil.toDate(rs2.getTimestamp(3));
            prvRawEntryID = rs2.getID(4);
            prvEntryID = rs2.getID(5);
            prvEntryTimeSourceCode = rs2.getInt(6);
          }
          rs2.close();
        }
        // The same lookup for the following entry, using the smallest UPDATETIMESTAMP above the
        // window end. Only record, activity and start time are needed for it.
        if (nxtTimeRecordID == null) {
          String queryNxt = "select TIMERECORDID, ACTIVITYID, STARTTIME from TIMEENTRYEVENT where UPDATETIMESTAMP="
            + "(select min(UPDATETIMESTAMP) from TIMEENTRYEVENT where UPDATETIMESTAMP>? and EMPLOYEEID=?) and EMPLOYEEID=?";
          JdmoQuery jQuery3 = jdmo.createQuery(queryNxt, JdmoQuery.TYPE_PREPARED);
          jQuery3.setParLong(1,end.getTime());
          jQuery3.setParID(2,empID);
          jQuery3.setParID(3,empID);
          JdmoRowset rs3 = jdmo.createRowset(jQuery3, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          if (rs3.next()) {
            nxtTimeRecordID = rs3.getID(1);
            nxtActivityID = rs3.getID(2);
            nxtEntryStart = TimeZoneUtil.toDate(rs3.getTimestamp(3));
          }
          rs3.close();
        }
        // do the corner case
        if (extRecordList == null || extRecordList.isEmpty()) {
          if (prvTimeRecordID != null && nxtTimeRecordID != null
             && prvTimeRecordID.equals(nxtTimeRecordID)) {
            extRecordList = new ArrayList();
            extRecordList.add(m_timeRecordManager.getTimeRecordByID(prvTimeRecordID));
            recordSize = extRecordList.size();
            //locate time record entry just before start date in the extList
            //Code must be changed if the extList will not be sorted anymore
            for (int i = 0; i < recordSize; i++) {
              TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
              ArrayList entryList = curRecord.getChild();
              boolean foundPrv = false;
              Iterator it = entryList.iterator();
              while (it.hasNext()) {
                TimeRecordEntry entry = (TimeRecordEntry) it.next();
                if(!foundPrv && entry.getSortTime().before(firstEntry.getSortTime())) {
                  prvActivityID = entry.getActivityID();
                  prvEntryStart = entry.getSortTime();
                  prvRawEntryID = entry.getRawTimeEntryID();
                  prvEntryID = entry.getID();
                  prvEntryTimeSourceCode = entry.getTimeSourceCode();
                } else {
                  foundPrv = true;
                }
                if (entry.getSortTime().after(lastEntry.getSortTime())) {
                  nxtActivityID = entry.getActivityID();
                  nxtEntryStart = entry.getSortTime();
                  break;
                }
              }
            }
          }
        }
        //Get if the first previous entry has same timestamp as first punch in time
        boolean autoUpdatePrv = false;
        boolean autoMergePrv = false;
        boolean autoClosePrv = false;
        boolean autoGen = false;
        boolean autoRm = false;
        boolean autoMergeNxt = false;
        boolean autoCloseNxt = false;
        //If previous entry is less than a second before the first punch, update previous entry
        if (FixZeroDuration && prvTimeRecordID != null
          && (firstEntry.getSortTime().getTime() - prvEntryStart.getTime() < 1000) ) {
          autoUpdatePrv = true;
        }
        // A last new punch at exactly the next entry's time is dropped from the batch, and the
        // existing entry stays. autoRm then blocks merging into or closing the next entry.
        if(nxtTimeRecordID != null && lastEntry.getSortTime().getTime() == nxtEntryStart.getTime()) {
          autoRm = true;
          haaEntryList.remove(haaEntryList.size() - 1);
        }
        // Outside learning mode, a previous end-shift within the merge window is turned into a
        // merge, and a batch ending in an end-shift merges with the following entry if that starts
        // within the window. Example: end-shift at 12:00 and next entry at 13:30 give 90 minutes,
        // within the 120-minute default.
        if (PerformAutoMerge) {
          if (!autoUpdatePrv && prvTimeRecordID != null
            && prvActivityID.equals(Activity.ACTIVITY_NONE)
            && (firstEntry.getSortTime().getTime()-prvEntryStart.getTime() <= AutoMergeTimeoutInMillis)
            && !eLearning) {
            autoMergePrv = true;
          }
          if (!autoRm && nxtTimeRecordID != null && lastEntry.isEndShift()
            && (nxtEntryStart.getTime() - lastEntry.getSortTime().getTime() <= AutoMergeTimeoutInMillis)
            && !eLearning) {
            autoMergeNxt = true;
          }
        }
        // A previous working entry at least the close timeout before the first punch gets an
        // auto-close. Example: work at 07:00 and first punch at 18:00 give 11 hours, at least the
        // 10-hour default.
        if (!autoUpdatePrv && prvTimeRecordID != null
          && !prvActivityID.equals(Activity.ACTIVITY_NONE)
          && firstEntry.getSortTime().getTime() - prvEntryStart.getTime() >= AutoCloseTimeoutInMillis
          && !eLearning) {
          autoClosePrv = true;
        }
        // If the batch ends on a working activity and the next entry comes at least the close
        // timeout later, the batch's last shift is closed before that entry.
        if (!autoRm && nxtTimeRecordID != null && !lastEntry.isEndShift()
          && nxtEntryStart.getTime() - lastEntry.getSortTime().getTime() >= AutoCloseTimeoutInMillis
          && !eLearning) {
          autoCloseNxt = true;
        }
        // A new record is needed when there is no previous entry, or the previous shift ended and
        // is not being merged.
        if (prvTimeRecordID == null || (prvActivityID.equals(Activity.ACTIVITY_NONE) && !autoMergePrv)) {
          autoGen = true;
        }
        if (m_cat.isDebugEnabled()) m_cat.debug("In HAA, AutoUpdatePrv=" + autoUpdatePrv + ",AutoMergePrv=" + autoMergePrv + ", AutoClosePrv=" + autoClosePrv + ", AutoGen=" + autoGen + ", AutoRm=" + autoRm + ", AutoMergeNxt=" + autoMergeNxt + ", AutoCloseNxt=" + autoCloseNxt);
        //Now, time to add the set of punches
        Set treRemoveSet = new HashSet();
        ArrayList mixedEntryList = new ArrayList();
        // The learning merge walks the learning entries against the existing entries in the
        // window. Learning entries replace training stretches, resume the prior activity at their
        // end, and are carried across end-shifts by re-creating the end after them.
        if (eLearning) {
          ArrayList elEntryList = new ArrayList();
          boolean findGL = false;
          // A previous training entry marks learning as applicable. It is deleted only if it is
          // not earlier than the first learning entry.
          if (prvTimeRecordID != null && prvActivityID.equals(GL)) {
            findGL = true;
            if (!prvEntryStart.before(((RawTimeEntry) haaEntryList.get(0)).getSortTime())) treRemoveSet.add(prvEntryID);
            if (m_cat.isDebugEnabled()) m_cat.debug("Find General Learning entry " + prvEntryID + " at " + prvEntryStart );
          }
          // underList is the existing timeline the walk compares against. It starts with a minimal
          // copy of the previous entry (ID, activity, time and source code) so the walk knows what
          // was active before the window.
          ArrayList underList = new ArrayList();
          if (prvTimeRecordID != null) {
            TimeRecordEntry prvEntry = new TimeRecordEntry();
            prvEntry.setID(prvEntryID);
            prvEntry.setActivityID(prvActivityID);
            prvEntry.setSortTime(prvEntryStart);
            prvEntry.setTimeSourceCode(prvEntryTimeSourceCode);
            underList.add(prvEntry);
          }
          // Every existing entry inside the window except the previous one is added to underList.
          if (recordSize != 0) {
            RawTimeEntry lastEL = null;
            for (int i = 0; i < recordSize; i++) {
              TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
              ArrayList entryList = curRecord.getChild();
              Iterator it = entryList.iterator();
              while (it.hasNext()) {
                TimeRecordEntry entry = (TimeRecordEntry) it.next();
                if (entry.getSortTime().before(start) || entry.getSortTime().after(end)) continue;
                if (entry.getID() != prvEntryID)  underList.add(entry);
                // At the first training entry inside the window, learning entries before it are
                // dropped, and only the latest of them is put back at the front. Example: learning
                // at 9:00, 9:30 and 10:00 with training at 9:45 leaves 9:30 and 10:00. That
                // training entry is scheduled for deletion.
                if (!findGL && entry.getActivityID().equals(GL)) {
                  if (m_cat.isDebugEnabled()) m_cat.debug("Find GL in the middle for the first time at " + entry);
                  ListIterator haaIt = haaEntryList.listIterator();
                  while (haaIt.hasNext()) {
                    RawTimeEntry haaEntry = (RawTimeEntry) haaIt.next();
                    if (!haaEntry.getSortTime().before(entry.getSortTime())) break;
                    lastEL = haaEntry;
                    haaIt.remove();
                  }
                  if (lastEL != null) haaEntryList.add(0, lastEL);
                  findGL = true;
                  treRemoveSet.add(entry.getID());
                  if (m_cat.isDebugEnabled()) m_cat.debug("Find GL in the middle for the first time and left ELEntries " + haaEntryList);
                } else if (entry.getActivityID().equals(GL)) {
                  if (m_cat.isDebugEnabled()) m_cat.debug("Find other GL in the middle, remove it " + entry);
                }
              }
            }
          }
          // Without any training entry, before or inside the window, elEntryList stays empty, so
          // none of the learning entries is written for this employee.
          if (findGL) {
            if (!underList.isEmpty()) {
              // Two cursors move together: itHA over learning entries and itUnder over existing
              // entries. elEntry is the current learning entry, and null means it has been
              // consumed. lastTRE is the most recent existing entry visited.
              ListIterator itHA = haaEntryList.listIterator();
              RawTimeEntry elEntry = (RawTimeEntry) itHA.next();
              TimeRecordEntry lastTRE = null;
              ListIterator itUnder = underList.listIterator();
              while (itUnder.hasNext()) {
                TimeRecordEntry exEntry = (TimeRecordEntry) itUnder.next();
                lastTRE = exEntry;
                // The existing entry comes before the current learning entry; what follows depends
                // on whether it is training, an end or merge, or another activity.
                if (exEntry.getSortTime().before(elEntry.getSortTime())) {
                  if (exEntry.getActivityID().equals(GL)) {
                    // After next(), previousIndex() is this entry's own index, so subtracting one
                    // gives the existing entry right before it.
                    int prvIdx = itUnder.previousIndex() - 1;
                    boolean prvGL = false;
                    if (prvIdx >= 0) {
                      TimeRecordEntry prvEntry = (TimeRecordEntry) underList.get(prvIdx);
                      // prvGL is true when nothing but training, end-shift or merge lies just
                      // before this entry, meaning learning was not interrupted by other work.
                      prvGL = prvEntry.getActivityID().equals(GL) || prvEntry.getActivityID().equals(Activity.ACTIVITY_NONE) || prvEntry.getActivityID().equals(Activity.ACTIVITY_MERGE);
                    }
                    // If other work separated this training entry from earlier learning and the
                    // last learning entry emitted is not an end, learning resumes at this entry's
                    // time through a copy of that learning activity.
                    if (!elEntryList.isEmpty() && !prvGL) {
                      RawTimeEntry lstEL = (RawTimeEntry) elEntryList.get(elEntryList.size()-1);
                      if (!lstEL.getActivityID().equals(GLENDS)) {
                        RawTimeEntry dupEL = new RawTimeEntry();
                        dupEL.setEmployeeID(lstEL.getEmployeeID());
                        dupEL.setActivityId(lstEL.getActivityID());
                        dupEL.setPunchTimestamp(exEntry.getSortTime().getTime());
                        dupEL.setPunchDate(exEntry.getSortTime());
                        dupEL.setTimeSourceCode(exEntry.getTimeSourceCode());
                        elEntryList.add(dupEL);
                      } else {
                        // When the last emitted learning entry is an end, this training entry is
                        // kept rather than deleted.
                        treRemoveSet.remove(exEntry.getID());
                      }
                    }
                    // Peeks at the next existing entry and steps back, so the outer loop still
                    // visits it.
                    if (itUnder.hasNext()) {
                      exEntry = (TimeRecordEntry) itUnder.next();
                      itUnder.previous();
                      // Consumes learning entries up to the next existing entry. Learning entries
                      // identical to it in activity and time are skipped, along with a following
                      // end. A learning entry later than it is removed from the batch, and the
                      // loop stops there if the existing entry is an end-shift. Earlier learning
                      // entries are emitted.
                      while (true) {
                        if (elEntry.getActivityID().equals(exEntry.getActivityID()) && elEntry.getSortTime().equals(exEntry.getSortTime())) {
                          if (itHA.hasNext()) {
                            elEntry = (RawTimeEntry) itHA.next();
                            if (elEntry.getActivityID().equals(GLENDS)) {
                              if (itHA.hasNext()) {
                                elEntry = (RawTimeEntry) itHA.next();
                                continue;
                              }
                            } else {
                              continue;
                            }
                          }
                          break;
                        } else if (elEntry.getSortTime().after(exEntry.getSortTime())) {
                          itHA.remove();
                          elEntry = null;
                          if (exEntry.getActivityID().equals(Activity.ACTIVITY_NONE)) break;
                        } else {
                          elEntry = addEL(elEntryList, elEntry, lastTRE);
                        }
                        if (itHA.hasNext()) {
                          elEntry = (RawTimeEntry) itHA.next();
                        } else {
                          break;
                        }
                      }
                      if (m_cat.isDebugEnabled()) m_cat.debug("Find a GL in the middle, elEntry has " + elEntryList);
                      // A consumed entry means the learning list is exhausted or was cut at an
                      // end-shift, so the walk over existing entries ends.
                      if (elEntry == null) break;
                    } else {
                      // The training entry is the last existing entry, so the current learning
                      // entry is emitted directly.
                      elEntry = addEL(elEntryList, elEntry, lastTRE);
                    }
                  } else if (exEntry.getActivityID().equals(Activity.ACTIVITY_NONE) || exEntry.getActivityID().equals(Activity.ACTIVITY_MERGE)) {
                    // Learning crosses an existing end or merge here. That entry is deleted and
                    // re-created after the learning entries that follow, unless the last learning
                    // entry emitted is an end, in which case it is kept.
                    if(exEntry.getSortTime().before(start)) continue;
                    RawTimeEntry rteEnd = new RawTimeEntry();
                    rteEnd.setEmployeeID(exEntry.getEmployeeID());
                    rteEnd.setActivityId(exEntry.getActivityID());
                    rteEnd.setTimeSourceCode(exEntry.getTimeSourceCode());
                    int prvIdx = itUnder.previousIndex() - 1;
                    boolean prvGL = false;
                    if (prvIdx >= 0) {
                      TimeRecordEntry prvEntry = (TimeRecordEntry) underList.get(prvIdx);
                      prvGL = prvEntry.getActivityID().equals(GL) || prvEntry.getActivityID().equals(Activity.ACTIVITY_NONE) || prvEntry.getActivityID().equals(Activity.ACTIVITY_MERGE);
                    }
                    treRemoveSet.add(exEntry.getID());
                    if (!elEntryList.isEmpty() && !prvGL) {
                      RawTimeEntry lstEL = (RawTimeEntry) elEntryList.get(elEntryList.size()-1);
                      if (!lstEL.getActivityID().equals(GLENDS)) {
                        RawTimeEntry dupEL = new RawTimeEntry();
                        dupEL.setEmployeeID(lstEL.getEmployeeID());
                        dupEL.setActivityId(lstEL.getActivityID());
                        dupEL.setPunchTimestamp(exEntry.getSortTime().getTime());
                        dupEL.setPunchDate(exEntry.getSortTime());
                        dupEL.setTimeSourceCode(exEntry.getTimeSourceCode());
                        elEntryList.add(dupEL);
                      } else {
                        treRemoveSet.remove(exEntry.getID());
                      }
                    }
                    // endTime tracks the last learning entry emitted before the next existing
                    // entry, or before the end of the list; the re-created end is placed from it.
                    Date endTime = elEntry.getSortTime();
                    elEntry = addEL(elEntryList, elEntry, lastTRE);
                    if (itUnder.hasNext()) {
                      exEntry = (TimeRecordEntry) itUnder.next();
                      while (itHA.hasNext()) {
                        elEntry = (RawTimeEntry) itHA.next();
                        if (!elEntry.getSortTime().before(exEntry.getSortTime())) break;
                        endTime = elEntry.getSortTime();
                        elEntry = addEL(elEntryList, elEntry, lastTRE);
                      }
                      itUnder.previous();
                    } else {
                      while (itHA.hasNext()) {
                        elEntry = (RawTimeEntry) itHA.next();
                        endTime = elEntry.getSortTime();
                        elEntry = addEL(elEntryList, elEntry, lastTRE);
                      }
                    }
                    // If the last emitted entry is an end, it is replaced by the re-created one.
                    // Otherwise lastTRE is the entry rteEnd was copied from, so rteEnd's activity
                    // decides the outcome. A merge end is placed one second after endTime with
                    // punch time code 22, while an end-shift continues the walk without adding
                    // one.
                    rteEnd.setPunchDate(endTime);
                    rteEnd.setPunchTimestamp(endTime.getTime());
                    RawTimeEntry lstEntry = (RawTimeEntry) elEntryList.get(elEntryList.size() - 1);
                    if (lstEntry.getActivityID().equals(GLENDS)) {
                      elEntryList.remove(elEntryList.size() - 1);
                    } else {
                      if (!lastTRE.getActivityID().equals(rteEnd.getActivityID()) || !rteEnd.getActivityID().equals(Activity.ACTIVITY_NONE)) {
                        rteEnd.setPunchTimestamp(rteEnd.getPunchTimestamp()+1000);
                        rteEnd.setPunchDate(new Date(rteEnd.getPunchDate().getTime()+1000));
                        rteEnd.setPunchTimeCode(22);
                      } else {
                        continue;
                      }
                    }
                    elEntryList.add(rteEnd);
                    if (m_cat.isDebugEnabled()) m_cat.debug("Find an EndShift in the middle, add new one at " + rteEnd + " elEntry has " + elEntryList);
                    if (elEntry == null) break;
                  } else {
                    // The existing entry is other work before the current learning entry.
                    if (itUnder.hasNext()) {
                      exEntry = (TimeRecordEntry) itUnder.next();
                      itUnder.previous();
                      if (m_cat.isDebugEnabled()) m_cat.debug("Find a entry after current EL, next under Entry is " + exEntry);
                      // Before a following training entry, the learning cursor moves to the last
                      // learning entry earlier than that entry, then steps back one so the walk
                      // resumes there.
                      if (exEntry.getActivityID().equals(GL)) {
                        RawTimeEntry nxtEntry;
                        if (itHA.hasNext()) {
                          nxtEntry = elEntry;
                          while (true) {
                            elEntry = nxtEntry;
                            if (!itHA.hasNext()) break;
                            nxtEntry = (RawTimeEntry) itHA.next();
                            if (nxtEntry.getSortTime().before(exEntry.getSortTime())) continue;
                            break;
                          }
                          itHA.previous();
                        }
                        if (m_cat.isDebugEnabled()) m_cat.debug("As next under Entry is GL, just keep last EL before this GL " + elEntry);
                        continue;
                      } else {
                        // Otherwise learning entries up to the next existing entry are skipped.
                        // The walk continues only if one lies after it or more remain.
                        boolean findEL = elEntry.getSortTime().after(exEntry.getSortTime());
                        while (!findEL && itHA.hasNext()) {
                          elEntry = (RawTimeEntry) itHA.next();
                          if (elEntry.getSortTime().after(exEntry.getSortTime())) {
                            findEL = true;
                            break;
                          }
                        }
                        if (m_cat.isDebugEnabled()) m_cat.debug("Continue to skip EL, next EL is " + elEntry);
                        if (findEL || itHA.hasNext()) continue;
                        break;
                      }
                    }
                  }
                } else if (!exEntry.getActivityID().equals(GL)) {
                  // keep the last EL before this entry
                  if (itHA.hasNext()) {
                    // The existing non-training entry is not before the current learning entry.
                    // The cursor advances to the last learning entry before that existing entry
                    // and steps back one, so learning around ordinary work is passed over.
                    RawTimeEntry nxtEntry = elEntry;
                    while (true) {
                      elEntry = nxtEntry;
                      if (!itHA.hasNext()) break;
                      nxtEntry = (RawTimeEntry) itHA.next();
                      if (nxtEntry.getSortTime().before(exEntry.getSortTime())) continue;
                      break;
                    }
                    itHA.previous();
                  }
                } else {
                  // The existing training entry is at or after the current learning entry. A
                  // learning end keeps the training entry. Any other learning entry is moved to
                  // the training entry's time and source code and emitted in its place.
                  Date lstELTime = null;
                  if (exEntry.getActivityID().equals(GLENDS)) {
                    treRemoveSet.remove(exEntry.getID());
                  } else {
                    elEntry.setPunchTimestamp(exEntry.getSortTime().getTime());
                    elEntry.setPunchDate(exEntry.getSortTime());
                    elEntry.setTimeSourceCode(exEntry.getTimeSourceCode());
                    elEntryList.add(elEntry);
                    lstELTime = exEntry.getSortTime();
                    elEntry = null;
                  }
                  // Learning entries before the next existing entry are then emitted. An entry at
                  // the snapped time, or with FixZeroDuration less than a second after it,
                  // replaces the snapped entry, because lstELTime stays fixed for the whole loop.
                  if (itHA.hasNext() && itUnder.hasNext()) {
                    exEntry = (TimeRecordEntry) itUnder.next();
                    do {
                      elEntry = (RawTimeEntry) itHA.next();
                      if (!elEntry.getSortTime().before(exEntry.getSortTime())) break;
                      if (lstELTime != null && (elEntry.getSortTime().equals(lstELTime) || (FixZeroDuration && (elEntry.getSortTime().getTime() - lstELTime.getTime() < 1000)))) elEntryList.remove(elEntryList.size()-1);
                      elEntry = addEL(elEntryList, elEntry, lastTRE);
                    } while (itHA.hasNext());
                    itUnder.previous();
                    if (elEntry == null) break;
                  } else {
                    elEntry = null;
                    break;
                  }
                }
              }
              // After the walk, learning entries may remain beyond the last existing entry.
              if (elEntry == null && itHA.hasNext()) elEntry = (RawTimeEntry) itHA.next();
              if (elEntry != null) {
                // Remaining learning after a final training entry is emitted as is. After a final
                // end or merge, the rest is emitted, that entry is deleted and re-created at the
                // window end. The re-created end replaces a trailing learning end or end-shift, or
                // otherwise goes one second later with punch time code 22.
                if (lastTRE.getSortTime().before(elEntry.getSortTime())) {
                  if (lastTRE.getActivityID().equals(GL)) {
                    elEntry = addEL(elEntryList, elEntry, lastTRE);
                    while (itHA.hasNext()) elEntry = addEL(elEntryList, (RawTimeEntry) itHA.next(), lastTRE);
                  }  else if (lastTRE.getActivityID().equals(Activity.ACTIVITY_NONE) || lastTRE.getActivityID().equals(Activity.ACTIVITY_MERGE)) {
                    while (itHA.hasNext()) addEL(elEntryList, (RawTimeEntry) itHA.next(), lastTRE);
                    treRemoveSet.add(lastTRE.getID());
                    RawTimeEntry rteEnd = new RawTimeEntry();
                    rteEnd.setEmployeeID(lastTRE.getEmployeeID());
                    rteEnd.setActivityId(lastTRE.getActivityID());
                    rteEnd.setPunchDate(end);
                    rteEnd.setPunchTimestamp(end.getTime());
                    RawTimeEntry lstEntry = (RawTimeEntry) elEntryList.get(elEntryList.size() - 1);
                    if (lstEntry.getActivityID().equals(GLENDS) || lstEntry.getActivityID().equals(Activity.ACTIVITY_NONE)) {
                      elEntryList.remove(elEntryList.size() - 1);
                    } else {
                      rteEnd.setPunchTimestamp(rteEnd.getPunchTimestamp()+1000);
                      rteEnd.setPunchDate(new Date(rteEnd.getPunchDate().getTime()+1000));
                      rteEnd.setPunchTimeCode(22);
                    }
                    elEntryList.add(rteEnd);
                  }
                } else {
                  // A learning entry not after a final training entry: the last learning entry
                  // before the training time takes over that time unless it is an end, in which
                  // case the training entry is kept.
                  if (lastTRE.getActivityID().equals(GL)) {
                    RawTimeEntry lstEL = null;
                    do {
                      lstEL = elEntry;
                      if (!itHA.hasNext()) break;
                      elEntry = (RawTimeEntry) itHA.next();
                    } while (lastTRE.getSortTime().after(elEntry.getSortTime()));
                    if (!lstEL.getActivityID().equals(GLENDS)) {
                      lstEL.setPunchTimestamp(lastTRE.getSortTime().getTime());
                      lstEL.setPunchDate(lastTRE.getStartTime());
                      addEL(elEntryList, lstEL, lastTRE);
                      elEntryList.add(lstEL);
                    } else {
                      treRemoveSet.remove(lastTRE.getID());
                    }
                  }
                }
              }
            } else {
              elEntryList.addAll(haaEntryList);
            }
          }
          // Only the learning entries produced by the walk are combined; the existing entries in
          // underList are not added to the mixed list.
          mixedEntryList.addAll(elEntryList);
          if (m_cat.isDebugEnabled()) {
            m_cat.debug("ELEntries are " + elEntryList);
            m_cat.debug("Removed entries " + treRemoveSet);
            m_cat.debug("Mixed entries " + mixedEntryList);
          }
        } else {
          // Outside learning, existing entries in the window with time source code 6, 0, 3 or 4
          // are deleted and superseded by the new batch. Entries with any other code are kept and
          // re-sorted with it.
          if (recordSize != 0) {
            mixedEntryList.addAll(haaEntryList);
            for (int i = 0; i < recordSize; i++) {
              TimeRecord curRecord = (TimeRecord) extRecordList.get(i);
              ArrayList entryList = curRecord.getChild();
              Iterator it = entryList.iterator();
              while (it.hasNext()) {
                TimeRecordEntry entry = (TimeRecordEntry) it.next();
                if (entry.getSortTime().before(start) || entry.getSortTime().after(end)) continue;
                if (entry.getTimeSourceCode() == 6 ||
                    entry.getTimeSourceCode() == 0 ||
                    entry.getTimeSourceCode() == 3 ||
                    entry.getTimeSourceCode() == 4) {
                  treRemoveSet.add(entry.getID());
                } else {
                  mixedEntryList.add(entry);
                }
              }
            }
          }
        }
        //Sort eventList, just in case
        Collections.sort(mixedEntryList, RawTimeEntrySort.PUNCHTIME_ORDER);
        // Do the further decision
        boolean containEndShift = false;
        // Cleans the sorted list pair by pair. It records whether an end-shift that is new, or not
        // last, is present, which later decides whether a record must be split.
        ListIterator i = mixedEntryList.listIterator();
        while (i.hasNext()) {
          EmployeeEvent event = (EmployeeEvent) i.next();
          // A stored end-shift that is the final element does not count, so a batch sitting before
          // an existing shift end does not by itself cause a split.
          containEndShift = containEndShift || (event.getActivityID().equals(Activity.ACTIVITY_NONE) && (event.getID() == null || i.hasNext()));
          if(!i.hasNext()) break;
          EmployeeEvent nextEvent = (EmployeeEvent) i.next();
          // Two neighbours count as one when, with FixZeroDuration, they are less than a second
          // apart, or, outside learning, they repeat the same activity and both have time source
          // code 0.
          if ((FixZeroDuration && (nextEvent.getSortTime().getTime() - event.getSortTime().getTime() < 1000)) ||
              (!eLearning && nextEvent.getActivityID().equals(event.getActivityID())
               && nextEvent.getTimeSourceCode() == event.getTimeSourceCode()
               && event.getTimeSourceCode() == 0)) {
            // The stored entry of the pair's first element is scheduled for deletion, and one
            // element of the pair is taken out of the list.
            if (event.getID() != null) {
              treRemoveSet.add(event.getID());
            }
            i.previous();
            i.remove();
          } else {
            // An end-shift followed by another end-shift, or by anything within the merge window,
            // becomes a merge. Example: end at 12:00 and next entry at 13:30 fall within 120
            // minutes. New entries also get time source code 4 and punch time code 0.
            if (event.getActivityID().equals(Activity.ACTIVITY_NONE)) {
              if (nextEvent.getActivityID().equals(Activity.ACTIVITY_NONE) ||
                  (PerformAutoMerge &&
                   (nextEvent.getSortTime().getTime() - event.getSortTime().getTime() <= AutoMergeTimeoutInMillis))) {
                if (event instanceof RawTimeEntry) {
                  RawTimeEntry rte = (RawTimeEntry) event;
                  rte.setActivityId(Activity.ACTIVITY_MERGE);
                  rte.setTimeSourceCode(4);
                  rte.setPunchTimeCode(0);
                } else {
                  TimeRecordEntry tre = (TimeRecordEntry) event;
                  tre.setActivityID(Activity.ACTIVITY_MERGE);
                }
              }
            } else if (!nextEvent.getActivityID().equals(Activity.ACTIVITY_NONE)) {
              // Between two working entries at least the close timeout apart, outside learning, an
              // end-shift is inserted one minute after the first. Example: 06:00 and 17:00 give an
              // end at 06:01. The cursor ends past the insert, so the next call to next() returns
              // nextEvent again.
              if (nextEvent.getSortTime().getTime() - event.getSortTime().getTime() >= AutoCloseTimeoutInMillis && !eLearning) {
                RawTimeEntry autoClose = new RawTimeEntry(event.getEmployeeID(), Activity.ACTIVITY_NONE, event.getTimeRecordID(), null, 22, new Date(event.getSortTime().getTime() + 60 * 1000));
                i.previous();
                i.add(autoClose);
              }
            } else {
              // Only when the next entry is an end-shift does the cursor step back so it heads the
              // following pair; the other branches move on past it.
              i.previous();
            }
          }
        }
        // splitTR: the batch lies inside one existing record and brings an end-shift, so that
        // record must be split after the batch. mergeTR: the previous and next entries belong to
        // different records, which the batch joins.
        boolean splitTR = prvTimeRecordID!= null && nxtTimeRecordID != null && prvTimeRecordID.equals(nxtTimeRecordID) && containEndShift && !eLearning;
        boolean mergeTR = prvTimeRecordID != null && nxtTimeRecordID != null && !prvTimeRecordID.equals(nxtTimeRecordID) && !eLearning;
        if (m_cat.isDebugEnabled()) m_cat.debug("Further decision, SplitTR=" + splitTR + ", MergeTR=" + mergeTR + ", PrvRecordID=" + prvTimeRecordID + ", NxtRecordID=" + nxtTimeRecordID);

        ID origTRID = null;
        // The record that gets split. nxtTimeRecordID is reassigned below, so the original is kept
        // here.
        if (splitTR) origTRID = nxtTimeRecordID;
        // Remove the time record entries that are replaced
        if (!treRemoveSet.isEmpty()) m_timeRecordManager.removeTimeRecordEntry(treRemoveSet);

        // Replaced entries are deleted first. The list is then cut into shifts, each ending at an
        // end-shift or at the list's end, and each shift is written to one record.
        ArrayList shiftEventList = new ArrayList(mixedEntryList.size());
        boolean firstShift = true;
        Iterator i1 = mixedEntryList.iterator();
        while (i1.hasNext()) {
          EmployeeEvent event = (EmployeeEvent) i1.next();
          shiftEventList.add(event);
          // Keeps collecting until an end-shift or the last element closes the shift.
          if (i1.hasNext() && !event.getActivityID().equals(Activity.ACTIVITY_NONE)) continue;
          // Change to create new Time Record if shift is changed
          ArrayList rteList = new ArrayList(shiftEventList.size()+1);
          ArrayList createList = new ArrayList(shiftEventList.size()+1);
          ArrayList updateIDList = new ArrayList(shiftEventList.size());
          ArrayList updateActList = new ArrayList(shiftEventList.size());
          // The first shift's record depends on the decisions above. It may reuse or update the
          // previous entry, continue a merged record, start after an auto-close, join the next
          // record, or create a new record.
          if (firstShift) {
            // The shift's first entry overwrites the previous stored entry, raw row included when
            // available. It is then taken out of the shift further down so it is not created a
            // second time.
            if (autoUpdatePrv) {
              if (NeedRawEntry && prvRawEntryID != null) {
                EmployeeEvent sEvent = (EmployeeEvent) shiftEventList.get(0);
                if (sEvent instanceof RawTimeEntry) {
                  ((RawTimeEntry) sEvent).setId(prvRawEntryID);
                  TimeCollectorDAO.updateRawTimeEntry(((RawTimeEntry) sEvent));
                }
              }
              EmployeeEvent sEvent = (EmployeeEvent) shiftEventList.get(0);
              if (sEvent instanceof RawTimeEntry) {
                TimeRecordEntry tre = convertHAATimeEntry((RawTimeEntry) sEvent, prvTimeRecordID, empID, null, isPaid(sEvent.getActivityID()));
                tre.setID(prvEntryID);
                m_timeRecordManager.updateTimeRecordEntry(tre);
              }
              auditEntry.setImpactStart(prvEntryStart);
            } else if (autoMergePrv) {
              if (NeedRawEntry && prvRawEntryID != null) {
                TimeCollectorDAO.updateRawTimeEntryForMerge(prvRawEntryID);
              }
              if (prvEntryID != null) {
                m_timeRecordManager.updateTimeRecordEntryForMerge(prvEntryID);
              }
              auditEntry.setImpactStart(prvEntryStart);
            } else if (autoClosePrv) {
              // The auto-close end goes one minute after the previous entry and is converted with
              // the old record as parent. A new record is then created for the shift itself.
              RawTimeEntry autoClose = new RawTimeEntry(empID, Activity.ACTIVITY_NONE, prvTimeRecordID, null, 22, new Date(prvEntryStart.getTime() + 60 * 1000));
              if (NeedRawEntry) {
                rteList.add(autoClose);
              }
              createList.add(convertHAATimeEntry(autoClose, prvTimeRecordID, empID, null, isPaid(Activity.ACTIVITY_NONE)));
              if (m_cat.isDebugEnabled()) m_cat.debug("In autoClosePrv creating new TimeRecord, after autoclose with " + autoClose);
              prvTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
              auditEntry.setImpactStart(autoClose.getSortTime());
            } else if (!i1.hasNext() && (prvActivityID == null || prvActivityID.equals(Activity.ACTIVITY_NONE)) && nxtTimeRecordID != null && !event.getActivityID().equals(Activity.ACTIVITY_NONE) && !autoCloseNxt) {
              prvTimeRecordID = nxtTimeRecordID;
            } else if (autoGen) {
              if (m_cat.isDebugEnabled()) m_cat.debug("In autoGen creating new TimeRecord, prvActivity=" + prvActivityID + ", nxtTimeRecordID=" + nxtTimeRecordID + ", event is " + event + ", autoCloseNxt=" + autoCloseNxt);
              prvTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
            }

            //This handles the autoMerge and autoClose next
            if (!i1.hasNext()) {
              // Applied only when the whole batch is one shift: a trailing end-shift becomes a
              // merge, or an auto-close is added one minute after the last event. If the batch
              // ends with its own end-shift, the next record is not joined.
              if (autoMergeNxt) {
                EmployeeEvent lastEvent = (EmployeeEvent) shiftEventList.get(shiftEventList.size() - 1);
                if (lastEvent.getActivityID().equals(Activity.ACTIVITY_NONE)) {
                  if (lastEvent instanceof RawTimeEntry) {
                    RawTimeEntry rte = (RawTimeEntry) lastEvent;
                    rte.setActivityId(Activity.ACTIVITY_MERGE);
                    rte.setTimeSourceCode(4);
                    rte.setPunchTimeCode(0);
                  } else {
                    TimeRecordEntry tre = (TimeRecordEntry) lastEvent;
                    tre.setActivityID(Activity.ACTIVITY_MERGE);
                  }
                }
                auditEntry.setImpactEnd(lastEvent.getSortTime());
              } else if (autoCloseNxt) {
                EmployeeEvent lastEvent = (EmployeeEvent) shiftEventList.get(shiftEventList.size() - 1);
                RawTimeEntry autoClose = new RawTimeEntry(empID, Activity.ACTIVITY_NONE, prvTimeRecordID, null, 22, new Date(lastEvent.getStartTime().getTime() + 60 * 1000));
                shiftEventList.add(autoClose);
                auditEntry.setImpactEnd(autoClose.getSortTime());
              } else if (event.getActivityID().equals(Activity.ACTIVITY_NONE)){
                mergeTR = false;
              }
            }

            // Done after the first-shift checks, which read element 0, so the updated entry is not
            // created again.
            if (autoUpdatePrv) {
              shiftEventList.remove(0);
            }
            // Joins the next record with the previous one only when neither side was auto-closed.
            if (!i1.hasNext() && mergeTR && !autoCloseNxt && !autoClosePrv) {
              m_timeRecordManager.updateTimeRecordEntry(nxtTimeRecordID, prvTimeRecordID, null);
            }
            firstShift = false;
          } else {
            // Each later shift gets a new record. The final group breaks out here and is written
            // after the loop with the next-record handling.
            if (!i1.hasNext()) break;
            if (m_cat.isDebugEnabled()) m_cat.debug("In another shift, creating new TimeRecord");
            prvTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
          }
          // New raw entries get the chosen record ID and are stored before conversion. Converted
          // entries are created in one call, and existing entries are updated only for changed
          // activity or a change of record.
          Iterator rsi = shiftEventList.iterator();
          Iterator si = shiftEventList.iterator();
          if (NeedRawEntry) {
            while (rsi.hasNext()) {
              EmployeeEvent sEvent = (EmployeeEvent) rsi.next();
              if (sEvent instanceof RawTimeEntry) {
                ((RawTimeEntry) sEvent).setTimeRecordID(prvTimeRecordID);
                rteList.add(sEvent);
              }
            }
            TimeCollectorDAO.createRawTimeEntries(rteList);
          }
          while (si.hasNext()) {
            EmployeeEvent sEvent = (EmployeeEvent) si.next();
            if (sEvent instanceof RawTimeEntry) {
              createList.add(convertHAATimeEntry((RawTimeEntry) sEvent, prvTimeRecordID, empID, null, isPaid(sEvent.getActivityID())));
            } else {
              TimeRecordEntry tre = (TimeRecordEntry) sEvent;
              // Existing entries whose activity was changed to a merge are dirty and get an
              // activity update; entries from another record are moved by ID.
              if (tre.getDirty()) updateActList.add(sEvent);
              if (!tre.getTimeRecordID().equals(prvTimeRecordID)) updateIDList.add(tre.getID());
            }
          }
          m_timeRecordManager.createTimeRecordEntry(prvTimeRecordID, createList);
          if (!updateIDList.isEmpty()) m_timeRecordManager.updateTimeRecordEntry(prvTimeRecordID, updateIDList);
          if (!updateActList.isEmpty()) m_timeRecordManager.updateTimeRecordEntryActivity(prvTimeRecordID, updateActList);
          // Cleared so the next shift starts empty. It stays filled only when the final group
          // broke out of the loop.
          shiftEventList.clear();
        }
        // Further process
        if (splitTR) {
          // When the record to split is still the next record, a new record is created and becomes
          // the next record. updateTimeRecordEntry is then given the original record, the new one
          // and the next entry's start time.
          ID newTRID = null;
          if (nxtTimeRecordID.equals(origTRID)) {
            if (m_cat.isDebugEnabled()) m_cat.debug("In splitTR, creating new TimeRecord, origTRID=" + origTRID + ", nxtTimeRecordID=" + nxtTimeRecordID);
            nxtTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
            newTRID = nxtTimeRecordID;
          } else {
            newTRID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
          }
          m_timeRecordManager.updateTimeRecordEntry(origTRID, newTRID, nxtEntryStart);
        }
        // The final group of a multi-shift batch either gets an auto-close in a new record, turns
        // a trailing end-shift into a merge, or goes into the next record, or a new one if there
        // is none.
        if (!shiftEventList.isEmpty()) {
          if (autoCloseNxt) {
            nxtTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
            EmployeeEvent lastEvent = (EmployeeEvent) shiftEventList.get(shiftEventList.size() - 1);
            RawTimeEntry autoClose = new RawTimeEntry(empID, Activity.ACTIVITY_NONE, nxtTimeRecordID, null, 22, new Date(lastEvent.getSortTime().getTime() + 60 * 1000));
            shiftEventList.add(autoClose);
            auditEntry.setImpactEnd(autoClose.getSortTime());
          } else if (autoMergeNxt) {
            EmployeeEvent lastEvent = (EmployeeEvent) shiftEventList.get(shiftEventList.size() - 1);
            if (lastEvent.getActivityID().equals(Activity.ACTIVITY_NONE)) {
              if (lastEvent instanceof RawTimeEntry) {
                RawTimeEntry rte = (RawTimeEntry) lastEvent;
                rte.setActivityId(Activity.ACTIVITY_MERGE);
                rte.setTimeSourceCode(4);
                rte.setPunchTimeCode(0);
              } else {
                TimeRecordEntry tre = (TimeRecordEntry) lastEvent;
                tre.setActivityID(Activity.ACTIVITY_MERGE);
              }
            }
          } else {
            if (nxtTimeRecordID == null) {
              if (m_cat.isDebugEnabled()) m_cat.debug("In last shift, nxtTimeRecordID is null, so creating new TimeRecord for " + shiftEventList);
              nxtTimeRecordID = m_timeRecordManager.createTimeRecord(new TimeRecord(empID));
            }
          }
          Iterator rsi = shiftEventList.iterator();
          Iterator si = shiftEventList.iterator();
          ArrayList rteList = new ArrayList(shiftEventList.size());
          ArrayList createList = new ArrayList(shiftEventList.size());
          ArrayList updateIDList = new ArrayList(shiftEventList.size());
          ArrayList updateActList = new ArrayList(shiftEventList.size());
          createHAAEntries(rsi, si, shiftEventList,
                           rteList, createList, updateIDList, updateActList, nxtTimeRecordID, empID);
        } // if (!shiftEventList.isEmpty())
      }
      // Restores the requested window, which learning mode replaced per employee.
      start = reqStart;
      end = reqEnd;
      // Outside learning, unknown-activity entries in the requested window are removed for every
      // employee in the batch. Raw unknown rows are deleted only when raw persistence is on, and
      // that is done in both modes.
      if (!empSetCopy.isEmpty() && !eLearning) {
        if (m_cat.isDebugEnabled()) m_cat.debug("In HAA, now remove unknown activities for " + empSetCopy + " from " + start + " to " + end);
        m_timeRecordManager.removeUnknownTimeRecordEntry(empSetCopy, start, end);
      }
      if (NeedRawEntry) {
        TimeCollectorDAO.deleteUnknownActivities(empSetCopy, start, end);
      }
      m_auditManager.createAuditEntry(eventAuditList);
      m_timeRecordManager.refreshCacheForWorkResource(empSetCopy);
    } catch (JdmoException e) {
      // Each listed checked exception is logged and wrapped in AmException. Unchecked exceptions
      // pass through, and the Jdmo connection is always released.
      handleException(e);
      throw new AmException(e);
    } catch (BbmCreateException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmRemoveException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmUpdateException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmFinderException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmTimeRecordException e) {
      handleException(e);
      throw new AmException(e);
    } catch (RemoteException e) {
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
    }

  }

  /**
   * Writes one shift to the given record, as the inline block in insertHAAEntries does. The first
   * iterator feeds new raw entries to the DAO, and the second converts them and sorts existing
   * entries into the update lists the caller supplied.
   */
  private void createHAAEntries(Iterator rawEntryIterator, Iterator timeEntryIterator, ArrayList shiftEventList,
                                ArrayList rteList, ArrayList createList, ArrayList updateIDList, ArrayList updateActList,
                                ID timeRecordID, ID empID)
      throws JdmoException, BbmUpdateException, BbmCreateException, RemoteException {
    if (NeedRawEntry) {
      while (rawEntryIterator.hasNext()) {
        EmployeeEvent sEvent = (EmployeeEvent) rawEntryIterator.next();
        if (sEvent instanceof RawTimeEntry) {
          ((RawTimeEntry) sEvent).setTimeRecordID(timeRecordID);
          rteList.add(sEvent);
        }
      }
      TimeCollectorDAO.createRawTimeEntries(rteList);
    }
    while (timeEntryIterator.hasNext()) {
      EmployeeEvent sEvent = (EmployeeEvent) timeEntryIterator.next();
      if (sEvent instanceof RawTimeEntry) {
        createList.add(convertHAATimeEntry((RawTimeEntry) sEvent, timeRecordID, empID, null, isPaid(sEvent.getActivityID())));
      } else {
        TimeRecordEntry tre = (TimeRecordEntry) sEvent;
        if (tre.getDirty()) {
          updateActList.add(sEvent);
        }
        if (!tre.getTimeRecordID().equals(timeRecordID)) {
          updateIDList.add(tre.getID());
        }
      }
    }
    m_timeRecordManager.createTimeRecordEntry(timeRecordID, createList);
    if (!updateIDList.isEmpty()) {
      m_timeRecordManager.updateTimeRecordEntry(timeRecordID, updateIDList);
    }
    if (!updateActList.isEmpty()) {
      m_timeRecordManager.updateTimeRecordEntryActivity(timeRecordID, updateActList);
    }
  }

  /**
   * Records one live punch. Its time is replaced by the server clock, the target record is chosen
   * from the last stored entry, and the raw row and time record entry are then written. The punch
   * is merged into, overwrites or is appended to that record.
   */
  public ID insertRawTimeEntry(RawTimeEntry rawTimeEntry, String deviceID)
      throws AmInvalidActivityException, AmNoTimeRecordException, AmException {
    methodStart("insertRawTimeEntry", rawTimeEntry, deviceID);
    ID newID = null;

    // Live punches always get time source code 5.
    rawTimeEntry.setTimeSourceCode(5);
    //check to see if the punched activity is found in the cachetable
    int isPaid = getIsPaidForActivity(rawTimeEntry.getActivityID());
    // A negative flag means the activity is deleted or unknown, or its lookup failed. This check
    // runs before the try, so it is not logged by handleException.
    if (isPaid < 0) {
      throw new AmInvalidActivityException("TIMECOLLECTOR_ACTIVITY_NOTFOUND_ERROR");
    }

    try {
      // Unless the punch time code is 2, end-shift and unknown activities may not be punched
      // directly.
      if (rawTimeEntry.getPunchTimeCode() != 2) {
        for (int i = 0; i < ProhibitInsertActivities.length; i++) {
          if (rawTimeEntry.getActivityID().equals(ProhibitInsertActivities[i])) {
            //Throw an activity cannot be inserted exception only for non unknown activities.
            throw new AmInvalidActivityException("TIMECOLLECTOR_INVALID_ACTIVITY_ERROR");
          }
        }
      }
      // The exact millisecond time becomes the timestamp, while the punch date goes through
      // RawTimeEntry.roundSeconds.
      long punchTimeMillis = System.currentTimeMillis();
      rawTimeEntry.setPunchDate(RawTimeEntry.roundSeconds(new Date(punchTimeMillis)));
      rawTimeEntry.setPunchTimestamp(punchTimeMillis);
      // With record creation off, nothing is stored and null is returned.
      if (!CreateTimeRecords) {
        return newID;
      }
      // figure out which timerecord to use for this punch
      ID employeeID = rawTimeEntry.getEmployeeID();
      // An end-shift punch must close the current shift, so it never triggers an auto-close of it.
      boolean doNotAutoClose = rawTimeEntry.isEndShift();
      // The last stored entry up to the punch time drives the record choice.
      TimeRecordEntry lastEvent = m_timeRecordManager.getLastEntry(employeeID, rawTimeEntry.getSortTime());
      // Result slots: 0 record ID or null, 1 merge flag, 2 last entry time, 3 last entry ID, 4 its
      // raw entry ID, 5 its activity, 6 its time source code.
      Object[] result = findCurrentTimeRecordID(employeeID, lastEvent, rawTimeEntry.getSortTime(), doNotAutoClose, false);
      ID timeRecordID = (ID) result[0];
      Boolean merge = (Boolean) result[1];
      boolean mergeNeeded = false;
      if (merge != null)
        mergeNeeded = merge.booleanValue();
      // An end-shift punch right after a stored end-shift has no open shift to end.
      if (result[5] != null && result[5].equals(Activity.ACTIVITY_NONE) && doNotAutoClose) {
        throw new AmNoTimeRecordException("TIMECOLLECTOR_TIMERECORD_END_SHIFT_ERROR");
      }
      // Example: last entry at 10:00:00.200 and punch at 10:00:00.900 differ by 700 ms, so with
      // FixZeroDuration the previous entry is overwritten. The absolute value also covers a punch
      // slightly before it.
      boolean updatePrv = false;
      // If previous entry is less than a second away, update previous entry
      if ((result[2] != null) && FixZeroDuration &&
        (Math.abs(rawTimeEntry.getSortTime().getTime() - ((Date) result[2]).getTime()) < 1000)) {
        updatePrv = true;
      }

      // Punch time code 1 is stored as 0.
      if (rawTimeEntry.getPunchTimeCode() == 1) {
        rawTimeEntry.setPunchTimeCode(0);
      }
      // if no open shift found, create one
      if (timeRecordID == null) {
        // A new record is opened only for a working punch; an end-shift without an open shift is
        // refused.
        if (rawTimeEntry.isEndShift()) {
          throw new AmNoTimeRecordException("TIMECOLLECTOR_NO_TIME_RECORD_ERROR");
        }
        TimeRecord timeRecord = createNewTimeRecord(employeeID);
        timeRecordID = timeRecord.getID();
        rawTimeEntry.setPunchTimeCode(0);
      }
      // The record ID is set before the raw insert so the raw row points at its record.
      rawTimeEntry.setTimeRecordID(timeRecordID);
      rawTimeEntry.setPunchStatus(1);

      // Insert the raw time entry before the time record entry
      if (NeedRawEntry) {
        // When overwriting, the previous raw row is updated in place if it exists; otherwise a new
        // raw row is inserted and its ID becomes the return value.
        if(updatePrv && result[4] != null) {
          rawTimeEntry.setId((ID)result[4]);
          TimeCollectorDAO.updateRawTimeEntry(rawTimeEntry);
        } else {
          newID = TimeCollectorDAO.createRawTimeEntry(rawTimeEntry);
        }
      }
      // The paid flag reuses the value checked at the top, so the activity is not looked up again.
      TimeRecordEntry entry = convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, null, isPaid(isPaid));
      // no time record then just return the raw time entry
      if (timeRecordID == null) {
        // createNewTimeRecord only logs failures, so the record ID can still be null here; the
        // punch then stops after the raw row.
        return newID;
      }
      // need to perform a merge. Thus get the entry time
      // update the previous timerecord and then add to this time record
      if (mergeNeeded) {
        // A merge continues the record closed by the previous end-shift, and the ID returned by
        // the manager replaces the raw row's ID.
        newID = m_timeRecordManager.createTimeRecordEntryForMerge(timeRecordID, entry, null);
      } else if (!updatePrv) {
        newID = m_timeRecordManager.createTimeRecordEntry(timeRecordID, entry);
      } else {
        entry.setID((ID)result[3]);
        m_timeRecordManager.updateTimeRecordEntry(entry);
        newID = entry.getID();
      }
    } catch (AmNoTimeRecordException e) {
      // Rethrown without logging, unlike the invalid-activity case below.
      throw e;
    } catch (AmInvalidActivityException e) {
      handleException(e);
      throw e;
    } catch (JdmoException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmCreateException e) {
      handleException(e);
      throw new AmException(e);
    } catch (Exception e) {
      handleException(e);
      throw new AmException(e);
    } finally {
      methodFinish();
    }
    return newID;
  }

  /**
   * @deprecated
   */
  public Collection insertRawTimeEntries(Collection rawTimeEntries, boolean historical) throws AmException {
    return null;
  }

  /**
   * @deprecated
   */
  public Collection insertRawTimeEntries(Collection rawTimeEntries, String deviceId, boolean historical)
      throws AmException {
    return null;
  }

  /**
   * Primary-timeline entries go through the full punch processing. Others become tracking events
   * carrying only employee, data source, activity and start time. A null or empty collection does
   * nothing.
   */
  public void insertTimeEntries(Collection rawTimeEntries, boolean insertToPrimaryTimeLine) throws AmException {
    methodStart("insertTimeEntries", rawTimeEntries,  new Boolean(insertToPrimaryTimeLine));
    try {
      if (rawTimeEntries == null || rawTimeEntries.size() <= 0)
        return;
      if (insertToPrimaryTimeLine) {
        insertRawTimeEntries(rawTimeEntries);
      } else {
        try {
          ArrayList evList = new ArrayList();
          Iterator iter = rawTimeEntries.iterator();
          while (iter.hasNext()) {
            RawTimeEntry rte = (RawTimeEntry) iter.next();
            // The activity and data source are copied without the paid-flag check that punches on
            // the primary timeline get.
            TimeTrackingEvent tte = new TimeTrackingEvent();
            tte.setEmployeeID(rte.getEmployeeID());
            tte.setDataSourceID(rte.getDataSourceId());
            tte.setActivityID(rte.getActivityID());
            tte.setStartTime(rte.getStartTime());
            evList.add(tte);
          }
          m_timeTrackingManager.createEvents(evList);
        } catch (BbmCreateException e) {
          handleException(e, false);
          //No object has been created yet.
          throw new AmException(e);
        } catch (RemoteException e) {
          handleException(e);
          // bean can't continue to process request.
          throw new EJBException(e);
        }
      }
    } finally {
      methodFinish();
    }
  }

  /**
   * Splits a batch into per-employee shift chunks and writes each chunk through the bean's own EJB
   * object. A chunk that fails is logged and the rest still run; the last such failure is thrown
   * once all chunks are done.
   */
  public void insertRawTimeEntries(Collection rawTimeEntries) throws AmException {

    methodStart("insertRawTimeEntries", rawTimeEntries);
    m_cat.debug(new LogMessage(rawTimeEntries, "***********Entered Method with " + rawTimeEntries.size() + " enteries."));
    // The handler works on a copy, so the caller's collection is never handed to it.
    Collection rawTimeEntriesCopy = new ArrayList(rawTimeEntries);
    if(rawTimeEntriesCopy == null || rawTimeEntriesCopy.size() == 0) return;
    Exception cachedExp = null;
    try {
      // Employee IDs come from the caller's collection, and their last stored entries are fetched
      // once for the whole batch.
      Collection employeeIDs = getEmployeeIDs(rawTimeEntries);
      HashMap lastEventMap = m_timeRecordManager.getLastEntries(employeeIDs, null);

      // Each chunk of RawTimeEntry is for one employee-- for one shift

      RawTimeEntryHandler rawTimeEntryHandler = new RawTimeEntryHandler(rawTimeEntriesCopy, PerformAutoMerge, AutoMergeTimeoutInMillis);
      // nextEmployeeId and nextEmployeeShift are called in pairs. An empty chunk ends the loop.
      ID employeeID = rawTimeEntryHandler.nextEmployeeId();
      m_cat.debug("Processing employee with ID= " + employeeID);
      ArrayList nextShiftOfRawTimeEntries = rawTimeEntryHandler.nextEmployeeShift();
      m_cat.debug("number of enteries in nextShiftOfRawTimeEntries = " + nextShiftOfRawTimeEntries.size());
      // Only an employee's first chunk is checked against the stored last entry. Later chunks of
      // the same employee are treated as new shifts.
      HashSet employeeHandled = new HashSet();
      while (!nextShiftOfRawTimeEntries.isEmpty()) {
        boolean bInsertEnrty = true; 
         if(m_cat.isDebugEnabled())
          m_cat.debug("Before normalization, raw entries are " + nextShiftOfRawTimeEntries);
         RawTimeEntryHandler.normalizeEntries(nextShiftOfRawTimeEntries, FixZeroDuration);
         if(m_cat.isDebugEnabled())
          m_cat.debug("After normalization, raw entries are " + nextShiftOfRawTimeEntries);
         RawTimeEntry minRawTimeEntry = null;
         TimeRecordEntry lastEvent = null;
         boolean empHandled = employeeHandled.contains(employeeID);
        m_cat.debug("Employee Id = " + employeeID + " ishandled= " + empHandled);
        // Leading entries are dropped from the first chunk: end-shifts while the stored shift is
        // closed, and entries not after the stored last entry. The first surviving entry stops the
        // scan and becomes the minimum. Example: stored work at 09:00 and chunk 08:55, 09:00,
        // 09:10 with FixZeroDuration on leave 09:10.
        if (!empHandled) {
          m_cat.debug("Employee Id = " + employeeID + " Not Handled.");
          lastEvent = (TimeRecordEntry) lastEventMap.get(employeeID);
          boolean prvRecordClosed = true;
          // With no stored entry the shift counts as closed, so leading end-shifts are dropped.
          if (lastEvent != null) prvRecordClosed = lastEvent.getActivityID().equals(Activity.ACTIVITY_NONE);
          Iterator it = nextShiftOfRawTimeEntries.iterator();
          while (it.hasNext()) {
            RawTimeEntry entry = (RawTimeEntry) it.next();
            boolean isEndShift = entry.getActivityID().equals(Activity.ACTIVITY_NONE);
            if (prvRecordClosed && isEndShift) {
              m_cat.debug("prvRecordClosed && isEndShift are true, ignoring entry= " + entry);
              it.remove();
            } else if (lastEvent == null || entry.getSortTime().after(lastEvent.getSortTime())
              || (!FixZeroDuration && entry.getSortTime().equals(lastEvent.getSortTime()))) {
              m_cat.debug( " **** setting min rte=" + entry);
              minRawTimeEntry = entry;
              break;
            } else {
              m_cat.debug("entry before last event, ignoring entry= " + entry);
              it.remove();
            }
          }
          // When nothing survives, the chunk is skipped but the employee still counts as handled.
          if (minRawTimeEntry == null) {
              m_cat.debug( "minRawTimeEntry is null");
              bInsertEnrty = false; 
          }
        } else if(!nextShiftOfRawTimeEntries.isEmpty() && nextShiftOfRawTimeEntries.size() == 1) {
          // A later chunk that is just one end-shift would make an empty record, so it is skipped.
          RawTimeEntry entry = (RawTimeEntry) nextShiftOfRawTimeEntries.get(0);
          if(entry.getActivityID().equals(Activity.ACTIVITY_NONE)) {
            if(m_cat.isDebugEnabled())
            m_cat.debug("Detect an empty TR with only one EndShift, just skipt " + entry);
            // now, only one EndShift is left.
            bInsertEnrty = false; 
          }
        }
        try {
          // Insert the chunk through the EJB object. If the insert for this
          // chunk fails, the error is remembered and the remaining chunks
          // are still processed.
          if(bInsertEnrty) {
            ((TimeCollectorManager)m_sessionContext.getEJBObject()).insertRawTimeEntriesPerChunk(employeeID,
               nextShiftOfRawTimeEntries, empHandled, lastEvent, minRawTimeEntry);
          }
        } catch (RemoteException e) {
          if (m_cat.isDebugEnabled()) {
            m_cat.debug("Failed to insert a chunk for employee " + employeeID + ", lastEvent is " + lastEvent
                    + ", employee is handled " + empHandled + " minEntry " + minRawTimeEntry);
            m_cat.debug("Chunk failed contains " + nextShiftOfRawTimeEntries);
          }
          handleException(e);
          // bean can't continue to process request.
          throw new EJBException(e);
        } catch (Exception e) {
          // Any other failure is kept and the next chunk is processed; a later failure replaces an
          // earlier one.
          if (m_cat.isDebugEnabled()) {
            m_cat.debug("Failed to insert a chunk for employee " + employeeID + ", lastEvent is " + lastEvent
                    + ", employee is handled " + empHandled + " minEntry " + minRawTimeEntry);
            m_cat.debug("Chunk failed contains " + nextShiftOfRawTimeEntries);
          }
          handleException(e);
          cachedExp = e;
        }
        m_cat.debug("Add Employee ID " + employeeID);
        // Marked even when the chunk was skipped or failed, so further chunks for this employee
        // never look at the stored last entry again.
        employeeHandled.add(employeeID);
        employeeID = rawTimeEntryHandler.nextEmployeeId();
        m_cat.debug( "Next employee ID=  " + employeeID);
        nextShiftOfRawTimeEntries = rawTimeEntryHandler.nextEmployeeShift();
        m_cat.debug( "nextShiftOfRawTimeEntries=  " + nextShiftOfRawTimeEntries);
      }
    } catch (BbmFinderException e) {
      handleException(e, false);
      throw new AmException(e);
    } catch (RemoteException e) {
      handleException(e);
      // bean can't continue to process request.
      throw new EJBException(e);
    } finally {
      // After logging the finish, a remembered chunk failure surfaces as AmException.
      methodFinish();
      if (cachedExp != null)
        throw new AmException(cachedExp);
    }
  }


  /**
   * Writes one shift chunk for an employee. It is called through the EJB object with the decisions
   * made by insertRawTimeEntries. Only a first chunk (empHandled false) can merge into or
   * overwrite the stored shift; any other chunk gets a new record.
   */
  public void insertRawTimeEntriesPerChunk(ID employeeID, ArrayList nextShiftOfRawTimeEntries,
                                                  boolean empHandled, TimeRecordEntry lastEvent,
                                                  RawTimeEntry minRawTimeEntry1) throws AmException, RemoteException {
    try {
          m_cat.debug(new LogMessage(employeeID,"Enter function insertRawTimeEntriesPerChunk employeeID= " + employeeID+ " nextShiftOfRawTimeEntries= " + nextShiftOfRawTimeEntries+ " empHandled= " + empHandled+ " lastEvent= " + lastEvent+ " minRawTimeEntry1+ " +minRawTimeEntry1));


        ID timeRecordID = null;
        boolean mergeNeeded = false;
        boolean updatePrv = false;
        ID prvRawEntryID = null;
        ID prvEntryID = null;
        ID prvActivityID = null;
        int prvTimeSourceCode = 0;
        if (!empHandled) {
          // figure out which timerecord to use for this punch
          boolean doNotAutoClose = minRawTimeEntry1.isEndShift();
          // Uses the minimum entry's punch date. An end-shift minimum never auto-closes the stored
          // shift.
          Object[] result = findCurrentTimeRecordID(employeeID, lastEvent, minRawTimeEntry1.getPunchDate(), doNotAutoClose, false);
          timeRecordID = (ID) result[0];
          if(timeRecordID != null) {
            Boolean merge = (Boolean) result[1];
            if (merge != null)
              mergeNeeded = merge.booleanValue();
            prvActivityID = (ID)result[5];
            Integer sourceCode = (Integer)result[6];
            prvTimeSourceCode = sourceCode != null ? sourceCode.intValue():prvTimeSourceCode;
            // With FixZeroDuration, a first entry within a second of the stored last entry
            // overwrites it; the IDs of that entry and its raw row are kept for the update.
            if ((result[2] != null) && FixZeroDuration &&
              (Math.abs(minRawTimeEntry1.getSortTime().getTime() - ((Date) result[2]).getTime()) < 1000)) {
              updatePrv = true;
              prvEntryID = (ID) result[3];
              prvRawEntryID = (ID)result[4];
            }
          }
        }
      
        // No usable record, or a later chunk: a new record is made, so no merge applies.
        if (timeRecordID == null) {
          TimeRecord timeRecord = createNewTimeRecord(employeeID);
          timeRecordID = timeRecord.getID();
          mergeNeeded = false;
        }
        RawTimeEntry minRawTimeEntry = (RawTimeEntry) nextShiftOfRawTimeEntries.get(0);
        // If the stored last entry has source code 0 and the same activity as the chunk's first
        // entry, which also has code 0, that first entry is dropped as a repeat and the overwrite
        // is cancelled. prvActivityID is set only for a first chunk with a found record, so later
        // chunks never drop an entry here.
        if (FixZeroDuration && !mergeNeeded && prvTimeSourceCode == 0 && prvActivityID != null &&
          minRawTimeEntry.getActivityID().equals(prvActivityID) && minRawTimeEntry.getTimeSourceCode() == prvTimeSourceCode) {
          nextShiftOfRawTimeEntries.remove(0);
          updatePrv = false;
        }
        // Every entry gets the record ID before any raw row is written.
        setTimeRecordID(nextShiftOfRawTimeEntries, timeRecordID);
        // Insert the raw time entries before the time record entries
        if (NeedRawEntry) {
          // When overwriting, the earlier raw row takes the first entry's values and only the
          // remaining entries are inserted as new rows.
          if(updatePrv && prvRawEntryID != null) {
            minRawTimeEntry.setId(prvRawEntryID);
            TimeCollectorDAO.updateRawTimeEntry(minRawTimeEntry);
            if(nextShiftOfRawTimeEntries.size() > 1) {
              ArrayList createList = new ArrayList(nextShiftOfRawTimeEntries.subList(1,nextShiftOfRawTimeEntries.size()));
              TimeCollectorDAO.createRawTimeEntries(createList);
            }
          } else {
            TimeCollectorDAO.createRawTimeEntries(nextShiftOfRawTimeEntries);
          }
        }
        ArrayList timeEntryList = new ArrayList(nextShiftOfRawTimeEntries.size());
        Iterator i = nextShiftOfRawTimeEntries.iterator();
        while (i.hasNext()) {
          RawTimeEntry rawTimeEntry = (RawTimeEntry) i.next();
          // Set after the raw rows are written, so only the converted time record entries get
          // source code 0.
          rawTimeEntry.setTimeSourceCode(0);
          TimeRecordEntry entry = convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, null, isPaid(getIsPaidForActivity(rawTimeEntry.getActivityID())));
          timeEntryList.add(entry);
        }
        // The first entry either continues the merged record or overwrites the stored entry; all
        // remaining entries are created in one call.
        if (mergeNeeded) {
          TimeRecordEntry firstEntry = (TimeRecordEntry) timeEntryList.remove(0);
          m_timeRecordManager.createTimeRecordEntryForMerge(timeRecordID, firstEntry, null);
      
        } else if (updatePrv) {
          TimeRecordEntry firstEntry = (TimeRecordEntry) timeEntryList.remove(0);
          //Need to have entryId
          firstEntry.setID(prvEntryID);
          m_timeRecordManager.updateTimeRecordEntry(firstEntry);
      
        }
        if (!timeEntryList.isEmpty())
          m_timeRecordManager.createTimeRecordEntry(timeRecordID, timeEntryList);
    } catch (JdmoException e) {
      // Connectivity failures become ConnectException, a RemoteException, instead of AmException.
      if (e.isConnectivityException()) {
        throw new ConnectException(e.getMessage(), e);
      }
      throw new AmException(e);
    } catch (BbmException e) {
      throw new AmException(e);
    } catch (RemoteException e) {
      // bean can't continue to process request.
      throw new EJBException(e);
    }
  }

  public void insertPunchTimeErrors(Collection changeStateStatusMessages) throws AmException {
    methodStart("insertPunchTimeErrors", changeStateStatusMessages);
    methodFinish();
  }

  /**
   * For every employee on the data source, adds an unknown-activity entry at the given date to the
   * shift that is open then. Shifts whose last entry is before the date get it directly. Others
   * are searched for a record spanning the date within ± the unknown interval.
   */
  public void insertUnknownActivity(ID dataSourceID, Date date) throws AmException {
    methodStart("insertUnkonwActivity", dataSourceID, date);
    int isUnknownActivityPaid = getIsPaidForActivity(Activity.ACTIVITY_UNKNOWN);
    boolean unKnownPaid = isPaid(isUnknownActivityPaid);
    // now need to find the time record for this employee.
    // and check to see if end of shift exists just BEFORE this date/time
    Jdmo jdmo = new Jdmo();
    try {
      // Collects the employees linked to the data source, then fetches their last stored entries
      // in one call.
      String strSQL = "SELECT EMPLOYEEID FROM EMPLOYEEDATASOURCE WHERE DATASOURCEID=?";
      HashSet employeeIDs = new HashSet();
      JdmoQuery jQuery = jdmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
      jQuery.setParID(1, dataSourceID);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      while (rs.next()) {
        employeeIDs.add(rs.getID(1));
      }
      rs.close();
      ArrayList empList = new ArrayList();
      HashMap lastEventMap = m_timeRecordManager.getLastEntries(employeeIDs, null);
      HashSet recordSet = new HashSet(employeeIDs.size());
      Iterator i = employeeIDs.iterator();
      while (i.hasNext()) {
        ID employeeID = (ID) i.next();
        TimeRecordEntry lastEvent = (TimeRecordEntry) lastEventMap.get(employeeID);
        // doNotAutoMerge keeps the previous raw end-shift unchanged. Auto-close may still close a
        // shift idle past the timeout, which then leaves no record for the marker.
        Object[] result = findCurrentTimeRecordID(employeeID, lastEvent, date, false, true);
        ID timeRecordID = (ID) result[0];
        Boolean merge = (Boolean) result[1];
        // Skipped when the last entry is an end-shift within the merge window, or no record is
        // open. Slot 1 is never null, so the unboxing is defined.
        if (merge || timeRecordID == null) {
          if(m_cat.isDebugEnabled())
            m_cat.debug("In Unknown window, the previous record is either closed or not exist, record id "+result[0]+" and needMerge is " + result[1] + " for employee " + employeeID);
          continue;
        }
        // A found record implies a last entry. If that entry is after the date, the date lies
        // inside or before the shift and the record is searched for below.
        if (lastEvent.getStartTime().after(date)) {
          empList.add(employeeID);
        } else {
          Pair empRecordPair = new Pair(timeRecordID, employeeID);
          recordSet.add(empRecordPair);
        }
      }


      ArrayList rawTimeEntries = new ArrayList(employeeIDs.size());
      ArrayList timeEntries = new ArrayList(employeeIDs.size());
      Iterator it = recordSet.iterator();
      while(it.hasNext()) {
        Pair empRecordPair = (Pair)it.next();
        ID timeRecordID = (ID)empRecordPair.getFirst();
        ID employeeID = (ID)empRecordPair.getSecond();
        // Markers are built with time source code 0 and the data source ID, and their paid flag
        // comes from the unknown activity itself.
        RawTimeEntry rawTimeEntry = new RawTimeEntry(null, employeeID, Activity.ACTIVITY_UNKNOWN, timeRecordID, dataSourceID, null, 0, date);
        rawTimeEntry.setTimeSourceCode(0);
        rawTimeEntries.add(rawTimeEntry);
        TimeRecordEntry tre = convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, null, unKnownPaid);
        timeEntries.add(tre);
      }
      if(NeedRawEntry) {
        TimeCollectorDAO.createRawTimeEntries(rawTimeEntries);
      }
      // All direct markers are created in one call, after their raw rows when raw persistence is
      // on.
      m_timeRecordManager.createTimeRecordEntry(timeEntries);
      if (empList.size() > 0) {
        timeEntries.clear();
        rawTimeEntries.clear();
        // Example: a date of 14:00 with the 12-hour default searches from 02:00 that day to 02:00
        // the next.
        Date dtStart = new Date(date.getTime() - UnknownEventInterval);
        Date dtEnd = new Date(date.getTime() + UnknownEventInterval);
        Map extRecordMap = m_timeRecordManager.getEventsForWorkResource(empList, dtStart, dtEnd);
        for (int i1 = 0; i1 <  empList.size(); i1++) {
          ID employeeID = (ID)empList.get(i1);
          ArrayList extRecordList = (ArrayList) extRecordMap.get(employeeID);
          if (extRecordList != null && !extRecordList.isEmpty()) {
            ID timeRecordID = null;
            for (int j = 0; j < extRecordList.size(); j++) {
              TimeRecord curRecord = (TimeRecord) extRecordList.get(j);
              ArrayList entryList = curRecord.getChild();
              if (entryList != null && entryList.size() > 0) {
                TimeRecordEntry first = (TimeRecordEntry) entryList.get(0);
                TimeRecordEntry last = (TimeRecordEntry) entryList.get(entryList.size() - 1);
                // Records that start with an end-shift are skipped.
                if (first.getActivityID().equals(Activity.ACTIVITY_NONE)) continue;
                // The date must lie strictly between the start times of the record's first and
                // last entries; the first such record is used.
                if (date.after(first.getStartTime()) && date.before(last.getStartTime())) {
                  timeRecordID = curRecord.getID();
                  break;
                }
              }
            }
            // Employees whose date falls in no record get no marker.
            if (timeRecordID == null) continue;
            RawTimeEntry rawTimeEntry = new RawTimeEntry(null, employeeID, Activity.ACTIVITY_UNKNOWN, timeRecordID, dataSourceID, null, 0, date);
            rawTimeEntry.setTimeSourceCode(0);
            rawTimeEntries.add(rawTimeEntry);
            TimeRecordEntry tre = convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, null, unKnownPaid);
            timeEntries.add(tre);
          }
        }
        if(NeedRawEntry) {
          TimeCollectorDAO.createRawTimeEntries(rawTimeEntries);
        }
        m_timeRecordManager.createTimeRecordEntry(timeEntries);
      }
    } catch (JdmoException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmFinderException e) {
      handleException(e);
      throw new AmException(e);
    } catch (BbmCreateException e) {
      handleException(e);
      throw new AmException(e);
    } catch (RemoteException e) {
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }

  }

  public Collection insertUnknownActivity(Collection employeeIDs, ID dataSourceID, Date date) throws AmException {
    return null;
  }

  /**
   * Wraps the single entry so the batch method does the work.
   */
  public void updateRawTimeEntry(RawTimeEntry rawTimeEntry) throws AmException {
    ArrayList rawTimeEntries = new ArrayList(1);
    rawTimeEntries.add(rawTimeEntry);
    updateRawTimeEntries(rawTimeEntries);
  }

  /**
   * Re-applies changed activities to raw rows and to their time record entries, recomputing the
   * paid flag for each new activity. Entries without an ID are logged and skipped.
   */
  public Collection updateRawTimeEntries(Collection rawTimeEntries) throws AmException {
    methodStart("updateRawTimeEntries", rawTimeEntries);
    Collection rawTimeEntriesCopy = new ArrayList(rawTimeEntries);
    Collection updateErrors = new ArrayList();
    try {
      try {
        // Raw rows are updated first, only when raw persistence is on.
        if(NeedRawEntry)
          TimeCollectorDAO.updateRawTimeEntryActivities(rawTimeEntriesCopy);
        Collection recordEntryCol = new ArrayList();
        Iterator i = rawTimeEntriesCopy.iterator();
        while (i.hasNext()) {
          RawTimeEntry rawTimeEntry = (RawTimeEntry) i.next();
          if (rawTimeEntry.getID() == null) {
            m_cat.l7dError("TIMECOLLECTOR_TIMERECORDENTRY_UPDATE_FAILURE",
              new Object[] {rawTimeEntry});
          } else if (!updateErrors.contains(rawTimeEntry.getID())) {
            int isPaid = getIsPaidForActivity(rawTimeEntry.getActivityID());
            TimeRecordEntry timeRecordEntry = null;
            if (NeedRawEntry) {
              // With raw persistence the incoming ID is the raw entry ID, so it goes into the raw
              // ID slot. Otherwise it is the time record entry's own ID.
              timeRecordEntry = new TimeRecordEntry(null, rawTimeEntry.getID(),
                                                    rawTimeEntry.getActivityID(), rawTimeEntry.getDataSourceId(),
                                                    null, null, null, 0, isPaid(isPaid), null);
            } else {
              timeRecordEntry = new TimeRecordEntry(rawTimeEntry.getId(), null,
                                                    rawTimeEntry.getActivityID(), rawTimeEntry.getDataSourceId(),
                                                    null, null, null, 0, isPaid(isPaid), null);
            }
            timeRecordEntry.setEmployeeID(rawTimeEntry.getEmployeeID());
            recordEntryCol.add(timeRecordEntry);
          }
          m_timeRecordManager.quickUpdateTimeRecordEntry(recordEntryCol);
        }
        return updateErrors;
      } catch (Exception e) {
          handleException(e);
          throw new AmException(e);
      }
    } finally {
      methodFinish();
    }
  }


  /**
   * Picks the record for a punch from the last stored entry. With no last entry, every slot except
   * 1 is null and the caller creates a record. Slots 2 to 6 copy the last entry's time, IDs,
   * activity and source code for the caller's overwrite and repeat checks.
   */
  private Object[] findCurrentTimeRecordID(ID employeeID, TimeRecordEntry lastEvent,
      Date punchDate, boolean doNotAutoClose, boolean doNotAutoMerge) throws JdmoException,
      BbmFinderException, RemoteException {
    // Slot 1 starts as FALSE, so callers can always unbox it.
    Object[] result = new Object[7];
    result[1] = Boolean.FALSE;
    ID foundTimeRecordID = null;
    ID foundEventID = null;
    ID foundEventActivityID = null;
    long foundEventTimestamp = 0;
    long punchTime = 0;
    // A null punch date means now.
    punchTime = punchDate == null ? System.currentTimeMillis() : punchDate.getTime();

    if (lastEvent != null) {
      result[2] = lastEvent.getSortTime();
      result[3] = lastEvent.getID();
      result[4] = lastEvent.getRawTimeEntryID();
      result[5] = lastEvent.getActivityID();
      result[6] = NumberFactory.newInteger(lastEvent.getTimeSourceCode());
      // Without a sort time, slot 0 stays null even though slots 2 to 6 are filled.
      if (lastEvent.getSortTime() != null) {
        foundTimeRecordID = lastEvent.getTimeRecordID();
        foundEventID = lastEvent.getID();
        foundEventActivityID = lastEvent.getActivityID();
        foundEventTimestamp = lastEvent.getSortTime().getTime();
        Pair pair = handleMergeAndClose(employeeID, foundTimeRecordID, foundEventID, foundEventActivityID,
            punchTime, foundEventTimestamp, doNotAutoClose, doNotAutoMerge);
        result[0] = pair.getFirst();
        result[1] = pair.getSecond();
      }
    }
    return result;
  }

  /**
   * Returns the record to use, or null for a new one, and whether the punch merges into it. The
   * close case also writes the auto-close entry.
   */
  private Pair handleMergeAndClose(ID employeeID, ID foundTimeRecordID, ID eventID, ID activityID,
      long punchTime, long lastEventTime, boolean doNotAutoClose, boolean doNotAutoMerge) throws JdmoException, BbmFinderException, RemoteException {
    Pair pair = new Pair(foundTimeRecordID, Boolean.FALSE);
    boolean needMerge = false;
    // Absolute distance in milliseconds, so a punch before the last entry is measured the same as
    // one after it.
    long minutesSinceLastActivityChange = Math.abs(punchTime - lastEventTime);
    // After an end-shift, a punch within the merge window continues the record. Example: end at
    // 12:00 and punch at 13:00 give 3,600,000 ms, within 7,200,000. The stored raw end is marked
    // for merge unless raw persistence is off or merging was disabled.
    if (activityID.equals(Activity.ACTIVITY_NONE)) {
      if (PerformAutoMerge && minutesSinceLastActivityChange <= AutoMergeTimeoutInMillis) {
        if (NeedRawEntry && !doNotAutoMerge) {
          TimeCollectorDAO.updateRawTimeEntryForMerge(eventID);
        }
        needMerge = true;
      }
      // An end-shift older than the merge window closes the record, so the punch needs a new one.
      if (!needMerge) {
        // simplest to create a new time record.
        foundTimeRecordID = null;
      }
    } else if (PerformAutoClose && !doNotAutoClose && minutesSinceLastActivityChange >= AutoCloseTimeoutInMillis) {
      // Example: work at 06:00 and punch at 17:00 give 39,600,000 ms, at least 36,000,000, so the
      // shift is closed and a new record follows.
      autocloseShift(employeeID, foundTimeRecordID, punchTime, lastEventTime);
      // create new time record.
      foundTimeRecordID = null;
    }
    pair.setFirst(foundTimeRecordID);
    pair.setSecond(new Boolean(needMerge));
    return pair;
  }

  /**
   * Adds an end-shift one minute after the last entry and audits the closed gap. Failures are only
   * logged, and the caller opens a new record regardless.
   */
  private void autocloseShift(ID employeeId, ID timeRecordId, long newEventTimeMilli,
      long lastEventTimeMilli) {
    // Example: a last entry at 06:00 gets its end-shift at 06:01.
    Date autoCloseDate = new Date(lastEventTimeMilli + 60 * 1000);
    RawTimeEntry rawTimeEntry = new RawTimeEntry(employeeId, Activity.ACTIVITY_NONE,
                         timeRecordId, null, 22,  autoCloseDate);
    rawTimeEntry.setTimeSourceCode(3);
    // If the raw row cannot be stored, no time record entry or audit entry is written either.
    if(NeedRawEntry) {
      try {
        ID newId = TimeCollectorDAO.createRawTimeEntry(rawTimeEntry);
        rawTimeEntry.setId(newId);
      } catch (JdmoException e) {
        m_cat.l7dInfo("TIMECOLLECTOR_FAILURE_AUTO_CLOSE", new Object[] {rawTimeEntry}, e);
        return;
      }
    }
    try {
        TimeRecordEntry entry = convertRawTimeEntry(rawTimeEntry, timeRecordId, employeeId, null, false);
        m_timeRecordManager.createTimeRecordEntry(timeRecordId, entry,false);
        EmployeeName empName = m_workResourceManager.getEmployeeNameByID(employeeId);
        // The audit entry spans from the auto-close time to the new punch that triggered it.
        AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
                                                   (short) 3,
                                                   employeeId,
                                                   empName.getDisplayName(DefaultLocalizationManager.getDefaultInstance().getLocalizer()),
                                                   autoCloseDate, new Date(newEventTimeMilli));
        auditEntry.addProperty("EVENT_TYPE",String.valueOf(4),"-1",false);
        m_auditManager.createAuditEntry(auditEntry);
    } catch (Exception e) {
      m_cat.l7dInfo("TIMECOLLECTOR_FAILURE_AUTO_CLOSE", new Object[] {rawTimeEntry}, e);
    }
  }

  /**
   * On failure the error is logged and the record is returned without its ID set, so callers can
   * receive a null record ID.
   */
  private TimeRecord createNewTimeRecord(ID employeeID) {
    TimeRecord timeRecord = null;
    try {
      timeRecord = new TimeRecord(employeeID);
      timeRecord.setID(m_timeRecordManager.createTimeRecord(timeRecord));
    } catch (Exception e) {
      m_cat.l7dError("TIMECOLLECTOR_TIMERECORD_CREATE_FAILURE", new Object[] {employeeID}, e);
    }
    return timeRecord;
  }

  /**
   * Returns the flag scheme above: 1 or 0 for active, -2 or -3 for deleted, -1 when not found or
   * on error. Example: a paid deleted activity gives 1 - 3 = -2.
   */
  private int getIsPaidForActivity(ID activityID) {
    // if the activities are cached
    if (ActivityCached) {
      // Each call asks the activity manager, and the table is updated only if it already exists. A
      // missing activity throws and is reported as -1.
      try {
        Activity activity = m_activityManager.findActivityById(activityID);
        int isPaid = activity.isPaid() ? PAID_ACTIVE : UNPAID_ACTIVE;
        isPaid = activity.isDeleted() ? isPaid -3 : isPaid;
        if(ActivitiesIsPaidCacheTable != null)
          ActivitiesIsPaidCacheTable.put(activity.getID(),NumberFactory.newInteger(isPaid));
        return isPaid;
      } catch (Exception e) {
        m_cat.l7dError("TIMECOLLECTOR_ACTIVITY_CACHE_ERROR", e);
        return -1;
      }
    }

    //refresh the cache if | cache has not been created or cache has expired
    if (ActivitiesIsPaidCacheTable == null ||
        (ActivitedIsPaidChecked + ACTIVITIES_ISPAID_TIMEOUT) < System.currentTimeMillis()) {
      // Rebuilt when missing or older than 15 minutes. If the rebuild fails the table stays
      // missing, so lookups return -1 and the next call tries again.
      refreshActivitesIsPaidCache();
    }

    //attempt to get the value from cache
    if (activityID != null && ActivitiesIsPaidCacheTable != null) {
      // A null ID or an activity missing from the table gives -1.
      Integer isPaidObj = (Integer) (ActivitiesIsPaidCacheTable.get(activityID));
      if (isPaidObj != null)
        return isPaidObj.intValue();
    }
    return -1;
  }

  private void refreshActivitesIsPaidCache() {
    try {
      ActivityFilter activityFilter = new ActivityFilter(0);
      Collection activities = m_activityManager.findActivities(activityFilter);
      // The timestamp is taken before the table is built, and the new table replaces the old one
      // whole.
      ActivitedIsPaidChecked = System.currentTimeMillis();
      //hashtables are synchronized so thread safe
      ActivitiesIsPaidCacheTable = new Hashtable(activities.size());
      for (Iterator i = activities.iterator(); i.hasNext(); ) {
        Activity activity = (Activity) i.next();
        int isPaid = activity.isPaid() ? PAID_ACTIVE : UNPAID_ACTIVE;
        isPaid = activity.isDeleted() ? isPaid -3 : isPaid;
        ActivitiesIsPaidCacheTable.put(activity.getID(),NumberFactory.newInteger(isPaid));
      }
    } catch (Exception e) {
      m_cat.l7dError("TIMECOLLECTOR_ACTIVITY_CACHE_ERROR", e);
    }
  }

  private void setTimeRecordID(Collection rawTimeEntries, ID timeRecordID) {
    Iterator i = rawTimeEntries.iterator();
    while (i.hasNext()) {
      RawTimeEntry rawTimeEntry = (RawTimeEntry) i.next();
      rawTimeEntry.setTimeRecordID(timeRecordID);
    }
  }

  /**
   * Unknown or failed lookups count as unpaid.
   */
  private boolean isPaid(ID activityID) { 
    return isPaid(getIsPaidForActivity(activityID));
  }

  /**
   * Only 1 and -2 are paid; 0, -3, -1 and any other value give false.
   */
  private static boolean isPaid(int flag) {
    switch(flag) {
      case PAID_ACTIVE: // Paid and active
      case PAID_INACTIVE: // Paid but inactive
        return true;
      case UNPAID_INACTIVE:
      case UNPAID_ACTIVE: // Unpaid and active
        return false;
      default: // No activity found
        return false;
    }
  }

  /**
   * Same conversion as convertRawTimeEntry; used by the bulk-entry paths.
   */
  private static TimeRecordEntry convertHAATimeEntry(RawTimeEntry rawTimeEntry, ID timeRecordID, ID employeeID, ID remarkerID, boolean isPaid) {
    return convertRawTimeEntry(rawTimeEntry, timeRecordID, employeeID, remarkerID, isPaid);
  }

  /**
   * Builds a new time record entry with no ID of its own. It takes the raw entry's ID, activity,
   * data source, start time, sort time, time source code and remark, and is linked to the record,
   * employee and remarker.
   */
  private static TimeRecordEntry convertRawTimeEntry(RawTimeEntry rawTimeEntry, ID timeRecordID, ID employeeID, ID remarkerID, boolean isPaid) {

    TimeRecordEntry timeRecordEntry = new TimeRecordEntry(null, rawTimeEntry.getID(), rawTimeEntry.getActivityID(), rawTimeEntry.getDataSourceId(), rawTimeEntry.getStartTime(), null, rawTimeEntry.getSortTime(), rawTimeEntry.getTimeSourceCode(), isPaid, rawTimeEntry.getRemark());
    timeRecordEntry.setParentID(timeRecordID);
    timeRecordEntry.setEmployeeID(employeeID);
    timeRecordEntry.setRemarkerID(remarkerID);
    return timeRecordEntry;
  }

  /**
   * Returns the distinct employee IDs of the entries.
   */
  private static Collection getEmployeeIDs(Collection entries) {
    HashSet empSet = new HashSet(100);
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      EmployeeEvent event = (EmployeeEvent) it.next();
      empSet.add(event.getEmployeeID());
    }
    return empSet;
  }

  /**
   * Set the config paramaters to suitable defaults incase
   * there is an error caching values from db.
   */
  private static void setBPConfigDefaults() {
    // Same values as the field initialisers. FixZeroDuration and the other settings are left as
    // they were.
    CreateTimeRecords = true;
    PerformAutoMerge = true;
    AutoCloseTimeoutInMillis = 600 * 60 * 1000;
    AutoMergeTimeoutInMillis = 120 * 60 * 1000;
  }

  /**
   * Emits a learning entry. An end marker takes the activity and source code of the last existing
   * entry, so the prior activity resumes; any other entry is added unchanged.
   */
  private static RawTimeEntry addEL(Collection elCol, RawTimeEntry elEntry, TimeRecordEntry lastTRE) {
    if (elEntry.getActivityID().equals(GLENDS) && lastTRE != null) {
      elEntry.setActivityId(lastTRE.getActivityID());
      elEntry.setTimeSourceCode(lastTRE.getTimeSourceCode());
      if (m_cat.isDebugEnabled()) m_cat.debug("Replaced EL Ends with last TRE " + elEntry + " with last TRE " + lastTRE);
    }
    elCol.add(elEntry);
    // Always null; callers assign it to their current learning entry to mark it consumed.
    return null;
  }

}
