/*
 * History service that can also list the historical outbound call lists of a single queue.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;

import java.util.Collection;

public interface IOutboundHistoryDataService extends IHistoryDataService{

	public Collection<QueueList> getHistoricalOutboundCallLists (Queue queue) throws BbmFinderException;
	
}
