/*
 * Contract for loading historic trace cubes for queues over a period and for listing the days that
 * have history.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IHistoryDataService {

	/**
	 * The result map is keyed by queue ID; callers look up each queue's cube by that ID.
	 */
	public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues,
			TimeIntervalAtTime period) throws BbmTimeSeriesException;
	
	public List<Date> getDaysWithHistory(Collection<Queue> queues, Date start, Date end) throws BbmException;

}
