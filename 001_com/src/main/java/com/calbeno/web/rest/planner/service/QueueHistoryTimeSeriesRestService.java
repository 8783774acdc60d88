/*
 * Exposes read-only JSON GET endpoints under /qhts/ that return history time-series data for one
 * queue. Each endpoint turns the queueID path segment into an ID, builds a fresh RequestContext
 * from the injected servlet request, response and context, and parses ISO 8601 date segments with
 * FormatUtils where the path has them. It then hands everything to the
 * IQueueHistoryTimeSeriesFacade, which must be set through setQueueHistoryFacade before any
 * request. Every endpoint catches any exception, logs it, and rethrows it as SystemWFOException
 * with the original localized message.
 */
package com.calbeno.web.rest.planner.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.fs.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueueHistoryTimeSeriesEntity;
import com.calbeno.web.rest.planner.facade.IQueueHistoryTimeSeriesFacade;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/qhts/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class QueueHistoryTimeSeriesRestService extends AbstractWFOEntityService<QueueHistoryTimeSeriesEntity> {
	// Logger category named after this class; each endpoint's catch block writes the failure and
	// its stack trace here before wrapping it.
	private final static Category logger = Log.initCategory(QueueHistoryTimeSeriesRestService.class.getName());

	// Assigned only through setQueueHistoryFacade; while it is null every endpoint fails with a
	// NullPointerException, which its catch block turns into SystemWFOException.
	private IQueueHistoryTimeSeriesFacade qhtsFacade;

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	public IQueueHistoryTimeSeriesFacade getQueueHistoryFacade() {
		return qhtsFacade;
	}

	public void setQueueHistoryFacade(IQueueHistoryTimeSeriesFacade qhtsFacade) {
		this.qhtsFacade = qhtsFacade;
	}

	// Builds a new RequestContext on every call from the three injected @Context fields, so each
	// endpoint takes one instance and passes that one to the facade.
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	@GET
	@Path("/queueDataInthePeriod/{queueID}/{startDate}/{endDate}")
	public QueueHistoryTimeSeriesList<QueueHistoryTimeSeriesEntity> getQueueData(@PathParam("queueID") String queueID,
			@PathParam("startDate") String strStartTime, @PathParam("endDate") String strEndTime) throws WFOException {

		try {
			// The ID constructor runs inside the try, so a queueID it cannot accept ends as
			// SystemWFOException through the catch below.
			ID queueId = queueID == null ? null : new ID(queueID);
			RequestContext context = getRequestContext();
			Date startTime = null;
			Date endTime = null;

			// Both bounds are second-precision ISO 8601 text; a null from either parse counts as a
			// missing date just below.
			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);

			if (startTime == null || endTime == null) {
				throw new BusinessWFOException("Date is null", Status.CONFLICT);
			}

			// The facade list is copied into QueueHistoryTimeSeriesList so it is serialized under
			// the queuedata root; a null list from the facade makes the copy throw, which the
			// catch turns into SystemWFOException.
			return new QueueHistoryTimeSeriesList<>(qhtsFacade.getHistoryData(context, queueId, startTime, endTime));
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@GET
	@Path("/weekswithdata/{queueID}/{startDate}/{endDate}")
	public List<String> getWeeksWithData(@PathParam("queueID") String queueID, @PathParam("startDate") String strStartTime,
			@PathParam("endDate") String strEndTime) throws WFOException {

		try {
			ID queueId = queueID == null ? null : new ID(queueID);
			RequestContext context = getRequestContext();
			Date startTime = null;
			Date endTime = null;

			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);

			if (startTime == null || endTime == null) {
				throw new BusinessWFOException("Date is null", Status.CONFLICT);
			}

			// Returns the facade's week list unchanged, with no wrapper, so it is serialized as a
			// plain JSON array.
			return qhtsFacade.getWeeklyListData(context, queueId, startTime, endTime);
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@GET
	@Path("/daymonthyear/{queueID}/{startDate}/{endDate}")
	public List<String> getDayMonthYearList(@PathParam("queueID") String queueID, @PathParam("startDate") String strStartTime,
			@PathParam("endDate") String strEndTime) throws WFOException {
		try {
			ID queueId = queueID == null ? null : new ID(queueID);
			RequestContext context = getRequestContext();
			Date startTime = null;
			Date endTime = null;

			// Here the parsed bounds go to the facade as they are, so handling a null bound is
			// left to getDayMonthYearData.
			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);

			return qhtsFacade.getDayMonthYearData(context, queueId, startTime, endTime);
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@GET
	@Path("/monthyear/{queueID}/{minuteoffset}")
	public List<String> getMonthYearList(@PathParam("queueID") String queueID, @PathParam("minuteoffset") int nOffset) throws WFOException {
		try {
			// This endpoint takes no dates; JAX-RS binds the minuteoffset segment to an int, which
			// is passed to the facade unchanged along with the queue ID.
			ID queueId = queueID == null ? null : new ID(queueID);
			RequestContext context = getRequestContext();

			return qhtsFacade.getMonthYearData(context, queueId, nOffset);
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	// Wraps a result list so it is serialized under the "queuedata" root element.
	@XmlRootElement(name = "queuedata")
	private class QueueHistoryTimeSeriesList<QueueHistoryTimeSeriesEntity> extends ArrayList<QueueHistoryTimeSeriesEntity> {

		/**
		 * The type parameter has the same name as the entity class, so inside this class that name
		 * stands for the parameter; the ArrayList copy constructor copies the elements of wrapped
		 * and throws NullPointerException if it is null.
		 */
		public QueueHistoryTimeSeriesList(List<QueueHistoryTimeSeriesEntity> wrapped) {

			super(wrapped);
		}

	}

	@Override
	public QueueHistoryTimeSeriesList<QueueHistoryTimeSeriesEntity> getAllEntities() throws WFOException {

		return null;
	}

	@Override
	public QueueHistoryTimeSeriesEntity getEntity(@PathParam("id") String id) throws WFOException {

		return new QueueHistoryTimeSeriesEntity();
	}

	@Override
	public QueueHistoryTimeSeriesEntity updateEntity(QueueHistoryTimeSeriesEntity employee) throws WFOException {

		return new QueueHistoryTimeSeriesEntity();
	}

	@Override
	public QueueHistoryTimeSeriesEntity addEntity(QueueHistoryTimeSeriesEntity employee) throws WFOException {

		return new QueueHistoryTimeSeriesEntity();
	}

	@Override
	public QueueHistoryTimeSeriesEntity deleteEntity(@PathParam("id") String id) throws WFOException {

		return new QueueHistoryTimeSeriesEntity();
	}

	public boolean addEntities(Collection<QueueHistoryTimeSeriesEntity> entities) throws WFOException {

		return true;
	}

	public boolean updateEntities(Collection<QueueHistoryTimeSeriesEntity> entities) throws WFOException {

		return true;
	}

	public boolean deleteEntities(Collection<QueueHistoryTimeSeriesEntity> entities) throws WFOException {

		return true;
	}
}
