/*
 * Inbound bean for a time-off request that holds the activity, debit type, comment, start and end
 * time strings, a waitlist choice with an expiration string, and a request ID.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ParamBean")
public class TimeOffRequestParamEntity extends AbstractWFOEntity {
    
    private int activityId; 
    private int debitType;
    private String comment;
    private String startTime;
    private String endTime;
    /**
     * Defaults to false, and waitlistExpiration stays null unless it is set, so a request made
     * without these values does not ask for the waitlist.
     */
    private boolean addToWaitlist;
    private String waitlistExpiration; 
    /**
     * The explicit 0 equals the int default, so a request ID that is never set reads as 0.
     */
    private int timeoffRequestId = 0;

    public void setActivityId( int inActivityId ) {
        
        activityId = inActivityId;
    }

    public int getActivityId() {
        
        return activityId;
    }

    public void setDebitType( int inDebitType ) {
        
        debitType = inDebitType;
    }

    public int getDebitType() {
        
        return debitType;
    }

    public void setComment( String inComment ) {
        
        comment = inComment;
    }

    public String getComment() {
        
        return comment;
    }

    public void setStartTime( String inStartTime ) {
        
        startTime = inStartTime;
    }

    public String getStartTime() {
        
        return startTime;
    }

    public void setEndTime( String inEndTime ) {
        
        endTime = inEndTime;
    }

    public String getEndTime() {
        
        return endTime;
    }

    public void setAddToWaitlist( boolean inAddToWaitlist )    {
        
        addToWaitlist = inAddToWaitlist;
    }

    public boolean getAddToWaitlist() {
        
        return addToWaitlist;
    }

    public void setWaitlistExpiration( String inWaitlistExpiration ) {
        
        waitlistExpiration = inWaitlistExpiration;
    }

    public String getWaitlistExpiration() {
        
        return waitlistExpiration;
    }

    public void setTimeoffRequestId( int inTimeoffRequestId ) {
        
        timeoffRequestId = inTimeoffRequestId;
    }

    public int getTimeoffRequestId() {
        
        return timeoffRequestId;
    }
    
}
