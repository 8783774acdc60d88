package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * bridge interface for time off hours operations and notification messages.
 */
public interface TimeOffHoursManagerBridge {

    /**
     * applies to timeoff processing.
     * helper method for dumping data structure from TOReportBean
     * @param dataItems The collection of TOReportData to be dumped.
     * @param scale The time scale used.
     * @param limit
     * @param filter
     * @param beginning
     * @param ending
      * @return the collection passed as the return value.
     */
    public Collection dumpTOReportDataWithResult(
        Collection dataItems,
        int scale,
        int limit,
        int filter,
        Date beginning,
        Date ending)
        throws BbmUpdateException, java.rmi.RemoteException;

    /**
     * return the override max duration using ownerId and home activity type (e.g. sick, vacation).
     *
     * @param ownerID The Organization(site) ID or person.
      * @param homeActivityTypeID The ID.
     * @return the override max in  minutes
     */
    public int getMaxDurationOverride (ID ownerID, ID homeActivityTypeID)
        throws BbmFinderException,
        java.rmi.RemoteException;

    /**
     * set the override max duration using ownerId and home activity type (e.g. sick, vacation).
     *
     * @param ownerID The Organization(site) ID or person.
      * @param homeActivityTypeID The ID.
     * @param maxMinutesInTimeZone in minutes
     */
    public void setMaxDurationOverride (ID ownerID, ID homeActivityTypeID, int maxMinutesInTimeZone)
        throws BbmUpdateException,
        java.rmi.RemoteException;

    /**
     * return the override tolerance using ownerId and home activity type (e.g. sick, vacation).
     *
     * @param ownerID The Organization(site) ID or person.
      * @param homeActivityTypeID The ID.
     * @return the override tolerance in  minutes
     */
    public int getAdherenceToleranceOverride (ID ownerID, ID homeActivityTypeID)
        throws BbmFinderException,
        java.rmi.RemoteException;

    /**
     * set the override tolerance using ownerId and home activity type (e.g. sick, vacation).
     *
     * @param ownerID The Organization(site) ID or person.
      * @param homeActivityTypeID The ID.
     * @param toleranceMinutesInTimeZone in minutes
     */
    public void setAdherenceToleranceOverride (ID ownerID, ID homeActivityTypeID, int toleranceMinutesInTimeZone)
        throws BbmUpdateException,
        java.rmi.RemoteException;

    /**
     * set the system override for vacation.
     *
     * @param userID
     * @param activityTypeID
     */
    public void setVacationOverride(ID userID, ID activityTypeID)
        throws BbmUpdateException,
        java.rmi.RemoteException;

    /**
     * get system override for vacation as activity
     *
     * @param userID
     */
    public Activity getVacationOverride(ID userID)
        throws BbmFinderException,
        java.rmi.RemoteException;
        
    /**
      * returns the reference schedules of the user within the given range.
      * @throws BbmFinderException
      * @throws java.rmi.RemoteException
     */
    public List<ShiftAssignment> getReferenceSchedules(Organization currentTimeZone, ID userId, Date rangeStart, Date rangeEnd)
        throws BbmFinderException, java.rmi.RemoteException;
    
    /**
     * handles a TONotifyMessage.
     */
    public void onTONotifyMessage(TONotifyMessage tonotifyMessage)
        throws BbmUpdateException, 
        BbmFinderException, 
        java.rmi.RemoteException,
        BbmCreateException;
        

    /**
     * handles a schedule change.
     */        
    public void onSynchronizeScheduleChange(ScheduleChangeDetails sd )
        throws java.rmi.RemoteException, BbmException, BbmCreateException ;


    /**
    * returns the daily hours buckets for the given date range.
    */
    public DailyHoursBuckets getDailyHoursBucketsForDateRange(ID ownerID, 
            TimeOffEvent toe, 
            Organization organization,
            Date inRangeBeginning, 
            Date inRangeEnding)  throws BbmCreateException, BbmFinderException, java.rmi.RemoteException;
            
}
