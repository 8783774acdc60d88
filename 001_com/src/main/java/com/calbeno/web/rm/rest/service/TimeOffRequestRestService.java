/*
 * Exposes time-off requests as JSON REST endpoints under /timeoff/. Each endpoint turns query
 * parameters or a JSON bean into IDs and dates, then hands them to the injected
 * ITimeOffRequestFacade. The search endpoint checks its filters before querying. Submit and edit
 * share extractCommonParameters, which writes the activity ID, debit type, times, comment and
 * request context into instance fields that the caller reads on the next line, so it must run
 * before the facade call. WFOExceptions pass through; any other exception becomes a
 * SystemWFOException carrying only its message.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.flextime.ShiftAssignmentDetailData;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestParamEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestProcessEntity;
import com.calbeno.web.rm.rest.facade.flex.ShiftAssignmentDetailRequestQuery;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffRequestFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/timeoff/")
@Produces(MediaType.APPLICATION_JSON)
@WFOSecurity
public class TimeOffRequestRestService extends AbstractWFOEntityService<TimeOffRequestEntity> {

	private static final Category logger = Log.initCategory(TimeOffRequestRestService.class.getName());
	/**
	 * These fields hold the values of the request being handled: they are filled by
	 * extractCommonParameters, or directly by getTimeOffEntitiesWithParameters and
	 * processTimeOffRequest, and are read later in the same call.
	 */
	private String comment;
	private ID actId = null;
	private Date startTime;
	private Date endTime;
	private int debitType;
	private RequestContext context;

	/**
	 * Injected by JAX-RS for each request; getRequestContext combines these three objects.
	 */
	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	/** The Locale context. */
	protected LocaleContext m_localeContext;

	/** The localizer. */
	protected Localizer m_localizer;

	/**
	 * Builds a new RequestContext on every call instead of caching one.
	 */
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}

	/**
	 * Recomputes the locale context from the three servlet objects on each call and keeps the
	 * latest result in m_localeContext.
	 */
	protected LocaleContext getLocaleContext() {
		m_localeContext=getLocaleContext(request, response, sc);
		return m_localeContext;
	}

	/**
	 * Builds a fresh request context just to read its localizer, storing the result in
	 * m_localizer.
	 */
	protected Localizer getLocalizer() {
		 m_localizer=this.getRequestContext().getLocalizer();
		 return m_localizer;
	}

	/**
	 * Set through the setter below; every endpoint that returns data delegates to it.
	 */
	public ITimeOffRequestFacade timeOffRequestFacade;

	public ITimeOffRequestFacade getTimeOffRequestFacade() {
		return timeOffRequestFacade;
	}

	public void setTimeOffRequestFacade(ITimeOffRequestFacade timeOffRequestFacade) {
		this.timeOffRequestFacade = timeOffRequestFacade;
	}

	@GET
	@Path("/get")
	public TimeOffRequestList<TimeOffRequestEntity> getTimeOffEntitiesWithParameters() throws WFOException {
		try {
			// Clears values left by an earlier call, because startTime and endTime are fields
			// reused below as the event window.
			comment = "";
			actId = null;
			startTime = null;
			endTime = null;
			String strEmpId = request.getParameter("employeeId");
			// A missing or empty parameter gives a null ID rather than an error.
			ID empId = StringUtil.isEmpty(strEmpId) ? null : new ID(strEmpId);
			String strOrgId = request.getParameter("organizationId");
			ID orgId = StringUtil.isEmpty(strOrgId) ? null : new ID(strOrgId);
			// At least one of employee or organization is required, otherwise the call fails with
			// 409 CONFLICT.
			if (empId == null && orgId == null) {
				throw new BusinessWFOException("employeeId and organizationId both null", Response.Status.CONFLICT);
			}
			// employeeId takes precedence over organizationId
			if (empId != null) orgId = null;
			String strStartTime = request.getParameter("startTime");
			String strEndTime = request.getParameter("endTime");
			// Only presence is checked here, so an empty string still reaches the parser, unlike
			// extractCommonParameters, which skips empty values.
			if (strStartTime != null) {
				startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
			}
			if (strEndTime != null) {
				endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);
			}
			if (startTime != null && endTime != null) {
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(startTime);
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(endTime);
				// after() is false for equal instants, so the end must be strictly later: a start
				// and end both at 10:00:00 are rejected.
				if (!endCal.after(startCal)) {
					throw new BusinessWFOException("endTime is not after startTime", Response.Status.CONFLICT);
				}
			}
			String strSubmittedFrom = request.getParameter("submittedFrom");
			String strSubmittedTo = request.getParameter("submittedTo");
			Date submittedFrom = null;
			Date submittedTo = null;
			if (strSubmittedFrom != null) {
				submittedFrom = FormatUtils.iso8601SecPrecisionStringToDate(strSubmittedFrom);
			}
			if (strSubmittedTo != null) {
				submittedTo = FormatUtils.iso8601SecPrecisionStringToDate(strSubmittedTo);
			}
			// Same strict ordering rule as the event window, applied only when both submission
			// bounds are given.
			if (submittedFrom != null && submittedTo != null) {
				Calendar fromCal = Calendar.getInstance();
				fromCal.setTime(submittedFrom);
				Calendar toCal = Calendar.getInstance();
				toCal.setTime(submittedTo);
				if (!toCal.after(fromCal)) {
					throw new BusinessWFOException("submittedTo is not after submittedFrom", Response.Status.CONFLICT);
				}
			}
			// basically the submittedFrom and submittedTo go together - if one is missing assume both are missing.
			if (submittedFrom == null || submittedTo == null) {
				// A lone submittedFrom is dropped here, so a request with only submittedFrom and
				// no startTime fails the next check.
				submittedFrom = null;
				submittedTo = null;
				logger.debug("ignoring submitted parameters since one of the pair was not specified");
			}
			// endTime alone is not enough: the query needs either startTime or a complete
			// submitted range.
			if (startTime == null && submittedFrom == null) {
				throw new BusinessWFOException("Neither startTime nor submittedFrom were specified", Response.Status.CONFLICT);
			}
			// Status defaults to 0 when absent; a non-numeric value throws NumberFormatException,
			// which the generic handler below turns into a SystemWFOException.
			int iStatus = 0;
			String status = request.getParameter("status");
			if (status != null) {
				iStatus = Integer.valueOf(status).intValue();
			}
			boolean showExpired = false;
			String strShowExpired = request.getParameter("showExpired");
			if (strShowExpired != null) {
				showExpired = Boolean.getBoolean(strShowExpired);
			}
			// This local variable hides the context field, so the field is left unchanged by this
			// endpoint.
			RequestContext context = getRequestContext();
			// endTime may still be null here and is passed on as is; the result list is wrapped so
			// it serializes under the timeoffRequest root element.
			return new TimeOffRequestList<TimeOffRequestEntity>(timeOffRequestFacade.getAllTimeOffEvents(context, empId, orgId, startTime, endTime, submittedFrom, submittedTo, iStatus));
		} catch (WFOException ex) {
			// Business errors are logged and rethrown unchanged, so their HTTP status such as
			// CONFLICT is kept.
			logger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@POST
	@Path("/submitTimeoffRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public TimeOffRequestEntity submitTimeOffRequest(TimeOffRequestParamEntity bean) throws WFOException {
		try {
			// Must run first: it sets actId, debitType, startTime, endTime, comment and context,
			// which the facade call reads.
			extractCommonParameters(bean);
			boolean addToWaitlist = bean.getAddToWaitlist();
			String strWaitlistExpiration = bean.getWaitlistExpiration();
			Date waitlistExpiration = null;
			// The waitlist expiration is optional; a null or empty string leaves it null.
			if (!StringUtil.isEmpty(strWaitlistExpiration)) {
				waitlistExpiration = FormatUtils.iso8601SecPrecisionStringToDate(strWaitlistExpiration);
			}
			return timeOffRequestFacade.submitTimeOffRequest(context, actId, debitType, startTime, endTime, comment, addToWaitlist, waitlistExpiration);
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@POST
	@Path("/editTimeoffRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public TimeOffRequestEntity editTimeOffRequest(TimeOffRequestParamEntity bean) throws WFOException {
		try {
			// The request ID is parsed before the shared fields are filled, so a bad ID fails
			// before any field is touched.
			ID reqId = new ID(bean.getTimeoffRequestId());
			extractCommonParameters(bean);
			return timeOffRequestFacade.editTimeOffRequest(context, reqId, actId, debitType, startTime, endTime, comment);
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@POST
	@Path("processTimeoffRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public TimeOffRequestEntity processTimeOffRequest(TimeOffRequestProcessEntity bean) throws WFOException {
		try {
			ID reqId = new ID(bean.getTimeoffRequestId());
			int actionCode = bean.getActionCode();
			// Sets comment and context directly rather than through extractCommonParameters; actId
			// and the times are neither reset nor used here.
			comment = bean.getComment();
			context = getRequestContext();
			return timeOffRequestFacade.processTimeOffRequest(context, reqId, actionCode, comment);
		} catch (WFOException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@GET
	@Path("/getRequest")
	public TimeOffRequestEntity getRequest() throws WFOException {
		try {
			context = getRequestContext();
			// Reads the requestID parameter through RmUtils from the freshly built context.
			ID requestID = RmUtils.getID(context, "requestID"); 
			return timeOffRequestFacade.getRequest(context, requestID);
		} catch (Exception ex) {
			// Every exception, including a WFOException, goes through
			// RmUtils.handleServiceException, and its result is what gets thrown.
			throw RmUtils.handleServiceException(ex, logger);
		}
	}

	@GET
	@Path("/shiftAssignmentdetail")
	public ShiftAssignmentDetailData getShiftAssignmentDetail() throws WFOException {
		// These parameter names are all lower case, unlike empId and the camel-case names used by
		// the search endpoint.
		String strStartDate = request.getParameter("startdate");
		String strEndDate = request.getParameter("enddate");
		String strEmpId = request.getParameter("empId");
		logger.l7dInfo("TimeOffRequestRestService.getShiftAssignmentDetail_Rest - strStartDate:"+strStartDate);
		logger.l7dInfo("TimeOffRequestRestService.getShiftAssignmentDetail_Rest - strEndtDate:"+strEndDate);
		logger.l7dInfo("TimeOffRequestRestService.getShiftAssignmentDetail_Rest - empId:"+strEmpId);
		// Defaults to the current time when missing or empty; with neither date given, both bounds
		// are two moments taken just apart.
		Date startDate = new Date();
		if (!StringUtil.isEmpty(strStartDate)) {
			startDate = FormatUtils.iso8601SecPrecisionStringToDate(strStartDate);
		}
		Date endDate = new Date();
		if (!StringUtil.isEmpty(strEndDate)) {
			endDate = FormatUtils.iso8601SecPrecisionStringToDate(strEndDate);
		}

		ShiftAssignmentDetailRequestQuery query = new ShiftAssignmentDetailRequestQuery();
		// getRequestContext runs three times here, so the context, the bundle and the user each
		// come from a separate RequestContext built from the same servlet objects.
		query.setContext(getRequestContext())
		.setBundle(getRequestContext().getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"))
		.setFromDate(startDate)
		.setToDate(endDate)
		.setUserId(getRequestContext().getUser().getEmployeeID())
		.setEmployeeId(new ID(strEmpId));
		
		// This call is outside any try block, so its exceptions propagate without being logged or
		// wrapped.
		return timeOffRequestFacade.getShiftAssignmentDetail(query);
	}

	private void extractCommonParameters(TimeOffRequestParamEntity bean) {
		// Resetting first keeps times from a previous request from carrying over when the bean
		// leaves them empty.
		startTime = null;
		endTime = null;
		comment = "";
		
		actId = new ID(bean.getActivityId());
		debitType = bean.getDebitType();
		String strStartTime = bean.getStartTime();
		String strEndTime = bean.getEndTime();
		// An empty or missing start or end time stays null instead of being parsed.
		if (!StringUtil.isEmpty(strStartTime)) {
			startTime = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
		}
		if (!StringUtil.isEmpty(strEndTime)) {
			endTime = FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);
		}
		comment = bean.getComment();
		// A null or empty comment becomes "", so the facade always receives a non-null comment.
		if (StringUtil.isEmpty(comment)) {
			comment = "";
		}
		// Refreshed last so the context matches the current request's servlet objects.
		context = getRequestContext();
	}

	@Override
	public TimeOffRequestEntity getEntity(@PathParam("id") String employeeId) throws WFOException {
		return null;
	}

	@Override
	public TimeOffRequestList<TimeOffRequestEntity> getAllEntities() throws WFOException {
		return null;
	}

	@Override
	public TimeOffRequestEntity updateEntity(TimeOffRequestEntity employee) throws WFOException {
		return new TimeOffRequestEntity();
	}

	@Override
	public TimeOffRequestEntity addEntity(TimeOffRequestEntity employee) throws WFOException {
		return new TimeOffRequestEntity();
	}

	@Override
	public TimeOffRequestEntity deleteEntity(@PathParam("id") String id) throws WFOException {
		return new TimeOffRequestEntity();
	}

	public boolean addEntities(Collection<TimeOffRequestEntity> entities) throws WFOException {
		return true;
	}

	public boolean updateEntities(Collection<TimeOffRequestEntity> entities) throws WFOException {
		return true;
	}

	public boolean deleteEntities(Collection<TimeOffRequestEntity> entities) throws WFOException {
		return true;
	}

	
	
	@XmlRootElement(name="timeoffRequest")
	private class TimeOffRequestList<TimeOffRequestEntity> extends ArrayList<TimeOffRequestEntity> {
		public TimeOffRequestList(List<TimeOffRequestEntity> wrapped) {
			super(wrapped);
		}
	}
	
}
