/*
 * Contract for deleting a queue's strategic forecasts in a date range and for storing a new batch
 * of forecast points.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.StrategicForecastEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

public interface IStrategicForecastFacade {
	public void deleteStrategicForecasts(RequestContext context, ID queueID, Date fromDate, Date endDate) throws WFOException;

	/**
	 * The implementation rejects a null or empty list with a CONFLICT status.
	 */
	public void createStrategicForecasts(RequestContext context, List<StrategicForecastEntity> strategicForecastEntity) throws WFOException;
}
