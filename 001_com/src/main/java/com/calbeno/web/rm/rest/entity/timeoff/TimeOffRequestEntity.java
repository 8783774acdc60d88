/*
 * Time-off request bean: it passes the type tag "time-off" to RequestEntity and adds the request
 * ID, the activity ID and name, start and end time strings, the debit type and three optional
 * waitlist values.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rm.rest.entity.RequestEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeOffRequest")
public class TimeOffRequestEntity extends RequestEntity {

    /**
     * The no-arg constructor passes this tag to RequestEntity, so every instance created through
     * it carries "time-off".
     */
    public static final String TYPE = "time-off";

    protected int timeoffRequestID = 0;
    protected int activityId = 0;
    protected String activityName = null;

    /**
     * The start and end times are kept as strings; nothing here parses them or checks that the
     * start comes before the end.
     */
    protected String startTime;
    protected String endTime;
    protected int debitType = 0;

    /**
     * The waitlist values use null for "not set". The rank and total are boxed Integer so they can
     * be null, unlike the int fields above, which default to 0.
     */
    private String waitlistExpirationDate = null;
    private Integer waitlistRank = null;
    private Integer waitlistTotal = null;

    public TimeOffRequestEntity() {

        super(TYPE);

    }

    public int getTimeoffRequestID() {
        return timeoffRequestID;
    }

    public void setTimeoffRequestID(int timeoffRequestID) {
        this.timeoffRequestID = timeoffRequestID;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDebitType() {
        return debitType;
    }

    public void setDebitType(int debitType) {
        this.debitType = debitType;
    }

    public String getWaitlistExpirationDate() {
        return waitlistExpirationDate;
    }

    public void setWaitlistExpirationDate(String waitlistExpirationDate) {
        this.waitlistExpirationDate = waitlistExpirationDate;
    }

    public Integer getWaitlistRank() {
        return waitlistRank;
    }

    public void setWaitlistRank(Integer waitlistRank) {
        this.waitlistRank = waitlistRank;
    }

    public Integer getWaitlistTotal() {
        return waitlistTotal;
    }

    public void setWaitlistTotal(Integer waitlistTotal) {
        this.waitlistTotal = waitlistTotal;
    }

}
