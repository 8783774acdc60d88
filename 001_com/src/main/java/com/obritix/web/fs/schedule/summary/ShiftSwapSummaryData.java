package com.obritix.web.fs.schedule.summary;

/**
 * Shift swap counts: the shared request counts plus postings and requests in negotiation, which
 * the shift bid data lacks.
 */
public class ShiftSwapSummaryData extends RequestSummaryData {
    /** Number of ss postings */
    private int m_postings;

    /** Number of requests in negotiation */
    private int m_requestsNegotiation;

    /**
     * Constructor
     * @param postings
     * @param requestsTotal
     * @param requestsExpired
     * @param requestsNegotiation
     * @param requestsPending
     * @param requestsApproved
     * @param requestsDenied
     * @param requestsInvalid
     */
    public ShiftSwapSummaryData(int postings, int requestsTotal, int requestsExpired,
                                int requestsNegotiation,
                                int requestsPending,
                                int requestsApproved, int requestsDenied,
                                int requestsInvalid) {
        // Negotiation is not passed to the parent and is stored here, so it sits outside the
        // shared counts.
        super(requestsTotal,
              requestsExpired,
              requestsPending,
              requestsApproved,
              requestsDenied,
              requestsInvalid);
        m_postings = postings;
        m_requestsNegotiation = requestsNegotiation;
    }

    /**
     * Getter for the number of ss postings
     * @return the number of ss postings
     */
    public int getPostings() { return m_postings; }

    /**
     * Returns the number of shift swap requests in negotiation
     * @return the number of requests in negotiation
     */
    public int getRequestsNegotiation() { return m_requestsNegotiation; }
}
