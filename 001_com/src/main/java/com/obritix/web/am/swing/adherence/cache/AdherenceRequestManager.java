package com.obritix.web.am.swing.adherence.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataManager;
import com.fenlevo.ejb.core.security.model.User;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Responsible for requesting and retrieving data.
 */
public class AdherenceRequestManager
{
    private AdherenceCache        m_cache;
    private AdherenceRefreshManager m_refreshManager;
    private AdherenceDataManager  m_dataManager;
    private Date                  m_lastValidatedTS;
    private RequestThread         m_requestThread;

    protected EventListenerList   m_listenerList = new EventListenerList();
    protected Localizer           m_localizer;
    protected ResourceBundle      m_bundle;


    /**
     * Constructor
     *
     * @param adherenceCache    The cache.
     * @param adherenceDataManager  The data manager.
     */
    protected AdherenceRequestManager( AdherenceCache adherenceCache,
                                       AdherenceDataManager adherenceDataManager )
    {
        m_cache = adherenceCache;
        m_dataManager = adherenceDataManager;

        m_lastValidatedTS = null;

        // The thread starts in its constructor and waits for queued requests until cleanup().
        m_requestThread = new RequestThread( "Request thread" );

        // Get the Localizer
        m_localizer = m_cache.getLocalizer();

        // Get the AdherenceBundle
        m_bundle = m_localizer.getBundle( "com.obritix.web.am.l10n.AdherenceBundle" );
    }


    /**
     * Set the Refresh Manager
     *
     * @param refreshMgr    The refresh manager
     */
    protected void setRefreshManager( AdherenceRefreshManager refreshMgr )
    {
        m_refreshManager = refreshMgr;
    }


    /**
     * @return Returns the corresponding employee ids.
     */
    public Collection getEmployeeIDs()
    {
        Collection ret = null;
        try
        {
            ret = m_dataManager.getEmployeeIDs();
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            // On connection failure an empty list is returned instead of null.
            ret = Collections.EMPTY_LIST;
        }

        return ret;
    }


    /**
     * Get Current User
     *
     * @return Returns the current user.
     */
    public com.fenlevo.ejb.core.security.model.User getUser()
    {
        com.fenlevo.ejb.core.security.model.User user = null;
        try
        {
            user = m_dataManager.getUser();
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return user;
    }


    /**
     * Get the user property corresponding to the given key.
     *
     * @param key   The key to look up.
     * @return Returns the user property.
     */
    public String getUserProperty( String key )
    {
        String ret = null;
        try
        {
            ret = m_dataManager.getUserProperty( key );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return ret;
    }


    /**
     * Get the user properties corresponding to the given keys.
     *
     * @param keys  The keys to look up.
     * @return Returns the user properties.
     */
    public HashMap getUserProperties( Collection keys )
    {
        HashMap ret = null;
        try
        {
            ret = m_dataManager.getUserProperties( keys );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            ret = new HashMap();
        }

        return ret;
    }


    /**
     * Set the User Property for the given key.
     *
     * @param key   The key under which to save the value.
     * @param value The value to save.
     */
    public void setUserProperty( String key, String value )
    {
    	setUserProperty(key, value, true);
    }

    /**
     * Set the User Property for the given key.
     * @param key The key under which to save the value.
     * @param value The value to save.
     * @param bFlush If true the user properties are immediately persisted
     */
    public void setUserProperty( String key, String value, boolean bFlush ) {
        try
        {
            m_dataManager.setUserProperty( key, value, bFlush );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Set the User Properties for the given keys.
     *
     * @param values    The values to save.
     */
    public void setUserProperties( HashMap values )
    {
    	setUserProperties(values, true);
    }

    /**
     * Set the User Properties for the given keys.
     * @param values The values to save.
     * @param bFlush If true the user properties are immediately persisted
     */
    public void setUserProperties( HashMap values, boolean bFlush ) {
        try
        {
            m_dataManager.setUserProperties( values, bFlush );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Interface to data manager.
     *
     * @param employeeIDs           The employee ids to look up.
     * @param startDate             The start date to look up.
     * @param endDate               The end date to look up.
     * @param pageNum               The page number
     * @param pageSize              The page size
     * @param sortKey               The sort key
     */
    protected void requestAdherenceAll( Collection employeeIDs,
                                        Date startDate,
                                        Date endDate,
                                        int pageNum,
                                        int pageSize,
                                        int sortKey )
    {
    	// The timer is paused so an auto refresh cannot run during this full load; it is restarted
    	// only on success.
    	m_refreshManager.pauseTimer();

        RTAAData data = null;
        try
        {
            if ( employeeIDs.size() > 0 )
            {
                HashMap alldata = m_dataManager.getAdherenceChanges( employeeIDs, startDate, endDate, null, pageNum, pageSize, sortKey );
                data = (RTAAData) alldata.get( "ADHERENCE_DATA" );
                m_cache.setEmployeesBeingRecorded( (ArrayList) alldata.get( "EMPS_RECORDED" ) );
                m_cache.setInteractionsPrivs( (HashMap) alldata.get( "INTERACTION_PRIVS" ) );
                m_cache.setQM78DataSourceAgents( (Collection) alldata.get( "AGENT_QM_DATASOURCE_FLAGS" ) );
                if( data != null )
                {
                    // Records the server timestamp so later incremental requests ask only for
                    // newer changes.
                    isMostRecent( data.getTimestamp() );
                }
                else
                {
                    m_cache.displayError( m_localizer.i18n( m_bundle, "SERVER_ERROR" ) );
                }
                //re-construct in order to match data
                HashMap eventMap = (HashMap)alldata.get( "TRACKING_EVENTS" );
                m_cache.setEmployeesTrackingEvents( eventMap );
                m_cache.setTrackingActivityMap( (HashMap)alldata.get( "TRACKING_ACTIVITY_MAP" ) );
            }
            else
            {
                //create blank RTAAData
                data = new RTAAData( Collections.EMPTY_LIST, new HashMap(), null, null, new HashMap() );
                data.setEmployeeIDs( Collections.EMPTY_LIST );
                data.setAuthPrivs( Collections.EMPTY_LIST );
            }

            m_refreshManager.restartTimer();

            m_cache.handleFullAdherenceData( data );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }

    /**
     * Request Adherence Changes
     *
     * @param employeeIDs           The employee ids to look up.
     * @param startDate             The start date to look up.
     * @param endDate               The end date to look up.
     * @param isAutoRefresh           indicates if the request is the result of an autorefresh
     */
    public void requestAdherenceChanges( Collection employeeIDs, Date startDate, Date endDate, boolean isAutoRefresh )
    {
        AdherenceRequest request = new AdherenceRequest( employeeIDs, startDate, endDate, m_lastValidatedTS, isAutoRefresh );
        // Requests with no employees are dropped rather than queued.
        if ( employeeIDs.size() > 0 )
        {
            m_requestThread.add( request );
        }
    }

    /**
     * Get the visible filter names for the current user.
     *
     * @param user  The WFD User instance to look up.
     * @return Returns the visible filter names for the current user.
     */
    public Collection getUserFilterNames( User user )
    {
        Collection ret = null;

        try
        {
            ret = m_dataManager.getUserFilterNames( user );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            
            ret = Collections.EMPTY_LIST;
        }

        return ret;
    }


    /**
     * Get the corresponding fully qualified activity names.
     *
     * @param activityIDs   The activity ids to look up.
     * @return Returns the corresponding fully qualified activity names.
     */
    public String[] getActivityMappings( Collection activityIDs )
    {
        String[] ret = null;

        try
        {
            ret = m_dataManager.getActivityMappings( activityIDs );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            
            ret = new String[ 0 ];
        }

        return ret;
    }


    /**
     * Authorize Exceptions
     *
     * @param exceptions    The exceptions to authorize.
     * @param comment       The comment to add.
     * @param startDate     The start date to re-request on.
     * @param endDate       The end date to re-request on.
     */
    public void authorizeExceptions( Collection exceptions, String comment, Date startDate, Date endDate )
    {
        try
        {
            m_dataManager.authorizeExceptions( exceptions, comment );

            requestAdherenceChanges( m_cache.getDisplayEmployeeIDs(), startDate, endDate, false );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Unauthorize Exceptions
     *
     * @param exceptions    The exceptions to unauthorize.
     * @param startDate     The start date to re-request on.
     * @param endDate       The end date to re-request on.
     */
    public void unauthorizeExceptions( Collection exceptions, Date startDate, Date endDate )
    {
        try
        {
            m_dataManager.unauthorizeExceptions( exceptions );

            requestAdherenceChanges( m_cache.getDisplayEmployeeIDs(), startDate, endDate, false );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Mass Authorize Exceptions
     *
     * @param employeeID        The employee to authorize exceptions for
     * @param timeRangesToAuth  Collection<TimeRange> of time ranges for which exceptions should be authorized
     * @param timeRangesToNotPasttest  @see AdherenceDataManager.massAuthorizeExceptions()
     * @param comments  Collection of comments to applied to all succesfully authorized activities
     * @param startDate         The start date to re-request on.
     * @param endDate           The end date to re-request on.
     */
    public void massApproveExceptions( ID employeeID, Collection timeRangesToAuth, Collection timeRangesToNotPasttest,
    								   Date startDate, Date endDate,
                                       Collection comments )
    {
        try
        {
            m_dataManager.massAuthorizeExceptions( employeeID,
            									   timeRangesToAuth,
                                                   timeRangesToNotPasttest,
                                                   comments );

            requestAdherenceChanges( m_cache.getDisplayEmployeeIDs(), startDate, endDate, false );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Group Authorize Exceptions
     *
     * @param empIDs        The employees to authorize exceptions for
     * @param filterName    The filter to authorize exceptions for
     * @param excStart      The start time to authorize from
     * @param excEnd        The end time to authorize to
     * @param bAuthorize    If true, authorize, otherwise unauthorize exceptions
     * @param displayStart  The currently loaded start date
     * @param displayEnd    The currently loaded end date
     * @param comment       The comment to apply to all succesfully authorized activities
     */
    public void groupAuthorizeExceptions( Collection empIDs, String filterName,
                                          Date excStart, Date excEnd, boolean bAuthorize,
                                          Date displayStart, Date displayEnd, String comment )
    {
        try
        {
            m_dataManager.groupAuthorizeExceptions( empIDs, filterName, excStart, excEnd, bAuthorize, comment );

            //re-request if any part of the currently loaded view is contained in the
            //service observing range we just de/authorized
            if( AdherenceUtils.dateRangesOverlap( excStart, excEnd, displayStart, displayEnd ) )
            {
                requestAdherenceChanges( m_cache.getDisplayEmployeeIDs(), displayStart, displayEnd, false );
            }
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }
    }


    /**
     * Get Viewable Employees
     *
     * @param empIDs        Collection of employee ids
     * @param startDate     The start date
     * @param endDate       The end date
     */
    public Collection getViewableEmployees( Collection empIDs, Date startDate, Date endDate )
    {
        Collection newIDs = null;
        try
        {
            newIDs = m_dataManager.getViewableEmployees( empIDs, startDate, endDate );
            // A smaller result means some requested employees are not viewable, which is reported
            // to the user. On connection failure null is returned.
            if( newIDs.size() != empIDs.size() )
            {
                m_cache.displayError( m_localizer.i18n( m_bundle, "VIEW_PRIVILEGE_ERROR" ) );
            }
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return newIDs;
    }


    /**
     * Load Interactions
     *
     * @param empIDs            The empIDs
     * @param startDate         The start date
     * @param endDate           The end date
     *
     * @return ArrayList        List of interactions
     */
    public ArrayList loadInteractions( ArrayList empIDs, Date startDate, Date endDate )
    {
        ArrayList ret = null;
        try
        {
            ret = m_dataManager.loadInteractions( empIDs, startDate, endDate );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return ret;
    }

    /**
     * Start Recording
     *
     * @param id the id of the employee to start recording for
     *
     * @return a String containing an error string if the method fails
     */
    public String startRecording( ID id )
    {
        String error = null;

        try
        {
            error = m_dataManager.startRecording( id );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return error;
    }

    /**
     * Stop Recording
     *
     * @param id the id of the employee to stop recording for
     *
     * @return a String containing an error string if the method fails
     */
    public String stopRecording( ID id )
    {
        String error = null;
        
        try
        {
            error = m_dataManager.stopRecording( id );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
        }

        return error;
    }
    
   /**
     * Gets the Playback URL
     *
     * @param	contact     The contact to play back
     *
     * @return Returns the playback URL parameters
     */
    public String[] getPlaybackURL( AgentContact contact )
    {
        String[] params = null;
        
        try
        {
            params = m_dataManager.getPlaybackURL( contact );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            // A two element array of nulls is returned on failure so callers can still index both
            // entries.
            params  = new String[2];
        }

        return params;
    }
    
     /**
     * Gets the Live Monitor URL
     *
     * @param employeeID   indicates which agent to monitor
     *
     * @return Returns the live monitor URL parameters
     */
    public String[] getLiveMonitorURL( ID employeeID )
    {
        String[] params = null;
        
        try
        {
            params = m_dataManager.getLiveMonitorURL( employeeID );
        }
        catch ( ConnectException ex )
        {
            m_cache.handleConnectionException( ex );
            params  = new String[2];
        }
        
        return params;
    }

    /**
     * Check if the timestamp provided is greater than the last one stored.
     *
     * @param newTimestamp  The timestamp to check.
     * @return Returns true if the timestamp is greater than the last one stored.
     */
    private synchronized boolean isMostRecent( Date newTimestamp )
    {
        boolean ret = false;

        // The stored timestamp is replaced even when the new one is older, so the next check
        // compares against the latest value seen, not the highest.
        if( ( m_lastValidatedTS == null ) || newTimestamp.after( m_lastValidatedTS ) )
        {
            ret = true;
        }
        m_lastValidatedTS = newTimestamp;

        return ret;
    }


    /**
     * Cleanup
     */
    protected void cleanup()
    {
        m_requestThread.terminate();
    }


    private class AdherenceRequest
    {
        private Collection m_employeeIDs;
        private Date       m_startDate;
        private Date       m_endDate;
        private Date       m_lastTimestamp;
        private boolean    m_isAutoRefresh;

        AdherenceRequest( Collection employeeIDs, Date startDate, Date endDate, Date lastTimestamp, boolean isAutoRefresh )
        {
            m_employeeIDs = employeeIDs;
            m_startDate = startDate;
            m_endDate = endDate;
            m_lastTimestamp = lastTimestamp;
            m_isAutoRefresh = isAutoRefresh;
        }

        private Collection getEmployeeIDs()
        {
            return m_employeeIDs;
        }


        private Date getStartDate()
        {
            return m_startDate;
        }


        private Date getEndDate()
        {
            return m_endDate;
        }

        private Date getLastTimestamp()
        {
            return m_lastTimestamp;
        }

        private boolean getIsAutoRefresh()
        {
            return m_isAutoRefresh;
        }
    }


    /**
     * Background thread that processes queued adherence change requests one at a time.
     */
    private class RequestThread extends Thread
    {
        private Vector    m_listSentRequests = new Vector( 8 );
        private boolean   m_running = true;

        public RequestThread( String name )
        {
            super( name );

            start();
        }


        public void run()
        {
            while ( m_running )
            {
                AdherenceRequest request = getNext();
                if ( request == null )
                {
                    // Probably time to terminate.
                    break;
                }

                RTAAData data = null;
                HashMap trackingEventMap = null;
                try
                {
                    HashMap map = m_dataManager.getAdherenceChanges( request.getEmployeeIDs(), request.getStartDate(), request.getEndDate(), request.getLastTimestamp(), Boolean.valueOf( request.getIsAutoRefresh() ) );
                    data = (RTAAData)map.get( "ADHERENCE_DATA" );
                    m_cache.setEmployeesBeingRecorded( (ArrayList)map.get( "EMPS_RECORDED" ) );
                    
                    //re-construct in order to match data
                    trackingEventMap = (HashMap)map.get( "TRACKING_EVENTS" );
                    m_cache.setEmployeesTrackingEvents( trackingEventMap );
                    m_cache.setTrackingActivityMap( (HashMap)map.get( "TRACKING_ACTIVITY_MAP" ) );
                }
                catch( Exception ex )
                {
                    // A lost connection turns off auto refresh and ends the request thread; other
                    // failures are logged and the loop continues.
                    if( ex instanceof ConnectException )
                    {
                        // Don't refresh anymore
                        m_cache.setRefreshInterval( -1 );

                        // Report we've lost a connection
                        m_cache.handleConnectionException( (ConnectException) ex );

                        break;
                    }
                    m_cache.printStackTraceToConsole( ex );
                }

                // If data is null but tracking events are present, no adherence changes are
                // applied and no error is shown.
                if ( data == null && trackingEventMap == null )
                {
                    m_cache.displayError( m_localizer.i18n( m_bundle, "SERVER_ERROR" ) );
                }
                else if ( data != null && isMostRecent( data.getTimestamp() ) )
                {
                    m_cache.handleAdherenceChanges( data );
                }

                // The request stays queued while it is processed, so a duplicate added meanwhile
                // is rejected by isOutOfDateBecauseOf.
                m_listSentRequests.remove( request );
            }
        }


        private void add( AdherenceRequest request )
        {
            synchronized ( m_listSentRequests )
            {
                // If the newly sent request def. is out of date, don't add it to the list of sentRequests
                if ( isOutOfDateBecauseOf( request ) )
                {
                    // Don't even bother!
                    return;
                }

                m_listSentRequests.add( request );
            }

            // Notify needs the thread's own monitor, which getNext waits on.
            synchronized ( this )
            {
                notify();
            }
        }


        private AdherenceRequest getNext()
        {
            // Wait until a request is queued or the thread has been terminated
            while ( m_listSentRequests.size() == 0 && m_running )
            {
                try
                {
                    synchronized( this )
                    {
                        wait();
                    }
                }
                catch ( InterruptedException ex )
                {
                    // Ignored
                }
            }

            // If we've terminated, return null.
            if ( !m_running )
            {
                return null;
            }

            // The head is returned without removing it; run removes it after processing.
            return (AdherenceRequest) m_listSentRequests.get( 0 );
        }


        public void terminate()
        {
            m_running = false;
            synchronized( this )
            {
                notify();
            }
        }


        private boolean isOutOfDateBecauseOf( AdherenceRequest compareTo )
        {
            Iterator iter = m_listSentRequests.iterator();
            while ( iter.hasNext() )
            {
                AdherenceRequest request = (AdherenceRequest) iter.next();

                // If it's sending data for the same employees, startDate, and endDate.
                if ( request.getStartDate().equals( compareTo.getStartDate() ) &&
                     request.getEndDate().equals( compareTo.getEndDate() ) &&
                     AdherenceUtils.areCollectionsEqual( request.getEmployeeIDs(), compareTo.getEmployeeIDs() ) )
                {
                    // Then if the last request to send off has been altered or is newer than the lastTS, it's out of date.
                    Date ts1 = request.getLastTimestamp();
                    Date ts2 = compareTo.getLastTimestamp();
                    // Two null timestamps count as equal.
                    if ( ( ts1 == null ? ts2 == null : ts1.equals( ts2 ) ) ||
                         ( ts1 != null && ts2 != null && ts1.after( ts2 ) ) )
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

}
