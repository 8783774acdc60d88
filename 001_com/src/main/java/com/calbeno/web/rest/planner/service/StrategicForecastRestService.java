/*
 * Accepts JSON requests under /strategicforecast/ that either delete strategic forecasts for one
 * queue over a date range or save a posted list of them. Both are delegated to
 * IStrategicForecastFacade, which must be set through setStrategicForecastFacade first. Each
 * request builds its own RequestContext from the injected servlet request, response and context.
 * The delete path validates its dates and wraps unexpected exceptions, while the save path passes
 * the body straight to the facade.
 */
package com.calbeno.web.rest.planner.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.fs.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.StrategicForecastEntity;
import com.calbeno.web.rest.planner.facade.IStrategicForecastFacade;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.calbeno.web.rest.service.ScheduleEventsRestService;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

@Path("/strategicforecast/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class StrategicForecastRestService extends AbstractWFOEntityService<StrategicForecastEntity> {
	private final static Category logger = Log.initCategory(ScheduleEventsRestService.class.getName());

	private IStrategicForecastFacade strategicForecastFacade;

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	public IStrategicForecastFacade getStrategicForecastFacade() {
		return strategicForecastFacade;
	}

	public void setStrategicForecastFacade(IStrategicForecastFacade strategicForecastFacade) {
		this.strategicForecastFacade = strategicForecastFacade;
	}

	// Builds a new RequestContext each time it is called; each endpoint calls it once and passes
	// the result to the facade.
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	@DELETE
	@Path("/{queueid}/{startDate}/{endDate}")
	public void deleteStrategicForecast(@PathParam("queueid") String queueid, @PathParam("startDate") String strStartTime,
			@PathParam("endDate") String strEndTime) throws WFOException {

		try {
			// A queue ID that the ID constructor refuses throws inside the try and ends as
			// SystemWFOException.
			ID queueId = queueid == null ? null : new ID(queueid);
			Date startTime = null;
			Date endTime = null;

			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);

			// Both bounds must parse; otherwise BusinessWFOException with status CONFLICT is
			// thrown, and the WFOException handler below rethrows it unchanged so the caller sees
			// that status.
			if (startTime == null || endTime == null) {
				throw new BusinessWFOException("date is null", Status.CONFLICT);
			}
			// The context is built only after validation, so a rejected date range never reaches
			// the servlet objects or the facade.
			RequestContext context = getRequestContext();

			strategicForecastFacade.deleteStrategicForecasts(context, queueId, startTime, endTime);
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any non-WFO failure, for example a runtime exception from the facade, is logged with
			// its stack trace and reported as SystemWFOException with its localized message.
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public void saveStrategicForecast(List<StrategicForecastEntity> strategicForecastEntities) throws WFOException {

		// There is no try block here: the body list, as deserialized from JSON, goes to the facade
		// unchanged, and any exception it throws reaches the caller unwrapped and unlogged.
		RequestContext context = getRequestContext();

		strategicForecastFacade.createStrategicForecasts(context, strategicForecastEntities);

	}

	@Override
	public StrategicForecastEntity getEntity(@PathParam("id") String id) throws WFOException {
		return new StrategicForecastEntity();
	}

	@Override
	public StrategicForecastEntity updateEntity(StrategicForecastEntity employee) throws WFOException {
		return new StrategicForecastEntity();
	}

	@Override
	public StrategicForecastEntity addEntity(StrategicForecastEntity employee) throws WFOException {
		return new StrategicForecastEntity();
	}

	@Override
	public StrategicForecastEntity deleteEntity(@PathParam("id") String id) throws WFOException {
		return new StrategicForecastEntity();
	}

	public boolean addEntities(Collection<StrategicForecastEntity> entities) throws WFOException {
		return true;
	}

	public boolean updateEntities(Collection<StrategicForecastEntity> entities) throws WFOException {
		return true;
	}

	public boolean deleteEntities(Collection<StrategicForecastEntity> entities) throws WFOException {
		return true;
	}

	@Override
	public List<StrategicForecastEntity> getAllEntities() throws WFOException {
		// Collections.emptyList returns an immutable shared list, so callers cannot add to the
		// result.
		return Collections.emptyList();
	}
}
