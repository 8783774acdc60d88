/*
 * Imports scheduling periods sent by an external system, matching each one by its natural key
 * (campaign, local start and local end) against periods already stored. convertToEntity validates
 * the DTOs and maps external campaign and queue IDs to internal ones. It then loads the existing
 * periods, hours of operation and SP queues in the input date range and builds one wrapper per
 * period, sorting its children into new and old lists. Rejections go into
 * SchedulingPeriodNotPersistedInfo objects instead of being thrown. createOrUpdate then saves
 * periods first, hours of operation next, then SP queues in batches and service goal series last,
 * so each child can carry its parent's ID. The manager fields, set by postConstruct, serve every
 * lookup and save; areSaved, doTheseExist and convertToID answer key lookups without writing.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueIDMap;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.dao.MapUtil.ObjectType;
import com.obritix.ejb.bbm.dao.MapUtil.SystemType;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.common.util.EncodeUtil;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManager;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.campaign.CampaignServiceDelegate;
import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodQueueDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.ServiceGoalDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.ServiceGoalSeriesDTO;
import com.calbeno.wfm.ws.util.CalendarUtil;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.SchedulingPeriodExternalNaturalKeyMapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;

/**
 * A delegate for the Scheduling Period API service.
 */
public class SchedulingPeriodServiceDelegate
{
  /**
   * Sets the span of one hours-of-operation week. A period's end is its key start plus 7 times the
   * number of hours-of-operation DTOs, so two DTOs starting on day D end on D+14.
   */
  public static final int DAYS_IN_WEEK = 7;

  private static final long serialVersionUID = 1L;

  /**
   * Shared logger; besides this class's own calls, it is also passed into
   * SchedulingPeriodNotPersistedInfo.logAndAddError when an overlap is reported.
   */
  private static Category CAT = Log.initCategory(SchedulingPeriodServiceDelegate.class.getName());

	/**
	 * Pattern for both halves of a period name, formatted in the campaign's time zone and joined
	 * with "To".
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
  /**
   * An encoded goal series must hold one value per hour of the period, so a one-week period needs
   * 7 * 24 = 168 values and a two-week period 336.
   */
  private static final int HOUR_PER_DAY = 24;
	
  /**
   * By default null until the postConstruct lifecycle method is called.
   */
  private CampaignManager campaignManager = null;
  /**
   * Used only by buildIDQueueMap, which loads queues so each SP queue can take its queue's media
   * ID.
   */
  private WorkloadManager workloadManager = null;
  /**
   * Used only by createOrUpdateServiceGoals for the bulk save of service level and average answer
   * time series.
   */
  private ServiceGoalsManager serviceGoalsManager = null;
  /**
   * Passed to SyncUtil to resolve organization names to IDs.
   */
  private WorkResourceManager workResourceManager = null;
  
  /**
   * Upper bound on SP queues per create or update call; 12000 queues go out as batches of 5000,
   * 5000 and 2000.
   */
  private static final int SPQUEUE_BATCH_SIZE = 5000;
  /**
   * Threshold counted in time series data items, not SP queues. The check runs only after a whole
   * scheduling period has been added, so one call can carry more than this.
   */
  private static final int SG_BATCH_SIZE = 100000;

  /**
   * Creates new scheduling periods and updates existing ones, matched by their natural keys.
   */
  public List<SchedulingPeriodNotPersistedInfo> createOrUpdate(Collection<SchedulingPeriodDTO> schedulingPeriodDTOs, String systemTypeName)
  	throws ServiceApplicationException
  {
  	// An unknown or null name makes valueOf throw a runtime exception. It is not wrapped here,
  	// unlike in areSaved and doTheseExist, so it reaches the caller as is.
  	SystemType systemType = SystemType.valueOf(systemTypeName);
  	CAT.info("createOrUpdate(): systemType.name(): " + systemType.name());

    List<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos = new ArrayList<SchedulingPeriodNotPersistedInfo>();
    
    // An empty or null input is only logged; no early return is made, and the steps below still
    // run.
    if (schedulingPeriodDTOs == null || schedulingPeriodDTOs.isEmpty())
    {
      CAT.debug("No Scheduling Periods to create or update");
    }
    // Filled by convertToEntity: "new" wrappers hold periods with no stored match and no ID yet,
    // "old" wrappers hold periods given the ID of the stored period with the same natural key.
    Collection<SchedulingPeriodWithStuffWrapper> newSchedulingPeriodWrappers = new ArrayList<SchedulingPeriodWithStuffWrapper>();
    Collection<SchedulingPeriodWithStuffWrapper> oldSchedulingPeriodWrappers = new ArrayList<SchedulingPeriodWithStuffWrapper>();
    try
    {
      // Besides the two wrapper lists, this fills schedulingPeriodNotPersistedInfos with one entry
      // per rejected DTO, which is what the method finally returns.
      convertToEntity(schedulingPeriodDTOs, systemType, newSchedulingPeriodWrappers, oldSchedulingPeriodWrappers, schedulingPeriodNotPersistedInfos);
      CAT.info("Succeeded to convert DTOs!");
    }
    catch (RuntimeException e)
    {
      CAT.error("Unrecoverable system bug while converting DTO to entity Campaign", e);
      throw new ServiceApplicationException(e);
    }
    CAT.info("createOrUpdate(): new and old Campaigns.size() resp.: " + newSchedulingPeriodWrappers.size() + ", " + oldSchedulingPeriodWrappers.size());

    // A missing manager is only logged. Execution continues, and the first campaignManager call
    // below then throws NullPointerException, which that block's RuntimeException handler wraps.
    if(campaignManager == null)
  	{
    	CAT.error("In createOrUpdate method: bean manager does not exist");
  	}
  	
  	// SP queues of all periods are gathered first and saved together after every period has an ID,
  	// so the batch calls in createSPQueues and updateSPQueues can span periods.
  	List<SPQueue> spqToInsert = new ArrayList<SPQueue>();
    List<SPQueue> spqToUpdate = new ArrayList<SPQueue>();
    for (SchedulingPeriodWithStuffWrapper newSchedulingPeriodWrapper : newSchedulingPeriodWrappers)
		{
    	try
    	{    		
      	SchedulingPeriod newSchedulingPeriod = newSchedulingPeriodWrapper.getSchedulingPeriod();
        // The period must be created before its children, because the returned ID is what the
        // hours of operation and SP queues below point to.
        ID newSchedulingPeriodSID = campaignManager.createSchedulingPeriod(newSchedulingPeriod);
      	newSchedulingPeriod.setID(newSchedulingPeriodSID);
	      for (CampaignHOO newCampaignHOO : newSchedulingPeriodWrapper.getNewCampaignHOOs())
	      {
	      	// These hours of operation were built in convertHOO while the period still had no ID,
	      	// so their SP ID is filled in only now.
	      	newCampaignHOO.setSPID(newSchedulingPeriod.getID());
	      	campaignManager.createCampaignHOOAssignment(newCampaignHOO);
	      }
	      for (SPQueueWithServiceGoalsWrapper newSPQueueWrapper : newSchedulingPeriodWrapper.getNewSPQueueWrappers())
	      {
	      	SPQueue newSPQueue = newSPQueueWrapper.getSPQueue();
	      	// Same for the new SP queues. createSPQueues later finds each created row by this SP
	      	// ID together with the queue ID, so it must be set before that call.
	      	newSPQueue.setSpID(newSchedulingPeriod.getID());
          spqToInsert.add(newSPQueue);
	      }
    	}
    	catch (BbmCreateException e)
    	{
        String message = "Failed to create the scheduling period or CampaignHOOAssignment";
        CAT.error(message, e);
        throw new ServiceApplicationException(message, e);
    	}
    	catch (RemoteException e)
      {
        String message = "There was a communication fault creating the SchedulingPeriod or CampaignHOOAssignment";
        CAT.error(message, e);
        throw new ServiceApplicationException(message, e);
      }
    	catch (RuntimeException e)
	    {
        String message = "Failed to create the scheduling period due to Runtime Exception";
        CAT.error(message, e);
        throw new ServiceApplicationException(message, e);
	    }
		}
    try
    {
    	// All matched periods are updated in one call; their IDs were copied from the stored
    	// periods in wrapSchedulingPeriodDTO.
    	campaignManager.updateSchedulingPeriods(SchedulingPeriodWithStuffWrapper.convertToSchedulingPeriods(oldSchedulingPeriodWrappers));
    	for (SchedulingPeriodWithStuffWrapper oldSchedulingPeriodWrapper : oldSchedulingPeriodWrappers)
    	{
    		// Unlike the new-period loop above, no SP ID is set here: the period already had an ID
    		// when convertHOO built these records.
    		for (CampaignHOO newCampaignHOO : oldSchedulingPeriodWrapper.getNewCampaignHOOs())
	      {
	      	campaignManager.createCampaignHOOAssignment(newCampaignHOO);
	      }
	      for (CampaignHOO oldCampaignHOO : oldSchedulingPeriodWrapper.getOldCampaignHOOs())
	      {
	      	campaignManager.updateCampaignHOOAssignment(oldCampaignHOO);
	      }
	      // New SP queues of an existing period already got its SP ID in
	      // setSPQueueIDsAndAddToWrappedCollections, so they join the insert list as they are.
	      for (SPQueueWithServiceGoalsWrapper newSPQueueWrapper : oldSchedulingPeriodWrapper.getNewSPQueueWrappers())
	      {
	      	spqToInsert.add(newSPQueueWrapper.getSPQueue());
	      }
	      // Old SP queues carry both the stored ID and DEID, set during conversion, and only need
	      // the field update.
	      for (SPQueueWithServiceGoalsWrapper oldSPQueueWrapper : oldSchedulingPeriodWrapper.getOldSPQueueWrappers())
	      {
	      	spqToUpdate.add(oldSPQueueWrapper.getSPQueue());
	      }
    	}
      CAT.info("suceeded to update SP and CampaignHOOAssignment!");
    }
    catch (BbmCreateException e)
    {
      String message = "Failed to create the SP or CampaignHOOAssignment!";
      CAT.error(message, e);
      throw new ServiceApplicationException(message, e);
    }
    catch (BbmUpdateException e)
    {
      String message = "Failed to update the SP or CampaignHOOAssignment!";
      CAT.error(message, e);
      throw new ServiceApplicationException(message, e);
    }
    catch (RemoteException e)
    {
      String message = "There was a communication fault updating SchedulingPeriods or CampaignHOOAssignment";
      CAT.error(message, e);
      throw new ServiceApplicationException(message, e);
    }
    catch (RuntimeException e)
    {
      String message = "Failed to update the scheduling period or CampaignHOOAssignment due to Runtime Exception";
      CAT.error(message, e);
      throw new ServiceApplicationException(message, e);
    }
    catch (MultiUserException e)
    {
      String message = "Another process is trying to update this scheduling period or CampaignHOOAssignment";
      CAT.error(message, e);
      throw new ServiceApplicationException(message, e);
    }
    
    // Inserts run before updates, and both run after all periods exist. createSPQueues writes the
    // new IDs back into the same SPQueue objects the wrappers hold, which the service goal save
    // below uses as map keys.
    createSPQueues(spqToInsert);
    updateSPQueues(spqToUpdate);
    CAT.info("Succeeded creating/ updating SPQueues!");
    
    // Goals for new and old periods are saved in one pass. This comes last because it needs SP
    // queues that already have IDs.
    createOrUpdateServiceGoals(CollectionUtils.union(newSchedulingPeriodWrappers, oldSchedulingPeriodWrappers));
    // Holds only the rejected DTOs; every DTO not listed here went through the save steps above.
    return schedulingPeriodNotPersistedInfos;
  }

  /**
   * Creates SP queues in batches and copies each returned ID back onto its SPQueue. If a queue has
   * no ID in the returned map, this is reported as an overlap and the whole call aborts; batches
   * sent before it are not undone here.
   */
  protected void createSPQueues(List<SPQueue> spQueues)  throws ServiceApplicationException 
  {
    try
		{ 
      // With 7000 queues the loop runs twice: indexes 0 to 5000, then 5000 to 7000.
      for (int startIndex = 0; startIndex < spQueues.size(); startIndex += SPQUEUE_BATCH_SIZE)
      {
        int endIndex = Math.min(startIndex + SPQUEUE_BATCH_SIZE, spQueues.size());
        // subList is only a view of the input list, so the batch is copied into a list of its own
        // before it is handed to the manager.
        List<SPQueue> currentBatch = new ArrayList<SPQueue>(spQueues.subList(startIndex, endIndex));
        SPQueueIDMap idMap = campaignManager.createSPQueuesWithLimitedFields(currentBatch);
        
        for (SPQueue spQueue : currentBatch)
        {
          // The returned map is keyed by the pair of queue ID and SP ID, so two queues of one
          // batch with the same pair would get the same ID.
          ID spqueueId = idMap.getSPQueueID(spQueue.getQueueID(), spQueue.getSpID());
          if (spqueueId == null)
          {
            String message = "Scheduling Period queue not created due to overlapping time for sp queue with Scheduling Period Id " 
                + spQueue.getSpID() + " and Queue Id " + spQueue.getQueueID();
            CAT.error(message);
            throw new ServiceApplicationException(message);
          }
          else
          {
            spQueue.setID(spqueueId);
          }
        }
      }
    }
    catch (BbmCreateException e) 
		{	    
      CAT.error("Failed to create the SP Queues!", e);
      throw new ServiceApplicationException("Failed to create the SP Queues!" , e);
    }
    catch (RemoteException e)
    {	    
      CAT.error("There was a communication fault invoking campaignManager.createSPQueuesWithLimitedFields()", e);
      throw new ServiceApplicationException("There was a communication fault invoking campaignManager.createSPQueuesWithLimitedFields)", e);
    }
    catch (RuntimeException e)
    {	
      CAT.error("Failed to create the SP Queues due to Runtime Exception", e);
      throw new ServiceApplicationException("Failed to create the sp queues due to Runtime Exception", e);
    }  
  }
  
  /**
   * Same batching as createSPQueues, but nothing comes back, so no IDs are copied.
   */
  protected void updateSPQueues(List<SPQueue> spQueues)  throws ServiceApplicationException
  {
    try
    { 
      for (int startIndex = 0; startIndex < spQueues.size(); startIndex += SPQUEUE_BATCH_SIZE)
      {
        int endIndex = Math.min(startIndex + SPQUEUE_BATCH_SIZE, spQueues.size());
        List<SPQueue> currentBatch = new ArrayList<SPQueue>(spQueues.subList(startIndex, endIndex));
        campaignManager.updateSPQueuesWithLimitedFields(currentBatch);
      }
    }
    catch (BbmUpdateException e) 
    {       
      CAT.error("Failed to update the SP Queues!", e);
      throw new ServiceApplicationException("Failed to update the SP Queues!" , e);
    }
    catch (RemoteException e)
    {     
      CAT.error("There was a communication fault invoking campaignManager.updateSPQueuesWithLimitedFields()", e);
      throw new ServiceApplicationException("There was a communication fault invoking campaignManager.updateSPQueuesWithLimitedFields)", e);
    }
    catch (RuntimeException e)
    { 
      CAT.error("Failed to update the SP Queues due to Runtime Exception", e);
      throw new ServiceApplicationException("Failed to update the SP Queues due to Runtime Exception", e);
    }  
  }
  
  /**
   * This method returns a map telling for each input key whether its scheduling period exists.
   */
  public SchedulingPeriodExternalNaturalKeyMapJAXBType areSaved(Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys, String systemTypeName)
    throws ServiceApplicationException
  {
  	SystemType systemType;
    try
    {
    	// Here an unknown system type name is turned into a ServiceApplicationException instead of
    	// escaping as a runtime exception.
    	systemType = SystemType.valueOf(systemTypeName);
    }
    catch (RuntimeException e)
    {
      throw new ServiceApplicationException(e);
    }
    if (schedulingPeriodExternalNaturalKeys == null || schedulingPeriodExternalNaturalKeys.isEmpty())
    {
      CAT.debug("No Scheduling periods to check");
      // A null or empty input gives an empty map, not null.
      return new SchedulingPeriodExternalNaturalKeyMapJAXBType();
    }
    // Each key maps to true only when a stored period of its campaign starts at exactly the key's
    // start instant; the details are in buildSchedulingPeriodExternalKeyTruthMap.
    Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> preResult = buildSchedulingPeriodExternalKeyTruthMap(schedulingPeriodExternalNaturalKeys, systemType);
    return new SchedulingPeriodExternalNaturalKeyMapJAXBType(preResult);
  }
  
  /**
   * This method is intended as a transport efficient alternative for WS users who happen to know how to interpret bitsets:
   * one character per input key, '1' if its scheduling period exists, '0' otherwise.
   * @param schedulingPeriodExternalNaturalKeys 
   * @param systemTypeName 
   */
  public String doTheseExist(Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys, String systemTypeName)
    throws ServiceApplicationException
  {
    SystemType systemType;
    try
    {
      systemType = SystemType.valueOf(systemTypeName);
    }
    catch (RuntimeException e)
    {
      throw new ServiceApplicationException(e);
    }
    if (schedulingPeriodExternalNaturalKeys == null || schedulingPeriodExternalNaturalKeys.isEmpty())
    {
      CAT.debug("No Scheduling periods to check");
      // No keys give an empty string, so the result length always equals the number of keys.
      return "";
    }
    // One entry per key, so duplicates are kept; the lookup below collapses them into its map.
    Collection<ID> campaignExternalSourceIds = new ArrayList<ID>();
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {
      campaignExternalSourceIds.add(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
    }
    Map<ID, ID> campaignExternalWfoIDMap;
    try
    {
      // A key whose campaign has no internal ID gets null from the get below and is reported as
      // '0' without any period lookup.
      campaignExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
    }
    catch (JdmoException e)
    {
      throw new ServiceApplicationException(e);
    }
    Map<ID, Campaign> wfoIDCampaignMap = getIDCampaignMap(campaignManager, campaignExternalWfoIDMap.values());
    
    // Characters follow the input order; for keys A, B and C where only B's period exists the
    // result is "010".
    StringBuilder preResult = new StringBuilder();
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {    	
      boolean isExistenceProven = false;
      ID wfoCampaignID = campaignExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
      if (wfoCampaignID != null)
      {
      	try
      	{
          Campaign campaign = wfoIDCampaignMap.get(wfoCampaignID);
      		// The key's start date is placed in the campaign's time zone and then converted to the
      		// GMT instant that a stored period's start time is compared with.
      		Calendar startDateWithZone = schedulingPeriodExternalNaturalKey.startCalendarWithZone(campaign.getTimeZone());
          LocalDate startLocalDate = new LocalDate(startDateWithZone.getTime(),campaign.getTimeZone());         
          Date startDateGMT = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(startLocalDate, campaign.getTimeZone());
      		Collection<SchedulingPeriod> candidateSchedulingPeriods = campaignManager.getSchedulingPeriods(wfoCampaignID, startDateGMT, 1, 1);    	
      		// Existence is proven only when the first period returned starts at exactly that
      		// instant; a period that merely covers the date does not count.
      		if (!candidateSchedulingPeriods.isEmpty() && candidateSchedulingPeriods.iterator().next().getStartTime().equals(startDateGMT))	//	strategically paranoid
      		{
      			isExistenceProven = true;
      		}
      	}
      	catch (BbmFinderException e)
      	{
      		throw new ServiceApplicationException(e);
      	}
      	catch (RemoteException e)
      	{
      		throw new ServiceApplicationException(e);
      	}
      }		
      if (isExistenceProven)
      {
        // StringBuilder.append(int) writes the digit character, so this adds '1' and the else
        // branch adds '0'.
        preResult.append(1);
      }
      else
      {
        preResult.append(0);
      }
    }
    return preResult.toString();
  }
  
  /**
   * Container lifecycle hook that fills all four managers. The calls run in order, so when one
   * fails, that manager and every one after it stay null; the failure is only logged and later
   * calls on a null manager throw NullPointerException.
   */
  @PostConstruct
  public void postConstruct()
  {
    try
    {
      campaignManager = WfmManagerFactory.getCampaignManager();
      serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(false);
      workloadManager = WfmManagerFactory.getWorkloadManager();
      workResourceManager = BbmManagerFactory.getWorkResourceManager();
      CAT.info("Succeeded to obtain reference to all managers :)");
    }
    catch (BbmEJBCreateException e)
    {
      CAT.error("Failed to obtain reference to a manager :(", e);
    }
  }
  
  /**
   * This is a public utility for handler classes, not part of the WS contract with machine clients.
   */
  public Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, ID> convertToID(
  	SystemType systemType, Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys, Map<ID, Campaign> outWfoIdCampaignMap)
    throws ServiceApplicationException
  {
    // Returns internal IDs rather than DEIDs; see the overload below.
    return convertToID(systemType, schedulingPeriodExternalNaturalKeys, outWfoIdCampaignMap, false);
  }
  /**
   * Maps each external key to the ID (or DEID when useDEID is true) of the stored period with the
   * same campaign, local start and one-week local end, or to null when none matches. As a side
   * effect the caller's outWfoIdCampaignMap is replaced with the campaigns found.
   */
  public Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, ID> convertToID(
    SystemType systemType, Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys, Map<ID, Campaign> outWfoIdCampaignMap,
    boolean useDEID)
    throws ServiceApplicationException
  {  	
  	MapUtil.flushMap(systemType);
  	SyncUtil.getOrganizationIDsByNamesCaseInsensitive(Collections.<String> emptyList(), workResourceManager, true);
  	
    Date minDate = null;
    Date maxDate = null;
  	Collection<ID> campaignExternalSourceIds = new ArrayList<ID>();
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {
      // @TODO: filter out and report on nulls?!
      campaignExternalSourceIds.add(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
      
      // assume up to a year of scheduling periods
      Date periodStartDate = schedulingPeriodExternalNaturalKey.getStartDate();
      // The search window assumes each period lasts at most a year from its start.
      Date periodGuessEndDate = DateTimeUtil.getDateForDaysAfter(periodStartDate, 365);
      // Running minimum of starts and maximum of guessed ends; for starts on D and D+30, min is D
      // and max is D+395, widened below to D-1 and D+396.
      minDate = minDate == null ? periodStartDate : Collections.min(Arrays.asList(minDate, periodStartDate));
      maxDate = maxDate == null ? periodGuessEndDate : Collections.max(Arrays.asList(maxDate, periodGuessEndDate));
    }
    
    // extend the range by one day on either end (filtered out later when an exact match is found)
    minDate = DateTimeUtil.getDateForDaysAfter(minDate, -1);
    maxDate = DateTimeUtil.getDateForDaysAfter(maxDate, 1);
    
    Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, ID> result = new HashMap<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, ID>();
    // An empty key collection returns an empty map before any campaign or period is loaded.
    if (campaignExternalSourceIds.isEmpty()) return result;
    Map<ID, ID> campaignExternalWfoIDMap;
    try
    {
      campaignExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
      // The caller's map is cleared first, so any earlier content is lost even when the lookup
      // finds nothing.
      outWfoIdCampaignMap.clear();
      outWfoIdCampaignMap.putAll(getIDCampaignMap(campaignManager, campaignExternalWfoIDMap.values()));
    }
    catch (JdmoException e)
    {
      throw new ServiceApplicationException(e);
    }

    // limit the scheduling period search to max/min date ranges from the provided keys
    Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap = buildNaturalKeySchedulingPeriodMap(outWfoIdCampaignMap.keySet(), minDate, maxDate);

    // iterate over user's keys and find the ones that match the campaign ID, start time, and end time
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {
      // A key whose campaign has no internal ID leaves campaignID and campaign null, and
      // campaign.getTimeZone() below then throws NullPointerException.
      ID campaignID = campaignExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
    	Campaign campaign = outWfoIdCampaignMap.get(campaignID);

    	LocalDate startTimeLocal = new LocalDate(schedulingPeriodExternalNaturalKey.startCalendarWithZone(campaign.getTimeZone()).getTime(), campaign.getTimeZone());
    	// The end is always the start plus 7 days, as wrapSchedulingPeriodDTO uses for a
    	// one-week period. Periods stored with a longer end do not match.
    	LocalDate endTimeLocal = new LocalDate(CalendarUtil.convertMidnightDateToCalendarWithZone(DateTimeUtil.getDateForDaysAfter(schedulingPeriodExternalNaturalKey.getStartDate(),DAYS_IN_WEEK), campaign.getTimeZone()));
      
    	// The constructor rejects a null campaign ID or date with a ServiceApplicationException.
    	SchedPeriodNaturalKey schedPeriodNaturalKey = new SchedPeriodNaturalKey(campaignID, startTimeLocal, endTimeLocal);
      SchedulingPeriod schedPeriod = naturalKeyOldSchedulingPeriodMap.get(schedPeriodNaturalKey);      
      ID schedPeriodID = null;
      if (schedPeriod != null)
      {
        // DEID and ID are two different identifiers of the stored period; the flag chooses which
        // one the caller receives.
        if (useDEID)
        {
          schedPeriodID = schedPeriod.getDEID();
        }
        else
        {
          schedPeriodID = schedPeriod.getID();
        }
      }
      // Every input key is put in the result, with null marking "no stored period with this exact
      // key".
      result.put(schedulingPeriodExternalNaturalKey, schedPeriodID);
    }
    return result;
  }

  /**
   * There is an error message when the input ID is not valid.  Wrapper instances
   * include the messages in a field.  This allows all the Schedule Periods to be 
   * validated and all the complaints to be relayed to the caller hierachically.
   */
  protected void convertToEntity(Collection<SchedulingPeriodDTO> noEditSchedulingPeriodDTOs, SystemType systemType, Collection<SchedulingPeriodWithStuffWrapper> newSchedulingPeriodWrappers, Collection<SchedulingPeriodWithStuffWrapper> oldSchedulingPeriodWrappers, List<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos)         
    throws ServiceApplicationException
  {
    // Method parameter may not be immutable. Besides, iterator.remove() does not work with item missing on a protected collection.
    Collection<SchedulingPeriodDTO> schedulingPeriodDTOs = new ArrayList<SchedulingPeriodDTO>(noEditSchedulingPeriodDTOs);

    // Both lists are filled by validateSchedulingPeriodDTOs: distinct campaign IDs, and the queue
    // IDs of every valid DTO.
    Collection<ID> campaignExternalSourceIds = new ArrayList<ID>();
    Collection<ID> queueExternalSourceIds = new ArrayList<ID>();
    // min and max dates of the input periods limit the lookup of existing data
    List<Date> range= validateSchedulingPeriodDTOs(systemType, schedulingPeriodDTOs, schedulingPeriodNotPersistedInfos, campaignExternalSourceIds, queueExternalSourceIds);
    // The lookup window is widened by one day on each side; valid periods spanning D to D+14 give
    // a window from D-1 to D+15.
    Date minDate = DateTimeUtil.getDateForDaysAfter(range.get(0), -1);
    Date maxDate = DateTimeUtil.getDateForDaysAfter(range.get(1), 1);
    
    // The copy may now be empty, because validation removes each DTO that fails, for example one
    // with no natural key.
    if (schedulingPeriodDTOs.isEmpty())
    {
    	return;
    }
    
    Map<ID, ID> campaignExternalWfoIDMap;
    Map<ID, ID> queueExternalWfoIDMap;
    try
    {
      campaignExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
      queueExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, ObjectType.Queue, queueExternalSourceIds, true);
    }
    catch (JdmoException e)
    {
      throw new ServiceApplicationException(e);
    }
    Map<ID, Campaign> wfoIDCampaignMap = getIDCampaignMap(campaignManager, campaignExternalWfoIDMap.values());
    // Filled as a side effect of the next call with the GMT ranges of the stored periods per
    // campaign; wrapSchedulingPeriodDTO uses it to detect overlaps.
    Map<ID,Collection<CalendarRange>> campaignIDToSPIntervals= new HashMap<ID,Collection<CalendarRange>>();
    Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap = buildNaturalKeySchedulingPeriodMapWithCampaignIdMap(wfoIDCampaignMap.keySet(),minDate, maxDate,campaignIDToSPIntervals);
    // Stored hours of operation in the window, keyed by campaign, period ID and local start, so
    // convertHOO can tell updates from inserts.
    Map<SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap = buildNaturalKeySchedulingPeriodHooMap(wfoIDCampaignMap.keySet(),minDate, maxDate);
    // Only SP queues of periods found above are loaded, since only a matched period can have an SP
    // queue to update.
    Map<SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap = buildNaturalKeySchedulingPeriodQueueMap(naturalKeyOldSchedulingPeriodMap.values());
    // The queues are loaded so convertSPQueues can copy each one's media ID.
    Map<ID, Queue> wfoIDQueueMap = buildIDQueueMap(queueExternalWfoIDMap.values());

    // Receives every wrapper built by wrapSchedulingPeriodDTO, whether or not it ends up in the
    // new or old list.
    Collection<SchedulingPeriodWithStuffWrapper> allSchedulingPeriodWrappers = new ArrayList<SchedulingPeriodWithStuffWrapper>();

    // An explicit iterator is kept because it travels in the parameter object, letting
    // validateAndConvertSchedulingPeriodDTO remove the current DTO from this copy.
    Iterator<SchedulingPeriodDTO> iterator = schedulingPeriodDTOs.iterator();
    while (iterator.hasNext())
    {
      SchedulingPeriodDTO schedulingPeriodDTO = iterator.next();
      // The info carries the DTO's key so each message can be traced back to the period it
      // concerns.
      SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo = new SchedulingPeriodNotPersistedInfo(schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey());
      
      // Missing names only add a message; checking goes on so all problems of one DTO are reported
      // together.
      if (CollectionUtils.isEmpty(schedulingPeriodDTO.getOrganizationNames()))
      {
        schedulingPeriodNotPersistedInfo.addOrganizationNamesMissingMessage();
      }
      // Names are matched ignoring case; an unknown name maps to a null ID instead of being
      // dropped.
      Map<String, ID> organizationIDsByNameMap = SyncUtil.getOrganizationIDsByNamesCaseInsensitive(
        schedulingPeriodDTO.getOrganizationNames(), workResourceManager, false); 
      for (Entry<String, ID> nameWithID :  organizationIDsByNameMap.entrySet())
      {
        if (nameWithID.getValue() == null) schedulingPeriodNotPersistedInfo.addNoSuchOrganizatonNameMessage(nameWithID.getKey());
      }
      
      ID wfoCampaignSID = campaignExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getCampaignExternalSourceId()));
      // A campaign with no internal ID cannot be converted, so the DTO is reported now, together
      // with any organization messages already collected.
      if (wfoCampaignSID == null)
      {
        schedulingPeriodNotPersistedInfo.addNoSuchCampaignExternalIdMessage();
        schedulingPeriodNotPersistedInfos.add(schedulingPeriodNotPersistedInfo);
        continue;
      }
      // The campaign had an internal ID but was not returned by getIDCampaignMap.
      if (wfoIDCampaignMap.get(wfoCampaignSID) == null)
      {
          schedulingPeriodNotPersistedInfo.addSchedulingPeriodServerExceptionMessage("An unknown application bug has resulted in scheduling period's campaign not loading.");
          schedulingPeriodNotPersistedInfos.add(schedulingPeriodNotPersistedInfo);
          continue;
      }
      // The parameter object gathers this DTO's state and the shared lookup maps, so the private
      // conversion steps can pass one argument.
      ConvertSchedulingPeriodDTOParameters parameters = new ConvertSchedulingPeriodDTOParameters(systemType, wfoCampaignSID, 
        iterator, schedulingPeriodDTO, schedulingPeriodNotPersistedInfo,
        new ConvertSchedulingPeriodDTOCollectionParameters(
          schedulingPeriodNotPersistedInfos, newSchedulingPeriodWrappers, oldSchedulingPeriodWrappers, allSchedulingPeriodWrappers),
        new ConvertSchedulingPeriodDTOMapParameters(
          organizationIDsByNameMap, wfoIDCampaignMap, queueExternalWfoIDMap, wfoIDQueueMap, naturalKeyOldSchedulingPeriodMap, naturalKeyOldSchedulingPeriodHooMap, naturalKeyOldSPQueueMap));
      Campaign campaign = parameters.getCampaign();
      Calendar schedulingPeriodStart = schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().startCalendarWithZone(campaign.getTimeZone());
      // A wrong weekday only adds a message. validateAndConvertSchedulingPeriodDTO later sees it
      // among the messages, reports the DTO as not persisted and skips its conversion.
      validateStartOfWeekWithCampaign(schedulingPeriodStart, campaign, parameters.getSchedulingPeriodNotPersistedInfo());
      // A false result means an overlap with a stored period, which has already been reported, so
      // the DTO is not converted.
      if (wrapSchedulingPeriodDTO(parameters, campaignIDToSPIntervals))
      {
        validateAndConvertSchedulingPeriodDTO(parameters);
      }
    }
  }

  /**
   * Returns false if cannot wrap, i.e. a new scheduling period overlaps an existing one.
   */
  private boolean wrapSchedulingPeriodDTO(ConvertSchedulingPeriodDTOParameters parameters,Map<ID,Collection<CalendarRange>> campaignIDToSPIntervals)
		throws ServiceApplicationException
  {
    // The wrapper is registered before the match is known, so it is in the all-wrappers list even
    // when the overlap check then rejects it.
    SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper = new SchedulingPeriodWithStuffWrapper();
    parameters.getAllSchedulingPeriodWrappers().add(schedulingPeriodWrapper);
    SchedulingPeriod schedulingPeriod = new SchedulingPeriod();
    schedulingPeriodWrapper.setSchedulingPeriod(schedulingPeriod);
    schedulingPeriod.setCampaignID(parameters.getWfoCampaignSID());
    // Requirements of an imported period are always set to manual FTE mode.
    schedulingPeriod.setManualFteRequirementsMode(true);
    // The description records when the sync ran, so every run writes a different value.
    schedulingPeriod.setDescription("synched at time " + Calendar.getInstance().getTime());
    // Local start is the key's start date taken in the campaign's time zone.
    schedulingPeriod.setStartTimeLocal(new LocalDate(parameters.getSchedulingPeriodDTO().getSchedulingPeriodExternalNaturalKey().startCalendarWithZone(parameters.getCampaign().getTimeZone()).getTime(), parameters.getCampaign().getTimeZone()));
    schedulingPeriod.setSkillBased(parameters.getSchedulingPeriodDTO().isSkillBased());
    // The values can include null IDs for organization names that were not found; those names
    // already have messages.
    schedulingPeriod.setOrgs(parameters.getOrganizationIDsByNameMap().values());
    schedulingPeriod.setUsingAllEmployees(parameters.getSchedulingPeriodDTO().isUsingAllEmployees());
    // The end is 7 days after the key's start date for each hours-of-operation DTO, and at least
    // one week. The natural-key lookup and overlap check below rely on this full end.
    schedulingPeriod.setEndTimeLocal(new LocalDate(CalendarUtil.convertMidnightDateToCalendarWithZone(DateTimeUtil.getDateForDaysAfter(parameters.getSchedulingPeriodDTO().getSchedulingPeriodExternalNaturalKey().getStartDate(),DAYS_IN_WEEK * Math.max(1, parameters.getSchedulingPeriodDTO().getHoursOfOperationDTOs().size())), parameters.getCampaign().getTimeZone())));
    
    // The key is campaign, local start and local end. An existing period is matched only
    // when all three are equal.
    SchedPeriodNaturalKey schedPeriodNaturalKey = new SchedPeriodNaturalKey(parameters.getWfoCampaignSID(), schedulingPeriod.getStartTimeLocal(), schedulingPeriod.getEndTimeLocal());
    Map<SchedPeriodNaturalKey, SchedulingPeriod> keyToExistingSPMap  =  parameters.getNaturalKeyOldSchedulingPeriodMap();
    // With two hours-of-operation DTOs starting on D, the key is (campaign, D, D+14) and matches
    // only a stored period with exactly that start and end.
    ID wfoSchedPeriodID = keyToExistingSPMap.get(schedPeriodNaturalKey) != null ? keyToExistingSPMap.get(schedPeriodNaturalKey).getID() : null;
    CAT.debug("wfoSchedPeriodID: " + wfoSchedPeriodID);
    
    // Must be set before the overlap check, which reads the wrapper back from the parameter
    // object.
    parameters.setSchedulingPeriodWithStuffWrapper(schedulingPeriodWrapper);
    // A matched period takes the stored ID and skips the overlap check, since the stored range it
    // would meet is its own.
    if (wfoSchedPeriodID != null)
    {
      schedulingPeriod.setID(wfoSchedPeriodID);
      parameters.getOldSchedulingPeriodWrappers().add(schedulingPeriodWrapper);
      return true;
    }
    else
    {
      // Only periods with no exact match are checked against the stored ranges of their campaign.
      if (!isSchedulingPeriodDTOOverlapExisting(parameters,campaignIDToSPIntervals))
      {
      	parameters.getNewSchedulingPeriodWrappers().add(schedulingPeriodWrapper);
      	return true;	
      }
      else
      {
       return false;	
      }
     
    }
  }

	/**
	 * Returns true and reports the DTO when the new period's range shares a positive number of
	 * minutes with any stored period of its campaign. An overlap interval of zero minutes is not
	 * counted.
	 */
	private boolean isSchedulingPeriodDTOOverlapExisting(ConvertSchedulingPeriodDTOParameters parameters,Map<ID,Collection<CalendarRange>> campaignIDToSPIntervals) 
	{
		SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper=parameters.getSchedulingPeriodWithStuffWrapper();
		SchedulingPeriod schedulingPeriod= schedulingPeriodWrapper.getSchedulingPeriod();
		TimeZone timeZone = parameters.getCampaign().getTimeZone();
		// The period's local start and end are turned into instants in the campaign's zone before
		// they are compared with the stored GMT ranges.
		TimeRange spRange = new TimeRange(schedulingPeriod.getStartTimeLocal().getTime(timeZone), schedulingPeriod.getEndTimeLocal().getTime(timeZone));
    // Null when the campaign has no stored periods in the window, which counts as no overlap.
    Collection<CalendarRange> existingSPRangeCollection = campaignIDToSPIntervals.get(parameters.getCampaign().getID());
    
    if(existingSPRangeCollection!=null)
    {
    	for(CalendarRange existingSPRange:existingSPRangeCollection)
      {
      	TimeRange overlapInterval = existingSPRange.getOverlapInterval(spRange);
      	if((overlapInterval!= null) && (overlapInterval.getDurationMin()>0))
      	{
      		SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo=parameters.getSchedulingPeriodNotPersistedInfo();
          // The first overlap found ends the check; the info is added to the not-persisted list
          // once.
          schedulingPeriodNotPersistedInfo.logAndAddError(CAT,schedulingPeriodNotPersistedInfo.getTimePeriodOverlap(schedulingPeriod.getCampaignID()));
          parameters.getSchedulingPeriodNotPersistedInfos().add(schedulingPeriodNotPersistedInfo);
      		return true;
      	}	
      }
    }
 
    return false;
	}

	private void validateAndConvertSchedulingPeriodDTO(ConvertSchedulingPeriodDTOParameters parameters)
  	throws ServiceApplicationException
  {
    SchedulingPeriodDTO schedulingPeriodDTO = parameters.getSchedulingPeriodDTO();
    // Adds messages for bad queue, skill or goal type references without stopping at the first
    // one.
    validateSPQueueDTOsAndConvertServiceGoalType(parameters.getSystemType(), parameters.getQueueExternalWfoIDMap(), schedulingPeriodDTO, parameters.getSchedulingPeriodNotPersistedInfo());
    // Messages from any earlier step for this DTO, such as organizations or week start, also block
    // conversion here.
    if (!parameters.getSchedulingPeriodNotPersistedInfo().getMessages().isEmpty())
    {
      CAT.error("User error: Scheduling Period entity will not be persisted");
      // for complainants, a single collection of messages from all schedulingPeriodDTOs is assumed
      parameters.getSchedulingPeriodNotPersistedInfos().add(parameters.getSchedulingPeriodNotPersistedInfo());
      // remove the dto from the dto list so that it doesn't get wrapped later (with some bogus stuff)
      parameters.getSchedulingPeriodDTOIterator().remove();
    } 
    else
    {
      convertSchedulingPeriodDTO(parameters);
    }
  }
  
  /**
   * Adds a message when the key's start falls on a different weekday than the campaign's week
   * start. For example, with a Monday week start (Calendar.MONDAY, 2) and a key starting on a
   * Sunday (1) the message is added.
   */
  private void validateStartOfWeekWithCampaign(Calendar schedulingPeriodStart, Campaign campaign, SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo)
  {
    if (schedulingPeriodStart.get(Calendar.DAY_OF_WEEK) != CampaignServiceDelegate.campaignWeekStartMinutesToDayOfWeek(campaign.getWeekStart()))
    {
      schedulingPeriodNotPersistedInfo.addStartDateInKeyNotOnCampaignWeekStartMessage(schedulingPeriodStart, CampaignServiceDelegate.campaignWeekStartMinutesToDayOfWeek(campaign.getWeekStart()));
    }
  }

  private void validateSPQueueDTOsAndConvertServiceGoalType(SystemType systemType, Map<ID, ID> queueExternalWfoIDMap, SchedulingPeriodDTO schedulingPeriodDTO, SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo)
    throws ServiceApplicationException
  {
    if (schedulingPeriodDTO.getSchedulingPeriodQueueDTOs() != null)
    {
      for (SchedulingPeriodQueueDTO schedulingPeriodQueueDTO : schedulingPeriodDTO.getSchedulingPeriodQueueDTOs())
        {
      	// The DTO's own checks write into the same info, so its messages also block conversion.
      	schedulingPeriodQueueDTO.validate(schedulingPeriodNotPersistedInfo);
          ID wfoQueueSID = queueExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodQueueDTO.getQueueExternalSourceId()));
          
          if (wfoQueueSID == null)
          {
            schedulingPeriodNotPersistedInfo.addNoSuchQueueExternalIdMessage(schedulingPeriodQueueDTO.getQueueExternalSourceId());
          }
          // A skill is optional; only a given one must resolve to an internal ID.
          if (schedulingPeriodQueueDTO.getSkillExternalSourceId() != null)
          {
            try
          	{
            	ID wfoSkillSID = MapUtil.getExternalToWfoID(systemType, ObjectType.Skill, ExternalIDUtil.buildExternalID(systemType, schedulingPeriodQueueDTO.getSkillExternalSourceId()));
              if (wfoSkillSID == null)
            	{
              	schedulingPeriodNotPersistedInfo.addNoSuchSkillExternalIdMessage(schedulingPeriodQueueDTO.getSkillExternalSourceId());
            	}
          	}
            catch (NumberFormatException e)
            {
              // Converted so a malformed skill ID aborts the whole import as a
              // ServiceApplicationException.
              throw new ServiceApplicationException(e);
            }
            catch (JdmoException e)
            {
              throw new ServiceApplicationException(e);
            }
          }
          // Called here only to add a message for an unknown goal type; the boolean result is not
          // used.
          convertToServiceLevelGoalType(schedulingPeriodQueueDTO.getServiceGoalType(), schedulingPeriodNotPersistedInfo);
          
        }
    }
  }

  private void convertSchedulingPeriodDTO(ConvertSchedulingPeriodDTOParameters parameters)
  	throws ServiceApplicationException
  {
    SchedulingPeriodDTO schedulingPeriodDTO = parameters.getSchedulingPeriodDTO();
    SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper = parameters.getSchedulingPeriodWithStuffWrapper();
    SchedulingPeriod schedulingPeriod = schedulingPeriodWrapper.getSchedulingPeriod();
    // set up scheduling period name and comps all weeks
    Campaign campaign = parameters.getCampaign();
    Calendar weekStartWithZone = schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().startCalendarWithZone(campaign.getTimeZone());
    // Cloned so the end can be moved without moving the start.
    Calendar weekEndWithZone = (Calendar)(weekStartWithZone.clone());
   
    // Starts as one week after the start; convertHOO then moves it on by one week for each further
    // hours-of-operation DTO.
    weekEndWithZone.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
    
    // convertHOO advances both calendars in place, so after this call they hold the last week's
    // range, not the first.
    convertHOO(parameters.getNaturalKeyOldSchedulingPeriodHooMap(), schedulingPeriodDTO, parameters.getWfoCampaignSID(), campaign, schedulingPeriodWrapper, weekStartWithZone, weekEndWithZone);
    // set the scheduling period name to be startDate,ToendDate
    DateFormat localZoneFormat = new SimpleDateFormat(DATE_FORMAT);
    localZoneFormat.setTimeZone(parameters.getCampaign().getTimeZone());
    // Because of that, with three weeks starting on S the name shows S+14 "To" S+21, not S "To"
    // S+21.
    schedulingPeriod.setName(localZoneFormat.format(weekStartWithZone.getTime())+"To"+localZoneFormat.format(weekEndWithZone.getTime()));
    // This sets again the end computed in wrapSchedulingPeriodDTO. The period ends 7 days
    // times the number of hours-of-operation DTOs after its start, which matches the end computed
    // during validation.
    schedulingPeriod.setEndTimeLocal(new LocalDate(weekEndWithZone.getTime(), parameters.getCampaign().getTimeZone()));
    // A null queue DTO list means the period gets no SP queues and so no service goals.
    if (schedulingPeriodDTO.getSchedulingPeriodQueueDTOs() != null)
    {
      convertSPQueues(parameters);
    }
  }
  
  /**
   * Builds one CampaignHOO per hours-of-operation DTO, each covering the next week from the given
   * start. Each record goes to the wrapper's old list when a stored record with the same campaign,
   * period ID and local start exists, otherwise to its new list.
   */
  private void convertHOO(Map<SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap, SchedulingPeriodDTO schedulingPeriodDTO, ID wfoCampaignSID,
  	Campaign campaign, SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper, Calendar weekStartWithZone, Calendar weekEndWithZone)
  	throws ServiceApplicationException
  {
    SchedulingPeriod schedulingPeriod = schedulingPeriodWrapper.getSchedulingPeriod();
    // create or update campaign HOO
    if(schedulingPeriodDTO.getHoursOfOperationDTOs()!=null)
    {
      // The first week uses the calendars as passed in; each later week moves both by 7 days
      // first.
      boolean isFirstIteration = true;
      List<CampaignHOO> campaignHOOs = new ArrayList<CampaignHOO>();
      for(HoursOfOperationDTO schedulingWeekDTO:schedulingPeriodDTO.getHoursOfOperationDTOs())
      {   
        if (!isFirstIteration)
        {
          weekStartWithZone.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
          weekEndWithZone.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
        }
        CampaignHOO campaignHOO = new CampaignHOO();
        campaignHOO.setCampaignID(wfoCampaignSID);
        // Null for a new period; createOrUpdate fills it in after the period is created.
        campaignHOO.setSPID(schedulingPeriod.getID());

       // map the DTO day index to the calendar day of week, offset by the campaign week start
       int j=1;
       // Calendar weekday of the campaign's week start, 1 for Sunday through 7 for Saturday.
       int weekStartDay=CampaignServiceDelegate.campaignWeekStartMinutesToDayOfWeek(campaign.getWeekStart());
       // The DTO arrays are read at indexes 1 to 7, so they need at least 8 entries. Index 1 is
       // the campaign's first weekday. With weekStartDay 2, i = 1..6 map to days 2..7 and i = 7
       // wraps to 8 - 7 = 1.
       for (short i = 1; i <= 7; i++)
       {
     	   // For weekStartDay 1 the general formula would also give j = i, so both branches agree.
     	   if(weekStartDay!=1)
     	   {	 
             j= weekStartDay + i -1;
             if(j>7)
             {
            	 j=j-7;
             }
     	   }
     	   else
     	   {
     		   j=i;
     	   }
     	     	  
         campaignHOO.setDayOpen((short)j,schedulingWeekDTO.getDayOpen()[i]);
         campaignHOO.setDayClose((short)j,schedulingWeekDTO.getDayClose()[i]);
       }
        // Each record spans exactly its own week in local time; its start is also its key for
        // matching stored records.
        campaignHOO.setStartTimeLocal(new LocalDate(weekStartWithZone.getTime(), campaign.getTimeZone()));
        campaignHOO.setEndTimeLocal(new LocalDate(weekEndWithZone.getTime(), campaign.getTimeZone()));
        campaignHOOs.add(campaignHOO);
        ID wfoSchedPeriodHOOID = null;

        // only an existing scheduling period can have an existing HOO to update
        if (schedulingPeriod.getID() != null)
        {
          SchedPeriodHOONaturalKey HOOKey = new SchedPeriodHOONaturalKey(wfoCampaignSID, schedulingPeriod.getID(), campaignHOO.getStartTimeLocal());
          CampaignHOO preUpdateSchedulePeriodHOO = naturalKeyOldSchedulingPeriodHooMap.get(HOOKey);
          CAT.debug("preUpdateSchedulePeriodHOO: " + preUpdateSchedulePeriodHOO);
          wfoSchedPeriodHOOID = preUpdateSchedulePeriodHOO == null ? null: preUpdateSchedulePeriodHOO.getID();
          CAT.debug("wfoSchedPeriodHOOID: " + wfoSchedPeriodHOOID);
        }
        // A found ID means the record updates the stored one; otherwise it is created later with
        // the period's ID.
        if(wfoSchedPeriodHOOID != null)
        {
          campaignHOO.setID(wfoSchedPeriodHOOID);
          schedulingPeriodWrapper.getOldCampaignHOOs().add(campaignHOO);
        }
        else
        {
          schedulingPeriodWrapper.getNewCampaignHOOs().add(campaignHOO);
        }
        
        isFirstIteration = false;
      }
    }		
  }
  
  /**
   * For each queue DTO, builds an SPQueue and files it as new or old. It copies the media, skill,
   * goal type, answer time and patience onto it. It then builds the goal time series over the
   * period's on/off hours from a constant goal or an encoded series and stores it on the SPQueue's
   * wrapper.
   */
  private void convertSPQueues(ConvertSchedulingPeriodDTOParameters parameters)
  	throws ServiceApplicationException
  {
  	  	
    MapUtil.SystemType systemType = parameters.getSystemType();
    Map<ID, ID> queueExternalWfoIDMap = parameters.getQueueExternalWfoIDMap();
    Map<SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap = parameters.getNaturalKeyOldSPQueueMap();
    Map<ID, Queue> wfoIDQueueMap = parameters.getWfoIDQueueMap();
    SchedulingPeriodDTO schedulingPeriodDTO = parameters.getSchedulingPeriodDTO();
    SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo = parameters.getSchedulingPeriodNotPersistedInfo();
    Campaign campaign = parameters.getCampaign();
    SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper = parameters.getSchedulingPeriodWithStuffWrapper();
    SchedulingPeriod schedulingPeriod = schedulingPeriodWrapper.getSchedulingPeriod();
    ID wfoSchedPeriodID = schedulingPeriod.getID();

    List<SPQueueWithServiceGoalsWrapper> spQueueWrappers = new ArrayList<SPQueueWithServiceGoalsWrapper>();
    for (SchedulingPeriodQueueDTO schedulingPeriodQueueDTO : schedulingPeriodDTO.getSchedulingPeriodQueueDTOs())
    {          
      SPQueue spQueue = new SPQueue();
      SPQueueWithServiceGoalsWrapper spQueueWrapper = new SPQueueWithServiceGoalsWrapper();
      spQueueWrapper.setSPQueue(spQueue);
      spQueueWrappers.add(spQueueWrapper);
      // Sets SP and queue IDs and files the wrapper as new or old, by whether a stored SP queue of
      // this period and queue exists.
      setSPQueueIDsAndAddToWrappedCollections(systemType, queueExternalWfoIDMap, naturalKeyOldSPQueueMap, schedulingPeriodWrapper, wfoSchedPeriodID,
      		schedulingPeriodQueueDTO, spQueueWrapper);
      
      // the SP queue takes the media of its queue
      spQueue.setMediaID(wfoIDQueueMap.get(spQueue.getQueueID()).getMediaID());
      setSPQueueSkills(systemType, spQueue, schedulingPeriodQueueDTO);      

      spQueue.setServiceLevelGoalType(convertToServiceLevelGoalType(schedulingPeriodQueueDTO.getServiceGoalType(), schedulingPeriodNotPersistedInfo));
      // The answer waiting time is set only for this goal type; a null value there becomes 0.
      if(schedulingPeriodQueueDTO.getServiceGoalType().trim().equals("SERVICE_LEVEL_ANSWER_TIME"))
      {
        spQueue.setSlAnswerWaitingTime(schedulingPeriodQueueDTO.getServiceLevelAnswerTime() == null? 0: schedulingPeriodQueueDTO.getServiceLevelAnswerTime().intValue());
      }
      spQueue.setPatience(schedulingPeriodQueueDTO.getAbandonmentTime());
      
      ServiceGoalDTO serviceGoalDTO = schedulingPeriodQueueDTO.getServiceGoalDTO();
      ServiceGoalSeriesDTO serviceGoalSeriesDTO = schedulingPeriodQueueDTO.getServiceGoalSeriesDTO();

      // Queue-level hours of operation, when given, replace the period's for this queue's on/off
      // hours.
      List<HoursOfOperationDTO> hoursOfOperationDTOs = CollectionUtils.isEmpty(schedulingPeriodQueueDTO.getOverrideHoursOfOperationDTOs())
          ? schedulingPeriodDTO.getHoursOfOperationDTOs()
          : schedulingPeriodQueueDTO.getOverrideHoursOfOperationDTOs();
      
      // Entries are walked in insertion order; in the series case each kept entry consumes the
      // next decoded value.
      LinkedHashMap<Calendar, Boolean> onOffHoursMap = com.calbeno.wfm.ws.util.TimePeriodUtil.buildOnOffHoursMap(schedulingPeriod.getStartTimeLocal().getCalendar(campaign.getTimeZone()), 
          schedulingPeriod.getEndTimeLocal().getCalendar(campaign.getTimeZone()), hoursOfOperationDTOs);
      // GMT dates already seen, to skip duplicate hours at DST transitions
      HashSet<Date> gmtDateHash= new HashSet<Date>();

        // a false goal type builds a service level percent series, a true one an average speed of answer series
        if (!spQueueWrapper.getSPQueue().getServiceLevelGoalType())
        {
         boolean hasSLError=false;
          List<ServiceLevelPercentTimeSeriesDataItem> serviceGoalsTimeSeries = new ArrayList<ServiceLevelPercentTimeSeriesDataItem>();
          // Integer.MIN_VALUE is only a placeholder; it is read only when serviceGoalDTO is
          // present, and then it is overwritten first.
          int serviceLevelPercentConstant = Integer.MIN_VALUE;
          int[] slPercent = null;
          // A constant goal wins over a series; without one, the series DTO is what supplies the
          // values.
          if (serviceGoalDTO != null)
          {
            serviceLevelPercentConstant = serviceGoalDTO.getServiceLevelPercent();
          }
          else
          {
            String serviceLevelPercentEncoded = serviceGoalSeriesDTO.getServiceLevelPercentSeriesEncoded();
            // For a one-week period this is 7, so the decoded series must have 168 values.
            int daysInPeriod=DateTimeUtil.daysBetween(schedulingPeriod.getStartTimeLocal().getCalendar(campaign.getTimeZone()),schedulingPeriod.getEndTimeLocal().getCalendar(campaign.getTimeZone()));
            slPercent = EncodeUtil.base64ToInt(serviceLevelPercentEncoded);
            // On a length mismatch the queue gets an empty series. The problem is only
            // debug-logged; no message is added to the not-persisted info.
            if(slPercent.length!=(daysInPeriod*HOUR_PER_DAY))
            {
              CAT.debug(new StringBuilder().append("ServiceLevelPercentTimeSeriesDataItem not created for sp queue: ")
                  .append(spQueueWrapper.getSPQueue().getID())
                  .append(". In Scheduling period ")
                  .append(schedulingPeriod.getID())
                  .append("has a service level time series of length ")
                  .append(serviceLevelPercentEncoded.length())
                  .append(" which is not the same as ")
                  .append(HOUR_PER_DAY)
                  .append(" times the number of days ")
                  .append(daysInPeriod)
                  .append(" in the scheduling period for the queue ")
                  .append(spQueueWrapper.getSPQueue().getID())
                  .toString());
              hasSLError=true;
            }
          }
          if(!hasSLError)
          {
            int counter = 0;
            for (Entry<Calendar, Boolean> dateOnOff : onOffHoursMap.entrySet())
            {
                // hash GMT dates, to prevent duplicates on DST
                LocalDate temp= new LocalDate(dateOnOff.getKey().getTime(),campaign.getTimeZone());
                Date gmtDate = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(temp, campaign.getTimeZone());
                
                // At a clock change back, two local hours can give the same GMT instant. The
                // second is skipped and the counter is not advanced, so the next kept hour takes
                // the next value.
                if (gmtDateHash.contains(gmtDate))
                {
                  CAT.debug(new StringBuilder().append("ServiceLevelPercentTimeSeriesDataItem not created for date: ")
                      .append(gmtDate).append(". ")
                      .append("Data item was already created for that date for SPQueue ID: ")
                      .append(spQueueWrapper.getSPQueue().getID())
                      .append(".  This was likely due to a DST transition.")
                      .toString());
                  continue;
                }
                gmtDateHash.add(gmtDate);
                int curSLPercent = 0;
                if(serviceGoalDTO != null)
                {
                  curSLPercent = serviceLevelPercentConstant;
                }
                else
                {
                  curSLPercent = slPercent[counter];
                  counter++;
                }
                // Hours the queue is closed get 0 whatever the goal; open hours get the constant
                // or the series value.
                ServiceLevelPercentTimeSeriesDataItem slItem = new ServiceLevelPercentTimeSeriesDataItem(gmtDate, dateOnOff.getValue() ? curSLPercent : 0.0);
                
                serviceGoalsTimeSeries.add(slItem);
              }
          }
          // Set even when empty, so the later goal save always finds a list for this queue.
          spQueueWrapper.setAllServiceGoals(serviceGoalsTimeSeries);
          CAT.debug("serviceGoalTSsize: " +  serviceGoalsTimeSeries.size());
        }
        else
        {
          List<ASATimeSeriesDataItem> serviceGoalsTimeSeries = new ArrayList<ASATimeSeriesDataItem>();
          boolean hasASAError=false;

          // Same placeholder role as serviceLevelPercentConstant above, read only when a constant
          // goal exists.
          int averageSpeedToAnswerConstant = Integer.MIN_VALUE;
          
          int[] asaPercent = null;
          if (serviceGoalDTO != null)
        	{
            averageSpeedToAnswerConstant = serviceGoalDTO.getAverageAnswerTime();
        	}
        	else
        	{
            String asaPercentEncoded = serviceGoalSeriesDTO.getAverageAnswerTimeSeriesEncoded();
            int daysInPeriod=DateTimeUtil.daysBetween(schedulingPeriod.getStartTimeLocal().getCalendar(campaign.getTimeZone()),schedulingPeriod.getEndTimeLocal().getCalendar(campaign.getTimeZone()));
            asaPercent = EncodeUtil.base64ToInt(asaPercentEncoded);
            // Same 24-values-per-day rule as the service level series; a mismatch leaves this
            // queue with an empty list.
            if(asaPercent.length!=(daysInPeriod*HOUR_PER_DAY))
            {
              CAT.debug(new StringBuilder().append("ASATimeSeriesDataItem not created for sp queue: ")
                .append(spQueueWrapper.getSPQueue().getID())
                .append(". In Scheduling period ")
                .append(schedulingPeriod.getID())
                .append("has a service level time series of length ")
                .append(asaPercentEncoded.length())
                .append(" which is not the same as ")
                .append(HOUR_PER_DAY)
                .append(" times the number of days ")
                .append(daysInPeriod)
                .append(" in the scheduling period for the queue ")
                .append(spQueueWrapper.getSPQueue().getID())
                .toString());
              hasASAError=true;
            }
        	}
          if(!hasASAError)
          {
            int counter = 0;
            for (Entry<Calendar, Boolean> dateOnOff : onOffHoursMap.entrySet())
            {
                
                LocalDate temp= new LocalDate(dateOnOff.getKey().getTime(),campaign.getTimeZone());
                Date gmtDate = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(temp, campaign.getTimeZone());
                // Duplicate GMT instants are skipped here too; gmtDateHash is fresh per queue and
                // only one of the two branches runs.
                if (gmtDateHash.contains(gmtDate))
                {
                  CAT.debug(new StringBuilder().append("ASATimeSeriesDataItem not created for date: ")
                      .append(gmtDate).append(". ")
                      .append("Data item was already created for that date for SPQueue ID: ")
                      .append(spQueueWrapper.getSPQueue().getID())
                      .append(".  This was likely due to a DST transition.")
                      .toString());
                  continue;
                }
                gmtDateHash.add(gmtDate);
                int curASAPercent = 0;
                if(serviceGoalDTO != null)
                {
                  curASAPercent = averageSpeedToAnswerConstant;
                }
                else
                {
                  curASAPercent = asaPercent[counter];
                  counter++;
                }
                // Unlike the service level branch, the item's time is the map key's own instant;
                // gmtDate is used only for the duplicate check.
                ASATimeSeriesDataItem asaItem = new ASATimeSeriesDataItem(dateOnOff.getKey().getTime(), dateOnOff.getValue() ? curASAPercent : 0.0);
                
                serviceGoalsTimeSeries.add(asaItem);
              }
          }
          spQueueWrapper.setAllServiceGoals(serviceGoalsTimeSeries);
        }
      }
    }
  
  private void setSPQueueIDsAndAddToWrappedCollections(SystemType systemType, Map<ID, ID> queueExternalWfoIDMap,
  	Map<SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap, SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper, ID wfoSchedPeriodID, SchedulingPeriodQueueDTO schedulingPeriodQueueDTO,
  	SPQueueWithServiceGoalsWrapper spQueueWrapper)
  	throws ServiceApplicationException
	{	
		SPQueue spQueue = spQueueWrapper.getSPQueue();
		// Null for a new period; in that case no stored SP queue can match and the queue is always
		// filed as new.
		spQueue.setSpID(wfoSchedPeriodID);
    ID wfoQueueSID = queueExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodQueueDTO.getQueueExternalSourceId()));
		spQueue.setQueueID(wfoQueueSID);
		ID wfoSPQueueID = null;  
    ID wfoSPQueueDEID = null; 
    if (spQueue.getSpID() != null)
    {
      // Throws when the queue ID is null; the validation step should already have rejected such a
      // DTO.
      SPQueueNaturalKey spQueueNaturalKey = new SPQueueNaturalKey(spQueue.getSpID(), spQueue.getQueueID());
                                  
      SPQueue preUpdateSPQueue = naturalKeyOldSPQueueMap.get(spQueueNaturalKey);     
      CAT.debug("preUpdateSPQueue: " + preUpdateSPQueue);
      wfoSPQueueID = preUpdateSPQueue == null ? null : preUpdateSPQueue.getID();
      wfoSPQueueDEID = preUpdateSPQueue == null ? null : preUpdateSPQueue.getDEID();
      
      CAT.debug("wfoSchedPeriodID: " + wfoSPQueueID);
    }
    if(wfoSPQueueID != null)
    {
      spQueue.setID(wfoSPQueueID);
      // The stored DEID is passed to setFieldValue with index 0, so the update carries it along
      // with the stored ID.
      spQueue.setFieldValue(0, wfoSPQueueDEID);
      schedulingPeriodWrapper.getOldSPQueueWrappers().add(spQueueWrapper);
    }
    else
    {
      schedulingPeriodWrapper.getNewSPQueueWrappers().add(spQueueWrapper);
    }
	}
  
  /**
   * Sets at most one skill, resolved from the DTO's external skill ID; without one, the SP queue's
   * skills are left as they are.
   */
  private void setSPQueueSkills(SystemType systemType, SPQueue spQueue, SchedulingPeriodQueueDTO schedulingPeriodQueueDTO)
  	throws ServiceApplicationException
  {
    if (schedulingPeriodQueueDTO.getSkillExternalSourceId() != null)
    {
      ID wfoSkillDEID;
      try
    	{
        wfoSkillDEID = MapUtil.getExternalToWfoID(systemType, ObjectType.Skill, ExternalIDUtil.buildExternalID(systemType, schedulingPeriodQueueDTO.getSkillExternalSourceId()));
        spQueue.setSkills(Arrays.asList(wfoSkillDEID));
    	}
      catch (JdmoException e)
      {
        throw new ServiceApplicationException(e);
      }
    }
  }
  
  /**
   * Creates or updates the service goals of the SP queues of the given scheduling periods, saved in batches.
   * @param schedulingPeriodWrappers old and new scheduling periods whose SP queues carry the service goals
   * @throws ServiceApplicationException an error occurred while saving the service goals
   */
  private void createOrUpdateServiceGoals(Collection<SchedulingPeriodWithStuffWrapper> schedulingPeriodWrappers)
    throws ServiceApplicationException
  {
    // Counts data items in the current batch, not SP queues or periods.
    int goalsCount = 0;
    // Collects each SP queue with its whole series; it is cleared after every flush.
    Map<SPQueue, List<ServiceGoalsTimeSeriesDataItem>> serviceGoalsBySPQueue = new HashMap<SPQueue, List<ServiceGoalsTimeSeriesDataItem>>();
    
    try
    { 
    	for (SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper : schedulingPeriodWrappers)
      {
    		// New and old SP queues are treated alike; the bulk call both creates and updates.
    		for(SPQueueWithServiceGoalsWrapper spQueueWithServiceGoalsWrapper: (Collection<SPQueueWithServiceGoalsWrapper>) CollectionUtils.union(schedulingPeriodWrapper.getNewSPQueueWrappers(), schedulingPeriodWrapper.getOldSPQueueWrappers()))
    		{
	      	serviceGoalsBySPQueue.put(spQueueWithServiceGoalsWrapper.getSPQueue(), spQueueWithServiceGoalsWrapper.getAllServiceGoals());	          
	        goalsCount += spQueueWithServiceGoalsWrapper.getAllServiceGoals().size();
    	}
        
        // The test runs only after a period's queues are all added. With 60000 items per period,
        // the first flush happens after the second period, with 120000 items.
        if (goalsCount >= SG_BATCH_SIZE)
        {
          serviceGoalsManager.bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(serviceGoalsBySPQueue);
          
          serviceGoalsBySPQueue.clear();
          goalsCount = 0;
        }
      }
          
      // Sends whatever is left after the last full batch.
      if (goalsCount > 0)
      {
        serviceGoalsManager.bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(serviceGoalsBySPQueue);
      }
    }
    catch (BbmUpdateException e) 
    {       
      CAT.error("Failed to save the service goals!", e);
      throw new ServiceApplicationException("The service goals have not been saved.!" , e);
    }
    catch (RemoteException e)
    {     
      CAT.error("RemoteException while saving service goals saving !", e);
      throw new ServiceApplicationException("RemoteException whil saving the service goals!", e);
    }
    catch (Exception any)
    {     
      CAT.error("Incorrect service goal types!", any);
      throw new ServiceApplicationException("Failed to save service goals!", any);
    }
  }
  
  /**
   * Loads the campaigns with the given IDs, keyed by ID.
   * @throws ServiceApplicationException 
   */
  public static Map<ID, Campaign> getIDCampaignMap(CampaignManager campaignManager, Collection<ID> campaignIds)
    throws ServiceApplicationException
  {
    try
    {
      Collection<Campaign> campaigns = campaignManager.getCampaignsByIDs(campaignIds);
      Map<ID, Campaign> idCampaignMap = new HashMap<ID, Campaign>();
      for (Campaign campaign : campaigns)
      {
        idCampaignMap.put(campaign.getID(), campaign);
      }
      return idCampaignMap;
    }
    catch (BbmFinderException e) 
    {
      CAT.error("Failure invoking fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("Failure invoking fault invoking campaignManager.get~()" , e);
    }
    catch (RemoteException e)
    {
      CAT.error("There was a communication fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("There was a communication fault invoking campaignManager.get~()", e);
    }
    catch (Throwable e)
    {
      CAT.error(e);
      throw new ServiceApplicationException(e);
    }
  }
  
  /**
   * Removes invalid DTOs from the given collection and fills the two ID lists. Returns a
   * two-element list with the earliest start and latest end of the DTOs that passed the key
   * checks; both are null when none did.
   */
  private List<Date>  validateSchedulingPeriodDTOs(SystemType systemType, Collection<SchedulingPeriodDTO> schedulingPeriodDTOs, Collection<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos, Collection<ID> campaignExternalSourceIds, Collection<ID> queueExternalSourceIds)
  {
    
    Date minDate = null;
    Date maxDate = null;
    List<Date> startEnd= new ArrayList<Date>();
    Iterator<SchedulingPeriodDTO> iterator = schedulingPeriodDTOs.iterator();
    while (iterator.hasNext())
    {
      SchedulingPeriodDTO schedulingPeriodDTO = iterator.next();
      // This info has no key, since a missing key is one reason a DTO can fail here.
      SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo = new SchedulingPeriodNotPersistedInfo();
      validateSchedulingPeriodDTO(schedulingPeriodDTO, schedulingPeriodNotPersistedInfo);
      if (!schedulingPeriodNotPersistedInfo.getMessages().isEmpty())
      {
        schedulingPeriodNotPersistedInfos.add(schedulingPeriodNotPersistedInfo);
        iterator.remove();
      } 
      else
      {
        ID campaignExternalSourceId = ExternalIDUtil.buildExternalID(systemType, schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getCampaignExternalSourceId());
        // Campaign IDs are kept distinct; queue IDs below are added without this check.
        if(!campaignExternalSourceIds.contains(campaignExternalSourceId))
        {
          campaignExternalSourceIds.add(campaignExternalSourceId);
        }
        
        Date periodStartDate = schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getStartDate();
        // The end is start + 7 days per hours-of-operation DTO; two DTOs from D end on D+14, and
        // with none the end equals the start.
        Date periodEndDate = DateTimeUtil.getDateForDaysAfter(schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getStartDate(), DAYS_IN_WEEK * schedulingPeriodDTO.getHoursOfOperationDTOs().size());
        minDate = minDate == null ? periodStartDate : Collections.min(Arrays.asList(minDate, periodStartDate));
        maxDate = maxDate == null ? periodEndDate : Collections.max(Arrays.asList(maxDate, periodEndDate));
        
        if (schedulingPeriodDTO.getSchedulingPeriodQueueDTOs() != null)
        {
          for (SchedulingPeriodQueueDTO schedulingPeriodQueueDTO : schedulingPeriodDTO.getSchedulingPeriodQueueDTOs())
          {
            // A queue with no external ID rejects the whole period. The campaign ID, dates and
            // earlier queue IDs already collected for it stay in the lookup lists.
            if (schedulingPeriodQueueDTO.getQueueExternalSourceId() == null)
            {
              schedulingPeriodNotPersistedInfo.addQueueExternalSourceIdMissingMessage();
              schedulingPeriodNotPersistedInfos.add(schedulingPeriodNotPersistedInfo);
              iterator.remove();
              break;
            }
            else 
            {
              queueExternalSourceIds.add(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodQueueDTO.getQueueExternalSourceId()));
            }
          }
        }
      }
    }
    // Always two elements, min then max, even when every DTO was removed.
    startEnd.add(minDate);
    startEnd.add(maxDate);
    return startEnd;
  }
  
  private void validateSchedulingPeriodDTO(SchedulingPeriodDTO schedulingPeriodDTO, SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo)
  {
    if (schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey() == null)
    {
      // The first organization name, when present, is passed along because there is no key to name
      // the DTO.
      schedulingPeriodNotPersistedInfo.addExternalNaturalKeyMissingMessage((schedulingPeriodDTO.getOrganizationNames().iterator().hasNext())? schedulingPeriodDTO.getOrganizationNames().iterator().next(): null);
    } else {
      // Both key parts are checked, so a key missing both gets two messages.
      if (schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getCampaignExternalSourceId() == null)
        schedulingPeriodNotPersistedInfo.addCampaignExternalSourceIdInKeyMissingMessage();
      if (schedulingPeriodDTO.getSchedulingPeriodExternalNaturalKey().getStartDate() == null)
        schedulingPeriodNotPersistedInfo.addStartDateInKeyMissingMessage();
    } 
  }

  /**
   * Loads the queues with the given IDs, keyed by ID.
   * @throws ServiceApplicationException 
   */
  private Map<ID, Queue> buildIDQueueMap(Collection<ID> queueIDs)
    throws ServiceApplicationException
  {
    try
    {
      Collection<Queue> queues = workloadManager.getQueuesByIDs(queueIDs);
      Map<ID, Queue>idQueueMap = new HashMap<ID, Queue>();
      for (Queue queue : queues)
      {
        idQueueMap.put(queue.getID(), queue);
      }
      return idQueueMap;
    }
    catch (BbmFinderException e) 
    {
      CAT.error("Failure invoking fault invoking workloadManager.get~()", e);
      throw new ServiceApplicationException("Failure invoking fault invoking workloadManager.get~()" , e);
    }
    catch (RemoteException e)
    {
      CAT.error("There was a communication fault invoking workloadManager.get~()", e);
      throw new ServiceApplicationException("There was a communication fault invoking workloadManager.get~()", e);
    }
    catch (Throwable e)
    {
      CAT.error(e);
      throw new ServiceApplicationException(e);
    }
  }

  /**
   * Same lookup, with the per-campaign ranges built but discarded.
   */
  public Map<SchedPeriodNaturalKey, SchedulingPeriod> buildNaturalKeySchedulingPeriodMap(Collection<ID> campaignIDs, Date minDate, Date maxDate)
    throws ServiceApplicationException
  {
    Map<ID,Collection<CalendarRange>> campaignIDToSPIntervals = new HashMap<ID,Collection<CalendarRange>>();
    return buildNaturalKeySchedulingPeriodMapWithCampaignIdMap(campaignIDs,minDate,maxDate,campaignIDToSPIntervals);
  }
  /**
   * Builds a map of the existing scheduling periods by natural key and collects their time ranges per campaign.
   * @param campaignIDs
   * @param minDate
   * @param maxDate
   * @param campaignIDToSPIntervals receives the time ranges of the existing scheduling periods per campaign
   * @throws ServiceApplicationException
   */
  public Map<SchedPeriodNaturalKey, SchedulingPeriod> buildNaturalKeySchedulingPeriodMapWithCampaignIdMap(Collection<ID> campaignIDs, Date minDate, Date maxDate,Map<ID,Collection<CalendarRange>> campaignIDToSPIntervals)
    throws ServiceApplicationException
  {
    try
    {
      // Loads the stored periods of the given campaigns within the date window.
      Collection<SchedulingPeriod> oldSchedulingPeriods = campaignManager.getSchedulingPeriodsByCampaignIDs(
        campaignIDs, minDate, maxDate);
      Map<SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap = new HashMap<SchedPeriodNaturalKey, SchedulingPeriod>();
      for (SchedulingPeriod oldSchedulingPeriod : oldSchedulingPeriods)
      {
        // This exception is caught by the Throwable handler below and wrapped once more.
        if(oldSchedulingPeriod.getStartTimeLocal()==null)
        {
        	throw new ServiceApplicationException("Scheduling Periods start time local not set");
        }      		
        Collection spIntervals = campaignIDToSPIntervals.get(oldSchedulingPeriod.getCampaignID());
        if(spIntervals==null)
        {
          spIntervals=new ArrayList<CalendarRange>();
          campaignIDToSPIntervals.put(oldSchedulingPeriod.getCampaignID(), spIntervals);
        }
        // Ranges use the stored GMT start and end, while the map key uses local dates; the overlap
        // check compares against these ranges.
        spIntervals.add(new CalendarRange(oldSchedulingPeriod.getStartTime(), oldSchedulingPeriod.getEndTime()));
        // Two stored periods with the same campaign, local start and local end share one key; the
        // one read later replaces the earlier.
        naturalKeyOldSchedulingPeriodMap.put(
          new SchedPeriodNaturalKey(oldSchedulingPeriod.getCampaignID(), oldSchedulingPeriod.getStartTimeLocal(),oldSchedulingPeriod.getEndTimeLocal()),
          oldSchedulingPeriod);
      }
      return naturalKeyOldSchedulingPeriodMap;
    }
    catch(BbmFinderException e) 
    {
      CAT.error("Failure invoking fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("Failure invoking fault invoking campaignManager.get~()" , e);
    }
    catch (RemoteException e)
    {
      CAT.error("There was a communication fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("There was a communication fault invoking campaignManager.get~()", e);
    }
    catch (Throwable e)
    {
      CAT.error(e);
      throw new ServiceApplicationException(e);
    }
  }
  
  private Map<SchedPeriodHOONaturalKey, CampaignHOO> buildNaturalKeySchedulingPeriodHooMap(Collection<ID> campaignIDs, Date minDate, Date maxDate)
    throws ServiceApplicationException
  {
    try
    {
      // Loads the stored hours of operation of the given campaigns within the same window used for
      // periods.
      Collection<CampaignHOO> oldSchedulingPeriodHours = campaignManager.getCampaignHOOsByCampaignIDs(
        campaignIDs, minDate, maxDate);
    	Map<SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap = new HashMap<SchedPeriodHOONaturalKey, CampaignHOO>();
      for (CampaignHOO oldSchedulingPeriodHour : oldSchedulingPeriodHours)
      {
        // A stored record with a null SP ID makes the key constructor throw; the Throwable handler
        // then wraps it and the whole lookup fails.
        naturalKeyOldSchedulingPeriodHooMap.put(
          new SchedPeriodHOONaturalKey(oldSchedulingPeriodHour.getCampaignID(), oldSchedulingPeriodHour.getSPID(),oldSchedulingPeriodHour.getStartTimeLocal()),
          oldSchedulingPeriodHour);
      }
      return naturalKeyOldSchedulingPeriodHooMap;
    }
    catch(BbmFinderException e) 
    {
      CAT.error("Failure invoking fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("Failure invoking fault invoking campaignManager.get~()" , e);
    }
    catch (RemoteException e)
    {
      CAT.error("There was a communication fault invoking campaignManager.get~()", e);
      throw new ServiceApplicationException("There was a communication fault invoking campaignManager.get~()", e);
    }
    catch (Throwable e)
    {
      CAT.error(e);
      throw new ServiceApplicationException(e);
    }
  }  

  private Map<SPQueueNaturalKey, SPQueue> buildNaturalKeySchedulingPeriodQueueMap(Collection<SchedulingPeriod> schedulingPeriods)
  	throws ServiceApplicationException
  {          
    try
    {
      Collection<ID> schedulingPeriodIDs = new ArrayList<ID>();
      for (SchedulingPeriod schedulingPeriod : schedulingPeriods)
      {
        schedulingPeriodIDs.add(schedulingPeriod.getID());
      }      
      // All SP queues of the matched periods are loaded in one call.
      Collection<SPQueue> oldSPQueues = campaignManager.getSPQueuesBySPIDsFixed(schedulingPeriodIDs);
      Map<SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap = new HashMap<SPQueueNaturalKey, SPQueue>();
      for (SPQueue oldSpQueue : oldSPQueues)
      {
        // Keyed by period and queue, so one queue appears at most once per period in this map.
        naturalKeyOldSPQueueMap.put(new SPQueueNaturalKey(oldSpQueue.getSpID(), oldSpQueue.getQueueID()), oldSpQueue);              
      }    
      return naturalKeyOldSPQueueMap;
    }    
    catch (BbmFinderException e)
    {
      throw new ServiceApplicationException(e);
    }
    catch (RemoteException e)
    {
      throw new ServiceApplicationException(e);
    }    
  }
  
  /**
   * Same check as doTheseExist, returning a map instead of a digit string. A key maps to true only
   * when its campaign is known and a stored period starts at exactly the key's start instant.
   */
  private Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> buildSchedulingPeriodExternalKeyTruthMap(
    Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> schedulingPeriodExternalNaturalKeys, SystemType systemType)
    throws ServiceApplicationException
  {
    Collection<ID> campaignExternalSourceIds = new ArrayList<ID>();
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {
      // @TODO: filter out and report on nulls?!
      campaignExternalSourceIds.add(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
    }
    Map<ID, ID> campaignExternalWfoIDMap;
    try
    {
      campaignExternalWfoIDMap = MapUtil.getExternalIDMap(systemType, ObjectType.Campaign, campaignExternalSourceIds, true);
    }
    catch (JdmoException e)
    {
      throw new ServiceApplicationException(e);
    }
    
    Map<ID, Campaign> wfoIDCampaignMap = getIDCampaignMap(campaignManager, campaignExternalWfoIDMap.values());
    Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> result = new HashMap<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean>();
    for (SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey : schedulingPeriodExternalNaturalKeys)
    {
      boolean isExistenceProven = false;
      // Null when the campaign has no internal ID; the key then maps to false without a period
      // lookup.
      ID wfoCampaignID = campaignExternalWfoIDMap.get(ExternalIDUtil.buildExternalID(systemType, schedulingPeriodExternalNaturalKey.getCampaignExternalSourceId()));
      if (wfoCampaignID != null)
      {
        try
        {
          Campaign campaign = wfoIDCampaignMap.get(wfoCampaignID);
          Calendar startDateWithZone = schedulingPeriodExternalNaturalKey.startCalendarWithZone(campaign.getTimeZone());
        
          LocalDate startLocalDate = new LocalDate(startDateWithZone.getTime(),campaign.getTimeZone());         
          Date startDateGMT = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(startLocalDate, campaign.getTimeZone());
          Collection<SchedulingPeriod> candidateSchedulingPeriods = campaignManager.getSchedulingPeriods(wfoCampaignID, startDateGMT, 1, 1);    	
          // Only an exact match of start instants proves existence.
          if (!candidateSchedulingPeriods.isEmpty() && candidateSchedulingPeriods.iterator().next().getStartTime().equals(startDateGMT))	//	strategically paranoid
          {
            isExistenceProven = true;
          }
        }
        catch (BbmFinderException e)
        {
          throw new ServiceApplicationException(e);
        }
        catch (RemoteException e)
        {
          throw new ServiceApplicationException(e);
        }
      }
      result.put(schedulingPeriodExternalNaturalKey, isExistenceProven);
    }
    return result;
  }
  
  /**
   * Reports an unknown service goal type. Returns false for the service level answer time type, true otherwise.
   * @param serviceGoalType
   * @param schedulingPeriodNotPersistedInfo
   */
  private boolean convertToServiceLevelGoalType(String serviceGoalType, SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo)
  {       
    // An unknown type is reported but still falls through to return true. A null type is
    // reported as missing by SchedulingPeriodQueueDTO.validate.
    if (serviceGoalType != null && !SchedulingPeriodQueueDTO.SERVICE_GOAL_TYPES.contains(serviceGoalType))
    {
      // The message rejects the DTO later, but the method still returns a value so the caller can
      // go on.
      schedulingPeriodNotPersistedInfo.addNoSuchServiceGoalType(serviceGoalType);
    }
    
    // Only the exact string SERVICE_LEVEL_ANSWER_TIME gives false. Any other value, known or not,
    // or null, gives true.
    if ("SERVICE_LEVEL_ANSWER_TIME".equals(serviceGoalType))
    {
      return false;
    }
    return true;
  }

  /**
   * Holds one period together with its hours of operation and SP queue wrappers. Each is split
   * into new records, still to be created, and old ones that carry stored IDs and are updated. The
   * lists are final and start empty; the getters return them live, and the conversion steps add to
   * them directly.
   */
  protected static class SchedulingPeriodWithStuffWrapper
  {
    private SchedulingPeriod m_schedulingPeriod;
    private final List<CampaignHOO> m_newCampaignHOOs = new ArrayList<CampaignHOO>();
    private final List<CampaignHOO> m_oldCampaignHOOs = new ArrayList<CampaignHOO>();
    private final List<SPQueueWithServiceGoalsWrapper> m_newSPQueueWrappers = new ArrayList<SPQueueWithServiceGoalsWrapper>();
    private final List<SPQueueWithServiceGoalsWrapper> m_oldSPQueueWrappers = new ArrayList<SPQueueWithServiceGoalsWrapper>();

    public SchedulingPeriod getSchedulingPeriod()
    {
      return m_schedulingPeriod;
    }

    public void setSchedulingPeriod(SchedulingPeriod schedulingPeriod)
    {
      m_schedulingPeriod = schedulingPeriod;
    }

    public List<CampaignHOO> getNewCampaignHOOs()
    {
      return m_newCampaignHOOs;
    }

    public List<CampaignHOO> getOldCampaignHOOs()
    {
      return m_oldCampaignHOOs;
    }

    public List<SPQueueWithServiceGoalsWrapper> getNewSPQueueWrappers()
    {
      return m_newSPQueueWrappers;
    }

    public List<SPQueueWithServiceGoalsWrapper> getOldSPQueueWrappers()
    {
      return m_oldSPQueueWrappers;
    }

    /**
     * Keeps the wrappers' order; used to pass all old periods to the batch update.
     */
    public static Collection<SchedulingPeriod> convertToSchedulingPeriods(Collection<SchedulingPeriodWithStuffWrapper> wrappers)
    {
    	Collection<SchedulingPeriod> result = new ArrayList<SchedulingPeriod>();
    	for (SchedulingPeriodWithStuffWrapper wrapper : wrappers)
      {
      	result.add(wrapper.getSchedulingPeriod());
      }
    	return result;
    }
  }
  
  /**
   * Pairs an SP queue with its goal series. The list holds either service level percent items or
   * average answer time items, depending on the queue's goal type.
   */
  protected static class SPQueueWithServiceGoalsWrapper
  {
    private SPQueue m_SPQueue;
    private List<? extends ServiceGoalsTimeSeriesDataItem> m_allServiceGoals;

    public SPQueue getSPQueue()
    {
  	  return m_SPQueue;
    }

    public void setSPQueue(SPQueue sPQueue)
    {
      m_SPQueue = sPQueue;
    }
    
    /**
     * The cast is unchecked: the caller's chosen element type is not compared with what was
     * stored.
     */
    @SuppressWarnings("unchecked")
    public <T extends ServiceGoalsTimeSeriesDataItem> List<T> getAllServiceGoals()
    {
  	  return (List<T>) m_allServiceGoals;
    }

    public <T extends ServiceGoalsTimeSeriesDataItem> void setAllServiceGoals(List<T> allServiceGoals)
    {
      m_allServiceGoals = allServiceGoals;
    }
    
    public static Collection<SPQueue> convertToSPQueues(Collection<SPQueueWithServiceGoalsWrapper> wrappers)
    {
    	Collection<SPQueue> result = new ArrayList<SPQueue>();
    	for (SPQueueWithServiceGoalsWrapper wrapper : wrappers)
      {
      	result.add(wrapper.getSPQueue());
      }
    	return result;
    }
  }


  /**
   * Natural key of a period: campaign, local start and local end. Campaign IDs are compared by
   * their trimmed string form, and the hash is the sum of the three parts' hashes, which stays
   * consistent with equals.
   */
  public static class SchedPeriodNaturalKey
  {
    private final ID m_campaignID;
    private final LocalDate m_startDateLocal;
    private final LocalDate m_endDateLocal;
    
    public SchedPeriodNaturalKey(ID campaignID, LocalDate startDateLocal, LocalDate endDateLocal)
      throws ServiceApplicationException
    {
      if (    campaignID == null ||
              startDateLocal == null ||
        endDateLocal == null)
      {
        throw new ServiceApplicationException("Nulls not allowed in constructor");
      }      
      m_campaignID = campaignID;
      m_startDateLocal = startDateLocal;
      m_endDateLocal = endDateLocal;
    }
    
    @Override
    public int hashCode()
    {
      return (
        m_campaignID.toString().trim().hashCode() +
      	m_startDateLocal.hashCode()+
      	m_endDateLocal.hashCode());
    }

    @Override
    public boolean equals(Object obj)
    {
      // Assumes the other object is a key of this type; any other type throws ClassCastException.
      SchedPeriodNaturalKey k = (SchedPeriodNaturalKey) obj;
      return (
      	m_campaignID.toString().trim().equals(k.m_campaignID.toString().trim()) &&
      	m_startDateLocal.equals(k.m_startDateLocal)&&
      	m_endDateLocal.equals(k.m_endDateLocal));
    }
  }
  
  
  /**
   * Natural key of a stored hours-of-operation record: campaign, period ID and local start. As a
   * non-static inner class it can only be built through an instance of the delegate.
   */
  public class SchedPeriodHOONaturalKey
  {
    private final ID m_campaignID;
    private final ID m_schedulingPeriodID;
    private final LocalDate m_schedPeriodHOOStartDateLocal;


    public SchedPeriodHOONaturalKey(ID campaignID, ID schedulingPeriodID, LocalDate schedPeriodHOOStartDateLocal )
      throws ServiceApplicationException
    {  	
      m_campaignID = campaignID;
      m_schedulingPeriodID = schedulingPeriodID;
      m_schedPeriodHOOStartDateLocal = schedPeriodHOOStartDateLocal;
      // The fields are set before this check, but the exception prevents a key with a null part
      // from being used.
      if (    campaignID == null ||
      m_schedulingPeriodID == null ||
      schedPeriodHOOStartDateLocal == null )
      {
        throw new ServiceApplicationException("Nulls not allowed in constructor");
      }      

    }
    
    @Override
    public int hashCode()
    {
      // The sum of the three parts' hashes, matching equals, which compares the IDs by their
      // trimmed string form.
      return (
      m_campaignID.toString().trim().hashCode() +
      m_schedulingPeriodID.toString().trim().hashCode() + 
      m_schedPeriodHOOStartDateLocal.hashCode());

    }

    @Override
    public boolean equals(Object obj)
    {
    	SchedPeriodHOONaturalKey k = (SchedPeriodHOONaturalKey) obj;
      return ( 
      m_campaignID.toString().trim().equals(k.m_campaignID.toString().trim()) &&
      m_schedulingPeriodID.toString().trim().equals(k.m_schedulingPeriodID.toString().trim()) &&
      m_schedPeriodHOOStartDateLocal.equals(k.m_schedPeriodHOOStartDateLocal));
    }
  }
  

  /**
   * Natural key of an SP queue within a period: period ID and queue ID, both compared by trimmed
   * string form.
   */
  public static class SPQueueNaturalKey
  {
    private final ID m_schedulingPeriodID;
    private final ID m_queueID;
    
    public SPQueueNaturalKey(ID schedulingPeriodID, ID queueID)
      throws ServiceApplicationException
    {
      if (schedulingPeriodID == null || queueID == null)
      {
        throw new ServiceApplicationException("Nulls not allowed in constructor");
      }      
      m_schedulingPeriodID = schedulingPeriodID;
      m_queueID = queueID;
    }
    
    @Override
    public int hashCode()
    {
      // The sum of the two hashes; swapping the period and queue IDs gives the same hash, but
      // equals still tells those keys apart.
      return (m_schedulingPeriodID.toString().trim().hashCode() + m_queueID.toString().trim().hashCode());
    }

    @Override
    public boolean equals(Object obj)
    {
      SPQueueNaturalKey k = (SPQueueNaturalKey) obj;
      return (
        m_schedulingPeriodID.toString().trim().equals(k.m_schedulingPeriodID.toString().trim()) &&
        m_queueID.toString().trim().equals(k.m_queueID.toString().trim()));
    }
  }
}
