/*
 * Shift swap summary that adds a posting count, a negotiation request count and a nested one-way
 * swap summary to the shared request counts.
 */
package com.calbeno.web.rm.rest.entity.summary;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "shiftSwapSummary")
public class ShiftSwapSummaryEntity extends RequestSummaryEntity {

    /**
     * Created up front, so the getter never returns null unless setOneWaySummary is passed null.
     */
    private OneWayShiftSwapSummaryEntity oneWaySummary = new OneWayShiftSwapSummaryEntity();

    
    public OneWayShiftSwapSummaryEntity getOneWaySummary() {
        return this.oneWaySummary;
    }

    public void setOneWaySummary(final OneWayShiftSwapSummaryEntity oneWaySummary) {
        this.oneWaySummary = oneWaySummary;
    }
    
    private int postings;

    public int getPostings() {
        return postings;
    }

    public void setPostings(final int postings) {
        this.postings = postings;
    }
    
    /**
     * Adds a negotiation count beside the inherited status counts.
     */
    private int requestsNegotiation;

    public int getRequestsNegotiation() {
        return requestsNegotiation;
    }

    public void setRequestsNegotiation(final int requestsNegotiation) {
        this.requestsNegotiation = requestsNegotiation;
    }

}
