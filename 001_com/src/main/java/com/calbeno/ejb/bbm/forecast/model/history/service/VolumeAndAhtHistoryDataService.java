/*
 * Loads volume and AHT history for a set of queues and the campaign given at construction, through
 * the forecast time series manager from the base class.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class VolumeAndAhtHistoryDataService extends
		AbstractHistoryDataService {

	public VolumeAndAhtHistoryDataService(Campaign campaign, boolean isWhatIf) throws BbmEJBCreateException {
		super(campaign, isWhatIf);
	}

	@Override
	public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues,
			TimeIntervalAtTime period) throws BbmTimeSeriesException {
		try {
			Date adjustedEndDate = this.getAdjustedEndDate(period);
			// The query runs from the period's start to 1 ms before its end; the map returned is
			// keyed by queue ID.
			return this.forecastTimeSeriesManager.getVolumeAndAhtHistory(queues, campaign.getID(), period.getStartTime(), adjustedEndDate);
		}
		catch (RemoteException e) {
			// All three checked failures are wrapped in a BbmTimeSeriesException with code 0, as
			// in the outbound service.
			throw new BbmTimeSeriesException(0, e);
		}
		catch (BbmEJBCreateException e) {
			throw new BbmTimeSeriesException(0, e);
		}
		catch (BbmFinderException e) {
			throw new BbmTimeSeriesException(0, e);
		}
	}


}
