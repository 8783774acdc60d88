package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.DefaultProfileTimeSeriesCreator;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.ProfileTimeSeriesUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Each operation opens a new proxy for the media type fixed at construction. The TimeUnit
 * constructor argument is not stored.
 */
public class ForecastProfileService
{
  protected FormManager m_formManager;
  protected MediaType m_mediaType;
  protected TraceCubeValuesConverterByTimeUnit m_traceValuesConverterByTimeUnit;

  public ForecastProfileService(FormManager manager, MediaType mediaType,
      TimeUnit timeUnit,
      TraceCubeValuesConverterByTimeUnit traceValuesConverterByTimeUnit)
  {
    m_mediaType = mediaType;
    m_formManager = manager;
    m_traceValuesConverterByTimeUnit = traceValuesConverterByTimeUnit;
  }

  /**
   * Save forecast profile
   *
   * @param forecastProfile
   *          ForecastProfile
   * @param ptsCol
   *          Collection of ProfileTimeSeries
   *
   * @throws BbmException
   *           On error
   */
  public void //
      saveForecastProfile(ForecastProfile forecastProfile, //
          Collection<ProfileTimeSeries> ptsCol)//
      throws //
      BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    proxy.createForecastProfile(forecastProfile, ptsCol);
  }

  /**
   * Get ProfileTimeSeries for ForecastProfileID
   *
   * @param forecastProfileID
   *          ForecastProfileID
   *
   * @return Collection of ProfileTimeSeries
   *
   * @throws BbmException
   *           On error
   */
  public Collection<ProfileTimeSeries> //
      getProfileTimeSeriesForProfile(ID forecastProfileID) //
          throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    return proxy.getProfileTimeSeriesForProfileID(forecastProfileID);
  }

  /**
   * Save forecast as base
   *
   * @param profiles
   *          Collection of ForecastProfiles
   * @param forecastsBySPQueueID
   *          TraceCubes by SPQueueID
   * @param spQueues
   *          SPQueues
   *
   * @throws BbmException
   *           On error
   */
  public void saveForecastAsBase(//
      Collection<ForecastProfile> profiles,
      final Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID, //
      Collection<SPQueue> spQueues) //
          throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

    // Convert the Values back to Seconds before sending over the network.
    for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastsBySPQueueID.entrySet())
    {
      // Each cube is converted in place. After the call the caller's cubes hold seconds rather
      // than the display unit. If the save then throws, they stay in seconds.
      m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
    }

    // The conversion has to come before this call so that the server receives values in seconds.
    proxy.saveForecastAsBase(profiles, forecastsBySPQueueID, spQueues);
  }

  /**
   * Save forecast instance
   *
   * @param name
   *          Name of forecast instance
   * @param profiles
   *          Collection of ForecastProfiles
   * @param forecastsBySPQueueID
   *          TraceCubes by SPQueueID
   * @param spQueues
   *          SPQueues
   *
   * @throws BbmException
   *           On error
   */
  public void saveForecastInstance(//
      String name, //
      Collection<ForecastProfile> profiles, //
      final Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID, //
      Collection<SPQueue> spQueues) //
          throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

    // Convert the Values back to Seconds before sending over the network.
    for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastsBySPQueueID.entrySet())
    {
      // Each cube is converted in place. After the call the caller's map holds values in seconds,
      // even if the save fails.
      m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
    }

    proxy.saveForecastInstance(name, profiles, forecastsBySPQueueID, spQueues);
  }

  /**
   * Get ForecastInstances for a SPQueue
   *
   * @param spQueueID
   *          SPQueueID
   *
   * @return Collection of ForecastInstances
   *
   * @throws BbmException
   *           On error
   */
  public Collection<ForecastInstance> //
      getForecastInstancesForSPQueue(//
          ID spQueueID) //
              throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    return proxy.getForecastInstancesForSPQueue(spQueueID);
  }

  /**
   * Get ForecastInstances for a Scheduling Period ID
   *
   * @param spID
   *          SP ID to get forecast instances for
   *
   * @return Collection of ForecastInstances
   *
   * @throws BbmException
   *           On error
   */
  public Collection<ForecastInstance> //
      getForecastInstancesForSP(//
          ID spID) //
              throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    return proxy.getForecastInstancesForSP(spID);
  }

  /**
   * Is base forecast set
   *
   * @param spQueueIDs
   *          Collection of SPQueue IDs to check
   *
   * @return Map(ID, Boolean) that indicates whether the base forecast has been
   *         set for each SPQueue
   *
   * @throws BbmException
   *           On error
   */
  public Map<ID, Boolean> //
      isBaseForecastSet(//
          Collection<? extends ID> spQueueIDs//
          ) //
              throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    return proxy.isBaseForecastSet(spQueueIDs);
  }

  /**
   * Delete forecast instance
   *
   * @param instanceID
   *          ForecastInstanceID
   * @param spQueueIDs
   *          Collection of SPQueueIDs mapping to forecast instance
   *
   * @throws BbmException
   *           On error
   */
  public void //
      deleteForecastInstance(//
          ID instanceID, //
          Collection<? extends ID> spQueueIDs//
      ) //
          throws BbmException
  {
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
    proxy.deleteForecastInstance(instanceID, spQueueIDs);
  }

  /**
   * Get forecast trace cubes from ProfileTimeSeries
   *
   * @param timeSeriesCol
   *          Collection of ProfileTimeSeries
   * @param spWeekStartDate
   *          Start date of scheduling period
   * @param timeContext
   *          TimeContext for scheduling period
   * @param mediaID
   *          MediaID of Queues
   *
   * @return TraceCubes by QueueID
   */
  public Map<ID, ? extends TraceCube> //
      getForecastTraceCubesFromProfileTimeSeries(//
          Collection<ProfileTimeSeries> timeSeriesCol, //
          Date spWeekStartDate, //
          TimeContext timeContext, //
          ID mediaID//
      )//
  {
    // This works locally and contacts no server. Media type and form manager are not used.
    return ProfileTimeSeriesUtil.getForecastTraceCubes(//
        timeSeriesCol, spWeekStartDate, timeContext, mediaID);
  }

  /**
   * Get ProfileTimeSeries from forecast TraceCubes
   *
   * @param cubes
   *          TraceCubes
   * @param spWeek
   *          SPWeek time interval
   * @param timeContext
   *          TimeContext for scheduling period
   *
   * @return Collection of ProfileTimeSeries objects
   */
  public Collection<ProfileTimeSeries> //
      getProfileTimeSeriesFromForecastTraceCubes(//
          Collection<? extends TraceCube> cubes, //
          TimeIntervalAtTime spWeek, //
          TimeContext timeContext//
      )//
  {
    // This is also local. A new default creator is built on every call.
    return ProfileTimeSeriesUtil.getProfileTimeSeriesCol(//
        cubes, spWeek, timeContext, new DefaultProfileTimeSeriesCreator());
  }

} // End of ForecastProfileService class definition
