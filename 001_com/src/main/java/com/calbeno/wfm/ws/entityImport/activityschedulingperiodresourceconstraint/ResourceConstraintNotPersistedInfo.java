/*
 * Gathers the reasons why one activity scheduling-period resource constraint was not saved, tagged
 * with that constraint's external key. Each add method formats a sentence and appends it to the
 * message list it gets from the superclass. ResourceConstraintServiceDelegate.convertToEntity
 * treats a non-empty list as rejection of the DTO. Both setters discard their argument, so the key
 * comes only from the constructor and the messages only from the add methods.
 */
package com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.model.ResourceConstraintDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;

import java.util.List;

public class ResourceConstraintNotPersistedInfo extends EntityNotPersistedInfo<ResourceConstraintDTO.ResourceConstraintExternalKey>
{
    private static final long serialVersionUID = 1L;

    /**
     * Sets no key, so any key read back is whatever the superclass holds without one.
     */
    public ResourceConstraintNotPersistedInfo()
    {

    }

    /**
     * Hands the key to the superclass, and getActivityAndSchedulingPeriodExternalNaturalKey reads
     * it back from there.
     */
    public ResourceConstraintNotPersistedInfo(
            ResourceConstraintDTO.ResourceConstraintExternalKey activityAndSchedulingPeriodExternalNaturalKey) {
        super(activityAndSchedulingPeriodExternalNaturalKey);
    }

    public ResourceConstraintDTO.ResourceConstraintExternalKey getActivityAndSchedulingPeriodExternalNaturalKey() {
        return super.getEntityExternalSourceId();
    }

    public void setActivityAndSchedulingPeriodExternalNaturalKey(
            ResourceConstraintDTO.ResourceConstraintExternalKey activityAndSchedulingPeriodExternalNaturalKey) {
        // intentionally ignores the value; the key is set through the constructor
    }


    public void addSchedulingPeriodServerExceptionMessage(String exception)
    {
        // The exception text goes first and the constraint summary second, unlike the other
        // messages, which name the constraint first.
        super.getMessages().add(String.format("Exception is %s. The server could not persist activity scheduling period resource constraint %s.",exception, getExternalIdSummary()));
    }


    public void addActivityNameMissingMessage()
    {
        super.getMessages().add(String.format("For activity scheduling period resource constraint %s, the activity name is missing.", getExternalIdSummary()));
    }

    public void addNoSuchActivityNameMessage(String activityName)
    {
        super.getMessages().add(String.format("For activity scheduling period resource constraint %s, the activity specified to have name %s does not exist.", getExternalIdSummary(), activityName));
    }

    public void addNoSuchSchedulingPeriodMessage(SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey)
    {
        // The key is formatted with %s, so the text shown is whatever its toString returns.
        super.getMessages().add(String.format("For activity scheduling period resource constraint %s, the scheduling period %s does not exist.", getExternalIdSummary(), schedulingPeriodExternalNaturalKey));
    }

    public void addInvalidActivityMinSeatConstraintMessage(int minSeats)
    {
        // %d prints the rejected number as given, so minSeats 0 gives "min seats 0 is not integer
        // > 0."
        super.getMessages().add(String.format("For activity scheduling period resource constraint %s, min seats %d is not integer > 0.", getExternalIdSummary(), minSeats));
    }

    public void addInvalidActivityMaxSeatConstraintMessage(int maxSeats)
    {
        super.getMessages().add(String.format("For activity scheduling period resource constraint %s, max seats %d is not integer > 0.", getExternalIdSummary(), maxSeats));
    }

    @Override
    public List<String> getMessages()
    {
        // Only delegates, so callers get the same list the add methods append to.
        return super.getMessages();
    }

    @Override
    public void setMessages(List<String> message)
    {
        // intentionally ignores the value; messages are added through the add methods
    }

}
