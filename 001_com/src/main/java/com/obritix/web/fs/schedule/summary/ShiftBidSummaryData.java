package com.obritix.web.fs.schedule.summary;

/**
 * Shift bid summary data
 */
public class ShiftBidSummaryData extends RequestSummaryData {
    /** Auctions */
    private int m_auctions;

    /**
     * Constructor
     * @param auctions
     * @param requestsTotal
     * @param requestsExpired
     * @param requestsPending
     * @param requestsApproved
     * @param requestsDenied
     * @param requestsInvalid
     */
    public ShiftBidSummaryData(int auctions, int requestsTotal, int requestsExpired,
                                    int requestsPending,
                                    int requestsApproved, int requestsDenied,
                                    int requestsInvalid) {
        // The shared request counts go to the parent; the auction count is the one field added
        // here and is shown in the first column.
        super(requestsTotal,
              requestsExpired,
              requestsPending,
              requestsApproved,
              requestsDenied,
              requestsInvalid);
        m_auctions = auctions;
    }

    /**
     * Getter for auction number
     * @return int
     */
    public int getAuctions() { return m_auctions; }
}
