/*
 * Contract for reading a queue's history time series and the lists of months, days and weeks that
 * the series covers; each method reports failures as WFOException.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueueHistoryTimeSeriesEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

public interface IQueueHistoryTimeSeriesFacade {

	public List<QueueHistoryTimeSeriesEntity> getHistoryData(RequestContext context, ID queueID, Date fromDate, Date endDate) throws WFOException;

	/**
	 * The implementation shown hands nOffSet unchanged to the time series manager.
	 */
	public List<String> getMonthYearData(RequestContext context, ID queueID, int nOffSet) throws WFOException;

	public List<String> getDayMonthYearData(RequestContext context, ID queueID, Date fromDate, Date endDate) throws WFOException;

	public List<String> getWeeklyListData(RequestContext context, ID queueID, Date fromDate, Date endDate) throws WFOException;
}
