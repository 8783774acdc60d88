/*
 * Holds one shift event assignment as a JSON:API resource of type shifteventassignments, with
 * plain fields that the mappers copy to and from the schedule model. The ID field is the resource
 * identifier. The activity field is a to-one relationship that Katharsis looks up and includes by
 * itself, while activityID holds the activity number that the mappers copy. All fields are
 * nullable wrappers, so a value absent from a request stays null instead of becoming zero or
 * false.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiLookupIncludeAutomatically;
import io.katharsis.resource.annotations.JsonApiResource;
import io.katharsis.resource.annotations.JsonApiToOne;

import java.util.Date;

@JsonApiResource(type = ShiftEventAssignmentRepository.RESOURCE_NAME)
public class ShiftEventAssignmentEntity implements Entity<Integer> {

    /**
     * The save method reads this field to build the ID text for error messages, and after a create
     * it writes the new number back here.
     */
    @JsonApiId
    private Integer ID;
    /**
     * Copied straight from the model on read; on write, a null duration leaves the model's own
     * value unchanged.
     */
    private Integer duration;
    private Date startTime;
    private Integer activityID;
    /**
     * Filled in by the framework through the relationship repository registered for this type
     * pair, not by either mapper shown.
     */
    @JsonApiToOne
    @JsonApiLookupIncludeAutomatically
    private ActivityEntity activity;
    private Integer shiftEventID;
    /**
     * Named SPID on the model side, so the mapper interface needs an explicit mapping for it.
     */
    private Integer schedulingPeriodID;
    /**
     * The model keeps a collection of work resource IDs, but this holds only one; the decorator
     * takes the first element on read and adds this one on write.
     */
    private Integer workResourceID;
    private Integer overlayPrecedence;
    private Boolean paid;
    private Short overTimeGapType;
    /**
     * Filled from the model's parent ID by the decorator; the plain mapper implementation leaves
     * it null.
     */
    private Integer shiftAssignmentID;

    public Integer getShiftAssignmentID() {
        return shiftAssignmentID;
    }

    public void setShiftAssignmentID(Integer shiftAssignmentID) {
        this.shiftAssignmentID = shiftAssignmentID;
    }

    @Override
    public Integer getID() {
        return ID;
    }

    public void setID(Integer id) {
        ID = id;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getActivityID() {
        return activityID;
    }

    public void setActivityID(Integer activityId) {
        activityID = activityId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public ActivityEntity getActivity() {
        return activity;
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public Integer getWorkResourceID() {
        return workResourceID;
    }

    public void setWorkResourceID(Integer workResourceID) {
        this.workResourceID = workResourceID;
    }

    public Integer getOverlayPrecedence() {
        return overlayPrecedence;
    }

    public void setOverlayPrecedence(Integer overlayPrecedence) {
        this.overlayPrecedence = overlayPrecedence;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public Integer getShiftEventID() {
        return shiftEventID;
    }

    public void setShiftEventID(Integer shiftEventID) {
        this.shiftEventID = shiftEventID;
    }

    public Short getOverTimeGapType() {
        return overTimeGapType;
    }

    public void setOverTimeGapType(Short overTimeGapType) {
        this.overTimeGapType = overTimeGapType;
    }

    public Integer getSchedulingPeriodID() {
        return schedulingPeriodID;
    }

    public void setSchedulingPeriodID(Integer schedulingPeriodID) {
        this.schedulingPeriodID = schedulingPeriodID;
    }
}
