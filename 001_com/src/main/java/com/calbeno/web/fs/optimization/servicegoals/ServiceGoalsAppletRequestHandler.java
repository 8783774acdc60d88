/*
 * Handles service-goals applet requests by mapping action names to handlers. The loading handlers
 * first get a partial response from the superclass, which holds the media, campaign, scheduling
 * period and queues. They then fetch service-goal and forecast trace cubes for one queue, for
 * several queues merged into one, or for a campaign and media without a queue. The result is
 * wrapped in a Response and put into the response map under a key for immediate, deferred or
 * outbound media. The save handlers pass edited goal time series to ServiceGoalsMH. Handlers
 * report errors through notifyError instead of throwing, and any action not matched here goes to
 * the superclass.
 */
package com.calbeno.web.fs.optimization.servicegoals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.ForecastTraceUtil;
import com.obritix.ejb.bbm.timeseries.util.ServiceGoalsTraceUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.CombinedQueuePartialResponse;
import com.calbeno.web.fs.optimization.MultiQueuePartialResponse;
import com.calbeno.web.fs.optimization.OptimizationAppletRequestHandler;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.SingleQueuePartialResponse;
import com.calbeno.web.fs.servicegoals.ServiceGoalsMH;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceGoalsAppletRequestHandler extends OptimizationAppletRequestHandler {    
    
    @Override
    protected void processAppletRequest(RequestContext context, Map appletRequest, Map appletResponse)    {
        try    {
            // handle event      
            if (isAppletAction(appletRequest, "PROC_GET_SINGLE_QUEUE_SERVICEGOALS_TRACECUBE"))  {
                getServiceGoals(context,appletRequest,appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL")) {
                getImmediateMediaFullSingleQueueModel(context,appletRequest,appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL")) {
                getImmediateMediaPartialCombinedQueueModel(context, appletRequest, appletResponse);       
            } else if (isAppletAction(appletRequest, "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL")) {
                getImmediateMediaPartialMultiQueueModel(context, appletRequest, appletResponse);              
            } else if (isAppletAction(appletRequest, "PROC_SAVE_SERVICE_GOALS_IMMEDIATE_MEDIA_SPQUEUE")) {
                // None of the three save handlers reads the boolean passed to them, and none
                // writes a result into the response on success.
                saveImmediateMediaSpQueueServiceGoals(context, appletRequest, appletResponse, false);             
            } else if (isAppletAction(appletRequest, "PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL")) {
                getDeferredMediaFullSingleQueueModel(context,appletRequest,appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL")) {
                getDeferredMediaPartialCombinedQueueModel(context, appletRequest, appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL")) {
                getDeferredMediaPartialMultiQueueModel(context, appletRequest, appletResponse);              
            } else if (isAppletAction(appletRequest, "PROC_SAVE_SERVICE_GOALS_DEFERRED_MEDIA_SPQUEUE")) {
                saveDeferredMediaSpQueueServiceGoals(context, appletRequest, appletResponse, false);            
            } else if (isAppletAction(appletRequest, "PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL")) {
                getOutboundMediaFullSingleQueueModel(context,appletRequest,appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL")) {
                getOutboundMediaPartialCombinedQueueModel(context, appletRequest, appletResponse);
            } else if (isAppletAction(appletRequest, "PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL")) {
                getOutboundMediaPartialMultiQueueModel(context, appletRequest, appletResponse);              
            } else if (isAppletAction(appletRequest, "PROC_SAVE_SERVICE_GOALS_OUTBOUND_MEDIA_SPQUEUE")) {
                saveOutboundMediaSpQueueServiceGoals(context, appletRequest, appletResponse, false);        
            } else if (isAppletAction(appletRequest, "PROC_GET_FORECAST")) {
                getForecast(context, appletRequest, appletResponse);           
            } else {
                super.processAppletRequest(context, appletRequest, appletResponse);
            }
        } catch (Exception e) {
            handleError(context, e, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR",            
                        "com.obritix.web.core.l10n.CoreWebBundle");
        }        
    }       
    
    /**
     * Saves exactly one of the two submitted series, picked by the SP queue's goal-type flag:
     * false saves the service-level percentage series and true saves the ASA series. The unused
     * list may be absent from the request. The casts run before the try, so a wrong parameter type
     * reaches processAppletRequest's catch. A missing SP queue fails inside the try and is
     * reported here.
     */
    private void saveImmediateMediaSpQueueServiceGoals(RequestContext context, Map appletRequest, Map appletResponse, boolean storeResult) {
        SPQueue spQueue = (SPQueue)appletRequest.get("PARAM_SP_QUEUE");
        List<ServiceLevelPercentTimeSeriesDataItem> serviceLevelTimeSeries = (List<ServiceLevelPercentTimeSeriesDataItem>)appletRequest.get("PARAM_SERVICE_LEVEL_TIME_SERIES"); 
        List<ASATimeSeriesDataItem> asaTimeSeries = (List<ASATimeSeriesDataItem>)appletRequest.get("PARAM_ASA_TIME_SERIES");   
        try {
            // save updates
            if(!spQueue.getServiceLevelGoalType()) {
                ServiceGoalsMH.saveImmediateMediaModel(context, serviceLevelTimeSeries, spQueue);             
            } else {                
                ServiceGoalsMH.saveImmediateMediaModelWithASA(context, asaTimeSeries, spQueue);
            }
        } catch(Exception e) {
            e.printStackTrace();
            notifyError(context, appletResponse,e);
        }       
    }
    
    /**
     * Deferred media has the same split on the goal-type flag. False saves only the service-level
     * series. True saves the deadline-goal percentage series together with the deadline-time
     * series, through the four-argument save.
     */
    private void saveDeferredMediaSpQueueServiceGoals(RequestContext context, Map appletRequest, Map appletResponse, boolean storeResult) {
        SPQueue spQueue = (SPQueue)appletRequest.get("PARAM_SP_QUEUE");
        List<ServiceLevelPercentTimeSeriesDataItem> serviceLevelTimeSeries = (List<ServiceLevelPercentTimeSeriesDataItem>)appletRequest.get("PARAM_SERVICE_LEVEL_TIME_SERIES"); 
        List<ServiceLevelPercentTimeSeriesDataItem> deadlineGoalTimeSeries = (List<ServiceLevelPercentTimeSeriesDataItem>)appletRequest.get("PARAM_DEADLINE_GOAL_TIME_SERIES");               
        List<ASATimeSeriesDataItem> deadlineTimeTimeSeries = (List<ASATimeSeriesDataItem>)appletRequest.get("PARAM_DEADLINE_TIME_TIME_SERIES");  
        try {
            // save updates
            if(!spQueue.getServiceLevelGoalType()) {
                ServiceGoalsMH.saveDeferredMediaModel(context, serviceLevelTimeSeries, spQueue);
            } else {                
                ServiceGoalsMH.saveDeferredMediaModel(context, deadlineGoalTimeSeries, deadlineTimeTimeSeries, spQueue);
            }
        } catch(Exception e) {
            e.printStackTrace();
            notifyError(context, appletResponse,e);
        }
    }
         
    /**
     * The immediate, deferred and outbound single-queue handlers build the same model; only the
     * response key they write differs.
     */
    private void getImmediateMediaFullSingleQueueModel(RequestContext context, Map request, Map response) {
        try   {
            Response<SingleServiceGoalsQueueDTO> fullResponse = getFullResponseForSingleQueue(context,request,response);
            response.put("RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL", fullResponse);
        } catch (Exception e) {
            notifyError(context, response, e);
        }           
    }  
      
    private void getDeferredMediaFullSingleQueueModel(RequestContext context, Map request, Map response) {
        try   {
            Response<SingleServiceGoalsQueueDTO> fullResponse = getFullResponseForSingleQueue(context,request,response);
            response.put("RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL", fullResponse);
        } catch (Exception e) {
            notifyError(context, response, e);
        }           
    }   
    
    /**
     * Builds one service-goal cube and one forecast cube per selected queue, then merges each set
     * into one aggregate cube. The i-th queue is paired with the i-th SP queue, so getQueues and
     * getSPQueues must be parallel lists of equal length. With no queues the arrays are empty and
     * the loop does not run before combineQueue is called.
     */
    private Response<MultiServiceGoalsQueueDTO> getPartialResponseForMultiQueue(RequestContext context, Map request, Map response) throws Exception {
        HashMap<ID,ID> queueMediaMap = new HashMap<ID,ID>();
        
        MultiQueuePartialResponse partialResponse = createMultiQueuePartialResponse(context,request); 
        // The media type only chooses which forecast trace types every queue's forecast cube is
        // built with.
        MediaType mediaType = MediaType.get(partialResponse.getMedia());          
        // Subtracts 60,000 ms from the period end, so every cube query stops one minute before it.
        // For example, a period ending at 18:00 is queried up to 17:59. The single and combined
        // builders trim the end the same way.
        Date adjustedEnd = new Date(partialResponse.getSp().getEndTime().getTime() - 1*60*1000);
        
        List<SingleServiceGoalsQueueDTO> singleQueueDtos = new ArrayList<SingleServiceGoalsQueueDTO>();
        TraceCube[] constituentServiceGoalsCubes = new TraceCube[partialResponse.getQueues().size()];
        TraceCube[] constituentForecastCubes = new TraceCube[partialResponse.getQueues().size()];
        
        // The condition i <= size - 1 behaves like i < size, so index 0 through the last queue is
        // each visited once.
        for (int i= 0; i <= partialResponse.getQueues().size() - 1; i++) {
            // Every queue maps to the same media ID because one partial response carries a single
            // media.
            queueMediaMap.put(partialResponse.getQueues().get(i).getID(), partialResponse.getMedia().getID());
            // These per-queue DTOs get only the queue and its SP queue. The per-queue cubes go
            // only into the arrays that are merged below.
            singleQueueDtos.add(new SingleServiceGoalsQueueDTO(partialResponse.getQueues().get(i),partialResponse.getSPQueues().get(i)));
            
            ClientServiceGoalTraceCube serviceGoalsTraceCube = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueues().get(i).getID(),partialResponse.getMedia().getID(),
                                                                                                            partialResponse.getSp().getStartTime(),adjustedEnd, context.isInWhatIfMode());  
            ForecastTraceCube forecastTraceCube = getForecastTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueues().get(i).getID(),partialResponse.getMedia().getID(),
                                                                       partialResponse.getSp().getStartTime(),adjustedEnd, ForecastTraceUtil.getApplicableForecastTraceTypes(mediaType));    
            constituentServiceGoalsCubes[i] = serviceGoalsTraceCube;
            constituentForecastCubes[i] = forecastTraceCube;
        }
               
        // Each aggregate has its undefined values set to zero right after merging, so the client
        // gets no gaps from queues that lack data for some interval.
        TraceCube aggregatedServiceGoals = TraceOperator.combineQueue(constituentServiceGoalsCubes, true, queueMediaMap);
        TraceUtil.setUndefinedValuesToZero(aggregatedServiceGoals);
        TraceCube aggregatedForecast = TraceOperator.combineQueue(constituentForecastCubes, true, queueMediaMap);
        TraceUtil.setUndefinedValuesToZero(aggregatedForecast);
        
        // The casts need combineQueue to return the same cube subtype it was given. If it does
        // not, the ClassCastException reaches the caller's catch and notifyError.
        MultiServiceGoalsQueueDTO multiQueueDto = new MultiServiceGoalsQueueDTO(singleQueueDtos, (ClientServiceGoalTraceCube)aggregatedServiceGoals, (ForecastTraceCube)aggregatedForecast); 
        
        return new Response<MultiServiceGoalsQueueDTO>(partialResponse.getMedia(), 
                                                                                                   partialResponse.getCampaign(), 
                                                                                                   partialResponse.getSp(), 
                                                                                                   multiQueueDto,
                                                                                                   partialResponse.getHoursOfOperation());
    }     
    
    /**
     * Takes one of two paths depending on whether the scheduling period is skill based. A period
     * that is not skill based is read at campaign-and-media level with a null queue ID, and
     * singleQueueDtos stays empty. A skill-based period is read queue by queue and merged, as in
     * getPartialResponseForMultiQueue.
     */
    private Response<CombinedServiceGoalsQueueDTO> getPartialResponseForCombinedQueue(RequestContext context, Map request, Map response) throws Exception  {             
        HashMap<ID,ID> queueMediaMap = new HashMap<ID,ID>();
        
        CombinedQueuePartialResponse partialResponse = createCombinedQueuePartialResponse(context,request); 
        Date adjustedEnd = new Date(partialResponse.getSp().getEndTime().getTime() - 1*60*1000);
        
        List<SingleServiceGoalsQueueDTO> singleQueueDtos = new ArrayList<SingleServiceGoalsQueueDTO>();
        TraceCube[] constituentServiceGoalsCubes = new TraceCube[partialResponse.getQueues().size()];
        TraceCube[] constituentForecastCubes = new TraceCube[partialResponse.getQueues().size()];
        TraceCube aggregatedServiceGoals;
        TraceCube aggregatedForecast;

        MediaType mediaType =  MediaType.get(partialResponse.getMedia());
        // Computed once before the branch and reused in every forecast call below.
        short[] applicableForecastTraceTypes = ForecastTraceUtil.getApplicableForecastTraceTypes(mediaType);
        
        // The null queue ID makes getForecastTraceCube use the combined-queues lookup by media
        // instead of a queue list.
        if(!partialResponse.getSp().getSkillBased()) {           
            aggregatedServiceGoals = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(partialResponse.getCampaign().getID(),null,partialResponse.getMedia().getID(),
                                                                                    partialResponse.getSp().getStartTime(),adjustedEnd, context.isInWhatIfMode());
            aggregatedForecast = getForecastTraceCube(partialResponse.getCampaign().getID(),null,partialResponse.getMedia().getID(),partialResponse.getSp().getStartTime(),adjustedEnd,
                                                      applicableForecastTraceTypes);             
        } else {
            // Here too the i-th queue and the i-th SP queue must correspond. Every queue maps to
            // the single media ID for combineQueue.
            for (int i= 0; i <= partialResponse.getQueues().size() - 1; i++)     {
                queueMediaMap.put(partialResponse.getQueues().get(i).getID(), partialResponse.getMedia().getID());
                singleQueueDtos.add(new SingleServiceGoalsQueueDTO(partialResponse.getQueues().get(i),partialResponse.getSPQueues().get(i)));
                
                ClientServiceGoalTraceCube constituentServiceGoalsCube = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueues().get(i).getID(),partialResponse.getMedia().getID(),
                                                                                                                        partialResponse.getSp().getStartTime(),adjustedEnd, context.isInWhatIfMode());               
                ForecastTraceCube constituentForecastCube = getForecastTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueues().get(i).getID(),partialResponse.getMedia().getID(),
                                                                                 partialResponse.getSp().getStartTime(),adjustedEnd, applicableForecastTraceTypes);              
                constituentServiceGoalsCubes[i] = constituentServiceGoalsCube;
                constituentForecastCubes[i] = constituentForecastCube;
            }
                   
            // Undefined values are set to zero only on this merged path. On the campaign-level
            // path the forecast cube is already zeroed inside getForecastTraceCube.
            aggregatedServiceGoals = TraceOperator.combineQueue(constituentServiceGoalsCubes, true, queueMediaMap);
            TraceUtil.setUndefinedValuesToZero(aggregatedServiceGoals);
            aggregatedForecast = TraceOperator.combineQueue(constituentForecastCubes, true, queueMediaMap);
            TraceUtil.setUndefinedValuesToZero(aggregatedForecast);
        }
        MultiServiceGoalsQueueDTO multiQueueDto = new MultiServiceGoalsQueueDTO(singleQueueDtos, (ClientServiceGoalTraceCube)aggregatedServiceGoals, (ForecastTraceCube)aggregatedForecast);          
        
        // When the period is not skill based, the campaign-level cubes are given both to the
        // combined DTO and to the multi-queue DTO with its empty queue list. When it is skill
        // based, the combined DTO gets only the SP queue and the multi-queue DTO, which holds the
        // merged cubes.
        CombinedServiceGoalsQueueDTO combinedQueueDto;
        if(!partialResponse.getSp().getSkillBased()) {
           combinedQueueDto = new CombinedServiceGoalsQueueDTO(partialResponse.getSPQueue(),(ClientServiceGoalTraceCube)aggregatedServiceGoals, (ForecastTraceCube)aggregatedForecast, multiQueueDto); 
        } else {
           combinedQueueDto = new CombinedServiceGoalsQueueDTO(partialResponse.getSPQueue(),multiQueueDto); 
        }        
        return new Response<CombinedServiceGoalsQueueDTO>(partialResponse.getMedia(), 
                                                                                                         partialResponse.getCampaign(), 
                                                                                                         partialResponse.getSp(), 
                                                                                                         combinedQueueDto,
                                                                                                         partialResponse.getHoursOfOperation());
    }  
    
    /**
     * Loads one queue's service-goal cube and forecast cube over the period, with the end trimmed
     * by one minute. They are packed with the queue and its SP queue into a single DTO wrapped in
     * a Response. The immediate, deferred and outbound handlers all share this method.
     */
    private Response<SingleServiceGoalsQueueDTO> getFullResponseForSingleQueue(RequestContext context, Map request, Map response) throws Exception {
        SingleQueuePartialResponse partialResponse = createSingleQueuePartialResponse(context,request);
        Date adjustedEnd = new Date(partialResponse.getSp().getEndTime().getTime() - 1*60*1000);   
        MediaType mediaType =  MediaType.get(partialResponse.getMedia());
        ClientServiceGoalTraceCube serviceGoals = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueue().getID(),partialResponse.getMedia().getID(),
                                                                                                 partialResponse.getSp().getStartTime(),adjustedEnd, context.isInWhatIfMode()); 
        SingleServiceGoalsQueueDTO queueDto = new SingleServiceGoalsQueueDTO(partialResponse.getQueue(),partialResponse.getSPQueue(), serviceGoals,
                                                                             getForecastTraceCube(partialResponse.getCampaign().getID(),partialResponse.getQueue().getID(),partialResponse.getMedia().getID(),
                                                                                                                              partialResponse.getSp().getStartTime(),adjustedEnd, 
                                                                                                                              ForecastTraceUtil.getApplicableForecastTraceTypes(mediaType))); 
        return new Response<SingleServiceGoalsQueueDTO>(partialResponse.getMedia(), 
                                                                                                     partialResponse.getCampaign(), 
                                                                                                     partialResponse.getSp(), 
                                                                                                     queueDto,
                                                                                                     partialResponse.getHoursOfOperation());
    }
        
    /**
     * Loads the forecast for one queue, or for a campaign and media when queueId is null, as a
     * cube holding the given trace types. A fresh cube of those types is passed to the time-series
     * manager along with the query. A null or empty result gives an all-zero cube over start to
     * end. Otherwise only the first returned cube is used, with its undefined values set to zero.
     */
    private ForecastTraceCube getForecastTraceCube(ID campaignId, ID queueId, ID mediaId, Date start, Date end, short[] forecastTraceTypes) throws BbmFinderException, RemoteException, BbmEJBCreateException, BbmTimeSeriesException {
        ForecastTraceCube metaForecast = new ForecastTraceCube(forecastTraceTypes);          
        TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager();
        Collection<ID> queueIds = new ArrayList<ID>();
        // The list holds at most one ID, so the size test below is the same as testing queueId for
        // null.
        if(queueId != null) {
            queueIds.add(queueId);
        }
        Collection<TraceCube> forecastTimeSeries=null;
        if(queueIds.size() > 0) {
            forecastTimeSeries = timeSeriesManager.getRawMultipleQueuesTimeSeries(metaForecast,campaignId,queueIds,start,end,true);
        } else {
            // Used when queueId is null, as in the campaign-level path for a period that is not
            // skill based.
            forecastTimeSeries = timeSeriesManager.getRawCombinedQueuesTimeSeries(metaForecast,campaignId,mediaId,start,end,true);
        }
        // Turning a null result into an empty list sends both "nothing returned" and "no
        // collection" to the zero-cube branch.
        if(forecastTimeSeries == null) {
            forecastTimeSeries = new ArrayList<TraceCube>();
        }
        ForecastTraceCube forecastCube = null;
        if (forecastTimeSeries.size() == 0) {
           // Example: a queue with no stored forecast for the period gets a cube of zeros covering
           // start to end for each requested trace type. In the combined case the cube is keyed by
           // the null queue ID.
           forecastCube = ForecastTraceUtil.createZeroForecastTraceCube(queueId,start,end,forecastTraceTypes);    
        } else {
           // Any further cubes in the collection are ignored. A one-queue query is expected to
           // give back one cube.
           forecastCube = (ForecastTraceCube)forecastTimeSeries.iterator().next();
           TraceUtil.setUndefinedValuesToZero(forecastCube);
        }
        return forecastCube;  
    }
     
    /**
     * Deferred multi-queue model. It differs from the immediate and outbound versions only in the
     * key it writes.
     */
    private void getDeferredMediaPartialMultiQueueModel(RequestContext context, Map request, Map response) {
        try   {
            Response<MultiServiceGoalsQueueDTO> fullResponse = getPartialResponseForMultiQueue(context,request,response);
            response.put("RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL", fullResponse);
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }    
    
    private void getImmediateMediaPartialMultiQueueModel(RequestContext context, Map request, Map response) {
        try  {            
            Response<MultiServiceGoalsQueueDTO> fullResponse = getPartialResponseForMultiQueue(context,request,response);
            response.put("RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL", fullResponse);
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }             
         
    /**
     * Immediate combined-queue model. It uses the same builder as the deferred and outbound
     * versions, so the skill-based split applies to each of them.
     */
    private void getImmediateMediaPartialCombinedQueueModel(RequestContext context, Map request, Map response) {
        try  {           
            Response<CombinedServiceGoalsQueueDTO> fullResponse  = getPartialResponseForCombinedQueue(context,request,response);
            response.put("RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL",fullResponse);  
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }                  
    
    private void getDeferredMediaPartialCombinedQueueModel(RequestContext context, Map request, Map response) {
        try  {        
            Response<CombinedServiceGoalsQueueDTO> fullResponse  = getPartialResponseForCombinedQueue(context,request,response);
            response.put("RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL",fullResponse);  
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }  
    
    private void getOutboundMediaFullSingleQueueModel(RequestContext context, Map request, Map response) {
        try   {
            Response<SingleServiceGoalsQueueDTO> fullResponse = getFullResponseForSingleQueue(context,request,response);
            response.put("RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL",fullResponse);
        } catch (Exception e) {
            notifyError(context, response, e);
        }           
    }  
    
    private void getOutboundMediaPartialMultiQueueModel(RequestContext context, Map request, Map response) {
        try   {
            Response<MultiServiceGoalsQueueDTO> fullResponse = getPartialResponseForMultiQueue(context,request,response);
            response.put("RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL", fullResponse);
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }
    
    private void getOutboundMediaPartialCombinedQueueModel(RequestContext context, Map request, Map response) {
        try  {           
            Response<CombinedServiceGoalsQueueDTO> fullResponse  = getPartialResponseForCombinedQueue(context,request,response);
            response.put("RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL",fullResponse);  
        } catch(Exception e) {
            notifyError(context, response,e);
        }
    }   
    
    /**
     * Outbound goals have no goal-type branch and always save the max-dials series. The cast of
     * the list runs before the try, so a wrong type reaches processAppletRequest's catch.
     */
    private void saveOutboundMediaSpQueueServiceGoals(RequestContext context, Map appletRequest, Map appletResponse, boolean storeResult) {
        SPQueue spQueue = (SPQueue)appletRequest.get("PARAM_SP_QUEUE");
        List<MaxDialsTimeSeriesDataItem> serviceLevelTimeSeries = (List<MaxDialsTimeSeriesDataItem>)appletRequest.get("PARAM_MAX_DIALS_TIME_SERIES"); 
        try {
            // save updates
            ServiceGoalsMH.saveOutboundMediaModel(context, serviceLevelTimeSeries, spQueue);       
        } catch(Exception e) {
            e.printStackTrace();
            notifyError(context, appletResponse,e);
        }       
    }
             
    /**
     * Reads the campaign, queue, media and date range straight from the request and returns only
     * the service-goal cube. The query ends one minute before PARAM_END_DATE, matching the model
     * builders. A missing end date fails on getTime and is reported through notifyError.
     */
    private void getServiceGoals(RequestContext context, Map request, Map response) {
        try {               
            ID campaignId = (ID)request.get("PARAM_CAMPAIGN_ID");
            ID queueId = (ID)request.get("PARAM_QUEUE_ID");
            ID mediaId = (ID)request.get("PARAM_MEDIA_ID");
            Date start = (Date)request.get("PARAM_START_DATE");
            Date end = (Date)request.get("PARAM_END_DATE");
            // Example: an end of 00:00 gives a query end of 23:59 on the previous day.
            Date adjustedEnd = new Date(end.getTime() - 1*60*1000);   
            MediaType.get(mediaId);
            ClientServiceGoalTraceCube serviceGoals = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(campaignId,queueId,mediaId,start,adjustedEnd, context.isInWhatIfMode());           
            response.put("RETVAL_SERVICE_GOALS_TRACECUBE", serviceGoals);
        } catch (Exception e) {
            notifyError(context, response, e);
        }           
    }   
      
    /**
     * Returns the forecast cube for one queue straight from request parameters. Unlike
     * getForecastTraceCube, it uses the end date as given, always queries by a queue list, and
     * calls the five-argument time-series method. Like that method, it falls back to an all-zero
     * cube when nothing is returned.
     */
    private void getForecast(RequestContext context, Map request, Map response) {
        try {
           TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager();
           ID campaignId = (ID)request.get("PARAM_CAMPAIGN_ID");
           ID queueId = (ID)request.get("PARAM_QUEUE_ID");
           ID mediaId = (ID)request.get("PARAM_MEDIA_ID");
           Date start = (Date)request.get("PARAM_START_DATE");
           Date end = (Date)request.get("PARAM_END_DATE");
           Collection<ID> queueIds = new ArrayList<ID>();
           MediaType mediaType =  MediaType.get(mediaId);           
           queueIds.add(queueId);
           ForecastTraceCube result = null;              
           ForecastTraceCube meta = new ForecastTraceCube(ForecastTraceUtil.getApplicableForecastTraceTypes(mediaType));            
           Collection forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries(meta,campaignId,queueIds,start,end);
           if (forecast.size() == 0) {
               // The trace types are taken back from the template cube, so the zero cube has the
               // same types the query asked for.
               result = ForecastTraceUtil.createZeroForecastTraceCube(queueId,start,end,meta.getTraceTypes());               
           }  else  {
               result = (ForecastTraceCube)forecast.iterator().next();
               TraceUtil.setUndefinedValuesToZero(result);
           }
           response.put("RETVAL_FORECAST_TRACECUBE",result); 
        } catch (Exception e) {
            notifyError(context, response, e);
        }         
    }
    
    /**
     * Writes a Boolean under CAMPAIGN_SP_SELECTION_VALIDITY, testing in order. The scheduling
     * period must exist, and so must the campaign. A skill-based period needs at least one queue.
     * The media must be present and not PROJECT. Each listed queue must exist and have an SP queue
     * for this period. An early failure writes false and returns. Queue failures stop the loop and
     * fall through to the final write.
     */
    @Override
    protected void isSelectionValid(RequestContext context, Map appletRequest, Map appletResponse)
    {
        ID spId = (ID)appletRequest.get("PARAM_SP_ID");
        ID campaignId = (ID)appletRequest.get("PARAM_CAMPAIGN_ID");
        ID mediaId = (ID)appletRequest.get("PARAM_MEDIA_ID");        
        ArrayList<ID> queueIds = (ArrayList<ID>)appletRequest.get("PARAM_QUEUE_IDS");
        boolean valid = true;
        try {
           // The workload manager is chosen by the what-if flag, so queue lookups use the same
           // mode as the campaign lookups.
           WorkloadManager workloadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
           SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spId);
           if(sp == null) { 
               valid = false;               
               appletResponse.put("CAMPAIGN_SP_SELECTION_VALIDITY",Boolean.valueOf(valid));
               return;
           }
           Campaign campaign = CampaignModelHandler.getCampaign(context,campaignId);
           if(campaign == null) {
               valid = false;
               appletResponse.put("CAMPAIGN_SP_SELECTION_VALIDITY",Boolean.valueOf(valid));
               return;
           }
           // A period that is not skill based may come with no queues. It then passes this check,
           // and the loop below has nothing to test.
           if (sp.getSkillBased() && (queueIds == null || queueIds.size() == 0)) {
               valid = false;
               appletResponse.put("CAMPAIGN_SP_SELECTION_VALIDITY",Boolean.valueOf(valid));
               return;
           }
           // The null check comes first, so MediaType.get is never called with a null ID.
           if(mediaId == null || MediaType.get(mediaId).equals(MediaType.PROJECT))  {
              valid = false;
              appletResponse.put("CAMPAIGN_SP_SELECTION_VALIDITY",Boolean.valueOf(valid));
              return;
           }
           // A null queue list is replaced by an empty one, so the loop runs zero times instead of
           // throwing.
           for (ID queueId : queueIds != null ? queueIds : new ArrayList<ID>())
           {
               Queue queue = workloadManager.getQueueByID(queueId);
               if(queue == null )
               {
                   valid = false;
                   break;
               }
               // Both checks are needed: a queue can exist in the workload model but have no SP
               // queue in this scheduling period, and that also makes the selection invalid.
               SPQueue spQueue = CampaignModelHandler.getSPQueue(context,spId,queueId);
               if(spQueue == null) { 
                    valid = false;
                    break;
               }
           }
        } catch(Exception e)  { 
            // Any lookup failure counts as invalid. The error is sent to the client, and the final
            // write still sets the flag to false.
            valid = false;
            notifyError(context, appletResponse, e);
        }
        // Only the success path and the loop-break path reach this write. The early exits above
        // each write their own false before returning.
        appletResponse.put("CAMPAIGN_SP_SELECTION_VALIDITY",Boolean.valueOf(valid));        
    }
}
