/*
 * Assembles the REST list of one employee's requests. It checks the type filter, loads the
 * employee's organization settings and requests, batch-loads the employee names and shift-bid
 * auctions those requests reference, then converts each request with the facade matching its class
 * and attaches the actions the requests page model would enable. A RequestsMetaData passed to the
 * shift-bid and custom-shift converters holds activity, shift and overtime-extension ID sets,
 * which are expanded into the result's side lists after the loop, together with the auctions.
 * Failures are wrapped by RmUtils.handleFacadeException.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.ActionCode;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.RequestEntity;
import com.calbeno.web.rm.rest.entity.RequestListEntity;
import com.calbeno.web.rm.rest.facade.custshift.CustShiftFacadeImpl;
import com.calbeno.web.rm.rest.facade.shiftbidding.ShiftBiddingFacadeImpl;
import com.calbeno.web.rm.rest.facade.shiftswap.ShiftSwapFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffRequestFacadeImpl;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

public class RequestFacadeImpl implements IRequestFacade {

	private static final Category LOG = Log.initCategory(RequestFacadeImpl.class.getName());

	/**
	 * Accepted values for the type filter; matching is exact and case-sensitive, so "Time-Off" is
	 * rejected while "time-off" passes.
	 */
	private static final String[] VALID_REQUEST_TYPES = { "all", "cust-shift", "shift-bid", "shift-swap", "time-off" };

	/*
	 * (non-Javadoc)
	 *
	 * @see com.calbeno.web.rm.rest.facade.IRequestFacade#getRequestsForEmp(com.fenlevo.web.
	 * uif.system.RequestContext, com.obritix.common.datatypes.ID,
	 * java.lang.String, boolean, boolean)
	 */
	@Override
	public RequestListEntity getRequestsForEmp(RequestContext context, ID employeeID, String type,
			boolean includeExpired, boolean includeWaitlistRank) throws WFOException {
		try {
			RequestListEntity result = new RequestListEntity();
			// A null employeeID fails here, before any lookup, and the failure goes through the
			// catch below.
			result.setId(employeeID.toString());
			List<RequestEntity> results = result.getRequests();

			// Types that StringUtil reports as empty or whitespace are treated as "all" and skip
			// validation; any other value must match the list exactly.
			if (StringUtil.isEmptyOrWhiteSpace(type)) {
				type = "all";
			}
			else {
				// Verify a valid request type was supplied
				validateRequestType(type);
			}

			// Loaded once and shared by the metadata and by every addActions call, so each request
			// is handled with the same settings.
			OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);

			// Get the list of requests based on the request type
			Collection<RequestAggregate> requests = RequestsMH.getRequestsForEmpFull(employeeID, type, includeExpired);
			// Names are fetched in a single batch for all requests before the loop instead of once
			// per swap request.
			Map<ID, EmployeeName> empNamesByID = getEmployeeNamesById(context, requests);
			RequestsMetaData metaData = new RequestsMetaData(orgSettings);
			// Shared by all time-off conversions in this call; this method does not read it
			// afterwards.
			Map<ID, String> activityIDNameMap = new HashMap<ID, String>();

			// Auctions are loaded once for all shift-bid requests; the scoring lookup and the
			// open-state map below both use these same auction objects.
			Map<ID, ShiftBidAuction> auctionsByID = getShiftBidAuctions(requests);

			Map<ID, Boolean> auctionsOpenByID = getShiftBidAuctionOpenMap(auctionsByID.values());
			// Fill in the request entities from each type of request
			for (RequestAggregate ra : requests) {
				RequestEntity reqEntity = null;

				if (ra instanceof TORequest) {
					TORequest tor = (TORequest) ra;
					// Runs before the entity is built, so the builder works on the request after
					// this update.
					TimeOffRequestFacadeImpl.updateWithdrawalStatus(tor);
					reqEntity = TimeOffRequestFacadeImpl.createTORequestEntity(tor, activityIDNameMap, context, false,
							includeWaitlistRank);
				}
				else if (ra instanceof ShiftBidRequest) {
					ShiftBidRequest shiftBidReq = (ShiftBidRequest) ra;
					// A bid whose auction was not loaded is treated as not using scoring.
					boolean usesScoring = getUsesScoring(shiftBidReq.getShiftBidAuctionID(), auctionsByID);
					reqEntity = ShiftBiddingFacadeImpl.createShiftBidRequestEntity(context, shiftBidReq, usesScoring,
							metaData);
				}
				else if (ra instanceof ShiftSwapRequest) {
					ShiftSwapRequest swapReq = (ShiftSwapRequest) ra;
					reqEntity = ShiftSwapFacadeImpl.createShiftSwapRequestEntity(context, swapReq, empNamesByID);
				}
				else if (ra instanceof CustShiftReq) {
					CustShiftReq custShiftReq = (CustShiftReq) ra;
					reqEntity = CustShiftFacadeImpl.createCustShiftRequestEntity(context, custShiftReq, metaData);
				}

				// Requests of any other class leave reqEntity null and are dropped, getting
				// neither an entity nor actions.
				if (reqEntity != null) {
					results.add(reqEntity);

					addActions(context, ra, reqEntity, orgSettings, auctionsOpenByID);
				}
			}

			// These run after the loop so they see everything the converters left in the metadata
			// sets.
			RmUtils.addActivities(context, result.getActivities(), metaData.getActivityIDs());

			RmUtils.addAuctions(result.getAuctions(), auctionsByID.values());

			RmUtils.addShifts(result.getShifts(), metaData.getShiftIDs());

			RmUtils.addShiftOTExtensions(result.getShiftOTExtensions(), metaData.getShiftOTExtensionIDs());

			return result;
		}
		catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}

	/**
	 * Builds a fresh page model per request so the collected action set starts empty; reusing one
	 * would carry enabled actions from one request into the next. Each enabled action with an
	 * ActionCode mapping becomes an Entity whose ID is the numeric code as a string, e.g. code 12
	 * becomes "12", and whose name is the page action; unmapped actions are dropped, and their
	 * order follows HashSet iteration.
	 */
	public static void addActions(RequestContext context, RequestAggregate req, RequestEntity entity,
			OrganizationSetting orgSettings, Map<ID, Boolean> auctionsOpenByID) {
		MyRequestsPMEx pm = new MyRequestsPMEx(context);
		// Set before createItemActions runs so that call works with these settings and auction
		// states.
		pm.setupForRest(orgSettings, auctionsOpenByID);

		// pm.actions only grows through isItemActionEnabled, so afterwards it holds whatever that
		// check approved while this call ran.
		pm.createItemActions(req, "");

		List<Entity> actions = entity.getActions();
		Map<String, ActionCode> lookup = ActionCode.getPageActionToActionCode();

		for (String action : pm.actions) {
			if (lookup.containsKey(action)) {
				ActionCode code = lookup.get(action);
				Entity actionEntity = new Entity();
				actionEntity.setId(Integer.toString(code.getActionCode()));
				actionEntity.setName(action);
				actions.add(actionEntity);
			}
		}
	}

	/**
	 * Get a map of employee names by ID for the employees that are associated to the
	 * requests (including 2nd party for swap requests).
	 */
	public static Map<ID, EmployeeName> getEmployeeNamesById(RequestContext context,
			Collection<RequestAggregate> requests) throws BbmException, RemoteException {
		// A set, so an employee shared by several requests or swap items is looked up once.
		Set<ID> employeeIDs = new HashSet<ID>();

		for (RequestAggregate request : requests) {
			employeeIDs.add(request.getEmployeeID());

			// Swap requests also add the employee on each swap item, giving names for the other
			// party.
			if (request instanceof ShiftSwapRequest) {
				ShiftSwapRequest swapReq = (ShiftSwapRequest) request;
				for (ShiftSwapItem item : swapReq.getShiftSwapItems()) {
					employeeIDs.add(item.getEmployeeID());
				}
			}
		}

		return EmployeeModelHandler.getEmployeeNamesByIDs(context, employeeIDs);
	}

	/**
	 * Collects distinct auction IDs from shift-bid requests, loads them in one call and indexes
	 * them by ID; auctions AuctionMH does not return are simply absent, which getUsesScoring
	 * treats as no scoring.
	 */
	private Map<ID, ShiftBidAuction> getShiftBidAuctions(Collection<RequestAggregate> requests)
			throws RmHardValidationException, Exception {
		Set<ID> auctionIDs = new HashSet<ID>();

		for (RequestAggregate ra : requests) {
			if (ra instanceof ShiftBidRequest) {
				auctionIDs.add(((ShiftBidRequest) ra).getShiftBidAuctionID());
			}
		}

		Collection<ShiftBidAuction> auctions = AuctionMH.getAuctionsByIDs(auctionIDs);

		Map<ID, ShiftBidAuction> auctionsByID = new HashMap<ID, ShiftBidAuction>();

		for (ShiftBidAuction auction : auctions) {
			auctionsByID.put(auction.getID(), auction);
		}

		return auctionsByID;
	}

	private Map<ID, Boolean> getShiftBidAuctionOpenMap(Collection<ShiftBidAuction> auctions) {
		Map<ID, Boolean> map = new HashMap<ID, Boolean>();
		for (ShiftBidAuction auction : auctions) {
			ID id = auction.getID();
			// Keeps the first flag seen for an ID; the input comes from a map keyed by ID, so the
			// call above supplies no duplicates.
			if (!map.containsKey(id)) {
				map.put(id, auction.getIsAuctionOpen());
			}
		}

		return map;
	}

	private boolean getUsesScoring(ID auctionID, Map<ID, ShiftBidAuction> auctionsByID) {
		if (auctionsByID.containsKey(auctionID)) {
			return auctionsByID.get(auctionID).getUsesScoring();
		}
		else {
			return false;
		}
	}

	/**
	 * Returns on a match; otherwise throws a BusinessWFOException carrying HTTP 400, which the
	 * outer catch passes to handleFacadeException.
	 */
	private void validateRequestType(String type) throws BusinessWFOException {
		for (String validType : VALID_REQUEST_TYPES) {
			if (validType.equals(type)) {
				return;
			}
		}

		throw new BusinessWFOException("Invalid request type.", Response.Status.BAD_REQUEST);
	}

}
