/*
 * Turns forecasting operations into synchronous server requests. Each request method packs its
 * arguments into a string-keyed parameter map and passes it, under a procedure name, to the
 * inherited sendSyncObjRequest. It then casts the value read back under a named return key. The
 * methods that send requests share one contract: a null reply becomes a BbmException with no
 * cause. A ConnectException is first handed to the inherited m_formManager and then rethrown
 * wrapped in a BbmException, so callers only need to handle BbmException. The class declares no
 * fields of its own, so these calls carry no state between them here.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.swing.optimization.OptimizationServerProxy;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ForecastingServerProxyFactory returns subclasses of this class for the media types it knows, and
 * an instance of this class itself for any other media type.
 */
public class ForecastingServerProxy extends OptimizationServerProxy
{

  public ForecastingServerProxy(String handler)
  {
    super(handler);
  }


  /**
   * ForecastingServerProxyFactory uses this constructor, passing either a handler given by the
   * caller or one read from the FormManager's applet.
   */
  public ForecastingServerProxy(FormManager mgr, String handler)
  {
    super(mgr, handler);
  }
  
    /**
     * @param queues the queues to fetch data for
     * @param campaign the campaign
     * @param startDate the start date
     * @param endDate the end date
     * @return collection of base traffic for the given date range and queue
     */
  public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues, Campaign campaign, Date startDate, Date endDate)
  {
      return null;
  }

  public TraceCube getForecast(Queue queue, Campaign campaign, Date startDate, Date endDate, ID fid)
  {
      return null;
  }

  /**
   * Fetches one queue's strategic forecast for a date range. It is the only request here that
   * passes false as the last argument of sendSyncObjRequest; every other request passes true.
   */
  public ForecastTraceCube getStrategicForecast(Queue queue, Date startDate, Date endDate) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      // queue.getID() is called before any request is sent, so a null queue fails with a
      // NullPointerException rather than a BbmException.
      paramMap.put("PARAM_QUEUE_ID", queue.getID());
      paramMap.put("PARAM_START_DATE", startDate);
      paramMap.put("PARAM_END_DATE", endDate);
      ForecastTraceCube retVal = (ForecastTraceCube)sendSyncObjRequest("PROC_GET_STRATEGIC_FORECAST", paramMap, "RETVAL_STRATEGIC_FORECAST", false);
      // A null reply under the return key counts as failure and is raised as a BbmException with
      // no cause. Each request method below repeats this check, so none of them returns null.
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      // The FormManager is told about the lost connection first. The exception is then rethrown
      // wrapped, so the method's only checked exception stays BbmException.
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Collection<ForecastProfile> getManuallySavedForecastProfiles() throws BbmException
  {
    try
    {
      // The request takes no arguments, so an empty map is sent. The cast to a generic collection
      // is unchecked, so element types are only checked when elements are used.
      Collection<ForecastProfile> retVal = (Collection<ForecastProfile>)sendSyncObjRequest("PROC_GET_FORECAST_PROFILES", new HashMap<String, Object>(), "RETVAL_FORECAST_PROFILES", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  /**
   * Saves a profile together with its time series in a single request. The result is the
   * ForecastProfile read from the reply, not the argument passed in.
   */
  public ForecastProfile createForecastProfile(ForecastProfile forecastProfile, Collection<ProfileTimeSeries> ptsCol) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_FORECAST_PROFILE", forecastProfile);
      paramMap.put("PARAM_PROFILE_TIMESERIES_COL", ptsCol);
      ForecastProfile retVal = (ForecastProfile)sendSyncObjRequest("PROC_SAVE_FORECAST_PROFILE", paramMap, "RETVAL_FORECAST_PROFILE", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public void deleteForecastProfile(ID forecastProfileId) throws BbmException
  {
    try
    {
      // Collections.singletonMap builds a one-entry parameter map. The reply under RETVAL is
      // dropped after the null check, which is the only way this void call detects failure.
      Object retVal = sendSyncObjRequest("PROC_DELETE_FORECAST_PROFILE", Collections.singletonMap("PARAM_FORECAST_PROFILE_ID", forecastProfileId), "RETVAL", true);
      if (retVal == null)    {
        throw new BbmException();
      }
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Collection<ProfileTimeSeries> getProfileTimeSeriesForProfileID(ID forecastProfileId) throws BbmException
  {
    try
    {
      // Uses the same parameter key, PARAM_FORECAST_PROFILE_ID, as deleteForecastProfile, and
      // returns the whole collection in one reply.
      Collection<ProfileTimeSeries> profileTimeSeriesCol = (Collection<ProfileTimeSeries>)sendSyncObjRequest("PROC_GET_PROFILE_TIMESERIES_BY_PROFILE_ID", Collections.singletonMap("PARAM_FORECAST_PROFILE_ID", forecastProfileId), "RETVAL_PROFILE_TIMESERIES_COL", true);
      if (profileTimeSeriesCol == null)
      {
        throw new BbmException();
      }

      return profileTimeSeriesCol;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Collection<PulseNoteBO> getNotes(Collection<ID> queueIds, Date startDate, Date endDate) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_QUEUE_IDS", queueIds);
      paramMap.put("PARAM_START_DATE", startDate);
      paramMap.put("PARAM_END_DATE", endDate);

      // The queue IDs go out as one collection under PARAM_QUEUE_IDS, so notes for several queues
      // come back in a single collection.
      Collection<PulseNoteBO> retVal = (Collection<PulseNoteBO>)sendSyncObjRequest("PROC_GET_NOTES", paramMap, "RETVAL_NOTES", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

    public void saveForecastAsBase(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
                                      Collection<SPQueue> spQueues) throws BbmException
    {
    }

    public void saveForecastAsActive(Collection<ForecastProfile> profiles, Map<ID, TraceCube> forecastDataBySPQueueID,
                                        Collection<SPQueue> spQueues) throws BbmException
    {
    }

    public void saveForecastInstance(String name, Collection<ForecastProfile> profiles,
                                     Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
                                     Collection<SPQueue> spQueues) throws BbmException
    {
    }

    /**
     * Both forecast-instance lookups read their reply from RETVAL_FORECAST_INSTANCE_COL. They
     * differ only in the procedure name and in sending PARAM_SPQUEUE_ID or PARAM_SP_ID.
     */
    public Collection<ForecastInstance> getForecastInstancesForSPQueue(ID spQueueId) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_SPQUEUE_ID", spQueueId);
      Collection<ForecastInstance> retVal = (Collection<ForecastInstance>)sendSyncObjRequest("PROC_GET_FORECAST_INSTANCES_FOR_SPQUEUE", paramMap, "RETVAL_FORECAST_INSTANCE_COL", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  /**
   * Same request shape as getForecastInstancesForSPQueue, but keyed by PARAM_SP_ID.
   */
  public Collection<ForecastInstance> getForecastInstancesForSP(ID spId) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_SP_ID", spId);
      Collection<ForecastInstance> retVal = (Collection<ForecastInstance>)sendSyncObjRequest("PROC_GET_FORECAST_INSTANCES_FOR_SP", paramMap, "RETVAL_FORECAST_INSTANCE_COL", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Map<ID, Boolean> isBaseForecastSet(Collection<? extends ID> spQueueIds) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_SPQUEUE_IDS", spQueueIds);

      // Answers for all given SPQueue IDs in one round trip. Which IDs appear as keys in the
      // returned map is decided by the server's reply.
      Map<ID, Boolean> retVal = (Map<ID, Boolean>)sendSyncObjRequest("PROC_IS_BASE_FORECAST_SET", paramMap, "RETVAL_ID_BOOLEAN_MAP", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Collection<SchedulingPeriod> getSchedulingPeriodsForCampaign(Campaign campaign) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_CAMPAIGN", campaign);

      Collection<SchedulingPeriod> retVal;
      // Like several procedures here, this one reads its result from the generic RETVAL key rather
      // than a procedure-specific one. The key passed must match what the procedure writes.
      retVal = (Collection<SchedulingPeriod>)sendSyncObjRequest("PROC_GET_SCHEDULING_PERIODS_FOR_CAMPAIGN", paramMap, "RETVAL", true);
      if (retVal == null)
      {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public Map<SPQueue, Integer> fetchStartingBacklogForSPQueues(Collection<SPQueue> spQueues, SchedulingPeriod targetSP, BacklogType backlogType) throws BbmException
  {
    try
    {
      Map<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_SPQUEUES", spQueues);
      paramMap.put("PARAM_SP", targetSP);
      paramMap.put("PARAM_BACKLOG_TYPE", backlogType);
      // The reply maps SPQueue objects to Integer values, so lookups in it depend on SPQueue's
      // equals and hashCode.
      Map<SPQueue, Integer> retVal = (Map<SPQueue, Integer>)sendSyncObjRequest("PROC_FETCH_STARTING_BACKLOG_FOR_SPQUEUES", paramMap, "RETVAL", true);
      if (retVal == null)
      {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  /**
   * Same reply shape as fetchStartingBacklogForSPQueues. Here the backlog is taken for a campaign
   * ID at a start date, instead of for a scheduling period and a backlog type.
   */
  public Map<SPQueue, Integer> fetchActualStartingBacklogForSPQueuesAtDate(Collection<SPQueue> spQueues, ID campaignId, Date startDate) throws BbmException
  {
    try
    {
      Map<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_SPQUEUES", spQueues);
      paramMap.put("PARAM_CAMPAIGN_ID", campaignId);
      paramMap.put("PARAM_START_DATE", startDate);

      Map<SPQueue, Integer> retVal = (Map<SPQueue, Integer>)sendSyncObjRequest("PROC_FETCH_ACTUAL_STARTING_BACKLOG_FOR_SPQUEUES_AT_DATE", paramMap, "RETVAL", true);
      if (retVal == null)
      {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public void deleteForecastInstance(ID forecastInstanceId, Collection<? extends ID> spQueueIds) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_FORECAST_INSTANCE_IDS", forecastInstanceId);
      paramMap.put("PARAM_SPQUEUE_IDS", spQueueIds);
      // As in deleteForecastProfile, the reply is only checked for null and then dropped. The
      // instance ID and the SPQueue IDs go out together in one map.
      Object retVal = sendSyncObjRequest("PROC_DELETE_FORECAST_INSTANCE", paramMap, "RETVAL", true);
      if (retVal == null)    {
        throw new BbmException();
      }
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public boolean isProfileSecurityEnabled() throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      // Sends an empty map under a procedure name that, unlike most names here, has no PROC_
      // prefix.
      Boolean retVal = (Boolean)sendSyncObjRequest("IS_PROFILE_SECURITY_ENABLED", paramMap, "RETVAL", true);
      if (retVal == null)
      {
        throw new BbmException();
      }

      // Unboxing to the primitive return type is reached only after the null check, so it cannot
      // throw a NullPointerException here.
      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  @Override
  public Collection<Object> getAppletInitCommands()
  {
    // Builds a new list on each call, holding the two command names in this order. Changes a
    // caller makes to it do not reach later calls.
    Collection<Object> commands = new ArrayList<Object>();
    commands.add("PROC_CHECK_MONTHLY_LICENSE");
    commands.add("FORECAST_ID");

    return commands;
  }

  public boolean validateForecastInstanceIdForCurrentSelection(ID forecastInstanceId, ID spId, Collection<ID> queueIds) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_FORECAST_INSTANCE_IDS", forecastInstanceId);
      paramMap.put("PARAM_SP_ID", spId);
      paramMap.put("PARAM_QUEUE_IDS", queueIds);
      // Asks the server whether the instance fits the current SP and queue selection. The result
      // is read from RETVAL_BOOLEAN and unboxed only after the null check.
      Boolean retVal = (Boolean)sendSyncObjRequest("PROC_VALIDATE_SELECTED_FORECAST_INSTANCE", paramMap, "RETVAL_BOOLEAN", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  public boolean validateForecastInstanceIdForCurrentCombinedSelection(ID forecastInstanceId, ID spId, ID mediaTypeId) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_FORECAST_INSTANCE_IDS", forecastInstanceId);
      paramMap.put("PARAM_SP_ID", spId);
      paramMap.put("PARAM_MEDIA_ID", mediaTypeId);
      // Same check as validateForecastInstanceIdForCurrentSelection, but a media type ID is sent
      // under PARAM_MEDIA_ID in place of queue IDs.
      Boolean retVal = (Boolean)sendSyncObjRequest("PROC_VALIDATE_SELECTED_FORECAST_INSTANCE_COMBINED", paramMap, "RETVAL_BOOLEAN", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }
  }

  /**
   * @param queueIds
   * @param startDate
   * @param endDate
   * @return the Days for which historic traffic has been found
   * @throws BbmException
   */
  public List<Date> getDaysWithHistory(Collection<ID> queueIds, Date startDate, Date endDate) throws BbmException
  {
    try
    {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("PARAM_QUEUE_IDS", queueIds);
      paramMap.put("PARAM_START_DATE", startDate);
      paramMap.put("PARAM_END_DATE", endDate);
      // The list is returned as read from RETVAL_DAYS_WITH_HISTORY. Its order, and which dates of
      // the range it covers, come from the server's reply.
      List<Date> retVal = (List<Date>)sendSyncObjRequest("PROC_GET_DAYS_WITH_HISTORY", paramMap, "RETVAL_DAYS_WITH_HISTORY", true);
      if (retVal == null)    {
        throw new BbmException();
      }

      return retVal;
    }
    catch (ConnectException ex)
    {
      m_formManager.handleConnectionException(ex);
      throw new BbmException(ex);
    }

  }
}
