package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.activity.model.ActivitySPResourceConstraint;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.CloneSPOptions;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueIDMap;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingSession;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.EJBObject;

/**
 * EJB that defines all CampaignManager remote interface.
 */
public interface CampaignManager extends EJBObject, CoreCampaignManager {

   /**
    * return the campaign with the given ID.
    * @param id the campaign ID
    * @throws BbmObjectNotFoundException
    */
   @Override
   Campaign getCampaignByID(ID id) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

   /**
    * Get the campaign ID by name. Comparison is made in a case-insensitive way.
    * @param name campiagn name
    * @return campaign ID or null, if not found
    * @throws BbmFinderException
    */
   ID getCampaignIDByName(String name) throws BbmFinderException, RemoteException;

   /**
    * For a given collection of Campaign ID return the map that contains SPID as Key return number of Scheduling Period
    * as value.
    *
    * @param campaignIDs collection of campaign ID
    * @return Map the collection of map that contains SPID as Key and number of Scheduling Period as value
    * @throws BbmFinderException if something goes wrong
    */
   Map<ID, Integer> getCampaignSIDAttachedSchedulingPeriodCountMap(Collection<ID> campaignIDs) throws BbmFinderException, RemoteException;

   /**
    * Return the map that has job id as key and ActivitySPResourceConstraint associated with this SP set as value
    * @param id The scheduling period ID
    * @return map that has job id as key and ActivitySPResourceConstraint as value
    * @throws BbmFinderException
    */
   Map<ID, ActivitySPResourceConstraint> getActivitySPResourceConstraintMap(ID id) throws BbmFinderException, RemoteException;

   /**
    * Add information on ActivitySPResourceConstraints
    *
    * Requires PRIV_SCHEDULING_UPDATE
    *
    * @param constraints The ActivitySPResourceConstraints
    * @return the collection of IDs of the ActivitySPResourceConstraints
    * @throws BbmCreateException, BbmCreateDuplicateKeyException
    */
   Collection<ID> createActivitySPResourceConstraints(List<ActivitySPResourceConstraint> constraints)
      throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;

   /**
    * Update information on specified ActivitySPResourceConstraints
    * 
    * The passed in constraints java bean must include the modDate of the constraint
    * to ensure that another user has not changed the values.
    * The entire collection must have same LAST_MOD_DATE, which is compared
    * with that in DB. 
    * 
    * Requires PRIV_SCHEDULING_UPDATE
    *
    * @param constraints ActivitySPResourceConstraints JavaBean
    * @throws BbmUpdateException,MultiUserException
    */
   void updateActivitySPResourceConstraints(List<ActivitySPResourceConstraint> constraints)
      throws BbmUpdateException, MultiUserException, RemoteException;

   //TODO return type should be map
   /**
    * gets a CampaignOrgs for given CampaignID
    *
    * @param campaignID ID of Campaign
    * @param startdate  Start Date of the CampaignOrgAssignment
    * @param enddate    End Date of the CampaignOrgAssignment
    * @return Collection of CampaignOrg
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   public Collection<CampaignOrg> getCampaignOrgAssignments(ID campaignID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;

   /**
    * Get collection of Campaign IDs which are linked to one or more Organization belonging to the given collection of
    * organization IDs.
    *
    * @param OrgIDs organization IDs
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   public Collection<ID> getAllCampaignIDsLinkedToOrgs(Collection OrgIDs) throws BbmFinderException, RemoteException;

   /**
    * gets a CampaignWorkResource for given CampaignID
    *
    * @param campaignID  ID of Campaign
    * @param startdate   Start Date of the CampaignWorkResourceAssignment
    * @param enddate     End Date of the CampaignWorkResourceAssignment
    * @return Collection of CampaignWorkResource
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<CampaignWorkResource> getCampaignWorkResourceAssignments(ID campaignID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;

   /**
    * gets a CampaignWorkResource for given ScheduingPeriod ID and date
    *
    * @param schedulingPeriod  scheduling period
    * @return Collection of CampaignWorkResource
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<CampaignWorkResource> getCampaignWorkResourceAssignments(SchedulingPeriod schedulingPeriod)
      throws BbmFinderException, RemoteException;

   /**
    * gets CampaignWorkResources for a given WorkResource ID
    *
    * @param workResourceID  ID of WorkResource
    * @param startdate   Start Date of the CampaignWorkResourceAssignment
    * @param enddate     End Date of the CampaignWorkResourceAssignment
    * @return Collection of CampaignWorkResource
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   List<CampaignWorkResource> getWorkResourceCampaignAssignments(ID workResourceID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;

   /**
    * gets CampaignWorkResources for a given collection of WorkResource IDs
    *
    * @param workResourceIDs  Collection of WorkResource IDs
    * @param startdate   Start Date of the CampaignWorkResourceAssignment
    * @param enddate     End Date of the CampaignWorkResourceAssignment
    * @return Map of WorkResource ID to Collection of CampaignWorkResource
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Map<ID, List<CampaignWorkResource>> getWorkResourceCampaignAssignments(
         Collection<ID> workResourceIDs, Date startdate, Date enddate)
         throws BbmFinderException, RemoteException;

   /**
    * Get Campaign Queue Asssignment Information for the given Campaign ID
    *
    * @param campaignID    Campaign ID
    * @param startdate     Start Date of CampaignQueueAssignment
    * @param enddate       End Date of the CampaignQueueAssignment
    * @return Collection of CampaignQueue
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignQueue> getCampaignQueueAssignments(ID campaignID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;

   /**
    * Get Campaign Queue Asssignment Information for the given Campaign ID
    * also queues which are combined in this queue
    *
    * @param campaignID    Campaign ID
    * @param startdate     Start Date of CampaignQueueAssignment
    * @param enddate       End Date of the CampaignQueueAssignment
    * @return Collection of CampaignQueue
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignQueue> getCampaignQueueAssignmentsAndCombinedQueues(ID campaignID, Date startdate,
                                                                          Date enddate) throws BbmFinderException, RemoteException;

   /**
    * Get all the queues (both combined and non combined ) for a campaign
    * which are linked to the combined queue
    * e.g Combined
    * CampaignQueueID | Combined QueueID
    *       ids1      |      id6
    *       ids2      |      id6
    *       ids3      |      id6
    *
    * SP QUEUE Table
    *      Queue id   | CombinedQueue ID
    * spqid1 |  id1    | null
    * spqid2 |  id1    | id6
    * spqid3 |  id1    | id6
    * spqid4 |  id1    | id6
    * Call on queue id : id6 would yield all the collection of spqid2, spqid3 and spqid4
    *
    *
    * @param campaignID    Campaign ID
    * @param startdate     Start Date of CampaignQueueAssignment
    * @param enddate       End Date of the CampaignQueueAssignment
    * @return Collection of CampaignQueue
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignQueue> getCampaignQueueAndLinkedSubQueueAssignments(ID campaignID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;

   /**
    * Gets Campaign Queue Assignment Information for the given Queue ID
    *
    * @param queueID   Queue ID
    * @param startdate Start Date of CampaignQueueAssignment
    * @param enddate   End Date of the CampaignQueueAssignment
    * @return Collection of CampaignQueue Assignment
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignQueue> getQueueCampaignAssignments(ID queueID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;


   /**
    * Gets Campaign Queue Assignment information for the given Queue ID and Campaign ID
    *
    * @param campaignID Campaign ID
    * @param queueID    Queue ID
    * @param startdate  Start Date of CampaignQueueAssignment
    * @param enddate    End Date of the CampaignQueueAssignment
    * @return Collection of CampaignQueue Assignment
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignQueue> getCampaignQueueAssignments(ID campaignID, ID queueID, Date startdate, Date enddate)
      throws BbmFinderException, RemoteException;


   /**
    * Get the Hours Of Operation Information for Campaign within the given date range Start/End Dates
    *
    * @param campaignID the Campaign ID
    * @param start      the Start Date of the HOO Assignment
    * @param end        the End Date of the HOO Assignment
    * @param workShift  a boolean flag to determine if workshift queue is to be included or not.
    * @return collection of CampaignHOO
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignHOO> getCampaignHOOAssignments(ID campaignID, Date start, Date end, boolean workShift)
      throws BbmFinderException, RemoteException;


   /**
    * Get the Hours Of Operation Information for Campaign within the given date range Start/End Dates
    *
    * @param campaignID the Campaign ID
    * @param start      the Start Date of the HOO Assignment
    * @param end        the End Date of the HOO Assignment
    * @return collection of CampaignHOO
    * @throws BbmFinderException if something goes wrong
    */
   Collection<CampaignHOO> getCampaignHOOAssignments(ID campaignID, Date start, Date end)
      throws BbmFinderException, RemoteException;

   /**
    * Get the Hours Of Operation Information for Campaign corresponding to SP
    *
    * @param spID         the schedulingperiod ID, must be provided
    * @return collection of CampaignHOO
    * @throws BbmFinderException if something goes wrong
    */
   List<CampaignHOO> getCampaignHOOAssignmentsBySP(ID spID)
      throws BbmFinderException, RemoteException;

   //TODO return type should be map

   /**
    * Gets a collection of scheduling period Information based on the criteria
    *
    * @param campaignID The Campaign ID
    * @param queueID    The Queue ID
    * @param start      The Start Date
    * @param end        The End Date
    * @return List of SchedulingPeriods
    * @throws BbmFinderException if something goes wrong
    */
   Collection<SchedulingPeriod> getSchedulingPeriods(ID campaignID, ID queueID, Date start, Date end)
      throws BbmFinderException, RemoteException;

   /**
    * Gets the page of scheduling period Information based on the criteria
    *
    * @param campaignID   The Campaign ID
    * @param startDate    The Start Date
    * @param pageIndex    pageIndex (0 based)
    * @param pageSize     size of page
    * @return List of SchedulingPeriods
    * @throws BbmFinderException if something goes wrong
    */
   Collection<SchedulingPeriod> getSchedulingPeriods(ID campaignID, Date startDate, int pageIndex, int pageSize)
      throws BbmFinderException, RemoteException;

   /**
    * Get collection of Scheduling Periods given the IDs
    *
    * @param ids           Collection of IDs
    * @return Collection of SP
    * @throws BbmFinderException if something goes wrong
    */
   Collection<SchedulingPeriod> getSchedulingPeriodsByID(Collection<ID> ids)
      throws BbmFinderException, BbmObjectNotFoundException, RemoteException;

   /**
    * Get Scheduling Period given the ID.
    * 
    *
    * @param id           ID of SP
    * @return SchedulingPeriod
    * @throws BbmFinderException if something goes wrong
    */
   @Override
   SchedulingPeriod getSchedulingPeriodByID(ID id)
      throws BbmFinderException, BbmObjectNotFoundException, RemoteException;
   
   /**
    * Create the given Campaign in the system.
    *
    * @param camp to be created
    * @throws com.obritix.ejb.bbm.base.BbmCreateException if something goes wrong
    * @throws com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException if a record with the same key already exists
    * @throws java.rmi.RemoteException
    */
   ID createCampaign(Campaign camp) throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;

   /**
    * Create the given Campaign in the system.
    *
    * @param camp to be created
    * @param systemType the source system type
    * @throws com.obritix.ejb.bbm.base.BbmCreateException if something goes wrong
    * @throws com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException if a record with the same key already exists
    * @throws java.rmi.RemoteException
    */
   ID createCampaign(Campaign camp, MapUtil.SystemType systemType) throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;

   /**
    * Update the collection of campaigns with new Values. They all must have same LAST_MOD_DATE, which is compared
    * with that in DB.
    *
    * Requires PRIV_CAMPAIGN_UPDATE
    *
    * @param camps collection of campaigns
    * @throws com.obritix.ejb.bbm.base.BbmUpdateException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void updateCampaigns(Collection<Campaign> camps) throws BbmUpdateException, RemoteException;

   /**
    * Matches a Campaign to an external key.
    * Used during extraction.
    * @throws RemoteException
    */
   void matchCampaignWithExternalID(Campaign campaign, MapUtil.SystemType externalSystemType,
            ID externalBaseTypeRef) throws RemoteException, BbmUpdateException;


   /**
    * Delete the given campaign. The campaign has to be NOT_AVAILABLE state for the operation to succeed.
    *
    * @param campaignIDs to be deleted
    * @throws com.obritix.ejb.bbm.base.BbmRemoveException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void deleteCampaigns(Collection<ID> campaignIDs) throws BbmRemoveException, RemoteException;

   /**
    * Delete all the campaigns.The campaign has to be NOT_AVAILABLE state for the operation to succeed.
    *
    * @throws com.obritix.ejb.bbm.base.BbmRemoveException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void deleteAllCampaigns() throws BbmRemoveException, RemoteException;
   
   /**
    * Get real SP for a virtual or template SP.
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @throws BbmFinderException if something goes wrong
    * @return The real SP.
    */
    SP getRealSP(ID virtSpId) throws BbmFinderException, RemoteException;
   
    /**
    * Update real SP. 
    * 
    * Requires PRIV_SCHEDULING_UPDATE
    *
    * @param sp  
    * @throws BbmUpdateException
    */
    void updateRealSP(SP sp) throws BbmUpdateException, RemoteException;

   /**
    * Create SPQueue given the id.
    *
    * Requires PRIV_SCHEDULING_CREATE, PRIV_SCHEDULING_UPDATE
    *
    * @param spQueue SPQueue
    * @return id for the row created.
    * @throws com.obritix.ejb.bbm.base.BbmCreateException if something goes wrong
    * @throws BbmTimePeriodOverlapException if the create would mean that this linked queue
    *       is experiencing time overlap
    * @throws java.rmi.RemoteException
    */
   public ID createSPQueue(SPQueue spQueue) throws BbmCreateException, BbmTimePeriodOverlapException, RemoteException;

   /**
    * Update the SPQueue.
    *
    * Requires PRIV_SCHEDULING_UPDATE
    *
    * @param spQueue SPQueue
    * @throws BbmUpdateException,MultiUserException
    * @throws java.rmi.RemoteException
    */
   public void updateSPQueue(SPQueue spQueue) throws BbmUpdateException, MultiUserException, RemoteException;

   /**
    * Update the collection of SPQueue.
    *
    * Requires PRIV_SCHEDULING_UPDATE
    *
    * @param spQueues collection of SPQueues
    * @throws BbmUpdateException,MultiUserException
    * @throws java.rmi.RemoteException
    */
   public void updateSPQueues(Collection<SPQueue> spQueues) throws BbmUpdateException, MultiUserException,
                                                                   RemoteException;

   /**
    * Method to create local, child SPQueues. 
    * Only base SP properties are passed into the created SPQueues.
    * Human agent calculations are skipped.
    * 
    * @param spQueues Expected: SPQueue.spID, SPQueue.queueID, SPQueue.startDate, SPQueue.endDate,
    *       SPQueue.baseAfterTalk, SPQueue.baseDroppedCallPct, SPQueue.baseCallAbandonPct,
    *       SPQueue.baseVolume (optional),
    *       SPQueue.baseOccupancy (optional if volume is provided),
    *       SPQueue.baseAHT (optional if volume is provided),
    *       SPQueue.basePredShrinkage and SPQueue.origBasePredShrinkage must match
    *       
    *       The following components of SPQueue will be ignored by this method,
    *       each will be reset to a value matching the creation of a child local SPQueue 
    *       shown to the right of its object field name:
    *       SPQueue.useUserSet=false
    *       SPQueue.settingsLocked=false
    *       SPQueue.baseRequiredAgents=0
    *       SPQueue.userSetOccupancy=false
    *       SPQueue.userSetAHT=false
    *       isEffCalculated=true
    *       isUserSetContVolume=false
    *       isIntradaySettingsLocked=false
    * 
    * @return
    *       a SPQueueIDMap object containing mappings from
    *       created SPQueue ID to spID and queueID pairs.
    *       only returns only those whose value columns were able to be calculated successfully
    * @throws BbmCreateException
    * @throws java.rmi.RemoteException
    */
   public SPQueueIDMap createSPQueuesWithLimitedFields(
         Collection<SPQueue> spQueues) throws BbmCreateException, RemoteException;
   
   /**
    * Method to update per-queue SPQueue churn properties including:
    *    baseDroppedCallPct, baseCallAbandonPct, 
    *    baseVolume, baseOccupancy, baseAHT      
    * and their original copy, of local SPQueues.
    * This will update both per-queue down to all overlapping local
    * child SPQueues.
    * This will break link-sync.
    * Human agent calculations are skipped.
    *  
    * @param spQueues Expected:
    *       SPQueue.spQueueID, SPQueue.baseDroppedCallPct, SPQueue.baseCallAbandonPct
    *       ...
    *       
    * @throws BbmUpdateException
    * @throws java.rmi.RemoteException
    */
   public void updateSPQueuesWithLimitedFields(
         Collection<SPQueue> spQueues) throws BbmUpdateException, RemoteException;

   /**
    * Get SPQueue for id.
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @param spQueueID
    * @return SPQueue
    * @throws BbmFinderException if something goes wrong
    */
   SPQueue getSPQueue(ID spQueueID) throws BbmFinderException, RemoteException;

   /**
    * Get SPQueue for SP and Queue ID.
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @param spID
    * @param queueID
    * @return SPQueue
    * @throws BbmFinderException if something goes wrong
    */
   SPQueue getSPQueue(ID spID, ID queueID) throws BbmFinderException, RemoteException;

   /**
    * Get Collection of SPQueues for the given SPQueue IDs
    *
    * @param spQueueIDs
    * @return Collection of SPQueues
    * @throws BbmFinderException if something goes wrong
    */
   Collection<SPQueue> getSPQueues(Collection<ID> spQueueIDs) throws BbmFinderException, RemoteException;

   /**
    * Get SPQueues as collection
    * 
    * @param spQueueIDs The IDs
    * @return The SPQueues
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<SPQueue> getSPQueuesByIDs(Collection<ID> spQueueIDs) throws BbmFinderException, RemoteException;

   /**
    * Get SPQueues for provided Queues.
    * 
    * @param queues The Queues
    * @return The SPQueues ordered by name
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<SPQueue> getSPQueuesByQueues(Collection<Queue> queues) throws BbmFinderException, RemoteException;

   /**
    * Get combined SPQueue for SP and Queue ID.
    * Returns fixed SPQueue.
    * 
    * Requires PRIV_SCHEDULING_READ
    *
    * @param spID
    * @param queueID
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   SPQueue getCombinedSPQueue(ID spID, ID queueID) throws BbmFinderException, RemoteException;

   /**
    * Gets SPQueues for given collection of SPQueues
    * If a SPQueue ends up being a combined SPQueue
    * then the target SPQueue is returned instead of the current SPQueue
    * Fixes non unique start /end date combinations within a period
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @param sq Collection of SPQueue for which combined SPQueue is required
    * @return Collection of combined SPQueue
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   public Collection<SPQueue> getCombinedSPQueues(Collection<SPQueue> sq)
      throws BbmFinderException, RemoteException;

   /**
    * Given a collection of SP IDs, get all the SPQueues without
    *  1.non unique start-end date combinations
    *  2.next SP projection SPs
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   public Collection<SPQueue> getSPQueuesBySPIDsFixed(Collection<ID> spIDs) throws BbmFinderException, RemoteException;

   /**
    * Given a SP ID, get all the non combined SPQueues that belong to the given Media.
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   public Collection<SPQueue> getNonCombinedSPQueuesByMediaAndSP(ID mediaId, ID spId) throws BbmFinderException,
                                                                                              RemoteException;

   /**
    * Link WorkResources to SP.
    *
    *
    * @param spID
    * @param resIDs WorkResources
    * @throws BbmCreateException
    * @throws java.rmi.RemoteException
    */
   public void linkWorkResourcesToSchedulingPeriod(ID spID, Collection resIDs) throws BbmCreateException,
                                                               RemoteException;

   /**
    * Takes the virtual spid and returns the immediate parent's spid
    *
    * @param childSPID ID of the child
    * @return ID of the parent
    * @throws com.obritix.ejb.bbm.base.BbmFinderException if something goes wrong.
    * @throws java.rmi.RemoteException
    */
   public ID getParentSchedulingPeriodID(ID childSPID) throws BbmFinderException, RemoteException;


   /**
    * Get shift id (a wrapper on API)
    *
    * @param queueId         source queue id  
    * @param startDate       radius search start date
    * @param endDate         radius search end date
    * @throws java.rmi.RemoteException
    * @return Collection of shifts found
    */
   public Collection<ID> getShift(ID queueId, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
   
   /**
    * get the HOO Parameters for a Campaign
    *
    * @param campaignID         Campaign ID
    * @param dayStart           the right now day's date with no time
    * @param now                the right now time (similar to new Date())
    * @throws java.rmi.RemoteException
    *@return HOOPeriod the shift start and end time
    */
   public HOOPeriod getHOOPeriod(ID campaignID, Date dayStart, Date now) throws BbmFinderException, RemoteException;

   /**
    * Gets a collection of unique organization IDs for the organizations mapped to
    * the given queue.
    * 
    * @param queueId The queueId  
    * @param staffFrom The staff from date.
    * @param staffUntil The staff until date.  
    * @return Collection of organization IDs
    * @throws BbmFinderException if something wrong happens
    * @throws java.rmi.RemoteException
    */
   public Collection<ID> getOrganizationsForCampaign(ID queueId, Date staffFrom, Date staffUntil) throws BbmFinderException, RemoteException;

   /**
    * Retrieve the scheduling parameters for a period
    * @param periodID  is the not-null period ID
    * @return a java.util.Map containing all the parameters.
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
   public Map getSchedulingParameters(ID periodID) throws BbmFinderException, RemoteException;

   /**
    * Find the most recent period before the passed date that has parameters
    * @param beforeDate the date to search before
    * @param campaignID
    * @return the SPID of the most recent scheduling period with parameters or
    * null if none.
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
   public ID getMostRecentSPWithParameters(Date beforeDate, ID campaignID) throws BbmFinderException, RemoteException;

   /**
    * Get the dirty status of the schedulingPeriod.
    * @param schedPeriodID the schedulingPeriodID corresponding to the scheduling period
    * @return the dirty status flag (boolean), last dirtied data(date) and the dirtied component name(String)
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
   public Pair getDirtyStatus(ID schedPeriodID) throws BbmFinderException, RemoteException;

   /**
    * Gets CampaignHOO for the specified ID.
    *
    * @pre none
    * @post hooAssignment, guaranteed non-null, is returned.
    * @param id identifies the hoo to be retrieved
    * @return CampaignHOO
    * @exception com.obritix.ejb.bbm.base.BbmFinderException
    *          thrown if there's a problem
    * @throws java.rmi.RemoteException
    */
   public CampaignHOO getCampaignHOOAssignmentByID(ID id) throws BbmFinderException, RemoteException;

   /**
    * Deletes the specified CampaignHOO objects.
    *
    * Requires PRIV_CAMPAIGN_UPDATE
    * 
    * @pre hooAssignments has size > 0
    *
    * @post The specfied CampaignHOO objects were successfully deleted.
    * @param hooAssignments CampaignHOO objects to be deleted
    * @exception com.obritix.ejb.bbm.base.BbmRemoveException
    *          thrown if the removal fails.
    * @throws java.rmi.RemoteException
    */
   public void deleteCampaignHOOAssignments(Collection hooAssignments) throws BbmRemoveException, RemoteException;

   /**
    * Creates the specified CampaignHOO object.
    *
    * Requires PRIV_CAMPAIGN_UPDATE
    * 
    * @pre hooAssignment must not be modified after passing to
    *      {@link #createCampaignHOOAssignment}.
    * @post hooAssignment is guaranteed non-null and creates operation
    *       returns identifier
    * @param hooAssignment CampaignHOO to be created
    * @exception com.obritix.ejb.bbm.base.BbmCreateException when an error occurs
    * @return the ID of created hooAssignment
    * @throws java.rmi.RemoteException
    */
   public ID createCampaignHOOAssignment(CampaignHOO hooAssignment) throws BbmCreateException, RemoteException;

   /**
    * Updates the specified CampaignHOO object
    * with the values of the newHOOAssignment object.
    *
    * Requires PRIV_CAMPAIGN_UPDATE
    *
    * @pre newHOOAssignment not null. newHOOAssignment ID must be that of
    *       an existing CampaignHOO.
    * @post in-memory CampaignHOO specified by the newHOOAssignment ID
    *       has its values changed to match the values of newHOOAssignment
    * @param newHOOAssignment new Values for CampaignHOO
    * @exception com.obritix.ejb.bbm.base.BbmUpdateException thrown when update fails
    * @throws java.rmi.RemoteException
    */
   public void updateCampaignHOOAssignment(CampaignHOO newHOOAssignment) throws BbmUpdateException, RemoteException;

   /**
    * Deletes the specified collection of CampaignOrgAssignments.
    * 
    * @param orgAssignmentIDs IDs of the CampaignOrg assignments to be deleted
    * @throws BbmRemoveException
    *          thrown if deletion is unsuccessful
    * @throws java.rmi.RemoteException
    */
   public void deleteCampaignOrgAssignments(Collection<ID> orgAssignmentIDs) 
         throws BbmRemoveException, RemoteException;

   /**
    * Creates the given collection of CampaignOrgAssignments.
    *
    * Requires PRIV_CAMPAIGN_UPDATE
    * 
    * @param campOrgs The non-null, non-empty collection of org assignments to create.
    * @return Collection<ID> the collection of IDs of the created org assignments
    * @exception com.obritix.ejb.bbm.base.BbmCreateException when an error occurs
    * @throws java.rmi.RemoteException
    */
   public Collection<ID> createCampaignOrgAssignments(Collection<CampaignOrg> campOrgs) 
               throws BbmCreateException, RemoteException;
   
   /**
    * Get a collection of skill names mapped to the given queue.
    * @param queueID
    * @param campaignID
    * @return names
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   public Collection<String> getSkillNamesMappedToQueue(ID queueID, ID campaignID)
      throws BbmFinderException, RemoteException;

   /**
    * Get a mapping of queue IDs to skill
    * @param periodID the SP ID.
    * @return a HashMap of queue IDs to skill ID values, in priority order.
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   public HashMap<ID,ID> getQueueIDToSkillMap(ID periodID) throws BbmFinderException, RemoteException;

   /**
    * Given a campaign object, get all the Scheduling periods belonging to the campaign.
    *
    * Requires PRIV_SCHEDULING_READ
    *
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   public Collection<SchedulingPeriod> getSchedulingPeriods(Campaign campaign) throws BbmFinderException, RemoteException;

   /**
    * return SPEmpTemplates for provided SP.
    *
    * @param spID
    * @exception com.obritix.ejb.bbm.base.BbmFinderException thrown on any error.
    * @throws java.rmi.RemoteException
    */
   Collection getSPEmpTemplatesBySP(ID spID) throws BbmFinderException, RemoteException;

   /**
    * Creates the given SPEmpTemplate.
    *
    * Requires PRIV_SCHEDULING_CREATE
    * 
    * @param empTemplate the employee template to be create
    * @throws BbmCreateException
    *          thrown if creation is unsuccessful
    * @throws java.rmi.RemoteException
    */
   public ID createSPEmpTemplate(SPEmpTemplate empTemplate)
         throws BbmCreateException, RemoteException;

   /**
    * Updates the given collection of SPEmpTemplate.
    *
    * Requires PRIV_SCHEDULING_UPDATE
    * 
    * @param empTemplates the employee templates to be updated
    * @throws BbmUpdateException
    *          thrown if update is unsuccessful
    * @throws MultiUserException if an entry has changed in the meantime
    * @throws java.rmi.RemoteException
    */
   public void updateSPEmpTemplate(Collection<SPEmpTemplate> empTemplates)
         throws BbmUpdateException, MultiUserException, RemoteException;

   /**
    * Deletes the given collection of SPEmpTemplateIDs.
    *
    * Requires PRIV_SCHEDULING_DELETE
    * 
    * @param empTemplateIDs the employee template IDs to be deleted
    * @throws BbmRemoveException
    *          thrown if deletion is unsuccessful
    * @throws java.rmi.RemoteException
    */
   public void deleteSPEmpTemplate(Collection<ID> empTemplateIDs)
         throws BbmRemoveException, RemoteException;


   /**
    * Get Shrinkage for the SP
    *
    * @param spID ID of schedulingPeriod
    * @param displayMinutes whether values are displayed in minutes
    * @param queueIDs Collection of Queue IDs
    * @param defaultShrinkage defaults to this when no time units are found
    * @return FTE Calculator
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   FTECalculator getFTECalculator(ID spID, boolean displayMinutes, Collection<ID> queueIDs, double defaultShrinkage)
         throws BbmFinderException, RemoteException;

   /**
    * Get the collection of IDs of sub-SPs, given the parent SP ID.
    * Does not include the parent ID.
    *
    * @param parentSPID the parent SP ID
    * @return collection of IDs of sub-SPs
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
    Collection<ID> getSubSPIDsFromParentSPID(ID parentSPID) throws BbmFinderException, RemoteException;


   /**
    * Get a collection of SPs for the given campaigns
    *
    * @param campaigns
    * @return SPs ordered by start/end date ascending
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<SchedulingPeriod> getSchedulingPeriods(Collection<Campaign> campaigns) 
      throws BbmFinderException, RemoteException;

   /**
    * Get all the Scheduling periods belonging to the given campaign.
    *
    * @param campaignID the campaign ID
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   @Override
   Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignID(ID campaignID) throws BbmFinderException, RemoteException;

   /**
    * Get the Scheduling periods of the given campaigns within the date range.
    *
    * @param campaignIDs the campaign IDs
    * @param startDate the start date
    * @param endDate the end date
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignIDs(Collection<ID> campaignIDs, Date startDate, Date endDate)
      throws BbmFinderException, RemoteException;

   /**
    * Get the CampaignHOOs of the given campaigns within the date range.
    *
    * @param campaignIDs the campaign IDs
    * @param startDate the start date
    * @param endDate the end date
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<CampaignHOO> getCampaignHOOsByCampaignIDs(Collection<ID> campaignIDs, Date startDate, Date endDate)
      throws BbmFinderException, RemoteException;

   /**
    * Get the SPShrinkages of the SP, creating them if they do not exist.
    *
    * @param spID ID of schedulingPeriod
    * @throws BbmCreateException if creation fails
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<SPShrinkage> getOrCreateSPShrinkageBySPID(ID spID) throws BbmCreateException, BbmFinderException,
      RemoteException;

   /**
    * Update the given SPShrinkages.
    *
    * @param shrinkages the SPShrinkages to be updated
    * @throws BbmUpdateException,MultiUserException
    * @throws java.rmi.RemoteException
    */
   void updateSPShrinkage(Collection<SPShrinkage> shrinkages) throws BbmUpdateException, MultiUserException, RemoteException;

   /**
    * Get the SPQueues belonging to the given SPShrinkages.
    *
    * @param shrinkages the SPShrinkages
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<SPQueue> getSPQueuesFromSPShrinkage(Collection<SPShrinkage> shrinkages) throws BbmFinderException,
      RemoteException;

   /**
    * Store the scheduling parameters for a period.
    *
    * @param periodID the period ID
    * @param parameters the parameters
    * @param name the name
    * @throws BbmCreateException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void setSchedulingParameters(ID periodID, Map parameters, String name) throws BbmCreateException, RemoteException;

   /**
    * Get the scheduling state of the SP.
    *
    * @param spID the SP ID
    * @param name the name
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   SchedulingState getSchedulingState(ID spID, String name) throws BbmFinderException, RemoteException;

   /**
    * Get the last updated times of all scheduling states.
    *
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Map<ID, Date> getAllSchedulingStateLastUpdatedTimes() throws BbmFinderException, RemoteException;

   /**
    * Get the last updated time of the scheduling state of the SP.
    *
    * @param spID the SP ID
    * @param name the name
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Date getSchedulingStateLastUpdatedTime(ID spID, String name) throws BbmFinderException, RemoteException;

   /**
    * Clear the scheduling state of the SP.
    *
    * @param spID the SP ID
    * @param name the name
    * @throws BbmRemoveException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void clearSchedulingState(ID spID, String name) throws BbmRemoveException, RemoteException;

   /**
    * Clear the warnings of the scheduling states.
    *
    * @param spIDs the SP IDs
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void clearSchedulingStateWarnings(Collection spIDs) throws BbmFinderException, RemoteException;

   /**
    * Make a scheduling request.
    *
    * @param request the scheduling request
    * @throws BbmCreateException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void makeSchedulingRequest(SchedulingRequest request) throws BbmCreateException, RemoteException;

   /**
    * Clear a scheduling request.
    *
    * @param request the scheduling request
    * @throws BbmRemoveException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void clearSchedulingRequest(SchedulingRequest request) throws BbmRemoveException, RemoteException;

   /**
    * Get the scheduling sessions of the SP.
    *
    * @param spID the SP ID
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<SchedulingSession> getSPScheduleSession(ID spID) throws BbmFinderException, RemoteException;

   /**
    * Clear the scheduling sessions of the SP.
    *
    * @param spID the SP ID
    * @throws BbmFinderException if something goes wrong
    * @throws BbmRemoveException if removal fails
    * @throws java.rmi.RemoteException
    */
   void clearSPScheduleSession(ID spID) throws BbmFinderException, BbmRemoveException, RemoteException;

   /**
    * Create the given SchedulingPeriod.
    *
    * @param schedulingPeriod the SP to be created
    * @return the ID of the created SP
    * @throws BbmCreateException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   ID createSchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmCreateException, RemoteException;

   /**
    * Update the given SchedulingPeriods.
    *
    * @param schedulingPeriods the SPs to be updated
    * @throws MultiUserException if an entry has changed in the meantime
    * @throws BbmUpdateException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void updateSchedulingPeriods(Collection<SchedulingPeriod> schedulingPeriods) throws MultiUserException, RemoteException,
      BbmUpdateException;

   /**
    * Delete the given SchedulingPeriods.
    *
    * @param spIDs the SP IDs to be deleted
    * @throws BbmRemoveException if something goes wrong
    * @throws MultiUserException if an entry has changed in the meantime
    * @throws java.rmi.RemoteException
    */
   void deleteSchedulingPeriods(Collection<ID> spIDs) throws BbmRemoveException, MultiUserException, RemoteException;

   /**
    * Get the SPQueues of the SP.
    *
    * @param spID the SP ID
    * @throws BbmObjectNotFoundException if the SP was not found
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<SPQueue> getSPQueuesBySPID(ID spID) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

   /**
    * Delete the given SPQueue.
    *
    * @param spQueueID the SPQueue ID
    * @throws BbmRemoveException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   void deleteSPQueue(ID spQueueID) throws BbmRemoveException, RemoteException;

   /**
    * Get the IDs of the organizations linked to the SP.
    *
    * @param spID the SP ID
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<ID> getLinkedOrgsforSP(ID spID) throws BbmFinderException, RemoteException;

   /**
    * Get the IDs of the organizations linked to the SP, limited to the given organizations;
    * an empty or null collection of organizations sets no limit.
    *
    * @param spID the SP ID
    * @param orgIDs the organizations to keep
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Collection<ID> getSchedulingPeriodOrgs(ID spID, Collection<ID> orgIDs) throws BbmFinderException, RemoteException;

   /**
    * Get the time zone of the campaign.
    *
    * @param campaignID the campaign ID
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   TimeZone getTimeZoneByCampaignID(ID campaignID) throws BbmFinderException, RemoteException;

   /**
    * Get the time zones of the child SPQueues of the given parent SPQueue.
    *
    * @param parentSPQueueID the parent SPQueue ID
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Map<ID, TimeZone> getChildSPQueueTimeZonesByParentSPQueueID(ID parentSPQueueID) throws BbmFinderException, RemoteException;

   /**
    * Clone the given SchedulingPeriod.
    *
    * @param schedulingPeriod the SP to be cloned
    * @param hooAssignments the HOO assignments
    * @param options the clone options
    * @param flag the clone flag
    * @param localeContext the locale context
    * @return the ID of the cloned SP
    * @throws java.rmi.RemoteException
    */
   ID cloneSchedulingPeriod(SchedulingPeriod schedulingPeriod, Collection<CampaignHOO> hooAssignments,
            CloneSPOptions options, boolean flag, LocaleContext localeContext)
      throws JdmoException, BbmException, RemoteException;

   /**
    * Clone the base data of the given SchedulingPeriod.
    *
    * @param schedulingPeriod the SP to be cloned
    * @param hooAssignments the HOO assignments
    * @param options the clone options
    * @param flag the clone flag
    * @param localeContext the locale context
    * @return the result of the clone
    * @throws java.rmi.RemoteException
    */
   ClonedSchedulingPeriodResult cloneBaseDataForSchedulingPeriod(SchedulingPeriod schedulingPeriod,
            Collection<CampaignHOO> hooAssignments, CloneSPOptions options, boolean flag, LocaleContext localeContext)
      throws JdmoException, BbmException, RemoteException;

   /**
    * Get a mapping of the given IDs to SPQueues of the SP within the date range.
    *
    * @param spID the SP ID
    * @param ids the IDs
    * @param startDate the start date
    * @param endDate the end date
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Map<ID, SPQueue> getIDToSPQueueMapping(ID spID, Collection<? extends ID> ids, Date startDate, Date endDate)
      throws RemoteException, BbmFinderException;

   /**
    * Get a mapping of the given ID to SPQueues of the SP within the date range.
    *
    * @param spID the SP ID
    * @param id the ID
    * @param startDate the start date
    * @param endDate the end date
    * @throws BbmFinderException if something goes wrong
    * @throws java.rmi.RemoteException
    */
   Map<ID, SPQueue> getIDToSPQueueMapping(ID spID, ID id, Date startDate, Date endDate)
      throws RemoteException, BbmFinderException;

   /**
    * Gets child SPQueues of the distributed SPQueue
    * @param distributedSPQueueID the parent SPQueue of type local distributed
    * which is the distributed parent saved in the table
    * DISTRIBUTED_SPQUEUE_ID, null otherwise
    * @return collection of SPQueues, could be empty
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Collection<SPQueue> getChildSpQueuesOfDistributedSpQueue(ID distributedSPQueueID) throws BbmFinderException, RemoteException;

   /**
    * Gets the local distributed SPQueues of the child SPQueue
    * @param childSPQueueID the ID of the child (SPQueues) which has
    * DISTRIBUTED_SPQUEUE_ID not null
    * @return the parent SPQueue for this child (SPQueue)
    * <p> Guarantees
    * non-null object is returned and it is of type local distributed
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   SPQueue getDistributedParentSpQueue(ID childSPQueueID) throws BbmFinderException, RemoteException;

   /**
    * Gets the campaign names linked to the given SPs
    * @return campaign map with K: Campaign ID; V: Name
    * @throws BbmFinderException
    * @throws java.rmi.RemoteException
    */
   Map<ID, String> getCampaignNamesLinkedToSPs(Collection<ID> spIDs) throws BbmFinderException, RemoteException;

   /**
    * Get a page of SPQueues for a given SchedulingPeriod ID
    * 
    * You should probably be using getSPQueuesBySPIDsFixed instead.
    *
    * @param spID
    * @param pageIndex
    * @param pageSize
    * @param sortFields
    * @param filterFields
    * @return the pair containing the paginated collection and the total count of SPQueue records.
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
   public PaginationPair<SPQueue> getPaginatedSPQueuesForSchedulingPeriod(ID spID, boolean retriveActualSP, int pageIndex,
                                                                    int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields,
                                                                    Collection<ID> filterFields) throws BbmFinderException,
                                                                                                        RemoteException;

   /**
    * Used by the workshift HOO update method.
    * Will reset the drawing temlate of the given sourceSPID
    * and some other SP between the parameters passed in.
    * @param sourceSPID
    * @param hooAssignments
    * @throws BbmCreateException
    * @throws java.rmi.RemoteException
    */
   public void cloneLSGTemplateForNewSP(ID sourceSPID, Collection<CampaignHOO> hooAssignments) throws BbmCreateException, RemoteException;
   
   /**
    * Get SPs full overlaps.
    * @param campaign the campaign ID
    * @param spIDs the SP IDs
    * @param startDate the start date
    * @param field the field
    * @return collection of scheduling periods
    * @throws BbmFinderException if something wrong happen
    * @throws java.rmi.RemoteException
    */
   Collection<SchedulingPeriod> getCommonSchedulingPeriods(ID campaign,
            Collection<ID> spIDs, Date startDate, int field) throws BbmFinderException,
            RemoteException;

}
