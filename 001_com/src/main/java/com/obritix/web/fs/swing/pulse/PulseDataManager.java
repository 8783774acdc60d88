package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;

import java.net.ConnectException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Server calls the Pulse applet makes for trace data, views, trending, re-forecasting, history,
 * user properties, queues and notes.
 */
public interface PulseDataManager {

    // ------------------------------------------------------------------------
    // GENERAL APPLET METHODS
    // ------------------------------------------------------------------------

    /**
     * Allows the applet to setup ties to the controller being used for the
     * applet invocation, if necessary.
     * @param mainController     the main controller for an applet instance
     */
    public void setController(PulseMainController mainController);

    // ------------------------------------------------------------------------
    // SYSTEM DATA
    // ------------------------------------------------------------------------

    /**
     * Requests trace data for the given queues, view and time range.
     */
    public void getTraceData(ID timePeriod, ID timeCategory,
                             Collection mediaQueueIDs, ID viewID,
                             Date startLocalTime, Date endLocalTime,
                             boolean firstOption, boolean secondOption,
                             boolean thirdOption, boolean fourthOption);

    /**
     * Get the Mediator Cube dimension members to use in the chart queries.
     * @param timePeriod     chart grain, typically quarter hour, hour, day, or
     * second
     * @param timeCategory     time category  which have members list
     * @param mediaQueueIDs  list of MediaQueue IDs. Can be null, which means all
     * queues
     * @param view TrackingView
     * @param startLocalTime  start time in the Local Time zone
     * @param endLocalTime    end time in the Local Time zone
     * @return  Map containing field names mapped to the members they use
     */
    public HashMap getCubeMaps (ID timePeriod, ID timeCategory,
                                Collection mediaQueueIDs,
                                TrackingView view, Date startLocalTime,
                                Date endLocalTime);

    // ------------------------------------------------------------------------
    // TRACKING VIEW METHODS
    // ------------------------------------------------------------------------
    /**
     *  Return a list of views this user can see.
     * @return  Map of views available to this user
     */
    public HashMap getUserViews();

    /**
     *  Returns a list of names for the views that are invisible to the current
     * user.
     * @return  Collection of names of views invisible to the user.
     */
    public Collection getInvisibleViewNames();

    /**
     *  Fetches full configuration for a particular view.
     * @param viewId     id of the view to be fetched
     * @return  TrackingView object representing the view requested
     */
    public TrackingView getView(ID viewId);

    /**
     *  Persists a new view and its data series
     * @param view       view object to be created
     * @return  new view object, in case it was changed by the server
     */
    public TrackingView createView(TrackingView view);

    /**
     *  Persists changes to a view and its data series
     * @param view       view object to be modified
     */
    public void editView(TrackingView view);

    /**
     *  Removes a view from the system;
     * @param viewId     id of the view to be deleted
     */
    public TrackingView deleteView(ID viewId);
    
    // ------------------------------------------------------------------------
    // TREND CONFIG METHODS
    // ------------------------------------------------------------------------
    /**
     *  Return saved forecast trending configuration in TrendingConfig object
     * @param targetID      id the configuration belongs to
     * @return TrendingConfig, containing the trending configuration
     */
    public TrendingConfig getTrendConfig(ID targetID);

    /**
     * Save a forecast trending configuration
     * @param trendConfig       trending configuation to be saved
     * @return the created trend config with fully populated IDs
     */
    public TrendingConfig saveTrendConfig(ID userId, TrendingConfig trendConfig);
    
    // ------------------------------------------------------------------------
    // RE-FORECASTING METHODS
    // ------------------------------------------------------------------------
    /**
     * Persists specified queue IDs into the BBM DB and returns a
     * cache key which can be used in subsequent RPCs.
     *
     * @param queueIDSelectionStr     Comma-delimited string of IDs of queues
     * @param queueIDSelectedStr      queueIDSelectionStr that the user choose
     * @return new cache key, or null if unsuccessful
     */
    public Object cacheIDsForReforecast(String queueIDSelectionStr, String queueIDSelectedStr);

    /**
     * Calculates a new forecast for the queues stored in the DB under the
     * specified cache key.
     *
     * @param timeZoneID      time zone to return results in. if null, indicates
     * local time
     * @param settings        re-forecast settings
     * @param cacheKey        key returned by cacheIDsForReforecast
     * @return a new Reforecast containing the queues and new forecasts
     */
    public Object reForecast(ID timeZoneID,
                             HashMap settings,
                             String cacheKey);

    // ------------------------------------------------------------------------
    // SAVE HISTORY DATA METHODS
    // ------------------------------------------------------------------------
    /**
     * Save the history data for summaries
     * @param context this context is used to take queue selection and date.
     * It also contains the new interval values.
     */
    public void saveHistoryData(HashMap context);

    /**
     * Save the history data for detail interval
     * @param details the detail interval values to save
     */
    public void saveHistoryData(Collection details);


    // ------------------------------------------------------------------------
    // USER PROPERTY METHODS
    // ------------------------------------------------------------------------

    /**
     * Get a user property for the "pageMediator."
     * @param key  the property to grab
     * @return value of the user property
     */
    public String getUserProperty(String key) throws java.net.ConnectException;

    /**
     * Get a group of user properties for the "pageMediator."
     * @param keys  the properties to grab
     * @return Map containing the user properties
     */
    public java.util.HashMap getUserProperties(Collection keys) throws java.net.ConnectException;

    /**
     * Set a user property for "pageMediator." for subsequent sessions
     * @param key  the property
     * @param value the property value
     */
    public void setUserProperty(String key, String value) throws java.net.ConnectException;

    /**
     * Set a user property for the "pageMediator." or the applet for subsequent
     * sessions
     * @param key  the property
     * @param value the property value
     * @param globalSetting       Applet settings/property are stored
     * globally.
     */
    public void setUserProperty(String key, String value, boolean globalSetting) throws java.net.ConnectException;

    /**
     * Set a group of user properties for the "pageMediator." for subsequent sessions
     * @param props  a Map of the properties
     */
    public void setUserProperties(java.util.HashMap props) throws java.net.ConnectException;

    /**
     * Set a group of user properties for the "pageMediator." or the
     * applet for subsequent sessions
     * @param props  a Map of the properties
     * @param globalSetting       Applet settings/property are stored
     * globally.
     */
    public void setUserProperties(java.util.HashMap props, boolean globalSetting) throws java.net.ConnectException;

    // ------------------------------------------------------------------------
    // TIME METHODS
    // ------------------------------------------------------------------------

    /**
     * Returns the scheduling periods for the given site
     *
     * @param siteNodeID    id of site node in which we're interested
     */
    public Collection getSchedulingPeriods(ID siteNodeID);

    /**
     * Returns the list of queues that were open during the specified
     * date range
     * @param startTime      start of the period over which to filter queues
     * @param endTime       end time of the period over which to filter queues
     * @param siteNodeId         the id of the sitenode of interest
     * @return Collection of all available (MediaQueue)
     */
    public Collection getAvailableQueues(ID siteNodeId,
                                         Date startTime, Date endTime);

    /**
     * Returns the list of all queues in the system
     * @return Collection of all queues (MediaQueue)
     */
    public Collection getAllQueues();

    /**
     * Returns the list of queues in the user's scope
     * @return Collection of all queues (MediaQueue)
     */
    public Collection getScopedQueues();

    
    /**
     * Returns the list of queues in the user's scope with editing permissions
     * @return Collection of editable queues (MediaQueue)
     */
    public Collection getEditableQueues();

    // ------------------------------------------------------------------------
    // PULSE NOTES METHODS
    // ------------------------------------------------------------------------
    /**
     * Get pulse notes for the queuesIDs for the supplied period.
     * @param queueIDs queues of interest
     * @param startLocalTime beginning of date range of interest.
     * @param endLocalTime end of date range of interest.
     * @return list containing the queue ids and its
     * corresponding notes
     */
    public Collection getPulseNotes(Collection queueIDs, Date startLocalTime,
            Date endLocalTime);
    
    /**
     * Saves the given pulse notes; add, update and delete below cover the separate cases.
     */
    public void savePulseNotes(Collection pulseNotes);
    /**
     * Add pulse notes.
     * @param pulseNotes
     */
    public void addPulseNotes(Collection pulseNotes);
    /**
     * Update pulse notes.
     * @param pulseNotes
     */
    public void updatePulseNotes(Collection pulseNotes);
    /**
     * Delete pulse notes.
     * @param pulseNotes
     */
    public void deletePulseNotes(Collection pulseNotes);

    /**
     * Return all queues associated with the Media Collection
     * specified and to which it is associated
     * during the period of startLocalTime and endLocalTime.
     * @param mediaCamapignId  the campaign in whose scope we're interested
     * @param pulseNotesCampaignId  the pulse notes campaign
     * @param startLocalTime returned queues must be active within this period
     * @param endLocalTime returned queues must be active within this period
     */
    public Collection  getQueuesAttachedToCampaignMedia(ID mediaCamapignId,
                                                        ID pulseNotesCampaignId,
                                                        Date startLocalTime,
                                                        Date endLocalTime);
    
    /**
     * Checks the license used for excluding pulse notes in the forecast.
     */
    public Boolean checkPulseNotesExcludeInForecastLicense();
    /**
     * Returns true if outbound license present to access outbound queues in pulse
     */
    public Boolean checkOutboundLicense();
}
