/*
 * Per-import working set for time-series forecasts. It holds the incoming DTOs, the list of
 * rejection records and several lookup maps keyed by ID. The constructor creates all maps empty,
 * and callers fill them in place through the returned references. Immediate and deferred data are
 * kept in parallel maps: trace cubes behind three nested ID levels, and forecast profiles grouped
 * per scheduling-period ID. Deferred data also has SP queues per scheduling-period ID, and
 * scheduling periods are indexed by ID. The wrapper data is the only field not created up front,
 * so it stays null until setCampaignSPForecastWrapperData runs.
 */
package com.calbeno.wfm.ws.entityImport.forecast;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.wfm.ws.entityImport.forecast.model.TimeSeriesForecastDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TimeSeriesForecastCollections
  {
    private Collection<TimeSeriesForecastDTO> timeSeriesForecastDTOs;

    private List<ForecastNotPersistedInfo> forecastNotPersistedInfos;

    /**
     * Three nested ID lookups ending in one ForecastTraceCube. Only the outer map exists at first,
     * so a caller must create each inner map before inserting into it.
     */
    private Map<ID, Map<ID, Map<ID, ForecastTraceCube>>> immediateCubeByIDsTimezoneToSPToSPQueue;

    private Map<ID, List<ForecastProfile>> immediateForecastProfilesBySPID;

    /**
     * Same shape as the immediate cube map, kept separate so that deferred entries never mix with
     * immediate ones.
     */
    private Map<ID, Map<ID, Map<ID, ForecastTraceCube>>> deferredCubeByIDsTimezoneToSPToSPQueue;

    private Map<ID, List<ForecastProfile>> deferredForecastProfilesBySPID;

    private Map<ID, List<SPQueue>> deferredSPQueuesBySPID;

    private Map<ID, SchedulingPeriod> spById;

    /**
     * Not initialised by the constructor, so getCampaignSPForecastWrapperData returns null until
     * the setter has been called.
     */
    private ForecastServiceDelegate.CampaignSPForecastWrapperData<ForecastServiceDelegate.TimeSeriesForecastWrapper> campaignSPForecastWrapperData;

    TimeSeriesForecastCollections(Collection<TimeSeriesForecastDTO> pTimeSeriesForecastDTOs)
      {
        // Kept by reference, not copied, so later changes to the caller's collection show through
        // getTimeSeriesForecastDTOs.
        this.timeSeriesForecastDTOs = pTimeSeriesForecastDTOs;
        // Every collection starts empty rather than null, so every getter except
        // getCampaignSPForecastWrapperData returns a non-null, live object from the start.
        this.forecastNotPersistedInfos = new ArrayList<ForecastNotPersistedInfo>();

        this.immediateCubeByIDsTimezoneToSPToSPQueue = new HashMap<ID, Map<ID, Map<ID, ForecastTraceCube>>>();
        this.immediateForecastProfilesBySPID         = new HashMap<ID, List<ForecastProfile>>();

        this.deferredCubeByIDsTimezoneToSPToSPQueue = new HashMap<ID, Map<ID, Map<ID, ForecastTraceCube>>>();
        this.deferredForecastProfilesBySPID         = new HashMap<ID, List<ForecastProfile>>();

        this.deferredSPQueuesBySPID = new HashMap<ID, List<SPQueue>>();
        this.spById = new HashMap<ID, SchedulingPeriod>();

      }

    Collection<TimeSeriesForecastDTO> getTimeSeriesForecastDTOs()
      {
        return this.timeSeriesForecastDTOs;
      }

    /**
     * Returns the live map, not a copy, so entries the caller adds are what later steps see.
     */
    Map<ID, Map<ID, Map<ID, ForecastTraceCube>>> getImmediateCubeByIDsTimezoneToSPToSPQueue()
      {
        return this.immediateCubeByIDsTimezoneToSPToSPQueue;
      }

    Map<ID, List<ForecastProfile>> getImmediateForecastProfilesBySPID()
      {
        return this.immediateForecastProfilesBySPID;
      }

    Map<ID, Map<ID, Map<ID, ForecastTraceCube>>> getDeferredCubeByIDsTimezoneToSPToSPQueue()
      {
        return deferredCubeByIDsTimezoneToSPToSPQueue;
      }

    Map<ID, List<ForecastProfile>> getDeferredForecastProfilesBySPID()
      {
        return deferredForecastProfilesBySPID;
      }

    Map<ID, List<SPQueue>> getDeferredSPQueuesBySPID()
      {
        return deferredSPQueuesBySPID;
      }

    Map<ID, SchedulingPeriod> getSpById()
      {
        return spById;
      }

    /**
     * Rejections gathered while processing. The same list instance is returned on every call.
     */
    List<ForecastNotPersistedInfo> getForecastNotPersistedInfos()
      {
        return forecastNotPersistedInfos;
      }

    ForecastServiceDelegate.CampaignSPForecastWrapperData<ForecastServiceDelegate.TimeSeriesForecastWrapper> getCampaignSPForecastWrapperData()
      {
        return campaignSPForecastWrapperData;
      }

    void setCampaignSPForecastWrapperData(ForecastServiceDelegate.CampaignSPForecastWrapperData<ForecastServiceDelegate.TimeSeriesForecastWrapper> campaignSPForecastWrapperData)
      {
        this.campaignSPForecastWrapperData = campaignSPForecastWrapperData;
      }
  }
