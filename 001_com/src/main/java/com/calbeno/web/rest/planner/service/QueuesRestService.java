/*
 * Serves JSON GET endpoints under /queues/ that list queues through IQueuesFacade, which must be
 * set with setQueuesFacade first. Each endpoint builds a fresh RequestContext from the injected
 * servlet objects and converts its path segments into flags or dates. It then wraps the facade's
 * list in QueuesList so the result is serialized under the queues root. WFOException subclasses
 * pass through unchanged, while any other exception is logged and rethrown as SystemWFOException
 * with its localized message.
 */
package com.calbeno.web.rest.planner.service;

import com.obritix.common.logging.Category;
import com.obritix.web.fs.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueuesEntity;
import com.calbeno.web.rest.planner.facade.IQueuesFacade;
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

@Path("/queues/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class QueuesRestService extends AbstractWFOEntityService<QueuesEntity> {
	private final static Category logger = Log.initCategory(QueuesRestService.class.getName());

	// Set only through setQueuesFacade; both endpoints dereference it without a null check.
	private IQueuesFacade queuesFacade;

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	public IQueuesFacade getQueuesFacade() {
		return queuesFacade;
	}

	public void setQueuesFacade(IQueuesFacade queuesFacade) {
		this.queuesFacade = queuesFacade;
	}

	// Creates a new RequestContext per call from the three injected @Context fields above.
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	@GET
	@Path("getQueuesWithParameter/{isExport}/{isLTF}")
	public QueuesList<QueuesEntity> getQueues(@PathParam("isExport") String isExport,
			@PathParam("isLTF") String isLTF) throws WFOException {
		try {
			RequestContext context = getRequestContext();
			// The comparison is exact and case-sensitive: "true" gives true, while "TRUE", "1" or
			// any other segment gives false, so no flag value is ever rejected.
			boolean bIsExport = "true".equals(isExport) ? true : false;
			boolean bIsLTF = "true".equals(isLTF) ? true : false;

			return new QueuesList<>(queuesFacade.getQueues(context, bIsExport, bIsLTF));
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@GET
	@Path("/getqueuesintheperiod/{startDate}/{endDate}")
	public QueuesList<QueuesEntity> getQueuesWithDataInThePeriod(@PathParam("startDate") String strStartTime,
			@PathParam("endDate") String strEndTime) throws WFOException {
		try {
			RequestContext context = getRequestContext();
			Date startTime = null;
			Date endTime = null;

			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);

			// A date that fails to parse reaches the caller as BusinessWFOException with status
			// CONFLICT, because the WFOException handler below lets it through unwrapped.
			if (startTime == null || endTime == null) {
				throw new BusinessWFOException("Date is null", Status.CONFLICT);
			}

			// Copying into QueuesList selects the queues root element; a null list from the facade
			// makes the copy throw NullPointerException, which becomes SystemWFOException.
			return new QueuesList<>(queuesFacade.getQueuesWithHistoryTimeseriesInThePeriod(context, startTime, endTime));
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	// Wraps a result list so it is serialized under the "queues" root element.
	@XmlRootElement(name = "queues")
	private class QueuesList<QueuesEntity> extends ArrayList<QueuesEntity> {

		/**
		 * The type parameter shadows the QueuesEntity class name inside this class; the ArrayList
		 * constructor copies the elements of wrapped.
		 */
		public QueuesList(List<QueuesEntity> wrapped) {
			super(wrapped);
		}
	}

	@Override
	public QueuesList<QueuesEntity> getAllEntities() throws WFOException {
		return null;
	}

	@Override
	public QueuesEntity getEntity(@PathParam("id") String id) throws WFOException {
		return new QueuesEntity();
	}

	@Override
	public QueuesEntity updateEntity(QueuesEntity employee) throws WFOException {
		return new QueuesEntity();
	}

	@Override
	public QueuesEntity addEntity(QueuesEntity employee) throws WFOException {
		return new QueuesEntity();
	}

	@Override
	public QueuesEntity deleteEntity(@PathParam("id") String id) throws WFOException {
		return new QueuesEntity();
	}

	public boolean addEntities(Collection<QueuesEntity> entities) throws WFOException {
		return true;
	}

	public boolean updateEntities(Collection<QueuesEntity> entities) throws WFOException {
		return true;
	}

	public boolean deleteEntities(Collection<QueuesEntity> entities) throws WFOException {
		return true;
	}

}
