/*
 * Contract for listing queues that have historical data for the caller, either in general or
 * within a date range.
 */
package com.calbeno.web.rest.planner.facade;

import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueuesEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

public interface IQueuesFacade {
	/**
	 * QueuesFacadeImpl passes both flags unchanged to the workload manager.
	 */
	public List<QueuesEntity> getQueues(RequestContext context, boolean bIsExport, boolean bIsLTF) throws WFOException;

	public List<QueuesEntity> getQueuesWithHistoryTimeseriesInThePeriod(RequestContext context, Date fromDate, Date endDate) throws WFOException;
}
