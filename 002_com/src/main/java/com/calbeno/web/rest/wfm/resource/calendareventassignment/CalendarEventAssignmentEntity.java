/*
 * Carries one calendar event assignment as a JSON:API resource of type calendareventassignments,
 * passed between the REST layer and the schedule model. The mapper classes fill it from a model
 * assignment, and CalendarEventAssignmentEntityUtil reads it back to build or update one. Its
 * eventType decides which type-specific fields those paths read. The accessors only get and set
 * fields.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.entity.RelatedEntityNotLoadedByDefault;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiLookupIncludeAutomatically;
import io.katharsis.resource.annotations.JsonApiResource;
import io.katharsis.resource.annotations.JsonApiToOne;

import java.util.Collection;
import java.util.Date;

@JsonApiResource(type = "calendareventassignments")
public class CalendarEventAssignmentEntity implements Entity<Integer> {

    /**
     * Katharsis treats this as the resource id, and getID also meets the Entity<Integer> contract.
     */
    @JsonApiId
    private Integer ID;

    private Integer calendarEventTemplateID;

    private String description;

    private Date startTime;

    /**
     * A null duration is skipped on create and update, so an update keeps the model's current
     * duration.
     */
    private Integer duration;

    private Integer activityID;

    /**
     * Integer work resource IDs. An update replaces the model's whole set with these, and both
     * create and update iterate this collection, so callers pass an empty collection rather than
     * none.
     */
    private Collection<Integer> calendarEventAttendees;

    /**
     * Like duration, a null value is skipped on create and update.
     */
    private Integer overlayPrecedence;

    private Integer shiftAssignmentID;

    /**
     * Holds a CalendarEventType name (calendar, timeoff or unavailability), or unspecified when
     * the decorator finds another model type. createCEA resolves it with valueOf, and it picks
     * which of the type-specific fields below are used.
     */
    private String eventType;

    private Boolean isLocked;

    private Integer countsMinsTowardsRules;

    /**
     * Read only for timeoff events and narrowed to a short when written to the model.
     */
    private Integer timeOffRule;

    /**
     * Read only for calendar events and narrowed to a short when written to the model.
     */
    private Integer overlapType;

    /**
     * Names activityID as the field holding the id behind this to-one relation, which Katharsis is
     * told to look up and include automatically.
     */
    @RelatedEntityNotLoadedByDefault(relatedIdFieldName = "activityID")
    @JsonApiToOne
    @JsonApiLookupIncludeAutomatically
    private ActivityEntity activity;

    @Override
    public Integer getID() {
        return this.ID;
    }

    public void setID(final Integer id) {
        this.ID = id;
    }

    public Collection<Integer> getCalendarEventAttendees() {
        return calendarEventAttendees;
    }

    public void setCalendarEventAttendees(final Collection<Integer> calendarEventAttendees) {
        this.calendarEventAttendees = calendarEventAttendees;
    }

    public Integer getCalendarEventTemplateID() {
        return this.calendarEventTemplateID;
    }

    public void setCalendarEventTemplateID(final Integer calendarEventTemplateId) {
        this.calendarEventTemplateID = calendarEventTemplateId;
    }

    public Integer getActivityID() {
        return this.activityID;
    }

    public void setActivityID(final Integer activityId) {
        this.activityID = activityId;
    }

    public ActivityEntity getActivity() {
        return this.activity;
    }

    public void setActivity(final ActivityEntity activity) {
        this.activity = activity;
    }

    public Integer getOverlayPrecedence() {
        return this.overlayPrecedence;
    }

    public void setOverlayPrecedence(final Integer precedence) {
        this.overlayPrecedence = precedence;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(final Date startTime) {
        this.startTime = startTime;
    }

    public Boolean getIsLocked() {
        return this.isLocked;
    }

    public void setIsLocked(final Boolean isLocked) {
        this.isLocked = isLocked;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public void setDuration(final Integer duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Integer getShiftAssignmentID() {
        return this.shiftAssignmentID;
    }

    public void setShiftAssignmentID(final Integer shiftAssignmentID) {
        this.shiftAssignmentID = shiftAssignmentID;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Integer getCountsMinsTowardsRules() {
        return countsMinsTowardsRules;
    }

    public void setCountsMinsTowardsRules(Integer countsMinsTowardsRules) {
        this.countsMinsTowardsRules = countsMinsTowardsRules;
    }

    public Integer getTimeOffRule() {
        return timeOffRule;
    }

    public void setTimeOffRule(Integer timeOffRule) {
        this.timeOffRule = timeOffRule;
    }

    public Integer getOverlapType() {
        return overlapType;
    }

    public void setOverlapType(Integer overlapType) {
        this.overlapType = overlapType;
    }
}
