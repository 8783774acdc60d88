/*
 * Holds six request counts, set once by the constructor and read back through getters; there are
 * no setters, so a built instance stays unchanged.
 */
package com.obritix.web.fs.schedule.summary;

/*
 * Class RequestSummaryData encapsulates all possible counts of requests for a summary about requests. 
 */
public class RequestSummaryData
{
	private int m_requestsTotal;
	private int m_requestsExpired;
	private int m_requestsPending;
	private int m_requestsApproved;
	private int m_requestsDenied;
	private int m_requestsInvalid;
	
	/**
	 * Values are stored as given. Nothing here ties the total to the other five counts or rejects
	 * negative numbers.
	 */
	public RequestSummaryData(int requestsTotal, int requestsExpired, int requestsPending, int requestsApproved, int requestsDenied, int requestsInvalid)
	{
		m_requestsTotal = requestsTotal;
		m_requestsExpired = requestsExpired;
		m_requestsPending = requestsPending;
		m_requestsApproved = requestsApproved;
		m_requestsDenied = requestsDenied;
		m_requestsInvalid = requestsInvalid;
	}
	
	public int getRequestsTotal()
	{
		return m_requestsTotal;
	}
	
	public int getRequestsExpired()
	{
		return m_requestsExpired;
	}

	public int getRequestsPending()
	{
		return m_requestsPending;
	}

	public int getRequestsApproved()
	{
		return m_requestsApproved;
	}

	public int getRequestsDenied()
	{
		return m_requestsDenied;
	}

	public int getRequestsInvalid()
	{
		return m_requestsInvalid;
	}
}
