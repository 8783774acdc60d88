package com.calbeno.wfm.ws.entityImport;

import com.obritix.ejb.bbm.dao.MapUtil;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.activity.ActivityNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.activity.ActivityServiceDelegate;
import com.calbeno.wfm.ws.entityImport.activity.model.ActivityDTO;
import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.ResourceConstraintNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.ResourceConstraintServiceDelegate;
import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.model.ResourceConstraintDTO;
import com.calbeno.wfm.ws.entityImport.autoschedule.AutoScheduleDelegate;
import com.calbeno.wfm.ws.entityImport.autoschedule.SchedulingNotTriggeredInfo;
import com.calbeno.wfm.ws.entityImport.autoschedule.model.SchedulingStatus;
import com.calbeno.wfm.ws.entityImport.campaign.CampaignNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.campaign.CampaignServiceDelegate;
import com.calbeno.wfm.ws.entityImport.campaign.model.CampaignDTO;
import com.calbeno.wfm.ws.entityImport.forecast.ForecastNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.forecast.ForecastServiceDelegate;
import com.calbeno.wfm.ws.entityImport.forecast.model.AbstractForecastDTO;
import com.calbeno.wfm.ws.entityImport.forecast.model.ProjectForecastDTO;
import com.calbeno.wfm.ws.entityImport.forecast.model.TimeSeriesForecastDTO;
import com.calbeno.wfm.ws.entityImport.organization.OrganizationNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.organization.OrganizationServiceDelegate;
import com.calbeno.wfm.ws.entityImport.organization.model.OrganizationDTO;
import com.calbeno.wfm.ws.entityImport.queue.QueueNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.queue.QueueServiceDelegate;
import com.calbeno.wfm.ws.entityImport.queue.model.QueueDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;
import com.calbeno.wfm.ws.entityImport.skill.SkillNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.skill.SkillServiceDelegate;
import com.calbeno.wfm.ws.entityImport.skill.model.SkillDTO;
import com.calbeno.wfm.ws.util.ForecastExternalNaturalKeyMapJAXBType;
import com.calbeno.wfm.ws.util.MapJAXBType;
import com.calbeno.wfm.ws.util.OrganizationExternalKey;
import com.calbeno.wfm.ws.util.SchedulingPeriodExternalNaturalKeyMapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * web service for accepting entity data from other system, importing/updating the data and returning any entities that we could not import
 */
@WebService(serviceName = "EntityImportService", targetNamespace = "http://calbeno.com/core/ws/EntityImportService")
public class EntityImportService
{
  /**
   * This class does not implement Serializable, so this field has no effect.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The max consecutive server errors before we stop the full sync from happening.
   */
  public static int CONSECUTIVE_SERVER_EXCEPTION_MAX_COUNT = 5;

  /**
   * Max size for names passed in from WS
   */
  public static int NAME_MAX_LENGTH = 350;

  /**
   * Max size for the external id
   */
  public static int EXTERNALID_MAX_LENGTH = 350;

  private OrganizationServiceDelegate m_organizationServiceDelegate;
  private ActivityServiceDelegate m_activityServiceDelegate;
  private SkillServiceDelegate m_skillServiceDelegate;
  private CampaignServiceDelegate m_campaignServiceDelegate;
  private QueueServiceDelegate m_queueServiceDelegate;
  private SchedulingPeriodServiceDelegate m_schedulingPeriodServiceDelegate;
  private ResourceConstraintServiceDelegate m_resourceConstraintServiceDelegate;
  private ForecastServiceDelegate m_forecastServiceDelegate;
  private AutoScheduleDelegate m_autoScheduleDelegate;

  /**
   * @param organizationDTOs the entity data
   * @param systemTypeName   indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<OrganizationNotPersistedInfo> createOrUpdateOrganizations(
      @WebParam(name = "organizationDTOs") Collection<OrganizationDTO> organizationDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // Every web method only hands the call on to its delegate. Any counting of failures or
    // stopping of the sync happens inside the delegate, not here.
    return m_organizationServiceDelegate.createOrUpdate(organizationDTOs, systemTypeName);
  }

  /**
   * @param activityDTOs   the entity data
   * @param systemTypeName indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<ActivityNotPersistedInfo> createOrUpdateActivities(
      @WebParam(name = "activityDTOs") Collection<ActivityDTO> activityDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_activityServiceDelegate.createOrUpdate(activityDTOs, systemTypeName);
  }

  /**
   * @param skillDTOs      the entity data
   * @param systemTypeName indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<SkillNotPersistedInfo> createOrUpdateSkills(Collection<SkillDTO> skillDTOs, String systemTypeName)
      throws com.calbeno.wfm.ws.ServiceApplicationException
  {
    // The parameters of this method have no WebParam names, unlike the other methods, so the names
    // on the wire depend on the JAX-WS defaults.
    return m_skillServiceDelegate.createOrUpdate(skillDTOs, systemTypeName);
  }

  /**
   * @param campaignDTOs   the entity data
   * @param systemTypeName indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<CampaignNotPersistedInfo> createOrUpdateCampaigns(
      @WebParam(name = "campaignDTOs") Collection<CampaignDTO> campaignDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_campaignServiceDelegate.createOrUpdate(campaignDTOs, systemTypeName);
  }

  /**
   * @param queueDTOs      the entity data
   * @param systemTypeName indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<QueueNotPersistedInfo> createOrUpdateQueues(
      @WebParam(name = "queueDTOs") Collection<QueueDTO> queueDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_queueServiceDelegate.createOrUpdate(queueDTOs, systemTypeName);
  }

  /**
   * @param schedulingPeriodDTOs the entity data
   * @param systemTypeName       indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<SchedulingPeriodNotPersistedInfo> createOrUpdateSchedulingPeriods(
      @WebParam(name = "schedulingPeriodDTOs") Collection<SchedulingPeriodDTO> schedulingPeriodDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_schedulingPeriodServiceDelegate.createOrUpdate(schedulingPeriodDTOs, systemTypeName);
  }

  /**
   * @param resourceConstraintDTOs the entity data
   * @param systemTypeName         indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<ResourceConstraintNotPersistedInfo> createOrUpdateResourceConstraints(
      @WebParam(name = "resourceConstraintDTOs") Collection<ResourceConstraintDTO> resourceConstraintDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_resourceConstraintServiceDelegate.createOrUpdate(resourceConstraintDTOs, systemTypeName);
  }

  /**
   * @param projectForecastDTOs the entity data
   * @param systemTypeName      indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<ForecastNotPersistedInfo> createOrUpdateProjectForecasts(
      @WebParam(name = "projectForecastDTOs") Collection<ProjectForecastDTO> projectForecastDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_forecastServiceDelegate.createOrUpdateProjectForecasts(projectForecastDTOs, systemTypeName);
  }

  /**
   * @param timeSeriesForecastDTOs the entity data
   * @param systemTypeName         indicates source
   * @return entities that we couldn't process
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<ForecastNotPersistedInfo> createOrUpdateTimeSeriesForecasts(
      @WebParam(name = "timeSeriesForecastDTOs") Collection<TimeSeriesForecastDTO> timeSeriesForecastDTOs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_forecastServiceDelegate.createOrUpdateTimeSeriesForecasts(timeSeriesForecastDTOs, systemTypeName);
  }

  /**
   * @param schedulingPeriodIDs the schedulingPeriodIDs to schedule
   * @param systemTypeName      indicates source
   * @return scheduling periods for which scheduling was not triggered
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<SchedulingNotTriggeredInfo> startScheduling(
      @WebParam(name = "schedulingPeriodIDs") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodIDs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // This is the same as startSchedulingOverride with overrideSchedules set to false, so existing
    // schedules are kept.
    return m_autoScheduleDelegate.autoSchedule(schedulingPeriodIDs, false, systemTypeName);
  }

  /**
   * @param schedulingPeriodIDs the schedulingPeriodIDs to schedule
   * @param overrideSchedules   whether to override existing schedules
   * @param systemTypeName      indicates source
   * @return scheduling periods for which scheduling was not triggered
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<SchedulingNotTriggeredInfo> startSchedulingOverride(
      @WebParam(name = "schedulingPeriodIDs") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodIDs,
      @WebParam(name = "overrideSchedules") boolean overrideSchedules,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_autoScheduleDelegate.autoSchedule(schedulingPeriodIDs, overrideSchedules, systemTypeName);
  }

  /**
   * @param schedulingPeriodIDs the schedulingPeriodIDs to check
   * @param systemTypeName      indicates source
   * @return which scheduling periods already have a schedule
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public SchedulingPeriodExternalNaturalKeyMapJAXBType doesScheduleExists(
      @WebParam(name = "schedulingPeriodIDs") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodIDs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // The operation is named doesScheduleExists while the delegate method is doesScheduleExist.
    // The web method name is part of the published contract, so renaming it would break existing
    // clients.
    return m_autoScheduleDelegate.doesScheduleExist(schedulingPeriodIDs,systemTypeName);
  }

  /**
   * @param schedulingPeriodIDs the schedulingPeriodIDs to get status for
   * @param systemTypeName      indicates source
   * @return schedule status info
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public Collection<SchedulingStatus> getSchedulingStatus(
      @WebParam(name = "schedulingPeriodIDs") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodIDs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_autoScheduleDelegate.getSchedulingStatus(schedulingPeriodIDs, systemTypeName);
  }

  /**
   * @param schedulingPeriodIDs the schedulingPeriodIDs to stop scheduling for
   * @param systemTypeName      indicates source
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  public void stopScheduling(
      @WebParam(name = "schedulingPeriodIDs") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodIDs,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // This method has no WebMethod annotation, unlike its neighbors. Whether it is exposed then
    // depends on the JAX-WS defaults for public methods.
    m_autoScheduleDelegate.stopScheduling(schedulingPeriodIDs, systemTypeName);
  }

  /**
   * @param organizationKeys A list of external keys for organizations to check if they already exist.
   * @param systemTypeName   which system we are integrating with
   * @return A list of boolean Objects to indicate which organizations already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public List<Boolean> areSavedOrganizations(
      @WebParam(name = "organizationNames") List<OrganizationExternalKey> organizationKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // The WebParam name is "organizationNames", but the values are external keys, not names.
    // Clients depend on that name on the wire, so it must not be changed.
    return m_organizationServiceDelegate.areSaved(organizationKeys, systemTypeName);
  }

  /**
   * @param organizationKeys A list of external keys for organizations to check if they already exist.
   * @param systemTypeName   which system we are integrating with
   * @return a text telling which organizations already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseOrganizationsExist(
      @WebParam(name = "organizationNames") List<OrganizationExternalKey> organizationKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_organizationServiceDelegate.doTheseExist(organizationKeys, systemTypeName);
  }

  /**
   * @param activityExternalSourceIds activityExternalSourceIds
   * @param systemTypeName            which system we are integrating with
   * @return A map indicating which Activities already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public MapJAXBType areSavedActivities(
      @WebParam(name = "activityExternalSourceIds") Collection<String> activityExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    // Activities, skills, campaigns and queues are checked through the static SyncUtil with an
    // object type, not through their delegates. Scheduling periods and forecasts use their
    // delegates because their keys are composite types, not strings.
    return SyncUtil.areSaved(activityExternalSourceIds, systemTypeName, MapUtil.ObjectType.Activity);
  }

  /**
   * @param activityExternalSourceIds activityExternalSourceIds
   * @param systemTypeName            which system we are integrating with
   * @return a text telling which Activities already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseActivitiesExist(
      @WebParam(name = "activityExternalSourceIds") Collection<String> activityExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.doTheseExist(activityExternalSourceIds, systemTypeName, MapUtil.ObjectType.Activity);
  }

  /**
   * @param skillExternalSourceIds skillExternalSourceIds
   * @param systemTypeName         which system we are integrating with
   * @return A map indicating which skills already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public MapJAXBType areSavedSkills(
      @WebParam(name = "skillExternalSourceIds") Collection<String> skillExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.areSaved(skillExternalSourceIds, systemTypeName, MapUtil.ObjectType.Skill);
  }

  /**
   * @param skillExternalSourceIds skillExternalSourceIds
   * @param systemTypeName         which system we are integrating with
   * @return a text telling which skills already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseSkillsExist(
      @WebParam(name = "skillExternalSourceIds") Collection<String> skillExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.doTheseExist(skillExternalSourceIds, systemTypeName, MapUtil.ObjectType.Skill);
  }

  /**
   * @param campaignExternalSourceIds campaignExternalSourceIds
   * @param systemTypeName            which system we are integrating with
   * @return A map indicating which Campaigns already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public MapJAXBType areSavedCampaigns(
      @WebParam(name = "campaignExternalSourceIds") Collection<String> campaignExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.areSaved(campaignExternalSourceIds, systemTypeName, MapUtil.ObjectType.Campaign);
  }

  /**
   * @param campaignExternalSourceIds campaignExternalSourceIds
   * @param systemTypeName            which system we are integrating with
   * @return a text telling which Campaigns already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseCampaignsExist(
      @WebParam(name = "campaignExternalSourceIds") Collection<String> campaignExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.doTheseExist(campaignExternalSourceIds, systemTypeName, MapUtil.ObjectType.Campaign);
  }

  /**
   * @param queueExternalSourceIds queueExternalSourceIds
   * @param systemTypeName         which system we are integrating with
   * @return A map indicating which Queues already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public MapJAXBType areSavedQueues(
      @WebParam(name = "queueExternalSourceIds") Collection<String> queueExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.areSaved(queueExternalSourceIds, systemTypeName, MapUtil.ObjectType.Queue);
  }

  /**
   * @param queueExternalSourceIds queueExternalSourceIds
   * @param systemTypeName         which system we are integrating with
   * @return a text telling which Queues already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseQueuesExist(
      @WebParam(name = "queueExternalSourceIds") Collection<String> queueExternalSourceIds,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return SyncUtil.doTheseExist(queueExternalSourceIds, systemTypeName, MapUtil.ObjectType.Queue);
  }

  /**
   * @param schedulingPeriodExternalNaturalKeys schedulingPeriodExternalNaturalKeys
   * @param systemTypeName                      which system we are integrating with
   * @return A map indicating which schedulingPeriods already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public SchedulingPeriodExternalNaturalKeyMapJAXBType areSavedSchedulingPeriods(
      @WebParam(name = "schedulingPeriodExternalNaturalKeys") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_schedulingPeriodServiceDelegate.areSaved(schedulingPeriodExternalNaturalKeys, systemTypeName);
  }

  /**
   * @param schedulingPeriodExternalNaturalKeys schedulingPeriodExternalNaturalKeys
   * @param systemTypeName                      which system we are integrating with
   * @return a text telling which schedulingPeriods already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseSchedulingPeriodsExist(
      @WebParam(name = "schedulingPeriodExternalNaturalKeys") Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_schedulingPeriodServiceDelegate.doTheseExist(schedulingPeriodExternalNaturalKeys, systemTypeName);
  }

  /**
   * @param forecastExternalNaturalKeys forecastExternalNaturalKeys
   * @param systemTypeName              which system we are integrating with
   * @return A map indicating which forecasts already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public ForecastExternalNaturalKeyMapJAXBType areSavedForecasts(
      @WebParam(name = "forecastExternalNaturalKeys") Collection<AbstractForecastDTO.ForecastExternalNaturalKey> forecastExternalNaturalKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_forecastServiceDelegate.areSaved(forecastExternalNaturalKeys, systemTypeName);
  }

  /**
   * @param forecastExternalNaturalKeys forecastExternalNaturalKeys
   * @param systemTypeName              which system we are integrating with
   * @return a text telling which forecasts already exist
   * @throws ServiceApplicationException if we get multiple exceptions in a row, we'll stop the whole sync with one of these
   */
  @WebMethod
  public String doTheseForecastsExist(
      @WebParam(name = "forecastExternalNaturalKeys") Collection<AbstractForecastDTO.ForecastExternalNaturalKey> forecastExternalNaturalKeys,
      @WebParam(name = "systemTypeName") String systemTypeName)
      throws ServiceApplicationException
  {
    return m_forecastServiceDelegate.doTheseExist(forecastExternalNaturalKeys, systemTypeName);
  }

  /**
   * Initialize all services.
   */
  @PostConstruct
  public void postConstruct()
  {
    // Every delegate is created and then set up through its own postConstruct, in the same order
    // as the fields. A web method called before this runs would throw a NullPointerException on a
    // null delegate.
    m_organizationServiceDelegate = new OrganizationServiceDelegate();
    m_organizationServiceDelegate.postConstruct();
    m_activityServiceDelegate = new ActivityServiceDelegate();
    m_activityServiceDelegate.postConstruct();
    m_skillServiceDelegate = new SkillServiceDelegate();
    m_skillServiceDelegate.postConstruct();
    m_campaignServiceDelegate = new CampaignServiceDelegate();
    m_campaignServiceDelegate.postConstruct();
    m_queueServiceDelegate = new QueueServiceDelegate();
    m_queueServiceDelegate.postConstruct();
    m_schedulingPeriodServiceDelegate = new SchedulingPeriodServiceDelegate();
    m_schedulingPeriodServiceDelegate.postConstruct();
    m_resourceConstraintServiceDelegate = new ResourceConstraintServiceDelegate();
    m_resourceConstraintServiceDelegate.postConstruct();
    m_forecastServiceDelegate = new ForecastServiceDelegate();
    m_forecastServiceDelegate.postConstruct();
    // Unlike the other delegates, AutoScheduleDelegate has no postConstruct call here.
    m_autoScheduleDelegate = new AutoScheduleDelegate();
  }
}
