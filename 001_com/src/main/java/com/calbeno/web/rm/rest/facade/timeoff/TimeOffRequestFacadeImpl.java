/*
 * Serves the REST layer's time-off operations: listing requests for one employee or an
 * organization, creating, editing and changing the status of a request, reading one request, and
 * passing flex shift-assignment lookups through. The request operations check the caller's
 * privileges, call the request managers (RequestsMH, TimeOffRequestsMH), re-read the stored
 * request and turn it into a TimeOffRequestEntity through the shared static createTORequestEntity.
 * Most operations first store the caller's RequestContext in m_context, which later helpers in the
 * same call read. Listing also depends on initRequestFilter filling m_statusList before the status
 * filter runs. Apart from getShiftAssignmentDetail, which logs and returns empty data, failures
 * are mapped alike: hard validation and business errors become BusinessWFOException with CONFLICT,
 * and anything else becomes SystemWFOException.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.flextime.FlexTimeRequestsMH;
import com.obritix.web.rm.requests.flextime.ShiftAssignmentDetailData;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rest.util.SecurityUtils;
import com.calbeno.web.rm.rest.entity.ActionCode;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestEntity;
import com.calbeno.web.rm.rest.facade.RequestFacadeImpl;
import com.calbeno.web.rm.rest.facade.flex.ShiftAssignmentDetailRequestQuery;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ws.rs.core.Response;

/**
 * Keeps per-call state in the instance fields m_context and m_statusList, so the helpers depend on
 * the public method having set them earlier in the same call.
 */
public class TimeOffRequestFacadeImpl implements ITimeOffRequestFacade {
	private static final Category logger = Log.initCategory(TimeOffRequestFacadeImpl.class.getName());

	/**
	 * Fallback rounding interval for createTOChoiceList, used only when reading the employee's
	 * rounding setting throws.
	 */
	private static final int TIME_INTERVAL = 15;
	/**
	 * Set by getAllTimeOffEvents, submitTimeOffRequest, editTimeOffRequest and
	 * processTimeOffRequest; read by buildRequestEntityList and makeWaitlist.
	 */
	private RequestContext m_context;
	/**
	 * Static and shared across instances; fetched lazily by setActivityName on first use.
	 */
	private static ActivityManager actMgr = null;
	/**
	 * Status codes accepted by getAllTimeOffEvents; filled as a side effect of initRequestFilter.
	 */
	private List<String> m_statusList;

	private FlexTimeRequestsMH flexTimeRequestsMH;

	/**
	 * Lets a flex manager be injected; without it getFlexTimeRequestsMH creates one on first use.
	 */
	public void setFlexShiftRequest(FlexTimeRequestsMH flexTimeRequestsMH) {
		this.flexTimeRequestsMH = flexTimeRequestsMH;
	}

	public FlexTimeRequestsMH getFlexTimeRequestsMH() {
		if (flexTimeRequestsMH == null) {
			flexTimeRequestsMH = new FlexTimeRequestsMH();
		}
		return flexTimeRequestsMH;
	}

	@Override
	public List<TimeOffRequestEntity> getAllTimeOffEvents(RequestContext context, ID employeeId, ID organizationId, Date startTime,
			Date endTime, Date submittedFrom, Date submittedTo, int status) throws WFOException {

		// Held at false, so the filter below drops every request whose expiration date lies before
		// the current time.
		boolean showExpired = false;
		try {
			List<TimeOffRequestEntity> toRequests = new ArrayList<TimeOffRequestEntity>();
			m_context = context;
			User user = m_context.getUser();
			ID userEmpId = user.getEmployeeID();

			boolean isAuthorized = false;
			// Organization queries need the org-scoped view privilege; failing that, a caller
			// asking for their own organization falls back to the personal-view privilege.
			if (organizationId != null) {
				// it is not for one employee
				isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "TOM.VIEWREQUESTSFOREMPLOYEE", false, organizationId);
				if (!isAuthorized) {
					// check the personal option ofthe employee
					ID userOrgId = OrganizationModelHandler.getEmployeeOrgID(context, userEmpId);
					if (organizationId.equals(userOrgId)) {
						isAuthorized = SecurityUtils
								.isPrivWithGenScope(user, "TOM.VIEWPERSONALREQUESTS");
						// The query is narrowed to the caller alone: with organizationId null,
						// initRequestFilter filters by this employee instead of the organization.
						employeeId = userEmpId;
						organizationId = null;
					}
				}
			} else {
				// it is for one employee
				ID empOrgId = OrganizationModelHandler.getEmployeeOrgID(context, employeeId);
				// A caller viewing their own requests passes with the personal privilege or with
				// the org-scoped privilege for their organization; viewing anyone else needs the
				// org-scoped privilege for that employee's organization.
				if (userEmpId != null && userEmpId.equals(employeeId)) {
					isAuthorized = SecurityUtils
							.isPrivWithGenScope(user, "TOM.VIEWPERSONALREQUESTS");
					if (!isAuthorized) {
						isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "TOM.VIEWREQUESTSFOREMPLOYEE", false, empOrgId);
					}
				} else {
					isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "TOM.VIEWREQUESTSFOREMPLOYEE", false, empOrgId);
				}
			}
			// Thrown inside the try, so the BusinessWFOException handler below logs it and
			// rethrows it unchanged.
			if (!isAuthorized) {
				throw new BusinessWFOException("Not authorized to get time off requests", Response.Status.CONFLICT);
			}

			// if there is no date from then make sure we don't break things
			if (startTime == null) {
				// With no start time the range becomes 1 Jan 1970 to 1 Jan 2100 GMT, and any
				// endTime passed in is replaced; the time-of-day fields keep the current clock
				// values.
				Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				startCal.set(1970, Calendar.JANUARY, 1);
				Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				endCal.set(2100, Calendar.JANUARY, 1);
				startTime = startCal.getTime();
				endTime = endCal.getTime();
			}

			// Must run before the loop below, because it fills m_statusList.
			RequestFilter rFilter = initRequestFilter(employeeId, organizationId, startTime, endTime, submittedFrom,
					submittedTo, status, user);
			RequestCollection requestCol = RequestsMH.getRequestsForManager(userEmpId, rFilter, "", "", true, Integer.MAX_VALUE,
					true, true);
			List<TORequest> allRequests = requestCol.getRequests();
			// remove non-available status
			Date dtNow = new Date();
			// Removing through the iterator edits the list in place without a
			// concurrent-modification failure.
			for (Iterator<TORequest> it = allRequests.iterator(); it.hasNext();) {
				TORequest req = it.next();
				// Runs before the status check, so an approved request with a pending withdrawal
				// is judged by the withdrawal state: it is kept only if that state is in
				// m_statusList.
				updateWithdrawalStatus(req);
				// A request stays only if its status is listed and its expiration is not before
				// now; one expiring exactly now is kept.
				if (!(m_statusList.contains(req.getRequestStatus())
						&& (showExpired || !req.getExpirationDate().before(dtNow)))) {
					it.remove();
				}
			}
			toRequests = buildRequestEntityList(allRequests);
			return toRequests;
		} catch (RmHardValidationException ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new BusinessWFOException(ex.getLocalizedMessage(), Response.Status.CONFLICT);
		} catch (BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw ex;

		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	/**
	 * When an approved request has a withdrawal in a request-for-withdrawal
	 * state, the request status is set to that withdrawal state.
	 */
	public static void updateWithdrawalStatus(TORequest req) {
		// Only "approved" requests change; every other status is left as is. The request is
		// changed in place.
		String reqStatus = req.getRequestStatus();
		if (reqStatus.equals("approved")) {
			TOWithdraw toWithdraw = req.getWithdrawInfo();
			if (toWithdraw != null) {
				String toWithdrawStatus = toWithdraw.getRequestStatus();
				// The null check keeps RequestAuditTrail from being asked about a withdrawal
				// without a status.
				if (toWithdrawStatus != null && RequestAuditTrail.isRequestForWithdrawalStates(toWithdrawStatus)) {
					req.setRequestStatus(toWithdrawStatus);
				}
			}
		}
	}

	// currently bypassing this.
	private void initalizeEndTimeFromStartTime(Date endTime, Date startTime) {
		endTime = new Date();
		Calendar aCal = Calendar.getInstance();
		aCal.setTime(startTime);
		TOCalcUtil.addDaysToCalendar(aCal, 30);
		endTime.setTime(aCal.getTime().getTime());
	}

	/**
	 * Filters by organization when one is given, otherwise by employee, never both. Also resets
	 * m_statusList from the numeric status.
	 */
	private RequestFilter initRequestFilter(ID employeeId, ID organizationId, Date startTime, Date endTime, Date submittedFrom,
			Date submittedTo, int status, User user) {

		RequestFilter rf = new RequestFilter(user.getID(), "restTemp");
		rf.setKey("request-type", "time-off");
		rf.setKey("to-number-of-choices", "first-only-to-choice");
		if (organizationId != null) {
			Set<ID> orgIDList = new HashSet<ID>();
			orgIDList.add(organizationId);
			// The single organization is wrapped in a one-element set and stored under the "org"
			// key.
			rf.setKey("org", (Serializable) orgIDList);
		} else {
			rf.setKey("employee", employeeId);
		}
		// A date range is added only when both bounds are present; a one-sided range adds no date
		// filter.
		if (startTime != null && endTime != null) {
			List<Date> dates = new ArrayList<Date>(2);
			dates.add(startTime);
			dates.add(endTime);
			rf.setKey("request_date_range", (Serializable) dates);
		}
		// filter by submission dates
		if (submittedFrom != null && submittedTo != null) {
			List<Date> dates = new ArrayList<Date>(2);
			dates.add(submittedFrom);
			dates.add(submittedTo);
			rf.setKey("submitted", (Serializable) dates);
		}
		m_statusList = RmUtils.getStatusListForFilter(status);

		return rf;
	}

	private List<TimeOffRequestEntity> buildRequestEntityList(List<TORequest> requests) throws RemoteException, BbmException {
		List<TimeOffRequestEntity> entityList = new ArrayList<TimeOffRequestEntity>();
		// One map shared across the whole list, so each activity's name is looked up at most once
		// per call.
		Map<ID, String> activityIDNameMap = new HashMap<ID, String>();
		boolean addWaitlistRank = false;
		for (TORequest req : requests) {
			// List entries carry actions but no waitlist rank, which saves a rank lookup per
			// request.
			TimeOffRequestEntity reqEntity = createTORequestEntity(req, activityIDNameMap, m_context, true, false);
			entityList.add(reqEntity);
		}
		return entityList;
	}

	static public TimeOffRequestEntity createTORequestEntity(TORequest req, Map<ID, String> activityIDNameMap,
			RequestContext context, boolean addActions, boolean addWaitlistRank) throws RemoteException, BbmException {

		// The request ID is stored both as a string and as an int. Start and end come from the
		// first choice only, and every date is written as ISO-8601 at second precision.
		TimeOffRequestEntity reqEntity = new TimeOffRequestEntity();
		ID reqId = req.getID();
		reqEntity.setId(reqId.toString());
		reqEntity.setTimeoffRequestID(reqId.toInt());
		reqEntity.setEmployeeId(req.getEmployeeID().toInt());
		ID activityId = req.getTimeOffType();
		reqEntity.setActivityId(activityId.toInt());
		setActivityName(reqEntity, activityId, activityIDNameMap);
		// Maps the stored debit-type string to 1 or 2; see getDebitType(String).
		reqEntity.setDebitType(getDebitType(req.getTimeOffDebitType()));
		reqEntity.setStartTime(FormatUtils.dateToISO8601SecPrecisionString(req.getFirstTOChoice().getStartDate()));
		reqEntity.setEndTime(FormatUtils.dateToISO8601SecPrecisionString(req.getFirstTOChoice().getEndDate()));

		reqEntity.setExpiration(FormatUtils.dateToISO8601SecPrecisionString(req.getExpirationDate()));
		reqEntity.setLastModifiedDate(FormatUtils.dateToISO8601SecPrecisionString(req.getLastModifiedAt()));
		reqEntity.setStatusCode(RmUtils.getRequestStatusCode(req.getRequestStatus()));
		reqEntity.setSubmittedOn(FormatUtils.dateToISO8601SecPrecisionString(req.getSubmittedOn()));

		RmUtils.setStatusHistory(reqEntity, req.getAuditTrail());

		RmUtils.setValidationResults(reqEntity, req.getValidationResults(true), context);
		// The waitlist expiry is copied whenever waitlist info exists; rank and total need one
		// extra lookup and are added only when addWaitlistRank is true.
		TOWaitlist waitlist = req.getWaitlistInfo();
		if (waitlist != null) {
			reqEntity.setWaitlistExpirationDate(RmUtils.getString(waitlist.getTOWaitlistExpiryDate()));
			if (addWaitlistRank) {
				int[] rank = TimeOffRequestsMH.getWaitlistRankByID(req.getID());
				// The lookup returns two numbers: index 0 is the rank and index 1 is the total.
				reqEntity.setWaitlistRank(rank[0]);
				reqEntity.setWaitlistTotal(rank[1]);
			}
		}

		if (addActions) {
			// The settings come from the viewing user's own employee record, not from the
			// request's employee.
			OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, context.getUser().getEmployeeID());
			RequestFacadeImpl.addActions(context, req, reqEntity, orgSettings, null);
		}
		return reqEntity;
	}

	/**
	 * The map is checked first. An empty or missing entry triggers a lookup through the activity
	 * manager, and the result is cached.
	 */
	private static void setActivityName(TimeOffRequestEntity reqEntity, ID activityID, Map<ID, String> activityIDNameMap) {
		String name = "";
		try {
			name = activityIDNameMap.get(activityID);
			if (actMgr == null) {
				actMgr = RmUtils.getActivityManager();
			}
			if (StringUtil.isEmpty(name)) {
				Activity activity = actMgr.findActivityById(activityID);
				name = activity.getName();
				activityIDNameMap.put(activityID, name);
			}
		} catch (Exception e) {
			logger.debug("Cannot resolve activity name");
		}
		reqEntity.setActivityName(name);
	}

	/**
	 * "debit" gives 1; "debit-only-if" and any other string give 2.
	 */
	private static int getDebitType(String debitType) {
		return (debitType.equals("debit")) ? 1
				: (debitType.equals("debit-only-if")) ? 2
						: 2;
	}

	/**
	 * Inverse mapping: 1 gives "debit"; 2 and any other value give "debit-only-if". For example 3
	 * becomes "debit-only-if", which reads back as 2.
	 */
	private String getDebitType(int debitType) {
		return (debitType == 1) ? "debit"
				: (debitType == 2) ? "debit-only-if"
						: "debit-only-if";
	}

	@Override
	public TimeOffRequestEntity submitTimeOffRequest(RequestContext context, ID actId, int debitType, Date startTime, Date endTime, String comment, boolean addToWaitlist, Date waitlistExpiration) throws WFOException {

		try {
			boolean addWaitlistRank = true;

			m_context = context;
			User user = m_context.getUser();
			ID userEmpId = user.getEmployeeID();

			// The request is always built for the caller's own employee ID, and authorization is
			// checked on this unsaved object before anything is created.
			TORequest toReq = instantiateTOReq(context, userEmpId, actId, debitType, startTime, endTime, comment, addToWaitlist,
					waitlistExpiration);
			if (!RequestUtil.isAuthToUpdate(context, toReq)) {
				throw new BusinessWFOException("not authorized to create a time off request", Response.Status.CONFLICT);
			}

			ID requestID = TimeOffRequestsMH.createTORequest(toReq, comment);
			Map<ID, String> activityIDNameMap = new HashMap<ID, String>();
			// Re-reading by the new ID lets the entity show stored values such as status, audit
			// trail and validation results, not the local object.
			toReq = (TORequest) RequestsMH.getRequest(requestID, "time-off");
			return createTORequestEntity(toReq, activityIDNameMap, m_context, true, true);

		} catch (RmHardValidationException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new BusinessWFOException(e.getLocalizedMessage(), Response.Status.CONFLICT);
		} catch (BusinessWFOException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw e;

		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new SystemWFOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Builds an unsaved request with exactly one choice; waitlist info is attached only when
	 * addToWaitlist is true.
	 */
	private TORequest instantiateTOReq(RequestContext context, ID userEmpId, ID actId, int debitType, Date startTime, Date endTime,
			String comment, boolean addToWaitlist, Date waitlistExpiration) {
		// set the info in the affair
		TORequest toReq = new TORequest(1L);
		toReq.setEmployeeID(userEmpId);
		toReq.setTimeOffType(actId);
		toReq.setTimeOffDebitType(getDebitType(debitType));
		toReq.setRequestChoiceList(createTOChoiceList(context, userEmpId, startTime, endTime));
		if (addToWaitlist) {
			toReq.setWaitlistInfo(makeWaitlist(waitlistExpiration));
		}
		return toReq;
	}

	/**
	 * Always returns a list holding a single choice with rank and user rank 1.
	 */
	private Collection<TOChoice> createTOChoiceList(RequestContext context, ID empID, Date startTime, Date endTime) {
		List<TOChoice> choiceList = new ArrayList<TOChoice>(2);
		if (startTime != null) {
			int interval = TIME_INTERVAL;
			// The rounding interval comes from the employee's setting; if that lookup throws,
			// TIME_INTERVAL is used and the error is only logged.
			try {
				interval = TimeOffRequestUtil.getSettingTimeOffRoundInterval(context, empID);
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			// Both times are rounded in the viewer's time zone. A missing end becomes the rounded
			// start plus one day. With a null start nothing is rounded, and the choice keeps a
			// null start and the given end.
			startTime = TimeOffRequestUtil.roundToNearestInterval(context.getViewingTimeZone(), startTime, interval);
			if (endTime != null) {
				endTime = TimeOffRequestUtil.roundToNearestInterval(context.getViewingTimeZone(), endTime, interval);
			} else {
				endTime = TimeZoneUtil.addDay(startTime);
			}
		}
		TOChoice choice = new TOChoice();
		choice.setRank(1);
		choice.setUserRank(1);
		choice.setStartDate(startTime);
		choice.setEndDate(endTime);
		choiceList.add(choice);
		return choiceList;
	}

	/**
	 * Must follow a public method that set m_context. The creator is the caller's user ID, not
	 * their employee ID, and the creation date is now.
	 */
	private TOWaitlist makeWaitlist(Date waitlistExpiration) {
		TOWaitlist waitlist = new TOWaitlist();
		waitlist.setTOWaitlistCreatorID(m_context.getUser().getID());
		waitlist.setTOWaitlistCreationDate(new Date());
		waitlist.setTOWaitlistExpiryDate(waitlistExpiration);
		return waitlist;
	}

	/**
	 * Updates an existing time off request.
	 */
	@Override
	public TimeOffRequestEntity editTimeOffRequest(RequestContext context, ID reqId, ID actId, int debitType, Date startTime,
			Date endTime, String strComment) throws WFOException {
		// Set before the try, so a failure here is not mapped to a WFOException.
		m_context = context;
		User user = m_context.getUser();
		TimeOffRequestEntity reqEntity = null;
		try {
			// The caller's employee ID, not the request owner's, decides the rounding interval in
			// createTOChoiceList.
			ID userEmpId = user.getEmployeeID();

			TORequest toReq = TimeOffRequestsMH.getTORequest(reqId);
			if (!RequestUtil.isAuthToUpdate(context, toReq)) {
				throw new BusinessWFOException("Not authorized to update a time off request", Response.Status.CONFLICT);

			}

			List<TOChoice> choiceList = toReq.getRequestChoiceList();

			// Only single-choice requests can be edited; the existing choice list is replaced by a
			// freshly built one-choice list.
			if (choiceList.size() > 1) {
				// Edits with multiple Choices not support now.
				throw new BusinessWFOException("Requests with more than one TimeOffRequestChoice are not supported.",
						Response.Status.CONFLICT);
			}

			toReq.setTimeOffType(actId);
			toReq.setTimeOffDebitType(getDebitType(debitType));
			toReq.setRequestChoiceList(createTOChoiceList(context, userEmpId, startTime, endTime));

			// drop cached validation results before saving
			toReq.clearValidationCache();
			// Validation results are cleared just above, before saving, so the validation results
			// returned after the save are not stale.
			TimeOffRequestsMH.updateTORequest(toReq, strComment);
			// Re-read after the update so the entity reflects the stored request.
			toReq = TimeOffRequestsMH.getTORequest(reqId);
			Map<ID, String> activityIDNameMap = new HashMap<ID, String>();
			boolean addWaitlistRank = true;
			reqEntity = createTORequestEntity(toReq, activityIDNameMap, m_context, true, true);
			return reqEntity;

		} catch (BusinessWFOException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw e;
		} catch (RmHardValidationException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new BusinessWFOException(e.getLocalizedMessage(), Response.Status.CONFLICT);

		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new SystemWFOException(e.getLocalizedMessage());
		}
	}

	/**
	 * changes request status
	 */
	@Override
	public TimeOffRequestEntity processTimeOffRequest(RequestContext context, ID reqId, int actionCode, String comment)
			throws WFOException {

		try {
			m_context = context;
			boolean addWaitlistRank = true;

			// Loaded first because most actions need its first choice ID or object version number.
			TORequest toReq = TimeOffRequestsMH.getTORequest(reqId);
			// Dispatches on the numeric action code; a code matching none of the branches ends in
			// a BusinessWFOException.
			if (ActionCode.APPROVE.getActionCode() == actionCode)
				TimeOffRequestsMH.approveTORequest(reqId, toReq.getFirstTOChoice().getID(),
						toReq.getObjectVersionNumber(), comment);
			else if (ActionCode.TENTATIVELYAPPROVE.getActionCode() == actionCode)
				TimeOffRequestsMH.tentativelyApproveTORequest(reqId, toReq.getFirstTOChoice().getID(),
						toReq.getObjectVersionNumber(), comment);
			else if (ActionCode.DENY.getActionCode() == actionCode)
				TimeOffRequestsMH.denyTORequest(reqId, toReq.getObjectVersionNumber(), comment);
			else if (ActionCode.ADDTOWAITLIST.getActionCode() == actionCode) {
				// The pair holds a success flag and a message; on failure the message becomes the
				// CONFLICT error. The request's own expiration date is used as the waitlist
				// expiry.
				Pair pair = TimeOffRequestsMH.addRequestToWaitlist(context, reqId, comment, toReq.getExpirationDate());
				if (!(Boolean) (pair.getFirst())) {
					// error
					throw new BusinessWFOException(pair.getSecond().toString(), Response.Status.CONFLICT);
				}
			} else if (ActionCode.WITHDRAW.getActionCode() == actionCode) {
				// Asks the manager to move the approved request toward the "withdrawn" status,
				// with the request's current object version number.
				Pair<Boolean, String> pair = TimeOffRequestsMH.requestWithdrawOfApprovedRequest(reqId, "time-off",
						toReq.getObjectVersionNumber(), "withdrawn", comment);
				if (!pair.getFirst()) {
					// error
					throw new BusinessWFOException(pair.getSecond(), Response.Status.CONFLICT);
				}
			} else if (ActionCode.ESCALATE.getActionCode() == actionCode)
				RequestsMH.changeRequestStatus(reqId, "time-off", toReq.getObjectVersionNumber(),
						"escalated", comment);
			else if (ActionCode.CANCEL_WITHDRAWAL.getActionCode() == actionCode) {
				// Same success-flag and message convention as the withdraw branch.
				Pair<Boolean, String> pair = TimeOffRequestsMH.cancelWithdrawOfApprovedRequest(context, reqId, comment);
				if (!pair.getFirst()) {
					throw new BusinessWFOException(pair.getSecond(), Response.Status.CONFLICT);
				}
			} else
				throw new BusinessWFOException("ActionCode not supported", Response.Status.CONFLICT);

			// Re-read so the entity shows the status after the action.
			toReq = TimeOffRequestsMH.getTORequest(reqId);
			Map<ID, String> activityIDNameMap = new HashMap<ID, String>();

			return createTORequestEntity(toReq, activityIDNameMap, context, true, true);

		} catch (RmHardValidationException ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new BusinessWFOException(ex.getLocalizedMessage(), Response.Status.CONFLICT);

		} catch (BusinessWFOException ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}


	@Override
	public ShiftAssignmentDetailData getShiftAssignmentDetail(ShiftAssignmentDetailRequestQuery query) {
		try {
			// Delegates with the query's context, user, employee and start date.
			return getFlexTimeRequestsMH().getShiftAssignmentDetail(query.getContext(), query.getUserId(), query.getEmployeeId(), query.getFromDate());
		} catch (Exception e) {
			logger.info("TimeOffRequestFacadeImpl.getShiftAssignmentDetail(...): query[" + query + "]");
			logger.error("TimeOffRequestFacadeImpl.getShiftAssignmentDetail(...)", e);
		}
		// Any failure is logged with the query and turns into an empty ShiftAssignmentDetailData
		// rather than an exception.
		return new ShiftAssignmentDetailData();
	}


	/**
	 * Get the Request entity by passing request id
	 */
	@Override
	public TimeOffRequestEntity getRequest(RequestContext context, ID requestID) throws WFOException {
		TimeOffRequestEntity reqEntity = null;
		try {
			// Uses the context passed in without storing it in m_context; createTORequestEntity
			// receives it directly.
			TORequest req = TimeOffRequestsMH.getTORequest(requestID);

			// Checks the view privilege rather than the update privilege used by submit and edit.
			if (!RequestUtil.isAuthToView(context, req)) {
				RmUtils.throwUnauthorizedToAccessRequest(context);
			}
			Map<ID, String> activityIDNameMap = new HashMap<ID, String>();
			boolean addWaitlistRank = true;
			reqEntity = createTORequestEntity(req, activityIDNameMap, context, true, addWaitlistRank);
			return reqEntity;

		} catch (BusinessWFOException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw e;
		} catch (RmHardValidationException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new BusinessWFOException(e.getLocalizedMessage(), Response.Status.CONFLICT);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new SystemWFOException(e.getLocalizedMessage());
		}
	}

}
