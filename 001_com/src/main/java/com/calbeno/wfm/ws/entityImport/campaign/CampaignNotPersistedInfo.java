/*
 * Accumulates the error messages for one campaign that failed import validation or persistence,
 * tied to the campaign's external source id held in the superclass. Each add method formats a
 * message with String.format and appends it to the list from getMessages. The two
 * get...UpdateForbiddenMessage methods only return the text, so the caller logs and adds it
 * itself. Most messages embed getExternalIdSummary from the superclass, so the external id is
 * passed through the one-argument constructor before messages are added.
 */
package com.calbeno.wfm.ws.entityImport.campaign;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import java.util.List;

/**
 * Collects the reasons why a campaign could not be persisted.
 */
public class CampaignNotPersistedInfo extends EntityNotPersistedInfo<String> {
   
   private static final long serialVersionUID = 1L;

   public CampaignNotPersistedInfo() {
   }
   
   /**
    * Hands the raw external source id to the superclass, where the messages below read it back
    * through getExternalIdSummary.
    */
   public CampaignNotPersistedInfo(String campaignExternalSourceId) {
      super(campaignExternalSourceId);
   }
   
   /**
    * @return Shorthand for {@link #getEntityExternalSourceId()} of super-class.
    */
   public String getCampaignExternalSourceId() {
      return super.getEntityExternalSourceId();
   }

   public void setCampaignExternalSourceId(String campaignExternalSourceId) {
   }
   
   public void addCampaignServerExceptionMessage(String exception) {
      getMessages().add(String.format("Exception is %s. The server could not persist campaign with external id %s.", exception, getExternalIdSummary()));
   }

   /**
    * Shows the campaign name instead of the external id, because the delegate adds this message
    * exactly when the external id is empty or blank.
    */
   public void addExternalIdMissingMessage(String campaignName) {
      getMessages().add(String.format("External id was missing for campaign with name %s.", campaignName));
   }

   public void addExternalIdLengthExceededMessage(int actualLength, int lengthLimit) {
      getMessages().add(String.format("The external id %s length %d exceeded the limit of %d.", getExternalIdSummary(), actualLength, lengthLimit));
   }

   public void addNameMissingMessage() {
      getMessages().add(String.format("Name was missing for campaign with external id %s.", getExternalIdSummary()));      
   }

   public void addNameLengthExceededMessage(int actualLength, int lengthLimit) {
      getMessages().add(String.format("For campaign with external id %s the name length %d exceeded the limit of %d.", 
            getExternalIdSummary(), actualLength, lengthLimit));
   }

   /**
    * The argument is inserted verbatim, and the delegate passes the whole forbidden set, not only
    * the characters actually found in the name.
    */
   public void addNameHasInvalidCharactersMessage(String invalidChars) {
      getMessages().add(String.format("The characters %s are not allowed in the campaign name. The campaign %s has invalid characters in the name.", 
            invalidChars, getExternalIdSummary()));
   }

   public void addNameNotUniqueMessage(String ambiguousCampaignWFOId, String name) {
      getMessages().add(String.format("For campaign with external id %s, name %s conflicted with another campaign with wfo sid %s.", 
            getExternalIdSummary(), name, ambiguousCampaignWFOId));
   }

   /**
    * Reports a day number outside 1 to 7, for example 0 or 8; the delegate adds this before any
    * conversion of the day to minutes.
    */
   public void addWeekStartMessage(int weekStart) {
      getMessages().add(String.format("For campaign with external id %s, week start %d is not between 1 and 7.", 
            getExternalIdSummary(), weekStart));
   }

   /**
    * Returns the text instead of adding it; the parameters come new then old, while the message
    * prints the old value before the new one.
    */
   public String getWeekStartUpdateForbiddenMessage(String newWeekStart, String oldWeekStart) {
      return String.format("For campaign with external id %s, week start may not be changed from %s to %s because the campaign contains scheduling periods", 
            getExternalIdSummary(), oldWeekStart, newWeekStart);
   }
   
   public void addTimeZoneMissingMessage() {
      getMessages().add(String.format("For campaign with external id %s, time Zone was missing.", 
            getExternalIdSummary()));
      
   }

   public void addTimeZoneInvalidMessage(String timezoneId) {
      getMessages().add(String.format("For campaign with external id %s, Time Zone specified %s is not valid/supported.", 
            getExternalIdSummary(), timezoneId));
      
   }

   /**
    * Same pattern as the week start variant: returned, not added, with new and old swapped into
    * old-then-new order in the text.
    */
   public String getTimeZoneUpdateForbiddenMessage(String newTimeZone, String oldTimeZone) {
      return String.format("For campaign with external id %s, time zone may not be changed from %s to %s because the campaign contains scheduling periods", 
            getExternalIdSummary(), oldTimeZone, newTimeZone);
   }

   public void addNoSuchOrganizatonExternalIdMessage(String organizationExternalId) {
      getMessages().add(String.format("For campaign with external id %s, the organization specified to have external id %s does not exist.", 
            getExternalIdSummary(), organizationExternalId));
   }

   @Override
   public List<String> getMessages() {
      return super.getMessages();
   }

   @Override
   public void setMessages(List<String> messages) {
   }

   
}
