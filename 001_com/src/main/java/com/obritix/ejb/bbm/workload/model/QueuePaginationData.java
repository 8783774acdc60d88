package com.obritix.ejb.bbm.workload.model;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of queues, with the total number of queues over all pages.
 */
public class QueuePaginationData implements Serializable
{
	static final private long serialVersionUID = 1L;

	/**
	 * Null until setQueues is called. The getter hands out the stored collection itself.
	 */
	private Collection<Queue> m_colQueues;
	/**
	 * Counts all pages, so it is usually larger than the size of this page.
	 */
	private int m_nTotal;

	public QueuePaginationData()
	{
	}

	/**
	 * The queues of this page.
	 */
	public Collection<Queue> getQueues()
	{
		return m_colQueues;
	}

	public void setQueues(Collection<Queue> colQueues)
	{
		m_colQueues = colQueues;
	}

	/**
	 * The number of queues over all pages.
	 */
	public int getTotal()
	{
		return m_nTotal;
	}

	public void setTotal(int nTotal)
	{
		m_nTotal = nTotal;
	}
}
