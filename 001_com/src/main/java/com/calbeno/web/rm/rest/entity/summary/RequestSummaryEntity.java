/*
 * Abstract base holding per-status request counts (total, expired, pending, approved, denied and
 * invalid) that the bidding and swap summaries share. Each counter is a plain int, set on its own
 * and defaulting to 0. The class computes none of them from the others, so whoever fills it sets
 * the total along with the status counts.
 */
package com.calbeno.web.rm.rest.entity.summary;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public abstract class RequestSummaryEntity extends AbstractWFOEntity {
    
    /**
     * As an int, an unset total reads as 0, the same as a real zero count.
     */
    private int requestsTotal;
    private int requestsExpired;
    private int requestsPending;
    private int requestsApproved;
    private int requestsDenied;
    private int requestsInvalid;
    
    public int getRequestsTotal() {
        return requestsTotal;
    }

    public void setRequestsTotal(final int requestsTotal) {
        this.requestsTotal = requestsTotal;
    }    

    public int getRequestsExpired() {
        return requestsExpired;
    }

    public void setRequestsExpired(final int requestsExpired) {
        this.requestsExpired = requestsExpired;
    }    

    public int getRequestsPending() {
        return requestsPending;
    }

    public void setRequestsPending(final int requestsPending) {
        this.requestsPending = requestsPending;
    }    
    
    public int getRequestsApproved() {
        return requestsApproved;
    }

    public void setRequestsApproved(final int requestsApproved) {
        this.requestsApproved = requestsApproved;
    }    

    public int getRequestsDenied() {
        return requestsDenied;
    }

    public void setRequestsDenied(final int requestsDenied) {
        this.requestsDenied = requestsDenied;
    }    

    public int getRequestsInvalid() {
        return requestsInvalid;
    }

    public void setRequestsInvalid(final int requestsInvalid) {
        this.requestsInvalid = requestsInvalid;
    }    
}
