/*
 * A JSON:API resource bean for one request to change or remove a single occurrence of a recurring
 * event. The template ID, the original work resource IDs and the original start date pick out the
 * occurrence. The operation type chooses what happens. The "new" fields describe the replacement
 * occurrence, and the repository reads them only for EDIT. A DELETE uses just the three original
 * fields.
 */
package com.calbeno.web.rest.wfm.resource.recurringeventexception;

import com.calbeno.web.rest.wfm.entity.Entity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiResource;

import java.util.Collection;
import java.util.Date;

/**
 * The type name comes from the repository's constant, so the resource and its repository cannot
 * disagree on it.
 */
@JsonApiResource(type = RecurringEventInstanceOperationRepository.RESOURCE_NAME)
public class RecurringEventInstanceOperation implements Entity<String> {
    /**
     * The ID is a String, and the repository's save never reads it.
     */
    @JsonApiId
    private String ID;
    /**
     * For both operations, save converts this with ID.fromInt. The failure handlers also call
     * toString on it to name the entity in error reports.
     */
    private Integer templateID;
    private Collection<Integer> originalWorkResourceIDs;

    private Collection<Integer> newWorkResourceIDs;
    private Date originalStartDate;
    private Date newStartDate;
    /**
     * save switches on this value, so it has to be set. Switching on a null enum reference throws
     * NullPointerException before the backend is called.
     */
    private RecurringEventInstanceOperationType operationType;

    private Integer newDuration;
    private Integer newActivityID;
    private String newDescription;
    /**
     * This is a primitive, so it is false when the request does not set it. EDIT passes it on as
     * the lock flag of the new occurrence.
     */
    private boolean isNewEventLocked;

    public Integer getNewActivityID() {
        return newActivityID;
    }
    public void setNewActivityID(Integer newActivityID) {
        this.newActivityID = newActivityID;
    }

    public String getNewDescription() {
        return newDescription;
    }
    public void setNewDescription(String newDescription) { this.newDescription = newDescription;
    }

    public Date getNewStartDate() {
        return newStartDate;
    }
    public void setNewStartDate(Date newStartDate) {
        this.newStartDate = newStartDate;
    }

    public Integer getNewDuration() {
        return newDuration;
    }
    public void setNewDuration(Integer newDuration) {
        this.newDuration = newDuration;
    }

    public Collection<Integer> getNewWorkResourceIDs() {
        return newWorkResourceIDs;
    }

    public void setNewWorkResourceIDs(Collection<Integer> newWorkResourceIDs) {
        this.newWorkResourceIDs = newWorkResourceIDs;
    }


    @Override
    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public Integer getTemplateID() {
        return templateID;
    }

    public void setTemplateID(Integer name) {
        this.templateID = name;
    }

    public Collection<Integer> getOriginalWorkResourceIDs() {
        return originalWorkResourceIDs;
    }

    public void setOriginalWorkResourceIDs(Collection<Integer> originalWorkResourceIDs) {
        this.originalWorkResourceIDs = originalWorkResourceIDs;
    }

    public Date getOriginalStartDate() {
        return originalStartDate;
    }

    public void setOriginalStartDate(Date originalStartDate) {
        this.originalStartDate = originalStartDate;
    }

    public RecurringEventInstanceOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(RecurringEventInstanceOperationType operationType) {
        this.operationType = operationType;
    }

    /**
     * The getIs/setIs accessor pair keeps the bean property name as isNewEventLocked.
     */
    public boolean getIsNewEventLocked() {
        return isNewEventLocked;
    }

    public void setIsNewEventLocked(boolean newEventLocked) {
        this.isNewEventLocked = newEventLocked;
    }


}
