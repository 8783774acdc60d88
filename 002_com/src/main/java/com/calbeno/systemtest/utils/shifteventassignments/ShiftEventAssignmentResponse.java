package com.calbeno.systemtest.utils.shifteventassignments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One shift event assignment of a "/wfm-api/shifteventassignments" answer: its id and the
 * attributes object. Unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShiftEventAssignmentResponse {

    /**
     * A primitive, so an answer without an id gives 0 rather than null.
     */
    private int id;
    /**
     * Null when the answer has no attributes object, so callers of getAttributes must allow for
     * that.
     */
    private Attributes attributes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * The attributes the checks read; the start time comes as epoch milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        /**
         * Boxed, so an attribute missing from the answer stays null and can be told apart from 0.
         */
        private Integer activityID;
        private Integer duration;
        private Date startTime;

        public Integer getActivityID() {
            return activityID;
        }

        public void setActivityID(Integer activityID) {
            this.activityID = activityID;
        }

        public Integer getDuration() {
            return duration;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public Date getStartTime() {
            return startTime;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }
    }
}
