/*
 * Imports campaigns from an external system. createOrUpdate has convertToEntity validate each DTO
 * and sort the built Campaign entities into new ones, which have no WFO SID, and existing ones. It
 * then creates the new ones one at a time and updates the existing ones in one batch through the
 * CampaignManager. Invalid DTOs, and changes to week start or time zone on campaigns with
 * scheduling periods, are returned as CampaignNotPersistedInfo records. Lookup and persistence
 * errors throw ServiceApplicationException. postConstruct caches the manager and preDestroy clears
 * it.
 */
package com.calbeno.wfm.ws.entityImport.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.l10n.TimeZoneBundleKey;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.EntityImportService;
import com.calbeno.wfm.ws.entityImport.campaign.model.CampaignDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.MapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;
import com.calbeno.wfm.ws.util.TimePeriodUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.jws.WebMethod;

public class CampaignServiceDelegate{

   private static final long serialVersionUID = 1L;
   private static Category CAT = Log.initCategory(CampaignServiceDelegate.class.getName());

   /**
    * Manager used by the import methods; set by postConstruct, left null if that lookup fails, and
    * cleared by preDestroy.
    */
   private CampaignManager m_manager = null;
   
   /**
    * Converts the DTOs into campaigns, creates the new ones and updates the existing ones.
    * Invalid DTOs are skipped and reported in the returned list.
    *   
    * @param campaignDTOs
    * @param systemTypeName
    * @return Empty if success, records with error messages for DTOs that were not persisted.
    * @throws ServiceApplicationException
    */
   public List<CampaignNotPersistedInfo> createOrUpdate(Collection<CampaignDTO> campaignDTOs, String systemTypeName) throws ServiceApplicationException{      
      // Enum valueOf throws IllegalArgumentException for an unknown name, and this escapes
      // unwrapped because it runs outside the try blocks.
      MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
      CAT.info("createOrUpdate(): systemType.name(): "+systemType.name());
      // Doubles as the result: an empty list means every DTO passed validation and the change
      // checks.
      final List<CampaignNotPersistedInfo> campaignNotPersistedInfos = new ArrayList<CampaignNotPersistedInfo>(); 

      // Null and empty input both return the empty list without touching the manager or the
      // database.
      if (campaignDTOs == null || campaignDTOs.isEmpty()){
         CAT.debug("No campaigns to create/update");
         return campaignNotPersistedInfos;
      }
      
      Collection<Campaign> newCampaigns = new ArrayList<Campaign>();
      Collection<Campaign> oldCampaigns = new ArrayList<Campaign>();
      
      // Convert list of campaign DTOs into campaign entities
      try{
         // Fills newCampaigns, oldCampaigns and the failure list in place; only RuntimeException
         // is wrapped here, while a ServiceApplicationException from the lookups propagates
         // unchanged.
         convertToEntity(campaignDTOs, systemType, newCampaigns, oldCampaigns, campaignNotPersistedInfos);
         CAT.info("Succeeded to convert DTOs!");
      } catch(RuntimeException e) {
         CAT.error("Unrecoverable system bug while converting DTO to entity Campaign", e);
         throw new ServiceApplicationException(e);
      }
      CAT.info("createOrUpdate(): new and old Campaigns.size() resp.: "+ newCampaigns.size()+", "+oldCampaigns.size());
      
      // A missing manager is only logged; execution still continues to the create and update
      // calls.
      if (m_manager == null){
         CAT.error("In createOrUpdate method: bean manager does not exist");
      }
            
      // Create the new entries in the db

      for (Campaign campaign : newCampaigns) {
         // Each new campaign is created separately, and the first failure of any kind throws, so
         // later new campaigns and the whole update batch are not attempted.
         try {
            m_manager.createCampaign(campaign, systemType);
            // createCampaign is expected to assign the generated SID to the passed object, so a
            // null ID afterwards is treated as a failure.
            if (campaign.getID() == null) {
               CAT.error("campaign.getID() should not be null after being persisted");
               throw new ServiceApplicationException("campaign.getID() should not be null after being persisted");
            }
         }
         catch (BbmCreateException e) {
            CAT.error("Failed to create the campaign!", e);
            throw new ServiceApplicationException("Failed to create the campaign!", e);
         }
         catch (RemoteException e) {
            CAT.error("There was a communication fault invoking activityManager.createCampaign()", e);
            throw new ServiceApplicationException("There was a communication fault invoking activityManager.createCampaign()", e);
         }
         catch (RuntimeException e) {
            CAT.error("Failed to create the campaign due to Runtime Exception", e);
            throw new ServiceApplicationException("Failed to create the campaign due to Runtime Exception", e);
         }
      }

      // Save the changes back to the database
      try {
         // All existing campaigns are updated in one call before any external-id linking below.
         m_manager.updateCampaigns(oldCampaigns);
         for (Campaign campaign : oldCampaigns) {
            // Campaigns that reached this list through the name match in convertToEntity had no
            // stored mapping for their external id, so they get linked here; already mapped ones
            // are left alone.
            if(campaign.getExternalID() != null) {
               //get the WFO SID mapped to the external id
               ID wfoCampaignSID = MapUtil.getExternalToWfoID(systemType, MapUtil.ObjectType.Campaign, campaign.getExternalID());
               if (wfoCampaignSID == null) {
                  //link the campaign to its external id
                  m_manager.matchCampaignWithExternalID(campaign, systemType, campaign.getExternalID());
               }
            }
         }
         CAT.info("suceeded to update campaigns!");
         // A successful run still returns the validation failures collected during conversion.
         return campaignNotPersistedInfos;
      } catch (JdmoException e) {
         CAT.error("failed to Create/Update Campaign!", e);
         throw new ServiceApplicationException(e);
      } catch(BbmUpdateException e) {
         CAT.error("Failed to update the campaign!", e);
         throw new ServiceApplicationException("Failed to update the campaign!", e);
      } catch(RemoteException e) {
         CAT.error("There was a communication fault invoking campaignManager.updateCampaign()", e);
         throw new ServiceApplicationException("There was a communication fault invoking campaignManager.updateCampaign)", e);
      } catch(RuntimeException e) {
         CAT.error("Failed to update the campaign due to Runtime Exception", e);
         throw new ServiceApplicationException("Failed to update the campaign due to Runtime Exception", e);
      }
   }

   /**
    * Invokes generalized method shared with other types.
    * @param campaignExternalSourceIds
    * @param systemTypeName 
    * @return Saved state of the given external ids.
    * @throws ServiceApplicationException
    */
   @WebMethod
   public MapJAXBType areSaved(Collection<String> campaignExternalSourceIds, String systemTypeName) throws ServiceApplicationException{
      // Passes the Campaign object type, so the ids are checked against the campaign mapping of
      // the given system type.
      return SyncUtil.areSaved(campaignExternalSourceIds, systemTypeName, MapUtil.ObjectType.Campaign);
   }
      
   /**
    * Cache manager object (<code>CampaignManager</code>)
    */
   @PostConstruct
   public void postConstruct() {
      try {
         // On failure the error is only logged and m_manager stays null, so construction of the
         // instance still completes.
         m_manager = WfmManagerFactory.getCampaignManager();
         CAT.info("Succeeded to obtain reference to CampaignManager :)");
      } catch (BbmEJBCreateException e){
         CAT.error("Failed to obtain reference to CampaignManager :(", e);
      }
   }

   /**
    * Releases the cached manager.
    */
   @PreDestroy
   public void preDestroy() {
      this.m_manager = null;
   }
   
   /**
    * Converts DTO into entity while also checking validity of the DTO, including collision
    * with data already saved in the database. Invalid records get NOT saved, let remaining valid
    * records be saved. That's the policy.
    * 
    * @param campaignDTOs
    * @param systemType 
    * @param newCampaigns Add any new Campaigns that are to be saved.
    * @param oldCampaigns Add any old campaigns that are to be updated.
    * @param campaignNotPersistedInfos Add any for which a problem occurs (validation or otherwise).
    * @throws ServiceApplicationException
    */
   protected void convertToEntity( Collection<CampaignDTO> campaignDTOs,
                                   MapUtil.SystemType systemType,
                                   Collection<Campaign> newCampaigns,
                                   Collection<Campaign> oldCampaigns,
                                   List<CampaignNotPersistedInfo> campaignNotPersistedInfos)
                                throws ServiceApplicationException{
      MapUtil.flushMap(systemType);
      // Only non-blank external ids go into the bulk lookup; DTOs with blank ids are rejected
      // later in convertCampaignDTO.
      final Collection<ID> campaignExternalSourceIds = new ArrayList<ID>();
      
      // collect the external ids of the DTOs that have one
      for (CampaignDTO campaignDTO : campaignDTOs) {
         if (!StringUtil.isEmptyOrWhiteSpace(campaignDTO.getExternalSourceId())){
            campaignExternalSourceIds.add(ExternalIDUtil.buildExternalID(systemType, campaignDTO.getExternalSourceId()));
         }
      }
      // Maps built external id to WFO SID; the loop below adds name matches to it, so the map
      // returned by getExternalIDMap has to accept put.
      Map<ID,ID> campaignExternalIDSIDMap; //maps externalIdList to campaignIDList
      final Map<ID, Campaign> campaignSIDBeforeUpdatedCampaignMap;
      final Map<ID, Integer> campaignSIDAttachedSchedulingPeriodCountMap;
      try{
         // Look up related Campaigns
         campaignExternalIDSIDMap = MapUtil.getExternalIDMap(systemType, MapUtil.ObjectType.Campaign, campaignExternalSourceIds, true);
         // Every DTO whose external id has no mapping, even one later rejected by validation, is
         // matched by name; a hit routes it to an update instead of a create. Example: external id
         // X is unknown but name Sales exists with SID 42, so X maps to 42.
         for (CampaignDTO campaignDTO : campaignDTOs) {
            ID extSourceId = ExternalIDUtil.buildExternalID(systemType, campaignDTO.getExternalSourceId());
            if (!campaignExternalIDSIDMap.containsKey(extSourceId)) {
               //try to match by name
               ID campaignSID = m_manager.getCampaignIDByName(campaignDTO.getName());
               if (campaignSID != null) {
                  campaignExternalIDSIDMap.put(extSourceId, campaignSID);
               }
            }
         }
         //per relation Campaign - SchedulingPeriod, lookup campaign entities
         campaignSIDBeforeUpdatedCampaignMap = SchedulingPeriodServiceDelegate.getIDCampaignMap(m_manager, campaignExternalIDSIDMap.values());
         // Stored campaigns and their scheduling period counts are fetched for every mapped SID,
         // name matches included, so convertCampaignDTO can decide whether week start and time
         // zone may change.
         campaignSIDAttachedSchedulingPeriodCountMap = m_manager.getCampaignSIDAttachedSchedulingPeriodCountMap(campaignExternalIDSIDMap.values());
      } catch (JdmoException e) {
         throw new ServiceApplicationException(e);
      } catch (BbmFinderException e) {
         throw new ServiceApplicationException(e);
      } catch (RemoteException e) {
         throw new ServiceApplicationException(e);
      }
      // Wraps the three maps so each per-DTO conversion reads the same lookup results without
      // querying again.
      final ConvertCampaignDTOMapParameters          campaignDTOMapParameters = new ConvertCampaignDTOMapParameters(campaignExternalIDSIDMap, 
                                                                               campaignSIDBeforeUpdatedCampaignMap, 
                                                                               campaignSIDAttachedSchedulingPeriodCountMap);      

      // Convert each item of the DTO list into desired Campaign business entity
      for(CampaignDTO campaignDTO : campaignDTOs) {
         // Each DTO is handled independently; a rejected DTO only adds a failure record and does
         // not stop the loop.
         convertCampaignDTO(systemType, campaignDTO, campaignNotPersistedInfos, newCampaigns, oldCampaigns, campaignDTOMapParameters);
      }
   }
      
   private void convertCampaignDTO(MapUtil.SystemType systemType, final CampaignDTO campaignDTO, final List<CampaignNotPersistedInfo> campaignNotPersistedInfos
         , Collection<Campaign> newCampaigns, Collection<Campaign> oldCampaigns, final ConvertCampaignDTOMapParameters mapParameters) {
    
      // One record per DTO; every check below adds to it, so one DTO can report several problems
      // at once.
      final CampaignNotPersistedInfo campaignNotPersistedInfo = new CampaignNotPersistedInfo(campaignDTO.getExternalSourceId());
      
      // external id must be present and within the length limit
      if (StringUtil.isEmptyOrWhiteSpace(campaignDTO.getExternalSourceId())){
         campaignNotPersistedInfo.addExternalIdMissingMessage(campaignDTO.getName());
      } else if (campaignDTO.getExternalSourceId().length() > EntityImportService.EXTERNALID_MAX_LENGTH) {
         campaignNotPersistedInfo.addExternalIdLengthExceededMessage(campaignDTO.getExternalSourceId().length(), EntityImportService.EXTERNALID_MAX_LENGTH);
      }

      // name must be present, free of invalid characters and within the length limit
      if (StringUtil.isEmptyOrWhiteSpace(campaignDTO.getName())) {
         // The name checks form one else-if chain, so at most one name message is added: missing
         // first, then invalid characters, then length.
         campaignNotPersistedInfo.addNameMissingMessage();
      } else if (StringUtil.containsInvalidChars(campaignDTO.getName(), "[]<>\"&!?,.")) {
         campaignNotPersistedInfo.addNameHasInvalidCharactersMessage("[]<>\"&!?,.");   
      } else if (campaignDTO.getName().length() > EntityImportService.NAME_MAX_LENGTH) {
         campaignNotPersistedInfo.addNameLengthExceededMessage(campaignDTO.getName().length(), EntityImportService.NAME_MAX_LENGTH);
      }
      
      if (StringUtil.isEmptyOrWhiteSpace(campaignDTO.getTimeZoneId())) {
         campaignNotPersistedInfo.addTimeZoneMissingMessage();
      } else {
         // The raw id, before the backslash replacement further down, has to appear exactly in
         // TimeZoneBundleKey.TIMEZONES.
         List<String> timezones = Arrays.asList(TimeZoneBundleKey.TIMEZONES);
         if (!timezones.contains(campaignDTO.getTimeZoneId())) {
            campaignNotPersistedInfo.addTimeZoneInvalidMessage(campaignDTO.getTimeZoneId());
         }      
      }
      if (campaignDTO.getWeekStart() < 1 || campaignDTO.getWeekStart() > 7) {
         campaignNotPersistedInfo.addWeekStartMessage(campaignDTO.getWeekStart());
      }
      
      // Any message from the checks above rejects the DTO here, so the code below can rely on a
      // present external id, name, listed time zone and a week start from 1 to 7.
      if (!campaignNotPersistedInfo.getMessages().isEmpty()){
         CAT.error("User error: Campaign entity will not be persisted");
         campaignNotPersistedInfos.add(campaignNotPersistedInfo);
         return;
      }

      ID campaignExternalSourceID = ExternalIDUtil.buildExternalID(systemType, campaignDTO.getExternalSourceId());
      // A null SID means neither the external id nor the name matched a stored campaign, which
      // sends the entity to newCampaigns below.
      ID wfoCampaignSID = mapParameters.getCampaignExternalIDSIDMap().get(campaignExternalSourceID);
      CAT.info("Mapped external id to: "+wfoCampaignSID);
      Campaign campaign = new Campaign();
      campaign.setValueObjectExternalID(campaignExternalSourceID);
      campaign.setID(wfoCampaignSID);
      campaign.setName(campaignDTO.getName());
      campaign.setDescription(campaignDTO.getDescription());
      // Backslashes become slashes before building both the TimeZone and the time zone ID;
      // TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
      String zoneIdString = campaignDTO.getTimeZoneId().replace('\\', '/');
      campaign.setTimeZone(TimeZone.getTimeZone(zoneIdString));
      campaign.setTimeZoneID(ID.fromString(zoneIdString));      
      // The 1-to-7 day is stored as minutes from the start of the week, e.g. day 2 becomes 1440.
      campaign.setWeekStart(dayOfWeekToCampaignWeekStartMinutes( campaignDTO.getWeekStart() ));
      campaign.setIsDistributed(campaignDTO.isDistributed());
      campaign.setExternalID(campaignExternalSourceID);
      if( campaign.getID() == null ){
         newCampaigns.add(campaign);         
      } else {
         // For an existing campaign, the stored version and its scheduling period count come from
         // the maps built in convertToEntity.
         final Campaign beforeUpdatedCampaign = mapParameters.getCampaignSIDBeforeUpdatedCampaignMap().get(campaign.getID());
         final Integer schedulingPeriodCount = mapParameters.getCampaignSIDAttachedSchedulingPeriodCountMap().get(campaign.getID());
         
         // The week start check runs first and the OR short-circuits, so a campaign changing both
         // gets only the week start message and is added to the failure list once.
         if (!isWeekStartUnchanged(campaignNotPersistedInfos, campaignNotPersistedInfo, campaign, beforeUpdatedCampaign, schedulingPeriodCount) ||
             !isTimeZoneUnchanged(campaignNotPersistedInfos, campaignNotPersistedInfo, campaign, beforeUpdatedCampaign, schedulingPeriodCount)) {
            //the above methods logged errors already
         } else {
            oldCampaigns.add(campaign);
         }
      }

   }

   /**
    * Returns true when the campaign has no scheduling periods or its week start equals the stored
    * one; otherwise it adds the message, appends the record to the failure list and returns false.
    * Values compare as minutes, e.g. stored 0 against requested 1440 is a change.
    */
   private boolean isWeekStartUnchanged(List<CampaignNotPersistedInfo> campaignNotPersistedInfos, final CampaignNotPersistedInfo campaignNotPersistedInfo,  
         Campaign campaign, final Campaign beforeUpdatedCampaign, final Integer schedulingPeriodCount) {
      //week start may not be changed if campaign has scheduling periods
      if (schedulingPeriodCount.intValue() > 0) {
         if (beforeUpdatedCampaign.getWeekStart() != campaign.getWeekStart()) {
            // Both minute values are formatted as day and time, new value first, matching the
            // parameter order of the message method.
            campaignNotPersistedInfo.logAndAddError(CAT, campaignNotPersistedInfo.getWeekStartUpdateForbiddenMessage(
                        TimePeriodUtil.formatToDayAndTime(campaign.getWeekStart()), TimePeriodUtil.formatToDayAndTime(beforeUpdatedCampaign.getWeekStart())));
            campaignNotPersistedInfos.add(campaignNotPersistedInfo);
            return false;
         }
      }
      return true;
   }

   /**
    * Same rule and return contract as isWeekStartUnchanged, but compares time zones with
    * TimeZone.equals and reports them by display name.
    */
   private boolean isTimeZoneUnchanged(List<CampaignNotPersistedInfo> campaignNotPersistedInfos, final CampaignNotPersistedInfo campaignNotPersistedInfo,  
         Campaign campaign, final Campaign beforeUpdatedCampaign, final Integer schedulingPeriodCount) {
      //time zone may not be changed if campaign has scheduling periods
      if (schedulingPeriodCount.intValue() > 0) {
         if (!beforeUpdatedCampaign.getTimeZone().equals(campaign.getTimeZone())) {
            campaignNotPersistedInfo.logAndAddError(CAT, campaignNotPersistedInfo.getTimeZoneUpdateForbiddenMessage(
                        campaign.getTimeZone().getDisplayName(), beforeUpdatedCampaign.getTimeZone().getDisplayName()));
            campaignNotPersistedInfos.add(campaignNotPersistedInfo);
            return false;
         }
      }
      return true;
   }
   
   /**
    * Converts a 1-based day to minutes since the week start: day 1 gives 0, day 3 gives (3 - 1) *
    * 1440 = 2880, day 7 gives 8640.
    */
   public static int dayOfWeekToCampaignWeekStartMinutes(short dayOfWeek) {
      return ( (dayOfWeek - 1) * 24 * 60 );
   }

   /**
    * Inverse of the conversion above using integer division: 2880 gives 1 + 2 = 3, and any minute
    * inside that day, such as 3000, also gives 3.
    */
   public static int campaignWeekStartMinutesToDayOfWeek(int weekStartMinutes) {
      return 1 + weekStartMinutes / (24 * 60 );
   }

   
}
