/*
 * Loads outbound history through the forecast time series manager for the campaign given at
 * construction, and lists a queue's historical outbound call lists through a WorkloadManager. Both
 * managers are taken from WfmManagerFactory with the same isWhatIf flag.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class OutboundHistoryDataService extends AbstractHistoryDataService implements IOutboundHistoryDataService {

	private final WorkloadManager workloadManager;
	
	public OutboundHistoryDataService(Campaign campaign, boolean isWhatIf) throws BbmEJBCreateException {
		super(campaign, isWhatIf);
		// The workload manager is chosen by the same isWhatIf flag that the base constructor uses
		// for the time series manager.
		this.workloadManager = WfmManagerFactory.getWorkloadManager(isWhatIf);
	}

	@Override
	public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues,
			TimeIntervalAtTime period) throws BbmTimeSeriesException {
		try {
			Date adjustedEndDate = this.getAdjustedEndDate(period);
			// The query ends 1 ms before the period's end, using the adjusted end from the base
			// class.
			return this.forecastTimeSeriesManager.getOutboundHistory(queues, campaign.getID(), period.getStartTime(), adjustedEndDate);
		}
		catch (RemoteException e) {
			// RemoteException, BbmEJBCreateException and BbmFinderException are each wrapped in a
			// BbmTimeSeriesException with code 0, so callers handle only the one declared type.
			throw new BbmTimeSeriesException(0, e);
		}
		catch (BbmEJBCreateException e) {
			throw new BbmTimeSeriesException(0, e);
		}
		catch (BbmFinderException e) {
			throw new BbmTimeSeriesException(0, e);
		}
	}
	
	@Override
	public Collection<QueueList> getHistoricalOutboundCallLists(Queue queue) throws BbmFinderException {
		try {
			// A RemoteException from the workload manager is rethrown as the declared
			// BbmFinderException.
			return workloadManager.getQueueHistoryList(queue.getID());
		} catch (RemoteException e) {
			throw new BbmFinderException(e);
		}
	}

}
