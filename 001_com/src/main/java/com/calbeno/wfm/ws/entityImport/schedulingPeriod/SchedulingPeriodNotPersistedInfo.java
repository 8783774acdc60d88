/*
 * Collects readable failure messages for one scheduling period that could not be persisted,
 * identified by its external natural key held in the EntityNotPersistedInfo superclass. Each add
 * method formats one sentence, most of them with the superclass's external id summary, and appends
 * it to the list from getMessages. The key setter and setMessages ignore their arguments, so
 * neither the key nor the message list can be replaced through this class.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod;

import com.obritix.common.datatypes.ID;
import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;

import java.util.Calendar;
import java.util.List;

public class SchedulingPeriodNotPersistedInfo extends EntityNotPersistedInfo<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> {

    private static final long serialVersionUID = 1L;

    public SchedulingPeriodNotPersistedInfo() { }

    /**
     * Passes the key to the superclass, where getSchedulingPeriodExternalNaturalKey and
     * getEntityExternalSourceId read it back.
     */
    public SchedulingPeriodNotPersistedInfo(SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey) {
        super(schedulingPeriodExternalNaturalKey);
    }

    /**
     * Delegates to the superclass getter, so it returns whatever key the superclass holds, null
     * included.
     */
    public SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey getSchedulingPeriodExternalNaturalKey() {
        return super.getEntityExternalSourceId();
    }

    public void setSchedulingPeriodExternalNaturalKey(SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalSourceId) {
        // no op
    }

    /**
     * The exception text is placed before the summary as given; a null exception is printed as
     * null.
     */
    public void addSchedulingPeriodServerExceptionMessage(String exception) {
        getMessages().add(String.format("Exception is %s. The server could not persist scheduling period %s.", exception, getExternalIdSummary()));
    }

    /**
     * Identifies the period only by the organization name, not by getExternalIdSummary;
     * String.format prints a null name as the text null.
     */
    public void addExternalNaturalKeyMissingMessage(String organizationName) {
        getMessages().add(String.format("External Key was missing for scheduling period linked to organization with name %s.", organizationName));
    }

    public void addOrganizationNamesMissingMessage() {
        getMessages().add(String.format("For scheduling period %s, not even one organization names was provided.", getExternalIdSummary()));
    }

    public void addNoSuchOrganizatonNameMessage(String organizationName) {
        getMessages().add(String.format("For scheduling period %s, the organization specified to have name %s does not exist.", getExternalIdSummary(), organizationName ));
    }

    public void addCampaignExternalSourceIdInKeyMissingMessage() {
        getMessages().add(String.format("Scheduling Period with incomplete external key %s missing the required property campaign external id.", getExternalIdSummary()));
    }

    /**
     * Reads the campaign external id from the stored key, so the key must be non-null here or the
     * call throws NullPointerException.
     */
    public void addNoSuchCampaignExternalIdMessage() {
        getMessages().add(String.format("In scheduling period %s, the campaign specified to have external id %s does not exist.", getExternalIdSummary(), getEntityExternalSourceId().getCampaignExternalSourceId()));
    }

    /**
     * Unlike most add methods, this message is fixed text with no identifying summary.
     */
    public void addStartDateInKeyMissingMessage() {
        getMessages().add("External Key is missing the required property scheduling period start date.");
    }

    /**
     * %tc prints the full date and time of the Calendar in its own time zone, and %d prints
     * campaignWeekStart as a plain integer.
     */
    public void addStartDateInKeyNotOnCampaignWeekStartMessage(Calendar schedulingPeriodStartDate, int campaignWeekStart) {
        getMessages().add(String.format("Scheduling period %s has start date %tc that is not on campaign week start %d.", getExternalIdSummary(), schedulingPeriodStartDate, campaignWeekStart));
    }

    public void addSchedulingPeriodQueueServiceGoalTypeIsNotSupported(String serviceGoalType) {
        getMessages().add(String.format("The scheduling period %s queue service goal type %s is not supported.", getExternalIdSummary(), serviceGoalType));
    }

    /**
     * The queue messages take the queue external id as a string argument rather than reading it
     * from the key.
     */
    public void addSchedulingPeriodQueueServiceGoalTypeIsMissing(String queueExternalSourceId) {
        getMessages().add(String.format("The scheduling period %s queue service goal type is missing for queue with external id %s.", getExternalIdSummary(), queueExternalSourceId));
    }

    public void addSchedulingPeriodQueueServiceLevelAnswerTimeMissing(String queueExternalSourceId) {
        getMessages().add(String.format("The scheduling period %s queue service goal is specified as answer time yet the targeted answer time is missing for queue with external id %s.", getExternalIdSummary(), queueExternalSourceId));
    }

    public void addSchedulingPeriodQueueServiceLevelAbandonmentTimeMissingWhenGoalTypeIsAnswerTime(String queueExternalSourceId) {
        getMessages().add(String.format("The scheduling period %s queue service goal is specified as answer time yet the abandonment time is missing for queue with external id %s.", getExternalIdSummary(), queueExternalSourceId));
    }

    public void addQueueExternalSourceIdMissingMessage() {
        getMessages().add(String.format("In scheduling period %s, the collection of scheduling period queues had an element for which queue external source id was missing.", getExternalIdSummary()));
    }

    public void addNoSuchQueueExternalIdMessage(String queueExternalSourceId) {
        getMessages().add(String.format("In scheduling period %s, the queue specified to have external id %s does not exist.", getExternalIdSummary(), queueExternalSourceId));
    }

    public void addNoSuchSkillExternalIdMessage(String skillExternalSourceId) {
        getMessages().add(String.format("In scheduling period %s, the skill specified to have external id %s does not exist.", getExternalIdSummary(), skillExternalSourceId));
    }

    public void addNoSuchServiceGoalType(String serviceGoalType) {
        getMessages().add(String.format("In scheduling period %s, the serviceGoalType %s is not known.", getExternalIdSummary(), serviceGoalType));
    }

    /**
     * Builds the text through getTimePeriodOverlap so the same wording can be obtained without
     * recording it; a null campaignID is printed as null.
     */
    public void addTimePeriodOverlap(ID campaignID) {
        this.getMessages().add(getTimePeriodOverlap(campaignID));
    }

    public String getTimePeriodOverlap(ID campaignID) {
        return String.format("In scheduling period %s, there was overlap with another scheduling period in same campaign with WFO id %s.", getExternalIdSummary(), campaignID);
    }

    /**
     * Overload for the case where the other period's campaign id is unknown.
     */
    public void addTimePeriodOverlap() {
        this.getMessages().add(String.format("In scheduling period %s, there was overlap with another scheduling period in same campaign with unknown WFO id.", getExternalIdSummary()));
    }

    /**
     * Only delegates to the superclass; the returned list is the one every add method appends to.
     */
    @Override
    public List<String> getMessages() {
        return super.getMessages();
    }

    @Override
    public void setMessages(List<String> messages) {
        // no op
    }

}
