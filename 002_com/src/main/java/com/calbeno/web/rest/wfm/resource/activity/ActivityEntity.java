/*
 * Holds an activity's properties as a JSON:API resource, the shape ActivityMapper converts to and
 * from the backend Activity model. Every property is a boxed type, so each may be null, and the
 * class has only plain fields with get and set accessors.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.calbeno.web.rest.wfm.entity.Entity;

import io.katharsis.resource.annotations.JsonApiId;
import io.katharsis.resource.annotations.JsonApiResource;

import java.util.Date;

@JsonApiResource(type = "activities")
public class ActivityEntity implements Entity<Integer> {
    /**
     * Integer to match Entity<Integer>; the repository base renders it with IdUtil when logging
     * and building errors.
     */
    @JsonApiId
    private Integer ID;

    private String name;

    /**
     * Filled from Activity's organizationId; ActivityMapper maps the differing capitalisation
     * explicitly in both directions.
     */
    private Integer organizationID;

    /**
     * Filled from Activity's activityCategoryId through the same explicit mapping.
     */
    private Integer activityCategoryID;

    /**
     * Mapped from Activity's TOAccrualSchedule; the names differ, so the pairing is declared in
     * ActivityMapper.
     */
    private Integer toAccrualSchedule;

    /**
     * Mapped from Activity's TOAccrualPolicy in the same way.
     */
    private Integer toAccrualPolicy;

    private String description;

    /**
     * Boxed, so null is a state distinct from false, and code reading these flags must handle all
     * three values.
     */
    private Boolean paid;

    private Integer adherenceTolerance;

    /**
     * Named differently from Activity's timeoff flag, so ActivityMapperDecorator copies it by
     * hand: always when mapping to the entity, and back only when non-null.
     */
    private Boolean timeOff;

    private String color;

    private String colorCode;

    private Integer earningTypeId;

    private Boolean usedInShift;

    private Boolean usedInShiftEvent;

    private Boolean usedInCalendarEvent;

    private Boolean deleted;

    private Boolean requestable;

    private Boolean unavailability;

    private Boolean timeoffWithAllotment;

    private Integer maxDurationThreshold;

    private Boolean out;

    /**
     * The setter stores the given Date reference itself, so later changes to that Date object show
     * through this entity.
     */
    private Date lastModifiedDate;

    private String lastModifierName;

    private Integer sourceMeasureId;

    private Boolean queueHopping;

    private Boolean allowRemote;

    private Integer resourceConstraint;

    private Integer cellGroupSize;

    private Integer cellTime;

    /**
     * Implements Entity's accessor; ResourceRepository reads it to identify the entity in log
     * messages and errors.
     */
    @Override
    public Integer getID() {
        return ID;
    }

    public void setID(final Integer iD) {
        this.ID = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Integer getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(final Integer organizationID) {
        this.organizationID = organizationID;
    }

    public Integer getActivityCategoryID() {
        return activityCategoryID;
    }

    public void setActivityCategoryID(final Integer activityCategoryID) {
        this.activityCategoryID = activityCategoryID;
    }

    public Integer getToAccrualSchedule() {
        return toAccrualSchedule;
    }

    public void setToAccrualSchedule(final Integer toAccrualSchedule) {
        this.toAccrualSchedule = toAccrualSchedule;
    }

    public Integer getToAccrualPolicy() {
        return toAccrualPolicy;
    }

    public void setToAccrualPolicy(final Integer toAccrualPolicy) {
        this.toAccrualPolicy = toAccrualPolicy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(final Boolean paid) {
        this.paid = paid;
    }

    public Integer getAdherenceTolerance() {
        return adherenceTolerance;
    }

    public void setAdherenceTolerance(final Integer adherenceTolerance) {
        this.adherenceTolerance = adherenceTolerance;
    }

    /**
     * Read by ActivityMapperDecorator when mapping back, where a null value leaves the Activity's
     * flag as the delegate set it.
     */
    public Boolean getTimeOff() {
        return timeOff;
    }

    /**
     * Called by ActivityMapperDecorator with Activity.isTimeoff() after the delegate has mapped,
     * so this value overrides whatever the delegate put here.
     */
    public void setTimeOff(final Boolean timeOff) {
        this.timeOff = timeOff;
    }

    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(final String colorCode) {
        this.colorCode = colorCode;
    }

    public Integer getEarningTypeId() {
        return earningTypeId;
    }

    public void setEarningTypeId(final Integer earningTypeId) {
        this.earningTypeId = earningTypeId;
    }

    public Boolean getUsedInShift() {
        return usedInShift;
    }

    public void setUsedInShift(final Boolean usedInShift) {
        this.usedInShift = usedInShift;
    }

    public Boolean getUsedInShiftEvent() {
        return usedInShiftEvent;
    }

    public void setUsedInShiftEvent(final Boolean usedInShiftEvent) {
        this.usedInShiftEvent = usedInShiftEvent;
    }

    public Boolean getUsedInCalendarEvent() {
        return usedInCalendarEvent;
    }

    public void setUsedInCalendarEvent(final Boolean usedInCalendarEvent) {
        this.usedInCalendarEvent = usedInCalendarEvent;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getRequestable() {
        return requestable;
    }

    public void setRequestable(final Boolean requestable) {
        this.requestable = requestable;
    }

    public Boolean getUnavailability() {
        return unavailability;
    }

    public void setUnavailability(final Boolean unavailability) {
        this.unavailability = unavailability;
    }

    public Boolean getTimeoffWithAllotment() {
        return timeoffWithAllotment;
    }

    public void setTimeoffWithAllotment(final Boolean timeoffWithAllotment) {
        this.timeoffWithAllotment = timeoffWithAllotment;
    }

    public Integer getMaxDurationThreshold() {
        return maxDurationThreshold;
    }

    public void setMaxDurationThreshold(final Integer maxDurationThreshold) {
        this.maxDurationThreshold = maxDurationThreshold;
    }

    public Boolean getOut() {
        return out;
    }

    public void setOut(final Boolean out) {
        this.out = out;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(final Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastModifierName() {
        return lastModifierName;
    }

    public void setLastModifierName(final String lastModifierName) {
        this.lastModifierName = lastModifierName;
    }

    public Integer getSourceMeasureId() {
        return sourceMeasureId;
    }

    public void setSourceMeasureId(final Integer sourceMeasureId) {
        this.sourceMeasureId = sourceMeasureId;
    }

    public Boolean getQueueHopping() {
        return queueHopping;
    }

    public void setQueueHopping(final Boolean queueHopping) {
        this.queueHopping = queueHopping;
    }

    public Boolean getAllowRemote() {
        return allowRemote;
    }

    public void setAllowRemote(final Boolean allowRemote) {
        this.allowRemote = allowRemote;
    }

    public Integer getResourceConstraint() {
        return resourceConstraint;
    }

    public void setResourceConstraint(final Integer resourceConstraint) {
        this.resourceConstraint = resourceConstraint;
    }

    public Integer getCellGroupSize() {
        return cellGroupSize;
    }

    public void setCellGroupSize(final Integer cellGroupSize) {
        this.cellGroupSize = cellGroupSize;
    }

    public Integer getCellTime() {
        return cellTime;
    }

    public void setCellTime(final Integer cellTime) {
        this.cellTime = cellTime;
    }
}
