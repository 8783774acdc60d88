/*
 * Serves schedule events and ribbon data as JSON GET endpoints, and hands the lookups to an
 * injected facade. getAllEntities reads the employee id, organization id and time bounds from the
 * raw servlet request. getRibbon reads the signed-in user's employee id, plus required bounds,
 * through a RequestContext built from the injected request, response and servlet context. Both
 * endpoints rethrow WFOException unchanged, and log and wrap any other exception as
 * SystemWFOException. The facade must be set through setScheduleEventsFacade before requests
 * arrive; otherwise the NullPointerException is wrapped as SystemWFOException.
 */
package com.calbeno.web.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.web.fs.Log;
import com.calbeno.web.rest.entity.ribbon.RibbonResponseEntity;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.facade.IScheduleEventsFacade;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rest.util.FsRestUtil;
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
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/schedule/")
@Produces("application/json")
@WFOSecurity
public class ScheduleEventsRestService extends com.calbeno.web.rest.service.AbstractWFOEntityService<com.calbeno.web.rest.entity.ScheduleEventsEntity> {

	private static final Category logger = Log.initCategory(ScheduleEventsRestService.class.getName());
	
	/**
	 * JAX-RS injects these, and getRequestContext combines all three into a new RequestContext on
	 * every call.
	 */
	@Context private HttpServletRequest request;
	@Context private HttpServletResponse response;
	@Context private ServletContext sc;
	
	/**
	 * Facade used by both endpoints; assigned through setScheduleEventsFacade.
	 */
	public IScheduleEventsFacade schedEventsFacade;

	
	public IScheduleEventsFacade getScheduleEventsFacade() {
		return schedEventsFacade;
	}
	
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	public void setScheduleEventsFacade(IScheduleEventsFacade schedEventsFacade) {
		this.schedEventsFacade = schedEventsFacade;
	}



	/**
	 * Either id parameter may be absent. Unlike getRibbon, time bounds are not checked here:
	 * whatever FormatUtils returns for them, null included, is passed to the facade.
	 */
	@Override
	@GET
	@Path("/get")
	public ScheduleEventsList<com.calbeno.web.rest.entity.ScheduleEventsEntity> getAllEntities() throws WFOException {

		try {
			Date startTime = null;
			Date endTime = null;
			
			String strEmpId = request.getParameter("employeeId");
			ID empId = strEmpId == null ? null : new ID(strEmpId);
			
			String strOrgId = request.getParameter("organizationId");
			ID orgId = strOrgId == null ? null : new ID(strOrgId);
			
			startTime = FormatUtils.iso8601SecPrecisionStringToDate(request.getParameter("startTime"));
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(request.getParameter("endTime"));

			// Neither id gives 409 CONFLICT. If both are given, the employee wins: employeeId=E
			// with organizationId=O reaches the facade as E and null.
			if (empId == null && orgId == null) {
				throw new BusinessWFOException("employeeId and organizationId both null", Response.Status.CONFLICT);
			}
			else if(empId != null) {
				orgId = null;
			}

			RequestContext context = getRequestContext();
			// Wrapping the facade's list in ScheduleEventsList gives it the root element name
			// scheduleEvents when serialized.
			return new ScheduleEventsList<com.calbeno.web.rest.entity.ScheduleEventsEntity>(schedEventsFacade.getAllScheduleEvents(context, empId, orgId, startTime, endTime));
		}
		catch (WFOException ex) {
			throw ex;
		}
		catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public com.calbeno.web.rest.entity.ScheduleEventsEntity getEntity(@PathParam("id") String id) throws WFOException {
		return new com.calbeno.web.rest.entity.ScheduleEventsEntity();
	}


	@Override
	public com.calbeno.web.rest.entity.ScheduleEventsEntity updateEntity(com.calbeno.web.rest.entity.ScheduleEventsEntity employee) throws WFOException {
		return new com.calbeno.web.rest.entity.ScheduleEventsEntity();
	}

	@Override
	public com.calbeno.web.rest.entity.ScheduleEventsEntity addEntity(com.calbeno.web.rest.entity.ScheduleEventsEntity employee)
			throws WFOException {
		return new com.calbeno.web.rest.entity.ScheduleEventsEntity();
	}


	@Override
	public  com.calbeno.web.rest.entity.ScheduleEventsEntity deleteEntity(@PathParam("id") String id) throws WFOException {
		return new com.calbeno.web.rest.entity.ScheduleEventsEntity();
	}



	public boolean addEntities(Collection<com.calbeno.web.rest.entity.ScheduleEventsEntity> entities) throws WFOException {
		return true;
	}

	public boolean updateEntities(Collection<com.calbeno.web.rest.entity.ScheduleEventsEntity> entities) throws WFOException {
		return true;
	}

	public boolean deleteEntities(Collection<com.calbeno.web.rest.entity.ScheduleEventsEntity> entities) throws WFOException {
		return true;
	}

	@XmlRootElement(name="scheduleEvents")
	private class ScheduleEventsList<ScheduleEventsEntity> extends ArrayList<ScheduleEventsEntity>{
		public ScheduleEventsList(List<ScheduleEventsEntity> wrapped) {
		    super(wrapped);
		}
	}

	/**
	 * The employee always comes from the logged-in user, never from a parameter. Both bounds are
	 * required: FsRestUtil.getDate throws a 400 BusinessWFOException when one is missing or
	 * unparsable, and the first catch passes it on.
	 */
	@GET
	@Path("/getRibbon")
	public RibbonResponseEntity getRibbon() throws WFOException{
        try{
            RequestContext context = getRequestContext();
            ID employeeID = context.getUser().getEmployeeID();
            Date startTime = FsRestUtil.getDate(context, "startTime");
            Date endTime = FsRestUtil.getDate(context, "endTime");

            TimeRange timeRange = new TimeRange(startTime, endTime);
            return schedEventsFacade.getRibbon(context, employeeID, timeRange);
        }
        catch (WFOException ex) {
            throw ex;
        }
        catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
	}
}
