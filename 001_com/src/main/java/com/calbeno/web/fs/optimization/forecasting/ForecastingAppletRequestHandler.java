/*
 * Serves the forecasting applet by routing each request to one handler and writing that handler's
 * result back into the response map. processAppletRequest matches the request's action name
 * against a fixed list and passes the request and response maps to a private handler. The handler
 * reads typed parameters from the request, fetches the manager it needs from a factory on every
 * call (for most, picked by the context's what-if flag), and puts the result under a return key.
 * The model builders start from a partial response made by inherited helpers and collect forecast
 * profiles per SP queue. They then fetch raw forecast cubes for the scheduling period, fill in
 * zero-valued cubes when none are stored, and combine per-queue cubes into one aggregate. Failures
 * either go into the response through notifyError or are rethrown as BbmException for the
 * dispatcher's catch to handle.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.ClientForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.bbm.forecast.ForecastTraceCubeUtil;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.CombinedQueuePartialResponse;
import com.calbeno.web.fs.optimization.MultiQueuePartialResponse;
import com.calbeno.web.fs.optimization.OptimizationAppletRequestHandler;
import com.calbeno.web.fs.optimization.SingleQueuePartialResponse;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unrecognised actions, the partial-response builders (createSingleQueuePartialResponse and its
 * combined and multi siblings) and the error helpers notifyError, handleError and
 * adjustVolumeAhtForecastTraceValues are inherited, so this class only adds forecasting actions on
 * top of the optimization handler.
 */
public class ForecastingAppletRequestHandler extends OptimizationAppletRequestHandler {

  /**
   * Static logging category registered under this class's fully qualified name; it is the only
   * state held by the class, so one instance can serve requests without per-request fields.
   */
  private static final Category cat = Log.initCategory(ForecastingAppletRequestHandler.class.getName());

  /**
   * Dispatches one applet request: the action names are tested in the order written and the first
   * match runs its handler, so two branches with the same action name would leave the second
   * unreachable.
   */
  @Override
  protected void processAppletRequest(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {

    // One try block covers every branch, so a handler that throws (directly, through a rethrown
    // BbmException, or through a failed cast of a request parameter) is handled once at the bottom
    // instead of per branch.
    try {

      // Each branch forwards the same three arguments unchanged; the handler alone decides which
      // request keys it reads and which response key it fills.
      if (isAppletAction(request, "PROC_GET_VOLUME_AHT_HISTORY")) {
      	getVolumeAndAHTHistory(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_OUTBOUND_HISTORY")) {
      	getOutboundHistory(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_VOLUME_AHT_FORECAST")) {
      	getVolumeAndAHTForecast(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_OUTBOUND_FORECAST")) {
      	getOutboundMediaForecast(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL")) {
      	getOutboundMediaFullSingleQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL")) {
      	getOutboundMediaPartialCombinedQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL")) {
      	getOutboundMediaPartialMultiQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL")) {
      	getImmediateMediaFullSingleQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL")) {
      	getImmediateMediaPartialCombinedQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL")) {
      	getImmediateMediaPartialMultiQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL")) {
      	getDeferredMediaFullSingleQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL")) {
      	getDeferredMediaPartialCombinedQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL")) {
      	getDeferredMediaPartialMultiQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_FORECAST_PROFILES")) {
      	getForecastProfiles(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_FORECAST_PROFILE")) {
      	saveForecastProfile(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_OUTBOUND_FORECAST_PROFILE")) {
      	saveOutboundForecastProfile(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_PROFILE_LISTS_FOR_SAVED_PROFILE")) {
      	getForecastProfileListsForManuallyModifiedAbsoluteForecastProfile(context, request, response);
      } else if (isAppletAction(request, "PROC_DELETE_FORECAST_PROFILE")) {
      	deleteForecastProfile(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_PROFILE_TIMESERIES_BY_PROFILE_ID")) {
      	getProfileTimeSeriesForProfileID(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_NOTES")) {
      	getNotes(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_BASE")) {
      	saveImmediateMediaForecastAsBase(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_ACTIVE")) {
      	saveImmediateMediaForecastAsActive(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_INSTANCE")) {
      	saveImmediateMediaForecastInstance(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_BASE")) {
      	saveDeferredMediaForecastAsBase(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_ACTIVE")) {
      	saveDeferredMediaForecastAsActive(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_DEFERRED_MEDIA_FORECAST_INSTANCE")) {
      	saveDeferredMediaForecastInstance(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_BASE")) {
      	saveOutboundMediaForecastAsBase(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_ACTIVE")) {
      	saveOutboundMediaForecastAsActive(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_OUTBOUND_MEDIA_FORECAST_INSTANCE")) {
        saveOutboundMediaForecastInstance(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_FORECAST_INSTANCES_FOR_SP")) {
      	getForecastInstancesForSP(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_FORECAST_INSTANCES_FOR_SPQUEUE")) {
      	getForecastInstancesForSPQueue(context, request, response);
      } else if (isAppletAction(request, "PROC_IS_BASE_FORECAST_SET")) {
      	isBaseForecastSet(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_SCHEDULING_PERIODS_FOR_CAMPAIGN")) {
      	getSchedulingPeriodsForCampaign(context, request, response);
      } else if (isAppletAction(request, "PROC_FETCH_STARTING_BACKLOG_FOR_SPQUEUES")) {
      	fetchStartingBacklogForSPQueues(context, request, response);
      } else if (isAppletAction(request, "PROC_FETCH_ACTUAL_STARTING_BACKLOG_FOR_SPQUEUES_AT_DATE")) {
      	fetchActualStartingBacklogForSPQueuesAtDate(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_OUTBOUND_CALLS_HISTORY_LIST")) {
    	  getHistoricalOutboundCallLists(context, request, response);
      }else if (isAppletAction(request, "PROC_GET_COMBINED_QUEUE_PROJECT_MEDIA_FORECAST_MODEL")) {
        getProjectMediaPartialCombinedQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_MULTI_QUEUE_PROJECT_MEDIA_FORECAST_MODEL")) {
        getProjectMediaPartialMultiQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_SINGLE_QUEUE_PROJECT_MEDIA_FORECAST_MODEL")) {
        getProjectMediaFullSingleQueueModel(context, request, response);
      } else if (isAppletAction(request, "PROC_SAVE_PROJECT_MEDIA_FORECAST_AS_ACTIVE")) {
    	  saveProjectMediaForecast(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_STRATEGIC_FORECAST")){
    	  getStrategicForecast(context, request, response);
      } else if (isAppletAction(request, "PROC_DELETE_FORECAST_INSTANCE")) {
        deleteForecastInstance(context, request, response);
      } else if (isAppletAction(request, "IS_PROFILE_SECURITY_ENABLED")) {
    	  isProfileSecurityEnabled(context, request, response);
      } else if (isAppletAction(request, "PROC_GET_DAYS_WITH_HISTORY")) {
          getDaysWithHistory(context, request, response);
      } else {
      	// Any action not listed above goes to the superclass, which therefore still sees
      	// optimization-wide actions; a new forecasting action must get its own branch before this
      	// else or it will be passed up.
      	super.processAppletRequest(context, request, response);
      }

    } catch (Exception e) {
      // Exceptions that handlers did not already report through notifyError land here, for example
      // BbmException from the save, delete, backlog and lookup handlers, and are passed to
      // handleError with the same message key twice and the core web bundle name.
      handleError(context, e, "APPLET_PROCESS_REQUEST_ERROR",
        "APPLET_PROCESS_REQUEST_ERROR",
        "com.obritix.web.core.l10n.CoreWebBundle");
    }
    
  }

  	/**
  	 * Reads a collection of SP queue ids and returns the manager's id-to-Boolean map unchanged
  	 * under RETVAL_ID_BOOLEAN_MAP; a RemoteException is wrapped in BbmException so it reaches the
  	 * dispatcher's catch.
  	 */
  	private void isBaseForecastSet(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
	    try {
		  	ForecastTimeSeriesManager ftsm = 
		  		WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
		  	// The cast only checks that the value is a Collection at run time; its element types
		  	// are not verified here, so a wrongly typed element would surface later inside the
		  	// manager call.
		  	Collection<? extends ID>  ids = (Collection<ID>) request.get("PARAM_SPQUEUE_IDS");
		  	Map<ID, Boolean> retVal = ftsm.isBaseForecastSet(ids);
		  	response.put("RETVAL_ID_BOOLEAN_MAP", retVal);
	    } catch (RemoteException e) {
        	throw new BbmException(e);
      	}
  	}
  	
  /**
   * get forecast instances for the SP queue
   */
  private void getForecastInstancesForSPQueue(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
    // Same pattern as getForecastInstancesForSP, but keyed by one SP queue id; both handlers write
    // to RETVAL_FORECAST_INSTANCE_COL, so the response key alone does not tell which lookup
    // produced it.
    try {
	  	ForecastTimeSeriesManager ftsm = 
	  		WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
	  	// A missing PARAM_SPQUEUE_ID yields null here and is handed to the manager as is; no check
	  	// is made in this handler.
	  	ID spQueueID = (ID) request.get("PARAM_SPQUEUE_ID");
	  	Collection<ForecastInstance> retVal = ftsm.getForecastInstancesForSPQueue(spQueueID);
	  	response.put("RETVAL_FORECAST_INSTANCE_COL", retVal);
      } catch (RemoteException e) {
        throw new BbmException(e);
      }
  }

	/**
	 * get forecast instances for SP
	 */
	private void getForecastInstancesForSP(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
	  try {
	  	ForecastTimeSeriesManager ftsm = 
	  		WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
	  	// The SP id is read from PARAM_SP_ID, not from the SP queue key used by the sibling
	  	// handler.
	  	ID spID = (ID) request.get("PARAM_SP_ID");
	  	Collection<ForecastInstance> retVal = ftsm.getForecastInstancesForSP(spID);
	  	response.put("RETVAL_FORECAST_INSTANCE_COL", retVal);
	    } catch (RemoteException e) {
	      throw new BbmException(e);
	    }
	}

  /**
   * find out if we are twiddling with unknowns
   *
   */
  private boolean checkIfUnknownCallVolumeIncluded() throws BbmEJBCreateException, RemoteException{
    // Reads the boolean configuration value IncludeUnknownCV on every call without caching; the
    // result is passed into each VolumeAndAHTForecastResponse and ProjectForecastingResponse built
    // in this class.
    return BbmManagerFactory.getDBConfigManager().getBooleanValue("IncludeUnknownCV");
  }

  /**
   * Writes the profile-security flag under RETVAL; remote failures become BbmException while a
   * failure to create the config manager propagates as thrown and is caught by the dispatcher.
   */
  private void isProfileSecurityEnabled(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
  	try{
  		response.put("RETVAL", checkIfProfileSecurityEnabled());
  	}catch(RemoteException e){
  		throw new BbmException(e);
  	}
  }
  
  private boolean checkIfProfileSecurityEnabled() throws BbmEJBCreateException, RemoteException{
		// The setting is stored as an integer and only the exact value 1 counts as enabled; 0, 2
		// or -1 all give false.
		int enabled = BbmManagerFactory.getDBConfigManager().getIntValue("ENABLEPROFILESECURITY"); 
		return enabled==1;
  }
  
  /**
   * Saves a named forecast instance: the name comes from PARAM_FORECAST_NAME, the profiles are
   * passed as received (not cloned, unlike the as-active save), and the trailing false argument is
   * passed to the manager unchanged.
   */
  private void saveImmediateMediaForecastInstance(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
	  try{
		  ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
		  String name = (String)request.get("PARAM_FORECAST_NAME");
		  Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
		  // The map holds one TraceCube per SP queue id, keyed the same way across the immediate,
		  // deferred and outbound save handlers.
		  Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
		  ftsm.saveImmediateMediaForecastInstance( name, profiles, forecastDataBySPQueueID, false);
		  // RETVAL is set only after the manager call returns, so a failed save never reports
		  // SUCCESS.
		  response.put( "RETVAL", "SUCCESS" );
	  } catch( RemoteException e ) {
	        throw new BbmException( e );
	  }
  }  
  
  /**
   * Saves the immediate-media forecast as the active one, passing copies of the profiles produced
   * by cloneProfiles rather than the objects received in the request.
   */
  private void saveImmediateMediaForecastAsActive(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {

  	try{
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
      Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
      Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
      
      // we have to clone the in passed forecast profiles
      Collection<ForecastProfile> clonedProfiles = cloneProfiles(profiles);
      // If cloning any profile fails, CloneNotSupportedException is wrapped below and this save is
      // never attempted, so nothing is written.
      ftsm.saveImmediateMediaForecastAsActive( clonedProfiles,forecastDataBySPQueueID );
      response.put( "RETVAL", "SUCCESS" );
      
  	  } catch( RemoteException e ) {
        throw new BbmException( e );
      } catch (CloneNotSupportedException e) {
        throw new BbmException(e);
      }
      
  }

  /**
   * Saves the immediate-media forecast as the base instance; unlike the named-instance save, the
   * name is not taken from the request but looked up through the request's localizer under
   * BASE_FORECAST_INSTANCE_NAME in the forecasting bundle.
   */
  private void saveImmediateMediaForecastAsBase(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
  	try{
  		String name = context.getLocalizer().i18n("com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle", "BASE_FORECAST_INSTANCE_NAME");
  		
  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
  		Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
  		Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
  		
  		// Profiles are passed uncloned here, in contrast to the as-active variants.
  		ftsm.saveImmediateMediaForecastAsBase( name, profiles,forecastDataBySPQueueID );
  		response.put( "RETVAL", "SUCCESS" );
  	} catch( RemoteException e ) {
        throw new BbmException( e );
      }
  }  
  
  /**
   * Deferred counterpart of the base save: same localized name lookup, plus the SP queue
   * collection from PARAM_SPQUEUES, which the immediate-media saves do not send.
   */
  private void saveDeferredMediaForecastAsBase(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
  	try{
  		String name = context.getLocalizer().i18n("com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle", "BASE_FORECAST_INSTANCE_NAME");
  		
  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
      Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
      Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
      Collection<SPQueue> spQueues = (Collection<SPQueue>)request.get("PARAM_SPQUEUES");
  		
  		// The SP queues go to the manager alongside the per-queue forecast map; this handler does
  		// not check that the two describe the same queues.
  		ftsm.saveDeferredMediaForecastAsBase( name, profiles, forecastDataBySPQueueID, spQueues );
  		response.put( "RETVAL", "SUCCESS" );
  	 } catch( RemoteException e ) {
         throw new BbmException( e );
     }
      
}

  /**
   * Saves a named deferred-media forecast instance with the name from the request, uncloned
   * profiles, the SP queues and the trailing false argument passed unchanged.
   */
  private void saveDeferredMediaForecastInstance(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
    	try{
    		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    		String name = (String)request.get("PARAM_FORECAST_NAME");
    		Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
    		Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
    		Collection<SPQueue> spQueues = ( Collection<SPQueue> )request.get("PARAM_SPQUEUES");
    		ftsm.saveDeferredMediaForecastInstance(name, profiles, forecastDataBySPQueueID, spQueues, false); 
    		response.put( "RETVAL", "SUCCESS" );
    	 } catch( RemoteException e ) {
           throw new BbmException( e );
         }
        
  }
  
  /**
   * Saves the deferred-media forecast as active; like the immediate as-active save it clones the
   * profiles first and additionally passes the SP queues.
   */
  private void saveDeferredMediaForecastAsActive(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
  	
  	try{
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
      
      Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
      Map<? extends ID, ? extends TraceCube> forecastDataBySPQueueID = ( Map< ? extends ID, ? extends TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
  		Collection<SPQueue> spQueues = ( Collection<SPQueue> )request.get("PARAM_SPQUEUES");
  		
      // we have to clone the in passed forecast profiles
      Collection<ForecastProfile> clonedProfiles = cloneProfiles(profiles);
      // The cloned profiles, not the received ones, reach the manager, so any change the save
      // makes to them is not seen on the objects from the request.
      ftsm.saveDeferredMediaForecastAsActive( clonedProfiles, forecastDataBySPQueueID, spQueues);
      response.put( "RETVAL", "SUCCESS" );
      
  	 } catch( RemoteException e ) {
        throw new BbmException( e );
      } catch (CloneNotSupportedException e) {
        throw new BbmException(e);
      }
      
  }
  
  /**
   * Outbound base save: besides the localized base name and profiles, it sends the map from each
   * profile to its forecast profile lists, and the forecast map is first converted into the
   * savable format.
   */
  private void saveOutboundMediaForecastAsBase(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
  	try{
  		String name = context.getLocalizer().i18n("com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle", "BASE_FORECAST_INSTANCE_NAME");
  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
  		Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
  		// The map is cast to concrete ID and TraceCube type arguments because the conversion
  		// utility takes that exact type, unlike the wildcard maps used by the immediate and
  		// deferred saves.
  		Map<ID,TraceCube> forecastDataBySPQueueID = ( Map<ID,TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
  		Map<ForecastProfile,Collection<ForecastProfileList>> forecastProfileLists = (Map<ForecastProfile,Collection<ForecastProfileList>>)request.get("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP");
  		// convertOutboundClientForecastIntoSavableFormat runs before the manager call, so all
  		// three outbound saves store converted cubes rather than the client cubes that came from
  		// the applet.
  		ftsm.saveOutboundMediaForecastAsBase(name, profiles, ForecastTraceCubeUtil.convertOutboundClientForecastIntoSavableFormat(forecastDataBySPQueueID), forecastProfileLists);
  		response.put( "RETVAL", "SUCCESS" );
  	} catch( RemoteException e ) {
  		throw new BbmException( e );
  	}
  }  
  
  /**
   * Named outbound instance save: the name comes from PARAM_FORECAST_NAME, the forecast map is
   * converted as in the base save, and false is passed as the last argument.
   */
  private void saveOutboundMediaForecastInstance(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
      try{
          ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
          String name = (String)request.get("PARAM_FORECAST_NAME");
          Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
          Map<ID,TraceCube> forecastDataBySPQueueID = ( Map<ID,TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
          Map<ForecastProfile,Collection<ForecastProfileList>> forecastProfileLists = (Map<ForecastProfile,Collection<ForecastProfileList>>)request.get("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP");
          ftsm.saveOutboundMediaForecastInstance(name, profiles, ForecastTraceCubeUtil.convertOutboundClientForecastIntoSavableFormat(forecastDataBySPQueueID), forecastProfileLists, false);
          response.put( "RETVAL", "SUCCESS" );
        } catch( RemoteException e ) {
          throw new BbmException( e );
        }
       
  }
  
  /**
   * Outbound as-active save: clones the profiles, converts the forecast map, and passes the
   * profile-to-lists map; the lists are keyed by the original profile objects while the manager
   * receives the clones.
   */
  private void saveOutboundMediaForecastAsActive(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
		  
  	try{
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
      
      Collection<ForecastProfile> profiles = ( Collection<ForecastProfile> )request.get( "PARAM_FORECAST_PROFILE_COL" );
      Map<ID,TraceCube> forecastDataBySPQueueID = ( Map<ID,TraceCube> )request.get( "PARAM_ID_TO_TRACECUBE_MAP" );
      Map<ForecastProfile,Collection<ForecastProfileList>> forecastProfileLists = (Map<ForecastProfile,Collection<ForecastProfileList>>)request.get("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP");
      
      // we have to clone the in passed forecast profiles
      Collection<ForecastProfile> clonedProfiles = cloneProfiles(profiles);
      ftsm.saveOutboundMediaForecastAsActive( clonedProfiles, ForecastTraceCubeUtil.convertOutboundClientForecastIntoSavableFormat(forecastDataBySPQueueID), forecastProfileLists );
      response.put( "RETVAL", "SUCCESS" );
      
      } catch( RemoteException e ) {
        throw new BbmException( e );
        } catch (CloneNotSupportedException e) {
          throw new BbmException(e);
        }
      
  }  
  
  /**
   * Builds a new list holding cloneForecastProfileValueFields() of each profile in iteration
   * order; an empty input gives an empty list and a null input throws NullPointerException from
   * the loop.
   */
  private Collection<ForecastProfile> cloneProfiles(Collection<ForecastProfile> original) throws CloneNotSupportedException{
  		// The raw ArrayList is used only as a Collection of profiles, so the unchecked assignment
  		// does not affect what is stored.
  		Collection<ForecastProfile> clonedProfiles = new ArrayList();
  		
  		for (ForecastProfile profile: original){
  			clonedProfiles.add(profile.cloneForecastProfileValueFields());
  		}
  		
  		return clonedProfiles;
  }
  
  /**
   * Uses the same single-queue volume and AHT builder as the immediate-media handler; only the
   * response key IMMEDIATE_DEFERRED_FORECAST_MODEL differs, and failures are reported through
   * notifyError so the dispatcher's catch is not reached.
   */
  private void getDeferredMediaFullSingleQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put( "IMMEDIATE_DEFERRED_FORECAST_MODEL", 
      		getFullVolumeAndAHTSingleQueueModelResponse( context, request, response ) );
    } catch( Exception e ) {
      notifyError( context, response, e );
    }
  }
  
  /**
   * Trace types 0, 1 and 17 are the same ones the immediate-media combined model requests, so
   * deferred and immediate combined models differ only in the response key.
   */
  private void getDeferredMediaPartialCombinedQueueModel( RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response ) {
  	try {
      response.put("IMMEDIATE_DEFERRED_FORECAST_MODEL",
      			getPartialCombinedQueueModelResponse( new short[]{0, 1, 17}, context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    } 	
  }
  
  /**
   * Multi-queue deferred model: same trace types and builder as the immediate multi-queue handler,
   * stored under the deferred key.
   */
  private void getDeferredMediaPartialMultiQueueModel( RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response ) {
  	try {
      response.put("IMMEDIATE_DEFERRED_FORECAST_MODEL",
      			getPartialMultiQueueModelResponse( new short[]{0, 1, 17}, context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    }  	
  }  
  
  /**
   * Outbound single-queue model goes through doGetOutboundMediaFullSingleQueueModel, which also
   * attaches forecast profile lists, and is stored under RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL.
   */
  private void getOutboundMediaFullSingleQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put( "RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL", doGetOutboundMediaFullSingleQueueModel( context, request, response ) );
    } catch( Exception e ) {
      notifyError( context, response, e );
    }
  }
              
  /**
   * Immediate single-queue model: the full volume and AHT model for one queue, stored under
   * IMMEDIATE_MEDIA_FORECAST_MODEL.
   */
  private void getImmediateMediaFullSingleQueueModel(
      RequestContext context,
      Map<? extends Object, ? extends Object> request,
      Map<Object, Object> response)
  {
    try {
      response.put( "IMMEDIATE_MEDIA_FORECAST_MODEL", 
          getFullVolumeAndAHTSingleQueueModelResponse( context, request, response ) );
    } catch( Exception e ) {
      notifyError( context, response, e );
    }
  }
  
  /**
   * Immediate combined-queue model, built for trace types 0, 1 and 17 and aggregated across the
   * combined queue's member queues.
   */
  private void getImmediateMediaPartialCombinedQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put("IMMEDIATE_MEDIA_FORECAST_MODEL",
      			getPartialCombinedQueueModelResponse( new short[]{0, 1, 17}, context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    }
  }
  
  /**
   * Outbound combined-queue model; unlike the volume and AHT builders it takes no trace-type
   * argument because its builder fixes the outbound types itself.
   */
  private void getOutboundMediaPartialCombinedQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put("RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL",
      			getOutboundPartialCombinedQueueModelResponse( context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    }
  }  
    
  /**
   * Outbound multi-queue model, stored under the same key as the outbound single and combined
   * models.
   */
  private void getOutboundMediaPartialMultiQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put("RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL",
      			getOutboundPartialMultiQueueModelResponse( context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    }
  }  
  
  
  /**
   * Immediate multi-queue model with trace types 0, 1 and 17; errors are reported into the
   * response instead of propagating.
   */
  private void getImmediateMediaPartialMultiQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    try {
      response.put("IMMEDIATE_MEDIA_FORECAST_MODEL",
      			getPartialMultiQueueModelResponse( new short[]{0, 1, 17}, context, request, response ));
    }catch(Exception e){
      notifyError(context, response, e);
    }
  }
  
  
  /**
   * Returns the workload manager's history lists for one queue id under
   * RETVAL_OUTBOUND_CALLS_HISTORY_LIST; any exception is reported through notifyError.
   */
  private void getHistoricalOutboundCallLists(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
	    
	     try {
	       ID queueId = (ID) request.get("PARAM_QUEUE_ID");

	       WorkloadManager workloadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
	       Collection<QueueList> queueHistoryList = workloadManager.getQueueHistoryList( queueId);
	       

	       response.put("RETVAL_OUTBOUND_CALLS_HISTORY_LIST", queueHistoryList );
	     } catch( Exception e ) {
	       notifyError( context, response, e );
	     }
	  }
  
  /**
   * Fetches actual volume and AHT history for the given queues and campaign over the start and end
   * dates, returning the manager's queue-id-to-ActualTraceCube map under RETVAL_HISTORY_TRACECUBE.
   */
  private void getVolumeAndAHTHistory(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
    
     try {
       ID campaignId = (ID) request.get("PARAM_CAMPAIGN_ID");
       Collection<Queue> queues = (Collection<Queue>) request.get("PARAM_QUEUES");
       Date start = (Date) request.get("PARAM_START_DATE");
       Date end = (Date) request.get("PARAM_END_DATE");
       ForecastTimeSeriesManager manager = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
       Map<ID,ActualTraceCube> history = manager.getVolumeAndAhtHistory(queues, campaignId, start, end );


       response.put("RETVAL_HISTORY_TRACECUBE", history );
     } catch( Exception e ) {
       notifyError( context, response, e );
     }
  }
     
  
	/**
	 * Outbound history: same parameters and the same RETVAL_HISTORY_TRACECUBE key as the volume
	 * and AHT history, but the outbound lookup on the manager.
	 */
	private void getOutboundHistory(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {

		try {
			ID campaignId = (ID) request.get("PARAM_CAMPAIGN_ID");
			Collection<Queue> queues = (Collection<Queue>) request.get("PARAM_QUEUES");
			Date start = (Date) request.get("PARAM_START_DATE");
			Date end = (Date) request.get("PARAM_END_DATE");
			ForecastTimeSeriesManager manager = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
			Map<ID, ActualTraceCube> history = manager.getOutboundHistory(queues, campaignId, start, end);

			response.put("RETVAL_HISTORY_TRACECUBE", history);
		} catch (Exception e) {
			notifyError(context, response, e);
		}
	}
	
    /**
     * Returns the list of dates inside the range on which the given queue ids have history; it
     * uses the time-series manager rather than the forecast manager used by the other history
     * handlers.
     */
    private void getDaysWithHistory(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {

        try {
            Collection<ID> queueIds = (Collection<ID>) request.get("PARAM_QUEUE_IDS");
            Date start = (Date) request.get("PARAM_START_DATE");
            Date end = (Date) request.get("PARAM_END_DATE");

            TimeSeriesManager manager = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
            List<Date> history = manager.getDaysWithHistoryForQueues(queueIds, start, end);

            response.put("RETVAL_DAYS_WITH_HISTORY", history);
        } catch (Exception e) {
            notifyError(context, response, e);
        }
    }

  
  /**
   * Fetches the stored volume and AHT forecast for a single queue as one ForecastTraceCube,
   * substituting an all-zero cube when nothing is stored.
   */
  private void getVolumeAndAHTForecast(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {

     
     try {
    	 TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
    	 ID campaignId = (ID) request.get("PARAM_CAMPAIGN_ID");
    	 ID queueId = (ID) request.get("PARAM_QUEUE_ID"); 
    	 Date start = (Date) request.get("PARAM_START_DATE");
    	 Date end = (Date) request.get("PARAM_END_DATE");
    	 // The multi-queue lookup is reused with a one-element id list, so at most the cube for
    	 // this one queue is expected back.
    	 Collection<ID> queueIds = new ArrayList<ID>();
    	 queueIds.add(queueId);
    	 ForecastTraceCube result = null;
    	 //checking instanceId
         ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
    	 ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{0, 1, 17}, instanceId );
      	 Collection forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries(meta, campaignId, queueIds, start, end);
      	 // An empty result becomes a zero cube for the queue and range; otherwise only the first
      	 // returned cube is used and its undefined values are set to zero so the applet receives
      	 // numbers in every slot.
      	 if (forecast.size()==0){
      		result = createZeroForecast(queueId, start, end);
      	 }else{
      		result = (ForecastTraceCube)forecast.iterator().next(); 
      		TraceUtil.setUndefinedValuesToZero(result);
      	 }
         response.put("RETVAL_FORECAST_TRACECUBE", result );
     } catch( Exception e ) {
       notifyError( context, response, e );
     }

  }
  
  /**
   * Outbound counterpart of getVolumeAndAHTForecast; the lookup, zero substitution and client-cube
   * wrapping happen in doGetOutboundMediaForecast.
   */
  private void getOutboundMediaForecast(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
  	
    try {
      ID campaignId = (ID) request.get("PARAM_CAMPAIGN_ID");
      ID queueId = (ID) request.get("PARAM_QUEUE_ID"); 
      Date start = (Date) request.get("PARAM_START_DATE");
      Date end = (Date) request.get("PARAM_END_DATE");
      ID forecastInstanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
      TraceCube forecast = doGetOutboundMediaForecast(queueId, campaignId, start, end, context.isInWhatIfMode(), forecastInstanceId);
      if (forecast==null){
      	forecast = createZeroForecast(queueId, start, end); 	
      }else{
      	TraceUtil.setUndefinedValuesToZero(forecast);
      }
      response.put("RETVAL_FORECAST_TRACECUBE", forecast );
    } catch( Exception e ) {
      notifyError( context, response, e );
    } 	
  }     
   	
  /**
   * Builds the meta cube passed as the first argument to the raw time-series lookups: it always
   * carries the requested trace types, and also the instance id when one is given.
   */
  private ForecastTraceCube getMetaForecastTraceCube(short[]traceTypes, ID instanceId ){
  	if(instanceId!=null){
  		return getForecastTraceCubeWithInstance(instanceId, traceTypes);
  	}else{
  		return new ForecastTraceCube( traceTypes );
  	}
  }
  
  /**
   * Returns the manually saved forecast profiles under RETVAL_FORECAST_PROFILES; this lookup takes
   * no request parameters.
   */
  private void getForecastProfiles(RequestContext context, Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse) {
  	try {
  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
  		Collection<ForecastProfile> cFP = ftsm.getManuallySavedForecastProfiles();   			
      
  		appletResponse.put("RETVAL_FORECAST_PROFILES", cFP);
      } catch (Exception e){
      	notifyError(context, appletResponse, e);
      }	
  }
  
  /**
   * Looks up the profile time series for one profile id and returns them under
   * RETVAL_PROFILE_TIMESERIES_COL.
   */
  private void getProfileTimeSeriesForProfileID(RequestContext context, Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse) {
  	try {
  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
  		ID id = (ID)appletRequest.get("PARAM_FORECAST_PROFILE_ID");
  		appletResponse.put("RETVAL_PROFILE_TIMESERIES_COL", ftsm.getProfileTimeSeriesByProfileID(id));
  	}catch(Exception e){
  		notifyError(context, appletResponse, e);
  	}
  }
    
    /**
     * Saves a profile together with its time series collection, then returns the profile object
     * read from the request under RETVAL_FORECAST_PROFILE; the collection is passed through a raw
     * cast.
     */
    private void saveForecastProfile(RequestContext context, Map<? extends Object, ? extends Object> appletRequest,
        Map<Object, Object> appletResponse)
    {
      try 
      {
        ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
        ForecastProfile fp = (ForecastProfile)appletRequest.get("PARAM_FORECAST_PROFILE");

        ftsm.saveForecastProfile(fp, (Collection)appletRequest.get("PARAM_PROFILE_TIMESERIES_COL"));
        
        appletResponse.put("RETVAL_FORECAST_PROFILE", fp);
      } catch (Exception e) {
        notifyError(context, appletResponse, e);
      }
    }
    
	  /**
	   * Outbound profile save additionally sends the profile's lists, the SP week start date and
	   * the profile component type; the same profile object is echoed back on success.
	   */
	  private void saveOutboundForecastProfile(RequestContext context, Map<? extends Object, ? extends Object> appletRequest,
	      Map<Object, Object> appletResponse)
	  {
	  	try {
	  		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
	  		ForecastProfile fp = (ForecastProfile)appletRequest.get("PARAM_FORECAST_PROFILE");
	
	  		Collection<ProfileTimeSeries> pts = (Collection<ProfileTimeSeries>)appletRequest.get("PARAM_PROFILE_TIMESERIES_COL");
	  		Collection<ForecastProfileList> fpl = (Collection<ForecastProfileList>)appletRequest.get("PARAM_FORECAST_PROFILE_LISTS");
	  		Date spWeekStartDate = (Date)appletRequest.get("PARAM_START_DATE");
	  		ProfileComponent.Type type = (ProfileComponent.Type)appletRequest.get("PARAM_PROFILE_COMPONENT_TYPE");
	
	  		ftsm.saveOutboundForecastProfile(fp, pts, fpl, spWeekStartDate, type);
	
	  		appletResponse.put("RETVAL_FORECAST_PROFILE", fp);
	  	} catch (Exception e) {
	  		notifyError(context, appletResponse, e);
	  	}
	  }  
    
    /**
     * Loads the lists attached to a saved profile and moves their dates from the fixed reference
     * date used by manually modified profiles onto the week that starts at the requested date.
     */
    private void getForecastProfileListsForManuallyModifiedAbsoluteForecastProfile(RequestContext context, Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse) {
      try {
  			ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
  			ForecastProfile fp = (ForecastProfile)appletRequest.get( "PARAM_FORECAST_PROFILE" );
  			Date spWeekStartDate = (Date)appletRequest.get("PARAM_START_DATE");
  			// The lookup is made for a one-element list, so the result map is expected to hold at
  			// most this profile's id.
  			Map<ID,Collection<ForecastProfileList>> lists = ftsm.getForecastProfileListsByProfile(Collections.singletonList(fp));
  			// If the map is null or lacks the profile's id, no RETVAL_FORECAST_PROFILE_LISTS entry
  			// is written and the handler returns without an error.
  			if (lists!=null && lists.containsKey(fp.getID())){
          for (ForecastProfileList list : lists.get(fp.getID())) {
            // convert the reference to the real dates using the sp passed in
            int daysFromReferenceDate = TimeZoneUtil.numberOfDaysRound(ForecastProfileList.getReferenceDateForManuallyModifiedProfiles().getTime(), list.getStartTime());
            // Measuring the list's own length, instead of assuming seven days, keeps partial-week
            // lists at their stored length after the shift.
            int lengthOfFplInDays = TimeZoneUtil.numberOfDaysRound(list.getStartTime(), list.getEndTime()); // in case not a full week
  
            Calendar fplStartDate = Calendar.getInstance();
            // Calendar.getInstance uses the default time zone, so the day additions below follow
            // local calendar days.
            fplStartDate.setTime(spWeekStartDate);
            fplStartDate.add(Calendar.DATE, daysFromReferenceDate);
            // The end is cloned from the shifted start so adding the length does not also move the
            // start date.
            Calendar fplEndDate = (Calendar)fplStartDate.clone();
            fplEndDate.add(Calendar.DATE, lengthOfFplInDays);
          
            // The list objects from the map are changed in place, so the collection written to the
            // response carries the shifted dates.
            list.setStartTime(fplStartDate.getTime());
            list.setEndTime(fplEndDate.getTime());
          }
              	
  				appletResponse.put("RETVAL_FORECAST_PROFILE_LISTS", lists.get(fp.getID()));
  			}
      } catch (Exception e) {
  		  notifyError(context, appletResponse, e);
  	  }
    } 
    
    /**
     * Deletes the profile whose id is under PARAM_FORECAST_PROFILE_ID and answers RETVAL with a
     * fixed success string; failures are reported through notifyError.
     */
    private void deleteForecastProfile(RequestContext context, Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse) {
      try {
        ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
        
        ftsm.deleteForecastProfile((ID)appletRequest.get("PARAM_FORECAST_PROFILE_ID"));
        
        appletResponse.put("RETVAL", "success!");
      } catch (Exception e) {
        notifyError(context, appletResponse, e);
      }
    }
    
    /**
     * Returns pulse notes for the queue ids and date range under RETVAL_NOTES; the tracking
     * manager is obtained without the what-if flag, unlike the other managers here.
     */
    private void getNotes(RequestContext context, Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse)
	  {
	    // These parameter reads sit outside the try, so a wrongly typed value throws
	    // ClassCastException that reaches the dispatcher's catch instead of notifyError.
	    Collection<ID> queueIDs = (Collection<ID>)appletRequest.get("PARAM_QUEUE_IDS");
	    Date startDate = (Date)appletRequest.get("PARAM_START_DATE");
	    Date endDate = (Date)appletRequest.get("PARAM_END_DATE");
	
	    try
	    {
	      TrackingManager tm = WfmManagerFactory.getPulseTrackingManager();
	      Collection<PulseNoteBO> notes = tm.getPulseNotes(queueIDs, startDate, endDate);
	      appletResponse.put("RETVAL_NOTES", notes);
	    }
	    catch (Exception ex)
	    {
	      notifyError(context, appletResponse, ex);
	    }
	  }    
    
    
    /**
     * Builds a cube for one queue and range whose trace types 0, 1 and 17 are all set to 0.0, so
     * callers have a full-length series to display or combine when no forecast is stored.
     */
    private static ForecastTraceCube createZeroForecast(ID queueId, Date start, Date end) throws BbmTimeSeriesException{
    	// zero forecast used when no forecast is stored
      short[] types = {0, 1, 17};
    	// The trace types used are always 0, 1 and 17, whatever trace types the caller's meta cube
    	// requested.
    	ForecastTraceCube result = new ForecastTraceCube( queueId, start, end, types);
    	for (short type : types) 
    		result.initTraceValue(type, 0.0);
    	return result;
    }
    
    /**
     * Fetches one queue's outbound forecast using trace types 11, 1, 13 and 14, falls back to a
     * zero cube when nothing is stored, and always returns a new ClientForecastTraceCube wrapping
     * the result.
     */
    private TraceCube doGetOutboundMediaForecast( ID queueId, ID campaignId, Date startTime, Date endTime, boolean inWhatIf, ID forecastInstanceId ) throws BbmEJBCreateException, BbmTimeSeriesException, BbmFinderException, RemoteException {
    	
    	TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(inWhatIf);
    	Collection<ID> queueIds = new ArrayList<ID>();
    	queueIds.add( queueId );
    	ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{11, 1, 13, 14}, forecastInstanceId );
			// The single-queue lookup goes through the multi-queue call with a one-element id
			// list, and only the first returned cube is kept.
			Collection forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries( meta, campaignId, queueIds, startTime, endTime);
			ForecastTraceCube result;
			// if no forecast object in database, return zero forecast
    	if (forecast.size() == 0) { 
    		result = createZeroForecast( queueId, startTime, endTime);
			} else {
	    	result = (ForecastTraceCube) forecast.iterator().next(); 
	      TraceUtil.setUndefinedValuesToZero( result );
			} 
    	// Wrapping happens in both branches, so the zero cube and the stored cube reach the caller
    	// in the same client form.
    	return (new ClientForecastTraceCube( result ));   	
    }
    
    /**
     * Builds the aggregated outbound forecast for the queues of a combined queue: raw cubes are
     * fetched by campaign and media, each is wrapped as a client cube, and combineQueue merges
     * them using a map from each queue id to the media id.
     */
    private TraceCube getOutboundMediaCombinedForecast(
		  List<Queue> queues, 
		  SchedulingPeriod sp,
		  Campaign campaign, 
		  Media media,
		  ID instanceId, boolean inWhatIf)
    throws BbmEJBCreateException, BbmTimeSeriesException, BbmFinderException, RemoteException	  
    {
      TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(inWhatIf);
      HashMap<ID,ID> queueMediaMap = new HashMap<ID,ID>();
      ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{11, 1, 13, 14}, instanceId );
      // The end passed is one millisecond before the scheduling period's end time, so the lookup
      // range stops just short of that instant; the same adjustment is used for the zero cubes
      // below.
      Collection forecast = tsm.getRawCombinedQueuesTimeSeries(meta, campaign.getID(), media.getID(), sp.getStartTime(), new Date(sp.getEndTime().getTime() - 1));
      
      // when there is no forecast, fill in zero forecasts so the aggregation picks up all of the queues
      boolean noForecast = forecast.size() == 0;
      // The map sends every queue to the single media of the combined queue; with zero queues it
      // stays empty and, without stored data, nothing is combined.
      for(int i = 0; i <= queues.size() - 1; i++) {
      	queueMediaMap.put(queues.get(i).getID(), media.getID());
        if (noForecast)
        	forecast.add(createZeroForecast(queues.get(i).getID(), sp.getStartTime(), new Date(sp.getEndTime().getTime() - 1)));
      }
      
      // The cast to ForecastTraceCube[] holds because both the stored cubes and createZeroForecast
      // yield that type.
      ForecastTraceCube[] constituentForecasts = (ForecastTraceCube[])forecast.toArray(new ForecastTraceCube[forecast.size()]);
      ClientForecastTraceCube[] constituentClientForecasts = new ClientForecastTraceCube[constituentForecasts.length];
      for(int i = 0; i < constituentForecasts.length; i++)
      	constituentClientForecasts[i] = new ClientForecastTraceCube(constituentForecasts[i]);
      // combineQueue receives client cubes and its result is cast back to ClientForecastTraceCube,
      // so the caller always gets the client form.
      ClientForecastTraceCube aggregatedForecast = (ClientForecastTraceCube)TraceOperator.combineQueue(constituentClientForecasts,
          true, queueMediaMap);
      
      // Undefined values are zeroed only for stored data; the zero cubes already hold 0.0 in every
      // slot.
      if (!noForecast) {
        TraceUtil.setUndefinedValuesToZero( aggregatedForecast );
      }
      
      return aggregatedForecast;
    }
    
    
  /**
   * Builds the outbound single-queue model: the partial response gives queue, SP queue, campaign,
   * media and SP; profiles come from getForecastProfilesForSingleQueueModelResponse, and their
   * lists and the outbound forecast are attached.
   */
  private ForecastResponse<SingleOutboundForecastQueueDTO>
    doGetOutboundMediaFullSingleQueueModel(RequestContext context,
        Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
  {
    SingleQueuePartialResponse partialResponse = createSingleQueuePartialResponse(context, request);
    Collection<ForecastProfile> profiles = getForecastProfilesForSingleQueueModelResponse(
        context, partialResponse, request);

    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
    // The lists are fetched for all profiles of this SP queue in one call and keyed by profile id,
    // the map the DTO receives.
    Map<ID,Collection<ForecastProfileList>> forecastedLists = ftsm.getForecastProfileListsByProfile(profiles); 
    ID forecastInstanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");

    // The forecast covers the scheduling period ending one millisecond before its end time, and is
    // never null because doGetOutboundMediaForecast substitutes a zero cube.
    TraceCube forecast = doGetOutboundMediaForecast(
        partialResponse.getQueue().getID(), partialResponse.getCampaign().getID(),
        partialResponse.getSp().getStartTime(),
        new Date(partialResponse.getSp().getEndTime().getTime() - 1),
        context.isInWhatIfMode(), forecastInstanceId);

    // A copy of the profile collection is stored as an ArrayList, so the DTO's list does not share
    // the collection the manager returned.
    SingleOutboundForecastQueueDTO queueDto = new SingleOutboundForecastQueueDTO(
        partialResponse.getQueue(), partialResponse.getSPQueue(),
        new ArrayList<ForecastProfile>(profiles), forecast, forecastedLists );

    ForecastResponse<SingleOutboundForecastQueueDTO> fullResponse = new ForecastResponse<SingleOutboundForecastQueueDTO>(
        partialResponse.getMedia(), partialResponse.getCampaign(),
        partialResponse.getSp(), queueDto,
        partialResponse.getHoursOfOperation());

    return fullResponse;
  } 
  
  /**
   * Builds the volume and AHT model for one queue: profiles for its SP queue, the forecast cube
   * for the scheduling period (or a zero cube), and the unknown-call-volume flag read from
   * configuration.
   */
  private VolumeAndAHTForecastResponse<SingleForecastQueueDTO> getFullVolumeAndAHTSingleQueueModelResponse( RequestContext context, Map request, Map response ) throws Exception {
    
    SingleQueuePartialResponse partialResponse = createSingleQueuePartialResponse( context, request );
    Collection<ForecastProfile> profiles = getForecastProfilesForSingleQueueModelResponse( context, partialResponse, request );
    
    //checking instanceId
    ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
    
    ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{0, 1, 17}, instanceId );
    TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager( context.isInWhatIfMode() );
    Collection<ID> queueIds = new ArrayList<ID>();
    queueIds.add( partialResponse.getQueue().getID() );
    // One millisecond is taken off the period end so the lookup range stops just before that
    // instant; the same end is used for the zero cube.
    Date endDate = new Date( partialResponse.getSp().getEndTime().getTime() - 1 );
    Collection<TraceCube> forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries( meta, partialResponse.getCampaign().getID(),
    queueIds, partialResponse.getSp().getStartTime(), endDate );
    
    // Only the first returned cube is used; with none, the zero cube covers the same range so the
    // model still has data.
    ForecastTraceCube forecastCube = ( forecast.size() != 0 ) ? 
        (ForecastTraceCube)forecast.iterator().next() :
        createZeroForecast( partialResponse.getQueue().getID(), partialResponse.getSp().getStartTime(), endDate );
    
    // we need to fill in all holes
    TraceUtil.setUndefinedValuesToZero( forecastCube );
    
    SingleForecastQueueDTO queueDto = new SingleForecastQueueDTO( partialResponse.getQueue(), partialResponse.getSPQueue(),
        new ArrayList<ForecastProfile>( profiles ), forecastCube );

    VolumeAndAHTForecastResponse<SingleForecastQueueDTO> fullResponse = new VolumeAndAHTForecastResponse<SingleForecastQueueDTO>(
        partialResponse.getMedia(), partialResponse.getCampaign(),
        partialResponse.getSp(), queueDto,
        partialResponse.getHoursOfOperation(), checkIfUnknownCallVolumeIncluded() );

    return fullResponse;
  }               
             
  

  /**
   * Chooses how to load the SP queue's profiles: if the request has the instance key at all, the
   * instance-aware method decides; otherwise the active profiles are returned.
   */
  protected Collection<ForecastProfile> getForecastProfilesForSingleQueueModelResponse( RequestContext context, SingleQueuePartialResponse partialResponse, Map request) throws Exception {
    
    // containsKey is true even when the key maps to null; in that case the instance-aware method
    // falls back to the active profiles, so the result equals the no-key case.
    if (request.containsKey("PARAM_FORECAST_INSTANCE_IDS")){
      return getForecastProfilesForSingleQueueModelResponseWithInstance(context,partialResponse,request);
    }
    
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    
    return ftsm.getActiveForecastProfilesBySPQueueIDs( Collections.singleton( partialResponse.getSPQueue().getID() ) );
    
  }
  
  /**
   * Combined-queue version: the SP queue is taken at queueIndex from the partial response's SP
   * queue list, which is assumed to line up index by index with its queue list.
   */
  protected Collection<ForecastProfile> getForecastProfilesForCombinedQueueModelResponse( RequestContext context, CombinedQueuePartialResponse partialResponse, Map request, int queueIndex ) throws Exception {
    
    if (request.containsKey("PARAM_FORECAST_INSTANCE_IDS")){
      return getForecastProfilesForCombinedQueueModelResponseWithInstance(context, partialResponse,request,queueIndex);
    }
    
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    
    return ftsm.getActiveForecastProfilesBySPQueueIDs( 
        Collections.singleton( partialResponse.getSPQueues().get(queueIndex).getID() ) );
    
  }
  
  /**
   * Multi-queue version, the same index-based choice as the combined variant, reading from the
   * multi-queue partial response.
   */
  protected Collection<ForecastProfile> getForecastProfilesForMultiQueueModelResponse( RequestContext context, MultiQueuePartialResponse partialResponse, Map request, int queueIndex ) throws Exception {
    
    if (request.containsKey("PARAM_FORECAST_INSTANCE_IDS")){
      return getForecastProfilesForMultiQueueModelResponseWithInstance(context, partialResponse,request,queueIndex);
    }
    
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    
    return ftsm.getActiveForecastProfilesBySPQueueIDs( 
        Collections.singleton( partialResponse.getSPQueues().get(queueIndex).getID() ) );
    
  }
    
    /**
     * Builds the combined-queue volume and AHT model for the given trace types: per-queue DTOs
     * with their profiles, plus one forecast aggregated from the raw combined-queue cubes keyed by
     * campaign and media.
     */
    public VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<?>> getPartialCombinedQueueModelResponse (
        short[] traceTypes, RequestContext context,
        Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
    {
    	TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
    	
    	CombinedQueuePartialResponse partialResponse =
    	  	createCombinedQueuePartialResponse(context, request);
    	
    	List<SingleForecastQueueDTO> singleQueueDtos = new ArrayList<SingleForecastQueueDTO>();
    	SingleForecastQueueDTO singleQueueDto = null;
    	Collection<ForecastProfile> profiles;
    	
    	HashMap<ID,ID> queueMediaMap = new HashMap<ID, ID>();  	

    	//checking instanceId
      ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
    	
      // The trace types come from the caller, so deferred and immediate callers control which
      // series are fetched.
      ForecastTraceCube meta = getMetaForecastTraceCube( traceTypes, instanceId );
    	
    	Collection forecast = tsm.getRawCombinedQueuesTimeSeries(meta, partialResponse.getCampaign().getID(),
    			partialResponse.getMedia().getID(), partialResponse.getSp().getStartTime(),
    			new Date(partialResponse.getSp().getEndTime().getTime() - 1));
    	
    	// Emptiness is decided once, before the loop adds zero cubes, so the later check still
    	// reflects whether any forecast was stored.
    	boolean noForecast = forecast.size() == 0; 
      // For each queue the loop loads its profiles, builds its DTO, maps the queue id to the
      // combined queue's media, and, if nothing was stored, adds a zero cube so the aggregation
      // covers every queue.
      for (int i = 0; i <= partialResponse.getQueues().size() - 1; i++) {
      	profiles = getForecastProfilesForCombinedQueueModelResponse(context, partialResponse, request, i);
      	singleQueueDto = new SingleForecastQueueDTO(
      			partialResponse.getQueues().get(i), partialResponse.getSPQueues().get(i),
      			new ArrayList<ForecastProfile>(profiles));
      	singleQueueDtos.add(singleQueueDto);
      	queueMediaMap.put(singleQueueDto.getQueue().getID(), partialResponse.getMedia().getID());
        // fill in a zero forecast for each queue when none is stored
      	if (noForecast)
      		forecast.add(createZeroForecast(singleQueueDto.getQueue().getID(), partialResponse.getSp().getStartTime(),
          						new Date(partialResponse.getSp().getEndTime().getTime() - 1) ));
      }
      
      // Unlike the outbound path, the cubes are combined as plain TraceCubes without client
      // wrapping.
      TraceCube[] constituentForecasts = (TraceCube[]) forecast.toArray(
      		new TraceCube[forecast.size()]);
      TraceCube aggregatedForecast =
      	TraceOperator.combineQueue(constituentForecasts, true, queueMediaMap);
      
      // adjustVolumeAhtForecastTraceValues runs only on an aggregate built from stored data; an
      // aggregate of zero cubes is returned as combined.
      if (!noForecast){
      	adjustVolumeAhtForecastTraceValues(aggregatedForecast);
      }
      
      // The per-queue DTOs and the aggregate are wrapped in a multi-queue DTO, which is then
      // wrapped with the combined queue's own SP queue.
      MultiForecastQueueDTO multiQueueDto =
      	new MultiForecastQueueDTO<SingleForecastQueueDTO>(singleQueueDtos, aggregatedForecast);
      CombinedForecastQueueDTO queueDto = 
        new CombinedForecastQueueDTO(partialResponse.getSPQueue(), multiQueueDto);
      
      return new VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<?>>(
            partialResponse.getMedia(), partialResponse.getCampaign(), 
            partialResponse.getSp(), queueDto, partialResponse.getHoursOfOperation(),
            checkIfUnknownCallVolumeIncluded());
    }
    
  /**
   * Builds the outbound combined-queue model: the aggregate comes from
   * getOutboundMediaCombinedForecast, and each per-queue DTO also carries the forecast profile
   * lists for that queue's profiles.
   */
  private ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>>
    getOutboundPartialCombinedQueueModelResponse(
        RequestContext context, Map<? extends Object, ? extends Object> request,
        Map<Object, Object> response) throws Exception
  {
    ForecastTimeSeriesManager ftsm = 
    	WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
    
    CombinedQueuePartialResponse partialResponse = createCombinedQueuePartialResponse(context, request);
    List<SingleOutboundForecastQueueDTO> singleQueueDtos = new ArrayList<SingleOutboundForecastQueueDTO>();
    SingleOutboundForecastQueueDTO singleQueueDto = null;
    Collection<ForecastProfile> profiles;
    Map<ID,Collection<ForecastProfileList>> forecastedLists;
    ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");

    TraceCube forecast = getOutboundMediaCombinedForecast(
          partialResponse.getQueues(),
          partialResponse.getSp(),
          partialResponse.getCampaign(), 
          partialResponse.getMedia(),
          instanceId,
          context.isInWhatIfMode());
    
    // Profile lists are fetched once per queue, so a combined queue with n member queues makes n
    // list lookups in addition to the n profile lookups.
    for (int i = 0; i <= partialResponse.getQueues().size() - 1; i++) {
      profiles = getForecastProfilesForCombinedQueueModelResponse(context, partialResponse, request, i);
      forecastedLists = ftsm.getForecastProfileListsByProfile(profiles);
      
      singleQueueDto = new SingleOutboundForecastQueueDTO(
          partialResponse.getQueues().get(i), partialResponse.getSPQueues().get(i),
          new ArrayList<ForecastProfile>(profiles), forecastedLists );
      singleQueueDtos.add(singleQueueDto);
    }

    // Per-queue DTOs carry no forecast of their own here; the only forecast in the model is the
    // combined one.
    MultiForecastQueueDTO<SingleOutboundForecastQueueDTO> multiQueueDto =
      new MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>(singleQueueDtos, forecast);
    CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>> queueDto = 
      new CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>(
          partialResponse.getSPQueue(), multiQueueDto);
    
    return new ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>>(
          partialResponse.getMedia(), partialResponse.getCampaign(),
          partialResponse.getSp(), queueDto,
          partialResponse.getHoursOfOperation());
  }
  
        
    /**
     * Builds the multi-queue volume and AHT model: raw cubes are fetched for all member queue ids
     * at once, zero cubes are added when none exist, and the cubes are combined with every queue
     * mapped to the partial response's media.
     */
    private VolumeAndAHTForecastResponse<MultiForecastQueueDTO> getPartialMultiQueueModelResponse (
        short[] traceTypes, RequestContext context,
        Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
    {
    	TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
    		
    	MultiQueuePartialResponse partialResponse =
    		createMultiQueuePartialResponse(context, request);
    	List<SingleForecastQueueDTO> singleQueueDtos = new ArrayList<SingleForecastQueueDTO>();
    	SingleForecastQueueDTO singleQueueDto = null;
    	Collection<ForecastProfile> profiles;
    	
    	HashMap<ID, ID> queueMediaMap = new HashMap<ID, ID>();  	
    	
      //checking instanceId
      ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
      ForecastTraceCube meta = getMetaForecastTraceCube( traceTypes, instanceId );
    	// The helper queries by the list of queue ids instead of by media, which is how the
    	// multi-queue lookup differs from the combined one.
    	Collection<TraceCube> forecastData = getForecastTraceDataForMultiQueuePartialResponse(
    			partialResponse, meta, tsm);
      boolean noForecast = forecastData.size() == 0;
      for (int i = 0; i <= partialResponse.getQueues().size() - 1; i++) {
      	profiles = getForecastProfilesForMultiQueueModelResponse(context, partialResponse, request, i);
      	singleQueueDto = new SingleForecastQueueDTO(
      			partialResponse.getQueues().get(i), partialResponse.getSPQueues().get(i),
      			new ArrayList<ForecastProfile>(profiles));
      	singleQueueDtos.add(singleQueueDto);
        queueMediaMap.put(singleQueueDto.getQueue().getID(), partialResponse.getMedia().getID());
        // fill in a zero forecast for each queue when none is stored
      	if (noForecast)
      		forecastData.add(createZeroForecast(singleQueueDto.getQueue().getID(), partialResponse.getSp().getStartTime(), 
      			new Date(partialResponse.getSp().getEndTime().getTime() - 1)));
      }
      
      TraceCube[] constituentForecasts =
        forecastData.toArray(new TraceCube[forecastData.size()]);
      TraceCube aggregatedForecast = 
      	  TraceOperator.combineQueue(constituentForecasts, true, queueMediaMap);
      // As in the combined builder, the adjustment applies only to an aggregate built from stored
      // cubes.
      if (!noForecast)
      	adjustVolumeAhtForecastTraceValues(aggregatedForecast);
      
      MultiForecastQueueDTO multiQueueDto = 
        new MultiForecastQueueDTO<SingleForecastQueueDTO>(singleQueueDtos, aggregatedForecast);

      VolumeAndAHTForecastResponse<MultiForecastQueueDTO> fullResponse = 
        new VolumeAndAHTForecastResponse<MultiForecastQueueDTO>(
          partialResponse.getMedia(), partialResponse.getCampaign(),
          partialResponse.getSp(), multiQueueDto,
          partialResponse.getHoursOfOperation(), checkIfUnknownCallVolumeIncluded());
      
      return fullResponse;
    }
    
    /**
     * Outbound multi-queue model: trace types 11, 1, 13 and 14, per-queue profile lists,
     * client-wrapped constituent cubes and an aggregate whose undefined values are zeroed only
     * when data was stored.
     */
    private ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>
      getOutboundPartialMultiQueueModelResponse(RequestContext context,
          Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
    {
      ForecastTimeSeriesManager ftsm = 
      	WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
      TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
      
      MultiQueuePartialResponse partialResponse = createMultiQueuePartialResponse(context, request);
      List<SingleForecastQueueDTO> singleQueueDtos = new ArrayList<SingleForecastQueueDTO>();
      SingleOutboundForecastQueueDTO singleQueueDto = null;
      Collection<ForecastProfile> profiles;
      Map<ID,Collection<ForecastProfileList>> forecastedLists;

      HashMap<ID, ID> queueMediaMap = new HashMap<ID, ID>();    
    	
      //checking instanceId
      ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
      ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{11, 1, 13, 14}, instanceId );
      Collection<TraceCube> forecastData = getForecastTraceDataForMultiQueuePartialResponse(
          partialResponse, meta, tsm);
      // Checked before any zero cube is added, so the flag records whether the lookup itself
      // returned data.
      boolean noForecast = forecastData.size() == 0;
      for (int i = 0; i <= partialResponse.getQueues().size() - 1; i++) {
        profiles = getForecastProfilesForMultiQueueModelResponse(context, partialResponse, request, i);
        forecastedLists = ftsm.getForecastProfileListsByProfile(profiles);
        singleQueueDto = new SingleOutboundForecastQueueDTO(
            partialResponse.getQueues().get(i), partialResponse.getSPQueues().get(i),
            new ArrayList<ForecastProfile>(profiles), forecastedLists );
        singleQueueDtos.add(singleQueueDto);
        queueMediaMap.put(singleQueueDto.getQueue().getID(), partialResponse.getMedia().getID());
        // fill in a zero forecast for each queue when none is stored
        if (noForecast)
          forecastData.add(createZeroForecast(singleQueueDto.getQueue().getID(), partialResponse.getSp().getStartTime(),
              new Date(partialResponse.getSp().getEndTime().getTime() - 1)));
      }
      
      // The zero cubes use createZeroForecast's fixed trace types rather than the outbound ones
      // requested in the meta cube.
      ForecastTraceCube[] constituentForecasts =
        forecastData.toArray(new ForecastTraceCube[forecastData.size()]);
      // Each constituent is wrapped as a client cube before combining, matching the outbound
      // combined path so both outbound models return client cubes.
      ClientForecastTraceCube[] constituentClientForecasts = new ClientForecastTraceCube[constituentForecasts.length];
      for(int i = 0; i < constituentForecasts.length; i++)
      	constituentClientForecasts[i] = new ClientForecastTraceCube(constituentForecasts[i]);
      ClientForecastTraceCube aggregatedForecast = 
      	  (ClientForecastTraceCube)TraceOperator.combineQueue(
      			  constituentClientForecasts, true, queueMediaMap);
      
      if (!noForecast)
        TraceUtil.setUndefinedValuesToZero( aggregatedForecast );
      
      MultiForecastQueueDTO multiQueueDto = 
      	new MultiForecastQueueDTO<SingleForecastQueueDTO>(singleQueueDtos, aggregatedForecast);
      
      return new ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>(
        partialResponse.getMedia(), partialResponse.getCampaign(),
        partialResponse.getSp(), multiQueueDto,
        partialResponse.getHoursOfOperation());
    }	
    
    /**
     * Returns the campaign manager's scheduling periods for the Campaign object sent under
     * PARAM_CAMPAIGN; errors go to notifyError.
     */
    private void getSchedulingPeriodsForCampaign(
        RequestContext context, Map<? extends Object, ? extends Object> appletRequest,
        Map<Object, Object> appletResponse)
      	{
      	   		
   	  try
   	    {
   	      CampaignManager cm = WfmManagerFactory.getCampaignManager( context.isInWhatIfMode() );

   	 
   	      Campaign campaign = (Campaign)appletRequest.get("PARAM_CAMPAIGN");

   	      appletResponse.put( "RETVAL", cm.getSchedulingPeriods(campaign) );
   	    }
   	    catch (Exception ex)
   	    {
   	    	
   	      notifyError(context, appletResponse, ex);
   	    }
      
      }
    

    /**
     * Fetches the starting backlog for the given SP queues in the target scheduling period for the
     * requested backlog type; only RemoteException is wrapped here, other exceptions propagate to
     * the dispatcher.
     */
    private void fetchStartingBacklogForSPQueues(
        RequestContext context, Map<? extends Object, ? extends Object> appletRequest,
        Map<Object, Object> appletResponse) throws BbmException
      	{
      	   		
   	  try
   	    {
   	      TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
   	      Collection<SPQueue>spQueues  = (Collection<SPQueue>)appletRequest.get("PARAM_SPQUEUES");
   	      SchedulingPeriod targetSP = (SchedulingPeriod)appletRequest.get("PARAM_SP");
   	      BacklogType backlogType = (BacklogType)appletRequest.get("PARAM_BACKLOG_TYPE");
   	   
   	      appletResponse.put( "RETVAL", tsm.fetchStartingBacklogForSPQueues(spQueues, targetSP, backlogType));

   	    }
   	    catch (RemoteException ex)
   	    {
   	    	throw new BbmException(ex);
   	    }
      
      }	
    
    /**
     * Fetches the actual starting backlog for the SP queues of a campaign at PARAM_START_DATE,
     * returning the manager's result under RETVAL.
     */
    private void fetchActualStartingBacklogForSPQueuesAtDate(RequestContext context,
        Map<? extends Object, ? extends Object> appletRequest, Map<Object, Object> appletResponse)
            throws BbmException
    {
      try {
        TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
        Collection<SPQueue> spQueues = (Collection<SPQueue>) appletRequest.get("PARAM_SPQUEUES");
        ID campaignId = (ID)appletRequest.get("PARAM_CAMPAIGN_ID");
        Date date   = (Date)appletRequest.get("PARAM_START_DATE");
        appletResponse.put( "RETVAL", tsm.fetchActualStartingBacklogForSPQueuesAtDate(spQueues, campaignId, date));
      }
      catch (RemoteException ex) {
          throw new BbmException(ex);
      }

    }

	  /**
	   * Returns the profiles saved with the requested forecast instance for this SP queue, or the
	   * active profiles when the instance value is null.
	   */
	  private Collection<ForecastProfile>
	    getForecastProfilesForSingleQueueModelResponseWithInstance(RequestContext context, SingleQueuePartialResponse partialResponse, Map request) throws Exception
	  {
	    
	    Collection<ForecastProfile> forecastProfiles = null;
	    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
	    
	    ID forecastinstanceID = null;
	    forecastinstanceID = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
	    
	    // This null check is what makes a present-but-null instance key behave like no key at all
	    // in the caller.
	    if (forecastinstanceID != null){
	      forecastProfiles = ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs( 
		        forecastinstanceID, Collections.singleton( partialResponse.getSPQueue().getID() ) );
	    } else {
	      forecastProfiles = ftsm.getActiveForecastProfilesBySPQueueIDs( Collections.singleton( partialResponse.getSPQueue().getID() ) );
	    }
	    
	    return forecastProfiles;
	   
	  }
    
  /**
   * Same choice as the single-queue version, applied to the SP queue at index i of a
   * combined-queue partial response.
   */
  private Collection<ForecastProfile>
    getForecastProfilesForCombinedQueueModelResponseWithInstance(RequestContext context, CombinedQueuePartialResponse partialResponse, Map request, int i) throws Exception
  {
    
    Collection<ForecastProfile> forecastProfiles = null;
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    
    ID forecastinstanceID = null;
    forecastinstanceID = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
    
    if (forecastinstanceID != null){
      forecastProfiles = ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs( 
          forecastinstanceID, Collections.singleton( partialResponse.getSPQueues().get(i).getID() ) );
    } else {
      forecastProfiles = ftsm.getActiveForecastProfilesBySPQueueIDs( 
          Collections.singleton( partialResponse.getSPQueues().get(i).getID() ) );
    }
    
    return forecastProfiles;
   
  }
  
  /**
   * Same choice applied to the SP queue at index i of a multi-queue partial response.
   */
  private Collection<ForecastProfile>
    getForecastProfilesForMultiQueueModelResponseWithInstance(RequestContext context, MultiQueuePartialResponse partialResponse, Map request, int i) throws Exception
  {
    
    Collection<ForecastProfile> forecastProfiles = null;
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
    
    ID forecastinstanceID = null;
    forecastinstanceID = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
    
    if (forecastinstanceID != null){
      forecastProfiles = ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs( 
          forecastinstanceID, Collections.singleton( partialResponse.getSPQueues().get(i).getID() ) );
    } else {
      forecastProfiles = ftsm.getActiveForecastProfilesBySPQueueIDs( 
          Collections.singleton( partialResponse.getSPQueues().get(i).getID() ) );
    }
    
    return forecastProfiles;
   
  }

	/**
	 * Creates a meta cube for the trace types and stores the instance id as its string form; the
	 * caller must pass a non-null id, since toString on null throws NullPointerException.
	 */
	private ForecastTraceCube getForecastTraceCubeWithInstance(ID instanceId, short[]traceTypes) {		
		ForecastTraceCube meta = new ForecastTraceCube(traceTypes);
    String instanceIDString = (instanceId).toString();
    meta.setForecastInstanceID(instanceIDString);
		return meta;
	}


  /**
   * deletes the specified forecast instance for the given SP queues
   * @param context RequestContext
   * @param request Map
   * @param response Map
   * @throws BbmException
   */
  protected void deleteForecastInstance(
      RequestContext context,
      Map<? extends Object, ? extends Object> request,
      Map<Object, Object> response)
      throws BbmException
  {
    // Deletes the forecast instance for the listed SP queue ids; any exception, not only
    // RemoteException, is wrapped in BbmException and handled by the dispatcher's catch.
    try {
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
      ID instanceID = (ID)request.get( "PARAM_FORECAST_INSTANCE_IDS" );
      Collection<ID> spQueueIDs = (Collection<ID>)request.get("PARAM_SPQUEUE_IDS");
      
      ftsm.deleteForecastInstance(instanceID, spQueueIDs);
      response.put("RETVAL", "Success!");
    } catch(Exception e) {
      throw new BbmException(e);
    }
  }

  /**
   * Builds the single-queue project model: like the volume and AHT single-queue model but the DTO
   * also receives the active projects of this queue's SP queue.
   */
  private ProjectForecastingResponse<SingleProjectForecastQueueDTO> getFullSingleProjectQueueModel(RequestContext context,
      Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
      {
	  Collection<ForecastProfileProject> lstProjectProfiles = null;
	  SingleQueuePartialResponse partialResponse = createSingleQueuePartialResponse( context, request );
	  Collection<ForecastProfile> profiles = getForecastProfilesForSingleQueueModelResponse( context, partialResponse, request );

	  ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");

	  ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{0, 1, 17}, instanceId );
	  TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager( context.isInWhatIfMode() );
	  Collection<ID> queueIds = new ArrayList<ID>();
	  queueIds.add( partialResponse.getQueue().getID() );

	  // A separate list of SP queue ids is kept because projects are looked up by SP queue, while
	  // the forecast lookup uses the queue id.
	  Collection<ID> spQueueIds = new ArrayList<ID>();
	  spQueueIds.add( partialResponse.getSPQueue().getID() );

	  Collection<TraceCube> forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries( meta, partialResponse.getCampaign().getID(),
		queueIds, partialResponse.getSp().getStartTime(), new Date( partialResponse.getSp().getEndTime().getTime() - 1 ) );

	  // With nothing stored, the zero cube spans the period up to one millisecond before its end,
	  // and the zeroing after it leaves the zero cube unchanged.
	  ForecastTraceCube forecastCube = ( forecast.size() != 0 ) ?
		(ForecastTraceCube)forecast.iterator().next() :
		createZeroForecast( partialResponse.getQueue().getID(), partialResponse.getSp().getStartTime(), 
			new Date( partialResponse.getSp().getEndTime().getTime() - 1 ) );

	  TraceUtil.setUndefinedValuesToZero( forecastCube );
	  // The project lookup runs after the forecast is fetched; its result is copied into a new
	  // ArrayList for the DTO.
	  lstProjectProfiles = getProjectProfiles(context,spQueueIds);
	  SingleProjectForecastQueueDTO queueDto = new SingleProjectForecastQueueDTO( partialResponse.getQueue(), partialResponse.getSPQueue(),
		new ArrayList<ForecastProfile>( profiles ),new ArrayList<ForecastProfileProject>(lstProjectProfiles), forecastCube );

	  ProjectForecastingResponse<SingleProjectForecastQueueDTO> fullResponse = new ProjectForecastingResponse<SingleProjectForecastQueueDTO>(
		partialResponse.getMedia(), partialResponse.getCampaign(),
		partialResponse.getSp(), queueDto,
		partialResponse.getHoursOfOperation(), checkIfUnknownCallVolumeIncluded() );

	  return fullResponse;
      }
  
  /**
   * Returns the forecast manager's active projects for the given SP queue ids.
   */
  private Collection<ForecastProfileProject> getProjectProfiles(RequestContext context, Collection<ID> spQueueIDs ) throws Exception
  {
	  Collection<ForecastProfileProject> lstProjectProfiles = null;
	  ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager( context.isInWhatIfMode() );
	  lstProjectProfiles = ftsm.getActiveProjects( spQueueIDs );
	  return lstProjectProfiles;
  }

  /**
   * Stores the single-queue project model under PROJECT_MEDIA_FORECAST_MODEL, reporting failures
   * through notifyError.
   */
  private void getProjectMediaFullSingleQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, 
		  Map<Object, Object> response) {
	  try {
		  response.put( "PROJECT_MEDIA_FORECAST_MODEL", 
				  getFullSingleProjectQueueModel( context, request, response ) );
	  } catch( Exception e ) {
		  notifyError( context, response, e );
	  }
  }
  
  /**
   * Returns the strategic forecast for the given dates for the specific queue
   * @param context RequestContext
   * @param request Map
   * @param response Map
   */
  private void getStrategicForecast(RequestContext context, Map<? extends Object, ? extends Object> request,
	      Map<Object, Object> response) {
	  
	    // The strategic forecast for one queue over the date range is returned under
	    // RETVAL_STRATEGIC_FORECAST; failures go through notifyError.
	    try {
	        ID queueId = (ID) request.get("PARAM_QUEUE_ID");
	        Date start = (Date) request.get("PARAM_START_DATE");
	        Date end = (Date) request.get("PARAM_END_DATE");
	        ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
	        response.put( "RETVAL_STRATEGIC_FORECAST", ftsm.getStrategicForecast(queueId, start, end) );
	     } catch( Exception e ) {
	       notifyError( context, response, e );
	     }
  }
  
  /**
   * Builds the multi-queue project model: for each member queue it looks up that SP queue's
   * projects and profiles and builds a DTO passed a null forecast; the model holds only these
   * per-queue DTOs.
   */
  private ProjectForecastingResponse<MultiProjectForecastQueueDTO> getPartialMultiProjectQueueModelResponse(RequestContext context,
	      Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception
  {
	  ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
	  MultiQueuePartialResponse partialResponse = createMultiQueuePartialResponse(context, request);
	  List<SingleProjectForecastQueueDTO> singleQueueDtos = new ArrayList<SingleProjectForecastQueueDTO>();
	  SingleProjectForecastQueueDTO singleQueueDto = null;
	  TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());    	
	  HashMap<ID, ID> queueMediaMap = new HashMap<ID, ID>();    	
	  ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{0, 1, 17}, instanceId );
	  Collection<TraceCube> forecast = tsm.getRawCombinedQueuesTimeSeries(
		     meta, partialResponse.getCampaign().getID(),
		     partialResponse.getMedia().getID(), partialResponse.getSp().getStartTime(),
		     partialResponse.getSp().getEndTime() );
	  Collection<ForecastProfileProject> lstProjectprofiles;
	  Collection<ID> queueIds = new ArrayList<ID>();
	  boolean noForecast = forecast.size() == 0;
	  for(int i = 0; i <= partialResponse.getQueues().size() - 1; i++) {
		// queueIds holds exactly one SP queue id while the loop body runs, so getProjectProfiles
		// returns the projects of the current SP queue only.
		queueIds.add((partialResponse.getSPQueues().get(i)).getID());
		//See if there are any projects attached to this spqueue
		lstProjectprofiles= getProjectProfiles(context,queueIds);
		Collection<ForecastProfile> profiles = getForecastProfilesForMultiQueueModelResponse(context, partialResponse, request, i);
		// The final null argument leaves the per-queue DTO without a forecast cube.
		singleQueueDto = new SingleProjectForecastQueueDTO(partialResponse.getQueues().get(i), partialResponse.getSPQueues().get(i),
		      								new ArrayList<ForecastProfile>(profiles),new ArrayList<ForecastProfileProject>(lstProjectprofiles),null);
        singleQueueDtos.add(singleQueueDto);
        queueMediaMap.put(singleQueueDto.getQueue().getID(), partialResponse.getMedia().getID()); 
        if (noForecast)
        	forecast.add(createZeroForecast(singleQueueDto.getQueue().getID(), partialResponse.getSp().getStartTime(), 
        	                                new Date( partialResponse.getSp().getEndTime().getTime() - 1 ) ) );
        // Removing the id restores the empty list for the next iteration; without it, later
        // lookups would include projects of earlier queues.
        queueIds.remove((partialResponse.getSPQueues().get(i)).getID());
	  }
	  MultiProjectForecastQueueDTO multiQueueDto = 
	        new MultiProjectForecastQueueDTO(singleQueueDtos);
          ProjectForecastingResponse<MultiProjectForecastQueueDTO> fullResponse = 
	        new ProjectForecastingResponse<MultiProjectForecastQueueDTO>(
	          partialResponse.getMedia(), partialResponse.getCampaign(),
	          partialResponse.getSp(), multiQueueDto,
	          partialResponse.getHoursOfOperation(), checkIfUnknownCallVolumeIncluded());
	      
	  return fullResponse;
  }
  
  private void getProjectMediaPartialMultiQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
	  try {
			response.put("PROJECT_MEDIA_FORECAST_MODEL",
			     getPartialMultiProjectQueueModelResponse( context, request, response ));
		}catch(Exception e){
		 notifyError(context, response, e);
		} 	
  }
  
  /**
   * Builds the combined-queue project model the same way as the multi-queue one, with per-queue
   * projects and profiles, then wraps the DTO list with the combined queue's SP queue.
   */
  private ProjectForecastingResponse<CombinedProjectForecastQueueDTO> getPartialCombinedProjectQueueModelResponse( RequestContext context,
	      Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws Exception {
	    
	    ID instanceId = (ID) request.get("PARAM_FORECAST_INSTANCE_IDS");
	    TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
	    CombinedQueuePartialResponse partialResponse = createCombinedQueuePartialResponse(context, request);
	    List<SingleProjectForecastQueueDTO> singleQueueDtos = new ArrayList<SingleProjectForecastQueueDTO>();
	    SingleProjectForecastQueueDTO singleQueueDto = null;
	    HashMap<ID,ID> queueMediaMap = new HashMap<ID,ID>();  		
	    ForecastTraceCube meta = getMetaForecastTraceCube( new short[]{0, 1, 17}, instanceId );
	    Collection<TraceCube> forecast = tsm.getRawCombinedQueuesTimeSeries( meta, partialResponse.getCampaign().getID(),
	    		      partialResponse.getMedia().getID(), partialResponse.getSp().getStartTime(), new Date( partialResponse.getSp().getEndTime().getTime() - 1 ) );
	    boolean noForecast = forecast.size() == 0;
	    Collection<ID> queueIds = new ArrayList<ID>();
	    Collection<ForecastProfileProject> lstProjectprofiles;
	    for( int i = 0; i <= partialResponse.getQueues().size() - 1; i++ ) {
				// As in the multi-queue builder, the id list holds only the current SP queue id
				// until it is removed at the end of the iteration.
				queueIds.add((partialResponse.getSPQueues().get(i)).getID());
	    		Collection<ForecastProfile> profiles = getForecastProfilesForCombinedQueueModelResponse( context, partialResponse, request, i );
				lstProjectprofiles= getProjectProfiles(context,queueIds);
	    		singleQueueDto = new SingleProjectForecastQueueDTO( partialResponse.getQueues().get( i ), partialResponse.getSPQueues().get( i ),
	    		      new ArrayList<ForecastProfile>( profiles ),new ArrayList<ForecastProfileProject>(lstProjectprofiles),null );
	    		singleQueueDtos.add( singleQueueDto );
	    		queueMediaMap.put( singleQueueDto.getQueue().getID(), partialResponse.getMedia().getID() );
	        	if( noForecast )
	        		forecast.add( createZeroForecast( singleQueueDto.getQueue().getID(), partialResponse.getSp().getStartTime(), new Date( partialResponse.getSp().getEndTime().getTime() - 1 ) ) );
	    		queueIds.remove((partialResponse.getSPQueues().get(i)).getID());
	     }
	     TraceCube[] constituentForecasts = forecast.toArray( new TraceCube[forecast.size()] );
	     TraceCube aggretagedForecast = TraceOperator.combineQueue( constituentForecasts, true, queueMediaMap );
	     TraceUtil.setUndefinedValuesToZero( aggretagedForecast );
	     MultiProjectForecastQueueDTO multiQueueDto = new MultiProjectForecastQueueDTO( singleQueueDtos );
	     CombinedProjectForecastQueueDTO queueDto = new CombinedProjectForecastQueueDTO( partialResponse.getSPQueue(), multiQueueDto );
	     return new ProjectForecastingResponse<CombinedProjectForecastQueueDTO>(
	       partialResponse.getMedia(), partialResponse.getCampaign(), 
	       partialResponse.getSp(), queueDto, partialResponse.getHoursOfOperation(), checkIfUnknownCallVolumeIncluded() );
  }
  
  private void getProjectMediaPartialCombinedQueueModel(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) {
	  try {
			response.put("PROJECT_MEDIA_FORECAST_MODEL",
			     getPartialCombinedProjectQueueModelResponse( context, request, response ));
	    	}catch(Exception e){
	      		notifyError(context, response, e);
	    	}  
  }
  
  /**
   * Saves the project assignments, a map from profile to its projects, as the active project
   * forecast; a remote failure becomes BbmException.
   */
  private void saveProjectMediaForecast(RequestContext context, Map<? extends Object, ? extends Object> request, Map<Object, Object> response) throws BbmException {
    	try{
		  ForecastTimeSeriesManager ftsm = 
		  	WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());	  
		  Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile =
		    (Map<ForecastProfile, Collection<ForecastProfileProject>>) request.get("PARAM_PROJECTS_BY_FORECAST_PROFILE");
		  ftsm.saveProjectMediaForecastAsActive(projectsByForecastProfile);
		  response.put( "RETVAL", "Success!"  );
      } catch (RemoteException e) {
        throw new BbmException(e);
      }
    }	
    
    
    /**
     *   Checks whether the monthly forecast and rules license is present.
     *   
     */
    private Boolean checkMonthlyLicense(RequestContext context, Map appletResponse) {
      // Returns Boolean.TRUE or FALSE from the license manager for the MonthlyForecastAndRules
      // license, or null when the lookup throws, after the exception has been reported through
      // notifyError.
      Boolean hasLicense = null;
      
      try {
          String licenseKey = "MonthlyForecastAndRules";
          hasLicense = Boolean.valueOf(CoreManagerFactory.getLicenseManager().isLicensed(licenseKey));
      } catch (Exception ex) {
          notifyError(context, appletResponse, ex);
      }

      return hasLicense;
    }


    /**
     * Supplies initial data on request: the monthly license check, or the forecast profile id
     * saved in screen scope; any other command returns null, as does any failure after
     * notifyError.
     */
    @Override
    protected Object getAppletInitData(
        RequestContext context, Map appletRequest, Map appletResponse, String command) {
      
      ID id = null;
      
      try {
        
        if ("PROC_CHECK_MONTHLY_LICENSE".equals(command)) {
          return checkMonthlyLicense(context, appletRequest);
        } 
        
        else if ("FORECAST_ID".equals(command)) {
        		// The id is read from the screen-scope attribute FORECAST_PROFILE_ID_KEY as a
        		// string.
        		String forecastIDString = (String)context.getAttribute(RequestContext.SCREEN_SCOPE, "FORECAST_PROFILE_ID_KEY");
        		// Null or empty strings give a null ID, so the applet gets null rather than an ID
        		// built from an empty string; other values are parsed with new ID.
        		id =  (forecastIDString==null || forecastIDString.isEmpty()?null:new ID(forecastIDString));
        		return id;
        } 
        
        return null;
        
      } catch (Exception ex) {
        notifyError(context, appletResponse, ex);
        return null;
      }
    
    }



    /**
     * Collects the ids of all queues in the partial response and fetches their raw cubes in one
     * call over the scheduling period, ending one millisecond before its end time.
     */
    private static Collection<TraceCube> getForecastTraceDataForMultiQueuePartialResponse(
        MultiQueuePartialResponse partialResponse, ForecastTraceCube metaTraceCube,
        TimeSeriesManager tsm) throws RemoteException, BbmFinderException
    {
      Collection<ID> queueIDs = new ArrayList<ID>();
      for (Queue queue : partialResponse.getQueues())
        queueIDs.add(queue.getID());

      Collection<TraceCube> forecastData = tsm.getRawMultipleQueuesTimeSeries(
          metaTraceCube, partialResponse.getCampaign().getID(),
          queueIDs, partialResponse.getSp().getStartTime(), new Date(
              partialResponse.getSp().getEndTime().getTime() - 1));
      
      return forecastData;
    }

}
