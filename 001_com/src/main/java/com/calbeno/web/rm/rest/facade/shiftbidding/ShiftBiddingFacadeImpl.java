/*
 * Serves the REST calls for shift bidding: an employee lists their auctions, views the schedules
 * they can bid on, creates or edits a bid request, withdraws or escalates it, and reorders
 * preferences across several requests. Each public method wraps its work in a try block and
 * converts any exception, including the BusinessWFOException it throws itself, through
 * RmUtils.handleFacadeException. Ownership is checked by comparing the employee ID on the stored
 * request or bidder with the context user's employee ID. While schedules are converted, the
 * activity IDs of their shift events are gathered in a RequestsMetaData, and RmUtils.addActivities
 * turns them into activity entities only after conversion ends. Calls that return a request reload
 * it first, so the response shows stored state.
 */
package com.calbeno.web.rm.rest.facade.shiftbidding;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.RmFilterChain;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.auction.AuctionUtil;
import com.obritix.web.rm.auction.BaseBidOptionsPM;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.shiftbidding.ShiftBiddingRequestsMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.ActionCode;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ActivityEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.BiddableScheduleEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.BiddableScheduleListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftBidRequestEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftBidRequestResponseEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftEventEntity;
import com.calbeno.web.rm.rest.facade.RequestFacadeImpl;
import com.calbeno.web.rm.rest.facade.RequestsMetaData;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ws.rs.core.Response;

/**
 * Holds no state besides the logger, so one instance can serve concurrent calls; the helpers only
 * share the RequestsMetaData that each call creates.
 */
public class ShiftBiddingFacadeImpl implements IShiftBiddingFacade {
	/**
	 * Passed to handleFacadeException in every catch block, so facade failures are logged under
	 * this class's category.
	 */
	private static final Category LOG = Log.initCategory(ShiftBiddingFacadeImpl.class.getName());

	/**
	 * Runs the ownership and preference checks before anything is saved, so a failing check stores
	 * nothing. The new ID is written back onto the incoming object because the response helper
	 * reloads the request by that ID.
	 */
	@Override
	public ShiftBidRequestResponseEntity createRequest(RequestContext context, ShiftBidRequest request, String comment) throws WFOException {
		try {
			// assert the bidder belongs to the employee and the preference is valid
			assertCreateEditRequest(context, request);

			ID requestID = AuctionMH.createRequest(request, comment);
			request.setID(requestID);

			return getShiftBidRequestResponseEntity(context, request);
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Loads the stored request and copies only the bonus flag, name and preference from the
	 * client's object onto it. Every other field keeps its stored value, including the shift
	 * bidder ID that the ownership check reads. A missing request gives BAD_REQUEST.
	 */
	@Override
	public ShiftBidRequestResponseEntity editRequest(RequestContext context, ShiftBidRequest shiftBidRequest, String comment) throws WFOException {
		try {
			Localizer localizer = context.getLocalizer();
			ShiftBidRequest request = AuctionMH.getRequest(shiftBidRequest.getID(), true);
			if (request == null) {
				String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "FAILED_TO_LOAD_REQUEST_WITH_ID", shiftBidRequest.getID());
				throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
			}
			// only allow certain fields to be updated from user input
			request.setIsBonusUsed(shiftBidRequest.getIsBonusUsed());
			request.setName(shiftBidRequest.getName());
			request.setPreference(shiftBidRequest.getPreference());

			// assert the bidder belongs to the employee and the preference is valid
			assertCreateEditRequest(context, request);

			// Validation has already run on the merged stored request, so a bidder ID supplied by
			// the client is never checked or saved.
			AuctionMH.updateRequest(request, comment);

			return getShiftBidRequestResponseEntity(context, request);
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Builds one entity per auction, indexes the entities by auction ID, then runs two bulk
	 * lookups (bidders, request counts) and patches each result onto its entity through the index.
	 * Results whose auction ID is not in the index are skipped. The maximum preference is read
	 * once per employee and set on every auction.
	 */
	@Override
	public AuctionListEntity getMyAuctions(RequestContext context) throws WFOException {
		try {
			ID employeeID = context.getUser().getEmployeeID();
			
			int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
			Collection<ShiftBidAuction> auctionList = AuctionMH.getAuctionsForBidder(context.getUser());
			AuctionListEntity list = new AuctionListEntity();
			// The key set doubles as the auction ID set for both bulk lookups. If two auctions
			// share an ID, the list keeps both entities but only the last one added receives
			// bidder and count data.
			Map<ID, AuctionEntity> idToAuctionEntities = new HashMap<ID, AuctionEntity>();
			for (ShiftBidAuction auction : auctionList) {
				AuctionEntity entity = new AuctionEntity(auction);
				entity.setMaxPreference(maxPreference);
				list.add(entity);

				idToAuctionEntities.put(auction.getID(), entity);
			}

			Collection<ShiftBidder> bidders = AuctionMH.getBasicShiftBidderForEmpAndAuctions(employeeID, idToAuctionEntities.keySet());
			for (ShiftBidder bidder : bidders) {
				ID auctionID = bidder.getShiftBidAuctionID();
				if (idToAuctionEntities.containsKey(auctionID)) {
					AuctionEntity entity = idToAuctionEntities.get(auctionID);
					entity.setShiftBidder(bidder);
				}
			}

			Map<ID, Integer> requestCounts = ShiftBiddingRequestsMH.getRequestCountsForEmployeeAuctions(employeeID, idToAuctionEntities.keySet());

			// Auctions missing from the count map keep the entity's default request count.
			for (ID auctionID : requestCounts.keySet()) {
				if (idToAuctionEntities.containsKey(auctionID)) {
					AuctionEntity entity = idToAuctionEntities.get(auctionID);
					entity.setEmployeeRequestCount(requestCounts.get(auctionID));
				}
			}

			return list;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Uses the employeeID parameter, not the context user, for the bidder lookup and org settings.
	 * If that employee has no bidder in the auction, the call fails with BAD_REQUEST before any
	 * schedule is loaded.
	 */
	@Override
	public BiddableScheduleListEntity getBiddableSchedules(RequestContext context, ID auctionID, ID employeeID) throws WFOException {
		try {
			BiddableScheduleListEntity list = new BiddableScheduleListEntity();
			list.setId(auctionID.toString());
			List<BiddableScheduleEntity> schedules = list.getSchedules();

			ShiftBidder bidder = AuctionMH.getShiftBidder(auctionID, employeeID);
			if (bidder == null) {
				throw new BusinessWFOException("Employee is not a part of the auction.", Response.Status.BAD_REQUEST);
			}
			ID bidderID = bidder.getID();

			OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);
			ShiftBidAuction auction = AuctionMH.getAuction(auctionID);
			boolean usesScoring = auction.getUsesScoring();
			// this bid is only within the same org
			ID orgID = null;
			// orgID stays null unless the auction limits bids to the employee's own organization.
			// Only then is the org ID looked up and passed to the schedule query.
			if (auction.getBidsOnlyWithinOrg()) {
				orgID = OrganizationModelHandler.getEmployeeOrgID(context, employeeID);
			}

			// get biddable schedules for employee
			SchedulingPeriod schedPeriod = BidOptionsFilterUtil.getSP(context, auction);
			TimeZone timeZone = context.getViewingTimeZone();
			// The filter chain is built in the viewer's time zone. The week ranges passed below
			// are computed in the campaign's time zone.
			RmFilterChain filterChain = BaseBidOptionsPM.getFilterChain(context, auction, schedPeriod, employeeID, bidderID, timeZone);
			int[] sortColumns = { 1 };
			// Sorts on column 1. The second element of the returned Pair holds the schedule
			// collection that is cast below.
			Pair biddableSchedPair = AuctionMH.getBiddableSchedulesForAuction(auctionID, orgID, bidderID, sortColumns, new int[] { 0 }, Integer.MAX_VALUE, filterChain, AuctionUtil.getWeekRanges(schedPeriod, auction.getOptMethods().getCampaign().getTimeZone()));
			@SuppressWarnings("unchecked")
			Collection<BiddableSchedule> listData = (Collection<BiddableSchedule>) biddableSchedPair.getSecond();
			// load the ranks of the requests attached to the biddable schedules
			loadRequestRanks(listData);

			// collects the activity IDs used by the shift events
			RequestsMetaData metaData = new RequestsMetaData(orgSettings);
			Localizer localizer = context.getLocalizer();

			// load the employee name strings for biddable schedules
			Map<ID, String> empTemplateNameMap = AuctionUtil.getEmpTemplateNameMap(listData, context);
			// loadRequestRanks has already copied ranks onto the attached requests, which matters
			// when the auction uses scoring. Passing a null request makes each schedule fall back
			// to its own attached request, and the non-null name map makes each entity get a
			// display name.
			for (BiddableSchedule schedule : listData) {
				BiddableScheduleEntity bse = createBiddableScheduleEntity(localizer, schedule, null, usesScoring, empTemplateNameMap, metaData);
				schedules.add(bse);
			}

			// grab db activities collected by createBiddableScheduleEntity()
			List<ActivityEntity> activityEntities = list.getActivies();
			// add database activities for shift events if configured in org
			// setting
			RmUtils.addActivities(context, activityEntities, metaData.getActivityIDs());

			// The activity list is filled after the loop because the IDs are collected in metaData
			// while the entities are built.
			return list;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Loads the request with the phantom variant. Only the owner may view it; anyone else gets
	 * FORBIDDEN. The response also carries the auction with the caller's max preference and the
	 * bidder attached to the request.
	 */
	@Override
	public ShiftBidRequestResponseEntity getRequest(RequestContext context, ID requestID) throws WFOException {
		try {
			Localizer localizer = context.getLocalizer();
			ShiftBidRequestResponseEntity details = new ShiftBidRequestResponseEntity();
			details.setId(requestID.toString());

			ID employeeID = context.getUser().getEmployeeID();
			ShiftBidRequest request = AuctionMH.getRequestWithPhantom(requestID, true);

			if (!request.getEmployeeID().equals(employeeID)) {
				String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "NO_PERMISSION_TO_VIEW_REQUEST");
				throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
			}

			ShiftBidAuction auction = AuctionMH.getAuction(request.getShiftBidAuctionID());
			boolean usesScoring = auction.getUsesScoring();

			OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);
			RequestsMetaData metaData = new RequestsMetaData(orgSettings);
			ShiftBidRequestEntity requestEntity = createShiftBidRequestEntity(context, request, usesScoring, metaData);
			details.setRequest(requestEntity);

			int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
			AuctionEntity auctionEntity = new AuctionEntity(auction);
			auctionEntity.setMaxPreference(maxPreference);
			details.setAuction(auctionEntity);
			// The bidder comes from the request's own opt methods, not from a separate lookup by
			// employee and auction.
			ShiftBidder bidder = request.getOptMethods().getShiftBidder();
			auctionEntity.setShiftBidder(bidder);

			// grab db activities collected by createShiftBidRequestEntity()
			List<ActivityEntity> activityEntities = details.getActivies();
			// add database activities for shift events if configured in org
			// setting
			RmUtils.addActivities(context, activityEntities, metaData.getActivityIDs());

			return details;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Dates are formatted as ISO 8601 strings with second precision. The auction and employee IDs
	 * are sent as ints, but the request ID as a string. Each schedule is converted with this
	 * request, so its preference and rank show on every schedule. No name map is passed, so
	 * schedule names are not set. The caller must add activities from metaData afterwards.
	 */
	public static ShiftBidRequestEntity createShiftBidRequestEntity(RequestContext context, ShiftBidRequest request, boolean usesScoring, RequestsMetaData metaData) {
		ShiftBidRequestEntity reqEntity = new ShiftBidRequestEntity();
		Localizer localizer = context.getLocalizer();
		reqEntity.setAuctionID(request.getShiftBidAuctionID().toInt());
		reqEntity.setBonusUsed(request.getIsBonusUsed());
		reqEntity.setEmployeeId(request.getEmployeeID().toInt());
		reqEntity.setExpiration(FormatUtils.dateToISO8601SecPrecisionString(request.getExpirationDate()));

		reqEntity.setId(request.getID().toString());
		reqEntity.setLastModifiedDate(FormatUtils.dateToISO8601SecPrecisionString(request.getLastModifiedAt()));
		reqEntity.setName(request.getName());
		reqEntity.setPreference(request.getPreference());
		reqEntity.setStatusCode(RmUtils.getRequestStatusCode(request.getRequestStatus()));
		reqEntity.setSubmittedOn(FormatUtils.dateToISO8601SecPrecisionString(request.getSubmittedOn()));

		// The status history is built from the request's audit trail.
		RmUtils.setStatusHistory(reqEntity, request.getAuditTrail());
		RmUtils.setValidationResults(reqEntity, request.getValidationResults(true), context);

		Collection<BiddableSchedule> schedules = request.getOptMethods().getBiddableSchedules();
		List<BiddableScheduleEntity> scheduleEntities = reqEntity.getSchedules();
		for (BiddableSchedule schedule : schedules) {
			scheduleEntities.add(createBiddableScheduleEntity(localizer, schedule, request, usesScoring, null, metaData));
		}

		return reqEntity;
	}

	/**
	 * Only WITHDRAW and ESCALATE are accepted; any other code throws with CONFLICT. The object
	 * version read before the change is passed along with the status change, and the request is
	 * reloaded afterwards so the response shows the new status.
	 */
	@Override
	public ShiftBidRequestResponseEntity processRequest(RequestContext context, ID requestID, int actionCode, String comment) throws WFOException {
		try {
			// get request with object version
			ShiftBidRequest request = AuctionMH.getRequest(requestID, true);
			if (!request.getEmployeeID().equals(context.getUser().getEmployeeID())) {
				String msg = context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "NO_PERMISSION_TO_VIEW_REQUEST");
				throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
			}
			String type = "shift-bid";
			// Read from the copy loaded just above. It must be read before the status change,
			// which runs through a separate model handler.
			String version = request.getObjectVersionNumber();

			if(ActionCode.WITHDRAW.getActionCode() == actionCode) {
				// pass requestID
				ShiftBiddingRequestsMH.withdrawApprovedSBRequest(requestID, type, version, "withdrawn", comment);
			} else if(ActionCode.ESCALATE.getActionCode() == actionCode) {
				// pass requestID
				RequestsMH.changeRequestStatus(requestID, type, version, "escalated", comment);
			} else {
				throw new BusinessWFOException("ActionCode not supported", Response.Status.CONFLICT);
			}

			// Reloaded after the change. The response helper then reloads it once more before
			// building the entity.
			request = AuctionMH.getRequest(requestID, true);

			return getShiftBidRequestResponseEntity(context, request);
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Checks every request before saving any of them. A missing ID (BAD_REQUEST), a request owned
	 * by someone else (FORBIDDEN) or a preference out of range stops the call before
	 * updatePreferences runs, so the batch saves all or nothing. Only the preference is copied
	 * onto the stored copies.
	 */
	@Override
	public StatusEntity updatePreferences(RequestContext context, List<ShiftBidRequest> requests) throws WFOException {
		try {
			StatusEntity result = new StatusEntity();
			Localizer localizer = context.getLocalizer();

			List<ID> requestIDs = new ArrayList<ID>(requests.size());
			for (ShiftBidRequest request : requests) {
				requestIDs.add(request.getID());
			}

			Map<ID, ShiftBidRequest> requestsByID = ShiftBiddingRequestsMH.getRequestMapByIDs(requestIDs);
			// Caches the max preference per employee so it is looked up once. The ownership check
			// allows only the caller's own requests, so in practice the cache holds at most one
			// employee.
			Map<ID, Integer> employeeMaxPreferences = new HashMap<ID, Integer>();

			for (ShiftBidRequest request : requests) {
				if (!requestsByID.containsKey(request.getID())) {
					String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "FAILED_TO_LOAD_REQUEST_WITH_ID", request.getID());
					throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
				}

				// the user provided request is missing fields needed
				// for validation
				ShiftBidRequest dbRequest = requestsByID.get(request.getID());
				ID employeeID = dbRequest.getEmployeeID();
				if (!employeeID.equals(context.getUser().getEmployeeID())) {
					String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "NO_PERMISSION_TO_VIEW_REQUEST");
					throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
				}

				int maxPreference;
				if (employeeMaxPreferences.containsKey(employeeID)) {
					maxPreference = employeeMaxPreferences.get(employeeID);

				} else {
					maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
					employeeMaxPreferences.put(employeeID, maxPreference);
				}

				// The client's preference is checked against the limit of the stored request's
				// owner. If the same ID appears twice, both values are checked and the last one
				// copied wins.
				assertMaxPreference(localizer, maxPreference, request.getPreference());

				dbRequest.setPreference(request.getPreference());
			}

			// Saves the stored copies, not the client's objects, so fields the client left empty
			// keep their stored values.
			ShiftBiddingRequestsMH.updatePreferences(requestsByID.values());
			result.setSuccess(true);
			return result;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Adds one ShiftEntity per assignment. The start time comes from ScheduleViewUtil's display
	 * start, while the end time is the assignment's raw end. Each event's activity ID goes into
	 * the shared set passed in, which is how activities are collected for the caller.
	 */
	private static void addShifts(BiddableScheduleEntity bse, Collection<ShiftAssignment> shiftAssignments, Set<ID> activies) {
		List<ShiftEntity> shifts = bse.getShifts();

		for (ShiftAssignment shiftAssignment : shiftAssignments) {
			Date saStartDate = ScheduleViewUtil.getDisplayStartTime(shiftAssignment);
			Date saEndDate = shiftAssignment.getEndTime();

			ShiftEntity shift = new ShiftEntity();
			shift.setId(shiftAssignment.getID().toString());
			shift.setStartDate(saStartDate);
			shift.setEndDate(saEndDate);
			shifts.add(shift);

			Collection<ShiftEventAssignment> shiftEventAssignments = shiftAssignment.getChildren();
			List<ShiftEventEntity> shiftEvents = shift.getShiftEvents();

			for (ShiftEventAssignment shiftEventAssignment : shiftEventAssignments) {
				ShiftEventEntity shiftEvent = new ShiftEventEntity(shiftEventAssignment);

				// add new activity
				ID activityID = shiftEventAssignment.getActivityID();
				// The set belongs to the call's RequestsMetaData and collects IDs across all
				// schedules. A set keeps each activity only once, however many events use it.
				activies.add(activityID);

				shiftEvents.add(shiftEvent);
			}
		}
	}

	// asserts employeeID, shiftBidderID, and preference are legitimate
	private static void assertCreateEditRequest(RequestContext context, ShiftBidRequest request) throws Exception {
		// The bidder is looked up by the request's own bidder ID and must belong to the calling
		// user, otherwise FORBIDDEN. The preference must lie in 0..max inclusive.
		Localizer localizer = context.getLocalizer();
		ID employeeID = context.getUser().getEmployeeID();
		ShiftBidder bidder = AuctionMH.getShiftBidderByID(request.getShiftBidderID());
		if (!bidder.getEmployeeID().equals(employeeID)) {
			String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "NO_PERMISSION_TO_BIDDER");
			throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
		}

		int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
		int preference = request.getPreference();

		// For example, with maxPreference 3 the values 0, 1, 2 and 3 pass, while -1 and 4 give
		// BAD_REQUEST.
		if (preference < 0 || maxPreference < preference) {
			String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PREFERENCE");
			throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
		}
	}

	/**
	 * Runs the same range check as assertCreateEditRequest, but with a limit the caller has
	 * already computed, so updatePreferences can reuse its cached value.
	 */
	private void assertMaxPreference(Localizer localizer, int maxPreference, int preference) throws BusinessWFOException {
		if (preference < 0 || maxPreference < preference) {
			String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PREFERENCE");
			throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
		}
	}

	/**
	 * Shared by list views, which pass a name map and no request, and request views, which pass
	 * the request and no map. The preference is set only when a request is found, and rank fields
	 * only when the auction uses scoring. Shift activity IDs are added to metaData's set as a side
	 * effect.
	 */
	private static BiddableScheduleEntity createBiddableScheduleEntity(Localizer localizer, BiddableSchedule schedule, ShiftBidRequest request, boolean usesScoring, Map<ID, String> empTemplateNameMap, RequestsMetaData metaData) {
		BiddableScheduleEntity bse = new BiddableScheduleEntity(schedule);

		if (empTemplateNameMap != null) {
			// names are loaded in bulk by the caller
			bse.setName(AuctionUtil.getEmployeeNameDisplay(localizer, schedule, empTemplateNameMap));
		}

		// In list views, the request this bidder has attached to the schedule, if any, supplies
		// the preference and rank.
		if (request == null) {
			request = schedule.getOptMethods().getShiftBidRequestForShiftBidder();
		}

		if (request != null) {
			bse.setPreference(request.getPreference());
		}

		if (usesScoring) {
			// The first value of the pair is the numeric rank, the second its display text.
			Pair<Integer, String> rank = BaseBidOptionsPM.getRankPair(request);
			bse.setRank(rank.getFirst());
			bse.setRankDisplay(rank.getSecond());
		}

		// add shifts
		// to collect the activities for serializable database activity objects
		Set<ID> activies = metaData.getActivityIDs();

		Collection<ShiftAssignment> shiftAssignments = schedule.getOptMethods().getShiftAssignments();

		// The total minutes are computed from the same assignments that are then turned into shift
		// entities.
		bse.setMinutes(RequestUtil.computeScheduleLength(shiftAssignments));

		addShifts(bse, shiftAssignments, activies);

		return bse;
	}

	// encapsulates code from createRequest and editRequest
	private ShiftBidRequestResponseEntity getShiftBidRequestResponseEntity(RequestContext context, ShiftBidRequest request) throws RmHardValidationException, Exception {
		// Shared by create, edit and process. It reloads the request so the response shows the
		// stored ID, status and version, builds the entity and its activities, and then lets
		// RequestFacadeImpl.addActions decide the allowed actions.
		ShiftBidRequestResponseEntity response = new ShiftBidRequestResponseEntity();

		// refresh request
		request = AuctionMH.getRequest(request.getID(), true);

		ShiftBidAuction auction = AuctionMH.getAuction(request.getShiftBidAuctionID());
		boolean usesScoring = auction.getUsesScoring();
		OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, request.getEmployeeID());
		RequestsMetaData metaData = new RequestsMetaData(orgSettings);
		ShiftBidRequestEntity requestEntity = createShiftBidRequestEntity(context, request, usesScoring, metaData);
		response.setRequest(requestEntity);
		RmUtils.addActivities(context, response.getActivies(), metaData.getActivityIDs());

		// The actions code gets an open-flag map holding only this request's auction.
		Map<ID, Boolean> auctionsOpenByID = new HashMap<ID, Boolean>();
		auctionsOpenByID.put(auction.getID(), auction.getIsAuctionOpen());
		RequestFacadeImpl.addActions(context, request, requestEntity, orgSettings, auctionsOpenByID);

		return response;
	}

	/**
	 * Collects the distinct requests attached to the schedules and fetches them in one bulk call.
	 * It copies both rank values onto the attached instances in place, so later conversion reads
	 * ranks without another query.
	 */
	private void loadRequestRanks(Collection<BiddableSchedule> schedules) throws RmHardValidationException, Exception {
		Map<ID, ShiftBidRequest> requestsByID = new HashMap<ID, ShiftBidRequest>();

		for (BiddableSchedule schedule : schedules) {
			ShiftBidRequest request = schedule.getOptMethods().getShiftBidRequestForShiftBidder();
			// Several schedules may point to the same request ID. Only the first instance seen is
			// stored, so only that instance gets ranks copied onto it.
			if (request != null && !requestsByID.containsKey(request.getID())) {
				requestsByID.put(request.getID(), request);
			}
		}

		Collection<RequestAggregate> requests = AuctionMH.getRequestsByIDs(requestsByID.keySet());

		for (RequestAggregate request : requests) {
			if (requestsByID.containsKey(request.getID())) {
				ShiftBidRequest sbr = requestsByID.get(request.getID());

				// Each returned aggregate is cast to ShiftBidRequest to read its rank values
				// through the opt methods.
				ShiftBidRequest sbrWithRank = (ShiftBidRequest) request;
				ShiftBidRequest.ShiftBidRequestSetters setters = sbr.getSetters();
				ShiftBidRequest.ShiftBidRequestOptMethods optMethods = sbrWithRank.getOptMethods();

				setters.setRankWithBonus(optMethods.getRankWithBonus());
				setters.setRankWithoutBonus(optMethods.getRankWithoutBonus());
			}
		}
	}

}
