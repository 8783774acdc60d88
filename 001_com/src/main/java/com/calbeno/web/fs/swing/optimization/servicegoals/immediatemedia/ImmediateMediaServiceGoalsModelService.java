/*
 * Builds ImmediateMediaServiceGoalsModel instances for a single queue, a multi-queue selection or
 * a combined queue. Each of the three fetches a response DTO through the server proxy, turns it
 * into queue models, and wraps them with the response's campaign, scheduling period, media and
 * hours of operation. Single queue models are cached by campaign, scheduling period, media and
 * queue ID, so a queue reached through a single, multi or combined request reuses one instance.
 * Multi and combined builds pass null goals and forecast to their aggregate models when
 * isMultiPartiallyLoaded reports a partial load. Each of the four model builders sets the
 * read-only flag from the user's privilege on the campaign.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.servicegoals.CombinedServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.MultiServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.SingleServiceGoalsQueueDTO;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsModelService;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsCombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsMultiQueueModel;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImmediateMediaServiceGoalsModelService extends ServiceGoalsModelService<ImmediateMediaServiceGoalsModel,
                                                                                     ImmediateMediaServiceGoalsSingleQueueModel>
{
  /**
   * The proxy is built once in the constructor from the applet's request handler, and each of the
   * three brand-new builders fetches its response through it.
   */
  private ImmediateMediaServiceGoalsServerProxy m_proxy;
  

  public ImmediateMediaServiceGoalsModelService(FormManager formManager)
  {
    super(formManager);
    m_proxy = new ImmediateMediaServiceGoalsServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
  }

  
  /**
   * Wraps a queue model the caller already holds, with no server call; campaign, period, media and
   * hours come from the arguments, not from a response.
   */
  @Override
  protected ImmediateMediaServiceGoalsModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp, Media media,
                                                                            ImmediateMediaServiceGoalsSingleQueueModel singleQueueModel,
                                                                            Collection<CampaignHOO> hoo)
  {
    ImmediateMediaServiceGoalsModel model = new ImmediateMediaServiceGoalsModel(campaign, sp, media, singleQueueModel, hoo);
    model.setReadOnly(isModelReadOnly(campaign.getID()));
    return model;
  }
  

  @Override
  protected ImmediateMediaServiceGoalsModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId, 
                                                                     List<ImmediateMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
  {
    // Fetches the combined queue data for this media, campaign and scheduling period in one server
    // response.
    Response<CombinedServiceGoalsQueueDTO> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId, spId);
    ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel>> combinedQueueModel = getCombinedQueueModel(response);
    // The caller's list is an output: it receives the single queue models inside the combined
    // model's constituent set.
    constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());
    // Campaign, period, media and hours are taken from the response rather than the ID arguments,
    // while the read-only check uses the campaignId argument.
    ImmediateMediaServiceGoalsModel model = new ImmediateMediaServiceGoalsModel(response.getCampaign(), 
                                                        response.getSp(), response.getMedia(), combinedQueueModel, response.getHoo());
    model.setReadOnly(isModelReadOnly(campaignId));
    return model;
  }
  
 
  @Override
  protected ImmediateMediaServiceGoalsModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId, List<ID> queueIds, 
                                                            List<ImmediateMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
  {
    // Fetches data for the listed queue IDs in one response; the data service below goes to
    // getMultiQueueModel.
    Response<MultiServiceGoalsQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds);
    ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, response.getCampaign(), response.getSp());
    ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel> multiQueueModel = getMultiQueueModel(dataService, response);
    // Appends the multi model's constituent single queue models to the caller's list, in the order
    // their DTOs arrived.
    constituentModels.addAll(multiQueueModel.getConstituentQueueModels());
    ImmediateMediaServiceGoalsModel model = new ImmediateMediaServiceGoalsModel(response.getCampaign(), 
                                                         response.getSp(), response.getMedia(), multiQueueModel, response.getHoo());
    model.setReadOnly(isModelReadOnly(campaignId));                                              
    return model;
  }
  
  
  @Override
  protected ImmediateMediaServiceGoalsModel getSingleBrandNewModel(final ID mediaId, final ID campaignId, final ID spId,
                                                                   final ID queueId, ID fID)
  {
    // Fetches one queue's goals and forecast from the server, then builds or reuses its cached
    // queue model.
    Response<SingleServiceGoalsQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId);
    ImmediateMediaServiceGoalsSingleQueueModel queueModel = createSingleQueueModel(response);
    ImmediateMediaServiceGoalsModel model = new ImmediateMediaServiceGoalsModel(response.getCampaign(), response.getSp(), 
                                                                                response.getMedia(),queueModel, response.getHoo());
    model.setReadOnly(isModelReadOnly(campaignId));
    return model;    
  }

  
  
  private ImmediateMediaServiceGoalsSingleQueueModel createSingleQueueModel(Response<SingleServiceGoalsQueueDTO> response)
  {
    return createSingleQueueModel(response.getTimeContext(), response.getQueueDto(), response.getCampaign(), response.getSp(),
                                  response.getMedia());
  }
  
  private ImmediateMediaServiceGoalsSingleQueueModel createSingleQueueModel(TimeContext timeContext, SingleServiceGoalsQueueDTO singleQueueDto,
                                                                            Campaign campaign, SchedulingPeriod sp, Media media)
  {
    Queue queue = singleQueueDto.getQueue();
    SPQueue spQueue = singleQueueDto.getSPQueue();
    // The key omits the time context and the DTO contents, so two responses for the same campaign,
    // period, media and queue map to one cached model.
    SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID());
    // On a cache hit the existing model is returned and this DTO's goals, forecast and time
    // context are ignored, so goal data already held on the client is kept.
    if (m_queueModelCache.containsKey(key))
    {
      return m_queueModelCache.get(key);
    }
    ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, campaign, sp);
    // A new model gets its own data service for this campaign and period, the DTO's goals and
    // forecast, and the media's time unit.
    ImmediateMediaServiceGoalsSingleQueueModel queueModel = new ImmediateMediaServiceGoalsSingleQueueModel(queue, spQueue, 
                                                                                 singleQueueDto.getServiceGoals(), singleQueueDto.getForecast(),
                                                                                 dataService, timeContext, media.getTimeUnit());
    if (!m_queueModelCache.containsKey(key))
    {  
      m_queueModelCache.put(key, queueModel);
    }
    return queueModel;
  }  
  
  private ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel> getMultiQueueModel(ServiceGoalsDataService dataService,
                                                                                       Response<MultiServiceGoalsQueueDTO> response)
  {
    MultiServiceGoalsQueueDTO dto = response.getQueueDto();
    // null goals and forecast if partially loaded
    ClientServiceGoalTraceCube serviceGoals = null;
    ForecastTraceCube forecast = null;
    // The partial-load check runs over the single queue DTOs; on a partial load the aggregate
    // model gets null goals and forecast, while each single queue model is still built or fetched
    // from the cache.
    if ( !isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(),null) )
    {
      serviceGoals = dto.getServiceGoals();
      forecast = dto.getForecast();
    }
    List<ImmediateMediaServiceGoalsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(),
                                                             response.getCampaign(),response.getSp(),response.getMedia(), 
                                                             dto.getSingleQueueDtos(), response.getHoo());
    // The multi model is built from the single queue models, the goals and forecast chosen above,
    // the response's time context and the media's time unit.
    return new ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel>(
                                                                                                       singleQueueModels, serviceGoals, 
                                                                                                       forecast, response.getTimeContext(),
                                                                                                       response.getMedia().getTimeUnit());
  }  
  
  private ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel>> 
                                                        getCombinedQueueModel(Response<CombinedServiceGoalsQueueDTO> response)
  {
    // The combined DTO carries its own SPQueue, goals and forecast next to the inner multi DTO
    // that lists the single queues.
    SPQueue spQueue = response.getQueueDto().getSPQueue();
    MultiServiceGoalsQueueDTO dto = response.getQueueDto().getMultiQueueDto();
    // null goals and forecast if partially loaded
    ClientServiceGoalTraceCube serviceGoals = null;
    ForecastTraceCube forecast = null;
    if ( !isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(),null) ) 
    {
      // Goals and forecast come from the combined DTO, not from the inner multi DTO, and the same
      // pair, or the same null pair, goes to both the multi and the combined model.
      serviceGoals = response.getQueueDto().getServiceGoals();
      forecast = response.getQueueDto().getForecast();
    }
    List<ImmediateMediaServiceGoalsSingleQueueModel> singleQueueModels = 
                                           createSingleQueueModels(response.getTimeContext(), response.getCampaign(), response.getSp(),
                                                                   response.getMedia(),dto.getSingleQueueDtos(), response.getHoo());
    ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel> multiQueueModel =
                                             new ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel>(
                                                                                                     singleQueueModels, serviceGoals, 
                                                                                                     forecast, response.getTimeContext(),
                                                                                                     response.getMedia().getTimeUnit());
    // The combined model wraps the multi model with the combined SPQueue and a fresh data service
    // of its own for the response's campaign and period.
    return new ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<ImmediateMediaServiceGoalsSingleQueueModel>>
                                                                                                (spQueue, multiQueueModel, serviceGoals, 
                                                                                                 forecast, 
                                                                                                 new ServiceGoalsDataService(m_formManager, 
                                                                                                                             response.getCampaign(),
                                                                                                                             response.getSp()));
  }
    
  /**
   * Keeps DTO order, and each DTO passes through the cache, so queues cached earlier return their
   * existing model instead of a new one.
   */
  private List<ImmediateMediaServiceGoalsSingleQueueModel> createSingleQueueModels(TimeContext timeContext,
                                                                                   Campaign campaign, SchedulingPeriod sp, Media media,
                                                                                   List<SingleServiceGoalsQueueDTO> dtos,
                                                                                   Collection<CampaignHOO> hoo) 
  {
    List<ImmediateMediaServiceGoalsSingleQueueModel> models = new ArrayList<ImmediateMediaServiceGoalsSingleQueueModel>();
    for (SingleServiceGoalsQueueDTO dto : dtos )
    {
      models.add(createSingleQueueModel(timeContext, dto, campaign, sp, media));
    }
    return models;
  }

  /**
   * The model is read-only unless the user holds the FS_MODIFYSERVICEGOALS_ID privilege in the
   * scope built from this campaign ID and the short 3.
   */
  @Override
  protected boolean isModelReadOnly(ID campaignID)
  {
    return !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYSERVICEGOALS_ID, 
                                                 new ScopeID(campaignID,(short)3));
  
  }  
}
