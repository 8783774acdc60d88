/*
 * Shift bidding summary: the shared request counts plus an auction count.
 */
package com.calbeno.web.rm.rest.entity.summary;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "shiftBiddingSummary")
public class ShiftBiddingSummaryEntity extends RequestSummaryEntity {
    
    private int auctions;

    public int getAuctions() {
        return auctions;
    }

    public void setAuctions(final int auctions) {
        this.auctions = auctions;
    }

}
