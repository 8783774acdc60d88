/*
 * Holds one shift event assignment as a Katharsis JSON API resource of type shifteventassignments,
 * keyed by an integer id. Its scalar fields carry the assignment's timing, pay and precedence
 * values and the integer ids of related records. The shift event assignment mappers fill these
 * from, and copy them back to, the ShiftEventAssignment value object. The activity field is a JSON
 * API relation to ActivityEntity that the mappers never set.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.entity.Entity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiRelation;
import io.katharsis.resource.annotations.JsonApiResource;
import io.katharsis.resource.annotations.LookupIncludeBehavior;
import io.katharsis.resource.annotations.SerializeType;

import java.util.Date;

/**
 * Katharsis resource for the {@link com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment} value object.
 *
 */
@JsonApiResource( type = "shifteventassignments" )
public class ShiftEventAssignmentEntity implements Entity<Integer> {

    /**
     * Marked as the JSON API id, so Katharsis uses this value as the resource identifier returned
     * by getId.
     */
    @JsonApiId
    private Integer id;

    private Integer duration;

    private Date startTime;

    /**
     * Plain activity id filled by the mappers, kept apart from the activity relation below.
     */
    private Integer activityID;

    /**
     * AUTOMATICALLY_WHEN_NULL lets Katharsis look up the related activity itself when this field
     * is null. The opposite attribute names the matching relation on the ActivityEntity side.
     */
    @JsonApiRelation(
            lookUp = LookupIncludeBehavior.AUTOMATICALLY_WHEN_NULL,
            serialize = SerializeType.LAZY,
            opposite = "shifteventassignments")
    private ActivityEntity activity;

    private Integer shiftEventID;

    /**
     * Filled from the value object's SPID property through an explicit mapping in
     * ShiftEventAssignmentMapper.
     */
    private Integer schedulingPeriodID;

    /**
     * Holds a single work resource id. The decorator fills it from the first of the value object's
     * work resource IDs and adds it back as one ID.
     */
    private Integer workResourceID;

    private Integer overlayPrecedence;

    private Boolean paid;

    private Short overTimeGapType;

    // The ID of the ShiftAssignment to which this ShiftEventAssignment belongs.
    private Integer shiftAssignmentID;

    public Integer getShiftAssignmentID() {
        return shiftAssignmentID;
    }

    public void setShiftAssignmentID( Integer shiftAssignmentID ) {
        this.shiftAssignmentID = shiftAssignmentID;
    }

    @Override
    public Integer getId( ) {
        return id;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public Integer getDuration( ) {
        return duration;
    }

    public void setDuration( Integer duration ) {
        this.duration = duration;
    }

    public Integer getActivityID( ) {
        return activityID;
    }

    public void setActivityID( Integer activityId ) {
        this.activityID = activityId;
    }

    public Date getStartTime( ) {
        return startTime;
    }

    public void setStartTime( Date startTime ) {
        this.startTime = startTime;
    }

    public ActivityEntity getActivity( ) {
        return activity;
    }

    public void setActivity( ActivityEntity activity ) {
        this.activity = activity;
    }

    public Integer getWorkResourceID( ) {
        return workResourceID;
    }

    public void setWorkResourceID( Integer workResourceID ) {
        this.workResourceID = workResourceID;
    }

    public Integer getOverlayPrecedence( ) {
        return overlayPrecedence;
    }

    public void setOverlayPrecedence( Integer overlayPrecedence ) {
        this.overlayPrecedence = overlayPrecedence;
    }

    public Boolean getPaid( ) {
        return paid;
    }

    public void setPaid( Boolean paid ) {
        this.paid = paid;
    }

    public Integer getShiftEventID( ) {
        return shiftEventID;
    }

    public void setShiftEventID( Integer shiftEventID ) {
        this.shiftEventID = shiftEventID;
    }

    public Short getOverTimeGapType( ) {
        return overTimeGapType;
    }

    public void setOverTimeGapType( Short overTimeGapType ) {
        this.overTimeGapType = overTimeGapType;
    }

    public Integer getSchedulingPeriodID() {
        return schedulingPeriodID;
    }

    public void setSchedulingPeriodID( Integer schedulingPeriodID ) {
        this.schedulingPeriodID = schedulingPeriodID;
    }
}
