/*
 * Handles JSON requests under /timebanks/ that check whether a named timebank exists, delete one
 * by name, or save a posted list of timebank entities, each delegated to ITimebankFacade after a
 * presence check on the input. A missing or empty name or list is rejected with
 * BusinessWFOException and status CONFLICT before any RequestContext is built. There is no try
 * block, so exceptions from the facade reach the caller as thrown. The generic entity operations
 * inherited from AbstractWFOEntityService all throw UnsupportedOperationException.
 */
package com.calbeno.web.rest.planner.service;

import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.TimebankEntity;
import com.calbeno.web.rest.planner.facade.ITimebankFacade;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

@Path("/timebanks/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class TimebankRestService extends AbstractWFOEntityService<TimebankEntity> {

	// Set only through setTimebankFacade; every endpoint calls it without a null check.
	private ITimebankFacade timebankFacade;

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	public ITimebankFacade getTimebankFacade() {
		return timebankFacade;
	}

	public void setTimebankFacade(ITimebankFacade timebankFacade) {
		this.timebankFacade = timebankFacade;
	}

	// Creates a new RequestContext per call, bundling the three injected servlet objects for the
	// facade.
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	@GET
	@Path("/exists/{name}")
	public Boolean checkIfTimebankExists(@PathParam("name") String timebankName) throws WFOException {
		// Both conditions are needed: the null test guards the isEmpty call, and an empty name is
		// rejected the same way as a null one.
		if (timebankName != null && !timebankName.isEmpty()) {
			RequestContext context = getRequestContext();

			// The facade's Boolean is returned as is and serialized as JSON.
			return timebankFacade.checkIfTimebankExists(context, timebankName);
		} else {
			throw new BusinessWFOException("timebank name is null", Status.CONFLICT);
		}
	}

	@DELETE
	@Path("/{name}")
	public void deleteTimebank(@PathParam("name") String timebankName) throws WFOException {
		// Uses the same name check as the existence endpoint, so a delete without a usable name
		// never reaches the facade.
		if (timebankName != null && !timebankName.isEmpty()) {
			RequestContext context = getRequestContext();

			timebankFacade.deleteTimebank(context, timebankName);
		} else {
			throw new BusinessWFOException("timebank name is null", Status.CONFLICT);
		}
	}

	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public void saveTimbankData(List<TimebankEntity> timebankEntities) throws WFOException {
		// A null body or an empty JSON array such as [] is rejected with CONFLICT, so the facade
		// only receives a list with at least one entity.
		if (timebankEntities == null || timebankEntities.isEmpty()) {
			throw new BusinessWFOException("timebank data is null", Status.CONFLICT);
		}
		RequestContext context = getRequestContext();

		timebankFacade.saveTimebankData(context, timebankEntities);
	}

	@Override
	public TimebankEntity getEntity(@PathParam("id") String id) throws WFOException {
		// UnsupportedOperationException is unchecked and not a WFOException subtype; these generic
		// operations give no timebank access, and the three endpoints above are the only ones here
		// that reach ITimebankFacade.
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public TimebankEntity updateEntity(TimebankEntity employee) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public TimebankEntity addEntity(TimebankEntity employee) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public TimebankEntity deleteEntity(@PathParam("id") String id) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	public boolean addEntities(Collection<TimebankEntity> entities) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	public boolean updateEntities(Collection<TimebankEntity> entities) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	public boolean deleteEntities(Collection<TimebankEntity> entities) throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public List<TimebankEntity> getAllEntities() throws WFOException {
		throw new UnsupportedOperationException("Not supported.");
	}
}
