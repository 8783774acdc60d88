package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of a TimeRecord Manager EJBean
 */
public interface TimeRecordManager extends EJBObject, CoreTimeRecordManager {

   /**
    * Configuration key naming the time record cache interval setting.
    */
   public static final String TIMERECORDS_CACHE_INTERVAL = 
            "obritix/am/timerecords/CacheInterval";
    /**
     * Configuration key naming the time record cache debug setting.
     */
    public static final String TIMERECORD_CACHE_DEBUG = 
            "obritix/am/timerecords/CacheDebug";

    /**
     * Approves a logical time record.
     * @param workResourceID the work resource ID
     * @param userName the user name of the user performing the approval
     * @param startDate the start date of the time record
     * @param endDate the end date of the time record
     * @param approve <code>true</code> if approve, <code>false</code> otherwise
     * @throws BbmUpdateException the fundamental data update operation
     * has encountered an exception.
     * @throws BbmTimeRecordException the exception thrown from the resultant
     * logic behind updating a time record entry.
     */
    public void approveTimeRecord(ID workResourceID, String userName, 
                                  LocalDate startDate, LocalDate endDate, 
                                  boolean approve) throws BbmUpdateException, BbmTimeRecordException, RemoteException;
    /**
     * Approves or unapproves time records for each work resource in the collection, with
     * applicationWRID passed along as the approving work resource.
     */
    public void approveTimeRecord(Collection workResourceIDs, String userName, 
                                  ID applicationWRID, boolean approve) throws BbmUpdateException, BbmTimeRecordException, RemoteException;
    
    /**
     * Approves a time record entry that matches with the input time stamp.
     * @param workResourceID the work resource ID
     * @param userName the user name of the user performing the approval
     * @param approve <code>true</code> if approve, <code>false</code> otherwise
     * @param timestamp the time stamp of the time record entry to approve
     * @throws BbmUpdateException the fundamental data update operation
     * has encountered an exception.
     * @throws BbmTimeRecordException the exception thrown from the resultant
     * logic behind updating a time record entry.
     */
    public void approveTimeRecord(ID workResourceID, String userName, 
                                  boolean approve, long timestamp) 
                                           throws BbmUpdateException, 
                                                  BbmTimeRecordException, 
                                                  RemoteException;
    /**
     * Approves or unapproves the time record of one work resource without a date range or
     * timestamp to select it.
     */
    public void approveTimeRecord(ID workResourceID, String userName, 
                                               boolean approve)
                                    throws BbmUpdateException, BbmTimeRecordException, RemoteException;

    /**
     * Returns the configured time record cache interval as an int.
     */
    public int getTimecordCacheInterval() throws RemoteException;
    
    /**
     * Looks up a time record by its ID and reports a missing record as BbmObjectNotFoundException.
     */
    public com.obritix.ejb.bbm.timerecord.model.TimeRecord getTimeRecordByID(ID timeRecordID) throws com.obritix.ejb.bbm.base.BbmObjectNotFoundException, com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;
    /**
     * Looks up a single time record entry by its ID and reports a missing entry as
     * BbmObjectNotFoundException.
     */
    public com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry getTimeRecordEntryByID(ID timeRecordEntryID) throws com.obritix.ejb.bbm.base.BbmObjectNotFoundException, com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;

    /**
      * Retrieves the published intervals changed since the last execution.
      * @param workResourceIDs work resource IDs
      * @param dateStartDate start date
      * @param dateEndDate end date
      * @param dateLastExecution date of the last execution
    **/
    public HashMap getPublishedChangedIntervalsForWorkResource(Collection workResourceIDs, java.util.Date dateStartDate, java.util.Date dateEndDate, java.util.Date dateLastExecution) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Retrieves events including open shifts.
     * @param workResourceIDs Collection of work resource ID objects
     * @param startTime Report start time
     * @param endTime Report end time
     */
    public HashMap getEventsForWorkResourceWithOpenShift(Collection workResourceIDs, java.sql.Timestamp startTime, java.sql.Timestamp endTime) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Retrieves events from the cache.
     * @param workResourceIDs Collection of work resource ID objects
     * @param startDate Report start time
     * @param endDate Report end time
     */
    public HashMap getEventsForWorkResourceFromCache(Collection workResourceIDs, java.util.Date startDate, java.util.Date endDate, boolean flag) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * retrieve events that indicate work-shift starts and stops
     * @param workResourceIDs resource ids to fetch
     * @param startDate interval start date
     * @param endDate interval end date
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public HashMap getEventsForWorkResource(Collection workResourceIDs, java.util.Date startDate, java.util.Date endDate, boolean flag) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Returns events per work resource for a Timestamp range; the HashMap is keyed by work
     * resource.
     */
    public HashMap getEventsForWorkResource(Collection workResourceIDs, java.sql.Timestamp startTime, java.sql.Timestamp endTime) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Same lookup as the Timestamp form but takes java.util.Date bounds.
     */
    public HashMap getEventsForWorkResource(Collection workResourceIDs, java.util.Date startDate, java.util.Date endDate) throws BbmFinderException, java.rmi.RemoteException;
    /**
     * Single work resource form that returns that resource's events as a plain Collection instead
     * of a map.
     */
    public Collection getEventsForWorkResource(ID workResourceID, java.sql.Timestamp startTime, java.sql.Timestamp endTime) throws BbmFinderException, java.rmi.RemoteException;
    /**
     * Single work resource form with java.util.Date bounds.
     */
    public Collection getEventsForWorkResource(ID workResourceID, java.util.Date startDate, java.util.Date endDate) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Returns the valid events for time record entries of the given work resources within the date
     * range.
     */
    public HashMap getValidEventsForTRE(Collection workResourceIDs, java.util.Date startDate, java.util.Date endDate, boolean flag, int value) throws BbmFinderException, java.rmi.RemoteException;
    /**
     * Returns only the valid events of one work resource within a Timestamp range.
     */
    public Collection getValidEventsForWorkResource(ID workResourceID, java.sql.Timestamp startTime, java.sql.Timestamp endTime) throws BbmFinderException, java.rmi.RemoteException;
    /**
     * Returns only the valid events of one work resource within a Date range.
     */
    public Collection getValidEventsForWorkResource(ID workResourceID, java.util.Date startDate, java.util.Date endDate) throws BbmFinderException, java.rmi.RemoteException;
    /**
     * Collection form of the valid events lookup, returning a map keyed by work resource.
     */
    public HashMap getValidEventsForWorkResource(Collection workResourceID, Timestamp startTime, Timestamp endTime) throws BbmFinderException, RemoteException;
    /**
     * Date form of the collection lookup of valid events.
     */
    public HashMap getValidEventsForWorkResource(Collection workResourceID, java.util.Date startDate, java.util.Date endDate) throws BbmFinderException, RemoteException;

    /**
     * Closes shifts that are still open.
     */
    public void closeOpenShift() throws BbmCreateException, RemoteException;

    /**
     * Closes open shifts, with the int argument passed to the close operation.
     */
    public void closeOpenShift(int value) throws BbmCreateException, RemoteException;

    /**
     * Creates a time interval from the given time record and returns the new ID.
     */
    public ID createTimeInterval(TimeRecord timeRecord) throws BbmCreateException, BbmTimeRecordException, java.rmi.RemoteException;

    /**
     * Persists a new time record and returns its generated ID.
     */
    public ID createTimeRecord(TimeRecord timeRecord) throws BbmCreateException, BbmTimeRecordException, java.rmi.RemoteException;
    
    /**
     * Inserts an entry at the given index of the record and returns the resulting time record;
     * timestamp is passed with the entry.
     */
    public TimeRecord createTimeRecordEntry(ID timeRecordID, int index, TimeRecordEntry entry, long timestamp) throws BbmCreateException, BbmTimeRecordException, java.rmi.RemoteException;

    /**
     * Appends one entry to the time record and returns the new entry ID.
     */
    public ID createTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry) throws BbmCreateException, BbmTimeRecordException, java.rmi.RemoteException;

    /**
     * Bulk creation of time record entries.
     * @return The list of TRE that is newly created.
     */
    public java.util.ArrayList createTimeRecordEntry(ID timeRecordID, java.util.ArrayList entries) throws BbmCreateException,java.rmi.RemoteException;

    /**
     * Bulk creation form where each entry carries its own time record reference.
     */
    public java.util.ArrayList createTimeRecordEntry(java.util.ArrayList entries) throws BbmCreateException,java.rmi.RemoteException;

    /**
     * Creates one entry; declares no BbmTimeRecordException, unlike the two argument form.
     */
    public ID createTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry, boolean flag) throws BbmCreateException, java.rmi.RemoteException;

    /**
     * Creates an entry as part of a merge, with the given date passed along.
     */
    public ID createTimeRecordEntryForMerge(ID timeRecordID, TimeRecordEntry entry, java.util.Date date) throws BbmCreateException, java.rmi.RemoteException;
    /**
     * Updates an entry that took part in a merge.
     */
    public void updateTimeRecordEntryForMerge(ID entryID) throws BbmUpdateException, java.rmi.RemoteException;

    /**
     * This method aggregates time record from the supplied start and end date
     * date range.
     */
    public com.obritix.common.datatypes.Pair findAggregatedTimeRecord(ID workResourceID, LocalDate startDate, LocalDate endDate) throws BbmFinderException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
     * This method populates the collection of time records from the supplied
     * start and end date date range. 
     * @param workResourceID work resource ID object
     * @param startDate start date to consider
     * @param endDate end date to consider
     */
    public java.util.Collection findRoundedTimeRecord(ID workResourceID, LocalDate startDate, LocalDate endDate) throws BbmFinderException,BbmTimeRecordException,java.rmi.RemoteException;    

    /**
     * This method populates the collection of time records from the supplied
     * start and end date range.
     */    
    public com.obritix.common.datatypes.Pair findTimeRecord(ID workResourceID, LocalDate startDate, LocalDate endDate) throws BbmFinderException,java.rmi.RemoteException;

    /**
     * Tells whether the time record with this ID has been modified.
     */
    public boolean isTimeRecordModified(ID timeRecordID) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Reloads cached time record data for the listed work resources.
     */
    public void refreshCacheForWorkResource(Collection workResourceIDs) throws BbmFinderException, java.rmi.RemoteException;

    /**
     * Deletes the time record with this ID.
     */
    public void removeTimeRecord(ID timeRecordID) throws BbmRemoveException,java.rmi.RemoteException;

    /**
     * Removes the entry at index from the record and returns the resulting time record; timestamp
     * is passed with the removal.
     */
    public TimeRecord removeTimeRecordEntry(ID timeRecordID, ID entryID, int index,boolean flag, long timestamp) throws BbmRemoveException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
     * Bulk removal of the given entries.
     */
    public void removeTimeRecordEntry(Collection entries) throws BbmRemoveException, java.rmi.RemoteException;

    /**
     * Removes entries of unknown type for the given work resources inside the date range.
     */
    public void removeUnknownTimeRecordEntry(Collection workResourceIDs, java.util.Date startDate, java.util.Date endDate) throws BbmRemoveException, java.rmi.RemoteException;

    /**
     * Replaces the entry at index and returns the resulting time record; timestamp is passed with
     * the update.
     */
    public TimeRecord updateTimeRecordEntry(ID timeRecordID, int index, TimeRecordEntry entry,long timestamp) throws BbmUpdateException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
     * Updates one entry of the given time record.
     */
    public void updateTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry) throws BbmUpdateException,BbmTimeRecordException,java.rmi.RemoteException;
    /**
     * Updates an entry on its own; declares no BbmTimeRecordException.
     */
    public void updateTimeRecordEntry(TimeRecordEntry entry)throws BbmUpdateException,java.rmi.RemoteException;
    /**
     * Bulk update of entries within one time record.
     */
    public void updateTimeRecordEntry(ID timeRecordID, Collection entries) throws BbmUpdateException,java.rmi.RemoteException;
    /**
     * Updates only the activity of each entry in the collection.
     */
    public void updateTimeRecordEntryActivity(ID timeRecordID, Collection entries) throws BbmUpdateException, RemoteException;

    /**
     * @param workResourceID work resource ID
     * @param userID user ID
     * @param dtCurrentDate current date of update
     * @throws BbmUpdateException when error occurs
     * @throws RemoteException java exception
     */
    public void updateTimeRecordEntry(ID workResourceID, ID userID, Date dtCurrentDate) throws BbmUpdateException, RemoteException;

    /**
     * Updates a single entry through a separate path from updateTimeRecordEntry.
     */
    public void quickUpdateTimeRecordEntry(TimeRecordEntry entry) throws BbmUpdateException, RemoteException;
    /**
     * Bulk form of quickUpdateTimeRecordEntry.
     */
    public void quickUpdateTimeRecordEntry(Collection entries) throws BbmUpdateException, RemoteException;

    /**
     * Updates one interval of the given time record.
     */
    public void updateTimeInterval(ID timeRecordID, TimeInterval interval) throws BbmUpdateException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
      * Updates a time record.
      * 
      * @param timeRecord time record to update
      * @throws BbmUpdateException
      * @throws BbmTimeRecordException
      * @throws RemoteException
      */
    public void updateTimeRecord(TimeRecord timeRecord) throws BbmUpdateException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
     * Updates only the time record. Use with caution.
     * @param timeRecord  the time record to be updated
     * @throws BbmUpdateException
     * @throws BbmTimeRecordException
     * @throws RemoteException
     */
    public void updateTimeRecordOnly(TimeRecord timeRecord) throws BbmUpdateException,BbmTimeRecordException,java.rmi.RemoteException;

    /**
     * Gets the last entry time from the persistent store.
     * @param workResourceID work resource whose entry is retrieved
     * @param dateMin  the minimum date that is tolerable
     * @return the last time record entry in the persistent store; null otherwise
     * @throws BbmFinderException an error occurred while retrieving the data
     * @throws RemoteException
     */
    public TimeRecordEntry getLastEntry(ID workResourceID, Date dateMin) throws BbmFinderException, RemoteException;
    /**
     * Returns each employee's last entry (TimeRecordEntry by employee ID), or, when date is given,
     * the last entry starting before it; employees without such an entry get no key.
     */
    public HashMap getLastEntries(Collection empIDCol, Date date) throws BbmFinderException, RemoteException;
    /**
     * Returns the last entries without any filter.
     */
    public Collection findLastEntries() throws BbmFinderException, RemoteException;
    /**
     * Returns the last entries of the given work resources, limited by thresholdDate.
     */
    public Collection findLastEntries(Collection workResourceIDs, ID applicationWRID, Date thresholdDate) throws BbmFinderException, RemoteException;
}
