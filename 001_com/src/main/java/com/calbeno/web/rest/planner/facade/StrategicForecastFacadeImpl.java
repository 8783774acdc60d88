/*
 * Writes strategic forecasts through a ForecastTimeSeriesManager picked by the request's what-if
 * mode. One method deletes a queue's forecasts in a date range. The other converts REST entities
 * into StrategicForecast objects and hands the whole batch to the manager in one call. An empty
 * batch is refused with a CONFLICT BusinessWFOException; any other failure is logged and turned
 * into a SystemWFOException.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.StrategicForecast;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.StrategicForecastEntity;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

/**
 * As with the other facades, the manager is looked up anew on every call.
 */
public class StrategicForecastFacadeImpl implements IStrategicForecastFacade {

	private static final Category logger = Log.initCategory(StrategicForecastFacadeImpl.class.getName());

	@Override
	public void deleteStrategicForecasts(final RequestContext context, final ID queueID, final Date startTime, final Date endTime) throws WFOException {
		try {
			final boolean isWhatIf = context.isInWhatIfMode();
			final ForecastTimeSeriesManager forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(isWhatIf);
			// The date range is passed through unchanged, so the manager decides how the bounds
			// are treated.
			forecastTimeSeriesManager.deleteStrategicForecast(queueID, startTime, endTime);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public void createStrategicForecasts(final RequestContext context, final List<StrategicForecastEntity> strategicForecastEntities) throws WFOException {
		try {
			// This CONFLICT error reaches the caller as it is; other failures are rewrapped below.
			if (strategicForecastEntities == null || strategicForecastEntities.isEmpty()) {
				throw new BusinessWFOException("Strategic Forecast data list is empty", Response.Status.CONFLICT);
			}

			// The manager is looked up only after the list passes the empty check, so an empty
			// request never reaches it.
			final boolean isWhatIf = context.isInWhatIfMode();
			final ForecastTimeSeriesManager forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(isWhatIf);
			// Every entry is converted before createStrategicForecast is called, so a bad time or
			// queue ID in any entry fails the batch before the manager is invoked.
			final Collection<StrategicForecast> strategicForecasts = getStrategicForecastCollection(strategicForecastEntities);
			forecastTimeSeriesManager.createStrategicForecast(strategicForecasts);
		} catch (final BusinessWFOException ex) {
			throw ex;
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	/**
	 * Maps each entity in list order: the queue ID text becomes an ID, cv goes to setCallVolume,
	 * aht goes to setAHT, and the time string is parsed by FormatUtils.
	 */
	private List<StrategicForecast> getStrategicForecastCollection(final Collection<StrategicForecastEntity> strategicForecastEntities) {
		final ArrayList<StrategicForecast> strategicForecastList = new ArrayList<StrategicForecast>();
		for (final StrategicForecastEntity sfEntity : strategicForecastEntities) {
			final ID queueID = new ID(sfEntity.getQueueID());
			final StrategicForecast sfData = new StrategicForecast();
			// A parse failure here escapes to createStrategicForecasts, which reports it as a
			// SystemWFOException.
			final Date startTime = FormatUtils.iso8601SecPrecisionStringToDate(sfEntity.getTime());
			sfData.setQueueID(queueID);
			sfData.setCallVolume(sfEntity.getCv());
			sfData.setAHT(sfEntity.getAht());
			sfData.setTime(startTime);
			strategicForecastList.add(sfData);
		}
		return strategicForecastList;
	}
}
