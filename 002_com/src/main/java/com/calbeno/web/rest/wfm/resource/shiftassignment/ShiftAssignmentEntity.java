/*
 * A JSON:API "shiftassignments" resource for one shift assignment placed on a work resource. It
 * holds the start time, duration, description, lock flag, activity, overtime extension IDs and
 * child shift events. ShiftAssignmentMapper fills it from the backend ShiftAssignment and converts
 * it back. Along the way it renames campaignID to schedulingPeriodID, children to shiftEvents, and
 * the OT-prefixed backend fields to the lower camel case names used here. workResourceID and the
 * shift events travel back to the backend through ShiftAssignmentMapperDecorator, not through the
 * plain field mapping. The activity relation is resolved from activityID.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.entity.RelatedEntityNotLoadedByDefault;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentEntity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiLookupIncludeAutomatically;
import io.katharsis.resource.annotations.JsonApiResource;
import io.katharsis.resource.annotations.JsonApiToMany;
import io.katharsis.resource.annotations.JsonApiToOne;

import java.util.Collection;
import java.util.Date;

@JsonApiResource(type = "shiftassignments")
public class ShiftAssignmentEntity implements Entity<Integer> {
    /**
     * The JSON:API id is an Integer, unlike the String id of recurring event instance operations.
     */
    @JsonApiId
    private Integer ID;
    /**
     * This is filled from the backend's children when reading. When converting back, the decorator
     * adds each entry to the backend object one at a time.
     */
    @JsonApiToMany
    private Collection<ShiftEventAssignmentEntity> shiftEvents;
    /**
     * This holds the related ID that the activity relation is built from.
     */
    private Integer activityID;
    /**
     * The relation is a to-one link to the activity. Its custom annotation names activityID as the
     * field that supplies the related ID.
     */
    @JsonApiToOne
    @JsonApiLookupIncludeAutomatically
    @RelatedEntityNotLoadedByDefault(relatedIdFieldName = "activityID")
    private ActivityEntity activity;
    /**
     * This maps to and from the backend's OTExtensionBeforeActivityID; its partner below maps to
     * OTExtensionAfterActivityID.
     */
    private Integer otExtensionBeforeActivityID;
    private Integer otExtensionAfterActivityID;
    private Integer shiftID;
    /**
     * The backend calls this campaignID, and the mapper renames it in both directions.
     */
    private Integer schedulingPeriodID;
    private Integer workPatternID;
    /**
     * These two map to the backend's OTExtensionBeforeID and OTExtensionAfterID.
     */
    private Integer otExtensionBeforeID;
    private Integer otExtensionAfterID;
    private Date startTime;
    private Integer duration;
    /**
     * No explicit mapping covers this when converting back. The decorator adds it to the backend
     * object through addWorkResourceID.
     */
    private Integer workResourceID;
    private String description;
    /**
     * This is a boxed Boolean, but the accessors use a primitive boolean. isLocked() returns
     * false if the field was never set.
     */
    private Boolean isLocked;
    private Integer overlayPrecedence;
    private Integer extensionBefore;
    private Integer extensionAfter;


    @Override
    public Integer getID() {
        return ID;
    }

    public void setID(Integer id) {
        this.ID = id;
    }

    public Collection<ShiftEventAssignmentEntity> getShiftEvents() {
        return shiftEvents;
    }

    public void setShiftEvents(Collection<ShiftEventAssignmentEntity> shiftEvents) {
        this.shiftEvents = shiftEvents;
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

    public Integer getActivityID() {
        return activityID;
    }

    public void setActivityID(Integer activityId) {
        this.activityID = activityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getWorkResourceID() {
        return workResourceID;
    }

    public void setWorkResourceID(Integer workResourceID) {
        this.workResourceID = workResourceID;
    }

    public Integer getShiftID() {
        return shiftID;
    }

    public void setShiftID(Integer shiftID) {
        this.shiftID = shiftID;
    }

    public Integer getSchedulingPeriodID() {
        return schedulingPeriodID;
    }

    public void setSchedulingPeriodID(Integer schedulingPeriodID) {
        this.schedulingPeriodID = schedulingPeriodID;
    }

    public Integer getWorkPatternID() {
        return workPatternID;
    }

    public void setWorkPatternID(Integer workPatternID) {
        this.workPatternID = workPatternID;
    }

    public Integer getOtExtensionBeforeID() {
        return otExtensionBeforeID;
    }

    public void setOtExtensionBeforeID(Integer otExtensionBeforeID) {
        this.otExtensionBeforeID = otExtensionBeforeID;
    }

    public Integer getOtExtensionAfterID() {
        return otExtensionAfterID;
    }

    public void setOtExtensionAfterID(Integer otExtensionAfterID) {
        this.otExtensionAfterID = otExtensionAfterID;
    }

    /**
     * Both null and false read as false.
     */
    public boolean isLocked() {
        return Boolean.TRUE.equals(isLocked);
    }

    /**
     * Every call stores a non-null value, so once this has been called the flag is exact.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public Integer getOverlayPrecedence() {
        return overlayPrecedence;
    }

    public void setOverlayPrecedence(Integer overlayPrecedence) {
        this.overlayPrecedence = overlayPrecedence;
    }

    public Integer getExtensionBefore() {
        return extensionBefore;
    }

    public void setExtensionBefore(Integer extensionBefore) {
        this.extensionBefore = extensionBefore;
    }

    public Integer getExtensionAfter() {
        return extensionAfter;
    }

    public void setExtensionAfter(Integer extensionAfter) {
        this.extensionAfter = extensionAfter;
    }

    public Integer getOtExtensionBeforeActivityID() {
        return otExtensionBeforeActivityID;
    }

    public void setOtExtensionBeforeActivityID(Integer otExtensionBeforeActivityID) {
        this.otExtensionBeforeActivityID = otExtensionBeforeActivityID;
    }

    public Integer getOtExtensionAfterActivityID() {
        return otExtensionAfterActivityID;
    }

    public void setOtExtensionAfterActivityID(Integer otExtensionAfterActivityID) {
        this.otExtensionAfterActivityID = otExtensionAfterActivityID;
    }
}
