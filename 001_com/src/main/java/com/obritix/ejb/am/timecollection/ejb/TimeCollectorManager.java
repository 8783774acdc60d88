package com.obritix.ejb.am.timecollection.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.base.AmNoTimeRecordException;
import com.obritix.ejb.am.base.AmRawEndShiftException;
import com.obritix.ejb.am.base.AmTimeRecordEndShiftException;
import com.obritix.ejb.am.timecollection.model.PunchStatus;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Interface for EJB that manages time collection for Adherence Manager
 *
 */
public interface TimeCollectorManager extends EJBObject {

  /**
   * Configuration key name; only the key string is defined here.
   */
  public static final String CREATE_TIMERECORDS_KEY = "obritix/am/mytime/CreateTimeRecords";
  /**
   * Configuration key for the unknown-event time range, in minutes judging by the key's name.
   */
  public static final String UNKNOWN_EVENT_TIME_RANGE = "obritix/am/timerecords/UnkTimeRangeMin";

  /**
   * Ends an employee's shift manually at the given time. The distinct exceptions separate an
   * end-shift failure on the raw entries from one on the time record.
   */
  public void manualEndShift(ID employeeID, ID startDayTimeRecordId,
			     ID endDayShiftActivityID, Date endDayShiftTime, String timeSource)
	    throws AmRawEndShiftException, AmTimeRecordEndShiftException,
	    AmException, RemoteException;

  /**
   * Deletes all raw time entries with unknown activities for the specified punch date
   */
  public void deleteUnknownActivities(Date punchDate) throws AmException, RemoteException;

  /**
   * Gets the current activity for an employee
   */
  public Activity findCurrentActivity(ID empId) throws AmException, RemoteException;

  /**
   * Gets an event history for the specified employee and date range (inclusive)
   * @param empId employee ID
   * @param start start date
   * @param end end date
   * @return a Collection of TimeEntryEvent objects
   */
  public Collection findEventHistoryForEmployee(ID empId, Date start, Date end) throws AmException, RemoteException;

  /**
   * Gets all time entries that are before a specified desired time entry
   * Assumes that the raw time entries are in sorted order
   * @return an Collection of RawTimeEntry objects
   */
  public Collection findPreceedingRawTimeEntries(Collection rtes, ID empIDRep, Date startDayTimeRec) throws AmException, RemoteException;

  /**
   * Variant that takes no entries, employee or date to filter by.
   */
  public Collection findPreceedingRawTimeEntries() throws AmException, RemoteException;

  public Collection findPunchErrorsForEmployee(ID empId) throws AmException, RemoteException;

  public Collection findPunchErrorsForRawTimeEntryID(ID rawTimeEntryID) throws AmException, RemoteException;

  public PunchStatus getPunchStatus(ID timeRecordId) throws AmException, RemoteException;

  public void insertELEntries(Map activityMap, Date startTime, Date endTime) throws AmException, RemoteException;

  public void insertHAAEntries(ID empID, ID empIDRep, Date startTime, Date endTime) throws AmException, RemoteException;

  /**
   * The findRte flag selects whether raw time entries are looked up as part of the insert.
   */
  public void insertHAAEntries(Map returnMap, Collection empIDReps, Date startDayTimeRec, Date endDayTimeRec, boolean findRte) throws AmException, RemoteException;

  /**
   * Inserts one raw entry and returns its ID. It can fail when the activity is invalid or no time
   * record exists for the entry.
   */
  public ID insertRawTimeEntry(RawTimeEntry rawTimeEntry, String timeSource) throws AmInvalidActivityException, AmNoTimeRecordException, AmException, RemoteException;

	/**
	 * When mergeRawTimeEntry is set, incoming entries may be merged with existing ones rather than
	 * stored separately.
	 */
	public Collection insertRawTimeEntries(Collection rawTimeEntries, boolean mergeRawTimeEntry) throws AmException, RemoteException;

	public Collection insertRawTimeEntries(Collection rawTimeEntries, String timeSource, boolean mergeRawTimeEntry) throws AmException, RemoteException;

	/**
	 * This overload returns nothing, unlike the ones that return a collection.
	 */
	public void insertRawTimeEntries(Collection rawTimeEntries) throws AmException, RemoteException;

	public void insertTimeEntries(Collection timeEntries, boolean mergeTE) throws AmException, RemoteException;

	/**
	 * Inserts one chunk of an employee's raw times. nextRTE is the entry following the chunk and
	 * trECacheMin is a time record entry used alongside it.
	 */
	public void insertRawTimeEntriesPerChunk(ID empIDRep, ArrayList nextHourRawTimes, boolean mergeRawTimeEntry, TimeRecordEntry trECacheMin, RawTimeEntry nextRTE)
	throws AmException, RemoteException;

	public void insertPunchTimeErrors(Collection errors) throws AmException, RemoteException;

  /**
	 * Creates an in/out time pair around any unknown activity
	 * @param rawTimeEntries
	 * @param empIDRep the employee whose time is stored with employee at that time
	 * @param insertDate
	 * @return the rawtimeentry at any start time indicated that has AUTOMATICADJUSTMENT as the timesource
	 */
	public Collection insertUnknownActivity(Collection rawTimeEntries, ID empIDRep, Date insertDate) throws AmException, RemoteException;

	/**
	 * Variant taking one employee and an end time instead of a collection of raw entries.
	 */
	public void insertUnknownActivity(ID empID, Date endTime) throws AmException, RemoteException;

	/**
	 * Updates a rawtimeentry that has been deleted and calculates uncommitted time and overtime
	 * @param rte the RawTimeEntry to be updated
	 */
	public void updateRawTimeEntry(RawTimeEntry rte) throws AmException, RemoteException;

	/**
	 * Updates a collection of RawTimeEntries that have been dropped and calculates uncommitted time and overtime
	 * @param rawTimeEntries
	 */
	public Collection updateRawTimeEntries(Collection rawTimeEntries) throws AmException, RemoteException;
}
