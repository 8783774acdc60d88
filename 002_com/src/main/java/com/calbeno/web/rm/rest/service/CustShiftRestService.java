/*
 * Provides JSON endpoints under /custshift/ that create, edit, read and process custom shift
 * requests, guarded by the TOM license annotation. Each endpoint wraps the injected servlet
 * objects in a new RequestContext, validates its input, delegates to the ICustShiftFacade, and
 * turns any exception into the result of RmUtils.handleServiceException. For create and edit,
 * getRequest maps the JSON parameters into a CustShiftReq for the current user. That request
 * includes optional extensions before and after the shift and at most one gap. The facade must be
 * injected through setCustShiftFacade before any endpoint is called.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.RequestProcessEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestGapEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestParametersEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestResponseEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftOTExtensionParametersEntity;
import com.calbeno.web.rm.rest.facade.custshift.ICustShiftFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/custshift/")
@Produces({ MediaType.APPLICATION_JSON })
@WFOSecurity(licenses = { "TOM" })
public class CustShiftRestService extends AbstractWFOService {

	private static final Category LOG = Log
			.initCategory(CustShiftRestService.class.getName());

	public static final String RIBBON_END_DATE_FN = "ribbonEndDate";
	// These description strings name the offending field when RmUtils builds an invalid-parameter
	// error. Composite ones are concatenated, e.g. "Extension After" + " Duration" gives
	// "Extension After Duration".
	public static final String EXTENSION_AFTER_DESC = "Extension After";
	public static final String EXTENSION_AFTER_GAP_DESC = EXTENSION_AFTER_DESC
			+ " Gap";
	public static final String EXTENSION_AFTER_DURATION_DESC = EXTENSION_AFTER_DESC
			+ " Duration";
	public static final String EXTENSION_BEFORE_DESC = "Extension Before";
	public static final String EXTENSION_BEFORE_GAP_DESC = EXTENSION_BEFORE_DESC
			+ " Gap";
	public static final String EXTENSION_BEFORE_DURATION_DESC = EXTENSION_BEFORE_DESC
			+ " Duration";
	public static final String GAPS_FN = "gaps";
	public static final String GAP_ACTIVITYID_FN = "Gap activityID";
	public static final String GAP_DURATION_FN = "Gap duration";
	public static final String GAP_ENDTIME_FN = "Gap endTime";
	public static final String GAP_STARTTIME_FN = "Gap startTime";

	public static final String EXTENSION_AFTER_ID_DESC = "Extension After ID";
	public static final String EXTENSION_AFTER_ACTIVITY_ID_DESC = "Extension After ActivityID";
	public static final String EXTENSION_BEFORE_ID_DESC = "Extension Before ID";
	public static final String EXTENSION_BEFORE_ACTIVITY_ID_DESC = "Extension Before ActivityID";

	// JAX-RS injects the servlet request, response and context per request. getRequestContext
	// wraps them in a fresh context on every call.
	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	@Context
	private ServletContext sc;

	/**
	 * facade bean
	 */
	private ICustShiftFacade custShiftFacade;

	/**
	 * get request context
	 * 
	 * @return the context of the current request
	 */
	public RequestContext getRequestContext() {

		return new RequestContext(request, response, sc);
	}

	public ICustShiftFacade getCustShiftFacade() {
		return custShiftFacade;
	}

	public void setCustShiftFacade(ICustShiftFacade custShiftFacade) {
		this.custShiftFacade = custShiftFacade;
	}

	@POST
	@Path("/createRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public CustShiftRequestResponseEntity createRequest(
			CustShiftRequestParametersEntity requestParams) throws WFOException {
		try {
			RequestContext context = getRequestContext();
			Localizer localizer = context.getLocalizer();
			// Authorization is checked before the body is examined, so an unauthorized caller gets
			// the authorization error even when the body is null.
			assertIsAuthorizedForRequest(context);

			if (requestParams == null) {
				throw RmUtils.createInvalidParameterException(localizer,
						"requestParams");
			}

			// The employee on the request is always the logged-in user, never a value taken from
			// the parameters.
			CustShiftReq request = getRequest(context, requestParams);

			String comment = requestParams.getComment();
			if (comment != null) {
				// Only surrounding whitespace is removed. A null comment reaches the facade as
				// null.
				comment = comment.trim();
			}

			return custShiftFacade.createRequest(context, request, comment);

		} catch (Exception ex) {
			throw RmUtils.handleServiceException(ex, LOG);
		}
	}

	@POST
	@Path("/editRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public CustShiftRequestResponseEntity editRequest(
			CustShiftRequestParametersEntity requestParams) throws WFOException {
		try {
			RequestContext context = getRequestContext();
			Localizer localizer = context.getLocalizer();
			assertIsAuthorizedForRequest(context);

			if (requestParams == null) {
				throw RmUtils.createInvalidParameterException(localizer,
						"requestParams");
			}

			CustShiftReq request = getRequest(context, requestParams);
			// This is the only difference from createRequest. The ID built in getRequest is
			// replaced by the body's id, which RmUtils.getID validates and reports under the name
			// "id".
			request.setID(RmUtils.getID(localizer, requestParams.getId(), "id"));

			String comment = requestParams.getComment();
			if (comment != null) {
				comment = comment.trim();
			}

			return custShiftFacade.editRequest(context, request, comment);

		} catch (Exception ex) {
			throw RmUtils.handleServiceException(ex, LOG);
		}
	}

	@GET
	@Path("/getDetailData")
	public CustShiftDetailEntity getDetailData() throws WFOException {
		try {
			RequestContext context = getRequestContext();
			User user = context.getUser();

			assertIsAuthorizedForRequest(context);

			// The date is required, read from the "date" query parameter. The ribbon end date
			// below may be null.
			Date date = RmUtils.getDate(context, request, "date");

			// ribbon end date is optional
			Date ribbonEndDate = RmUtils.getDateNullable(request,
					RIBBON_END_DATE_FN);

			// Detail data is always fetched for the caller's own employee ID.
			return custShiftFacade.getDetailData(context,
					user.getEmployeeID(), date, ribbonEndDate);

		} catch (Exception ex) {
			throw RmUtils.handleServiceException(ex, LOG);
		}
	}

	@GET
	@Path("/get")
	@Consumes(MediaType.APPLICATION_JSON)
	public CustShiftRequestResponseEntity getRequest() throws WFOException {
		try {
			RequestContext context = getRequestContext();
			Localizer localizer = context.getLocalizer();

			// check missed required fields
			ID requestID = RmUtils.getID(context, "id");
			// An id of 0 is rejected as a missing required parameter.
			RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");

			return custShiftFacade.getRequest(context, requestID);

		} catch (Exception ex) {
			throw RmUtils.handleServiceException(ex, LOG);
		}
	}

	@POST
	@Path("/processRequest")
	@Consumes(MediaType.APPLICATION_JSON)
	public CustShiftRequestResponseEntity processRequest(
			RequestProcessEntity requestParams) throws WFOException {
		try {
			RequestContext context = getRequestContext();
			Localizer localizer = context.getLocalizer();

			// check missed required fields
			ID requestID = new ID(requestParams.getId());
			RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");

			// The action code is passed through unchecked; the facade decides what it means.
			int actionCode = requestParams.getActionCode();
			String comment = requestParams.getComment();

			if (comment != null)
				comment = comment.trim();

			return custShiftFacade.processRequest(context, requestID,
					actionCode, comment);

		} catch (Exception ex) {
			throw RmUtils.handleServiceException(ex, LOG);
		}
	}

	// The request is rejected as unauthorized when there is no user or the user has no employee
	// ID. The user must also hold CS_MODIFYPERSONALREQUESTS_ID.
	private void assertIsAuthorizedForRequest(RequestContext context)
			throws BusinessWFOException {
		User user = context.getUser();
		if ((user == null) || (user.getEmployeeID() == null))
			RmUtils.throwUnauthorizedRequest(context);

		RmUtils.assertIsAuthorized(context,
				PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID);
	}

	// Converts the JSON parameters into a CustShiftReq. The start time is required. shiftID and
	// activityID are optional, but if present they must be non-zero: null leaves the field unset,
	// while 0 raises an invalid-parameter error. Extensions and the gap are filled last and are
	// each optional.
	CustShiftReq getRequest(RequestContext context,
			CustShiftRequestParametersEntity requestParams)
			throws BusinessWFOException {

		CustShiftReq req = new CustShiftReq(1L);

		Localizer localizer = context.getLocalizer();

		req.setEmployeeID(context.getUser().getEmployeeID());

		Date startTime = RmUtils.getDate(context, requestParams.getStartTime(),
				"startTime");
		// Reports a start time that RmUtils.getDate returned as null under the name startTime.
		if (startTime == null) {
			throw RmUtils.createInvalidParameterException(localizer,
					"startTime");
		}
		req.setStartTime(startTime);

		if (requestParams.getShiftID() != null) {
			// Unboxing is safe here because the null case is excluded by the check above.
			int shiftID = requestParams.getShiftID();
			RmUtils.assertNonZeroParameter(localizer, shiftID, "shiftID");
			req.setShiftID(new ID(shiftID));
		}

		if (requestParams.getActivityID() != null) {
			int activityID = requestParams.getActivityID();
			RmUtils.assertNonZeroParameter(localizer, activityID, "activityID");
			req.setActivityID(new ID(activityID));
		}

		req.setIsOT(requestParams.isOvertime());

		populateExtensionAfter(req, context,
				requestParams.getExtensionAfter());

		populateExtensionBefore(req, context,
				requestParams.getExtensionBefore());

		populateGaps(req, context, requestParams.getGaps());

		return req;

	}

	// A null entity leaves every extension-after field unset. The type ID must be non-zero. An
	// activity ID of 0 means no activity and leaves that field unset. The gap and overtime flag
	// are copied unchecked. The duration may be 0 but not negative: for example, -15 fails with
	// "Extension After Duration", while 0 is accepted. Fields set before a failing check are
	// discarded, because the exception ends request building.
	private void populateExtensionAfter(CustShiftReq req,
			RequestContext context, ShiftOTExtensionParametersEntity entity)
			throws BusinessWFOException {
		if (entity == null) {
			return;
		}

		Localizer localizer = context.getLocalizer();

		ID typeID = RmUtils.getID(localizer, entity.getId(),
				EXTENSION_AFTER_ID_DESC);
		RmUtils.assertNonZeroParameter(localizer, typeID.toInt(),
				EXTENSION_AFTER_ID_DESC);
		req.setExtAfterID(typeID);

		int activityID = entity.getActivityID();
		if (activityID != 0) {
			req.setExtAfterActivityID(new ID(activityID));
		}
		req.setExtAfterGap(entity.getGap());
		req.setExtAfterIsOT(entity.isOvertime());

		if (entity.getDuration() < 0) {
			throw RmUtils.createInvalidParameterException(localizer,
					EXTENSION_AFTER_DURATION_DESC);
		}
		req.setExtAfterDuration(entity.getDuration());
	}

	// Applies the same rules as populateExtensionAfter, but writes the extension-before fields and
	// uses the "Extension Before" names in errors.
	private void populateExtensionBefore(CustShiftReq req,
			RequestContext context, ShiftOTExtensionParametersEntity entity)
			throws BusinessWFOException {
		if (entity == null) {
			return;
		}

		Localizer localizer = context.getLocalizer();

		ID typeID = RmUtils.getID(localizer, entity.getId(),
				EXTENSION_BEFORE_ID_DESC);
		RmUtils.assertNonZeroParameter(localizer, typeID.toInt(),
				EXTENSION_BEFORE_ID_DESC);
		req.setExtBeforeID(typeID);

		int activityID = entity.getActivityID();
		if (activityID != 0) {
			req.setExtBeforeActivityID(new ID(activityID));
		}
		req.setExtBeforeGap(entity.getGap());
		req.setExtBeforeIsOT(entity.isOvertime());

		if (entity.getDuration() < 0) {
			throw RmUtils.createInvalidParameterException(localizer,
					EXTENSION_BEFORE_DURATION_DESC);
		}
		req.setExtBeforeDuration(entity.getDuration());
	}

	private void populateGaps(CustShiftReq req, RequestContext context,
			List<CustShiftRequestGapEntity> gapEntities)
			throws BusinessWFOException {
		// A null or empty list means the request has no gap.
		if (gapEntities == null || gapEntities.isEmpty()) {
			return;
		}

		Localizer localizer = context.getLocalizer();

		// Two or more gaps fail with the parameter name "gaps", even if every gap is valid.
		if (gapEntities.size() > 1) {
			// only one gap is supported
			throw RmUtils.createInvalidParameterException(localizer, "gaps");
		}
		CustShiftRequestGapEntity entity = gapEntities.get(0);
		CustShiftReqGap gap = new CustShiftReqGap();
		// Links the gap to the request using the ID the request holds at this point.
		gap.setCustShiftReqID(req.getID());

		// Both the activity ID and the duration must be non-zero. Unlike extension durations, a
		// zero gap duration is rejected.
		RmUtils.assertNonZeroParameter(localizer, entity.getActivityID(),
				GAP_ACTIVITYID_FN);
		gap.setExtGapActivityID(new ID(entity.getActivityID()));

		RmUtils.assertNonZeroParameter(localizer, entity.getDuration(),
				GAP_DURATION_FN);
		gap.setExtGapDuration(entity.getDuration());

		gap.setExtGapEndTime(RmUtils.getDate(localizer, entity.getEndTime(),
				GAP_ENDTIME_FN));
		gap.setExtGapGap(entity.getGap());
		gap.setExtGapStartTime(RmUtils.getDate(localizer,
				entity.getStartTime(), GAP_STARTTIME_FN));

		// These IDs are converted without a name or a non-zero check, so a missing or 0 value
		// passes through as RmUtils.getID returns it.
		gap.setID(RmUtils.getID(entity.getId()));
		gap.setShiftOtGapID(RmUtils.getID(entity.getShiftOTGapID()));

		// The single gap is attached as the request's child at index 0.
		req.createChildObject(0, gap);
	}
}
