/*
 * Base for history services that hold a campaign and a ForecastTimeSeriesManager taken from
 * WfmManagerFactory. Subclasses supply getHistory and use getAdjustedEndDate to turn a period's
 * end into the last millisecond they query.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

abstract class AbstractHistoryDataService implements IHistoryDataService {

	protected final ForecastTimeSeriesManager forecastTimeSeriesManager;
	protected final Campaign campaign;
	
	/**
	 * isWhatIf selects which manager the factory returns; a failed lookup surfaces as
	 * BbmEJBCreateException from the constructor.
	 */
	AbstractHistoryDataService(Campaign campaign, boolean isWhatIf) throws BbmEJBCreateException {
		this.campaign = campaign;
		this.forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(isWhatIf);
	}
	
	@Override
	public abstract Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues,
			TimeIntervalAtTime period) throws BbmTimeSeriesException ;

	/**
	 * For a period ending at 86,400,000 ms this returns 86,399,999, which the subclasses pass as
	 * the end of their history query.
	 */
	Date getAdjustedEndDate(TimeIntervalAtTime period){
		//The end of the period reduced by 1 ms
		return new Date(period.getEndTime().getTime() - 1); 
	}
	
	@Override
	public List<Date> getDaysWithHistory(Collection<Queue> queues, Date start, Date end) throws BbmException {
		throw new UnsupportedOperationException("Not implemented: AbstractHistoryDataService.getDaysWithHistory");
	}

}
