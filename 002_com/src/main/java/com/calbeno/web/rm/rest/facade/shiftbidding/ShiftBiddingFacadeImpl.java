/*
 * A REST facade for shift bid requests and auctions. It creates and edits requests, returns one
 * request, withdraws or escalates a request, saves preferences in bulk, lists the calling
 * employee's auctions and lists the bid options open to one bidder. Each public method does its
 * work inside a try block and rethrows any failure as the exception returned by
 * RmUtils.handleFacadeException. Create, edit, get and process all finish in
 * getShiftBidRequestResponseEntity, which reloads the request by ID and builds the response from
 * the stored copy. While schedule entities are built, addShifts puts activity IDs into the set
 * from RequestsMetaData, and activities are added to the response only after those schedules are
 * built.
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
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.RmFilterChain;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.auction.AuctionUtil;
import com.obritix.web.rm.auction.BaseBidOptionsPM;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.obritix.web.rm.requests.RequestUtil;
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
 * Holds no state apart from the static logger, so each call depends only on its RequestContext and
 * its arguments.
 */
public class ShiftBiddingFacadeImpl implements IShiftBiddingFacade {
    /** The log. */
    private static final Category LOG = Log.initCategory(ShiftBiddingFacadeImpl.class.getName());
    /**
     * Create a shift bid request
     */
    @Override
    public ShiftBidRequestResponseEntity createRequest(RequestContext context, ShiftBidRequest request, String comment) throws WFOException {
        try {
            // Validation runs before AuctionMH.createRequest. A failed permission, bidder or
            // preference check throws before the create call is reached.
            assertCreateEditRequest(context, request);
            ID requestID = AuctionMH.createRequest(request, comment);
            // The new ID has to be set on the object because getShiftBidRequestResponseEntity
            // reloads the request by request.getID().
            request.setID(requestID);
            return getShiftBidRequestResponseEntity(context, request);
        } catch (Exception ex) {
            // Every exception, including BusinessWFOException from the checks, is passed to
            // handleFacadeException, and the WFOException it returns is the one thrown.
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Edit a shift bid request
     */
    @Override
    public ShiftBidRequestResponseEntity editRequest(RequestContext context, ShiftBidRequest shiftBidRequest, String comment) throws WFOException {
        try {
            // The request is read from the store, and only three fields from the client object are
            // copied onto it. The client object contributes nothing else apart from the ID used
            // for this lookup.
            ShiftBidRequest request = AuctionMH.getRequest(shiftBidRequest.getID(), true);
            // An ID that loads nothing is reported here, before any field is copied.
            RmUtils.assertNotNull(context, request, shiftBidRequest.getID());
            // Update JAX-RS passed changes to request object, retrieved from database
            request.setIsBonusUsed(shiftBidRequest.getIsBonusUsed());
            request.setName(shiftBidRequest.getName());
            request.setPreference(shiftBidRequest.getPreference());

            // Validation runs on the merged stored object. The permission and bidder-owner checks
            // therefore use the stored bidder ID, while the preference check uses the value the
            // client sent.
            assertCreateEditRequest(context, request);
            // The update runs only after every check in assertCreateEditRequest has passed.
            AuctionMH.updateRequest(request, comment);
            return getShiftBidRequestResponseEntity(context, request);
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Gets the auctions for the bidder.
     *
     */
    @Override
    public AuctionListEntity getMyAuctions(RequestContext context) throws WFOException {
        try {
            ID employeeID = context.getUser().getEmployeeID();
            // The maximum preference level depends only on the employee, so it is read once and
            // copied onto every auction entity.
            int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
            // Get all auctions for this employee
            Collection<ShiftBidAuction> auctionList = AuctionMH.getAuctionsForBidder(context.getUser());
            AuctionListEntity list = new AuctionListEntity();
            // Maps each auction ID to its entity so that bidder rows and request counts, fetched
            // in bulk below, can be attached to the right entity.
            Map<ID, AuctionEntity> idToAuctionEntities = new HashMap<ID, AuctionEntity>();
            for (ShiftBidAuction auction : auctionList) {
                AuctionEntity entity = new AuctionEntity(auction);
                entity.setMaxPreference(maxPreference);
                list.add(entity);
                idToAuctionEntities.put(auction.getID(), entity);
            }

            // A single call fetches the employee's bidder rows for all listed auctions. The
            // containsKey check skips any row whose auction is not in the list.
            Collection<ShiftBidder> bidders = AuctionMH.getBasicShiftBidderForEmpAndAuctions(employeeID, idToAuctionEntities.keySet());
            for (ShiftBidder bidder : bidders) {
                ID auctionID = bidder.getShiftBidAuctionID();
                if (idToAuctionEntities.containsKey(auctionID)) {
                    AuctionEntity entity = idToAuctionEntities.get(auctionID);
                    entity.setShiftBidder(bidder);
                }
            }
            // Add the employee request counts
            Map<ID, Integer> requestCounts = ShiftBiddingRequestsMH.getRequestCountsForEmployeeAuctions(employeeID, idToAuctionEntities.keySet());
            // An auction with no entry in the counts map keeps whatever request count the entity
            // had by default.
            for (ID auctionID : requestCounts.keySet()) {
                if (idToAuctionEntities.containsKey(auctionID)) {
                    AuctionEntity entity = idToAuctionEntities.get(auctionID);
                    entity.setEmployeeRequestCount(requestCounts.get(auctionID));
                }
            }

            // If the employee has no auctions, the list comes back empty, after the bidder and
            // count lookups have run with an empty set of IDs.
            return list;
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Get all the schedules available to bid for a particular bidder in an auction
     */
    @Override
    public BiddableScheduleListEntity getBiddableSchedules(RequestContext context, ID auctionID, ID employeeID) throws WFOException {
        try {
            BiddableScheduleListEntity list = new BiddableScheduleListEntity();
            list.setId(auctionID.toString());
            List<BiddableScheduleEntity> schedules = list.getSchedules();
            // The employee must be a bidder in this auction. Otherwise the call fails with 400
            // before any settings or the auction are loaded.
            ShiftBidder bidder = AuctionMH.getShiftBidder(auctionID, employeeID);
            if (bidder == null) {
                throw new BusinessWFOException("Employee is not a part of the auction.", Response.Status.BAD_REQUEST);
            }
            ID bidderID = bidder.getID();
            OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);
            ShiftBidAuction auction = AuctionMH.getAuction(auctionID);
            boolean usesScoring = auction.getUsesScoring();
            // orgID stays null unless the auction accepts bids only within an organization. In
            // that case it is set to the employee's organization.
            ID orgID = null;
            if (auction.getBidsOnlyWithinOrg()) {
                orgID = OrganizationModelHandler.getEmployeeOrgID(context, employeeID);
            }

            SchedulingPeriod schedPeriod = BidOptionsFilterUtil.getSP(context, auction);
            TimeZone timeZone = context.getViewingTimeZone();
            // The filter chain is built for this employee and bidder, using the scheduling period
            // from the auction and the viewer's time zone.
            RmFilterChain filterChain = BaseBidOptionsPM.getFilterChain(context, auction, schedPeriod, employeeID, bidderID, timeZone);

            Localizer localizer = context.getLocalizer();
            BiddableSchedulesForAuctionParameter param = new BiddableSchedulesForAuctionParameter();
            param.setAuctionID(auctionID);
            param.setBidderOrganizationID(orgID);
            param.setShiftBidderID(bidderID);
            param.setFilter(filterChain);
            param.setLocalizer(localizer);
            // Week ranges use the campaign's time zone, not the viewing time zone used for the
            // filter chain.
            param.setWeekRanges(AuctionUtil.getWeekRanges(schedPeriod, auction.getOptMethods().getCampaign().getTimeZone()));
            // The employee-type filter flag is passed on only under an advanced RM license.
            // Without one, the parameter keeps its default.
            if (LicenseUtil.isAdvancedRMLicense()) {
                param.setByEmployeeType(orgSettings.getFilterBidOptionsByEmpType());
            }

            Pair<List<ID>, List<BidOptionRow>> biddableSchedPair = AuctionMH.getBidOptionsForBidder(param);
            // Only the rows in the second half of the pair are used. The list of IDs in the first
            // half is ignored here.
            Collection<BidOptionRow> listData = biddableSchedPair.getSecond();

            // All rows share one metadata object, so activity IDs from every schedule build up in
            // a single set, where duplicates collapse.
            RequestsMetaData metaData = new RequestsMetaData(orgSettings);
            for (BidOptionRow schedule : listData) {
                BiddableScheduleEntity bse = createBiddableScheduleEntity(localizer, schedule, usesScoring, metaData);
                schedules.add(bse);
            }

            List<ActivityEntity> activityEntities = list.getActivies();
            // Must follow the loop, because createBiddableScheduleEntity gathers the activity IDs
            // that this call reads.
            RmUtils.addActivities(context, activityEntities, metaData.getActivityIDs());

            return list;
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Returns a request with actions and it's schedules
     */
    @Override
    public ShiftBidRequestResponseEntity getRequest(RequestContext context, ID requestID) throws WFOException {
        try {
            ShiftBidRequest request = AuctionMH.getRequest(requestID, true);
            RmUtils.assertNotNull(context, request, requestID);
            // The view check runs after the null check, so an unknown ID is reported as not found
            // rather than unauthorized.
            if (!RequestUtil.isAuthToView(context, request)) {
                RmUtils.throwUnauthorizedRequest(context);
            }
            return getShiftBidRequestResponseEntity(context, request);
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * This method creates a shift bid request entity from a request object.
     */
    public static ShiftBidRequestEntity createShiftBidRequestEntity(RequestContext context, ShiftBidRequest request, boolean usesScoring, RequestsMetaData metaData) {
        // Public and static so that a request entity can be built from a RequestContext and a
        // loaded request without any instance state. Activity IDs from the schedules are added to
        // the caller's metadata.
        ShiftBidRequestEntity reqEntity = new ShiftBidRequestEntity();
        Localizer localizer = context.getLocalizer();

        // Auction and employee IDs are sent as ints, while the request ID is sent as a string.
        reqEntity.setAuctionID(request.getShiftBidAuctionID().toInt());
        reqEntity.setBonusUsed(request.getIsBonusUsed());
        reqEntity.setEmployeeId(request.getEmployeeID().toInt());
        // All dates are formatted as ISO 8601 strings with precision to the second.
        reqEntity.setExpiration(FormatUtils.dateToISO8601SecPrecisionString(request.getExpirationDate()));
        reqEntity.setId(request.getID().toString());
        reqEntity.setLastModifiedDate(FormatUtils.dateToISO8601SecPrecisionString(request.getLastModifiedAt()));
        reqEntity.setName(request.getName());
        reqEntity.setPreference(request.getPreference());
        reqEntity.setStatusCode(RmUtils.getRequestStatusCode(request.getRequestStatus()));
        reqEntity.setSubmittedOn(FormatUtils.dateToISO8601SecPrecisionString(request.getSubmittedOn()));
        RmUtils.setStatusHistory(reqEntity, request.getAuditTrail());
        RmUtils.setValidationResults(reqEntity, request.getValidationResults(true), context);
        // Build the schedule entities from the request's biddable schedules
        Collection<BiddableSchedule> schedules = request.getOptMethods().getBiddableSchedules();
        List<BiddableScheduleEntity> scheduleEntities = reqEntity.getSchedules();
        for (BiddableSchedule schedule : schedules) {
            // Each schedule gets the request itself, so its preference and rank come from the
            // request, not from the schedule.
            scheduleEntities.add(createBiddableScheduleEntity(localizer, schedule, request, usesScoring, metaData));
        }
        return reqEntity;
    }
    /**
     * Process a request (Withdraw, Escalate, etc.)
     */
    @Override
    public ShiftBidRequestResponseEntity processRequest(RequestContext context, ID requestID, int actionCode, String comment) throws WFOException {
        try {
            ShiftBidRequest request = AuctionMH.getRequest(requestID, true);
            RmUtils.assertNotNull(context, request, requestID);
            if (!RequestUtil.isAuthToUpdate(context, request)) {
                RmUtils.throwUnauthorizedRequest(context);
            }
            // The same type string is passed to both the withdraw path and the escalate path.
            String type = "shift-bid";
            // The version number of the loaded request is passed only to the escalate status
            // change. The withdraw call receives the request object itself.
            String version = request.getObjectVersionNumber();
            // Only withdraw and escalate are accepted. Any other code fails with 409 CONFLICT and
            // changes nothing.
            if (ActionCode.WITHDRAW.getActionCode() == actionCode) {
                ShiftBiddingRequestsMH.withdrawApprovedSBRequest(requestID, type, request, "withdrawn", comment);
            } else if (ActionCode.ESCALATE.getActionCode() == actionCode) {
                RequestsMH.changeRequestStatus(requestID, type, version, "escalated", comment);
            } else {
                throw new BusinessWFOException("ActionCode not supported", Response.Status.CONFLICT);
            }

            // The response reloads the request by ID, so it shows the status after the action even
            // though the local object was read before it.
            return getShiftBidRequestResponseEntity(context, request);
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Save the preferences of all the shift bid request passed in
     */
    @Override
    public StatusEntity updatePreferences(RequestContext context, List<ShiftBidRequest> requests) throws WFOException {
        try {
            StatusEntity result = new StatusEntity();
            Localizer localizer = context.getLocalizer();
            // The IDs are gathered so that every request is loaded in one bulk call instead of one
            // call per entry.
            List<ID> requestIDs = new ArrayList<ID>(requests.size());
            for (ShiftBidRequest request : requests) {
                requestIDs.add(request.getID());
            }
            Map<ID, ShiftBidRequest> requestsByID = ShiftBiddingRequestsMH.getRequestMapByIDs(requestIDs);

            // This is just used for caching, to prevent recomputing the max preference per
            // employee if they have multiple shift bid requests being updated.
            Map<ID, Integer> employeeMaxPreferences = new HashMap<ID, Integer>();
            // Every entry is checked before anything is saved. The first missing, unauthorized or
            // out-of-range entry throws, and the save below is never reached.
            for (ShiftBidRequest request : requests) {
                if (!requestsByID.containsKey(request.getID())) {
                    RmUtils.throwExceptionForFailedToLoadRequestWithID(context, request.getID());
                }
                ShiftBidRequest dbRequest = requestsByID.get(request.getID());
                // Permission is checked against the stored request, not the client copy.
                if (!RequestUtil.isAuthToUpdate(context, dbRequest)) {
                    RmUtils.throwUnauthorizedRequest(context);
                }
                ID employeeID = dbRequest.getEmployeeID();
                int maxPreference;
                // Caching example: three requests from the same employee cause one call to
                // getEmpMaxPrefLevel, and the next two read the map.
                if (employeeMaxPreferences.containsKey(employeeID)) {
                    maxPreference = employeeMaxPreferences.get(employeeID);
                } else {
                    maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
                    employeeMaxPreferences.put(employeeID, maxPreference);
                }
                assertMaxPreference(localizer, maxPreference, request.getPreference());
                // Only the preference is copied from the client. If the same ID appears twice with
                // valid preferences 2 and then 4, the single stored object ends up with 4.
                dbRequest.setPreference(request.getPreference());
            }
            // Saves every loaded request once, because the map keeps one entry per ID however many
            // times that ID appears in the input.
            ShiftBiddingRequestsMH.updatePreferences(requestsByID.values());

            result.setSuccess(true);
            return result;
        } catch (Exception ex) {
            throw RmUtils.handleFacadeException(context, ex, LOG);
        }
    }
    /**
     * Helper method to add shift assignments and child shift event assignments to biddable schedule entity
     * @param bse biddable schedule entity
     * @param shiftAssignments shift assignments of a biddable schedule
     * @param activies activity IDs ... should be passed in as a Set, so that no duplicate activity IDs are stored
     */
    private static void addShifts(BiddableScheduleEntity bse, Collection<ShiftAssignment> shiftAssignments, Set<ID> activies) {
        List<ShiftEntity> shifts = bse.getShifts();
        for (ShiftAssignment shiftAssignment : shiftAssignments) {
            // The start time comes from ScheduleViewUtil's display start, while the end time is
            // the assignment's raw end time.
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
                ID activityID = shiftEventAssignment.getActivityID();
                // Each event's activity ID is added to the shared set. The set keeps an activity
                // only once, even when it appears in many shifts or schedules.
                activies.add(activityID);
                shiftEvents.add(shiftEvent);
            }
        }
    }
    /**
     * Determines if the request can be edited or created with the passed in
     * data. This method does several checks and throws the first error it
     * finds.
     *
     * @throws Exception Thrown if the request is not valid. This could be thrown if: <br>
     *             <ol>
     *             <li>The user is not authorized to update the request
     *             <li>The selected bidder is not registered for this employee
     *             <li>The preference is invalid
     *             </ol>
     */
    private static void assertCreateEditRequest(RequestContext context, ShiftBidRequest request) throws Exception {
        Localizer localizer = context.getLocalizer();
        // The ID compared below is the calling user's employee, not the employee stored on the
        // request.
        ID employeeID = context.getUser().getEmployeeID();
        String msg;

        // Checks run in this order: permission, bidder owner, preference. The first failure is
        // thrown.
        if (!RequestUtil.isAuthToUpdate(context, request)) {
            RmUtils.throwUnauthorizedRequest(context);
        }

        // The bidder named by the request must belong to the calling user. If it does not, the
        // call fails with 403 FORBIDDEN.
        ShiftBidder bidder = AuctionMH.getShiftBidderByID(request.getShiftBidderID());
        if (!bidder.getEmployeeID().equals(employeeID)) {
            msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "NO_PERMISSION_TO_BIDDER");
            throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
        }

        int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, employeeID);
        int preference = request.getPreference();
        // Valid preferences lie from 0 to the maximum, inclusive. With a maximum of 5, the values
        // 0 and 5 pass, while -1 and 6 fail with 400.
        if ((preference < 0) || (maxPreference < preference)) {
            msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PREFERENCE");
            throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
        }
    }
    /**
     * Applies the same 0-to-maximum rule as assertCreateEditRequest, but the maximum is supplied
     * by the caller so that updatePreferences can use its cached value per employee.
     */
    private void assertMaxPreference(Localizer localizer, int maxPreference, int preference) throws BusinessWFOException {
        if ((preference < 0) || (maxPreference < preference)) {
            String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PREFERENCE");
            throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
        }
    }
    private static BiddableScheduleEntity createBiddableScheduleEntity(Localizer localizer, BidOptionRow schedule, boolean usesScoring, RequestsMetaData metaData) {
        BiddableScheduleEntity bse = new BiddableScheduleEntity(schedule);
        bse.setName(schedule.getTemplateName());
        // For a bid option row, the preference comes from the row's submitted preference, not from
        // a request.
        bse.setPreference(schedule.getSubmittedPreferenceInt());
        // Rank and its display text are set only when the auction uses scoring. Otherwise the
        // entity keeps its defaults.
        if (usesScoring) {
            Pair<Integer, String> rank = schedule.getRankPair();
            bse.setRank(rank.getFirst());
            bse.setRankDisplay(rank.getSecond());
        }
        Set<ID> activies = metaData.getActivityIDs();
        OrganizationSetting orgSettings = metaData.getOrgSettings();

        // The template description is shown only when organization settings exist and turn the
        // description on.
        if (orgSettings != null && orgSettings.getDisplayBidTemplateDes()) {
            bse.setDescription(schedule.getDescription());
        }
        Collection<ShiftAssignment> shiftAssignments = schedule.getShiftAssignments();
        // The minutes come from the row's stored shift duration. The request-based method below
        // computes them from the shift assignments instead.
        bse.setMinutes(schedule.getShiftDuration());
        addShifts(bse, shiftAssignments, activies);
        return bse;
    }
    private static BiddableScheduleEntity createBiddableScheduleEntity(Localizer localizer, BiddableSchedule schedule, ShiftBidRequest request, boolean usesScoring, RequestsMetaData metaData) {
        BiddableScheduleEntity bse = new BiddableScheduleEntity(schedule);
        bse.setName(schedule.getTemplateName());
        // With no request, the entity keeps its default preference.
        if (request != null) {
            bse.setPreference(request.getPreference());
        }
        if (usesScoring) {
            // The rank comes from BaseBidOptionsPM for the whole request, so every schedule of one
            // request shows the same rank.
            Pair<Integer, String> rank = BaseBidOptionsPM.getRankPair(request);
            bse.setRank(rank.getFirst());
            bse.setRankDisplay(rank.getSecond());
        }
        Set<ID> activies = metaData.getActivityIDs();
        OrganizationSetting orgSettings = metaData.getOrgSettings();

        if (orgSettings != null && orgSettings.getDisplayBidTemplateDes()) {
            bse.setDescription(schedule.getDescription());
        }
        Collection<ShiftAssignment> shiftAssignments = schedule.getShiftAssignments();
        // The length is computed from the schedule's shift assignments by the EJB-side
        // RequestUtil, which is a different class from the web RequestUtil imported above.
        bse.setMinutes(com.obritix.ejb.rm.requests.common.ejb.RequestUtil.computeScheduleLength(shiftAssignments));
        addShifts(bse, shiftAssignments, activies);
        return bse;
    }

    /*
     * Helper methods
     */
    private ShiftBidRequestResponseEntity getShiftBidRequestResponseEntity(RequestContext context, ShiftBidRequest request) throws RmHardValidationException, Exception {

        ShiftBidRequestResponseEntity response = new ShiftBidRequestResponseEntity();
        // Replaces the argument with a fresh copy loaded by ID, so the response shows the stored
        // state after a create, update or status change.
        request = AuctionMH.getRequest(request.getID(), true);
        ShiftBidAuction auction = AuctionMH.getAuction(request.getShiftBidAuctionID());
        boolean usesScoring = auction.getUsesScoring();
        // The settings come from the request's employee, not the caller. They decide whether
        // descriptions appear and which actions are offered.
        OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, request.getEmployeeID());
        RequestsMetaData metaData = new RequestsMetaData(orgSettings);

        ShiftBidRequestEntity requestEntity = createShiftBidRequestEntity(context, request, usesScoring, metaData);
        response.setRequest(requestEntity);
        // Runs after the request entity is built, because building its schedules is what fills the
        // activity IDs in metaData.
        RmUtils.addActivities(context, response.getActivies(), metaData.getActivityIDs());
        int maxPreference = AuctionMH.getEmpMaxPrefLevel(context, request.getEmployeeID());
        AuctionEntity auctionEntity = new AuctionEntity(auction);
        auctionEntity.setMaxPreference(maxPreference);
        response.setAuction(auctionEntity);
        // The bidder shown with the auction comes from the reloaded request.
        ShiftBidder bidder = request.getOptMethods().getShiftBidder();
        auctionEntity.setShiftBidder(bidder);
        // addActions receives a map holding only this auction's open flag, keyed by its ID.
        Map<ID, Boolean> auctionsOpenByID = new HashMap<ID, Boolean>();
        auctionsOpenByID.put(auction.getID(), auction.getIsAuctionOpen());
        RequestFacadeImpl.addActions(context, request, requestEntity, orgSettings, auctionsOpenByID);
        return response;
    }
}
