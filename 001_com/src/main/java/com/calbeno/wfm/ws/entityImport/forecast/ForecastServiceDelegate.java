/*
 * Imports externally supplied forecasts into the scheduling-period queues (SP queues) of internal
 * campaigns and reports each input it could not store. Both the project flow and the time-series
 * flow follow the same path. validateForecastDTOs resolves external campaign and queue IDs in
 * batch and finds a scheduling period by campaign and week. The SP queues of the matched periods
 * are loaded in one call, and per-wrapper checks either build entities or add messages that reject
 * the DTO. Accepted data is saved in batches through the forecast manager: time-series data is
 * split into immediate and deferred media and grouped by campaign time zone, FTE series go to the
 * requirements manager, and a base forecast is then recorded for every SP touched. The manager
 * fields are set by postConstruct and cleared by preDestroy; the conversion steps remove rejected
 * DTOs and wrappers from the caller's collections through their iterators, so those collections
 * must support removal.
 */
package com.calbeno.wfm.ws.entityImport.forecast;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.MapUtil.ObjectType;
import com.obritix.ejb.bbm.dao.MapUtil.SystemType;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.core.Log;
import com.calbeno.common.util.EncodeUtil;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.ConsecutiveServiceApplicationExceptionMonitor;
import com.calbeno.wfm.ws.entityImport.forecast.model.AbstractForecastDTO;
import com.calbeno.wfm.ws.entityImport.forecast.model.AbstractForecastDTO.ForecastExternalNaturalKey;
import com.calbeno.wfm.ws.entityImport.forecast.model.ProjectForecastDTO;
import com.calbeno.wfm.ws.entityImport.forecast.model.ProjectWorkTaskDTO;
import com.calbeno.wfm.ws.entityImport.forecast.model.TimeSeriesForecastDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate.SPQueueNaturalKey;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey;
import com.calbeno.wfm.ws.util.CalendarUtil;
import com.calbeno.wfm.ws.util.ForecastExternalNaturalKeyMapJAXBType;
import com.calbeno.wfm.ws.wrappers.MapUtilWrapper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import static com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate.getIDCampaignMap;
import static com.calbeno.wfm.ws.util.ExternalIDUtil.buildExternalID;

/**
 * NOTE: This class is not a thread safe Object.
 *
 */
public class ForecastServiceDelegate
{
    
	private static final long serialVersionUID = 1L;
    private static Category CAT = Log.initCategory(ForecastServiceDelegate.class.getName());
    /**
     * Number of scheduling periods whose project forecasts are merged into one
     * saveProjectMediaForecastAsActive call; with 12 periods the calls carry 5, 5 and then 2
     * periods.
     */
    private static final int PROJECT_FORECAST_SP_BATCH_SIZE = 5;
    /**
     * Batch limit for immediate-media saves, counted per time zone and only for scheduling periods
     * that actually contributed trace cubes.
     */
    private static final int IMMEDIATE_FORECAST_SP_BATCH_SIZE = 100;
    /**
     * Batch limit for deferred-media saves, counted per time zone in the same way as the immediate
     * limit.
     */
    private static final int DEFERRED_FORECAST_SP_BATCH_SIZE = 100;
    
    /**
     * Stays null until postConstruct obtains it, and stays null if the factory throws;
     * createOrUpdateTimeSeriesForecasts checks for null before saving, while the other public
     * methods call it directly and so need postConstruct to have succeeded.
     */
    private ForecastTimeSeriesManager forecastTimeSeriesManager = null;

    /**
     * The getters are package-private and non-final; most calls in this class go through them
     * rather than the fields, so overriding a getter replaces the manager those calls use.
     */
    ForecastTimeSeriesManager getForecastTimeSeriesManager() { return forecastTimeSeriesManager; }
    private CampaignManager campaignManager = null;

    CampaignManager getCampaignManager() { return campaignManager; }
    private FteRequirementsManager fteRequirementsManager = null;

    FteRequirementsManager getFteRequirementsManager() { return fteRequirementsManager; }
    
    /**
     * Fetches the wrapper singleton on every call instead of holding it in a field, so each lookup
     * uses whatever instance getInstance returns at that moment.
     */
    MapUtilWrapper getMapUtilWrapper() { return MapUtilWrapper.getInstance(); }

    
    /**
     * Converts the DTOs, groups the accepted project wrappers by scheduling period, and saves them
     * in batches of five periods; the returned list holds only the inputs rejected during
     * conversion, and a null or empty input returns an empty list without any manager call.
     */
    public List<ForecastNotPersistedInfo> createOrUpdateProjectForecasts(Collection<ProjectForecastDTO> projectForecastDTOs, final String systemTypeName) throws ServiceApplicationException
    {
        
    	// Enum.valueOf sits outside any try block, so an unknown name escapes as
    	// IllegalArgumentException and a null name as NullPointerException, not as
    	// ServiceApplicationException.
    	SystemType systemType = SystemType.valueOf(systemTypeName);
    	CAT.info ("createOrUpdate(): systemType.name(): " + systemType.name());
    	
    	List<ForecastNotPersistedInfo> forecastNotPersistedInfos = new ArrayList<>();
    	if (projectForecastDTOs != null && !projectForecastDTOs.isEmpty())
        {

    		// These three maps are output parameters filled by the conversion, and only for
    		// forecasts that passed every check, so a period whose forecasts were all rejected
    		// never appears as a key.
    		Map<ID, List<ProjectForecastWrapper>> projectForecastWrappersBySP = new HashMap<>();
    		Map<ID,List<ID>> spQueueIDsBySPID = new HashMap<>();
    		Map<ID,SchedulingPeriod> spBySPID = new HashMap<>();
        	
    		try {
	    		// Conversion removes invalid DTOs from projectForecastDTOs and adds one
	    		// ForecastNotPersistedInfo per rejection; any RuntimeException it raises is
	    		// treated as a system bug and wrapped, and nothing is saved in that case.
	    		convertProjectForecastDTOToEntity(projectForecastDTOs, systemType, projectForecastWrappersBySP, forecastNotPersistedInfos, spQueueIDsBySPID,spBySPID);
	    		CAT.info ("Succeeded to convert DTOs!");
			} catch (RuntimeException e) {

	            CAT.error("Unrecoverable system bug while converting DTO to entity ForecastInstance", e);
	            throw new ServiceApplicationException(e);
			}


    		try {
            
        		if (!projectForecastWrappersBySP.isEmpty()) {         			
        			
        			// Holds the profile-to-projects pairs of the current batch only; it is cleared
        			// after each save, so no call carries more than five periods' worth.
        			Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile = new HashMap<>();
        			int spIDCount = 0;
        			//for every scheduling period in which you are about to save project forecasts
        			for (ID spID : projectForecastWrappersBySP.keySet()) {
        				
        				// A period whose wrapper list is null or empty still advances the batch
        				// counter below, because the increment sits outside this check.
        				List<ProjectForecastWrapper> projectForecastWrappers = projectForecastWrappersBySP.get(spID);
        				if (projectForecastWrappers != null && !projectForecastWrappers.isEmpty()) {
        					for (ProjectForecastWrapper projectForecastWrapper : projectForecastWrappers) {
        						projectsByForecastProfile.put(projectForecastWrapper.getForecastProfile(), projectForecastWrapper.getForecastProfileProjects());
                        	}
        				}
        				
        				
        				//Save PROJECT_FORECAST_SP_BATCH_SIZE scheduling periods at a time
        				if (++spIDCount >= PROJECT_FORECAST_SP_BATCH_SIZE) {
        					getForecastTimeSeriesManager().saveProjectMediaForecastAsActive(projectsByForecastProfile);
        					projectsByForecastProfile.clear();
        					spIDCount = 0;
        				}
        			}
        			
        			//Save the remaining batch
        			if (!projectsByForecastProfile.isEmpty()) {
        				 getForecastTimeSeriesManager().saveProjectMediaForecastAsActive(projectsByForecastProfile);	
        			}

        			
        		}
    		} catch (BbmCreateException e) {
                CAT.error("Failed to create the forecast!", e);
                throw new ServiceApplicationException("Failed to create the  forecast!", e);
            } catch (BbmUpdateException e) {
                CAT.error("Failed to update the forecast!", e);
                throw new ServiceApplicationException("Failed to create the  forecast!", e);
            } catch (RemoteException e) {
            	CAT.error("There was a communication fault invoking forecastTimeSeriesManager.saveProjectMediaForecastAsActive()", e);
                throw new ServiceApplicationException("There was a communication fault invoking forecastTimeSeriesManager.saveProjectMediaForecastAsActive()", e);
			} catch (RuntimeException e) {
        		CAT.error("Failed to create the queue due to Runtime Exception", e);		
        		throw new ServiceApplicationException("Failed to create the queue due to Runtime Exception", e);
			} catch (BbmRemoveException e) {
                CAT.error("Failed to remove old project forecast before re-adding!", e);
                throw new ServiceApplicationException("Failed to remove old project forecast before re-adding!", e);
			}
			
    	} else {
    		CAT.debug("No Project Forecasts to create/update");
    	}
    	
    	// Accepted forecasts are not listed; an empty result means every input DTO was stored.
    	return forecastNotPersistedInfos;
    }

    
    /**
     * Converts the DTOs into TimeSeriesForecastCollections and then saves in a fixed order:
     * immediate media, then deferred media, then a base forecast for every SP queue written by the
     * first two steps, so the base step must run last to cover those queues.
     */
    public List<ForecastNotPersistedInfo> createOrUpdateTimeSeriesForecasts(Collection<TimeSeriesForecastDTO> timeSeriesForecastDTOs, final String systemTypeName) throws ServiceApplicationException
    {
        
    	SystemType systemType = SystemType.valueOf(systemTypeName);
    	CAT.info ("createOrUpdate(): systemType.name(): " + systemType.name());
    	

    	// A null or empty collection skips conversion and all saves and returns a new empty list.
    	if (timeSeriesForecastDTOs != null && !timeSeriesForecastDTOs.isEmpty())
        {
    		TimeSeriesForecastCollections timeSeriesForecastCollections = null;
    		try {
    			timeSeriesForecastCollections = convertTimeSeriesForecastDTOToEntity(timeSeriesForecastDTOs, systemType);
	    		CAT.info ("Succeeded to convert DTOs!");
			} catch (RuntimeException e) {

	            CAT.error("Unrecoverable system bug while converting DTO to entity ForecastInstance", e);
	            throw new ServiceApplicationException(e);
			}
    		
    		
    		// Both sizes count time zones, since the outer key of each nested map is the campaign
    		// time-zone ID.
    		CAT.info("createOrUpdate(): immediateForecastsBySPQueueID, deferredForecastsBySPQueueID size() resp.: "
												    				+timeSeriesForecastCollections.getImmediateCubeByIDsTimezoneToSPToSPQueue().size()+
												    				",  "+
												    				timeSeriesForecastCollections.getDeferredCubeByIDsTimezoneToSPToSPQueue().size());
	    	
	    	

	    	// Checked only after conversion, which already used the campaign manager; this guards
	    	// the save calls below, not the lookups.
	    	if (getForecastTimeSeriesManager() == null) {
	    		CAT.error("In createOrUpdate method: ejb manager does not exist");
	            throw new ServiceApplicationException("In createOrUpdate() ejb forecastTimeSeriesManager does not exist");
	    	}

    		
    		try {		    		
	    		saveImmediateForecasts(timeSeriesForecastCollections);	
	    		saveDeferredForecasts(timeSeriesForecastCollections.getDeferredSPQueuesBySPID(), timeSeriesForecastCollections.getDeferredCubeByIDsTimezoneToSPToSPQueue(), timeSeriesForecastCollections.getDeferredForecastProfilesBySPID());
	    		// The SP-queue IDs for the base step are derived from the same immediate and
	    		// deferred cube maps that were just saved, merged per scheduling period, and
	    		// spById supplies the period entity for each.
	    		saveBaseForecasts(getSPQueueIDsBySP(timeSeriesForecastCollections.getImmediateCubeByIDsTimezoneToSPToSPQueue(), timeSeriesForecastCollections.getDeferredCubeByIDsTimezoneToSPToSPQueue()), timeSeriesForecastCollections.getSpById());
			
	    	} catch (BbmCreateException e) {
	            CAT.error("Failed to create the forecast!", e);
	            throw new ServiceApplicationException("Failed to create the  forecast!", e);
	        } catch (BbmUpdateException e) {
	            CAT.error("Failed to update the forecast!", e);
	            throw new ServiceApplicationException("Failed to create the  forecast!", e);
	        } catch (RemoteException e) {
	        	CAT.error("There was a communication fault invoking forecastTimeSeriesManager.saveImmediateMediaForecastAsBase()", e);
	            throw new ServiceApplicationException("There was a communication fault invoking forecastTimeSeriesManager.saveImmediateMediaForecastAsBase()", e);
			} catch (RuntimeException e) {
        		CAT.error("Failed to create the queue due to Runtime Exception", e);		
        		throw new ServiceApplicationException("Failed to create the queue due to Runtime Exception", e);
			}

    		
    		
    		// Rejections were collected inside the collections object during conversion, so this
    		// is empty when every DTO was stored.
    		return timeSeriesForecastCollections.getForecastNotPersistedInfos();

    	} else {
    		CAT.debug("No timesreies forecasts to create/update");
    	}
    	
    	return new ArrayList<>();
    }

    
    /**
     * Save Immediate Forecasts, one time zone at a time.
     */
    private void saveImmediateForecasts(TimeSeriesForecastCollections timeSeriesForecastCollections) throws BbmCreateException, BbmUpdateException, RemoteException {
    	Map<ID, Map<ID,Map<ID,ForecastTraceCube>>> immediateCubeByIDsTimezoneToSPToSPQueue = timeSeriesForecastCollections.getImmediateCubeByIDsTimezoneToSPToSPQueue();
    	if (!immediateCubeByIDsTimezoneToSPToSPQueue.isEmpty()) {
    		// Each time zone is saved separately, so a batch never mixes campaigns of different
    		// time zones and the batch counter restarts for each zone.
    		for (ID timeZoneID : immediateCubeByIDsTimezoneToSPToSPQueue.keySet()) {
    			saveImmediateTimeSeriesForTimezone(timeSeriesForecastCollections, immediateCubeByIDsTimezoneToSPToSPQueue.get(timeZoneID));
    		}
    	}
    	
	}


	/**
	 * Accumulates, for up to IMMEDIATE_FORECAST_SP_BATCH_SIZE scheduling periods of one time zone,
	 * the trace cubes keyed by SP-queue ID, the forecast profiles and the required time series,
	 * then hands each batch to saveImmediateMediaForecastAsActiveForRFS. Profiles and wrappers
	 * come from collection-wide maps keyed by SP ID, and the wrapper lists hold only accepted
	 * wrappers because rejected ones were removed during conversion.
	 */
	private void saveImmediateTimeSeriesForTimezone(TimeSeriesForecastCollections timeSeriesForecastCollections, Map<ID,Map<ID,ForecastTraceCube>> immediateCubeByIDsSPToSPQueue) throws BbmCreateException, BbmUpdateException, RemoteException
	{
        Map<ID, List<ForecastProfile>> immediateForecastProfilesBySP = timeSeriesForecastCollections.getImmediateForecastProfilesBySPID();
    	Map<ID, List<TimeSeriesForecastWrapper>> spIDToForecastWrappers = timeSeriesForecastCollections.getCampaignSPForecastWrapperData().getSpVsForecastWrappers();

        Map<ID, ForecastTraceCube> immediateForecastsBySPQueueChunk = new HashMap<>();
        List<ForecastProfile> immediateForecastProfilesChunk = new ArrayList<>();
        List<RequiredTimeSeries> requiredTimeSeriesChunk = new ArrayList<>();

        int spIDCount = 0;

        for (ID spID : immediateCubeByIDsSPToSPQueue.keySet())
        {
        	
	        // Periods whose inner map is null or empty are skipped entirely and do not count
	        // towards the batch size.
	        Map<ID, ForecastTraceCube> immediateForecastsBySPQueue = immediateCubeByIDsSPToSPQueue.get(spID);
	        if (immediateForecastsBySPQueue != null && !immediateForecastsBySPQueue.isEmpty())
	        {
	            immediateForecastsBySPQueueChunk.putAll(immediateForecastsBySPQueue);
			
	            List<ForecastProfile> immediateForecastProfiles = immediateForecastProfilesBySP.get(spID);
	            if (immediateForecastProfiles != null && !immediateForecastProfiles.isEmpty())
	            {
	            	immediateForecastProfilesChunk.addAll(immediateForecastProfiles);
	            } else {
	        		// Missing profiles are only logged; the cubes of this period are still saved
	        		// in the batch.
	        		CAT.error("There are no Forecast Profiles for scheduling period " + spID);
	            }

	            // Required series are set only on wrappers that carried an FTE type, so the others
	            // return null and are filtered out before their lists are flattened into the
	            // batch.
	            requiredTimeSeriesChunk.addAll(spIDToForecastWrappers.get(spID).stream().filter(wrapper->wrapper.getRequiredTimeSeries() != null).flatMap(wrapper->wrapper.getRequiredTimeSeries().stream()).collect(Collectors.toList()));
      
	            spIDCount ++; 
            }
	        
	        //Save a batch once IMMEDIATE_FORECAST_SP_BATCH_SIZE scheduling periods have been collected
            if (spIDCount >= IMMEDIATE_FORECAST_SP_BATCH_SIZE)
            {
                saveImmediateMediaForecastAsActiveForRFS(immediateForecastsBySPQueueChunk, immediateForecastProfilesChunk, requiredTimeSeriesChunk);

                spIDCount = 0;
                immediateForecastProfilesChunk.clear();                        	            	
                immediateForecastsBySPQueueChunk.clear();
                requiredTimeSeriesChunk.clear();

            }
        }
        
        //Save the last batch after going through all immediate SP's
        if (!immediateForecastsBySPQueueChunk.isEmpty() || !immediateForecastProfilesChunk.isEmpty()) {
        	saveImmediateMediaForecastAsActiveForRFS(immediateForecastsBySPQueueChunk, immediateForecastProfilesChunk, requiredTimeSeriesChunk);
        }
				
	}

	private void saveImmediateMediaForecastAsActiveForRFS(Map<ID,ForecastTraceCube> immediateForecastsBySPQueueChunk,List<ForecastProfile> immediateForecastProfilesChunk,
			List<RequiredTimeSeries> requiredTimeSeries) throws BbmCreateException, BbmUpdateException, RemoteException{
		// The forecast save comes first; if it throws, the requirements manager is not called, so
		// required series of that batch are never written without their forecast.
		getForecastTimeSeriesManager().saveImmediateMediaForecastAsActiveForRFS(immediateForecastProfilesChunk, immediateForecastsBySPQueueChunk);
		getFteRequirementsManager().createAndUpdateRequiredTimeSeries(requiredTimeSeries);
	}    
	
	/**
	 * Works like the immediate save but per time zone with its own chunk variables, and
	 * additionally passes the deferred SP queues of each period so the manager receives the queue
	 * entities along with the cubes keyed by SP-queue ID.
	 */
	private void saveDeferredForecasts(Map<ID,List<SPQueue>> deferredMediaSPQueuesBySP, Map<ID,Map<ID,Map<ID,ForecastTraceCube>>> deferredForecastsBySPQueueIDSPIDTimezoneID, Map<ID, List<ForecastProfile>> deferredForecastProfilesBySP) throws BbmCreateException, BbmUpdateException, RemoteException {

    	if (!deferredForecastsBySPQueueIDSPIDTimezoneID.isEmpty()) {
	        for (ID timezoneID : deferredForecastsBySPQueueIDSPIDTimezoneID.keySet()) {
	        	// Counter and chunks are created inside the time-zone loop, so every zone starts
	        	// with an empty batch.
	        	int spCount = 0;
	        	List<ForecastProfile> deferredForecastProfilesChunk = new ArrayList<>();
	        	Map<ID, ForecastTraceCube> deferredForecastsBySPQueueChunk = new HashMap<>(); //this chunk is keyed by sp queue ID
	        	List<SPQueue> deferredMediaSPQueuesChunk = new ArrayList<>();

	        	Map<ID, Map<ID, ForecastTraceCube>> spVsDeferredForecastsBySPQueueID = deferredForecastsBySPQueueIDSPIDTimezoneID.get(timezoneID); //<SPID,Map<SPQueueID,ForecastTraceCube>>
	        	for (ID spID : spVsDeferredForecastsBySPQueueID.keySet()) {
	        		Map<ID, ForecastTraceCube> deferredForecastsBySPQueueID = spVsDeferredForecastsBySPQueueID.get(spID);
		        	if (deferredForecastsBySPQueueID != null && !deferredForecastsBySPQueueID.isEmpty()) {
		        		deferredForecastsBySPQueueChunk.putAll(deferredForecastsBySPQueueID);
		        		
		        		List<SPQueue> deferredMediaSPQueues = deferredMediaSPQueuesBySP.get(spID);	        		
			            // A period with no recorded deferred queues is logged, but its cubes and
			            // profiles still join the batch.
			            if (deferredMediaSPQueues == null)
			            {
			        		CAT.error("There are no deferred media spqueues for scheduling period " + spID);
			            } else {
			            	deferredMediaSPQueuesChunk.addAll(deferredMediaSPQueues);
			            }
			            
			            List<ForecastProfile> deferredForecastProfiles = deferredForecastProfilesBySP.get(spID);
			            if (deferredForecastProfiles != null && !deferredForecastProfiles.isEmpty()) {
			            	deferredForecastProfilesChunk.addAll(deferredForecastProfiles);
			            } else {
			        		CAT.error("There are no Forecast Profiles for scheduling period " + spID + " for deferrefd media");			
			            }

			             
			            spCount++; 
		        	}
		        	
			        //Save a batch once DEFERRED_FORECAST_SP_BATCH_SIZE scheduling periods have been collected
		        	if (spCount >= DEFERRED_FORECAST_SP_BATCH_SIZE) {
		        		getForecastTimeSeriesManager().saveDeferredMediaForecastAsActiveForRFS(deferredForecastProfilesChunk, deferredForecastsBySPQueueChunk, deferredMediaSPQueuesChunk);
		        		spCount = 0;
		        		deferredForecastProfilesChunk.clear();
		        		deferredForecastsBySPQueueChunk.clear();
		        		deferredMediaSPQueuesChunk.clear();
		        	}
	        	}

	        	//Save all of the remaining ones
	        	if (!deferredForecastsBySPQueueChunk.isEmpty() || !deferredForecastProfilesChunk.isEmpty()) {
	        		getForecastTimeSeriesManager().saveDeferredMediaForecastAsActiveForRFS(deferredForecastProfilesChunk, deferredForecastsBySPQueueChunk, deferredMediaSPQueuesChunk);
	        		spCount = 0;
		        	deferredForecastProfilesChunk.clear();                        	            	
		        	deferredForecastsBySPQueueChunk.clear();	
		        	deferredMediaSPQueuesChunk.clear();
	        	}    	            
	        }    	
    	}
		
		
	}

    /**
     * Makes one saveActiveForecastAsBase call per scheduling period, naming it from the campaign
     * ID and period name; for campaign ID 42 and period "Week 10" the name is "SetByPush_42_Week
     * 10". Every key is found in spByID because conversion records each period it visits there,
     * including periods whose forecasts were all rejected.
     */
    private void saveBaseForecasts(Map<ID, List<ID>> spQueueIDsbySP, Map<ID, SchedulingPeriod> spByID) throws BbmCreateException, BbmUpdateException, RemoteException {
    	for (ID spID : spQueueIDsbySP.keySet()) {
    		SchedulingPeriod sp = spByID.get(spID);
    		getForecastTimeSeriesManager().saveActiveForecastAsBase("SetByPush_" + sp.getCampaignID() + "_" + sp.getName(),  spQueueIDsbySP.get(spID), sp);
    	}		
	}

    
    
    /**
     * Answers, for each key, whether a base forecast is set for the SP queue it resolves to; keys
     * that resolve to no SP queue map to false without asking the manager. Unlike the create
     * methods, an invalid system type name is wrapped in ServiceApplicationException.
     */
    public ForecastExternalNaturalKeyMapJAXBType areSaved(Collection<ForecastExternalNaturalKey> forecastExternalNaturalKeys, final String systemTypeName) throws ServiceApplicationException
    {
        SystemType systemType;
        try {
        	systemType = SystemType.valueOf(systemTypeName);
        } catch (RuntimeException e) {
            throw new ServiceApplicationException(e);            
        }
        
        
    	if (forecastExternalNaturalKeys != null && !forecastExternalNaturalKeys.isEmpty())
        {

    		// Contains only keys whose campaign, start date and queue all resolved; the others are
    		// absent rather than mapped to null.
    		Map<ForecastExternalNaturalKey, ID> forecastExternalKeySPQueueIDMap = buildForecastExternalKeySPQueueIDMap(systemType, forecastExternalNaturalKeys);
	    	Map<ID, Boolean> SPQueueIDIsBaseForecastMap;
    		try {
	    		// One manager call covers every resolved SP-queue ID; finder and remote failures
	    		// are both rethrown as ServiceApplicationException.
	    		SPQueueIDIsBaseForecastMap = getForecastTimeSeriesManager().isBaseForecastSet(forecastExternalKeySPQueueIDMap.values());

	    	} catch (BbmFinderException e) {
	    		//This is a system bug
	            throw new ServiceApplicationException(e);


	    	} catch (RemoteException e) {
	            throw new ServiceApplicationException(e);
	            
	        }
	    	
	    	// The result keeps the caller's keys as its keys, so two equal keys in the input
	    	// collapse into a single entry.
	    	Map<ForecastExternalNaturalKey, Boolean> preResult = new HashMap<>();
	    	for (ForecastExternalNaturalKey forecastExternalNaturalKey : forecastExternalNaturalKeys) {
	    		ID spQueueID = forecastExternalKeySPQueueIDMap.get(forecastExternalNaturalKey);
	    		
	    		Boolean isForecastInSystem;
	    		if (spQueueID == null) {
	    			// An unresolved key is reported as not saved rather than as an error, so a
	    			// caller cannot tell an unknown campaign or queue from a missing base
	    			// forecast.
	    			isForecastInSystem = false;
	    		} else {
	    			isForecastInSystem = SPQueueIDIsBaseForecastMap.get(spQueueID);
	    		}
	    		preResult.put(forecastExternalNaturalKey, isForecastInSystem);
	    	}
	    	
			return new ForecastExternalNaturalKeyMapJAXBType(preResult);

    	} else {
    		CAT.debug("No forecasts keys to check");
    		// Null or empty input yields an empty JAXB map without any lookup.
    		return new ForecastExternalNaturalKeyMapJAXBType();
    	}
    	
    }
    
    
    /**
     * Returns one character per input key in iteration order: "1" when the key resolves to an SP
     * queue and "0" otherwise; with keys A and C resolvable and B not, the result is "101". Null
     * or empty input returns an empty string.
     */
    public String doTheseExist(Collection<ForecastExternalNaturalKey> forecastExternalNaturalKeys, final String systemTypeName) throws ServiceApplicationException
    {
    	SystemType systemType;
        try {
        	systemType = SystemType.valueOf(systemTypeName);
        } catch (RuntimeException e) {
            throw new ServiceApplicationException(e);            
        }
    	// Like areSaved, the system type is validated before the empty check, so a bad name fails
    	// even when there are no keys.
    	if (forecastExternalNaturalKeys != null && !forecastExternalNaturalKeys.isEmpty())
        {

    		Map<ForecastExternalNaturalKey, ID> forecastExternalKeySPQueueIDMap = buildForecastExternalKeySPQueueIDMap(systemType, forecastExternalNaturalKeys);
    		
    		try {
	    		forecastTimeSeriesManager.isBaseForecastSet(forecastExternalKeySPQueueIDMap.values());

	    	} catch (BbmFinderException e) {
	    		//This is a system bug
	            throw new ServiceApplicationException(e);


	    	} catch (RemoteException e) {
	            throw new ServiceApplicationException(e);
	            
	        }

    		// The digits follow the iteration order of the input collection, so a caller matching
    		// digits to keys needs a collection with a stable order.
    		StringBuilder preResult = new StringBuilder();
    		for (ForecastExternalNaturalKey forecastExternalNaturalKey : forecastExternalNaturalKeys) {
    			ID spQueueID = forecastExternalKeySPQueueIDMap.get(forecastExternalNaturalKey);
    			if (spQueueID == null) {
    				preResult.append("0");
    			} else {
    				preResult.append("1");	
    			}
    		}
    		return preResult.toString();

    		
    	} else {
    		
    		CAT.debug("No forecasts keys to check");
    		return "";
    	}
    	
    }
    
    
    /**
     * Resolves each key to an SP-queue ID. External campaign and queue IDs are mapped in two batch
     * calls and campaigns are loaded once; then for each key the start date is read in the
     * campaign's time zone and converted to GMT, scheduling periods are requested from that
     * instant, and the first returned period is accepted only if its start time equals that
     * instant exactly. Finally that period's SP queues are scanned for the key's queue. Keys
     * failing any step are left out of the result.
     */
    private Map<ForecastExternalNaturalKey, ID> buildForecastExternalKeySPQueueIDMap(SystemType systemType, Collection<ForecastExternalNaturalKey> forecastExternalNaturalKeys) throws ServiceApplicationException {
    	Collection<ID> campaignExternalSourceIds = new ArrayList<>();
    	Collection<ID> queueExternalSourceIds = new ArrayList<>();
        for (ForecastExternalNaturalKey key : forecastExternalNaturalKeys) {
        	// External IDs are built with the same buildExternalID call that is used for lookup
        	// further down, so the keys of the returned maps match.
        	campaignExternalSourceIds.add(buildExternalID(systemType, key.getCampaignExternalSourceId()));
        	queueExternalSourceIds.add(buildExternalID(systemType, key.getQueueExternalSourceId()));
        }

        Map<ID, ID> campaignExternalWfoIDMap;
        Map<ID, ID> queueExternalWfoIDMap;
    	try {
            campaignExternalWfoIDMap = getMapUtilWrapper().getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
            queueExternalWfoIDMap = getMapUtilWrapper().getExternalIDMap(systemType, ObjectType.Queue, queueExternalSourceIds, true);
            
    	} catch (JdmoException e) {
            throw new ServiceApplicationException(e);
        }
        
        // Campaigns are loaded only for external IDs that mapped to an internal ID, in a single
        // call.
        Map<ID, Campaign> wfoIDCampaignMap = getIDCampaignMap(getCampaignManager(), campaignExternalWfoIDMap.values());

    	Map<ForecastExternalNaturalKey, ID> keySPQueueIDMap = new HashMap<>();
        for (ForecastExternalNaturalKey key : forecastExternalNaturalKeys) {
        	ID wfoCampaignID = campaignExternalWfoIDMap.get(buildExternalID(systemType, key.getCampaignExternalSourceId()));
        	ID wfoQueueID = queueExternalWfoIDMap.get(buildExternalID(systemType, key.getQueueExternalSourceId()));
        	
        	// Keys lacking either mapping are skipped silently; the callers treat their absence
        	// from the map as "not found".
        	if (wfoCampaignID != null && wfoQueueID != null) {
        		try
                {
                	Campaign campaign = wfoIDCampaignMap.get(wfoCampaignID);
                	// The key's start is first reduced to a local date in the campaign's time zone
                	// and then turned back into a GMT instant for that zone, so two keys with the
                	// same calendar date give the same instant regardless of their original time
                	// of day.
                	LocalDate startLocalDate = new LocalDate(key.startCalendarWithZone(campaign.getTimeZone()).getTime(), campaign.getTimeZone());
                	Date startDateGMT = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(startLocalDate, campaign.getTimeZone());
                	
                	
	                Collection<SchedulingPeriod> candidateSchedulingPeriods = getCampaignManager().getSchedulingPeriods(wfoCampaignID, startDateGMT, 1, 1); 
	            	if (!candidateSchedulingPeriods.isEmpty()) {

	            		// Only an exact start match counts; a key whose date falls inside a period
	            		// but not on its first instant resolves to nothing.
	            		if (candidateSchedulingPeriods.iterator().next().getStartTime().equals(startDateGMT)) {
	    	                Collection<SPQueue> desiredWithSiblingsSPQueues = getCampaignManager().getSPQueuesBySPID(candidateSchedulingPeriods.iterator().next().getID());
	                		               			
	    	                // Every SP queue of the matched period is compared with the queue ID;
	    	                // if more than one matches, the last one found is the one kept for the
	    	                // key.
	    	                for (SPQueue spQueue : desiredWithSiblingsSPQueues) {
	    	            		if (spQueue.getQueueID().equals(wfoQueueID)) {
	    	            			keySPQueueIDMap.put(key, spQueue.getID());
	    	            		}
	    	                }	            			
	            		}
	            	}

                } catch (BbmFinderException e) {
                    //This is a system bug
                    throw new ServiceApplicationException(e);
                } catch (RemoteException e) {
                    throw new ServiceApplicationException(e);
                }
        	}

        }
    	
        return keySPQueueIDMap;
	}

	
	/**
	 * Obtains the three non-what-if managers in order; a BbmEJBCreateException is only logged, so
	 * managers assigned before the failure stay set and the rest stay null, for example a failure
	 * creating the campaign manager leaves only forecastTimeSeriesManager set.
	 */
	@PostConstruct
    public void postConstruct() 
    {
        try 
        {
        	boolean isWhatIf = false;
            forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(isWhatIf);
            campaignManager = WfmManagerFactory.getCampaignManager(isWhatIf);
			fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(isWhatIf);
            CAT.info("Succeeded to obtain reference to a manager :)");
        } catch (BbmEJBCreateException e) {
            CAT.error("Failed to obtain reference to a manager :(",e);
       }
    }
    
	/**
	 * Drops the manager references; any later call through this instance then finds null managers.
	 */
	@PreDestroy
    public void preDestroy()
    {
		forecastTimeSeriesManager = null;
		campaignManager = null;
		fteRequirementsManager = null;
    }
    


	
    //======================================================================================================================================================
    //Helper methods

	
	protected void convertProjectForecastDTOToEntity (final Collection<ProjectForecastDTO> projectForecastDTOs, SystemType systemType, Map<ID, List<ProjectForecastWrapper>> projectForecastWrappersBpSP, List<ForecastNotPersistedInfo> forecastNotPersistedInfos, Map<ID, List<ID>> spQueueIDsbySp, Map<ID, SchedulingPeriod> spBySPID) throws ServiceApplicationException
    {	
        // Validates and wraps the DTOs, loads the existing SP queues of all matched periods in one
        // call, and then for each wrapper builds one ForecastProfile spanning the whole period
        // plus one ForecastProfileProject per work task. Wrappers that collect any message are
        // removed from their period's list and reported; the accepted ones are added to the output
        // maps keyed by period ID.
        final CampaignSPForecastWrapperData<ProjectForecastWrapper> campaignSPForecastWrapperData = validateForecastDTOs(projectForecastDTOs, systemType, forecastNotPersistedInfos, ProjectForecastWrapper.class);
        // SP queues are keyed by period ID and queue ID, the same pair each wrapper carries, so a
        // queue that is not configured in the period gives null below.
        Map<SPQueueNaturalKey, SPQueue> spQueueNaturalKeyMap = buildNaturalKeyOldSPQueueMap(campaignSPForecastWrapperData.getWfoSchedulingPeriodIDs());

		for (ID spID : campaignSPForecastWrapperData.getWfoSchedulingPeriodIDs()) {
	        final List<ProjectForecastWrapper> projectForecastWrappersOfSP = campaignSPForecastWrapperData.getSpVsForecastWrappers().get(spID);
			// An explicit iterator is used so rejected wrappers can be removed from the shared
			// per-period list while iterating it.
			for (final Iterator<ProjectForecastWrapper> iterator = projectForecastWrappersOfSP.iterator(); iterator.hasNext();)
            {
	            final ProjectForecastWrapper projectForecastWrapper = iterator.next();
	            // A fresh monitor per wrapper; it is reset once the wrapper is accepted.
	            ConsecutiveServiceApplicationExceptionMonitor monitor = new ConsecutiveServiceApplicationExceptionMonitor();
	            final Campaign campaign = campaignSPForecastWrapperData.getIdCampaignMap().get(projectForecastWrapper.getCampaignID());
	            //get the current SPQueue entity in our system to save the new time series values.
	            SPQueue spQueue = spQueueNaturalKeyMap.get(new SPQueueNaturalKey(projectForecastWrapper.getSchedulingPeriod().getID(), projectForecastWrapper.getQueueID()));
	            ForecastNotPersistedInfo forecastNotPersistedInfo = new ForecastNotPersistedInfo(projectForecastWrapper.getForecastDTO().getForecastExternalNaturalKey());
	            // No SP queue for this period and queue: the forecast is rejected at once and no
	            // profile is built.
	            if (spQueue == null)
	            {
	                forecastNotPersistedInfo.addNoSuchSchedulingPeriodQueueForForecastExternalNaturalKeyMessage();
	                forecastNotPersistedInfos.add(forecastNotPersistedInfo);
	                iterator.remove();
	                continue;
	            }
	            
	            // A project forecast aimed at a queue whose media is not the project medium gets a
	            // message, which leads to its rejection further down.
	            if (!Media.MEDIA_ID_PROJECT.equals(spQueue.getMediaID())){
	            	forecastNotPersistedInfo.addProjectForecastForNonProjectMediumMessage(Skill.convertMediaID2str(spQueue.getMediaID()));
	            }
		        //create a forecastProfile from scratch and add it to the ForecastProfileWrapper
	            ForecastProfile forecastProfile = new ForecastProfile();
	            projectForecastWrapper.setForecastProfile(forecastProfile);
	            // Name and description embed the current time, so each import run produces a
	            // distinct label.
	            forecastProfile.setName("Import Sync: " + Calendar.getInstance().getTime());
	            forecastProfile.setDescription("Import Sync: " + Calendar.getInstance().getTime());	            
	            forecastProfile.setSPQueueID(ID.fromInt(spQueue.getID().toInt()));
	            // Start and end are the period's local start and end read in the campaign's time
	            // zone.
	            forecastProfile.setStartDate(projectForecastWrapper.getSchedulingPeriod().getStartTimeLocal().getTime(campaign.getTimeZone()));
	            forecastProfile.setEndDate(projectForecastWrapper.getSchedulingPeriod().getEndTimeLocal().getTime(campaign.getTimeZone()));
	            forecastProfile.setIsModified(true); //not setting ForecastProfile.CreatedDate
	            
		        //for each projectWorkTaskDTO that is given as part of a projectForecastDTO,
	            //create a new corresponding ForecastProfileProject and add it to that ForecastProfileWrapper
	            List<ForecastProfileProject> forecastProfileProjects = new ArrayList<>();
	            projectForecastWrapper.setForecastProfileProjects(forecastProfileProjects);
	            
	            Calendar currentDate = (Calendar) projectForecastWrapper.getSchedulingPeriod().getStartTimeLocal().getCalendar(campaign.getTimeZone()).clone();
	            
                //for each project work task, we need to create a forecastProfileProject and set its start, end, duration, and add it to the List<ForecastProfileProject>
	            if (projectForecastWrapper.getForecastDTO() != null && projectForecastWrapper.getForecastDTO().getProjectWorkTaskDTOs() != null)
	            {
		            for (ProjectWorkTaskDTO projectWorkTaskDTO : projectForecastWrapper.getForecastDTO().getProjectWorkTaskDTOs())
		            {
			            ForecastProfileProject forecastProfileProject = new ForecastProfileProject();
			            forecastProfileProject.setQueueID(projectForecastWrapper.getQueueID());
			            // The duration is scaled by 100/60 and rounded in float arithmetic: 90
			            // gives 150, 45 gives 75, and 1 gives round(1.667) = 2.
			            int weirdUnitProjectWorkOneDay = Math.round(projectWorkTaskDTO.getDuration() * 100.0f / 60.0f);
			            
			            forecastProfileProject.setTotalDuration(weirdUnitProjectWorkOneDay);
			            // Task start and end are read in the campaign's time zone, the same zone
			            // used for the profile dates.
			            forecastProfileProject.setStartTime(projectWorkTaskDTO.startCalendarWithZone(campaign.getTimeZone()).getTime());
			            forecastProfileProject.setEndTime(projectWorkTaskDTO.endCalendarWithZone(campaign.getTimeZone()).getTime());
			            forecastProfileProjects.add(forecastProfileProject);			            
		            }
	            }


	            
	            // currentDate holds the period's local start as cloned above, so this adds the
	            // length message only when that start lies after the period's local end.
	            if (currentDate.after(projectForecastWrapper.getSchedulingPeriod().getEndTimeLocal().getCalendar(campaign.getTimeZone())))
	            {
	                forecastNotPersistedInfo.addTimeSeriesLengthExceedsSchedulingPeriodDurationMessage(currentDate, projectForecastWrapper.getSchedulingPeriod().getEndTimeLocal().getCalendar(campaign.getTimeZone()));
	            }
	
	            // Any message, including the non-project-media one, rejects the wrapper; the
	            // profile and projects built for it are dropped with it.
	            if (!forecastNotPersistedInfo.getMessages().isEmpty())
	            {
	                forecastNotPersistedInfos.add(forecastNotPersistedInfo);
	                iterator.remove();
	            } else {
	            	// The first accepted wrapper of a period creates its SP-queue list and records
	            	// the period entity, so spBySPID holds exactly the periods that have an
	            	// accepted forecast.
	            	List<ID> spQueues = spQueueIDsbySp.get(spID);
	            	if (spQueues == null) {
	            		spQueues = new ArrayList<>();
	            		spQueueIDsbySp.put(spID, spQueues);
	            		spBySPID.put(spID, projectForecastWrapper.getSchedulingPeriod());
	            	}
	            	spQueues.add(spQueue.getID());

	            	List<ProjectForecastWrapper> projectForecastWrappers = projectForecastWrappersBpSP.get(spID);
	            	if (projectForecastWrappers == null) {
	            		projectForecastWrappers = new ArrayList<>();
	            		projectForecastWrappersBpSP.put(spID, projectForecastWrappers);
	            	}
	            	projectForecastWrappers.add(projectForecastWrapper);
	            	monitor.reset();
	            }
            }
	
		}

    }
    
    
    /**
     * Builds the collections object around the DTOs, validates and wraps them, loads the SP queues
     * of every matched period in one call, and fills the per-period results; the validation works
     * on the DTO collection and rejection list returned by the collections object, so removals and
     * messages land there.
     */
    protected TimeSeriesForecastCollections convertTimeSeriesForecastDTOToEntity (final Collection<TimeSeriesForecastDTO> timeSeriesForecastDTOs, SystemType systemType) throws ServiceApplicationException
    {	

    	TimeSeriesForecastCollections timeSeriesForecastCollections = new TimeSeriesForecastCollections(timeSeriesForecastDTOs);    	
        final CampaignSPForecastWrapperData<TimeSeriesForecastWrapper> campaignSPForecastWrapperData = validateForecastDTOs(timeSeriesForecastCollections.getTimeSeriesForecastDTOs(), systemType, timeSeriesForecastCollections.getForecastNotPersistedInfos(), TimeSeriesForecastWrapper.class);
        timeSeriesForecastCollections.setCampaignSPForecastWrapperData(campaignSPForecastWrapperData);
        Map<SPQueueNaturalKey, SPQueue> spQueueNaturalKeyMap = buildNaturalKeyOldSPQueueMap(campaignSPForecastWrapperData.getWfoSchedulingPeriodIDs());

        
        // Only periods that received at least one valid wrapper during validation are visited
        // here.
        for (SchedulingPeriod sp : campaignSPForecastWrapperData.getSchedulingPeriods()) {
        	populateWrappersForSP(timeSeriesForecastCollections, spQueueNaturalKeyMap, sp);
        }

        return timeSeriesForecastCollections;

    }
    
    
    private void populateWrappersForSP(
			TimeSeriesForecastCollections timeSeriesForecastCollections,
			Map<SPQueueNaturalKey, SPQueue> spQueueNaturalKeyMap,
			SchedulingPeriod sp) throws ServiceApplicationException {

    	// For each wrapper of one period: finds its SP queue, checks media and time-series types
    	// and lengths, builds the trace cube or required series and the weekly profiles, and then
    	// either rejects it or files it under the immediate or deferred maps, which are keyed by
    	// campaign time zone, then period ID, then SP-queue ID.
    	final CampaignSPForecastWrapperData<TimeSeriesForecastWrapper> campaignSPForecastWrapperData = timeSeriesForecastCollections.getCampaignSPForecastWrapperData();

		final List<TimeSeriesForecastWrapper> forecastWrappers = campaignSPForecastWrapperData.getSpVsForecastWrappers().get(sp.getID());
        
        // Every visited period is recorded, even if all of its wrappers are rejected later;
        // saveBaseForecasts relies on this to find each period it needs.
        timeSeriesForecastCollections.getSpById().put(sp.getID(),sp);
        for (final Iterator<TimeSeriesForecastWrapper> iterator = forecastWrappers.iterator(); iterator.hasNext(); ) {
            final TimeSeriesForecastWrapper timeSeriesForecastWrapper = iterator.next();
	        ConsecutiveServiceApplicationExceptionMonitor monitor = new ConsecutiveServiceApplicationExceptionMonitor();
            final Campaign campaign = campaignSPForecastWrapperData.getIdCampaignMap().get(timeSeriesForecastWrapper.getCampaignID());
            //get the current SPQueue entity in our system to save the new time series values.
            SPQueue spQueue = spQueueNaturalKeyMap.get(new SPQueueNaturalKey(timeSeriesForecastWrapper.getSchedulingPeriod().getID(), timeSeriesForecastWrapper.getQueueID()));
            ForecastNotPersistedInfo forecastNotPersistedInfo =
                    new ForecastNotPersistedInfo(timeSeriesForecastWrapper.getForecastDTO().getForecastExternalNaturalKey());

            // A queue not configured in this period rejects the forecast immediately, before any
            // decoding.
            if (spQueue == null)
            {
                forecastNotPersistedInfo.addNoSuchSchedulingPeriodQueueForForecastExternalNaturalKeyMessage();
                timeSeriesForecastCollections.getForecastNotPersistedInfos().add(forecastNotPersistedInfo);
                iterator.remove();
                continue;
            }
            
            // A time-series forecast aimed at a project-media queue gets a message and is rejected
            // below.
            if (Media.MEDIA_ID_PROJECT.equals(spQueue.getMediaID())){
            	forecastNotPersistedInfo.addTimeSeriesForecastForProjectMediumMessage();
            }
	        //check whether the type of time series being imported is valid, if so, set it.
            List<Short> dataTypes = convertTimeSeriesTypes(timeSeriesForecastWrapper.getForecastDTO().getTimeSeriesTypes(), forecastNotPersistedInfo);
            // Whole days between the period's local start and end in the campaign's zone; a 7-day
            // period gives 7, which makes 672 values required per series.
            int daysInPeriod = DateTimeUtil.daysBetween(timeSeriesForecastWrapper.getSchedulingPeriod().getStartTimeLocal().getCalendar(campaign.getTimeZone()), timeSeriesForecastWrapper.getSchedulingPeriod().getEndTimeLocal().getCalendar(campaign.getTimeZone()));
	        

	        //add messages if the time series fall short of the period length

            addForecastNotPersistedMessagesForEachDataType(timeSeriesForecastWrapper, forecastNotPersistedInfo, dataTypes.size(), daysInPeriod);
            
            // Runs even when messages already exist; exceptions raised while building the cube are
            // turned into messages rather than thrown.
            populateWrapperWithTimeSeriesData(timeSeriesForecastWrapper, monitor, campaign, forecastNotPersistedInfo, dataTypes, spQueue, daysInPeriod);
	        
	        //forecast import creates forecasts of weeks granularity. We create a 'forecast profile' object that means a forecast covers 1 week.
            setWeeklyForecastProfiles(timeSeriesForecastWrapper, campaign, spQueue);
	        
	        if (!forecastNotPersistedInfo.getMessages().isEmpty())
	        {
	            timeSeriesForecastCollections.getForecastNotPersistedInfos().add(forecastNotPersistedInfo);
	            iterator.remove();
	        } else {

	        	
	        	// Accepted wrappers are routed by the SP queue's media: immediate and deferred
	        	// media go to their own maps, and deferred queues are also collected per period
	        	// for the deferred save.
	        	if (Media.isMediaImmediate(spQueue.getMediaID())) {
	        		updateForecastProfileAndTraceCubeCollections(timeSeriesForecastCollections.getImmediateCubeByIDsTimezoneToSPToSPQueue(),timeSeriesForecastCollections.getImmediateForecastProfilesBySPID(), campaign.getTimeZoneID(), sp, timeSeriesForecastWrapper, spQueue);
	        	} else if (Media.isMediaDeferred(spQueue.getMediaID())){
	        		// The first deferred wrapper of a period creates its queue list; later ones
	        		// for the same period append to it.
	        		List<SPQueue> deferredMediaSPQueues = timeSeriesForecastCollections.getDeferredSPQueuesBySPID().get(sp.getID());
	        		if (deferredMediaSPQueues == null) {
	        			deferredMediaSPQueues = new ArrayList<>();
	        			timeSeriesForecastCollections.getDeferredSPQueuesBySPID().put(sp.getID(), deferredMediaSPQueues);
	        		}
	        		deferredMediaSPQueues.add(spQueue);
	        		updateForecastProfileAndTraceCubeCollections(timeSeriesForecastCollections.getDeferredCubeByIDsTimezoneToSPToSPQueue(),timeSeriesForecastCollections.getDeferredForecastProfilesBySPID(), campaign.getTimeZoneID(), sp, timeSeriesForecastWrapper, spQueue);
	        	} else {
	                forecastNotPersistedInfo.addUnhandledMediumMessage(Skill.convertMediaID2str(spQueue.getMediaID()));
	        	}
	            monitor.reset();
	        }

        }	
	}

    /**
     * Maps type names with case-sensitive equality: "CV" to 0, "AHT" to 1 and "FTE" to 8, adding a
     * message for anything else. For ["CV", "FTE", "XYZ"] the result is [0, 8] plus one message
     * for "XYZ"; a null element makes equals throw NullPointerException.
     */
    private List<Short> convertTimeSeriesTypes(List<String> timeSeriesTypes, ForecastNotPersistedInfo forecastNotPersistedInfo) {

		List<Short> returnList = new ArrayList<>();
		
		for (int i=0; i < timeSeriesTypes.size(); i++) {
			String timeSeriesType = timeSeriesTypes.get(i);
			if (timeSeriesType.equals("CV"))
            {
	            returnList.add((short) 0);
            }
            else if (timeSeriesType.equals("AHT"))
            {
                returnList.add((short) 1);
            }
            else if (timeSeriesType.equals("FTE"))
            {
                returnList.add((short) 8);
            }
            else
            {
                forecastNotPersistedInfo.addTimeSeriesTypeInvalidMessage(timeSeriesType);
            }		
		}

		return returnList;
	}

	/**
	 * Decodes the first numberOfDataTypes encoded series and adds a message for each holding fewer
	 * than daysInPeriod * 96 values; for a 7-day period the threshold is 672, so a series of 600
	 * values produces a message carrying 600 and 7.
	 */
	private void addForecastNotPersistedMessagesForEachDataType(TimeSeriesForecastWrapper timeSeriesForecastWrapper, ForecastNotPersistedInfo forecastNotPersistedInfo, int numberOfDataTypes, int daysInPeriod) {
        for (int i = 0; i < numberOfDataTypes; i++) {
	        if (EncodeUtil.base64ToInt(timeSeriesForecastWrapper.getForecastDTO().getTimeSeriesEncoded().get(i)).length < (daysInPeriod * 96))
	        {
	            forecastNotPersistedInfo.addTimeSeriesLengthFallBehindSchedulingPeriodDurationMessage(EncodeUtil.base64ToInt(timeSeriesForecastWrapper.getForecastDTO().getTimeSeriesEncoded().get(i)).length,daysInPeriod);
	        }
		}
	}

	/**
	 * Builds the wrapper's ForecastTraceCube for the queue from the period's local start and a
	 * DST-adjusted cursor, then fills it and any required series through
	 * setTimesSeriesDataForEachDataType. A BbmException raised here becomes a message through the
	 * monitor, which rejects the wrapper instead of failing the whole import.
	 */
	private void populateWrapperWithTimeSeriesData(TimeSeriesForecastWrapper timeSeriesForecastWrapper, ConsecutiveServiceApplicationExceptionMonitor monitor, Campaign campaign, 
    		ForecastNotPersistedInfo forecastNotPersistedInfo, List<Short> dataTypes, SPQueue spQueue,  int daysInPeriod) throws ServiceApplicationException {
    	    		
        try
        {	        	        	
            Date startDate = timeSeriesForecastWrapper.getSchedulingPeriod().getStartTimeLocal().getTime(campaign.getTimeZone());
        	TimeContext timeContext
			= TimeContextFactory.getTimeContext(campaign);
            // The cursor uses the campaign's time context zone, and adjustCalendarForDST is
            // applied with the day-of-week field before its time becomes the cube's second date.
            Calendar timeCursor = Calendar.getInstance(timeContext.getTimeZone());
            timeCursor.setTime(startDate);
            DSTConversionUtil.adjustCalendarForDST(timeCursor,
					    timeContext,
					    Calendar.DAY_OF_WEEK);
	        
	        //initialise the ForecastTraceCube
            
            short[] cubeDataTypes = filterToOnlyForecastTraceCubeTypes(dataTypes);
	        // The cube is created only with the non-FTE types, because FTE values are stored as
	        // required time series rather than as cube traces.
	        timeSeriesForecastWrapper.setForecastTraceCube(new ForecastTraceCube(timeSeriesForecastWrapper.getQueueID(), startDate, timeCursor.getTime(), cubeDataTypes));

            setTimesSeriesDataForEachDataType(timeSeriesForecastWrapper, dataTypes, startDate, timeContext, spQueue, daysInPeriod);

        } catch (BbmException e) {
            forecastNotPersistedInfo.addServiceExceptionMessage(e, monitor);
            CAT.error("System bug creating the ForecastTraceCube!", e);
        }
	}
	
	/**
	 * Removes code 8 and unboxes the rest into a primitive array, keeping order: [0, 8, 1] becomes
	 * {0, 1}.
	 */
	private short[] filterToOnlyForecastTraceCubeTypes(List<Short> dataTypes) {
        Short[] filteredDataTypes = dataTypes.stream().filter(dataType -> !dataType.equals((short) 8)).toArray(Short[]::new);
        short[] convertedDataTypes = new short[filteredDataTypes.length];
        for (int i = 0; i < filteredDataTypes.length; i++) {
            convertedDataTypes[i] = (short) filteredDataTypes[i];
        }
        
        return convertedDataTypes;
	}

	/**
	 * For each recognised type, decodes the matching series and converts it from ideal time to
	 * DST-aware time in 15-minute steps from startDate; FTE values become the wrapper's required
	 * series, and any other type becomes the cube trace for that type.
	 */
	private void setTimesSeriesDataForEachDataType(TimeSeriesForecastWrapper timeSeriesForecastWrapper, List<Short> dataTypes, Date startDate, TimeContext timeContext, SPQueue spQueue, int daysInPeriod) throws BbmCreateException {
    	


		for (int i =0 ; i < dataTypes.size(); i++) {
			
			int [] source = EncodeUtil.base64ToInt(timeSeriesForecastWrapper.getForecastDTO().getTimeSeriesEncoded().get(i));
			
			int [] finalVals = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(source,
                                                     Integer.MIN_VALUE,
                                                     startDate,
                                                     Duration.fromMinutes(15),
                                                     timeContext);
            
            //put these values in the required time series for FTE, otherwise in the ForecastTraceCube
            
            if (dataTypes.get(i) == 8) {
            	// If the type list names FTE more than once, each occurrence replaces the required
            	// series, so the last one is kept.
            	timeSeriesForecastWrapper.setRequiredTimeSeries(getRequiredTimeSeriesFromIntArray(spQueue, startDate, daysInPeriod, finalVals));
            } else {
            	timeSeriesForecastWrapper.getForecastTraceCube().setTraceValue(dataTypes.get(i), finalVals);
            }
            
		}
	}
	
	/**
	 * Splits the series into one RequiredTimeSeries per day, 96 values each: a 7-day period yields
	 * 7 entries covering indices 0 to 95, 96 to 191 and so on. Arrays.copyOfRange pads with zeros
	 * when the source is shorter than the last day's end, and throws if a day's start lies beyond
	 * the array.
	 */
	private Collection<RequiredTimeSeries> getRequiredTimeSeriesFromIntArray(SPQueue spQueue, Date startDate, int daysInPeriod, int [] source) throws BbmCreateException {
		List<RequiredTimeSeries> listRequiredTimeSeries = new ArrayList<>();
		Date currentDate = startDate;
		for (int dayIndex = 0; dayIndex < daysInPeriod; dayIndex++) {
			currentDate = DateTimeUtil.getDateForDaysAfter(startDate, dayIndex);
			int dayStartIndex = dayIndex * 96;
			int [] daysValues = Arrays.copyOfRange(source, dayStartIndex, dayStartIndex+96);			
			listRequiredTimeSeries.add(new RequiredTimeSeries(spQueue, currentDate, daysValues));
		}
		return listRequiredTimeSeries;
	}

	/**
	 * Splits the period into consecutive 7-day profiles starting at its local start and continuing
	 * while the profile start is before the period end; the last profile can run past the end, so
	 * a 10-day period gives two profiles ending on day 7 and day 14, and a period whose start is
	 * not before its end gives none. Day addition uses a Calendar in the JVM default zone.
	 */
	private void setWeeklyForecastProfiles(TimeSeriesForecastWrapper timeSeriesForecastWrapper, final Campaign campaign, SPQueue spQueue) {
		List<ForecastProfile> oneForecastNumberOfWeekProfiles = new ArrayList<>();
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(timeSeriesForecastWrapper.getSchedulingPeriod().getEndTimeLocal().getTime(campaign.getTimeZone()));

		Calendar tempStartDate = Calendar.getInstance();
		tempStartDate.setTime(timeSeriesForecastWrapper.getSchedulingPeriod().getStartTimeLocal().getTime(campaign.getTimeZone()));
		
		Calendar tempEndDate;
		//while you are still below the end date, create the forecast profile for every 7 days
		while(tempStartDate.before(endDate)) {
			tempEndDate = (Calendar)tempStartDate.clone();
			tempEndDate.add(Calendar.DAY_OF_MONTH, 7);
			
            ForecastProfile forecastProfile = new ForecastProfile();
            forecastProfile.setSPQueueID(spQueue.getID());
            forecastProfile.setStartDate(tempStartDate.getTime());
            forecastProfile.setEndDate(tempEndDate.getTime());
            forecastProfile.setIsModified(true);
            forecastProfile.setCreatedDate(Calendar.getInstance().getTime());
            
            oneForecastNumberOfWeekProfiles.add(forecastProfile);

			// The next profile begins exactly where the previous one ended, so the profiles never
			// overlap or leave gaps.
			tempStartDate = (Calendar)tempEndDate.clone();
		}

        timeSeriesForecastWrapper.setForecastProfiles(oneForecastNumberOfWeekProfiles);

	}

	/**
	 * Creates the time-zone and period levels on first use, stores the wrapper's cube under its
	 * SP-queue ID and appends its weekly profiles to the period's list; a second wrapper for the
	 * same SP queue in the same period replaces the first one's cube, but its profiles are
	 * appended alongside the earlier ones.
	 */
	private void updateForecastProfileAndTraceCubeCollections(Map<ID, Map<ID, Map<ID, ForecastTraceCube>>> forecastTraceCubeByIDsTimezoneToSPToSPQueue, Map<ID, List<ForecastProfile>> forecastProfilesBySPID, ID timeZoneID, SchedulingPeriod sp, TimeSeriesForecastWrapper timeSeriesForecastWrapper, SPQueue spQueue) {
			
		Map<ID, Map<ID, ForecastTraceCube>> forecastTraceCubeByIDsSPToSPQueue = forecastTraceCubeByIDsTimezoneToSPToSPQueue.get(timeZoneID);
		if (forecastTraceCubeByIDsSPToSPQueue == null) {
			forecastTraceCubeByIDsSPToSPQueue = new HashMap<>();
			forecastTraceCubeByIDsTimezoneToSPToSPQueue.put(timeZoneID,forecastTraceCubeByIDsSPToSPQueue);
		}
		
		Map<ID, ForecastTraceCube> forecastTraceCubeBySPQueueID = forecastTraceCubeByIDsSPToSPQueue.get(sp.getID());
		if (forecastTraceCubeBySPQueueID == null) {
			forecastTraceCubeBySPQueueID = new HashMap<>();
			forecastTraceCubeByIDsSPToSPQueue.put(sp.getID(), forecastTraceCubeBySPQueueID);
		}
		forecastTraceCubeBySPQueueID.put(spQueue.getID(), timeSeriesForecastWrapper.getForecastTraceCube());
		
		List<ForecastProfile> forecastProfiles = forecastProfilesBySPID.get(sp.getID());
		if (forecastProfiles == null) {
			forecastProfiles = new ArrayList<>();
			forecastProfilesBySPID.put(sp.getID(), forecastProfiles);
		}
		forecastProfiles.addAll(timeSeriesForecastWrapper.getForecastProfiles());
	}


	/**
	 * Generic validation shared by both flows. A first pass checks the key fields of every DTO,
	 * removes incomplete ones and collects their external IDs; two batch calls then map those IDs,
	 * campaigns and all their scheduling periods are loaded, and a second pass resolves each
	 * remaining DTO into a wrapper of type U grouped by period ID. The map flush runs before any
	 * lookup.
	 */
	protected <T extends AbstractForecastDTO, U extends AbstractForecastWrapper<T>> CampaignSPForecastWrapperData<U> validateForecastDTOs (final Collection<T> forecastDTOs, SystemType systemType, List<ForecastNotPersistedInfo> forecastNotPersistedInfos, Class<U> uClazz) throws ServiceApplicationException
    {
        
		//Flush the Map for the SystemType
    	getMapUtilWrapper().flushMap(systemType);
    	
        Collection<ID> campaignExternalSourceIds = new ArrayList<>();	    
		Collection<ID> queueExternalSourceIds = new ArrayList<>();
		//populate these collections so we can fetch all the system IDs from WFO by issuing only two calls to the DB
        for (final Iterator<T> iterator = forecastDTOs.iterator(); iterator.hasNext(); )
        {
            validateForecastDTOAndAlterCollections(systemType, forecastNotPersistedInfos, campaignExternalSourceIds, queueExternalSourceIds, iterator);
        }
        
        
        Map<ID, ID> campaignExternalWfoIDMap;
        Map<ID, ID> queueExternalWfoIDMap;
    	try {
            campaignExternalWfoIDMap = getMapUtilWrapper().getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
            queueExternalWfoIDMap = getMapUtilWrapper().getExternalIDMap(systemType, ObjectType.Queue, queueExternalSourceIds, true);
            
    	} catch (JdmoException e) {
            throw new ServiceApplicationException(e);
        }
    	
        // Campaigns are loaded only for external IDs that resolved, keyed by an ID rebuilt from
        // each campaign's int value.
        Map<ID, Campaign> idCampaignMap = buildIDCampaignMap(campaignExternalWfoIDMap.values());
        // All scheduling periods of the loaded campaigns are keyed by campaign, local start and
        // local end, so each DTO can be matched without a further query.
        Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeySchedulingPeriodMap = buildNaturalKeySchedulingPeriodMap(idCampaignMap.values());

        Map<ID, SchedulingPeriod> idSchedulingPeriodMap = new HashMap<>();
        
        Map<ID, List<U>> spVsForecastWrappers = new HashMap<>();
        // The second pass walks the same collection after the first pass removed incomplete DTOs,
        // so every DTO it sees has a complete key.
        for (final Iterator<T> iterator = forecastDTOs.iterator(); iterator.hasNext();)
        {
            wrapForecastDTOAndAlterCollections(iterator, systemType, forecastNotPersistedInfos, campaignExternalWfoIDMap, idCampaignMap, queueExternalWfoIDMap, naturalKeySchedulingPeriodMap, idSchedulingPeriodMap, spVsForecastWrappers, uClazz);
        }
        
        // The returned object holds these maps themselves, so later removals from the wrapper
        // lists are visible through it.
        return new CampaignSPForecastWrapperData<>(idCampaignMap, idSchedulingPeriodMap, spVsForecastWrappers);
    }
    
    private <T extends AbstractForecastDTO> void validateForecastDTOAndAlterCollections(SystemType systemType, List<ForecastNotPersistedInfo> forecastNotPersistedInfos,
			Collection<ID> campaignExternalSourceIds, Collection<ID> queueExternalSourceIds, Iterator<T> iterator) {
		// Validates one DTO's key, reporting only the first gap in the order: missing key, blank
		// campaign ID, missing start date, blank queue ID. A key with both a blank campaign ID and
		// a blank queue ID therefore gets only the campaign message.
		AbstractForecastDTO forecastDTO = (AbstractForecastDTO) iterator.next();
		ForecastNotPersistedInfo forecastNotPersistedInfo =
		       new ForecastNotPersistedInfo(forecastDTO.getForecastExternalNaturalKey());
		
		if (forecastDTO.getForecastExternalNaturalKey() == null)
		{
		    forecastNotPersistedInfo.addExternalNaturalKeyMissingMessage(forecastDTO.getDescription());
		} else if (StringUtil.isEmptyOrWhiteSpace(forecastDTO.getForecastExternalNaturalKey().getCampaignExternalSourceId()))
		{
		    forecastNotPersistedInfo.addCampaignExternalSourceIdInKeyMissingMessage();
		} else if (forecastDTO.getForecastExternalNaturalKey().getStartDate() == null)
		{
		    forecastNotPersistedInfo.addStartDateInKeyMissingMessage();
		} else if (StringUtil.isEmptyOrWhiteSpace(forecastDTO.getForecastExternalNaturalKey().getQueueExternalSourceId()))
		{
		    forecastNotPersistedInfo.addQueueExternalSourceIdInKeyMissingMessage(forecastDTO.getForecastExternalNaturalKey().getCampaignExternalSourceId());
		}
		
		if (!forecastNotPersistedInfo.getMessages().isEmpty())
		{
		    forecastNotPersistedInfos.add(forecastNotPersistedInfo);
		    iterator.remove();
		} else {
		    // The external IDs are collected in a list, so DTOs sharing a campaign or queue
		    // contribute duplicate entries to the lookup.
		    campaignExternalSourceIds.add(buildExternalID(systemType, forecastDTO.getForecastExternalNaturalKey().getCampaignExternalSourceId()));
		    queueExternalSourceIds.add(buildExternalID(systemType, forecastDTO.getForecastExternalNaturalKey().getQueueExternalSourceId()));
		}
	}

	private <U extends AbstractForecastWrapper<T>, T extends AbstractForecastDTO> void wrapForecastDTOAndAlterCollections(Iterator<T> iterator, SystemType systemType, List<ForecastNotPersistedInfo> forecastNotPersistedInfos, Map<ID, ID> campaignExternalWfoIDMap, Map<ID, Campaign> idCampaignMap, Map<ID, ID> queueExternalWfoIDMap, Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeySchedulingPeriodMap,
			Map<ID, SchedulingPeriod> idSchedulingPeriodMap, Map<ID, List<U>> spVsForecastWrappers, Class<U> uClazz) throws ServiceApplicationException {
		
		// Resolves one DTO: maps its campaign, then finds the scheduling period whose natural key
		// matches the campaign and the key's week, and maps its queue, adding a message for each
		// failure; a DTO with no messages becomes a new wrapper of class U filed under its period.
		T forecastDTO = iterator.next();

		ForecastNotPersistedInfo forecastNotPersistedInfo =
		        new ForecastNotPersistedInfo(forecastDTO.getForecastExternalNaturalKey());
		
		ConsecutiveServiceApplicationExceptionMonitor monitor = new ConsecutiveServiceApplicationExceptionMonitor();
		
		ID wfoCampaignSID = campaignExternalWfoIDMap.get(buildExternalID(systemType, forecastDTO.getForecastExternalNaturalKey().getCampaignExternalSourceId()));
		Campaign campaign = null;
		SchedulingPeriod schedulingPeriod = null;

		// Distinguishes an external campaign ID with no mapping, a user error, from a mapping to a
		// campaign that was not loaded, which is logged as a system bug.
		if (wfoCampaignSID == null)
		{
		    forecastNotPersistedInfo.addNoSuchCampaignExternalIdMessage();
		} else if (idCampaignMap.get(wfoCampaignSID) == null)
		{
		    forecastNotPersistedInfo.addServiceExceptionMessage(new ServiceApplicationException("System bug loading the Forecast's associated campaign"), monitor);
		    CAT.error("System bug loading the Forecast's associated campaign");
		} else
		{
			campaign = idCampaignMap.get(wfoCampaignSID);
			
			LocalDate forecastStartLocalDate = new LocalDate(forecastDTO.getForecastExternalNaturalKey().startCalendarWithZone(campaign.getTimeZone()).getTime(), campaign.getTimeZone());               				
			// The week end is the key's start date plus 7 days, read as midnight in the campaign's
			// zone, so only periods of exactly 7 days starting on the key's date match; a key
			// starting on a Monday needs a period ending the following Monday.
			LocalDate forecastEndLocalDate = new LocalDate(CalendarUtil.convertMidnightDateToCalendarWithZone(DateTimeUtil.getDateForDaysAfter(forecastDTO.getForecastExternalNaturalKey().getStartDate(), 7), campaign.getTimeZone()));
			
		    schedulingPeriod = naturalKeySchedulingPeriodMap.get(new SchedPeriodNaturalKey(wfoCampaignSID, forecastStartLocalDate, forecastEndLocalDate));
		    if (schedulingPeriod == null)
		    {
		        forecastNotPersistedInfo.addNoSuchSchedulingPeriodForForecastExternalNaturalKeyMessage();
		    }
		}

		// The queue is checked even after a campaign failure, so one DTO can report both problems
		// at once.
		ID wfoQueueSID = queueExternalWfoIDMap.get(buildExternalID(systemType, forecastDTO.getForecastExternalNaturalKey().getQueueExternalSourceId()));

		if (wfoQueueSID == null)
		{
		    forecastNotPersistedInfo.addNoSuchQueueExternalIdMessage();
		}
		
		// Any message rejects the DTO: it is removed from the input collection and reported, and
		// no wrapper is created.
		if (!forecastNotPersistedInfo.getMessages().isEmpty())
		{
		    CAT.error("User error: Forecast entity will not be persisted");
		    forecastNotPersistedInfos.add(forecastNotPersistedInfo);
		    iterator.remove();
		} else {
            
			U forecastWrapper;
            try {
                // Reflection needs an accessible no-argument constructor on U; either reflective
                // failure is wrapped in ServiceApplicationException.
                forecastWrapper = uClazz.newInstance();
            } catch (InstantiationException e) {
                throw new ServiceApplicationException(e);
            } catch (IllegalAccessException e) {
                throw new ServiceApplicationException(e);
            }
            forecastWrapper.setCampaignID(wfoCampaignSID);
            forecastWrapper.setQueueID(wfoQueueSID);
            forecastWrapper.setForecastDTO(forecastDTO);
            forecastWrapper.setSchedulingPeriod(schedulingPeriod);
            
            // Wrappers are grouped by period ID, the same key used later to look up SP queues and
            // save batches.
            List<U> forecastWrappers = spVsForecastWrappers.get(schedulingPeriod.getID());
            if (forecastWrappers == null) {
            	forecastWrappers = new ArrayList<>();
            	spVsForecastWrappers.put(schedulingPeriod.getID(), forecastWrappers);
            }
            forecastWrappers.add(forecastWrapper);
            
            // The first accepted wrapper of a period records it, so this map lists only periods
            // with at least one accepted DTO.
            if (!idSchedulingPeriodMap.containsKey(schedulingPeriod.getID())) {
            	idSchedulingPeriodMap.put(schedulingPeriod.getID(), schedulingPeriod); 
            }
            monitor.reset();
        }
	}

    private Map<ID, Campaign> buildIDCampaignMap(Collection<ID> wfoCampaignIDs) throws ServiceApplicationException
    {
        
		Collection<Campaign> campaigns;
		try
		{
			// The HashSet collapses campaigns that are equal according to Campaign's equals method
			// before the map is built.
			campaigns = new HashSet<>(getCampaignManager().getCampaignsByIDs(wfoCampaignIDs));
		} catch (BbmObjectNotFoundException e) {
		    CAT.error("System bug finding the campaign!", e);
		    throw new ServiceApplicationException("System bug finding the campaign!", e);
		
		} catch (BbmFinderException e) 
		{
			//This is a system bug!
		    CAT.error("System bug finding the campaign!", e);
		    throw new ServiceApplicationException("System bug finding the campaign!", e);
		} catch (RemoteException e) {
			CAT.error("There was a communication fault invoking campaignManager.getCampaignByID()", e);
		    throw new ServiceApplicationException("There was a communication fault invoking campaignManager.getCampaignByID()", e);
		}
		
		Map<ID, Campaign> idCampaignMap = new HashMap<>();
		for (Campaign campaign : campaigns)
		{
		   // Keys are rebuilt from the int value, matching how other IDs in this class are formed
		   // with ID.fromInt.
		   idCampaignMap.put(ID.fromInt(campaign.getID().toInt()), campaign);
		}
		return idCampaignMap;
	}

	private Map<SchedPeriodNaturalKey, SchedulingPeriod> buildNaturalKeySchedulingPeriodMap(Collection<Campaign> campaigns) throws ServiceApplicationException
    {
        Collection<SchedulingPeriod> schedulingPeriods;
        
		try
		{
			// One call fetches the scheduling periods of all given campaigns; finder and remote
			// failures are both wrapped.
			schedulingPeriods = getCampaignManager().getSchedulingPeriods(campaigns);
		} catch (BbmFinderException e) 
		{
			//This is a system bug!
		    throw new ServiceApplicationException(e);
		} catch (RemoteException e) {
		    throw new ServiceApplicationException(e);
		}
        
        Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeySchedulingPeriodMap = new HashMap<>();
        
        for (SchedulingPeriod schedulingPeriod : schedulingPeriods)
        {
            // If two periods share campaign, local start and local end, the later one overwrites
            // the earlier under the same key.
            naturalKeySchedulingPeriodMap.put(new SchedPeriodNaturalKey(schedulingPeriod.getCampaignID(), schedulingPeriod.getStartTimeLocal(), schedulingPeriod.getEndTimeLocal()), schedulingPeriod);
        }
        
        return naturalKeySchedulingPeriodMap;
    }
	
	private Map<SPQueueNaturalKey, SPQueue> buildNaturalKeyOldSPQueueMap(Collection<ID> spIDs) throws ServiceApplicationException
    {
        
    	try
    	{
	        // One query returns the SP queues of every period ID passed in.
	        Collection<SPQueue> oldSPQueuesFromDatabase = getCampaignManager().getSPQueuesBySPIDsFixed(spIDs);
	        Map<SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap = new HashMap<>();
	        
	        for (SPQueue oldSpQueue : oldSPQueuesFromDatabase)
	        {
	            // Keyed by period ID and queue ID, the same pair SPQueueNaturalKey is built from
	            // in the conversion methods.
	            naturalKeyOldSPQueueMap.put(new SPQueueNaturalKey(oldSpQueue.getSpID(), oldSpQueue.getQueueID()), oldSpQueue);
	        }
	        return naturalKeyOldSPQueueMap;
    	} catch (BbmFinderException e) {
    		
    		//This is a system bug!
            throw new ServiceApplicationException(e);
        } catch (RemoteException e) {
            throw new ServiceApplicationException(e);
        }

    }
	
	/**
	 * Merges the SP-queue IDs of the immediate and deferred maps per period. The immediate pass
	 * starts a fresh list for each period, and the deferred pass appends to any existing list: a
	 * period with immediate queues 1 and 2 and deferred queue 3 ends up with 1, 2 and 3, in
	 * key-set order within each group.
	 */
	private Map<ID, List<ID>> getSPQueueIDsBySP(Map<ID, Map<ID,Map<ID,ForecastTraceCube>>> immediateForecastsBySPQueueSPIDTimezoneID, Map<ID,Map<ID,Map<ID,ForecastTraceCube>>> deferredForecastsBySPQueueSPIDTimezoneID) {
		Map<ID,List<ID>> spQueueIDsbySp = new HashMap<>();
		
		for (ID timeZoneID : immediateForecastsBySPQueueSPIDTimezoneID.keySet()) {		
			Map<ID,Map<ID,ForecastTraceCube>> forecastsBySpQueueIDBySPId = immediateForecastsBySPQueueSPIDTimezoneID.get(timeZoneID);

			for (ID spID : forecastsBySpQueueIDBySPId.keySet()) {
				List<ID> spQueueIDs = new ArrayList<>();
				spQueueIDsbySp.put(spID, spQueueIDs);
				Map<ID,ForecastTraceCube> forecastsBySPQueueID = forecastsBySpQueueIDBySPId.get(spID);
				spQueueIDs.addAll(forecastsBySPQueueID.keySet());
			}
		}
		for (ID timeZoneID : deferredForecastsBySPQueueSPIDTimezoneID.keySet()) {		
			Map<ID,Map<ID,ForecastTraceCube>> forecastsBySpQueueIDBySPId = deferredForecastsBySPQueueSPIDTimezoneID.get(timeZoneID);

			for (ID spID : forecastsBySpQueueIDBySPId.keySet()) {
				List<ID> spQueueIDs = spQueueIDsbySp.get(spID);
				if (spQueueIDs == null) {
					spQueueIDs = new ArrayList<>();
					spQueueIDsbySp.put(spID, spQueueIDs);	
				}
				Map<ID,ForecastTraceCube> forecastsBySPQueueID = forecastsBySpQueueIDBySPId.get(spID);				
				spQueueIDs.addAll(forecastsBySPQueueID.keySet());
			}
		}
		return spQueueIDsbySp;
	}
    
    //====================================================================================================================================================
    //Inner classes
    
    static class CampaignSPForecastWrapperData<T extends AbstractForecastWrapper<? extends AbstractForecastDTO>>
    {
        /**
         * Result of validateForecastDTOs: campaigns by ID, accepted periods by ID, and accepted
         * wrappers per period ID. The fields hold the maps passed in, and the conversion methods
         * remove rejected wrappers from these lists in place, so later reads see only accepted
         * wrappers.
         */
        final Map<ID, Campaign> m_idCampaignMap;
        final Map<ID, SchedulingPeriod> m_idSchedulingPeriodMap;
        final Map<ID, List<T>> m_spVsForecastWrappers;
        
        public CampaignSPForecastWrapperData(Map<ID, Campaign> idCampaignMap, Map<ID, SchedulingPeriod> idSchedulingPeriodMap, Map<ID, List<T>> spVsForecastWrappers)
        {
            this.m_idCampaignMap = idCampaignMap;
            this.m_idSchedulingPeriodMap = idSchedulingPeriodMap;
            this.m_spVsForecastWrappers = spVsForecastWrappers;
        }

        public Map<ID, Campaign> getIdCampaignMap()
        {
            return m_idCampaignMap;
        }


        /**
         * Returns the key set view, so its contents follow the period map rather than being a
         * snapshot.
         */
        public Collection<ID> getWfoSchedulingPeriodIDs()
        {
            return m_idSchedulingPeriodMap.keySet();
        }
        
        public Collection<SchedulingPeriod> getSchedulingPeriods()
        {
            return m_idSchedulingPeriodMap.values();
        }

		public Map<ID, List<T>> getSpVsForecastWrappers() {
			return m_spVsForecastWrappers;
		}
        


    }
    
    /**
     * Base for both wrapper kinds: pairs an input DTO with the campaign ID, queue ID and
     * scheduling period it resolved to; all four are set together when the DTO is accepted during
     * validation.
     */
    protected abstract static class AbstractForecastWrapper<T extends AbstractForecastDTO>
    {
        private ID m_campaignID;
        private SchedulingPeriod m_schedulingPeriod;
        private ID m_queueID;
        private T m_forecastDTO;
        
        public ID getCampaignID()
        {
            return m_campaignID;
        }
        
        public void setCampaignID(ID campaignID)
        {
            m_campaignID = campaignID;
        }
        
        public SchedulingPeriod getSchedulingPeriod()
        {
            return m_schedulingPeriod;
        }
        
        public void setSchedulingPeriod(SchedulingPeriod schedulingPeriod)
        {
            m_schedulingPeriod = schedulingPeriod;
        }
        

        
        public ID getQueueID()
        {
            return m_queueID;
        }
        
        public void setQueueID(ID queueID)
        {
            m_queueID = queueID;
        }
        
        public T getForecastDTO()
        {
            return m_forecastDTO;
        }
        
        public void setForecastDTO(T forecastDTO)
        {
            m_forecastDTO = forecastDTO;
        }
        
        
    }
    
    /**
     * Adds the data built for one time-series forecast: the trace cube holding the non-FTE traces,
     * the per-day required series built from an FTE type, and the weekly forecast profiles.
     */
    protected static class TimeSeriesForecastWrapper extends AbstractForecastWrapper<TimeSeriesForecastDTO>
    {
        private ForecastInstance m_forecastInstance;
        private ForecastTraceCube m_forecastTraceCube;
		/**
		 * Stays null unless the DTO listed the FTE type; the immediate save filters out wrappers
		 * whose value is null.
		 */
		private Collection<RequiredTimeSeries> requiredTimeSeries;
		private List<ForecastProfile> m_ForecastProfiles;
        
        
        public ForecastInstance getForecastInstance()
        {
            return m_forecastInstance;
        }
        
        public void setForecastInstance(ForecastInstance forecastInstance)
        {
            m_forecastInstance = forecastInstance;
        }
        
        public ForecastTraceCube getForecastTraceCube()
        {
            return m_forecastTraceCube;
        }

        public void setForecastTraceCube(ForecastTraceCube forecastTraceCube)
        {
            m_forecastTraceCube = forecastTraceCube;
        }
        
        public Collection<RequiredTimeSeries> getRequiredTimeSeries() {
			return requiredTimeSeries;
        }
        
		public void setRequiredTimeSeries(Collection<RequiredTimeSeries> pRequiredTimeSeries) {
			requiredTimeSeries = pRequiredTimeSeries;
		}

		public List<ForecastProfile> getForecastProfiles() {
			return m_ForecastProfiles;
		}

		public void setForecastProfiles(List<ForecastProfile> forecastProfiles) {
			m_ForecastProfiles = forecastProfiles;
		}
        
        
        
        //=================================================================================================
        //Helper

        public static Collection<ForecastInstance> convertToForecastInstances(Collection<TimeSeriesForecastWrapper> wrappers)
        {
            // Collects each wrapper's forecast instance in iteration order; a wrapper without one
            // contributes a null entry.
            Collection<ForecastInstance> result = new ArrayList<>();
            for (TimeSeriesForecastWrapper wrapper : wrappers)
            {
                result.add(wrapper.getForecastInstance());
            }
            return result;
        }
    }
    
    
    /**
     * Carries the profile spanning the whole scheduling period and the per-task projects built for
     * one project forecast.
     */
    protected static class ProjectForecastWrapper extends AbstractForecastWrapper<ProjectForecastDTO>
    {
        private ForecastProfile forecastProfile;
        private List<ForecastProfileProject> forecastProfileProjects;
        
        public ForecastProfile getForecastProfile() {
            return forecastProfile;
        }

        public void setForecastProfile(ForecastProfile forecastProfile) {
            this.forecastProfile = forecastProfile;
        }
        
        public List<ForecastProfileProject> getForecastProfileProjects() {
            return forecastProfileProjects;
        }

        public void setForecastProfileProjects(List<ForecastProfileProject> forecastProfileProjects) {
            this.forecastProfileProjects = forecastProfileProjects;
        }
        
        /**
         * Stamps the same profile ID on every project of this wrapper; the project list must be
         * set first, since it is iterated directly.
         */
        public void setforecastProfileIdInCollection(ID forecastProfileId) {
        	for (ForecastProfileProject forecastProfileProject : forecastProfileProjects) {
        		forecastProfileProject.setForecastProfileID(forecastProfileId);
        	}
        }
    }

}
